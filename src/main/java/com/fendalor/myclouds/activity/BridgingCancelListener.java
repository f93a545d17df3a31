/*
 * Dialog button listener for BridgingWifiActivity whose click only dismisses the dialog and does
 * nothing to the activity.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class BridgingCancelListener implements DialogInterface.OnClickListener {
    final BridgingWifiActivity activity;

    BridgingCancelListener(BridgingWifiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
