package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final UpgradeActivity activity;

    DismissClickListener2(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
