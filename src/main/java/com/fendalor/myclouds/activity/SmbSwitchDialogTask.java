package com.fendalor.myclouds.activity;

class SmbSwitchDialogTask implements Runnable {
    final SmbFileView view;

    SmbSwitchDialogTask(SmbFileView smbfileview) {
        super();
        view = smbfileview;
    }

    public void run() {
        view.uiHandler.sendEmptyMessage(1021);
    }
}
