package com.telrarex.vkapp.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import common.core.app.util.Prefs;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shows the notification carried by the received intent as a reminder
 * when the app has not been run for a while.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Intent extra names the sender must use. onReceive reads the notification, channel id,
     * channel name and notification id under these keys.
     */
    public static String notificationExtra = "notification";
    public static String channelIdExtra = "notification-channel-id";
    public static String channelNameExtra = "notification-channel-name";
    public static String notificationIdExtra = "notification-id";

    /**
     * Checks if any running task has an activity of this app as its base.
     *
     * @param context the context.
     * @return true if such a task is found, false otherwise.
     */
    public boolean isAppRunning(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            // default to stating the app is not running.
            return false;
        }

        // On API 21 and later this lists only the caller's own tasks. That is enough here, since
        // only this package is matched.
        List<ActivityManager.RunningTaskInfo> runningTasks =
                activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            if (task.baseActivity != null) {
                // Package names are compared ignoring case. Tasks without a base activity are
                // skipped.
                if (context.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On receiving the intent, display the notification it carries.
     * The notification is shown only if at least 5 days have passed
     * since the app last ran and the app is not running now.
     *
     * @param context the context.
     * @param intent  the intent.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // An empty value means no recorded run, and then nothing is shown. A non-empty value must
        // parse as milliseconds, or parseLong throws.
        String lastAppRunTime = new Prefs(context).getString("last_app_run_time");
        final long fiveDaysInMillis = TimeUnit.DAYS.toMillis(5);
        // Five days is 432,000,000 ms. A last run at 1,000 ms allows showing from 432,001,000 ms
        // on.
        if (!lastAppRunTime.isEmpty()
                && Long.parseLong(lastAppRunTime) + fiveDaysInMillis <= System.currentTimeMillis()
                && !isAppRunning(context)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = intent.getParcelableExtra(notificationExtra);

            // Channels exist only from API 26. Creating a channel with an existing id does not
            // change its importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = intent.getStringExtra(channelIdExtra);
                String channelName = intent.getStringExtra(channelNameExtra);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
            }

            // A missing id becomes 0. Posting with an id already shown replaces that notification
            // instead of adding another.
            int notificationId = intent.getIntExtra(notificationIdExtra, 0);
            notificationManager.notify(notificationId, notification);
        }
    }
}
