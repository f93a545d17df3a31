package com.fendalor.myclouds.callback;

import com.fendalor.myclouds.model.FileInfo;

public interface ProgressListener {

    void onProgress(String fileName, long completedBytes, long totalBytes);

    void onItem(FileInfo info);

    void onFailure(String... messages);

    void onDismiss();

    void onFileStart();

    /**
     * Polled between steps; ProgressAdapter also copies the answer into the owner's cancelled flag.
     */
    boolean isCancelled();
}
