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

    SmbLoadFilesTask(SmbFileView smbfileview, String s) {
        super();
        view = smbfileview;
        path = s;
    }

    public void run() {
        int j = view.computeScrollPosition(path);
        ArrayList arraylist = new ArrayList();
        CustomSmbFile obj = null;
        boolean flag1 = false;
        try {
            // Try the cached listing first, then fall back to the SMB share
            if (view.recentStore.hasInfoByParentPath(view.currentPathOrNull(), path)) {
                LogUtil.info("SmbFileView", " >>> loadFiles from DB ");
                try {
                    ArrayList arraylist1 = view.recentStore.queryByParentPath(view.currentPathOrNull(), path);
                    for (Object item : arraylist1) {
                        FileInfo fileinfo = (FileInfo) item;
                        if (!MainActivity.instance.isSelected(fileinfo.path))
                            arraylist.add(fileinfo);
                    }
                    flag1 = true;
                } catch (Exception exception) {
                }
            }
            if (!flag1) {
                obj = SmbUtils.getCustomSmbFile((new StringBuilder()).append(path).append(File.separator).toString());
                if (obj.exists() && obj.isDirectory()) {
                    SmbFile asmbfile1[] = obj.listFiles(view.fileFilter);
                    int i = asmbfile1.length;
                    LogUtil.info("SmbFileView", (new StringBuilder()).append(" >>> child file size : ").append(i).toString());
                    if (i > 0) {
                        for (int k = 0; k < i; k++) {
                            SmbFile smbfile = asmbfile1[k];
                            if (!MainActivity.instance.isSelected(smbfile.getPath())) {
                                FileInfo fileinfo1 = FileInfo.fromSmbFile(smbfile, view.fileFilter);
                                if (fileinfo1 != null)
                                    arraylist.add(fileinfo1);
                            }
                        }

                        view.saveFiles(path, arraylist);
                    }
                    flag1 = true;
                }
            }
        } catch (Exception exception1) {
            LogUtil.error("SmbFileView", exception1.getMessage());
            if (obj != null)
                obj.disConnect();
        } finally {
            if (flag1)
                view.postScrollUpdate(arraylist, path, j);
            else
                view.postCheckDeviceState(path);
        }
    }
}
