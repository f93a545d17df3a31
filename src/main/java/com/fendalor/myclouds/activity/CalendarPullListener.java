/*
 * Handles the pull-to-refresh gesture by logging it and reloading the calendar backup list.
 */
package com.fendalor.myclouds.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fendalor.myclouds.log.LogUtil;

class CalendarPullListener implements PullToRefreshBase.OnRefreshListener {
  final CalendarActivity activity;

  CalendarPullListener(final CalendarActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onRefresh(final PullToRefreshBase pullToRefreshBase) {
    LogUtil.verbose("CalendarActivity", ">>>>>>>>>> PullToRefresh ..........");
    // The pulled view argument is not used; the activity decides what to load.
    this.activity.loadBackups();
  }
}
