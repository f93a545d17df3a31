/*
 * Turns the numeric message codes sent by the background tasks into UI calls on the activity. 102
 * shows the Wi-Fi list and 103 starts the upgrade. 104 and 105 report app download failure and
 * success, and 106 and 107 report the same for firmware.
 */
package com.fendalor.myclouds.activity;

import android.os.Handler;
import android.os.Message;

import com.wltx.mycloudclient.R;

class UpgradeMessageHandler extends Handler {
    final UpgradeActivity activity;

    UpgradeMessageHandler(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Other codes are ignored; these values must match those sent by DownloadThread,
        // AppDownloader, AppDownloadListener and InternetCheckTask.
        switch (msg.what) {
            case 102:
                activity.showWifiList();
                break;
            case 103:
                activity.onUpgrade();
                break;
            case 104:
                activity.showAppMessage(activity.getString(R.string.upgrade_app_download_fail));
                break;
            case 105:
                activity.showAppMessage(activity.getString(R.string.upgrade_app_download_success));
                break;
            case 106:
                activity.showFirmwareMessage(activity.getString(R.string.upgrade_firmware_download_fail));
                break;
            case 107:
                activity.showFirmwareMessage(activity.getString(R.string.upgrade_firmware_download_success));
                break;
        }
    }
}
