/*
 * Reads one directory's children and keeps those that pass both FileFilter checks and convert to a
 * FileInfo. It passes the resulting list to the activity's updateFileList.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.util.FileFilter;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists one directory on whatever thread runs it and hands the result back with scrollPosition
 * unchanged.
 */
class ListFilesTask implements Runnable {
	final File directory;
	final int scrollPosition;
	final FileChooserActivity activity;

	ListFilesTask(FileChooserActivity fca, File dir, int position) {
		activity = fca;
		directory = dir;
		scrollPosition = position;
	}

	@Override
	public void run() {
		ArrayList<FileInfo> res = new ArrayList<FileInfo>();
		try {
			File[] fs = directory.listFiles();
			// listFiles returns null for a non-directory or an I/O error; that case and an empty
			// directory both leave res empty.
			if (fs != null && fs.length > 0) {
				int size = fs.length;
				LogUtil.info("FileChooserActivity", " >>> child file size : " + size);
				for (int i = 0; i < size; i++) {
					File fi = fs[i];
					String fname = fi.getAbsolutePath();
					if (FileFilter.isNotSecureDir(fname)
							&& FileFilter.isScannablePath(fname)) {
						// Entries that fromFile cannot convert come back null and are skipped.
						FileInfo tempFile = FileInfo.fromFile(fi, null);
						if (tempFile != null) {
							res.add(tempFile);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.error("FileChooserActivity", ex.getMessage());
		} finally {
			// Running in finally means updateFileList is reached on success, on an empty directory
			// and after an exception.
			activity.updateFileList(res, scrollPosition);
		}
	}
}
