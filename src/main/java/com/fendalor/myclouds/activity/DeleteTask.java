/*
 * Deletes one saved backup task by id and reloads the saved list. On failure it logs and shows a
 * toast, and the progress indicator is dismissed either way.
 */
package com.fendalor.myclouds.activity;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;

class DeleteTask implements Runnable {
	final PhotoAlbumActivity activity;
	final int taskId;

	DeleteTask(PhotoAlbumActivity photoAlbumActivity, int taskId) {
		super();
		activity = photoAlbumActivity;
		this.taskId = taskId;
	}

	public void run() {
		try {
			activity.taskDb.deleteById(taskId);
			activity.loadSavedTasks();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("PhotoAlbumActivity", e.getMessage());
			activity.showToastResource(R.string.delete_fail);
		} finally {
			activity.dismissProgress();
		}
	}
}
