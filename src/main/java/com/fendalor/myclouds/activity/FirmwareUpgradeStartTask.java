package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wltx.mycloudclient.R;

class FirmwareUpgradeStartTask implements Runnable {
    final UpgradeActivity activity;
    final String firmwareName;

    FirmwareUpgradeStartTask(UpgradeActivity activity, String firmwareName) {
        this.activity = activity;
        this.firmwareName = firmwareName;
    }

    @Override
    public void run() {
        new ApkDownloader(activity, firmwareName).startDownload();
        activity.firmwareUpgradeView = activity.dialogView.findViewById(R.id.firmware_upgrade_view);
        activity.firmwareProgressBar = (ProgressBar) activity.dialogView.findViewById(R.id.firmware_upgrade_progressbar);
        activity.firmwareProgressText = (TextView) activity.dialogView.findViewById(R.id.firmware_upgrade_progresstext);
        activity.firmwareUpgradeView.setVisibility(View.VISIBLE);
        activity.showFirmwareDownloadTip();
        activity.firmwareDownloadStarted = true;
    }
}
