/*
 * Runnable that closes the SwitchActivity it holds by calling finish when it runs.
 */
package com.fendalor.myclouds.activity;

class SwitchActivityFinisher implements Runnable {
    final SwitchActivity activity;

    SwitchActivityFinisher(SwitchActivity switchActivity) {
        super();
        activity = switchActivity;
    }

    public void run() {
        activity.finish();
    }
}
