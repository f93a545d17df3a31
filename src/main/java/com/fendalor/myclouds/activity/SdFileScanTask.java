/*
 * Each child must pass three filters: not cut in MainActivity, true from both
 * FileFilter.isNotSecureDir and FileFilter.isScannablePath, and a non-null FileInfo.fromFile
 * result. The finally block reports the list even when listing or conversion throws, so the
 * fragment gets an empty or partial list rather than nothing.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.util.FileFilter;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the direct children of one directory and passes the kept entries to the fragment, tagged
 * with the given scroll position.
 */
class SdFileScanTask implements Runnable {
    final SdFileViewFragment loader;
    final File directory;
    final int scrollPosition;

    SdFileScanTask(SdFileViewFragment loader, File directory, int scrollPosition) {
        this.loader = loader;
        this.directory = directory;
        this.scrollPosition = scrollPosition;
    }

    public void run() {
        ArrayList<FileInfo> resultFileList = new ArrayList<FileInfo>();
        try {
            File[] files = directory.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read; that case
            // and an empty directory both give an empty result.
            if (files != null && files.length > 0) {
                int childSize = files.length;
                LogUtil.info("SDFileView", " >>> child file size : " + childSize);
                for (int i = 0; i < childSize; i++) {
                    File f = files[i];
                    if (MainActivity.instance.isCut(f.getPath()))
                        continue;
                    String path = f.getAbsolutePath();
                    if (!FileFilter.isNotSecureDir(path) || !FileFilter.isScannablePath(path))
                        continue;
                    // A null from fromFile drops the entry without logging.
                    FileInfo fileInfo = FileInfo.fromFile(f, null);
                    if (fileInfo != null)
                        resultFileList.add(fileInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("SDFileView", e.getMessage());
        } finally {
            loader.postScrollUpdate(resultFileList, null, scrollPosition);
        }
    }
}
