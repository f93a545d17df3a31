/*
 * Dialog click handler that closes the dialog and passes the network fixed at construction to
 * saveAndConnect on the bridging activity.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

import com.fendalor.myclouds.model.WifiNetwork;

class SetWdsClickListener implements DialogInterface.OnClickListener {

    final BridgingWifiActivity activity;
    final WifiNetwork config;

    SetWdsClickListener(BridgingWifiActivity activity, WifiNetwork config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.saveAndConnect(this.config);
    }
}
