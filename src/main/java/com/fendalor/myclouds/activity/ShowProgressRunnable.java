/*
 * Shows MainActivity's progress dialog with the given message and cancelable flag, reusing the
 * existing dialog or creating a CancelableProgressDialog when the field is null. The spinner is
 * indeterminate; HideProgressRunnable later dismisses it and clears the field.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.ui.CancelableProgressDialog;

class ShowProgressRunnable implements Runnable {
    final String message;
    final boolean cancelable;
    final MainActivity activity;

    ShowProgressRunnable(MainActivity activity, String text, boolean cancelable) {
        this.activity = activity;
        this.message = text;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        try {
            if(null == activity.progressDialog){
                activity.progressDialog = new CancelableProgressDialog(activity);
            }
            CancelableProgressDialog dialog = activity.progressDialog;
            dialog.setMessage(this.message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(cancelable);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
