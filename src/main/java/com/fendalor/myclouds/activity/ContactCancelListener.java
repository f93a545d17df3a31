package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

/**
 * Handles a dialog button by only closing the dialog; the stored activity is never read.
 */
class ContactCancelListener implements DialogInterface.OnClickListener {
  final ContactActivity activity;

  ContactCancelListener(final ContactActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    dialogInterface.dismiss();
  }
}
