/*
 * Dialog button handler that dismisses the dialog and then sets the activity's close switch back
 * to unchecked.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class CancelCheckDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    CancelCheckDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.closeSwitch.setChecked(false);
    }
}
