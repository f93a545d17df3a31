/*
 * Holds the state shared by file operations: the selected entries, the progress dialog, storage
 * service, context, listener and cancel flag. setSelection copies the caller's list in under the
 * selection lock. runInBackground wraps a Runnable in a BackgroundTask, which runs it on an
 * AsyncTask worker while holding that same lock. Subclasses must set storage, context and
 * listener.
 */
package com.fendalor.myclouds.operation;

import android.content.Context;

import com.fendalor.myclouds.callback.OperationListener;
import com.fendalor.myclouds.filesystem.FileService;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.ui.FileProcessDialog;

import java.util.ArrayList;

public abstract class BaseFileOperations implements FileOperations {

    /**
     * Also serves as the lock for every selection access; it is never reassigned, so all threads
     * lock the same monitor.
     */
    protected ArrayList selection = new ArrayList();
    protected FileProcessDialog progressDialog;
    protected FileService storage;
    protected Context context;
    protected OperationListener listener;
    /**
     * Set by ProgressAdapter.isCancelled from the dialog and read by task loops and per-item
     * methods to stop early.
     */
    protected boolean cancelled;

    public BaseFileOperations() {
    }

    @Override
    public String createFolder(String path, String suggestion) {
        return storage.createFolder(path, suggestion);
    }

    public void clearSelection() {
        synchronized (selection) {
            selection.clear();
        }
    }

    protected void runInBackground(Runnable r) {
        new BackgroundTask(this, r).execute();
    }

    /**
     * Copies entries instead of keeping the caller's list, so later changes to newSelection do not
     * affect a running task.
     */
    protected void setSelection(ArrayList newSelection) {
        synchronized (selection) {
            selection.clear();
            for (FileInfo f : (ArrayList<FileInfo>) newSelection) {
                selection.add(f);
            }
        }
    }
}
