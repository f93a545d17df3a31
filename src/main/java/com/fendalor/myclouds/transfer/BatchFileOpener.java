package com.fendalor.myclouds.transfer;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.TextView;

import com.fendalor.myclouds.activity.MainActivity;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.ui.CircleProgressBar;
import com.fendalor.myclouds.util.DownloadListener;
import com.fendalor.myclouds.util.FileTransfer;
import com.fendalor.myclouds.util.MimeTypes;
import com.fendalor.myclouds.util.StorageDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class BatchFileOpener {

    Context context;
    AlertDialog progressDialog;
    CircleProgressBar progressBar;
    TextView fileNameView;
    /**
     * URIs gathered for sharing; BatchPrepareTask or collectBatch fills the list, and openIfReady
     * reads it.
     */
    ArrayList uris;
    /**
     * Holds the MIME type for the share intent.
     */
    String mimeType;
    /**
     * Created in the constructor, so dialog, title and progress runnables are posted to the
     * constructing thread's Looper.
     */
    protected Handler handler;
    /**
     * Set by the dialog's cancel listeners and checked per item by BatchPrepareTask, during
     * downloads by BatchListener, and before sharing by openIfReady.
     */
    protected boolean cancelled = false;

    private boolean fetchFirst;
    private ArrayList items;

    public BatchFileOpener(Context context, boolean prepare,
                           ArrayList items) {
        handler = new Handler();
        this.context = context;
        this.uris = new ArrayList();
        this.fetchFirst = prepare;
        this.items = items;
    }

    /**
     * Returns a file URI for the local copy of f, downloading it first if no file with that name
     * exists yet. It returns null when the name would leave the file directory or when the
     * download throws.
     */
    Uri getFileUri(FileInfo f) {
        Uri result = null;
        File localFile = null;
        try {
            final File dir = StorageDirs.getFileDir(context);
            final File file = new File(dir.getPath() + File.separator + f.name);
            // Canonical-path check: a name such as "../x" resolves outside dir and is refused.
            if (!file.getCanonicalPath().startsWith(
                    dir.getCanonicalPath() + File.separator)) {
                return null;
            }
            localFile = file;
            // A file already present under that name is reused as it is, with no download.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
                FileTransfer.downloadFromSmb(f.path, file, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed download gives no URI and leaves no file to be reused later.
            if (localFile != null) {
                localFile.delete();
                localFile = null;
            }
        }
        if (localFile != null) {
            result = Uri.fromFile(localFile);
        }
        return result;
    }

    private void shareSingle(Uri result, String mime) {
        SendSingleRunnable run = new SendSingleRunnable(this, mime, result);
        ((MainActivity) context).runOnUiThread(run);
    }

    /**
     * Called from the worker thread, so the view change is posted to handler.
     */
    void postStatus(String fileName) {
        handler.post(new SetTitleRunnable(this, fileName));
    }

    private void prepareBatch(final ArrayList files) {
        showProgressDialog();
        BatchPrepareTask task = new BatchPrepareTask(this, files);
        Thread t = new Thread(task);
        t.start();
    }

    private void shareMultiple(final ArrayList result, String groupMime) {
        SendMultipleRunnable run = new SendMultipleRunnable(this, groupMime, result);
        ((MainActivity) context).runOnUiThread(run);
    }

    private final DownloadListener listener = new BatchListener(this);

    private void showProgressDialog() {
        handler.post(new ShowBatchDialogTask(this));
    }

    void dismissProgressDialog() {
        handler.post(new DismissBatchDialogTask(this));
    }

    /**
     * Exactly one URI is sent with ACTION_SEND; any other count, including zero, goes to
     * ACTION_SEND_MULTIPLE.
     */
    final void openIfReady() {
        if (!cancelled) {
            if (uris.size() == 1) {
                shareSingle((Uri) uris.get(0), mimeType);
            } else {
                shareMultiple(uris, mimeType);
            }
        }
    }

    void postProgress(int percent) {
        handler.post(new SetProgressRunnable(this, percent));
    }

    /**
     * In the non-preparing path, each non-directory entry's own path becomes a file URI and
     * nothing is downloaded. If only directories are given, mimes stays empty and nothing is
     * shared.
     */
    private void collectBatch(ArrayList files) {
        final HashSet mimes = new HashSet();
        for (FileInfo f : (ArrayList<FileInfo>) files) {
            if (f.directory) {
                continue;
            }
            mimes.add(MimeTypes.getMimeType(f.path));
            uris.add(Uri.fromFile(new File(f.path)));
        }
        if (!mimes.isEmpty()) {
            if (mimes.size() == 1) {
                mimeType = (String) new ArrayList(mimes).get(0);
            } else {
                mimeType = "*/*";
            }
            openIfReady();
        }
    }

    public void open() {
        if (fetchFirst) {
            prepareBatch(items);
        } else {
            collectBatch(items);
        }
    }
}
