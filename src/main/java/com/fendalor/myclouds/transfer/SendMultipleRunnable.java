package com.fendalor.myclouds.transfer;

import android.content.Intent;

import com.wltx.mycloudclient.R;

import java.util.ArrayList;

/**
 * Builds an ACTION_SEND_MULTIPLE intent that carries the batch's URIs as its stream list together
 * with the common MIME type. It starts the intent through a chooser titled with the share label
 * and is run on the UI thread.
 */
class SendMultipleRunnable implements Runnable {

    final BatchFileOpener batch;
    final String mimeType;
    final ArrayList uris;

    SendMultipleRunnable(BatchFileOpener batch, String mimeType,
                         ArrayList uris) {
        this.batch = batch;
        this.mimeType = mimeType;
        this.uris = uris;
    }

    @Override
    public void run() {
        final Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.setType(mimeType);
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        batch.context.startActivity(Intent.createChooser(share,
                batch.context.getText(R.string.operation_share)));
    }
}
