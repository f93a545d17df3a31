package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class SwitchDismissListener implements android.content.DialogInterface.OnClickListener {
    final SwitchActivity activity;

    SwitchDismissListener(SwitchActivity switchactivity) {
        super();
        activity = switchactivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
