/*
 * Posts a low-battery system notification built from the formatted percent it was given. Tapping
 * it opens MainActivity through a PendingIntent; sound, vibration and lights use the system
 * defaults, and the notification clears itself once tapped.
 */
package com.fendalor.myclouds.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.wltx.mycloudclient.R;

class BatteryNotifier implements Runnable {
    final String message;
    final MainActivity activity;

    BatteryNotifier(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        String message = activity.getString(R.string.battery_warning, this.message);
        NotificationManager manager = (NotificationManager) activity.getSystemService("notification");
        Intent intent = new Intent(activity, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(activity, 0, intent, 0);
        Notification notification = new Notification.Builder(activity).setSmallIcon(R.drawable.app_icon).setTicker(message)
                .setContentTitle(activity.getString(R.string.battery_tip)).setContentText(message)
                .setContentIntent(pendingIntent).build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 110 makes each new warning replace the previous notification instead of
        // adding another one.
        manager.notify(110, notification);
    }
}
