/*
 * Runnable that writes a given text into the firmware version tip view.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.TextView;

import com.wltx.mycloudclient.R;

class FirmwareVersionTipTask implements Runnable {
    final UpgradeActivity activity;
    final String text;

    FirmwareVersionTipTask(UpgradeActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }
    
    @Override
    public void run() {
        // The first call finds the view, makes it visible and caches it on the activity; later
        // calls only change the text.
        if (activity.firmwareVersionTip == null) {
            activity.firmwareVersionTip = (TextView) activity.dialogView.findViewById(R.id.firmware_version_tip);
            activity.firmwareVersionTip.setVisibility(View.VISIBLE);
        }
        activity.firmwareVersionTip.setText(text);
    }

}
