/*
 * Dialog button handler whose click only dismisses the dialog it came from, leaving the stored
 * UpgradeActivity untouched.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class UpgradeExitCancelListener implements DialogInterface.OnClickListener {
    final UpgradeActivity activity;

    UpgradeExitCancelListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
