/*
 * Runnable that shows the app version line in the upgrade dialog and sets it to the app-download
 * text.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.TextView;

import com.wltx.mycloudclient.R;

class AppDownloadTipTask implements Runnable {
    final UpgradeActivity activity;

    AppDownloadTipTask(UpgradeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // The view is looked up only once and cached on the activity for later tasks.
        if (activity.appVersionText == null) {
            activity.appVersionText = (TextView) activity.dialogView.findViewById(R.id.app_version);
        }
        activity.appVersionText.setVisibility(View.VISIBLE);
        activity.appVersionText.setText(R.string.upgrade_download_apps);
    }
}
