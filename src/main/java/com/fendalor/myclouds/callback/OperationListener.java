package com.fendalor.myclouds.callback;

import com.fendalor.myclouds.model.FileInfo;

/**
 * Callbacks for one file operation; BackgroundTask calls onOperationStart before the work and onOperationEnd after
 * it.
 */
public interface OperationListener {

    void onOperationStart();

    void onOperationEnd();

    void onFolderOpened(String path);

    void onFileStart(FileInfo info);

    void onFileDone(FileInfo info);

    void onRecord(String type, String src, String dst, String remotePath, String password, String message);

}
