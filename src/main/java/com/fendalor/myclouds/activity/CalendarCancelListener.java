package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

/**
 * Handles a dialog button by closing the dialog and doing nothing else; the stored activity is
 * never read.
 */
class CalendarCancelListener implements DialogInterface.OnClickListener {
  final CalendarActivity activity;

  CalendarCancelListener(final CalendarActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(final DialogInterface dialogInterface, final int n) {
    dialogInterface.dismiss();
  }
}
