/*
 * Builds and shows a fresh progress dialog on the bridging screen. It stores the dialog in the
 * activity's bridgingProgressDialog field, where DismissBridgingProgressRunnable later closes it.
 */
package com.fendalor.myclouds.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.wltx.mycloudclient.R;

class ShowBridgingProgressRunnable implements Runnable {

    final BridgingWifiActivity activity;
    final boolean notifyOnFail;

    ShowBridgingProgressRunnable(BridgingWifiActivity activity, boolean notifyOnFail){
        this.activity = activity;
        this.notifyOnFail = notifyOnFail;
    }

    @Override
    public void run() {
        try {
            this.activity.bridgingProgressDialog = new ProgressDialog(this.activity);
            this.activity.bridgingProgressDialog.setTitle(R.string.message);
            this.activity.bridgingProgressDialog.setMessage(this.activity
                    .getString(R.string.bridging_waiting));
            // Back presses and outside taps cannot dismiss it, which leaves the negative button,
            // handled by ProgressButtonListener, as the dialog's own control.
            this.activity.bridgingProgressDialog
                    .setCancelable(false);
            this.activity.bridgingProgressDialog
                    .setOnCancelListener(new BridgingProgressCancelListener(this));
            this.activity.bridgingProgressDialog.setButton(
                    DialogInterface.BUTTON_NEGATIVE, this.activity
                            .getString(R.string.cancel),
                    new ProgressButtonListener(this));
            this.activity.bridgingProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
