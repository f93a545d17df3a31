/*
 * Swaps the activity's displayed backup items for a freshly loaded list and redraws the list,
 * hiding the progress view first.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import java.util.ArrayList;

class CalendarRefreshTask implements Runnable {
  final CalendarActivity activity;
  final ArrayList list;
  
  CalendarRefreshTask(final CalendarActivity activity, final ArrayList list) {
    this.activity = activity;
    this.list = list;
  }
  
  @Override
  public void run() {
    try {
      // The empty view shows only when the new list has no entries.
      this.activity.progressView.setVisibility(View.GONE);
      // Clearing and then adding keeps the same items list object, so anything holding that list
      // sees the new contents.
      this.activity.items.clear();
      this.activity.items.addAll(this.list);
      this.activity.setEmptyVisible(this.list.size() == 0);
      this.activity.refreshList();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
