package com.fendalor.myclouds.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any Wi-Fi network state change makes MainActivity query the device again.
 */
class WifiReceiver extends BroadcastReceiver {
    final MainActivity activity;

    WifiReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshConnection();
    }
}
