package com.fendalor.myclouds.activity;

class BridgingWifiTask implements Runnable {
    final BridgingWifiActivity activity;

    BridgingWifiTask(BridgingWifiActivity bridgingwifiactivity) {
        super();
        activity = bridgingwifiactivity;
    }

    public void run() {
        activity.queryWorkMode();
    }
}
