/*
 * Work run on the background thread for transferFiles. It opens a progress store and passes each
 * selected item to transferRemote until cancelled is set. It then closes the store, dismisses the
 * dialog, clears the selection and reports the external storage root as the changed path.
 */
package com.fendalor.myclouds.operation;

import android.os.Environment;

import com.fendalor.myclouds.dao.FileOperationInfoDao;
import com.fendalor.myclouds.model.FileInfo;

import java.util.Iterator;

class TransferTask implements Runnable {
    final LocalFileOperations owner;
    final String target;

    TransferTask(LocalFileOperations owner, String target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {
        owner.storage.setProgressStore(new FileOperationInfoDao(owner.context));
        synchronized (owner.selection) {
            // Reset before the loop, so only a cancel made during this transfer stops it.
            owner.cancelled = false;
            Iterator i = owner.selection.iterator();
            while (i.hasNext()) {
                if (owner.cancelled) {
                    break;
                }
                FileInfo item = (FileInfo) i.next();
                owner.transferRemote(target, item);
            }
        }

        // Runs after the lock is released and also after a cancel, so the store is closed and the
        // dialog dismissed either way.
        owner.storage.closeProgressStore();
        owner.progressDialog.dismissLater();
        owner.clearSelection();
        owner.listener.onPathChanged(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
