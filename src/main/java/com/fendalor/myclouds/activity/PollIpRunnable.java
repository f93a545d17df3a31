/*
 * Polls for the bridged device's IP, looked up from the current BSSID. Once found, it points
 * GlobalConsts at that IP, marks the shared app state as checked, hotspot and locked, and reports
 * status. Until then it reposts itself on the activity's handler every 5 seconds.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;

class PollIpRunnable implements Runnable {

    final BridgingWifiActivity activity;

    PollIpRunnable(BridgingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Once checking is set, for example by an abort, nothing reposts and polling ends.
        if (!this.activity.checking) {
            String bssid = FirmwareUtils.getCurrentBssid(this.activity);
            LogUtil.info("BridgingWifiActivity", "ip BSSID: " + bssid);
            String ip = AppUtils.getIpByBssid(bssid);
            if ((ip != null) && (!ip.equals(""))) {
                GlobalConsts.init(ip);
                this.activity.dismissBridgingProgress();
                MainActivity.appState.checked = true;
                MainActivity.appState.hotspot = true;
                MainActivity.appState.locked = true;
                this.activity.onStatusUpdate();
                return;
            }
            // retry until the device's IP can be resolved
            this.activity.handler.postDelayed(this, 5000L);
        }
    }
}
