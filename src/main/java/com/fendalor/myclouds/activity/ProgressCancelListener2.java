package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ProgressCancelListener2
        implements DialogInterface.OnCancelListener {

    final ShowBridgingProgressRunnable owner;

    ProgressCancelListener2(ShowBridgingProgressRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.activity.checking = true;
    }
}
