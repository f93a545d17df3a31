package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.dao.FileOperationInfoDao;
import com.fendalor.myclouds.model.FileInfo;

import java.util.Iterator;

class CopyFilesTask implements Runnable {

    final RemoteFileOperations owner;
    final String targetPath;

    CopyFilesTask(RemoteFileOperations owner, String path) {
        this.owner = owner;
        targetPath = path;
    }

    @Override
    public void run() {
        // Holding the selection lock keeps it unchanged during the loop. cancelled is reset so an
        // earlier stop request does not end this copy.
        owner.storage.setProgressStore(new FileOperationInfoDao(owner.context));
        synchronized (owner.selection) {
            owner.cancelled = false;
            for (Iterator iterator = owner.selection.iterator(); iterator.hasNext(); ) {
                if (owner.cancelled) {
                    break;
                }
                FileInfo fileInfo = (FileInfo) iterator.next();
                owner.copyFile(targetPath, fileInfo);
            }

        }
        // Runs even after a stop: closes the progress store, then dismisses the dialog and clears
        // the selection.
        owner.storage.closeProgressStore();
        owner.progressDialog.dismissLater();
        owner.clearSelection();
    }
}
