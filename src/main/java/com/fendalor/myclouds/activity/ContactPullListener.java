/*
 * Handles the pull-to-refresh gesture by logging it and reloading the contact backup list.
 */
package com.fendalor.myclouds.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fendalor.myclouds.log.LogUtil;

class ContactPullListener implements PullToRefreshBase.OnRefreshListener {
  final ContactActivity activity;

  ContactPullListener(final ContactActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onRefresh(final PullToRefreshBase pullToRefreshBase) {
    LogUtil.verbose("ContactActivity", ">>>>>>>>>> PullToRefresh ..........");
    // The pulled view argument is not used; the activity decides what to load.
    this.activity.loadBackupList();
  }
}
