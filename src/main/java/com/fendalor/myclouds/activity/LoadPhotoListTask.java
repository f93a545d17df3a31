package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.model.TimedEntry;

import java.util.ArrayList;

class LoadPhotoListTask implements Runnable {
    final PhotoAlbumActivity activity;

    LoadPhotoListTask(PhotoAlbumActivity photoalbumactivity) {
        super();
        activity = photoalbumactivity;
    }

    public void run() {
        ArrayList<TimedEntry> backuplist = new ArrayList<TimedEntry>();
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
