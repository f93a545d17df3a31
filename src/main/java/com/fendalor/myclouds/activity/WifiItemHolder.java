/*
 * View holder that looks up one Wi-Fi list row's loading spinner, label and state icon once from
 * the row view, for use by KnownWifiListAdapter.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wltx.mycloudclient.R;

class WifiItemHolder {
    final KnownWifiListAdapter adapter;

    public WifiItemHolder(KnownWifiListAdapter adapter, View view) {
       this.adapter = adapter;

        this.loadingBar = (ProgressBar) view.findViewById(R.id.wifi_loading);
       this.label = (TextView) view.findViewById(R.id.wifi_text);
        this.stateIcon = (ImageView) view.findViewById(R.id.wifi_state_view);
    }

     ProgressBar loadingBar;
     TextView label;
     ImageView stateIcon;
}
