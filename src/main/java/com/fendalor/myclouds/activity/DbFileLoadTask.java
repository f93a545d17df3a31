/*
 * Loads a file category's rows from a database cursor into FileInfo objects and hands them to the
 * fragment with scroll position 0. Rows whose path MainActivity reports as cut are skipped. The
 * finally block means the fragment always receives a list, which is empty when the query returns
 * null or throws before any row is read.
 */
package com.fendalor.myclouds.activity;

import android.database.Cursor;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.util.FormatUtils;

import java.util.ArrayList;

class DbFileLoadTask implements Runnable {
    final SdFileViewFragment loader;

    DbFileLoadTask(SdFileViewFragment loader) {
        this.loader = loader;
    }

    public void run() {
        ArrayList<FileInfo> resultFileList = new ArrayList<FileInfo>();
        try {
            Cursor cursor = FileCategoryHelper.queryCategory(loader.activity, loader.getCategory());
            if (cursor != null) {
                // Columns are read by position: 0 into reserved, 1 is the path, 2 the size and 3
                // the last-modified time, in seconds.
                while (cursor.moveToNext()) {
                    FileInfo fileInfo = new FileInfo();
                    String path = cursor.getString(1);
                    // The cut check runs before any other column is read, so a cut row leaves no
                    // trace in the result.
                    if (MainActivity.instance.isCut(path))
                        continue;
                    fileInfo.reserved = cursor.getLong(0);
                    fileInfo.path = path;
                    fileInfo.name = FormatUtils.getFileName(fileInfo.path);
                    fileInfo.size = cursor.getLong(2);
                    // Seconds to milliseconds: a stored 1700 gives 1700000.
                    fileInfo.lastModified = cursor.getLong(3) * 1000;
                    resultFileList.add(fileInfo);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("SDFileView", e.getMessage());
        } finally {
            // Runs even after an exception, so rows collected before the failure are still
            // delivered.
            loader.postScrollUpdate(resultFileList, null, 0);
        }
    }
}
