/*
 * Work run on the background thread for moveFiles. It moves each selected item into target until
 * cancelled is set, then clears the selection and reports the external storage root. It shows no
 * dialog and opens no progress store.
 */
package com.fendalor.myclouds.operation;

import android.os.Environment;

import com.fendalor.myclouds.model.FileInfo;

import java.util.Iterator;

class MoveTask implements Runnable {
    final LocalFileOperations owner;
    final String target;

    MoveTask(LocalFileOperations owner, String target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {
        synchronized (owner.selection) {
            // Reset so a cancel from an earlier operation does not stop this move before it
            // starts.
            owner.cancelled = false;
            Iterator i = owner.selection.iterator();
            while (i.hasNext()) {
                if (owner.cancelled) {
                    break;
                }
                FileInfo item = (FileInfo) i.next();
                owner.moveLocal(target, item);
            }
        }
        owner.clearSelection();
        owner.listener.onPathChanged(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
