/*
 * Relays results from the file scan service to an SmbFileView on the thread of the Handler it was
 * built with. A start code shows the loading footer. Each batch of scanned files is appended, and
 * a finish code posts an update, but both happen only when the "category" extra matches the view's
 * current category.
 */
package com.fendalor.myclouds.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.List;

class ScanFileReceiver extends ResultReceiver {
    final SmbFileView view;

    public ScanFileReceiver(SmbFileView sfview, Handler handler) {
        super(handler);

        view = sfview;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // 8344: scanned files, 8345: scan finished, 8343: scan started
        if (resultCode == 8344) {
            String category = resultData.getString("category");

            FileCategory viewCategory = view.getCategory();

            if (viewCategory.toString().equals(category)) {
                List files = (List) resultData.getSerializable("list");

                view.addFiles(files);
            }
        } else if (resultCode == 8345) {
            String category = resultData.getString("category");

            FileCategory viewCategory = view.getCategory();

            if (viewCategory.toString().equals(category)) {

                view.postUpdate();
            }

            // This runs whatever the category, so a finished scan of another category still hides
            // the footer.
            view.showLoadingFooter(false);
        } else if (resultCode == 8343) {
            view.showLoadingFooter(true);
        }

    }
}
