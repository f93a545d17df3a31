/*
 * Posted to close the single-file progress dialog if it is showing and then clear the reference;
 * exceptions are printed.
 */
package com.fendalor.myclouds.transfer;

class DismissDialogTask implements Runnable {

    final FileOpenTask task;

    DismissDialogTask(FileOpenTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (task.progressDialog != null
                    && task.progressDialog.isShowing()) {
                task.progressDialog.dismiss();
            }
            task.progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
