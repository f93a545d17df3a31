/*
 * Button handler for a dialog on MoreActivity; the held activity is never read, so a click touches
 * nothing but the dialog.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ExitAppCancelListener implements DialogInterface.OnClickListener {
    final MoreActivity activity;

    ExitAppCancelListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog.
        dialog.dismiss();
    }
}
