package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.model.FileInfo;

import java.util.Iterator;

class DeleteFilesTask implements Runnable {

    final RemoteFileOperations owner;

    DeleteFilesTask(RemoteFileOperations owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // cancelled is neither reset nor checked, so deletion cannot stop midway. A failing entry is
        // logged and skipped.
        synchronized (owner.selection) {
            for (Iterator iterator = owner.selection.iterator(); iterator.hasNext(); ) {
                FileInfo fileInfo = (FileInfo) iterator.next();
                owner.deleteFile(fileInfo);
            }

        }
        owner.clearSelection();
    }
}
