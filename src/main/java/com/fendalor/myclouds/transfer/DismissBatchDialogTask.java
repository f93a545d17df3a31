/*
 * Posted to close the batch progress dialog if it is showing and then drop the reference; any
 * exception is only printed.
 */
package com.fendalor.myclouds.transfer;

class DismissBatchDialogTask implements Runnable {

    final BatchFileOpener batch;

    DismissBatchDialogTask(BatchFileOpener batch) {
        this.batch = batch;
    }

    @Override
    public void run() {
        try {
            if (batch.progressDialog != null
                    && batch.progressDialog.isShowing()) {
                batch.progressDialog.dismiss();
            }
            batch.progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
