/*
 * Updates the bridging screen for one stage: 1 shows the getting-IP tip, 2 shows the IP-detail tip
 * followed by detail, and any other value refreshes the bridge view instead.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;

class EthStatusRunnable implements Runnable {
    final BridgingWifiActivity activity;
    final int stage;
    final String detail;

    EthStatusRunnable(BridgingWifiActivity activity, int stage, String detail) 
    {
        this.activity = activity;
        this.stage = stage;
        this.detail = detail;
    }

    @Override
    public void run()
    {
        if (stage == 1) {
            activity.showTip(activity.getString(R.string.eth_getting_ip));
        }
        else if (stage == 2) {
            activity.showTip(activity.getString(R.string.eth_ip_detail) + " " + detail);
        }
        else {
            activity.refreshBridgeView();
        }
    }
}
