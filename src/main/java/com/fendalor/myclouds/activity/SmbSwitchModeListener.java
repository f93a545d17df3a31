/*
 * Dialog choice for a work mode fixed at construction: the dialog closes first, then the SMB view
 * switches to that mode.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class SmbSwitchModeListener implements android.content.DialogInterface.OnClickListener {
    final SmbFileView view;
    final int mode;

    SmbSwitchModeListener(SmbFileView smbFileView, int mode) {
        super();
        view = smbFileView;
        this.mode = mode;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        view.switchWorkMode(mode);
    }
}
