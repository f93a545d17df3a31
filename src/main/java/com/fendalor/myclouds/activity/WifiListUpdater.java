/*
 * Rebuilds the activity's Wi-Fi list from the latest scan results. It parses each result, drops
 * the network the device is on now, sorts the rest and puts one fixed entry at the top. It then
 * swaps the new items into the activity's list, notifies the adapter and ends the pull-to-refresh.
 */
package com.fendalor.myclouds.activity;

import android.net.wifi.ScanResult;

import com.fendalor.myclouds.model.WifiNetwork;
import com.fendalor.myclouds.wifi.WifiHotspotManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class WifiListUpdater implements Runnable {
  final BridgingWifiActivity activity;

  WifiListUpdater(final BridgingWifiActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    final ArrayList<WifiNetwork> items = new ArrayList<WifiNetwork>();
    final String currentSsid = FirmwareUtils.getCurrentSsid(this.activity);
    final Iterator<ScanResult> iterator = WifiHotspotManager.getInstance(this.activity).getScanResults().iterator();
    while (iterator.hasNext()) {
      final WifiNetwork item = this.activity.parseScanResult(iterator.next());
      // Results that parse to null are skipped. If currentSsid is null, equals returns false, so
      // no network is dropped.
      if (item != null && !item.name.equals(currentSsid)) {
        items.add(item);
      }
    }
    Collections.sort((List) items);
    // The entry is added after sorting, so it stays at index 0 whatever the sort order is.
    items.add(0, new WifiNetwork(true));
    // Clearing and then adding keeps the list object that the adapter holds.
    this.activity.wifiItems.clear();
    this.activity.wifiItems.addAll(items);
    this.activity.adapter.notifyDataSetChanged();
    this.activity.wifiList.onRefreshComplete();
  }
}
