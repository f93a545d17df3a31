/*
 * Dialog button that goes back, clears the saved app version and deletes the downloaded firmware
 * before dismissing, so neither earlier download is kept.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final UpgradeActivity activity;

    RetryClickListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onBack();
        FirmwareUtils.clearAppVersion(activity);
        activity.deleteFirmware();
        dialog.dismiss();      
    }
}
