package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final MoreActivity activity;

    DialogDismissListener2(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog.
        dialog.dismiss();
    }
}
