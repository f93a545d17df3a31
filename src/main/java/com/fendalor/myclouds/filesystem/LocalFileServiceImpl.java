/*
 * Moves files from an SMB share to local storage with resumable progress, and copies, renames and
 * creates folders on local disk. transferFile reserves a unique local name and hands off to
 * copySmbToLocal, which reads 2 MB chunks through readWithRetry, writes each at the same local
 * offset and records completed bytes in the progress store. copySmbToLocal leaves its outcome in
 * the inherited state field. transferFile reads that field afterwards to decide whether to delete
 * the remote source, delete the partial local file and clear the progress record. Each transfer
 * overwrites state, cancelled and raf.
 */
package com.fendalor.myclouds.filesystem;

import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.callback.ProgressListener;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.model.TransferProgress;
import com.fendalor.myclouds.util.FormatUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Date;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

public class LocalFileServiceImpl extends BaseFileService {

    /**
     * The remote file copySmbToLocal reads; readWithRetry replaces it when it reopens the file.
     */
    private SmbRandomAccessFile raf;

    /**
     * Reads one chunk. On failure it closes the remote file, reopens it through openSmbFile as raf,
     * seeks to currentSize and reads once more. If reopening returns null, or that read fails too,
     * the exception goes to the caller, whose catch sets state to -1.
     */
    private int readWithRetry(SmbRandomAccessFile remoteRaf, String from, byte[] buf, int bufSize, long currentSize) throws IOException {
        int ln = 0;
        try {
            ln = remoteRaf.read(buf, 0, bufSize);
        } catch (Exception e) {
            e.printStackTrace(); //远程文件关掉了，重新读取文件
            if (remoteRaf != null) {
                try {
                    remoteRaf.close(); //关掉原来的文件
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Also stored in the field, so the caller's finally closes the new handle. openSmbFile
            // may block for about 150 s while it retries.
            remoteRaf = raf = openSmbFile(from, "r");

            if (remoteRaf != null) {
                //打开完成,重新开始读取
                try {
                    // A failed seek is only logged, and the read below still runs.
                    remoteRaf.seek(currentSize); //移动到原来指定的位置
                } catch (SmbException se) {
                    se.printStackTrace();
                }
                ln = remoteRaf.read(buf, 0, bufSize); //重新读取
            } else { //没有链接上文件,直接走抛出异常到外层的处理方法中
                // Rethrows the original read error.
                throw e;
            }
        }
        return ln;
    }

    /**
     * 从samba 下载云端文件到本地
     *
     * @param remoteFile       远程文件
     * @param distFile         目标文件地址
     * @param progressListener 执行过程状态回调
     */
    private void copySmbToLocal(SmbFile remoteFile, File distFile, ProgressListener progressListener) throws SmbException {
        // Returns before state is touched, so transferFile still sees the 1 it set and neither
        // deletes the local file nor clears progress.
        if (progressListener.isCancelled()) {
            return;
        }

        // Lets openSmbFile retry during this download. markCancelled in the finally turns retries
        // off again.
        cancelled = false; //未取消
        RandomAccessFile localRaf = null;
        final String from = remoteFile.getPath();
        final String fileName = distFile.getPath();
        long size = remoteFile.length();
        String remoteName = remoteFile.getName();

        raf = null;
        try {
            // A saved record for this source and target pair means an earlier run stopped partway,
            // so the download resumes from it.
            TransferProgress progress = progressStore.queryBySourceAndTarget(from, fileName);

            state = 1;

            long currentSize;
            long startPos;

            if (progress == null) {
                progress = new TransferProgress(0, (int) (size - 1), 0, from, fileName);
                progressStore.save(progress);
                currentSize = 0;
                startPos = 0;
            } else {
                // The resume offset is the record's start plus completed bytes: start 0 with
                // 4,194,304 bytes done gives startPos 4,194,304, and both files seek there.
                // Records saved here start at 0, so currentSize also equals the offset
                // readWithRetry seeks to after a reopen.
                currentSize = progress.getCompleteSize();
                //重新下载 Break-Point
                startPos = progress.getStartPos() + currentSize;
            }

            raf = new SmbRandomAccessFile(remoteFile, "r");
            localRaf = new RandomAccessFile(distFile, "rw");

            raf.seek(startPos);
            localRaf.seek(startPos);

            // 2 MB per read. A short read writes only ln bytes.
            byte[] buf = new byte[1024 * 1024 * 2]; //增加读取量
            int ln = 0;
            // Passing the field rather than a local means the next chunk comes from any handle
            // readWithRetry reopened on the previous call.
            while ((ln = readWithRetry(raf, from, buf, buf.length, currentSize)) != -1) {
                localRaf.write(buf, 0, ln);
                currentSize += ln;
                reportProgress(currentSize, from, fileName);
                progressListener.onProgress(remoteName, currentSize, size);
                // Cancellation is checked only after a chunk is written and recorded, so one more
                // chunk of up to 2 MB can land after the request. State 2 then makes transferFile
                // delete the file and clear progress.
                if (progressListener.isCancelled()) {
                    state = 2;
                    break;
                }
            }

            //下载完成，设定完成状态
            if (state != 2) {
                state = 3;
                // Reports the final count once more when the loop ended without cancellation.
                progressListener.onProgress(remoteName, currentSize, size);
            }

        } catch (Exception e) {
            // Also reached when readWithRetry rethrows after a failed reopen.
            state = -1;
            progressListener.onFailure();
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    // Closes whichever handle is current, including one reopened by readWithRetry.
                    // Close errors are ignored.
                    raf.close();
                }
            } catch (IOException e) {
            }
            try {
                if (localRaf != null) {
                    localRaf.close();
                }
            } catch (IOException e) {
            }
            markCancelled(); //结束后停止重连
        }

    }

