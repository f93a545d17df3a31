/*
 * Button handler on the bridging progress dialog. It stops IP polling by setting checking, then
 * aborts bridging without a failure notice, passing the owner's notifyOnFail as the restart flag.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ProgressButtonListener
        implements DialogInterface.OnClickListener {

    final ShowBridgingProgressRunnable owner;

    ProgressButtonListener(ShowBridgingProgressRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.owner.activity.checking = true;
        this.owner.activity.abortBridging(false, this.owner.notifyOnFail);
    }
}
