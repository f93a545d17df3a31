/*
 * Runnable that hides the activity's progress dialog if it is showing and then clears the
 * reference, so ShowProgressDialogTask builds a fresh one next time; errors are only printed.
 */
package com.fendalor.myclouds.activity;

class DismissProgressDialogTask implements Runnable {
    final UpgradeActivity activity;

    DismissProgressDialogTask(UpgradeActivity activity) {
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
