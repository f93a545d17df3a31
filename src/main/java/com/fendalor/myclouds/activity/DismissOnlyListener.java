/*
 * Button listener for MoreActivity dialogs that does nothing on click except dismiss the dialog.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class DismissOnlyListener implements DialogInterface.OnClickListener {
    final MoreActivity activity;

    DismissOnlyListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
