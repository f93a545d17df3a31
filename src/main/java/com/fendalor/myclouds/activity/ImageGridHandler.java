/*
 * Message handler bound to an ImageGridActivity. It passes every message to the base Handler and
 * acts on none of them.
 */
package com.fendalor.myclouds.activity;

import android.os.Handler;
import android.os.Message;

class ImageGridHandler extends Handler {
    final ImageGridActivity activity;

    ImageGridHandler(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
