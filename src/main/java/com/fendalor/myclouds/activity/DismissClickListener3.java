package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class DismissClickListener3
        implements DialogInterface.OnClickListener {

    final BridgingWifiActivity activity;

    DismissClickListener3(BridgingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
