/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this
 * app calls. No ad service is reached: see StandInAdServer.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request and ad unit are ignored here; the answer depends only on the device's network
     * state, unlike the SDK, which fetches an ad from its servers.
     */
    public void loadAd(AdRequest request) {
        StandInAdServer.request(builder.context,
                () -> builder.nativeAdListener.onNativeAdLoaded(new NativeAd()),
                () -> builder.adListener.onAdFailedToLoad(new LoadAdError(StandInAdServer.ERROR_CODE_NETWORK_ERROR, "No active network")));
    }

    public static class Builder {
        private final Context context;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
