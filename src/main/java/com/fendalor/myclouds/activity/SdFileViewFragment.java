/*
 * Browses local device storage as a FileBaseView. initItems picks a root, sets the paths and
 * reloads; showPath and loadPath then feed loadDirectory, whose tasks are submitted to
 * MainActivity.instance. Changes reported through onPathChanged trigger a media rescan:
 * MediaScanTask runs on API 19 and later, and a system broadcast is sent on older versions.
 * listImages and listAudio build ordered viewer lists from the files currently loaded.
 */
package com.fendalor.myclouds.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.MimeTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Local storage browser. Each load either scans the directory or reads from the database, as
 * isRootCategory decides.
 */
public class SdFileViewFragment extends FileBaseView {
	/**
	 * Label from AppUtils.getStorageLabel, assigned in initItems and returned by deviceKey; it is
	 * null until initItems runs.
	 */
	private String storageLabel;

	public SdFileViewFragment() {
	}

	/**
	 * The File argument is used only on the scanning branch; the database branch ignores it.
	 */
	private void loadDirectory(File file) {
		if (isRootCategory())
			scanDirectory(file);
		else
			loadFromDatabase();

	}

	private void scanDirectory(File file) {
		// The scroll position for this path is computed before submission and travels with the
		// task.
		int pos = computeScrollPosition(file.getPath());
		MainActivity.instance.submit(new SdFileScanTask(this, file, pos));
	}

	/**
	 * Null paths are ignored; on API 19 and later the rescan goes to MediaScanTask on
	 * MainActivity.instance's executor.
	 */
	private void scanMedia(String path) {
		if (path != null)
			if (android.os.Build.VERSION.SDK_INT >= 19) {
				MainActivity.instance.execute(new MediaScanTask(this, path));
			} else {
				// Older systems are asked to rescan through a media broadcast
				Intent intent;
				// A directory gets a MEDIA_MOUNTED broadcast to the media provider's receiver for
				// the whole external storage root, and a single file gets a scan request for that
				// file only.
				if (new File(path).isDirectory()) {
					intent = new Intent("android.intent.action.MEDIA_MOUNTED");
					intent.setClassName("com.android.providers.media",
							"com.android.providers.media.MediaScannerReceiver");

					intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
					LogUtil.verbose("SDFileView", (new StringBuilder()).append(
						"directory changed, send broadcast:").append(intent
						.toString()).toString());
				} else {
					intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
					intent.setData(Uri.fromFile(new File(path)));
					LogUtil.verbose("SDFileView", (new StringBuilder()).append(
						"file changed, send broadcast:").append(intent.toString())
							.toString());
				}
				activity.sendBroadcast(intent);
			}
	}

	private void loadFromDatabase() {
		MainActivity.instance.submit(new DbFileLoadTask(this));
	}

	@Override
	public void refresh() {
		// The bottom menu is refreshed before the list is cleared and reloaded.
		refreshBottomMenu();
		// postClearAndRefresh ignores its argument.
		postClearAndRefresh(MainActivity.appState.serialNumber);
	}

	@Override
	public void onPathChanged(String path) {
		scanMedia(path);
	}

	@Override
	public void loadPath(String path) {
		loadDirectory(new File(path));
	}

	@Override
	public void showPath(String path) {
		// Null, missing or non-directory paths are ignored. postReload is called before the
		// load starts.
		if (path != null) {
			LogUtil.info("SDFileView", (new StringBuilder()).append(
				" >>> loading file path : ").append(path).toString());
			File tmpfile = new File(path);
			if (tmpfile.exists() && tmpfile.isDirectory()) {
				postReload(path);
				loadDirectory(tmpfile);
			}
		}
	}

	@Override
	public ArrayList listImages(String path) {
		// The chosen path goes first as a file Uri, then every other loaded file whose MIME type
		// starts with "image" in getFiles order, so the chosen file is never listed twice.
		// Example: choosing b.jpg among [a.jpg, b.jpg, c.mp3] gives [b.jpg, a.jpg].
		ArrayList paths = new ArrayList();
		paths.add(Uri.fromFile(new File(path)).toString());
		FileInfo fi;
		for (Iterator iterator = getFiles().iterator(); iterator.hasNext(); ) {
			fi = (FileInfo) iterator.next();
			String mimeType = MimeTypes.getMimeType(fi.path);
			// Files with no known MIME type are left out.
			if (mimeType != null && mimeType.startsWith("image") && !path.equals(fi.path))
				paths.add(Uri.fromFile(new File(fi.path)).toString());
		}
		return paths;
	}

	@Override
	public ArrayList listAudio(String path) {
		// Same ordering rule as listImages, for audio types.
		ArrayList paths = new ArrayList();
		paths.add(Uri.fromFile(new File(path)).toString());
		FileInfo fi;
		for (Iterator iterator = getFiles().iterator(); iterator.hasNext(); ) {
			fi = (FileInfo) iterator.next();
			String mimeType = MimeTypes.getMimeType(fi.path);
			if (mimeType != null && mimeType.startsWith("audio") && !path.equals(fi.path))
				paths.add(Uri.fromFile(new File(fi.path)).toString());
		}
		return paths;
	}

	@Override
	public FileInfo getFileInfo(String s) {
		// Returns null for every input.
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initItems() {
		String root;
		// With external storage available the root is the fixed /sdcard; otherwise it is the first
		// entry of getStoragePaths, or "/" when that array is empty.
		if (AppUtils.isExternalStorageAvailable())
			root = "/sdcard";
		else {
			root = "/";
			String arr[] = AppUtils.getStoragePaths();
			if (arr.length > 0)
				root = arr[0];
		}

		postTopBarEnabled(true);
		refreshCategoryTitle();
		setPaths("/", root);
		// The label is assigned before reloadCurrentPath, so it is in place for the load that
		// follows.
		storageLabel = AppUtils.getStorageLabel(activity);
		reloadCurrentPath();
	}

	@Override
	public String deviceKey() {
		return storageLabel;
	}

	@Override
	public String defaultTitle() {
		return activity.getString(R.string.tab_my_device);
	}
}
