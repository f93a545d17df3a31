/*
 * Handles a tap on the Wi-Fi list by switching to manual network selection.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fendalor.myclouds.wifi.NetworkEntry;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final UpgradeActivity activity;
    
    ItemClickListener(UpgradeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView parent, View parentView, int position,
            long id) {
        // With autoConnect off, NetworkRetryTask stops and SelectConnectTask is allowed to run.
        activity.autoConnect = false;
        // The previous entry is reset to state 0 and redrawn before the tapped entry is marked 1.
        if (activity.currentWifi != null) {
            activity.currentWifi.connectState = 0;
        }
        activity.refreshViews();
        activity.currentWifi = (NetworkEntry) activity.wifiList.get(position);
        activity.currentWifi.connectState = 1;
        activity.refreshViews();
        // connectSelectedTask is posted to run after 3000 ms.
        activity.handler.postDelayed(activity.connectSelectedTask, 3000L);
    }
}
