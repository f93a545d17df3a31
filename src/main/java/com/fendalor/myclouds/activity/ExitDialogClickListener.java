/*
 * Dialog button handler that closes the dialog and then passes control to the upgrade activity's
 * own back handling.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final UpgradeActivity activity;

    ExitDialogClickListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before onBack runs.
        dialog.dismiss();
        activity.onBack();
    }
}
