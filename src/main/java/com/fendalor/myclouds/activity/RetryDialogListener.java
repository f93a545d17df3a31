/*
 * Dialog click handler for the settings activity; the which argument is not checked, so any button
 * it is attached to triggers the same action.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    RetryDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Dismisses the dialog first, then calls turnOffDevice.
        activity.turnOffDevice();
    }
}
