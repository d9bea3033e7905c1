// Stand-in for Google AdMob (Mobile Ads SDK): callbacks of interstitial and native ad loads.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdLoaded and onAdOpened callbacks.
 */
public abstract class AdListener {

    /** Called when a shown ad is closed. */
    public void onAdClosed() {
    }

    /** Called when a load fails; these stand-ins pass AdRequest.ERROR_CODE_NO_FILL. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
