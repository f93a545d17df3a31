/*
 * Shows a message in an alert dialog with one acknowledge button, which only closes the dialog.
 * Because it is a Runnable, it can be posted so that the dialog is built and shown on the UI
 * thread.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wltx.mycloudclient.R;

class ContactMessageDialogTask implements Runnable {
  final String message;
  final ContactActivity activity;

  ContactMessageDialogTask(final ContactActivity activity, final String message) {
    this.activity = activity;
    this.message = message;
  }
  
  @Override
  public void run() {
    // The activity is the dialog's context, so the activity must still be alive when this runs.
    final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setMessage(this.message);
    builder.setPositiveButton(R.string.confirm_know, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
      }
    });
    builder.create().show();
  }
}
