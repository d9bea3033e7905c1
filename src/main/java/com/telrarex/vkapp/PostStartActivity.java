/*
 * On every creation this activity writes the current time into Prefs under last_app_run_time and
 * then checks connectivity. When the network is up, it builds a reminder notification, sets an
 * alarm five days ahead that delivers it to AlarmReceiver, opens PostActivity and finishes. When
 * it is down, the start layout stays up, and the reconnect button reruns the same check, finishing
 * on success or showing a message on failure. getChannelId supplies the one channel id shared by
 * the notification and the alarm's extras.
 */
package com.telrarex.vkapp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.app.NotificationCompat;

import lib.core.app.util.NetworkUtils;
import common.core.app.util.Prefs;
import common.ui.base.BaseActivity;
import com.telrarex.vkapp.receiver.AlarmReceiver;

import java.util.Random;

/**
 * Start screen. Records the run time and, when the network is reachable, schedules a
 * reminder and runs {@link PostActivity}; otherwise offers a reconnect button.
 */
public class PostStartActivity extends BaseActivity {

  private void bindReconnectButton() {
    final Button button = findViewById(Ids.btn_reconnect);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onReconnectClicked();
      }
    });
  }

  /**
   * Both buildReminderNotification and scheduleReminder call this, so the notification and the
   * channel id extra sent to AlarmReceiver always name the same channel. The id is the app_package
   * string with a fixed suffix appended.
   */
  private String getChannelId() {
    return getString(StringResources.app_package) + ".remind.notification";
  }

  private Notification buildReminderNotification() {
    final Context context = getApplicationContext();
    final Intent appIntent = new Intent(context, PostStartActivity.class);
    // NEW_TASK with CLEAR_TASK makes a tap on the notification start this activity in a fresh task
    // and drop any activities left from an earlier run, so the timestamp and network check happen
    // again.
    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
    final NotificationCompat.Builder builder =
        new NotificationCompat.Builder(context, getChannelId());
    builder.setSmallIcon(DrawableIds.logo);
    builder.setContentTitle(getString(StringResources.app_name));
    builder.setContentText(getString(StringResources.msg_remind_about_app));
    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
    builder.setContentIntent(contentIntent);
    builder.setAutoCancel(true);
    return builder.build();
  }

  private void scheduleReminder(Notification notification) {
    final Context context = getApplicationContext();
    // Any int, negative included, can come out here. The id travels only in the extras and is not
    // kept by this class, so nothing here can refer to that notification later.
    final int notificationId = new Random().nextInt();
    final Intent notificationIntent = new Intent(context, AlarmReceiver.class);
    notificationIntent.putExtra(AlarmReceiver.notificationIdExtra, notificationId);
    notificationIntent.putExtra(AlarmReceiver.notificationExtra, notification);
    notificationIntent.putExtra(AlarmReceiver.channelIdExtra, getChannelId());
    notificationIntent.putExtra(AlarmReceiver.channelNameExtra, "Application reminder");

    // Request code 0 with FLAG_UPDATE_CURRENT makes each call match the same PendingIntent and
    // overwrite its extras. AlarmManager replaces an alarm set with a matching PendingIntent, so
    // each online run moves the single reminder to five days after that run instead of adding
    // another.
    final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    // Five days from now.
    long futureInMillis = System.currentTimeMillis() + 432000000L;
    // RTC does not wake the device. API 23 and up use setAndAllowWhileIdle so the alarm can still
    // fire in Doze; API 19 to 22 use setExact because plain set is inexact from API 19; older
    // releases use set, which is exact there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      alarmManager.setAndAllowWhileIdle(AlarmManager.RTC, futureInMillis, pendingIntent);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      alarmManager.setExact(AlarmManager.RTC, futureInMillis, pendingIntent);
    } else {
      alarmManager.set(AlarmManager.RTC, futureInMillis, pendingIntent);
    }
  }

  private void onReconnectClicked() {
    final boolean networkIsReachable = recordRunAndCheckNetwork();
    if (networkIsReachable) {
      finish();
    } else {
      showMessage(getString(StringResources.msg_network_is_unreachable));
    }
  }

  private boolean recordRunAndCheckNetwork() {
    final Prefs prefs = new Prefs(getApplicationContext());
    // The timestamp is written before the connectivity check, so offline attempts, including each
    // reconnect tap, also update it.
    prefs.putLong("last_app_run_time", System.currentTimeMillis());
    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      scheduleReminder(buildReminderNotification());
      startActivity(new Intent(getApplicationContext(), PostActivity.class));
      return true;
    }
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);

    setContentView(Layouts.start);

    // finish() does not end onCreate, so the reconnect button is bound even when the activity is
    // already finishing.
    if (recordRunAndCheckNetwork()) {
      finish();
    }
    bindReconnectButton();
  }

}
