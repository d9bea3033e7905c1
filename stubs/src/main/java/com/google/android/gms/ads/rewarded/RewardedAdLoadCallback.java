// Stand-in for Google AdMob (Mobile Ads SDK): callbacks of a rewarded ad load.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    /** Called when a load fails; the stand-in passes AdRequest.ERROR_CODE_NO_FILL. */
    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
