package com.fendalor.myclouds.activity;

import java.util.ArrayList;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;

class SmbScanFilesTask implements Runnable {
    final SmbFileView view;
    final FileCategory source;

    SmbScanFilesTask(SmbFileView smbfileview, FileCategory category) {
        super();
        view = smbfileview;
        source = category;
    }

    public void run() {
        boolean flag = false;
        ArrayList arraylist = new ArrayList();
        try {
            LogUtil.info("SmbFileView", " >>> scanFiles from DB ");
            try {
                ArrayList arraylist1 = view.recentStore.queryByCategory(view.deviceKey(), source);
                for (Object item : arraylist1) {
                    FileInfo fileinfo = (FileInfo) item;
                    if (!MainActivity.instance.isCut(fileinfo.path))
                        arraylist.add(fileinfo);
                }
                flag = true;
            } catch (Exception ignored) {
                // a failed query is reported through checkDeviceState below
            }
        } catch (Exception exception) {
            LogUtil.error("SmbFileView", exception.getMessage());
        } finally {
            if (flag)
                view.postScrollUpdate(arraylist, null, 0);
            else
                view.postCheckDeviceState(null);
        }
    }
}
