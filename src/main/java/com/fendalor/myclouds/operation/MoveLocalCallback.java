/*
 * Progress callback for local files moved through transferFile; each item it receives reaches the
 * owner's listener through onFileAdded.
 */
package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

class MoveLocalCallback extends ProgressAdapter {

    final RemoteFileOperations owner;

    MoveLocalCallback(RemoteFileOperations owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void onItem(FileInfo fileInfo) {
        owner.listener.onFileAdded(fileInfo);
    }
}
