package com.fendalor.myclouds.filesystem;

import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.callback.ProgressListener;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.model.TransferProgress;
import com.fendalor.myclouds.util.FormatUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.Date;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

public class SmbFileServiceImpl extends BaseFileService {

    // Copies an SMB file into another SMB file, resuming from saved progress when there is one
    private void copySmbFile(final SmbFile sourceFile, SmbFile targetFile, ProgressListener listener)
            throws SmbException {
        // A cancel before starting returns with state unchanged, so no file is opened and no
        // progress is saved.
        if (listener.isCancelled()) {
            return;
        }

        SmbRandomAccessFile randomAccessSourceFile = null;
        SmbRandomAccessFile randomAccessTargetFile = null;

        final String sourcePath = sourceFile.getPath();
        final String targetPath = targetFile.getPath();

        final long fileTotalSize = sourceFile.length();
        final String fileName = sourceFile.getName();

        // Every exception inside the try ends as state -1 rather than a throw, so callers must
        // read state to learn the outcome.
        try {

            // Chunk Progress
            TransferProgress tProgress = this.progressStore.queryBySourceAndTarget(sourcePath, targetPath);

            long totalBytesWritten = 0;
            long startPosition = 0;

            // state: 1 = running, 2 = stopped, 3 = done, -1 = failed
            state = 1;

            if (tProgress == null) {
                // new progress
                int endPosition = (int) (fileTotalSize - 1);
                tProgress = new TransferProgress(startPosition, endPosition, totalBytesWritten, sourcePath, targetPath);
                // Save the progress to persistable storage
                this.progressStore.save(tProgress);

            } else {
                // recovery
                totalBytesWritten = tProgress.getCompleteSize();
                startPosition = totalBytesWritten + tProgress.getStartPos();
            }

            randomAccessSourceFile = new SmbRandomAccessFile(sourceFile, "r");
            randomAccessTargetFile = new SmbRandomAccessFile(targetFile, "rw");

            // Both files seek to the same offset so a resumed run writes each byte back to the
            // position it came from.
            randomAccessSourceFile.seek(startPosition);
            randomAccessTargetFile.seek(startPosition);

            // Chunks are 128 KiB (131072 bytes); cancellation is checked only after each chunk, so
            // up to one chunk is written after a cancel request.
            byte[] b = new byte[131072];
            int n;
            while ((n = randomAccessSourceFile.read(b, 0, b.length)) != -1) {
                randomAccessTargetFile.write(b, 0, n);
                totalBytesWritten += n;

                reportProgress(totalBytesWritten, sourcePath, targetPath);
                listener.onProgress(fileName, totalBytesWritten, fileTotalSize);
                if (listener.isCancelled()) {
                    state = 2;
                    break;
                }
            }

            // The final onProgress repeats the last totals so listeners see completion even when
            // the loop body never ran, as with an empty source.
            if (state != 2) {
                state = 3;
                listener.onProgress(fileName, totalBytesWritten, fileTotalSize);
            }

        } catch (Exception e) {
            e.printStackTrace();
            state = -1;
            listener.onFailure();
        } finally {
            // Each handle is closed in its own try so a failed close of the source still lets the
            // target close.
            if (randomAccessSourceFile != null) {
                try {
                    randomAccessSourceFile.close();
                } catch (IOException e) {
                }
            }
            if (randomAccessTargetFile != null) {
                try {
                    randomAccessTargetFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The share file uploadLocalFile writes; writeChunk replaces it when it reopens the file.
     */
    private SmbRandomAccessFile randomAccessTargetFile;

    /**
     * Writes one chunk; on failure it closes the handle, reopens the target with openSmbFile as
     * randomAccessTargetFile, seeks to totalWritten and writes the same chunk once more. If
     * reopening gives null, or that write fails too, the exception goes to the caller.
     */
    private void writeChunk(SmbRandomAccessFile file, final String targetPath, byte[] data, int length, long totalWritten)
            throws IOException {
        try {
            file.write(data, 0, length);
        } catch (Exception e) {
            e.printStackTrace();

            if (file != null) {
                try {
                    file.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // recovery
            file = randomAccessTargetFile = openSmbFile(targetPath, "rw");
            if (file == null) {
                throw e; // handled by caller method
            } else {
                try {
                    file.seek(totalWritten);
                } catch (SmbException e1) {
                    e1.printStackTrace();
                }
                file.write(data, 0, length);
            }
        }
    }

    // Uploads a local file into an SMB file, resuming from saved progress when there is one
    private void uploadLocalFile(File sourceFile, SmbFile targetFile, ProgressListener listener) {
        if (listener.isCancelled()) {
            return;
        }

        cancelled = false;

        RandomAccessFile randomAccessSourceFile = null;
        randomAccessTargetFile = null;

        final String sourcePath = sourceFile.getPath();
        final String targetPath = targetFile.getPath();

        final long fileTotalSize = sourceFile.length();
        final String fileName = sourceFile.getName();

        try {

            // Chunk Progress
            TransferProgress tProgress = this.progressStore.queryBySourceAndTarget(sourcePath, targetPath);

            long totalBytesWritten = 0;
            long startPosition = 0;

            // state: 1 = running, 2 = stopped, 3 = done, -1 = failed
            state = 1;

            if (tProgress == null) {
                // new progress
                int endPosition = (int) (fileTotalSize - 1);
                tProgress = new TransferProgress(startPosition, endPosition, totalBytesWritten, sourcePath, targetPath);
                // Save the progress to persistable storage
                this.progressStore.save(tProgress);

            } else {
                // recovery
                totalBytesWritten = tProgress.getCompleteSize();
                startPosition = totalBytesWritten + tProgress.getStartPos();
            }

            randomAccessSourceFile = new RandomAccessFile(sourceFile, "r");
            randomAccessTargetFile = new SmbRandomAccessFile(targetFile, "rw");

            randomAccessSourceFile.seek(startPosition);
            randomAccessTargetFile.seek(startPosition);

            byte[] b = new byte[131072];
            int n;
            while ((n = randomAccessSourceFile.read(b, 0, b.length)) != -1) {
                // reopens the target and retries when the write fails
                writeChunk(randomAccessTargetFile, targetPath, b, n, totalBytesWritten);
                totalBytesWritten += n;

                reportProgress(totalBytesWritten, sourcePath, targetPath);

                listener.onProgress(fileName, totalBytesWritten, fileTotalSize);
                if (listener.isCancelled()) {
                    state = 2;
                    break;
                }
            }

            if (state != 2) {
                state = 3;
                listener.onProgress(fileName, totalBytesWritten, fileTotalSize);
            }

        } catch (Exception e) {
            e.printStackTrace();
            state = -1;
            listener.onFailure();
        } finally {
            if (randomAccessSourceFile != null) {
                try {
                    randomAccessSourceFile.close();
                } catch (IOException e) {
                }
            }
            if (randomAccessTargetFile != null) {
                try {
                    randomAccessTargetFile.close();
                } catch (IOException e) {
                }
            }
            // markCancelled runs on every path, including cancel and failure.
            markCancelled();
        }
    }

    private void doCopyFile(String sourcePath, String newDir, ProgressListener listener) {
        SmbFile copiedFile = null;
        String targetPath = "";
        try {
            SmbFile sourceFile = SmbUtils.getSmbFile(sourcePath);
            if (!sourceFile.exists() || sourceFile.isDirectory()) {
                LogUtil.verbose("SmbFileServiceImpl", "copyFile: file not exist or is directory, " + sourcePath);
                return;
            }

            // onFileStart is called before the target is created, so it runs even when the copy
            // later fails.
            listener.onFileStart();

            copiedFile = createUniqueFile(newDir, sourceFile.getName(), listener);
            targetPath = copiedFile.getPath();
            copySmbFile(sourceFile, copiedFile, listener);

            if (state == 3) {
                FileInfo finfo = FileInfo.fromSmbWithTime(copiedFile, new Date().getTime());
                listener.onItem(finfo);
            }
        } catch (Exception e) {
            listener.onFailure();
            e.printStackTrace();
        } finally {
            try {
                // A stopped or failed copy removes its target.
                if ((state == 2 || state == -1) && copiedFile != null && copiedFile.exists()) {
                    copiedFile.delete();
                }
            } catch (IOException e) {
            }

            if (state == 2 || state == 3 || state == -1) {
                clearProgress(sourcePath, targetPath);
            }

            listener.onDismiss();
        }
    }

    /**
     * Uploads a local file into a folder on the SMB share, optionally deleting the local file afterwards
     */
    private void doTransferFile(boolean deleteSource, String sourcePath, String newDir, ProgressListener listener) {
        SmbFile copiedFile = null;
        String targetPath = "";
        File sourceFile = null;
        try {
            sourceFile = new File(sourcePath);
            if (!sourceFile.exists() || sourceFile.isDirectory()) {
                LogUtil.verbose("SmbFileServiceImpl", "transferFile: file not exist or is directory, " + sourcePath);
                return;
            }

            listener.onFileStart();

            copiedFile = createUniqueFile(newDir, sourceFile.getName(), listener);
            targetPath = copiedFile.getPath();
            uploadLocalFile(sourceFile, copiedFile, listener);

            if (state == 3) {
                FileInfo finfo = FileInfo.fromSmbWithTime(copiedFile, new Date().getTime());
                listener.onItem(finfo);
            }

            // The local file is deleted only after a completed upload.
            if (state == 3 && deleteSource && sourceFile != null && sourceFile.exists()) {
                sourceFile.delete();
            }
        } catch (Exception e) {
            listener.onFailure();
            e.printStackTrace();
        } finally {
            try {
                // A stopped or failed upload removes its target, and the local source is never
                // deleted.
                if ((state == 2 || state == -1) && copiedFile != null && copiedFile.exists()) {
                    copiedFile.delete();
                }
            } catch (SmbException e) {
                e.printStackTrace();
            }

            if (state == 2 || state == 3 || state == -1) {
                clearProgress(sourcePath, targetPath);
            }

            listener.onDismiss();
        }
    }

    /**
     * Creates the folder when missing and reports it through onItem, then picks the first free
     * name. For "a.txt" with "a.txt" and "a 1.txt" taken, the result is "a 2.txt".
     */
    private SmbFile createUniqueFile(String dir, String fileName, ProgressListener listener)
            throws MalformedURLException, SmbException {
        SmbFile targetDirFile = SmbUtils.getSmbFile(dir);

        if (!targetDirFile.exists()) {
            targetDirFile.mkdirs();
            // notify new folder created
            FileInfo finfo = FileInfo.fromSmbWithTime(targetDirFile, new Date().getTime());
            listener.onItem(finfo);
        }

        SmbFile copiedFile = SmbUtils.getSmbFile(FormatUtils.joinPath(dir, fileName));
        int index = 1;
        while (copiedFile.exists()) {
            String baseName = FormatUtils.getBaseName(fileName);
            copiedFile = SmbUtils.getSmbFile(
                    FormatUtils.joinPath(dir, baseName + " " + index + "." + FormatUtils.getExtension(fileName)));
            index++;
        }

        // Creating the empty file reserves the chosen name before any data is written.
        copiedFile.createNewFile();
        return copiedFile;
    }

    @Override
    public String createFolder(String dir, String folderName) {
        LogUtil.verbose("SmbFileServiceImpl", "Create Folder >>> " + folderName);
        try {
            SmbFile folderSmb = SmbUtils.getSmbFile(FormatUtils.joinPath(dir, folderName));
            // Tries "name", then "name 1" up to "name 50"; if all of them exist, nothing is
            // created and null is returned.
            int order = 1;
            while (folderSmb.exists()) {
                folderSmb = SmbUtils.getSmbFile(FormatUtils.joinPath(dir, folderName + " " + order++));
                if (order > 50) {
                    break;
                }
            }

            if (!folderSmb.exists()) {
                folderSmb.mkdir();
                return folderSmb.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.verbose("SmbFileServiceImpl", "Create Folder Error >>> " + e.getMessage());
        }
        return null;
    }

    @Override
    public void copyFile(String sourcePath, String newDir, ProgressListener listener) {
        // Resetting the shared state first means an early return in doCopyFile leaves it at 1, so
        // its finally neither deletes a file nor calls clearProgress because of a stale 2, 3 or
        // -1 from an earlier transfer.
        state = 1;
        doCopyFile(sourcePath, newDir, listener);
    }

    @Override
    public void transferFile(boolean deleteSource, String sourcePath, String newDir, ProgressListener listener) {
        // Resetting the shared state first means an early return in doTransferFile leaves it at 1,
        // so its finally neither deletes a file nor calls clearProgress because of a stale 2, 3
        // or -1 from an earlier transfer.
        state = 1;
        doTransferFile(deleteSource, sourcePath, newDir, listener);
    }

    @Override
    public boolean renameFile(String oldFile, String newFile) {
        boolean result = false;
        try {
            SmbFile oldFileRename = SmbUtils.getSmbFile(oldFile);
            SmbFile newFileRename = SmbUtils.getSmbFile(newFile);
            // The result becomes true whenever renameTo does not throw.
            oldFileRename.renameTo(newFileRename);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
