package ads;

/**
 * Told when an interstitial call is over: true when an ad was shown and dismissed.
 */
public interface AdCallback {
    void onComplete(boolean adShowed);
}
