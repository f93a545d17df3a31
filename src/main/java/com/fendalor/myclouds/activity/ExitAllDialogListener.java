/*
 * Dialog button handler that dismisses the dialog, then finishes the settings activity followed by
 * the static MoreActivity and MainActivity instances, closing all three screens.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ExitAllDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    ExitAllDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        MoreActivity.instance.finish();
        MainActivity.instance.finish();
    }
}
