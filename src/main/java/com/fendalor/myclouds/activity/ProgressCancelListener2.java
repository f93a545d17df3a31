package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ProgressCancelListener2
        implements DialogInterface.OnCancelListener {

    final ShowProgressRunnable2 owner;

    ProgressCancelListener2(ShowProgressRunnable2 owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.activity.checking = true;
    }
}
