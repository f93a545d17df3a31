/*
 * Handles a dialog button by only dismissing the dialog; the stored activity reference is never
 * used.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class ContactDismissListener implements DialogInterface.OnClickListener {
  final ContactActivity activity;

  ContactDismissListener(final ContactActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    dialogInterface.dismiss();
  }
}
