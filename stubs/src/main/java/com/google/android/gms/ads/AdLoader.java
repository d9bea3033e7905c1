// Stand-in for Google AdMob (Mobile Ads SDK): the loader of native ads and its builder.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * A load answers on the main Looper LOAD_MILLIS after it is asked and reports no
 * fill to the ad listener. Only a test may hand an ad in, through nextAd.
 */
public class AdLoader {

    private static final long LOAD_MILLIS = 1000;

    /** Set by a test: the next load to answer hands this ad to the loaded listener; then cleared. */
    public static UnifiedNativeAd nextAd;

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                UnifiedNativeAd ad = nextAd;
                nextAd = null;
                if (ad != null) {
                    builder.loadedListener.onUnifiedNativeAdLoaded(ad);
                } else {
                    builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, LOAD_MILLIS);
    }

    public static class Builder {

        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener adListener;
        private NativeAdOptions nativeAdOptions;

        /**
         * The context and ad unit id are only stored here, while the SDK uses the unit id to
         * choose which ads to request.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        /**
         * The options are kept but never read, unlike the SDK, which applies them to the loaded
         * ad.
         */
        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            this.nativeAdOptions = nativeAdOptions;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
