// Stand-in for Yandex Metrica (app analytics): its calls record and send nothing.
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class YandexMetrica {

    /** Records nothing. */
    public static void activate(Context context, YandexMetricaConfig config) {
    }

    /** Tracks nothing. */
    public static void enableActivityAutoTracking(Application application) {
    }

    /** Records nothing. */
    public static void pauseSession(Activity activity) {
    }

    /** Records nothing. */
    public static void resumeSession(Activity activity) {
    }
}
