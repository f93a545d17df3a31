/*
 * Button handler for a bridging Wi-Fi dialog: a click only dismisses that dialog, and the stored
 * activity is never read.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class BridgingConnectCancelListener
        implements DialogInterface.OnClickListener {

    final BridgingWifiActivity activity;

    BridgingConnectCancelListener(BridgingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
