/*
 * Lets MainActivity.checkBattery be passed anywhere a Runnable is expected, such as a handler
 * post.
 */
package com.fendalor.myclouds.activity;

class BatteryCheckRunnable implements Runnable {

    final MainActivity activity;

    BatteryCheckRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkBattery();
    }
}
