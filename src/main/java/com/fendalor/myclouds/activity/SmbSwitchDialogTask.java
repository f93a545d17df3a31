/*
 * Asks the SMB file view's UI handler to act on message 1021, queued rather than run directly.
 */
package com.fendalor.myclouds.activity;

class SmbSwitchDialogTask implements Runnable {
    final SmbFileView view;

    SmbSwitchDialogTask(SmbFileView smbFileView) {
        super();
        view = smbFileView;
    }

    public void run() {
        view.uiHandler.sendEmptyMessage(1021);
    }
}
