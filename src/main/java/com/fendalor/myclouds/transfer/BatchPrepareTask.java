/*
 * Worker loop for a preparing batch. For each non-directory item it shows the name, records the
 * MIME type and fetches the file through getFileUri, keeping only non-null URIs. It then dismisses
 * the dialog and shares if any type was recorded.
 */
package com.fendalor.myclouds.transfer;

import android.net.Uri;

import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.util.MimeTypes;

import java.util.ArrayList;
import java.util.HashSet;

class BatchPrepareTask implements Runnable {

    final BatchFileOpener batch;
    final ArrayList items;

    BatchPrepareTask(BatchFileOpener batch,
                     ArrayList items) {
        this.batch = batch;
        this.items = items;
    }

    @Override
    public void run() {
        final HashSet mimes = new HashSet();
        for (FileInfo f : (ArrayList<FileInfo>) items) {
            // Checked before each item, so a cancel stops the loop before the next file begins.
            if (batch.cancelled) {
                break;
            }
            if (f.directory) {
                continue;
            }
            batch.postStatus(f.name);
            // Recorded before the download, so a file whose URI comes back null still counts
            // toward the shared type.
            mimes.add(MimeTypes.getMimeType(f.path));
            final Uri u = batch.getFileUri(f);
            if (u != null) {
                batch.uris.add(u);
            }
        }
        batch.dismissProgressDialog();
        if (!mimes.isEmpty()) {
            if (mimes.size() == 1) {
                batch.mimeType = (String) new ArrayList(mimes).get(0);
            } else {
                batch.mimeType = "*/*";
            }
            batch.openIfReady();
        }
    }
}
