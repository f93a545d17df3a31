/*
 * Asks the user to confirm restoring a list of backed-up files and shows the file count in the
 * message; an empty list gets a toast instead of a dialog.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.util.AppUtils;

import java.util.ArrayList;

class RestoreConfirmRunnable implements Runnable {
    final PhotoAlbumActivity activity;
    final ArrayList items;

    RestoreConfirmRunnable(PhotoAlbumActivity photoAlbumActivity,
                           ArrayList itemList) {
        super();
        activity = photoAlbumActivity;
        items = itemList;
    }

    public void run() {
        int count = items.size();
        // An empty list ends here with a toast and no dialog, including the empty list
        // LoadFilesTask passes after a failed query.
        if (count == 0) {
            AppUtils.showToast(activity, R.string.photo_album_unfind_photo);
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                    activity);
            builder.setTitle(R.string.message);
            builder.setMessage(activity.getString(
                    R.string.photo_album_restore_confirm_message,
                    Integer.valueOf(count)));
            builder.setPositiveButton(R.string.confirm,
                    new RestoreConfirmListener(this));
            builder.setNegativeButton(R.string.cancel,
                    new RestoreCancelListener(this));
            // Creating and showing the dialog needs the UI thread, so this runnable must run
            // there.
            builder.create().show();
        }
    }
}
