/*
 * Dialog button listener for SwitchActivity that dismisses the dialog whichever button was pressed
 * and does nothing else.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class SwitchDismissListener implements android.content.DialogInterface.OnClickListener {
    final SwitchActivity activity;

    SwitchDismissListener(SwitchActivity switchActivity) {
        super();
        activity = switchActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
