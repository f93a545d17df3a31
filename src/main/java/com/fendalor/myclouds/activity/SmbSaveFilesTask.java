package com.fendalor.myclouds.activity;

import java.util.ArrayList;

class SmbSaveFilesTask implements Runnable {
    final SmbFileView view;
    final ArrayList files;
    final String path;

    SmbSaveFilesTask(SmbFileView smbfileview, String s, ArrayList arraylist) {
        super();
        view = smbfileview;
        path = s;
        files = arraylist;
    }

    public void run() {
        view.recentStore.addInfosWithParent(view.deviceKey(), path, files);
    }
}
