/*
 * Dialog button handler that dismisses the dialog and then finishes the upgrade activity directly,
 * bypassing its onBack handling.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final UpgradeActivity activity;

    FinishActivityClickListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
