package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

import java.util.Iterator;

class MoveFilesTask implements Runnable {

    final LocalFileOperationService owner;
    final String targetPath;

    MoveFilesTask(LocalFileOperationService localfileoperationservice, String path) {
        owner = localfileoperationservice;
        targetPath = path;
    }

    @Override
    public void run() {
        synchronized (owner.selection) {
            owner.running = false;
            // running is reset, then checked before each item. Only remote entries move, because
            // moveRemoteFile ignores local ones.
            for (Iterator iterator = owner.selection.iterator(); iterator.hasNext(); ) {
                if (owner.running) {
                    break;
                }
                FileInfo fileinfo = (FileInfo) iterator.next();
                owner.moveRemoteFile(targetPath, fileinfo);//just move remote files
            }

        }
        owner.clearSelection();
    }
}
