/*
 * Background Runnable that builds a category listing for SmbFileView from view.recentStore alone,
 * without contacting the share. Cached entries that MainActivity marks as cut are skipped. A
 * successful query is posted with a null path and scroll position 0; a failed one makes the view
 * check the device state instead.
 */
package com.fendalor.myclouds.activity;

import java.util.ArrayList;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;

class SmbScanFilesTask implements Runnable {
    final SmbFileView view;
    final FileCategory category;

    SmbScanFilesTask(SmbFileView smbFileView, FileCategory category) {
        super();
        view = smbFileView;
        this.category = category;
    }

    public void run() {
        boolean loaded = false;
        ArrayList files = new ArrayList();
        try {
            LogUtil.info("SmbFileView", " >>> scanFiles from DB ");
            try {
                ArrayList cachedFiles = view.recentStore.queryByCategory(view.deviceKey(), category);
                for (Object item : cachedFiles) {
                    FileInfo fileInfo = (FileInfo) item;
                    if (!MainActivity.instance.isCut(fileInfo.path))
                        files.add(fileInfo);
                }
                // Set only after every cached entry has been copied, so a failure in the query or
                // in a cast leaves loaded false.
                loaded = true;
            } catch (Exception ignored) {
                // a failed query is reported through checkDeviceState below
            }
        } catch (Exception exception) {
            LogUtil.error("SmbFileView", exception.getMessage());
        } finally {
            // Exactly one of the two posts happens on each run.
            if (loaded)
                view.postScrollUpdate(files, null, 0);
            else
                view.postCheckDeviceState(null);
        }
    }
}
