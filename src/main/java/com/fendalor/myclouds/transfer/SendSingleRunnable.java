package com.fendalor.myclouds.transfer;

import android.content.Intent;
import android.net.Uri;

import com.wltx.mycloudclient.R;

/**
 * Builds an ACTION_SEND intent that carries one URI and its MIME type. It starts the intent
 * through a chooser titled with the share label, using the batch's context on the UI thread.
 */
class SendSingleRunnable implements Runnable {

    final BatchFileOpener batch;
    final String mimeType;
    final Uri uri;

    SendSingleRunnable(BatchFileOpener batch, String mimeType, Uri uri) {
        this.batch = batch;
        this.mimeType = mimeType;
        this.uri = uri;
    }

    @Override
    public void run() {
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(mimeType);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        batch.context.startActivity(Intent.createChooser(share,
                batch.context.getText(R.string.operation_share)));
    }
}
