package com.fendalor.myclouds.activity;

class CalendarStopRefreshTask implements Runnable {
  final CalendarActivity activity;

  CalendarStopRefreshTask(final CalendarActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Hides the empty view, then turns pull-to-refresh off.
   */
  @Override
  public void run() {
    this.activity.setEmptyVisible(false);
    this.activity.listView.setPullToRefreshEnabled(false);
  }
}
