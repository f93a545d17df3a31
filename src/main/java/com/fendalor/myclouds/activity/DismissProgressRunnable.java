/*
 * Closes BaseActivity's progress dialog if it is showing and clears the field; an exception from
 * dismiss is printed and leaves the field as it was.
 */
package com.fendalor.myclouds.activity;

class DismissProgressRunnable implements Runnable {

    final BaseActivity activity;

    DismissProgressRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
