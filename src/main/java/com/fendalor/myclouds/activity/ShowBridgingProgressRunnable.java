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
            this.activity.progressDialog2 = new ProgressDialog(this.activity);
            this.activity.progressDialog2.setTitle(R.string.message);
            this.activity.progressDialog2.setMessage(this.activity
                    .getString(R.string.bridging_waiting));
            this.activity.progressDialog2
                    .setCancelable(false);
            this.activity.progressDialog2
                    .setOnCancelListener(new ProgressCancelListener2(this));
            this.activity.progressDialog2.setButton(
                    DialogInterface.BUTTON_NEGATIVE, this.activity
                            .getString(R.string.cancel),
                    new ProgressButtonListener(this));
            this.activity.progressDialog2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
