package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

import java.util.Iterator;

class MoveFilesTask implements Runnable {

    final RemoteFileOperations owner;
    final String targetPath;

    MoveFilesTask(RemoteFileOperations owner, String path) {
        this.owner = owner;
        targetPath = path;
    }

    @Override
    public void run() {
        synchronized (owner.selection) {
            owner.cancelled = false;
            // cancelled is reset, then checked before each item. Only remote entries move, because
            // moveRemoteFile ignores local ones.
            for (Iterator iterator = owner.selection.iterator(); iterator.hasNext(); ) {
                if (owner.cancelled) {
                    break;
                }
                FileInfo fileInfo = (FileInfo) iterator.next();
                owner.moveRemoteFile(targetPath, fileInfo);//just move remote files
            }

        }
        owner.clearSelection();
    }
}
