package com.fendalor.myclouds.activity;

class ContactStopRefreshTask implements Runnable {
  final ContactActivity activity;

  ContactStopRefreshTask(final ContactActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Hides the empty view, then turns pull-to-refresh off.
   */
  @Override
  public void run() {
    this.activity.setEmptyViewVisible(false);
    this.activity.listView.setPullToRefreshEnabled(false);
  }
}
