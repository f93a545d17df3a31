/*
 * Pull-to-refresh listener that starts a new Wi-Fi scan on the bridging activity on each pull. It
 * does not end the refresh indicator itself.
 */
package com.fendalor.myclouds.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fendalor.myclouds.log.LogUtil;

class RefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BridgingWifiActivity activity;

    RefreshListener(BridgingWifiActivity activity) {
        this.activity = activity;
    }

    // called on pull-to-refresh
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        LogUtil.verbose("BridgingWifiActivity", ">>>>>>>>>> PullToRefresh ..........");
        this.activity.startWifiScan();
    }
}
