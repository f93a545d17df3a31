/*
 * Copies the service's local file at filePath into a target file that the service creates, and
 * stores that file in shareFile so cleanup can find it. Progress goes to progressListener, and any
 * exception posts code -1 to the handler.
 */
package com.fendalor.myclouds.activity.service;

import android.os.Message;

import com.fendalor.myclouds.util.FileTransfer;

import java.io.File;

class ShareThread extends Thread {

    final ShareService service;

    ShareThread(ShareService svc) {
        this.service = svc;
    }

    @Override
    public void run() {
        try {

            this.service.shareFile = this.service.createTargetFile();
            FileTransfer.backupToSmb(new File(this.service.filePath), this.service.shareFile, this.service.progressListener);
        } catch (Exception e) {
            Message msg = this.service.handler.obtainMessage();
            msg.what = -1;
            this.service.handler.sendMessage(msg);
            e.printStackTrace();
        }
        // Reached after both success and failure, so the service stops in either case.
        this.service.stopSelf();
    }
}
