/*
 * Forwards taps on the Wi-Fi list to the activity. It logs the raw position and adjusts it when
 * the list is a pull-to-refresh list.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendalor.myclouds.log.LogUtil;

class WifiItemClickListener implements AdapterView.OnItemClickListener {
  final BridgingWifiActivity activity;

  WifiItemClickListener(final BridgingWifiActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    // The logged position is the raw one, before any header adjustment.
    LogUtil.verbose("BridgingWifiActivity", "OnItemClickListener:" + position);
    // The pull-to-refresh list counts its header as a row, so shift the position back by one
    if (this.activity.wifiList instanceof PullToRefreshListView) {
      this.activity.onWifiItemClick(parent, view, position - 1, id);
    }
    else {
      // Other list types pass the position unchanged: a tap reported at position 3 stays 3, while
      // the pull-to-refresh case sends 2.
      this.activity.onWifiItemClick(parent, view, position, id);
    }
  }
}
