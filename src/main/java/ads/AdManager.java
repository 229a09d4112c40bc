package ads;

import android.app.Activity;

import com.bluetooth.connect.auto.pair_connect.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import utils.AppPrefs;

/**
 * Loads and shows the app's interstitial. An ad is shown only while ads are on and the user-action
 * count has reached "setUserFirebaseActionCounterAA"; the callers reset the count once it was shown.
 */
public class AdManager {
    private static AdManager instance;
    /**
     * The interstitial on screen, held until it is dismissed.
     */
    public static InterstitialAd activeAd;
    public InterstitialAd loadedAd;
    public int loadAttempts;
    public AdLoadListener loadListener;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * A failed load is tried again until loadAttempts reaches "setAdCounterAA".
     */
    public void loadAd(final Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        loadedAd = ad;
                        if (loadListener != null) {
                            loadListener.onAdLoaded(true);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loadAttempts++;
                        if (loadAttempts < AppPrefs.preferences.getInt("setAdCounterAA", 0)) {
                            loadAd(activity);
                        } else if (loadListener != null) {
                            loadListener.onAdLoaded(false);
                        }
                    }
                });
    }

    /**
     * Every caller passes true and false for the two flags; neither changes what is shown.
     */
    public void showInterstitial(final Activity activity, final AdCallback callback, boolean firstFlag, boolean secondFlag) {
        AppPrefs prefs = AppPrefs.getInstance(activity);
        if (loadedAd == null || !prefs.isAdsEnabled()
                || prefs.getActionCount() < AppPrefs.preferences.getInt("setUserFirebaseActionCounterAA", 0)) {
            callback.onComplete(false);
            return;
        }
        activeAd = loadedAd;
        loadedAd = null;
        activeAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activeAd = null;
                callback.onComplete(true);
            }
        });
        activeAd.show(activity);
        loadAd(activity);
    }
}
