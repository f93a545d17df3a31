/*
 * Confirm listener for a MoreActivity prompt; any button wired to it triggers shutdownDevice,
 * whatever its which value.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class MoreConfirmListener implements DialogInterface.OnClickListener {

    final MoreActivity activity;

    MoreConfirmListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before the shutdown begins.
        dialog.dismiss();
        activity.shutdownDevice();
    }
}
