/*
 * Connect-button handler for WifiConfigDialog. It copies the trimmed password and the spinner's
 * selected key index text into the entry, passes the entry to the callback, and then dismisses the
 * dialog.
 */
package com.fendalor.myclouds.ui;

import android.content.DialogInterface;

class WifiSaveClickListener implements DialogInterface.OnClickListener {
    final WifiConfigDialog dialog;

    WifiSaveClickListener(WifiConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(DialogInterface dialogInterface, int i) {
        dialog.wifiConfig.password = dialog.passwordEdit.getText().toString().trim();
        dialog.wifiConfig.wepKeyIndex = dialog.keyIndexSpinner.getSelectedItem().toString().trim();
        dialog.callback.onConfirm(dialog.wifiConfig);
        dialog.dismiss();
    }
}
