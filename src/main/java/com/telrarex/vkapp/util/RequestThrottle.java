/*
 * Rate-limits recurring jobs by storing, for each job, the earliest time it may next run. Each
 * should* method asks and books its slot in the same call.
 */
package com.telrarex.vkapp.util;

import android.content.Context;

import java.util.Date;

import common.core.app.util.Prefs;

public class RequestThrottle {
    private Prefs preferences;

    public RequestThrottle(Context context) {
        preferences = new Prefs(context);
    }

    private boolean isDue(String timeKey, int timeOffset) {
        String nextTimeString = preferences.get(timeKey);
        // A missing key reads as time 0, so the first check for any job is always due.
        long nextTime = nextTimeString.isEmpty() ? 0 : Long.parseLong(nextTimeString);
        long nowTime = (new Date()).getTime();
        if (nextTime <= nowTime) {
            // Booking the next slot before returning means only the first of several rapid callers
            // gets true; for example, shouldUpdate at t=1,000,000 ms stores 2,800,000.
            preferences.put(timeKey, nowTime + timeOffset);
            return true;
        } else {
            return false;
        }
    }

    public boolean shouldRequestComments() {
        return isDue("next_comments_request", 5000);
    }

    public boolean shouldCleanPosts() {
        // 86,400,000 ms is 24 hours; the other intervals are 5 seconds, 30 minutes and 1 minute.
        return isDue("next_post_clean", 86400000);
    }

    public boolean shouldUpdate() {
        return isDue("next_update", 1800000);
    }

    public boolean shouldRequestUpdate() {
        return isDue("next_update_request", 5000);
    }

    public boolean shouldLoadSubscription() {
        return isDue("next_subscription_load", 60000);
    }
}
