package com.fendalor.myclouds.activity;

class SwitchActivityFinisher implements Runnable {
    final SwitchActivity activity;

    SwitchActivityFinisher(SwitchActivity switchactivity) {
        super();
        activity = switchactivity;
    }

    public void run() {
        activity.finish();
    }
}
