/*
 * Hides the native-ad frame when an ad load fails and the stored flag "setIsNativeDisappearAA" is
 * true; otherwise the frame is left showing whatever it held before the failure.
 */
package ads;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import utils.AppPrefs;

/**
 * Hides the native-ad frame when a load fails and "setIsNativeDisappearAA" is set.
 */
public class NativeAdFailedListener extends AdListener {
    public final NativeAdState state;
    public final FrameLayout frame;

    public NativeAdFailedListener(NativeAdState state, FrameLayout frame) {
        this.state = state;
        this.frame = frame;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // The flag defaults to false, so before any value is stored a failed load leaves the frame
        // visible.
        if (AppPrefs.preferences.getBoolean("setIsNativeDisappearAA", false)) {
            frame.setVisibility(View.GONE);
        }
    }
}
