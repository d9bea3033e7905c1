// Stand-in for Google AdMob (Mobile Ads SDK): a full-screen interstitial ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A load answers on the main Looper LOAD_MILLIS after it is asked, like a network round trip, and
 * reports no fill to the listener; nothing is ever shown. Only a test may hand an ad in, through
 * nextFill.
 */
public class InterstitialAd {

    private static final long LOAD_MILLIS = 1000;

    /** Set by a test: the next load to answer fills instead of failing; it is then cleared. */
    public static boolean nextFill;

    /** How many times show() showed a loaded ad, for tests. */
    public static int shownCount;

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Starts a load; it answers LOAD_MILLIS later with no fill unless a test set nextFill. */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (nextFill) {
                    nextFill = false;
                    // A fill only sets loaded; the listener gets no onAdLoaded, unlike the SDK,
                    // which calls it.
                    loaded = true;
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, LOAD_MILLIS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows a loaded ad (counted in shownCount), which is closed at once; without one, nothing. */
    public void show() {
        if (loaded) {
            loaded = false;
            shownCount++;
            // Only onAdClosed is called, with no onAdOpened first, unlike the SDK.
            adListener.onAdClosed();
        }
    }
}
