/*
 * Shows the activity's single indeterminate progress dialog with the given message and cancel
 * setting. The dialog is created on first use and reused after that.
 */
package com.fendalor.myclouds.activity;

import android.app.ProgressDialog;

class ProgressDialogTask implements Runnable {
    final BaseActivity activity;
    final boolean cancelable;
    final String message;

    ProgressDialogTask(BaseActivity activity, String message, boolean cancelable) {
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        try {
            if (this.activity.progressDialog == null) {
                this.activity.progressDialog = new ProgressDialog(this.activity);
            }
            this.activity.progressDialog.setMessage(this.message);
            this.activity.progressDialog.setIndeterminate(true);
            this.activity.progressDialog.setCancelable(this.cancelable);
            this.activity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
