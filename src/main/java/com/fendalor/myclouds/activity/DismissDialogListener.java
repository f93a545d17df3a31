/*
 * Button listener for MainActivity dialogs whose only effect on click is dismissing the dialog it
 * belongs to.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
