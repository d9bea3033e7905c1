// Stand-in for Google AdMob (Mobile Ads SDK): the frame a native ad is shown in, inflated from layouts.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A plain frame. The asset views and the ad handed to it are not kept: nothing here reads them,
 * the app's own code fills the asset views.
 */
public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
    }

    public void setHeadlineView(View headlineView) {
    }

    public void setBodyView(View bodyView) {
    }

    public void setCallToActionView(View callToActionView) {
    }

    public void setPriceView(View priceView) {
    }

    public void setStarRatingView(View starRatingView) {
    }

    public void setStoreView(View storeView) {
    }

    public void setAdvertiserView(View advertiserView) {
    }

    /**
     * Registers nothing, unlike the SDK, where this hands the ad its asset views for click and
     * impression tracking.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
