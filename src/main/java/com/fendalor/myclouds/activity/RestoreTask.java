/*
 * Restore run: it checks that the local camera directory exists, downloads each entry's path into
 * it until stopped is set, reports the transferred count, and asks the media scanner to rescan
 * external storage. Any exception gives a failure toast.
 */
package com.fendalor.myclouds.activity;

import android.os.Environment;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.model.BackupPhoneInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class RestoreTask implements Runnable {
	final PhotoAlbumActivity activity;
	final ArrayList items;

	RestoreTask(PhotoAlbumActivity photoAlbumActivity, ArrayList itemList) {
		super();
		activity = photoAlbumActivity;
		items = itemList;
	}

	public void run() {
		try {
			String targetDir = (new StringBuilder())
					.append(activity.getCameraDir())
					.append("/")
					.toString();
			// A missing directory ends the run before any download; finally still calls
			// dismissTransferDialog.
			if(!(new File(targetDir)).exists()) {
				activity.showToast(activity.getString(R.string.photo_album_no_find));
				return;
			}
			Iterator iterator = items.iterator();
			// The stop check comes after the next entry is taken, so a stop leaves that entry and
			// the rest undownloaded.
			do {
				if (!iterator.hasNext()) {
					break;
				}

				// The cast requires every item in the list to be a BackupPhoneInfo.
				BackupPhoneInfo entry = (BackupPhoneInfo) iterator.next();
				if (activity.stopped) {
					break;
				}
				activity.downloadFile(targetDir, entry.path);
			} while (true);

			// Reports the count of files transferred, even after a stop.
			activity.showToast(activity.getString(R.string.photo_album_restore_success, Integer.valueOf(activity.transferred)));
			// The rescan covers the whole external storage root, not only the restored files.
			activity.notifyMediaScanner(Environment.getExternalStorageDirectory().getAbsolutePath());
		} catch (Exception exception) {
			exception.printStackTrace();
			activity.showToastResource(R.string.photo_album_restore_fail);
		} finally {
			activity.dismissTransferDialog();
		}
	}
}
