/*
 * Contract for file services: folder creation, rename, copy and transfer, all reporting through a
 * ProgressListener, plus setting and closing the transfer progress store.
 */
package com.fendalor.myclouds.filesystem;

import com.fendalor.myclouds.dao.FileOperationInfoDao;
import com.fendalor.myclouds.callback.ProgressListener;

public interface FileService {

    void setProgressStore(FileOperationInfoDao progressStore);

    String createFolder(String remotePath, String folderName);

    boolean renameFile(String src, String dst);

    void copyFile(String src, String dst, ProgressListener listener);

    void transferFile(boolean removeSource, String rPath, String dstPath, ProgressListener listener);

    void closeProgressStore();

}
