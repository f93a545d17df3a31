/*
 * Loads every saved backup task from the task database and hands the result to showAlbumList,
 * which is reached on every run; errors are only printed.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.model.BackupInfo;

import java.util.ArrayList;

class LoadPhotoListTask implements Runnable {
    final PhotoAlbumActivity activity;

    LoadPhotoListTask(PhotoAlbumActivity photoAlbumActivity) {
        super();
        activity = photoAlbumActivity;
    }

    public void run() {
        ArrayList<BackupInfo> backuplist = new ArrayList<BackupInfo>();
        try {
            // If queryAll throws, showAlbumList still runs with the empty list created above.
            backuplist = activity.taskDb.queryAll();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.showAlbumList(backuplist);
        }
    }
}
