/*
 * Handler for SmbFileView. Message 10, which SmbFindServerTask sends once an IP is known, resets
 * retryCount and builds the items; message 1021 opens the switch dialog with 0.
 */
package com.fendalor.myclouds.activity;

import android.os.Handler;
import android.os.Message;

class SmbViewHandler extends Handler {
    final SmbFileView view;

    SmbViewHandler(SmbFileView smbFileView) {
        super();
        view = smbFileView;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 10) {
            view.retryCount = 0;
            view.initItems();
        } else if (1021 == message.what)
            view.showSwitchDialog(0);
    }
}
