package ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bluetooth.connect.auto.pair_connect.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Keeps a loaded native ad and shows it in the frame. An ad that arrives after the activity is
 * gone is destroyed. The flag is false from the dashboard and changes nothing here.
 */
public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final NativeAdState state;
    public final boolean flag;
    public final Activity activity;
    public final FrameLayout frame;

    public NativeAdLoadedListener(NativeAdState state, boolean flag, Activity activity, FrameLayout frame) {
        this.state = state;
        this.flag = flag;
        this.activity = activity;
        this.frame = frame;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        if (activity.isDestroyed()) {
            nativeAd.destroy();
            return;
        }
        if (state.nativeAd != null) {
            state.nativeAd.destroy();
        }
        state.nativeAd = nativeAd;
        NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.native_ad_layout, frame, false);
        adView.setNativeAd(nativeAd);
        frame.removeAllViews();
        frame.addView(adView);
        frame.setVisibility(View.VISIBLE);
    }
}
