/*
 * Sets the batch opener's cancelled flag when its progress dialog is cancelled, without dismissing
 * the dialog itself.
 */
package com.fendalor.myclouds.transfer;

import android.content.DialogInterface;

class BatchCancelListener implements
        DialogInterface.OnCancelListener {

    final ShowBatchDialogTask showTask;

    BatchCancelListener(ShowBatchDialogTask task) {
        this.showTask = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        showTask.batch.cancelled = true;
    }
}
