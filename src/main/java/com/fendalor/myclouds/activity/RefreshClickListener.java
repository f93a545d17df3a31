/*
 * Dialog button listener whose click dismisses the dialog and then calls
 * BridgingWifiActivity.exitBridging.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class RefreshClickListener implements DialogInterface.OnClickListener {
    final BridgingWifiActivity activity;

    RefreshClickListener(BridgingWifiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        activity.exitBridging();
    }
}
