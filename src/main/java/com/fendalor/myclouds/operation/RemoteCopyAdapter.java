/*
 * Progress listener for copies from a remote share; it keeps the dialog updates and ignores
 * per-item reports.
 */
package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

class RemoteCopyAdapter extends ProgressAdapter {
    final LocalFileOperations owner;

    RemoteCopyAdapter(LocalFileOperations owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void onItem(FileInfo item) {
        // do nothing
    }
}
