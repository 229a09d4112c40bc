package ads;

import android.app.Activity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Loads the first interstitial once the ads SDK has started, unless one is loaded already.
 */
public class AdInitListener implements OnInitializationCompleteListener {
    public final AdManager adManager;
    public final Activity activity;

    public AdInitListener(AdManager adManager, Activity activity) {
        this.adManager = adManager;
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        if (adManager.loadedAd == null) {
            adManager.loadAd(activity);
        }
    }
}
