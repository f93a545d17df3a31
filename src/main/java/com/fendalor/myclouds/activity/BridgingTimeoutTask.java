/*
 * Timer task for a bridging attempt that ran too long: it calls abortBridging with the user notice
 * on and the restart choice fixed at construction.
 */
package com.fendalor.myclouds.activity;

import java.util.TimerTask;

class BridgingTimeoutTask
        extends TimerTask {

    final BridgingWifiActivity activity;
    final boolean restart;

    BridgingTimeoutTask(BridgingWifiActivity activity, boolean restart){
        this.activity = activity;
        this.restart = restart;
    }

    @Override
    public void run() {
        this.activity.abortBridging(true, this.restart);
    }
}
