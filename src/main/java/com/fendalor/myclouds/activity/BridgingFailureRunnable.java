/*
 * Unwinds a failed or abandoned bridging attempt. It optionally shows a failure toast and closes
 * the bridging progress. It then calls exitWds with no callback, reapplies the hotspot if asked,
 * and finishes the activity.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.util.AppUtils;

class BridgingFailureRunnable implements Runnable {
    final BridgingWifiActivity activity;
    final boolean showFailure;
    final boolean restartOnFinish;

    BridgingFailureRunnable(BridgingWifiActivity activity, boolean notifyUser, boolean restart) {
        this.activity = activity;
        this.showFailure = notifyUser;
        this.restartOnFinish = restart;
    }

    @Override
    public void run() {
        if (this.showFailure) {
            AppUtils.showToast(this.activity, R.string.bridging_network_fail);
            this.activity.dismissBridgingProgress();
        }
        // Setting checking first makes any pending PollIpRunnable return without reposting itself.
        this.activity.checking = true;
        this.activity.exitWds(null);
        if (this.restartOnFinish) {
            this.activity.applyHotspot();
        }
        this.activity.dismissProgress();
        this.activity.finish();
    }
}
