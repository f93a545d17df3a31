/*
 * Cancel button of the batch progress dialog: it dismisses the dialog and sets the opener's
 * cancelled flag, which BatchPrepareTask and BatchListener read.
 */
package com.fendalor.myclouds.transfer;

import android.content.DialogInterface;

class BatchCancelButtonListener implements
        android.content.DialogInterface.OnClickListener {

    final ShowBatchDialogTask showTask;

    BatchCancelButtonListener(ShowBatchDialogTask task) {
        this.showTask = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        showTask.batch.cancelled = true;
    }
}
