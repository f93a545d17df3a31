package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

/**
 * Reports each finished moved item to the owner's listener; the rest comes from ProgressAdapter.
 */
class MoveLocalCallback extends ProgressAdapter {

    final LocalFileOperationService owner;

    MoveLocalCallback(LocalFileOperationService localfileoperationservice) {
        super(localfileoperationservice);
        owner = localfileoperationservice;
    }

    @Override
    public void onItem(FileInfo fileinfo) {
        owner.listener.onFileDone(fileinfo);
    }
}
