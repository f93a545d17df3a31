package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

/**
 * Reports each finished remote copy to the owner's listener; the rest comes from ProgressAdapter.
 */
class CopyRemoteCallback extends ProgressAdapter {

    final LocalFileOperationService owner;

    CopyRemoteCallback(LocalFileOperationService localfileoperationservice) {
        super(localfileoperationservice);
        owner = localfileoperationservice;
    }

    @Override
    public void onItem(FileInfo fileinfo) {
        owner.listener.onFileDone(fileinfo);
    }
}
