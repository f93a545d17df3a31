/*
 * When the bridging progress dialog is cancelled, this sets the owning activity's checking flag to
 * true and does nothing else.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class BridgingProgressCancelListener
        implements DialogInterface.OnCancelListener {

    final ShowBridgingProgressRunnable owner;

    BridgingProgressCancelListener(ShowBridgingProgressRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.activity.checking = true;
    }
}
