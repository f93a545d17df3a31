package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.util.AppUtils;

class BridgingSuccessRunnable2
        implements Runnable {

    final BridgingWifiActivity activity;

    BridgingSuccessRunnable2(BridgingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.cancelPending();
        AppUtils.showToast(MainActivity.instance, R.string.bridging_network_success);
        this.activity.finish();
    }
}
