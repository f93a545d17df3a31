/*
 * Runnable that builds and shows the firmware upgrade confirmation dialog. Confirm leads to
 * ConfirmClickListener and cancel to CancelClickListener, and both reach the activity through this
 * task's field.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;

import com.wltx.mycloudclient.R;

class ConfirmUpgradeDialogTask implements Runnable {
    final UpgradeActivity activity;

    ConfirmUpgradeDialogTask(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Creating and showing a dialog needs the UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.upgrade_firmware_tip);
        builder.setTitle(R.string.message);
        builder.setPositiveButton(R.string.confirm, new ConfirmClickListener(this));
        builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
