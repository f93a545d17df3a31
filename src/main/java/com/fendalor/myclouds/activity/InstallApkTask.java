/*
 * Installs the APK that findDownloadedApk finds; when that returns null, the run does nothing.
 */
package com.fendalor.myclouds.activity;

import java.io.File;

class InstallApkTask implements Runnable {
    final UpgradeActivity activity;

    InstallApkTask(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        File apk = activity.findDownloadedApk();
        if (apk != null) {
            activity.installApk(apk);
        }
    }
}
