package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class SmbRetryListener implements android.content.DialogInterface.OnClickListener {
    final SmbFileView view;
    final int position;

    SmbRetryListener(SmbFileView smbfileview, int i) {
        super();
        view = smbfileview;
        position = i;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        view.switchWorkMode(position);
    }
}
