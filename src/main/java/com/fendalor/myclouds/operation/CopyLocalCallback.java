/*
 * Progress callback for local copies: keeps ProgressAdapter's behaviour and hands each reported
 * item to the owner's listener as added.
 */
package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

class CopyLocalCallback extends ProgressAdapter {

    final RemoteFileOperations owner;

    CopyLocalCallback(RemoteFileOperations owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void onItem(FileInfo fileInfo) {
        owner.listener.onFileAdded(fileInfo);
    }
}
