/*
 * Sorts the contact backup list in its natural order, refreshes the adapter, turns pull-to-refresh
 * back on and ends any refresh in progress.
 */
package com.fendalor.myclouds.activity;

import java.util.Collections;

class ContactSortTask implements Runnable {
  final ContactActivity activity;

  ContactSortTask(final ContactActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    // Every element must be Comparable, or the sort throws.
    Collections.sort(this.activity.backupList);
    this.activity.adapter.notifyDataSetChanged();
    this.activity.listView.setPullToRefreshEnabled(true);
    this.activity.listView.onRefreshComplete();
  }
}
