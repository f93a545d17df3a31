/*
 * Swaps the activity's displayed contact backups for a freshly loaded list and tells the list it
 * has changed, hiding the progress view first.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import java.util.ArrayList;

class ContactRefreshTask implements Runnable {
  final ContactActivity activity;
  final ArrayList list;
  
  ContactRefreshTask(final ContactActivity activity, final ArrayList list) {
    this.activity = activity;
    this.list = list;
  }
  
  @Override
  public void run() {
    try {
      // The empty view shows only when the new list has no entries.
      this.activity.progressView.setVisibility(View.GONE);
      // Clearing and then adding keeps the same backupList object, so the adapter that uses it
      // sees the new contents.
      this.activity.backupList.clear();
      this.activity.backupList.addAll(this.list);
      this.activity.setEmptyViewVisible(this.list.size() == 0);
      this.activity.notifyDataChanged();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
