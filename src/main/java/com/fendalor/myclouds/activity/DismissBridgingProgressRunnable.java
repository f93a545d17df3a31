/*
 * Closes the activity's bridging progress dialog if one exists and is showing.
 */
package com.fendalor.myclouds.activity;

class DismissBridgingProgressRunnable implements Runnable {

    final BridgingWifiActivity activity;

    DismissBridgingProgressRunnable(BridgingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if ((this.activity.bridgingProgressDialog != null) && (this.activity.bridgingProgressDialog.isShowing())) {
            this.activity.bridgingProgressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a second run simply finds
        // null and skips the dismiss.
        this.activity.bridgingProgressDialog = null;
    }
}
