/*
 * Lets the user browse local directories in a pull-to-refresh list and returns a chosen file to
 * the caller as an activity result. onCreate builds the top bar and the list, then initRootPath
 * fixes the root at "/" and opens a storage directory. Navigation goes through loadPath, which
 * checks the directory, posts a LoadPathTask and runs a ListFilesTask with a scroll position from
 * computeScrollPosition. The files list is shared with the adapter. UI updates are posted as tasks
 * through the inherited handler or runOnUiThread.
 */
package com.fendalor.myclouds.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.helper.FileHelper;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.model.FileSorter;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.FormatUtils;
import com.fendalor.adapter.CommonAdapter;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;

public class FileChooserActivity extends BaseActivity {

	/**
	 * Holds FileInfo entries. The same object is given to the adapter in initListView, so it must
	 * be changed in place, not reassigned.
	 */
	ArrayList files = new ArrayList();
	String currentPath;
	private String rootPath;

	private FileSorter sorter;
	FileHelper fileHelper;

	private FileChooserHolder topBar;

	PullToRefreshListView listView;
	CommonAdapter adapter;
	private String lastPath;
	private View emptyView;
	private View progressView;

	private PullToRefreshBase.OnRefreshListener refreshListener = new FileChooserRefreshListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new FileChooserItemClickListener(this);
	
	private ArrayList scrollStack = new ArrayList();

	private FileInfo getFileItem(int pos) {
		// Out-of-range positions give null: with three files, position 3 or -1 returns null.
		if (pos < 0 || pos > files.size() - 1) {
			return null;
		}
		return (FileInfo) files.get(pos);
	}

	void navigateToTag(View view) {
		Object tag = view.getTag();
		if (tag == null) {
			return;
		}
		// The tag must be a String; an empty one stands for the root.
		String value = (String) tag;
		if (value.isEmpty()) {
			currentPath = rootPath;
		} else {
			currentPath = value;
		}
		reloadCurrentPath();
	}

	final void onFileItemClick(AdapterView parent, View v, int position, long id) {
		FileInfo fileItem = getFileItem(position);
		if (fileItem == null) {
			Log.e("FileChooserActivity", "file does not exist on position:" + position);
			return;
		}
		if (!fileItem.directory) {
			returnFileResult(fileItem);
		} else {
			String path = joinPath(currentPath, fileItem.name);
			loadPath(path);
		}
	}

