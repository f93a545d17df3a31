/*
 * Dialog button listener for UpgradeActivity that dismisses the dialog, then shows the upgrade
 * dialog and starts the internet check, in that order.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class UpgradeDialogListener implements android.content.DialogInterface.OnClickListener {
    final UpgradeActivity activity;

    UpgradeDialogListener(UpgradeActivity upgradeActivity) {
        super();
        activity = upgradeActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showUpgradeDialog();
        activity.startInternetCheck();
    }
}