    /**
     * 本地文件复制
     *
     * @param size             文件大小
     * @param name             文件名
     * @param inputStream      源输入流
     * @param outputStream     目标输出流
     * @param progressListener 执行过程状态回调
     * @return 是否被打断
     * @throws IOException
     */
    private boolean copyStream(long size, String name, InputStream inputStream, OutputStream outputStream, ProgressListener progressListener) throws IOException {
        int length;
        long current = 0;
        byte[] buffer = new byte[2048 * 1024];
        boolean interrupt = false;
        // Progress is cumulative: a 5 MB file gives onProgress at 2 MB, 4 MB and 5 MB.
        // Cancellation is checked after each chunk and makes the method return true, which leads
        // copyFile to delete the partial copy. Empty input returns false with no progress call.
        while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
            outputStream.write(buffer, 0, length);
            current += length;
            progressListener.onProgress(name, current, size);
            if (progressListener.isCancelled()) {
                interrupt = true;
                break;
            }
        }
        return interrupt;
    }

    /**
     * create Local file automatically rename if file exist
     * if duplicate file exist, name of the file will be appended with a index
     * e.g. abc.mp3 --> abc 1.mp3 or abc 2.mp3
     */
    private File createUniqueFile(String path, String name) {
        // Missing parent directories are created first.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File rstFile = null;
        try {
            String newName = name;
            int i = 1;
            rstFile = new File(FormatUtils.joinPath(path, newName));
            while (rstFile.exists()) {
                // Base name and extension come from the original name each time, so suffixes never
                // pile up. With abc.mp3 and abc 1.mp3 present, the result is abc 2.mp3.
                String baseName = FormatUtils.getBaseName(name);
                String extName = FormatUtils.getExtension(name);
                newName = baseName + " " + i + "." + extName;
                rstFile = new File(FormatUtils.joinPath(path, newName));

                i++;
                // Past 50 names no file is returned, so nothing existing is overwritten.
                if (i > 50) {
                    return null;
                }
            }
            // Creating the empty file now reserves the name. On IOException the File is still
            // returned without having been created.
            rstFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rstFile;
    }

    /**
     * 在本地创建文件夹
     * 同名文件夹自动重命名
     *
     * @param parentPath 父文件夹地址
     * @param folderName 文件夹名称
     * @return 创建的文件夹名称, 失败返回null
     */
    @Override
    public String createFolder(String parentPath, String folderName) {
        LogUtil.verbose("LocalFileServiceImpl", "Create Folder >>> " + folderName);
        String name = folderName;
        String path = FormatUtils.joinPath(parentPath, name);
        File file = new File(path);
        int i = 1;

        // Tries folderName, then folderName 1, folderName 2 and so on. i reaches 51 once
        // folderName 50 is built, and the loop stops there even if that name exists.
        while (file.exists()) {
            name = folderName + " " + i;
            path = FormatUtils.joinPath(parentPath, name);
            file = new File(path);
            i++;

            if (i > 50) {
                break;
            }
        }

        // mkdir makes only the last level, so a missing parent gives null. Success returns just
        // the folder name, not its full path.
        if (!file.exists() && file.mkdir()) {
            return file.getName();
        }
        return null;
    }


    /**
     * 针对本地同时操作文件
     *
     * @param srcPath          源文件路径
     * @param distPath         目标地址
     * @param progressListener 执行过程状态回调
     */
    @Override
    public void copyFile(String srcPath, String distPath, ProgressListener progressListener) {
        InputStream bis = null;
        OutputStream bos = null;
        File dstFile = null;
        try {
            File srcFile = new File(srcPath);
            // Only existing regular files are copied. Otherwise it only logs, calls neither
            // onFileStart nor onFailure, and onDismiss still runs.
            if (srcFile.exists() && !srcFile.isDirectory()) {
                progressListener.onFileStart();

                // If createUniqueFile returns null, the FileOutputStream constructor throws and
                // the catch reports failure.
                dstFile = createUniqueFile(distPath, srcFile.getName());
                bis = new BufferedInputStream(new FileInputStream(srcFile));
                bos = new BufferedOutputStream(new FileOutputStream(dstFile));

                boolean interrupt = copyStream(srcFile.length(), srcFile.getName(), bis, bos, progressListener);
                //如果文件复制过程中被打断了, 那么删除已经产生的文件
                if (interrupt) {
                    if (dstFile != null && dstFile.exists()) {
                        dstFile.delete();
                    }
                }
            } else {
                LogUtil.verbose("LocalFileServiceImpl", "copyFile: file not exist or is directory, " + srcPath);
            }
        } catch (Exception e) {
            progressListener.onFailure();
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                }
            }
            // Runs on every path: success, skip, cancellation or failure.
            progressListener.onDismiss();
        }
    }

    /**
     * 从云端转移文件到本地
     */
    @Override
    public void transferFile(boolean removeSource, String fromPath/*源文件路径*/, String distPath/*目标路径*/, ProgressListener progressListener) {
        File distFile = null;
        SmbFile remoteFile = null;
        String distFileName = "";

        // Reset before the try. If the remote file is missing or a step before copySmbToLocal
        // throws, state stays 1 and the finally neither deletes nor clears anything.
        state = 1;

        try {
            remoteFile = SmbUtils.getSmbFile(fromPath);
            if (remoteFile.exists() && !remoteFile.isDirectory()) {

                progressListener.onFileStart();

                // If createUniqueFile returns null, getPath throws and the outer catch reports
                // failure.
                distFile = createUniqueFile(distPath, remoteFile.getName());
                // Keys the progress record. It stays empty when this line is not reached.
                distFileName = distFile.getPath();
                copySmbToLocal(remoteFile, distFile, progressListener); //运行

                try {
                    //如果是移动操作,且文件转移完成删除源文件
                    if (state == 3
                            && removeSource
                            && remoteFile != null
                            && remoteFile.exists()) {
                        progressListener.onItem(FileInfo.fromSmbWithTime(remoteFile, new Date().getTime()));
                        remoteFile.delete();
                    }
                } catch (Exception e) {

                }
            } else {
                LogUtil.verbose("LocalFileServiceImpl", "transferFile: file not exist or is directory, " + fromPath);
            }
        } catch (Exception e) {
            progressListener.onFailure();
            e.printStackTrace();
        } finally {
            // A cancelled or failed download leaves no partial local file.
            if ((state == 2 || state == -1)
                    && distFile != null
                    && distFile.exists()) {
                distFile.delete();
            }
            // Removes the stored progress record for this pair once the transfer has ended.
            if (state == 2
                    || state == 3
                    || state == -1) {
                clearProgress(fromPath, distFileName);
            }
            progressListener.onDismiss();
        }
    }

    /**
     * 重命名操作
     */
    @Override
    public boolean renameFile(String fromPath, String distPath) {
        File oldFile = new File(fromPath);
        File newFile = new File(distPath);
        // File.renameTo reports failure by returning false rather than throwing.
        return oldFile.renameTo(newFile);
    }


}
