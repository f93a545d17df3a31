package com.fendalor.myclouds.activity;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Item indexes must match the order of the four labels built in openLocalPath; url holds the file
 * path.
 */
final class OpenWithTypeChoiceListener implements DialogInterface.OnClickListener {
    final Context context;
    final String url;

    OpenWithTypeChoiceListener(Context context, String url) {
        this.context = context;
        this.url = url;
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
        ActivityNavigator.openLocalFile(context, url, type);
    }
}
