/*
 * Runnable that starts the app download and reveals the app upgrade section of the dialog.
 * AppDownloader is started first, then the section's views are bound to the activity fields that
 * the progress and tip tasks use later.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wltx.mycloudclient.R;

class AppUpgradeStartTask implements Runnable {
    final UpgradeActivity activity;
    final String url;
    final String versionName;
    final int versionCode;


    AppUpgradeStartTask(UpgradeActivity activity, String url, String versionName, int versionCode) {
        this.activity = activity;
        this.url = url;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }
    
    @Override
    public void run() {
        new AppDownloader(activity, url, versionName, versionCode).startDownload();
        activity.appUpgradeView = activity.dialogView.findViewById(R.id.app_upgrade_view);
        activity.appVersionText = (TextView) activity.dialogView.findViewById(R.id.app_version);
        activity.appVersionTip = (TextView) activity.dialogView.findViewById(R.id.app_version_tip);
        activity.appProgressBar = (ProgressBar) activity.dialogView.findViewById(R.id.app_upgrade_progressbar);
        activity.appProgressText = (TextView) activity.dialogView.findViewById(R.id.app_upgrade_progresstext);
        activity.appUpgradeView.setVisibility(View.VISIBLE);
        activity.showAppDownloadTip();
        // ProgressCompletionCheckTask reads this flag to decide whether the app bar must reach
        // 100.
        activity.appDownloadStarted = true;
    }
    
}
