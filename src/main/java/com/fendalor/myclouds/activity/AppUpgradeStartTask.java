package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wltx.mycloudclient.R;

class AppUpgradeStartTask implements Runnable {
    final UpgradeActivity activity;
    final String fileName;
    final String packageName;
    final int appId;


    AppUpgradeStartTask(UpgradeActivity activity, String fileName, String packageName, int appId) {
        this.activity = activity;
        this.fileName = fileName;
        this.packageName = packageName;
        this.appId = appId;
    }
    
    @Override
    public void run() {
        new AppDownloader(activity, fileName, packageName, appId).startDownload();
        activity.appUpgradeView = activity.dialogView.findViewById(R.id.app_upgrade_view);
        activity.appVersionText = (TextView) activity.dialogView.findViewById(R.id.app_version);
        activity.appVersionTip = (TextView) activity.dialogView.findViewById(R.id.app_version_tip);
        activity.appProgressBar = (ProgressBar) activity.dialogView.findViewById(R.id.app_upgrade_progressbar);
        activity.appProgressText = (TextView) activity.dialogView.findViewById(R.id.app_upgrade_progresstext);
        activity.appUpgradeView.setVisibility(View.VISIBLE);
        activity.showAppDownloadTip();
        activity.appDownloadStarted = true;
    }
    
}
