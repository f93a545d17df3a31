/*
 * Handles the type-choice dialog that openFile shows for remote files of unrecognised type. The
 * item index maps to a MIME type in the order of the four labels built there; audio or video
 * choices stream the HTTP url through openMediaWithSubtitle with no subtitle.
 */
package com.fendalor.myclouds.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.fendalor.myclouds.transfer.GenericMimeFileOpener;

final class FileTypeChoiceListener implements DialogInterface.OnClickListener {
    final Context context;
    final String url;
    final String path;

    FileTypeChoiceListener(Context context, String url, String path) {
        this.context = context;
        this.url = url;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String type = "*/*";
        switch (which) {
            case 0:
                type = "text/plain";
                break;
            case 1:
                type = "audio/*";
                break;
            case 2:
                type = "video/*";
                break;
            case 3:
                type = "image/*";
                break;
            default:
                break;
        }
        if (type.equals("audio/*") || type.equals("video/*")) {
            ActivityNavigator.openMediaWithSubtitle(context, url, type, null);
            return;
        }
        // Text, image and any other index ignore the chosen type and hand the original path to the
        // generic opener.
        new GenericMimeFileOpener(context).open(path);
    }
}
