/*
 * Runnable whose only job is to call queryWorkMode on the BridgingWifiActivity it was built with.
 */
package com.fendalor.myclouds.activity;

class BridgingWifiTask implements Runnable {
    final BridgingWifiActivity activity;

    BridgingWifiTask(BridgingWifiActivity bridgingWifiActivity) {
        super();
        activity = bridgingWifiActivity;
    }

    public void run() {
        activity.queryWorkMode();
    }
}
