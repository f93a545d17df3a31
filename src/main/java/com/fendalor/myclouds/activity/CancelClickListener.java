/*
 * Negative button of the firmware upgrade confirmation: dismisses the dialog, deletes the
 * downloaded firmware through the activity and clears its finished flag.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ConfirmUpgradeDialogTask owner;

    CancelClickListener(ConfirmUpgradeDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.deleteFirmware();
        owner.activity.finished = false;
    }
}
