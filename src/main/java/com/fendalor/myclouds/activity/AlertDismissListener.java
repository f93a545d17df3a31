/*
 * Dialog button listener whose click only dismisses the dialog it belongs to.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener {
    final AlertMessageRunnable owner;

    AlertDismissListener(AlertMessageRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
