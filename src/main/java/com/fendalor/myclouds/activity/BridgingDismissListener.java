/*
 * Dialog button listener holding BridgingWifiActivity whose click only dismisses the dialog and
 * does nothing to the activity.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class BridgingDismissListener implements DialogInterface.OnClickListener {
    final BridgingWifiActivity activity;

    BridgingDismissListener(BridgingWifiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