	private void returnFileResult(FileInfo file) {
		try {
			Intent intent = Intent.parseUri(Uri.fromFile(new File(file.path)).toString(), 0);

			setResult(Activity.RESULT_OK, intent);
			finish();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private void loadFileListing(File path) {
		int scrollPosition = computeScrollPosition(path.getPath());
		runOnUiThread(new ListFilesTask(this, path, scrollPosition));
	}

	private void setPaths(String rootPath, String currentPath) {
		this.rootPath = rootPath;
		this.currentPath = currentPath;
	}

	void updateFileList(ArrayList list, int scrollPosition) {
		// Posts instead of touching views directly, so the change runs on the handler's thread
		// rather than the caller's.
		handler.post(new ApplyFileListTask(this, list, scrollPosition));
	}

	void postPullToRefreshEnabled(boolean enabled) {
		handler.post(new SetChooserPullToRefreshTask(this, enabled));
	}

	private String joinPath(String parentPath, String name) {
		// Avoids a doubled separator at the root: ("/", "a") gives "/a", and ("/sdcard", "a")
		// gives "/sdcard/a".
		return parentPath.equals(File.separator) ? parentPath + name : parentPath + File.separator + name;
	}

	void setEmptyViewVisible(boolean visible) {
		if (emptyView == null)
			emptyView = findViewById(R.id.empty_view);
		emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void loadPath(String path) {
		// A null path, such as the parent of "/", is ignored with nothing reported. So is any path
		// that is missing or not a directory. currentPath is not assigned here.
		if (path == null) {
			return;
		}
		LogUtil.info("FileChooserActivity", " >>> loading file path : " + path);
		File f = new File(path);
		if (f.exists() && f.isDirectory()) {
			postLoadPath(path);
			loadFileListing(f);
		}
	}

	void setProgressViewVisible(boolean visible) {
		// Both status views are looked up on first use and then cached.
		if (progressView == null) {
			progressView = findViewById(R.id.progress_view);
		}
		progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void initRootPath() {
		// The root stays "/" while the start directory is /sdcard, else the first storage path,
		// else "/" if none is reported. This lets back climb above where browsing began.
		String displayPath = "/";
		if (AppUtils.isExternalStorageAvailable()) {
			displayPath = "/sdcard";
		} else {
			String[] paths = AppUtils.getStoragePaths();
			if (paths.length > 0) {
				displayPath = paths[0];
			}
		}
		setPaths("/", displayPath);
		reloadCurrentPath();
	}

	@Override
	public void onBackPressed() {
		if (!navigateToParent())
			finish();
	}

	final void loadDirectory(String directoryName) {
		// Unlike loadPath, this skips the existence check and the LoadPathTask post.
		loadFileListing(new File(directoryName));
	}

	private void initTopBar() {
		View view = findViewById(R.id.top_layout);

		topBar = new FileChooserHolder(this);

		topBar.backView = (TextView) view.findViewById(R.id.back_text);
		topBar.titleView = (TextView) view.findViewById(R.id.title_text);

		topBar.backView.setOnClickListener(new FileChooserClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_chooser);

		fileHelper = new FileHelper(this);
		sorter = new FileSorter();

		initTopBar();
		initListView();
		initRootPath();
	}

	private void postLoadPath(String path) {
		handler.post(new LoadPathTask(this, path));
	}

	// Keeps a stack of parent directories with their scroll positions, so that
	// returning to a parent restores where the list was scrolled to.
	private int computeScrollPosition(String newPath) {
		int scrollPosition = 0;
		// On the first call lastPath is null, so 0 is returned and the path is only recorded.
		if (lastPath != null) {
			// A plain string prefix match means going deeper; it also covers reloading the same
			// path.
			if (newPath.startsWith(lastPath)) {
				int currentPosition = getScrollPosition();
				scrollPosition = currentPosition;
				// Leaving /sdcard at row 12 for /sdcard/DCIM pushes (/sdcard, 12) and returns 0,
				// so the child opens at the top. If the top entry is already lastPath, its
				// position is refreshed and the current row is returned instead.
				if (scrollStack.size() == 0
						|| (!lastPath.equals(((ScrollEntry) scrollStack.get(scrollStack.size() - 1)).path))) {
					scrollStack.add(new ScrollEntry(this, lastPath, currentPosition));
					LogUtil.info("FileChooserActivity","computeScrollPosition: add item: " + lastPath + " " + currentPosition + " stack count:" + scrollStack.size());
					scrollPosition = 0;
				} else {
					((ScrollEntry) scrollStack.get(scrollStack.size() - 1)).position = currentPosition;
					LogUtil.info("FileChooserActivity", "computeScrollPosition: update item: " + lastPath + " " + currentPosition + " stack count:" + scrollStack.size());
				}
			} else {
				// Going up: count the entries that prefix the new path, restore the deepest one's
				// row, then drop it and all entries above it. Going back to /sdcard with stack
				// [(/sdcard, 12)] gives idx 1, returns 12 and empties the stack. With idx 0 the
				// whole stack is cleared and 0 is returned.
				int idx = 0;
				while ((idx < scrollStack.size())
						&& (newPath.startsWith(((ScrollEntry) scrollStack.get(idx)).path))) {
					idx++;
				}
				if (idx > 0) {
					scrollPosition = ((ScrollEntry) scrollStack.get(idx - 1)).position;
				}
				for (int i = scrollStack.size() - 1; i >= idx - 1 && i >= 0; i--)
					scrollStack.remove(i);
			}
		}
		LogUtil.info("FileChooserActivity","computeScrollPosition: result pos: " + newPath + " " + scrollPosition + " stack count:" + scrollStack.size());
		lastPath = newPath;
		return scrollPosition;
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.file_listview);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(refreshListener);

		adapter = new FileChooserListAdapter(this, this, R.layout.file_list_item, files);
		listView.setAdapter(adapter);
	}

	private void reloadCurrentPath() {
		loadPath(currentPath);
	}

	private boolean navigateToParent() {
		boolean handled = false;
		// Returns false at the root so that onBackPressed finishes instead.
		if (!rootPath.equals(currentPath)) {
			String parentPath = new File(currentPath).getParent();
			loadPath(parentPath);
			handled = true;
		}
		return handled;
	}

	final void updateTopBar() {
		String displayPath = "";
		// At the root the back label is hidden. Elsewhere its tag holds the parent path read by
		// navigateToTag, or PathConsts.separator when FormatUtils gives an empty parent.
		if (rootPath.equals(currentPath)) {
			topBar.backView.setVisibility(View.GONE);
			displayPath = getString(R.string.root_dir);
		} else {
			String parentPath = FormatUtils.getParentPath(currentPath);
			topBar.backView.setTag(parentPath.equals("") ? PathConsts.separator
					: parentPath);
			topBar.backView.setVisibility(View.VISIBLE);
			displayPath = FormatUtils.getFileName(currentPath);
		}
		topBar.titleView.setText(displayPath);
	}

	final void sortFiles() {
		// Sorts the shared list in place, then has the adapter redraw on the UI thread.
		Collections.sort(files, sorter.getComparator());
		notifyAdapterChanged();
	}

	private void notifyAdapterChanged() {
		runOnUiThread(new NotifyRefreshTask(this));
	}

	final ListView getListView() {
		return (ListView) listView.getRefreshableView();
	}

	private int getScrollPosition() {
		// The first visible row of the inner ListView is what the scroll stack records.
		return getListView().getFirstVisiblePosition();
	}
}
