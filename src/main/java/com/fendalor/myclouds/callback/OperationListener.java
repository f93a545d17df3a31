package com.fendalor.myclouds.callback;

import com.fendalor.myclouds.model.FileInfo;

/**
 * Callbacks for one file operation; BackgroundTask calls onOperationStart before the work and onOperationEnd after
 * it.
 */
public interface OperationListener {

    void onOperationStart();

    void onOperationEnd();

    void onPathChanged(String path);

    void onFileRemoved(FileInfo info);

    void onFileAdded(FileInfo info);

    void onFileRenamed(String oldName, String oldPath, String oldParent, String newName, String newPath, String newParent);

}
