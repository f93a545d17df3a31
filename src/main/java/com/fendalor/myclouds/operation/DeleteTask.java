package com.fendalor.myclouds.operation;

import android.os.Environment;

import com.fendalor.myclouds.model.FileInfo;

import java.util.Iterator;

class DeleteTask implements Runnable {
    final LocalFileOperations owner;

    DeleteTask(LocalFileOperations owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Unlike the other tasks, this has no cancelled check, so a delete always goes through the
        // whole selection.
        synchronized (owner.selection) {
            Iterator i = owner.selection.iterator();
            while (i.hasNext()) {
                FileInfo item = (FileInfo) i.next();
                owner.deleteLocal(item);
            }
        }
        owner.clearSelection();
        owner.listener.onPathChanged(Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
