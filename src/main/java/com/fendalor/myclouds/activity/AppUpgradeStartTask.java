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
        activity.progressLayout = activity.dialogView.findViewById(R.id.app_upgrade_view);
        activity.progressText = (TextView) activity.dialogView.findViewById(R.id.app_version);
        activity.messageText = (TextView) activity.dialogView.findViewById(R.id.app_version_tip);
        activity.progressBar = (ProgressBar) activity.dialogView.findViewById(R.id.app_upgrade_progressbar);
        activity.percentLabel = (TextView) activity.dialogView.findViewById(R.id.app_upgrade_progresstext);
        activity.progressLayout.setVisibility(View.VISIBLE);
        activity.showAppDownloadTip();
        activity.upgradeStarted = true;
    }
    
}
