package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

/**
 * Reports each finished local copy to the owner's listener; the rest comes from ProgressAdapter.
 */
class CopyLocalCallback extends ProgressAdapter {

    final LocalFileOperationService owner;

    CopyLocalCallback(LocalFileOperationService localfileoperationservice) {
        super(localfileoperationservice);
        owner = localfileoperationservice;
    }

    @Override
    public void onItem(FileInfo fileinfo) {
        owner.listener.onFileDone(fileinfo);
    }
}
