package com.fendalor.myclouds.callback;

import com.fendalor.myclouds.model.FileInfo;

/**
 * Callbacks for one file operation; BackgroundTask calls onStart before the work and onEnd after
 * it.
 */
public interface OperationListener {

    void onStart();

    void onEnd();

    void onFolderOpened(String path);

    void onFileStart(FileInfo info);

    void onFileDone(FileInfo info);

    void onRecord(String type, String src, String dst, String remotePath, String password, String message);

}
