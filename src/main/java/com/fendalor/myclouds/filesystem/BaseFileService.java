/*
 * Holds what file services share: a progress store that records completed bytes per source and
 * target pair, a transfer state code and a cancelled flag. openSmbFile reopens a remote SMB file
 * for subclasses. It retries every five seconds until it succeeds, the flag is set or 31 attempts
 * have run. LocalFileServiceImpl clears the flag before a download and sets it afterwards, so
 * later retries stop.
 */
package com.fendalor.myclouds.filesystem;

import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.dao.FileOperationInfoDao;
import com.fendalor.myclouds.log.LogUtil;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

public abstract class BaseFileService implements FileService {

    /**
     * Set through setProgressStore. reportProgress and clearProgress use it without a null check,
     * so it must be set before a transfer starts.
     */
    protected FileOperationInfoDao progressStore;

    // 1 传输中, 2 已暂停, 3 已完成, -1 失败
    protected int state;

    /**
     * Checked by openSmbFile's loop. When it is already true at call time, no attempt is made and
     * null is returned.
     */
    protected boolean cancelled;


    @Override
    public void closeProgressStore() {
        if (progressStore != null) {
            progressStore.close();
        }
    }

    public void reportProgress(long current, String sourcePath, String targetPath) {
        progressStore.updateCompleteSize(current, sourcePath, targetPath);
    }

    @Override
    public void setProgressStore(FileOperationInfoDao progressStore) {
        this.progressStore = progressStore;
    }

    protected void markCancelled() {
        this.cancelled = true;
    }

    public void clearProgress(String sourcePath, String targetPath) {
        progressStore.deleteBySourceAndTarget(sourcePath, targetPath);
    }

    /**
     * Returns the handle at once on success. It returns null after one five-second pause when the
     * file does not exist, or when every attempt fails. Example: failures 1 to 30 each pause 5 s,
     * and the thirty-first returns without pausing, about 150 s in all.
     */
    protected SmbRandomAccessFile openSmbFile(String path, String mode) {
        SmbRandomAccessFile rstFile = null;
        int attemtTime = 0;

        while (!this.cancelled && rstFile == null) {
            try {
                SmbFile smbFile = SmbUtils.getSmbFile(path);
                if (smbFile.exists()) {
                    rstFile = new SmbRandomAccessFile(smbFile, mode);
                    break;
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (rstFile != null) {
                    try {
                        rstFile.close(); //先关掉原先
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    rstFile = null;
                }
            } finally {
                attemtTime++;
                if (attemtTime > 30) {
                    break;
                }
                if (rstFile == null) {    //避免多尝试一次
                    try {
                        Thread.sleep(5 * 1000);//间隔5s重新获得文件
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.info("FileServiceImpl", "========new connect=========" + rstFile);
            }
        }
        return rstFile;
    }
}
