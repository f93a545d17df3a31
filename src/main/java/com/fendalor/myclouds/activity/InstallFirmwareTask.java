package com.fendalor.myclouds.activity;

import java.io.File;

class InstallFirmwareTask implements Runnable {
    final UpgradeActivity activity;

    InstallFirmwareTask(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        File firmware = activity.findDownloadedApk();
        if (firmware != null) {
            activity.installApk(firmware);
        }
    }
}
