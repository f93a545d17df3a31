package com.fendalor.myclouds.activity;

import java.util.TimerTask;

class BridgingTimeoutTask
        extends TimerTask {

    final BridgingWifiActivity activity;
    final boolean showResult;

    BridgingTimeoutTask(BridgingWifiActivity activity, boolean showResult){
        this.activity = activity;
        this.showResult = showResult;
    }

    @Override
    public void run() {
        this.activity.updateProgress(true, this.showResult);
    }
}
