package com.fendalor.myclouds.operation;

import android.os.Environment;

import com.fendalor.myclouds.dao.FileOperationInfoDao;
import com.fendalor.myclouds.model.FileInfo;

import java.util.Iterator;

class MoveLocalFilesTask implements Runnable {

    final RemoteFileOperations owner;
    final String targetPath;

    MoveLocalFilesTask(RemoteFileOperations owner, String path) {
        this.owner = owner;
        targetPath = path;
    }

    @Override
    public void run() {
        // Records progress through the DAO progress store.
        owner.storage.setProgressStore(new FileOperationInfoDao(owner.context));
        synchronized (owner.selection) {
            // cancelled is reset so an earlier stop does not block this run.
            owner.cancelled = false;
            for (Iterator iterator = owner.selection.iterator(); iterator.hasNext(); ) {
                if (owner.cancelled) {
                    break;
                }
                FileInfo fileInfo = (FileInfo) iterator.next();
                owner.moveLocalFile(targetPath, fileInfo);//this method can just move local files
            }

        }
        owner.storage.closeProgressStore();
        owner.progressDialog.dismissLater();
        owner.clearSelection();
        // Afterwards the external storage root is reopened so the listener shows the moved files'
        // former location.
        owner.listener.onPathChanged(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
