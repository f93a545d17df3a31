package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.util.AppUtils;

class BridgingSuccessRunnable implements Runnable {
    final BridgingWifiActivity activity;

    BridgingSuccessRunnable(BridgingWifiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Dismisses the bridging progress first, then shows the success toast and closes the
        // activity.
        activity.dismissBridgingProgress();

        AppUtils.showToast(MainActivity.instance, R.string.bridging_network_success);

        activity.finish();
    }
}
