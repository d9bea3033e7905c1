// Stand-in for Google AdMob (Mobile Ads SDK): a loaded native ad and its loaded listener.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;

/**
 * The stand-in loads never produce one; a test hands one in (see AdLoader.nextAd) by implementing
 * the getters. Any asset may be null when the ad lacks it.
 */
public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract MediaContent getMediaContent();

    /** Releases the ad; it must not be shown afterwards. */
    public abstract void destroy();
}
