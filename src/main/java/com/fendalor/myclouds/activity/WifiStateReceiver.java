package com.fendalor.myclouds.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Saving a new SSID or key makes the device restart its Wi-Fi, so the phone's link drops before
 * any reply comes. A drop while modifying is set therefore shows the success dialog.
 */
class WifiStateReceiver extends BroadcastReceiver {
    final SettingActivity activity;

    WifiStateReceiver(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (activity.modifying && info != null && !info.isConnected()) {
            activity.dismissProgress();
            activity.showSuccessDialog();
        }
    }
}
