package com.fendalor.myclouds.activity;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {

    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 1022 is the message WifiTimeResponseHandler posts for a delayed retry; each one starts
            // another attempt to send the time.
            case 1022: {
                activity.sendDeviceTime();
            }
        }
    }
}
