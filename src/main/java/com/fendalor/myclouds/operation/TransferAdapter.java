package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

class TransferAdapter extends ProgressAdapter {
    final LocalFileOperations owner2;

    TransferAdapter(LocalFileOperations owner) {
        super(owner);
        owner2 = owner;
    }

    @Override
    public void onItem(FileInfo item) {
        // Each transferred item is announced to the operation listener as started.
        owner2.listener.onFileStart(item);
    }
}
