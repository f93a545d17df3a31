/*
 * Dialog button listener for SmbFileView that dismisses the dialog whichever button was pressed.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class SmbViewDismissListener implements android.content.DialogInterface.OnClickListener {
    final SmbFileView view;

    SmbViewDismissListener(SmbFileView smbFileView) {
        super();
        view = smbFileView;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
