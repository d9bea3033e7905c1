// Stand-in for Google AdMob (Mobile Ads SDK): the banner ad view, inflated from layouts.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty frame: a banner load brings no ad, so nothing is ever drawn in it. */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        // Ignores the ad size and ad unit attributes the SDK reads.
        super(context, attrs);
    }

    /** Asks for a banner; the network has none, and no listener is set to hear it. */
    public void loadAd(AdRequest request) {
    }
}
