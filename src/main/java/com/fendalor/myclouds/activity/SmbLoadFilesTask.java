/*
 * Background Runnable that lists one directory of the SMB share for SmbFileView. It serves the
 * listing from view.recentStore when that cache holds entries for this device and path. Otherwise
 * it lists the share through SmbUtils and stores the fresh result with view.saveFiles. Either way,
 * entries that MainActivity marks as cut are dropped. When a listing is obtained it is posted with
 * the scroll position taken at the start; otherwise the view is asked to check the device state.
 */
package com.fendalor.myclouds.activity;

import java.io.File;
import java.util.ArrayList;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;

import jcifs.smb.CustomSmbFile;
import jcifs.smb.SmbFile;

class SmbLoadFilesTask implements Runnable {
    final SmbFileView view;
    final String path;

    SmbLoadFilesTask(SmbFileView smbFileView, String path) {
        super();
        view = smbFileView;
        this.path = path;
    }

    public void run() {
        // Taken before the listing starts and handed unchanged to postScrollUpdate in the finally
        // block.
        int scrollPosition = view.computeScrollPosition(path);
        ArrayList files = new ArrayList();
        CustomSmbFile dir = null;
        boolean loaded = false;
        try {
            // Try the cached listing first, then fall back to the SMB share
            if (view.recentStore.hasInfoByParentPath(view.deviceKey(), path)) {
                LogUtil.info("SmbFileView", " >>> loadFiles from DB ");
                try {
                    ArrayList cachedFiles = view.recentStore.queryByParentPath(view.deviceKey(), path);
                    for (Object item : cachedFiles) {
                        FileInfo fileInfo = (FileInfo) item;
                        if (!MainActivity.instance.isCut(fileInfo.path))
                            files.add(fileInfo);
                    }
                    // Set only after the whole cached list has been copied. If the query or a cast
                    // throws, loaded stays false and the code below lists the share instead.
                    loaded = true;
                } catch (Exception exception) {
                }
            }
            if (!loaded) {
                dir = SmbUtils.getCustomSmbFile((new StringBuilder()).append(path).append(File.separator).toString());
                if (dir.exists() && dir.isDirectory()) {
                    SmbFile children[] = dir.listFiles(view.fileFilter);
                    int childCount = children.length;
                    LogUtil.info("SmbFileView", (new StringBuilder()).append(" >>> child file size : ").append(childCount).toString());
                    if (childCount > 0) {
                        for (int k = 0; k < childCount; k++) {
                            SmbFile smbFile = children[k];
                            if (!MainActivity.instance.isCut(smbFile.getPath())) {
                                FileInfo childInfo = FileInfo.fromSmbFile(smbFile, view.fileFilter);
                                if (childInfo != null)
                                    files.add(childInfo);
                            }
                        }

                        // The cache is written only for a non-empty listing, so an empty directory
                        // is listed from the share again next time, yet it still counts as loaded.
                        view.saveFiles(path, files);
                    }
                    loaded = true;
                }
            }
        } catch (Exception e) {
            LogUtil.error("SmbFileView", e.getMessage());
            // In this catch, loaded is always still false, so after the connection held by dir (if
            // one was made) is closed, the finally block takes postCheckDeviceState.
            if (dir != null)
                dir.disConnect();
        } finally {
            // Each run posts exactly one of these two. A path that is missing or is not a
            // directory also ends here with loaded false.
            if (loaded)
                view.postScrollUpdate(files, path, scrollPosition);
            else
                view.postCheckDeviceState(path);
        }
    }
}
