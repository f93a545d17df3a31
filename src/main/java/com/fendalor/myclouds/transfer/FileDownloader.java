/*
 * startDownload returns the destination right away while a DownloadTask runs downloadFile.
 * downloadFile refuses destinations that resolve outside the download directory, skips files
 * already on disk at the expected size or larger, and otherwise streams the file through
 * FileTransfer with the listener.
 */
package com.fendalor.myclouds.transfer;

import android.content.Context;

import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.util.DownloadListener;
import com.fendalor.myclouds.util.FileTransfer;
import com.fendalor.myclouds.util.StorageDirs;

import java.io.File;
import java.io.IOException;

/**
 * Each download runs on its own thread. downloadFile and startDownload, for the path it returns,
 * both take the destination from destinationPath.
 */
public class FileDownloader {

    private DownloadListener listener = new NoopDownloadListener(this);
    private Context context;

    public FileDownloader(Context context) {
        this.context = context;
    }

    final void downloadFile(FileInfo fileInfo) {
        try {
            File destFile = new File(destinationPath(fileInfo));
            // A name such as "../x" resolves above the download directory and is refused here. The
            // IOException is caught below and only printed.
            if (!isWithin(StorageDirs.getFileDir(context), destFile)) {
                throw new IOException("Destination outside download directory: " + fileInfo.name);
            }
            // Downloads when the file is missing or shorter than expected. With size 1000, a file
            // holding 400 bytes is fetched again, while one holding 1000 or more is skipped.
            if (!destFile.exists() || fileInfo.size > destFile.length()) {
                destFile.getParentFile().mkdirs();
                destFile.createNewFile();
                FileTransfer.downloadFromSmb(fileInfo.path, destFile, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isWithin(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling such as "/files2/a" from passing for the base
        // "/files".
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Where the file is downloaded to: its name in the download directory.
     */
    private String destinationPath(FileInfo fileInfo) {
        return StorageDirs.getFileDir(context).getPath() + File.separator + fileInfo.name;
    }

    /*
     * 开始下载
     */
    public String startDownload(FileInfo fileInfo) {
        // The path is returned before the thread finishes, so the file may still be absent or
        // partial when the caller receives it.
        String filePath = destinationPath(fileInfo);
        new Thread(new DownloadTask(FileDownloader.this, fileInfo)).start();
        return filePath;
    }

}
