/*
 * Runnable that writes a given text into the app version tip view of the upgrade dialog.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.TextView;

import com.wltx.mycloudclient.R;

class AppVersionTipTask implements Runnable {
    final UpgradeActivity activity;
    final String text;

    AppVersionTipTask(UpgradeActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }
    
    @Override
    public void run() {
        // The first call looks the view up, caches it and makes it visible; later calls only
        // change the text.
        if (activity.appVersionTip == null) {
            activity.appVersionTip = (TextView) activity.dialogView.findViewById(R.id.app_version_tip);
            activity.appVersionTip.setVisibility(View.VISIBLE);
        }
        activity.appVersionTip.setText(text);    
    }
    
}
