/*
 * Message handler bound to an ImagePagerActivity. It passes every message to the base Handler and
 * acts on none of them.
 */
package com.fendalor.myclouds.activity;

import android.os.Handler;
import android.os.Message;

class ImagePagerHandler extends Handler {
    final ImagePagerActivity activity;

    ImagePagerHandler(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
