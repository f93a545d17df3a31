/*
 * Retries the automatic Wi-Fi connection every 5 s until Wi-Fi is up, and then starts the internet
 * check.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;

class NetworkRetryTask implements Runnable {
    final UpgradeActivity activity;
    NetworkRetryTask(UpgradeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Stops when manual selection has taken over or the upgrade was cancelled.
        if (!activity.autoConnect || activity.cancelled) {
            return;
        }
        boolean connected = AppUtils.isWifiConnected(activity.getApplicationContext());
        if (!connected) {
            // The count drops before it is tested, so a retryCount of 3 gives two more attempts
            // before falling back to a Wi-Fi scan.
            --activity.retryCount;
            if (activity.retryCount > 0) {
                activity.connectCurrentWifi();
                LogUtil.info("UpgradeActivity", "connect >>> retryCount: " + activity.retryCount);
                activity.handler.postDelayed(this, 5000L);
               
            } else {
                activity.scanWifi();
            }
        } else {
            activity.startInternetCheck();
        }   
    }
}
