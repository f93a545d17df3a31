/*
 * Runnable that shows the activity's indeterminate progress dialog with the given message; the
 * user cannot cancel it, so DismissProgressDialogTask has to close it.
 */
package com.fendalor.myclouds.activity;

import android.app.ProgressDialog;

class ShowProgressDialogTask implements Runnable {
    final UpgradeActivity activity;
    final String message;

    ShowProgressDialogTask(UpgradeActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
    
    @Override
    public void run() {
        try {
            // An existing dialog is reused with its message replaced; any error is only printed.
            if (activity.progressDialog == null) {
                activity.progressDialog = new ProgressDialog(activity);
            }
            activity.progressDialog.setMessage(message);
            activity.progressDialog.setIndeterminate(true);
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
