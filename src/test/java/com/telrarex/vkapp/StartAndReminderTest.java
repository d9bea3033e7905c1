/*
 * Robolectric tests of PostStartActivity and the reminder alarm. Started offline, the activity
 * records the run time in Prefs and stays open with a reconnect button; a click while still
 * offline only shows a toast. Once the saved online network info is restored, a reconnect opens
 * PostActivity, finishes the start screen and sets an RTC alarm aimed at AlarmReceiver about five
 * days later. The reminder test fires that alarm's PendingIntent by hand with different last-run
 * times and running tasks, so the receiver's conditions for posting a notification can be checked.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.telrarex.vkapp.receiver.AlarmReceiver;

import common.core.app.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 1 (start) and 2 (reminder). */
public class StartAndReminderTest extends AppTestBase {
    /**
     * The reminder delay, used both for the expected alarm time and to age the stored last run.
     */
    private static final long FIVE_DAYS = TimeUnit.DAYS.toMillis(5);

    @Test
    public void startRecordsRunOfflineOffersReconnectOnlineSchedulesReminderAndOpensFeed() {
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // The online info is kept so it can be put back later to simulate the network returning.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        long before = System.currentTimeMillis();
        PostStartActivity start = Robolectric.buildActivity(PostStartActivity.class).setup().get();

        // last_app_run_time is read back as a string, and it must be no earlier than the moment
        // before the activity started.
        assertTrue(Long.parseLong(new Prefs(app).get("last_app_run_time")) >= before);
        assertFalse(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // While offline, nothing is opened and no alarm is set.
        assertNull(alarms().peekNextScheduledAlarm());
        View reconnect = start.findViewById(Ids.btn_reconnect);
        assertEquals(View.VISIBLE, reconnect.getVisibility());
        reconnect.performClick();
        assertEquals("Network is unreachable", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());

        shadowOf(network).setActiveNetworkInfo(online);
        reconnect.performClick();
        assertTrue(start.isFinishing());
        assertEquals(PostActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm must fall within one minute of five days after the start.
        assertEquals(before + FIVE_DAYS, alarm.getTriggerAtMs(), 60000);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void reminderShowsOnlyFiveDaysAfterLastRunWhileAppIsNotRunning() throws Exception {
        Robolectric.buildActivity(PostStartActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Prefs prefs = new Prefs(app);

        // Fired right after the start, the last run is recent, so no notification should appear.
        fire(alarm);
        // One minute short of five days still counts as too early.
        prefs.putLong("last_app_run_time", System.currentTimeMillis() - FIVE_DAYS + 60000);
        fire(alarm);
        // Exactly five days is due, but a task whose base activity is PostActivity makes the app
        // count as running, so the reminder is held back.
        prefs.putLong("last_app_run_time", System.currentTimeMillis() - FIVE_DAYS);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, PostActivity.class);
        ActivityManager activities = app.getSystemService(ActivityManager.class);
        shadowOf(activities).setTasks(Collections.singletonList(task));
        fire(alarm);
        // None of the three firings above may have posted anything.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // With no running tasks and the five days passed, exactly one notification is expected, on
        // the named reminder channel.
        shadowOf(activities).setTasks(Collections.emptyList());
        fire(alarm);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New posts are waiting for you",
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("com.telrarex.vkapp.remind.notification", shown.get(0).getChannelId());
        assertEquals("Application reminder",
                notifications.getNotificationChannel(shown.get(0).getChannelId()).getName());
    }

    private ShadowAlarmManager alarms() {
        // Gives access to the alarms the app has scheduled.
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** Sends the alarm's intent as AlarmManager does when it goes off. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
