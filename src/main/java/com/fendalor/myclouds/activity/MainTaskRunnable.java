package com.fendalor.myclouds.activity;

class MainTaskRunnable implements Runnable {

    final MainActivity activity;

    MainTaskRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes this runnable.
        activity.fetchDeviceInfo();
    }
}
