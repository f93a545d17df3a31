package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final BaseFragment dialog;

    DismissDialogListener2(BaseFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog parameter shadows the field, so the clicked dialog is dismissed.
        dialog.dismiss();
    }
}
