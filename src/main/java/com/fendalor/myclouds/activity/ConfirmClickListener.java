/*
 * Positive button of the firmware upgrade confirmation: dismisses the dialog, starts the firmware
 * upgrade through the activity and clears its finished flag.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ConfirmUpgradeDialogTask owner;

    ConfirmClickListener(ConfirmUpgradeDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.startFirmwareUpgrade();
        owner.activity.finished = false;
    }
}
