/*
 * Package-private holder for the views of one advertisement row: a banner AdView plus the parts of
 * a UnifiedNativeAdView, such as headline, body, price, rating, media and call-to-action. Its
 * fields have no initialisers and stay null until assigned.
 */
package com.telrarex.vkapp.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.telrarex.vkapp.Layouts;

class AdViewHolder {

    /**
     * Layout resource for ad rows, shared by every instance.
     */
    static final int adLayoutId = Layouts.list_ad;

    LinearLayout adContainer;
    AdView adView;
    UnifiedNativeAdView nativeAdView;
    LinearLayout adFooterLayout;
    TextView headlineView;
    TextView bodyView;
    TextView advertiserView;
    TextView priceView;
    TextView storeView;
    RatingBar starRatingBar;
    TextView ageView;
    MediaView mediaView;
    Button callToActionButton;
    TextView attributionView;

}
