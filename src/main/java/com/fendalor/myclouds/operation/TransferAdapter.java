package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

class TransferAdapter extends ProgressAdapter {
    final LocalFileOperations owner;

    TransferAdapter(LocalFileOperations owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void onItem(FileInfo item) {
        // Each transferred item is announced to the operation listener as removed.
        owner.listener.onFileRemoved(item);
    }
}
