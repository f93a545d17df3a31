/*
 * Opens a remote file locally and leaves the actual action to subclasses through onFileReady. open
 * maps the URL's file name into the app's file directory and opens an existing file at once.
 * Otherwise it shows a dialog while a worker thread downloads the file, with progress, completion
 * and failure routed back through handler, so dialog changes and onFileReady run on the handler's
 * thread.
 */
package com.fendalor.myclouds.transfer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.fendalor.myclouds.ui.CircleProgressBar;
import com.fendalor.myclouds.util.DownloadListener;
import com.fendalor.myclouds.util.FormatUtils;
import com.fendalor.myclouds.util.StorageDirs;

import java.io.File;
import java.io.IOException;

/**
 * 一般文件浏览任务。如果文件还不在本地，就触发下载
 *
 */
public abstract class FileOpenTask {

    /**
     * A FileOpenHandler bound to the constructing thread's Looper; every dialog, progress and
     * ready callback is posted here.
     */
    Handler handler;

    AlertDialog progressDialog;

    CircleProgressBar progressBar;

    protected Context context;
    String filePath;
    String fileName;
    protected boolean cancelled = false;


    public FileOpenTask(Context context) {
        handler = new FileOpenHandler(this);
        this.context = context;
    }

    private void showDialog() {
        handler.post(new ShowDialogTask(this));
    }

    void updateProgress(int percent) {
        handler.post(new ProgressUpdater(this, percent));

    }

    private void downloadAndOpen(String path, String url, String fileName) {
        showDialog();
        DownloadRunnable run = new DownloadRunnable(this, url, path);
        Thread thread = new Thread(run);
        thread.start();
    }

    final DownloadListener listener = new FileOpenListener(this);

    final void dismissDialog() {
        handler.post(new DismissDialogTask(this));
    }

    /**
     * Returns without doing anything when the derived name would resolve outside the file
     * directory, and filePath is then left unset.
     */
    public void open(final String url) {
        this.fileName = FormatUtils.getFileName(url);
        File fileDir = StorageDirs.getFileDir(context);
        String path = fileDir.getPath() + File.separator + fileName;
        File localFile = new File(path);
        if (!isInsideDir(fileDir, localFile)) {
            return;
        }
        this.filePath = path;
        // Only the name decides reuse, and in this case onFileReady runs directly on the caller's
        // thread.
        if (localFile.exists()) {
            onFileReady(path, this.fileName);
        } else {
            downloadAndOpen(path, url, fileName);
        }
    }

    /**
     * Appending the separator stops a sibling such as "files2" from passing as inside "files"; an
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            return file.getCanonicalPath().startsWith(
                    dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    protected abstract void onFileReady(String filePath, String fileName);

}
