package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class BridgingProgressCancelListener
        implements DialogInterface.OnCancelListener {

    final ShowProgressRunnable2 owner;

    BridgingProgressCancelListener(ShowProgressRunnable2 owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.activity.checking = true;
    }
}
