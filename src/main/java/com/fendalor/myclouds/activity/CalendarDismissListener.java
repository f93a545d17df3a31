/*
 * Handles a dialog button by only dismissing the dialog it belongs to; the stored activity
 * reference is never used.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class CalendarDismissListener implements DialogInterface.OnClickListener {
  final CalendarActivity activity;

  CalendarDismissListener(final CalendarActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    dialogInterface.dismiss();
  }
}
