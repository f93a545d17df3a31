package com.fendalor.myclouds.activity;

class ContactStopRefreshTask implements Runnable {
  final ContactActivity activity;

  ContactStopRefreshTask(final ContactActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Hides the empty view, then passes false to the list's c.
   */
  @Override
  public void run() {
    this.activity.setEmptyVisible(false);
    this.activity.listView.c(false);
  }
}
