/*
 * Runnable that writes a directory listing into view.recentStore, keyed by the view's deviceKey
 * and the parent path it was built with.
 */
package com.fendalor.myclouds.activity;

import java.util.ArrayList;

class SmbSaveFilesTask implements Runnable {
    final SmbFileView view;
    final ArrayList files;
    final String path;

    SmbSaveFilesTask(SmbFileView smbFileView, String path, ArrayList files) {
        super();
        view = smbFileView;
        this.path = path;
        this.files = files;
    }

    public void run() {
        view.recentStore.addInfosWithParent(view.deviceKey(), path, files);
    }
}
