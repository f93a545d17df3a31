/*
 * Runnable that starts the firmware download and shows the firmware section of the upgrade dialog.
 * The downloader starts before the views are bound to the activity fields that
 * FirmwareProgressTask and the tip tasks use, and the final flag lets ProgressCompletionCheckTask
 * include the firmware bar.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wltx.mycloudclient.R;

class FirmwareUpgradeStartTask implements Runnable {
    final UpgradeActivity activity;
    final String firmwareUrl;

    FirmwareUpgradeStartTask(UpgradeActivity activity, String firmwareUrl) {
        this.activity = activity;
        this.firmwareUrl = firmwareUrl;
    }

    @Override
    public void run() {
        new FirmwareDownloader(activity, firmwareUrl).startDownload();
        activity.firmwareUpgradeView = activity.dialogView.findViewById(R.id.firmware_upgrade_view);
        activity.firmwareProgressBar = (ProgressBar) activity.dialogView.findViewById(R.id.firmware_upgrade_progressbar);
        activity.firmwareProgressText = (TextView) activity.dialogView.findViewById(R.id.firmware_upgrade_progresstext);
        activity.firmwareUpgradeView.setVisibility(View.VISIBLE);
        activity.showFirmwareDownloadTip();
        activity.firmwareDownloadStarted = true;
    }
}
