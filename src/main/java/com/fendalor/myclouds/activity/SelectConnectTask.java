/*
 * Keeps reconnecting to the Wi-Fi network the user picked, every 5 s with no attempt limit, until
 * Wi-Fi is up, and then starts the internet check.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;

class SelectConnectTask implements Runnable {
    final UpgradeActivity activity;

    SelectConnectTask(UpgradeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Runs only in manual mode; NetworkRetryTask covers automatic mode, and cancellation stops
        // both.
        if (activity.autoConnect || activity.cancelled) {
            return;
        }
        boolean connected = AppUtils.isWifiConnected(activity.getApplicationContext());
        if (!connected) {
            activity.connectCurrentWifi();
            LogUtil.info("UpgradeActivity", "selectConnect >>> connectNetworkId: ");

            activity.handler.postDelayed(this, 5000L);
            
        } else {
            activity.startInternetCheck();
        }

    }
    
}
