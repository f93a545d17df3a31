package com.fendalor.myclouds.activity;

class MoreRefreshRunnable implements Runnable {
    final MoreActivity activity;

    MoreRefreshRunnable(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes this runnable.
        activity.uploadFirmware();
    }
}
