package com.fendalor.myclouds.activity;

class CalendarStopRefreshTask implements Runnable {
  final CalendarActivity activity;

  CalendarStopRefreshTask(final CalendarActivity activity) {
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
