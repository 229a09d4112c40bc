package ads;

/**
 * Told when an interstitial load ends: true when an ad is ready.
 */
public interface AdLoadListener {
    void onAdLoaded(boolean adPrepared);
}
