/*
 * Work run on the background thread for copyFiles. It opens a progress store and copies each
 * selected item to target in order until cancelled is set. It then closes the store, dismisses the
 * dialog, clears the selection and reports the external storage root as the changed path.
 */
package com.fendalor.myclouds.operation;

import android.os.Environment;

import com.fendalor.myclouds.dao.FileOperationInfoDao;
import com.fendalor.myclouds.model.FileInfo;

import java.util.Iterator;

class CopyTask implements Runnable {
    final LocalFileOperations owner;
    final String target;

    CopyTask(LocalFileOperations owner, String target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {
        owner.storage.setProgressStore(new FileOperationInfoDao(owner.context));
        // The lock is reentrant: BackgroundTask already holds this monitor on the same thread.
        synchronized (owner.selection) {
            // Reset first, so a cancel left over from an earlier operation does not stop this one.
            owner.cancelled = false;
            Iterator i = owner.selection.iterator();
            while (i.hasNext()) {
                if (owner.cancelled) {
                    break;
                }
                final FileInfo item = (FileInfo) i.next();
                owner.copyFile(target, item);
            }
        }
        owner.storage.closeProgressStore();
        owner.progressDialog.dismissLater();
        owner.clearSelection();
        owner.listener.onPathChanged(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
