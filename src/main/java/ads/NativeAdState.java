package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The dashboard's native ad, shared by its load and failure listeners.
 */
public class NativeAdState {
    public NativeAd nativeAd;
}
