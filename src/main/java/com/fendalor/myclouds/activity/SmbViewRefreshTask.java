package com.fendalor.myclouds.activity;

class SmbViewRefreshTask implements Runnable {
    final SmbFileView view;

    SmbViewRefreshTask(SmbFileView smbfileview) {
        super();
        view = smbfileview;
    }

    public void run() {
        view.uiHandler.sendEmptyMessage(1021);
    }
}
