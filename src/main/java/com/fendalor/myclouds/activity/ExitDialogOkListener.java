/*
 * Confirm listener for a MainActivity dialog: dismisses the dialog first, then finishes the
 * activity.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ExitDialogOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitDialogOkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
