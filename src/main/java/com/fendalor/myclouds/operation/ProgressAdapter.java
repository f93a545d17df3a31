/*
 * Base progress listener that forwards storage-service callbacks to the owner's progressDialog;
 * subclasses only decide what onItem does. Each method uses owner.progressDialog, so it may only
 * be used while a dialog exists, as copy and transfer create one.
 */
package com.fendalor.myclouds.operation;

import com.fendalor.myclouds.callback.ProgressListener;

abstract class ProgressAdapter implements ProgressListener {
    final BaseFileOperations owner;

    ProgressAdapter(BaseFileOperations owner) {
        this.owner = owner;
    }

    /**
     * Both the start of a file and a dismiss call complete on the dialog.
     */
    @Override
    public void onFileStart() {
        owner.progressDialog.complete();
    }

    @Override
    public void onProgress(final String fileName, final long completedBytes, final long totalBytes) {
        owner.progressDialog.setFileInfo(fileName, completedBytes, totalBytes);
    }

    @Override
    public void onFailure(String... messages) {
        owner.progressDialog.showFailure();
    }

    @Override
    public boolean isCancelled() {
        // Copies the dialog's cancel state into owner.cancelled, which the task loops and per-item
        // methods check to stop early.
        owner.cancelled = owner.progressDialog.isCancelled();
        return owner.cancelled;
    }

    @Override
    public void onDismiss() {
        owner.progressDialog.complete();
    }
}
