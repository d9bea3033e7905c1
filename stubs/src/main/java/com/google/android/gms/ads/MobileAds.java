// Stand-in for Google AdMob (Mobile Ads SDK): the SDK entry point; no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static float appVolume = 1.0f;

    /** Nothing needs starting; no network is contacted. */
    public static void initialize(Context context) {
    }

    /** Reports completion to the listener at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Answers at once on this thread; the SDK answers after initializing.
        listener.onInitializationComplete(new InitializationStatus() {});
    }

    /** Keeps the volume ads would play at. */
    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
