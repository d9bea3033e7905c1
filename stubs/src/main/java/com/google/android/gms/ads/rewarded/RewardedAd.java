// Stand-in for Google AdMob (Mobile Ads SDK): a rewarded video ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A load answers on the main Looper LOAD_MILLIS after it is asked and reports no fill, so no video
 * is shown and no reward is earned. Only a test may hand an ad in, through nextReward.
 */
public class RewardedAd {

    private static final long LOAD_MILLIS = 1000;

    /** Set by a test: the next load to answer fills with an ad granting this reward; then cleared. */
    public static RewardItem nextReward;

    private final Context context;
    private final String adUnitId;
    private RewardItem reward;

    public RewardedAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                RewardItem item = nextReward;
                nextReward = null;
                if (item != null) {
                    reward = item;
                    callback.onRewardedAdLoaded();
                } else {
                    callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, LOAD_MILLIS);
    }

    public boolean isLoaded() {
        return reward != null;
    }

    /** Plays a loaded ad to its end: opened, reward earned, closed. Without one, nothing happens. */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (reward != null) {
            RewardItem earned = reward;
            reward = null;
            // All three callbacks run inside this call, before show returns; the SDK calls them as
            // the user watches and closes the ad.
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(earned);
            callback.onRewardedAdClosed();
        }
    }
}
