/*
 * Shows the firmware-download message in the upgrade dialog, finding the version text view in the
 * dialog layout and storing it on the activity.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.TextView;

import com.wltx.mycloudclient.R;

class FirmwareDownloadTipTask implements Runnable {
    final UpgradeActivity activity;

    FirmwareDownloadTipTask(UpgradeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Only the first run looks the view up and makes it visible; later runs reuse the stored
        // view and just reset its text.
        if (activity.firmwareVersionText == null) {
            activity.firmwareVersionText = (TextView) activity.dialogView.findViewById(R.id.firmware_version);
            activity.firmwareVersionText.setVisibility(View.VISIBLE);
        }
        activity.firmwareVersionText.setText(R.string.upgrade_download_firmware);
    }
}
