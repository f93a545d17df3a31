package com.fendalor.myclouds.activity;

/**
 * Closes MainActivity's progress dialog if showing and clears the field, so ShowProgressRunnable
 * builds a fresh dialog next time; dismiss errors are printed.
 */
class HideProgressRunnable implements Runnable {

    final MainActivity activity;

    HideProgressRunnable(MainActivity activity) {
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
