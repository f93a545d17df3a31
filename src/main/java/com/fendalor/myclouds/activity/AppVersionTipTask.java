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
        if (activity.messageText == null) {
            activity.messageText = (TextView) activity.dialogView.findViewById(R.id.app_version_tip);
            activity.messageText.setVisibility(View.VISIBLE);
        }
        activity.messageText.setText(text);    
    }
    
}
