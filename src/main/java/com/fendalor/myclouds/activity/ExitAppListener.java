/*
 * Confirm listener that dismisses the dialog, finishes MoreActivity and then, if the static
 * MainActivity.instance is set, finishes that too.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ExitAppListener implements DialogInterface.OnClickListener {
    final MoreActivity activity;

    ExitAppListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        if (null != MainActivity.instance) {
            MainActivity.instance.finish();
        }
    }
}
