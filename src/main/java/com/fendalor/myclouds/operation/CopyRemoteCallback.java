/*
 * Progress callback passed with remote entries to storage.copyFile; each item it receives is
 * reported to the owner's listener as added.
 */
package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

class CopyRemoteCallback extends ProgressAdapter {

    final RemoteFileOperations owner;

    CopyRemoteCallback(RemoteFileOperations owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void onItem(FileInfo fileInfo) {
        owner.listener.onFileAdded(fileInfo);
    }
}
