/*
 * Turns ShareService result messages into toasts: -1 reports a failed copy and also cleans up, 0
 * reports success, and any other code is ignored.
 */
package com.fendalor.myclouds.activity.service;

import android.os.Handler;
import android.os.Message;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.util.AppUtils;

class ShareHandler extends Handler {

    final ShareService service;

    ShareHandler(ShareService srvc) {
        this.service = srvc;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Sent by ShareThread when the copy throws; clears notification 108 before calling
            // deleteShareFile.
            case -1:
                AppUtils.showToast(service.getApplicationContext(), R.string.share_fail);
                service.notificationManager.cancel(108);
                service.deleteShareFile();
                break;
            // Sent by ShareProgressListener.onFinish once the copy has reported completion.
            case 0:
                AppUtils.showToast(service.getApplicationContext(), R.string.share_success);
                break;
            default:
                break;
        }
    }
}
