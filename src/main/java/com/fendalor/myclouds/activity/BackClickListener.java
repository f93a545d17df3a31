/*
 * Dialog button listener that calls the activity's onBack for any button; it does not dismiss the
 * dialog itself.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class BackClickListener implements DialogInterface.OnClickListener {
    final UpgradeActivity activity;

    BackClickListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onBack();
    }
}
