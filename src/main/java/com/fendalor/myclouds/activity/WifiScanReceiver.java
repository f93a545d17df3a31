/*
 * Reacts to Wi-Fi broadcasts. Scan results refresh the Wi-Fi list only when the activity has asked
 * for a scan, and connection state changes resync the hotspot info.
 */
package com.fendalor.myclouds.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiScanReceiver extends BroadcastReceiver {
  final BridgingWifiActivity activity;

  WifiScanReceiver(final BridgingWifiActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(final Context context, final Intent intent) {
    final String action = intent.getAction();
    if (this.activity.scanRequested && action.equals("android.net.wifi.SCAN_RESULTS")) {
      this.activity.refreshWifiList();
      // Clearing the flag means later scan broadcasts are ignored until another scan is requested.
      this.activity.scanRequested = false;
    }
    else if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
      this.activity.syncHotspotInfo();
    }
  }
}
