/*
 * Negative-button handler for a FileProcessDialog: it sets the dialog's cancelled flag, which
 * isCancelled reports, and then dismisses the dialog.
 */
package com.fendalor.myclouds.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final FileProcessDialog dialog;

    CancelClickListener(FileProcessDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(DialogInterface dialogInterface, int i) {
        dialog.cancelled = true;
        dialog.dismiss();
    }
}
