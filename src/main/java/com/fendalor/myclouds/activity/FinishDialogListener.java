/*
 * Dialog button handler that dismisses the dialog and then finishes only the settings activity,
 * leaving the others open.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    FinishDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
