/*
 * Builds an alert dialog titled with the message string, showing the given text, with a single
 * confirm button that closes it through AlertDismissListener. Because run creates and shows a
 * dialog, it has to execute on the activity's UI thread.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;

import com.wltx.mycloudclient.R;

class AlertMessageRunnable implements Runnable {
    final BridgingWifiActivity activity;
    final String message;

    AlertMessageRunnable(BridgingWifiActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.message);
        builder.setMessage(message);

        // set button
        builder.setPositiveButton(R.string.confirm_know, new AlertDismissListener(this));

        // show dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
