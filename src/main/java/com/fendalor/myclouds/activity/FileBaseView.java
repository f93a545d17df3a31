/*
 * Base fragment for a file list that a subclass fills with local or remote files. onCreateView
 * chooses LocalFileOperations or RemoteFileOperations from remoteMode, so setRemoteMode must run
 * before the view is created, and setPaths must run before anything compares against rootPath.
 * Clicks from the toolbar, bottom menu, item list and operation dialog lead into methods that
 * change the local selection or MainActivity's shared copy/cut selection, call fileOperator, and
 * then redraw the top bar, operation bar and list. List redraws go through notifyFilesChanged,
 * which posts to the UI thread. Subclasses supply the path loading, default title and device key,
 * and computeScrollPosition keeps per-folder scroll offsets in scrollStack.
 */
package com.fendalor.myclouds.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wltx.mycloudclient.R;
import com.fendalor.adapter.CommonAdapter;
import com.fendalor.myclouds.dao.FileInfoDao;
import com.fendalor.myclouds.dao.PathInfoDao;
import com.fendalor.myclouds.helper.FileHelper;
import com.fendalor.myclouds.callback.FileLister;
import com.fendalor.myclouds.callback.OperationListener;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.operation.FileOperations;
import com.fendalor.myclouds.operation.RemoteFileOperations;
import com.fendalor.myclouds.operation.LocalFileOperations;
import com.fendalor.myclouds.model.FileSorter;
import com.fendalor.myclouds.model.SortKey;
import com.fendalor.myclouds.transfer.BatchFileOpener;
import com.fendalor.myclouds.ui.TextInputDialog;
import com.fendalor.myclouds.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class FileBaseView extends BaseFragment implements FileLister,
		OperationListener {

	/**
	 * Parallel to operationLabels. Index i of both arrays names the same action, and
	 * runOperation's cases 0 to 4 (rename, copy, cut, share, delete) follow this order.
	 */
	static int[] operationIcons = new int[] {
			R.drawable.icon_operation_rename, R.drawable.icon_operation_copy,
			R.drawable.icon_operation_cut, R.drawable.icon_operation_share,
			R.drawable.icon_operation_delete };

	/**
	 * Must keep the same length and order as operationIcons, because createOperationAdapter loops
	 * over operationIcons.length and indexes this array with the same i.
	 */
	static int[] operationLabels = new int[] { R.string.operation_rename,
			R.string.operation_copy, R.string.operation_move,
			R.string.operation_share, R.string.operation_delete };

	private View bottomLayout;
	private ButtonHolder operationViews;
	private View rootView;

	private FileSorter sortHelper;
	private View progressView;
	private BottomMenuHolder bottomMenuViews;

	private View emptyView;
	Dialog historyDialog;
	private boolean remoteMode;
	TopBarHolder topBarViews;
	View topLayout;

	private View operationLayout;
	PullToRefreshListView listView;

	AlertDialog operationDialog;

	CommonAdapter fileAdapter;
	FileHelper iconHelper;
	AlertDialog sortDialog;

	protected Activity activity;
	protected FileOperations fileOperator;
	protected PathInfoDao historyStore;
	protected FileInfoDao recentStore;

	protected String lastPath;
	private FileCategory category = FileCategory.All;
	String currentPath;
	String rootPath;

	/**
	 * Handed to FileListAdapter in initListView and changed in place afterwards (add, addAll,
	 * sort), so the adapter and this list refer to the same object.
	 */
	ArrayList files = new ArrayList();

	/**
	 * Holds FileInfo objects that are also in files. An object is added here when its marked flag
	 * is set and removed when the flag is cleared, and clearSelection resets the flags before
	 * emptying the list.
	 */
	ArrayList selectedFiles = new ArrayList();
	boolean enabled = true;
	private ActivityMode viewMode = ActivityMode.View;

	View.OnClickListener operationClickListener = new SelectItemClickListener(this);

	View.OnClickListener checkboxClickListener = new CheckboxClickListener(this);
	private View.OnClickListener toolbarClickListener = new ToolbarClickListener(
			this);
	private View.OnClickListener categoryClickListener = new MenuClickListener(
			this);
	private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener refreshListener = new PullRefreshListener(this);
	private android.widget.AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(
			this);

	/**
	 * Stack of NamedIndex entries (folder path, first visible row), ordered from the outermost
	 * folder entered to the innermost. It is read and trimmed only by computeScrollPosition.
	 */
	protected ArrayList scrollStack = new ArrayList();

	/**
	 * Builds one map per action, with keys "image" and "name". SimpleAdapter binds these keys to
	 * R.id.imageView and R.id.textView in operation_item.
	 */
	private ListAdapter createOperationAdapter() {
		List list = new ArrayList();
		for (int i = 0; i < operationIcons.length; i++) {
			HashMap entry = new HashMap();
			entry.put("image", Integer.valueOf(operationIcons[i]));
			entry.put("name", activity.getString(operationLabels[i]));
			list.add(entry);
		}
		return new SimpleAdapter(activity, list, R.layout.operation_item,
				new String[] {
				"image", "name"
		},
				new int[] { R.id.imageView, R.id.textView });
	}

	/**
	 * Needs rootView to be inflated, because findViewById reads from it. Every toolbar,
	 * bottom-menu and operation button shares toolbarClickListener, and an id missing from its
	 * layout is skipped by bindClickListener.
	 */
	private void initToolbar() {
		topLayout = findViewById(R.id.top_layout);
		bottomLayout = findViewById(R.id.bottom_layout);
		operationLayout = findViewById(R.id.operation_layout);

		bindClickListener(topLayout, R.id.back_text);
		bindClickListener(topLayout, R.id.edit_text);

		bindClickListener(topLayout, R.id.title_text);

		bindClickListener(topLayout, R.id.cancel_text);
		bindClickListener(topLayout, R.id.select_all_text);

		bindClickListener(bottomLayout, R.id.menu_new_folder);
		bindClickListener(bottomLayout, R.id.menu_network);
		bindClickListener(bottomLayout, R.id.menu_switch);
		bindClickListener(bottomLayout, R.id.menu_more);
		bindClickListener(operationLayout, R.id.btn_newfolder);
		bindClickListener(operationLayout, R.id.btn_copy);
		bindClickListener(operationLayout, R.id.btn_move);
		bindClickListener(operationLayout, R.id.btn_paste);
		bindClickListener(operationLayout, R.id.btn_share);
		bindClickListener(operationLayout, R.id.btn_delete);
		bindClickListener(operationLayout, R.id.btn_cancel);
	}

	final void enterPickMode() {
		// The mode is set first because refreshTopBar and refreshBottomMenu decide what to show
		// through isPickMode.
		setViewMode(ActivityMode.Pick);

		refreshTopBar();

		refreshBottomMenu();
		notifyFilesChanged();
	}

	/**
	 * Returns to View mode without touching MainActivity's shared selection, unlike exitPickMode.
	 */
	final void resetToViewMode() {
		setViewMode(ActivityMode.View);

		refreshTopBar();

		refreshBottomMenu();
		postPullToRefreshEnabled(true);

		// clearSelection already requests a list redraw when something was selected, so the redraw
		// in the else branch covers only the empty case and avoids a second one.
		if (hasSelection()) {
			clearSelection();
		} else {
			notifyFilesChanged();
		}
	}

	/**
	 * Called lazily from setMenuEnabled, after initToolbar has set bottomLayout.
	 */
	private void initBottomMenu() {
		bottomMenuViews = new BottomMenuHolder(this);
		bottomMenuViews.newFolderButton = bottomLayout
				.findViewById(R.id.menu_new_folder);
		bottomMenuViews.newFolderImage = (ImageView) bottomLayout
				.findViewById(R.id.menu_new_folder_image);
		bottomMenuViews.networkButton = bottomLayout.findViewById(R.id.menu_network);
		bottomMenuViews.networkImage = (ImageView) bottomLayout
				.findViewById(R.id.menu_network_image);
		bottomMenuViews.switchButton = bottomLayout.findViewById(R.id.menu_switch);
		bottomMenuViews.switchImage = (ImageView) bottomLayout
				.findViewById(R.id.menu_switch_image);
	}

	protected void refreshCategoryTitle() {
		// The title is computed on the calling thread, and only setting it on the view is posted
		// to the UI thread.
		String title = currentCategoryTitle();

		postToUi(new SetCategoryTitleTask(this, title));
	}

	/**
	 * Each view lookup uses topLayout, so initToolbar must have run. Callers invoke this lazily
	 * when topBarViews is still null.
	 */
	final void initTopBar() {
		topBarViews = new TopBarHolder(this);
		topBarViews.backText = (TextView) topLayout
				.findViewById(R.id.back_text);
		topBarViews.titleText = (TextView) topLayout
				.findViewById(R.id.title_text);
		topBarViews.editText = (TextView) topLayout
				.findViewById(R.id.edit_text);

		topBarViews.cancelText = (TextView) topLayout
				.findViewById(R.id.cancel_text);

		topBarViews.selectAllText = (TextView) topLayout
				.findViewById(R.id.select_all_text);
	}

	/**
	 * Filled lazily by refreshOperationButtons or refreshBottomMenu on first use. It relies on
	 * operationLayout, which initToolbar sets.
	 */
	private void initOperationViews() {
		operationViews = new ButtonHolder(this);
		operationViews.copyButton = (Button) operationLayout.findViewById(R.id.btn_copy);
		operationViews.moveButton = (Button) operationLayout.findViewById(R.id.btn_move);
		operationViews.shareButton = (Button) operationLayout.findViewById(R.id.btn_share);
		operationViews.deleteButton = (Button) operationLayout.findViewById(R.id.btn_delete);

		operationViews.newFolderButton = (Button) operationLayout
				.findViewById(R.id.btn_newfolder);
		operationViews.pasteButton = (Button) operationLayout.findViewById(R.id.btn_paste);
		operationViews.cancelButton = (Button) operationLayout.findViewById(R.id.btn_cancel);
	}

	private void updateCancelText() {
		int selectCount = getSelectedFiles().size();
		// Appends the count in brackets only when it is positive. With 3 selected the text is the
		// cancel label followed by "(3)", and with 0 it is the label alone.
		topBarViews.cancelText.setText((new StringBuilder()).append(
				activity.getString(R.string.operation_cancel)).append(
				selectCount <= 0 ? "" : (new StringBuilder()).append("(")
						.append(selectCount).append(")").toString()).toString());
		// Pull-to-refresh is switched off while picking, so a refresh gesture can't rebuild the
		// list during a selection.
		postPullToRefreshEnabled(!isPickMode());
	}

	final void refreshSelectionState() {
		updateCancelText();

		refreshOperationButtons();
	}

	/**
	 * Shows one of two button groups. While MainActivity holds a copy/cut selection, the folder,
	 * paste and cancel group is shown. Otherwise the copy, move, share and delete group is shown,
	 * enabled only if this view has selected files.
	 */
	private void refreshOperationButtons() {
		if (operationViews == null) {
			initOperationViews();
		}

		// This is MainActivity's shared selection (the clipboard), not this view's selectedFiles.
		if (MainActivity.instance.hasSelection()) {
			operationViews.copyButton.setVisibility(View.GONE);
			operationViews.moveButton.setVisibility(View.GONE);
			operationViews.shareButton.setVisibility(View.GONE);
			operationViews.deleteButton.setVisibility(View.GONE);

			operationViews.newFolderButton.setVisibility(View.VISIBLE);
			operationViews.pasteButton.setVisibility(View.VISIBLE);
			operationViews.cancelButton.setVisibility(View.VISIBLE);
		} else {
			operationViews.copyButton.setVisibility(View.VISIBLE);
			operationViews.moveButton.setVisibility(View.VISIBLE);
			operationViews.shareButton.setVisibility(View.VISIBLE);
			operationViews.deleteButton.setVisibility(View.VISIBLE);

			operationViews.newFolderButton.setVisibility(View.GONE);
			operationViews.pasteButton.setVisibility(View.GONE);
			operationViews.cancelButton.setVisibility(View.GONE);

			boolean selectionExists = hasSelection();
			operationViews.copyButton.setEnabled(selectionExists);
			operationViews.moveButton.setEnabled(selectionExists);
			operationViews.shareButton.setEnabled(selectionExists);
			operationViews.deleteButton.setEnabled(selectionExists);
		}
	}

	/**
	 * In View mode backText is not set here, because refreshTitle decides its visibility from the
	 * category and path.
	 */
	private void refreshTopBar() {
		if (topBarViews == null) {
			initTopBar();
		}

		if (isPickMode()) {
			topBarViews.selectAllText.setVisibility(View.VISIBLE);
			topBarViews.cancelText.setVisibility(View.VISIBLE);
			topBarViews.editText.setVisibility(View.GONE);
			topBarViews.backText.setVisibility(View.GONE);
			refreshSelectionState();
		} else {
			topBarViews.selectAllText.setVisibility(View.GONE);
			topBarViews.cancelText.setVisibility(View.GONE);
			topBarViews.editText.setVisibility(View.VISIBLE);
			refreshTitle();
		}
	}

	/**
	 * Decides whether the back label is shown and, in folder view, stores the parent path in its
	 * tag for openFolderFromView to read. Outside the All category it is shown without a new tag,
	 * because openFolderFromView then switches back to All instead of reading the tag.
	 */
	final void refreshTitle() {
		if (topBarViews == null) {
			initTopBar();
		}

		if (!isRootCategory()) {
			topBarViews.backText.setVisibility(View.VISIBLE);
		} else if (rootPath.equals(currentPath)) {
			topBarViews.backText.setVisibility(View.GONE);
		} else {
			String parentPath = FormatUtils.getParentPath(currentPath);
			// A top-level folder yields an empty parent, so PathConsts.separator is used instead.
			if (parentPath.equals("")) {
				parentPath = PathConsts.separator;
			}

			topBarViews.backText.setTag(parentPath);
			topBarViews.backText.setVisibility(View.VISIBLE);
		}
	}

	private String currentCategoryTitle() {
		// FileCategory.All and any value not listed fall back to the subclass's defaultTitle.
		switch (category) {
		case Music:
			return activity.getString(R.string.window_category_music);
		case Video:
			return activity.getString(R.string.window_category_video);
		case Picture:
			return activity.getString(R.string.window_category_picture);
		case Doc:
			return activity.getString(R.string.window_category_doc);
		case Apk:
			return activity.getString(R.string.window_category_app);
		default:
			return defaultTitle();
		}
	}

	/**
	 * Appends at the end without re-sorting. Any item makes the list non-empty, so the empty view
	 * is hidden.
	 */
	protected void addFile(FileInfo item) {
		files.add(item);
		setEmptyVisible(false);
		notifyFilesChanged();
	}

	protected void addFiles(List items) {
		files.addAll(items);
		setEmptyVisible(false);
		notifyFilesChanged();
	}

	/**
	 * Leaves pick mode and also clears MainActivity's shared copy/cut selection.
	 */
	final void exitPickMode() {
		// Read before MainActivity's selection is cleared on the next line, because it decides the
		// reload below.
		boolean wasCut = MainActivity.instance.isCutSelection();

		MainActivity.instance.clearSelection();
		setViewMode(ActivityMode.View);

		refreshTopBar();

		refreshBottomMenu();
		postPullToRefreshEnabled(true);

		// After a cut the folder is reloaded, as cutSelected also does. In that case the reload
		// replaces the selection clearing and list redraw of the other branches.
		if (wasCut) {
			reloadCurrentPath();
		} else if (hasSelection()) {
			clearSelection();
		} else {
			notifyFilesChanged();
		}
	}

	public abstract String defaultTitle();

	/**
	 * Toggles between everything selected and nothing selected, then updates the cancel count and
	 * the operation buttons.
	 */
	final void toggleSelectAll() {
		if (!isAllSelected()) {
			selectAll();
		} else {
			clearSelection();
		}

		refreshSelectionState();
	}

	/**
	 * Clears first so that repeated calls never add duplicates. The for loop's update clause adds
	 * each item only after its body has set marked, so the flag and the list stay in step.
	 */
	private void selectAll() {
		selectedFiles.clear();
		FileInfo item;
		for (Iterator iterator = getFiles().iterator(); iterator
				.hasNext(); selectedFiles.add(item)) {
			item = (FileInfo) iterator.next();
			item.marked = true;
		}

		notifyFilesChanged();
	}

	/**
	 * Both this and openSwitch need MainActivity.appState.active and otherwise show the
	 * device-unavailable alert. openMore has no such check.
	 */
	final void openWifi() {
		if (MainActivity.appState.active) {
			ActivityNavigator.startActivityClass(activity,
					BridgingWifiActivity.class);
		} else {
			showAlert(activity.getString(R.string.device_unavailable));
		}
	}

	final void openSwitch() {
		if (MainActivity.appState.active) {
			ActivityNavigator.startActivityClass(activity, SwitchActivity.class);
		} else {
			showAlert(activity.getString(R.string.device_unavailable));
		}
	}

	final void openMore() {
		ActivityNavigator.startActivityClass(activity, MoreActivity.class);
	}

	/**
	 * Local mode always opens the name dialog. Remote mode opens it only while the device is
	 * active. The typed name is passed to FileNameValidator.
	 */
	final void createFolder() {
		if (!remoteMode || MainActivity.appState.active) {
			(new TextInputDialog(
					activity,
					activity.getString(R.string.operation_create_folder),
					activity.getString(R.string.operation_create_folder_message),
					activity.getString(R.string.new_folder_name),
					new FileNameValidator(this))).show();
		} else {
			showAlert(activity.getString(R.string.device_unavailable));
		}
	}

	/**
	 * Only the first selected file is renamed, even when several are selected. The selection is
	 * cleared before the dialog opens, and the file is kept in item for RenameValidator.
	 */
	private void renameSelected() {
		if (hasSelection()) {
			FileInfo item = (FileInfo) selectedFiles.get(0);
			clearSelection();

			(new TextInputDialog(
					activity,
					activity.getString(R.string.operation_rename),
					activity.getString(R.string.operation_rename_message),
					item.name, new RenameValidator(this, item))).show();
		}
	}

	final void deleteSelected() {
		// A copy is taken because getSelectedFiles returns selectedFiles itself, which
		// clearSelection empties on the next line.
		ArrayList files = new ArrayList();
		files.addAll(getSelectedFiles());

		clearSelection();
		confirmDelete(files);
	}

	/**
	 * The selection becomes MainActivity's copy selection, and putInClipboard then returns to View
	 * mode.
	 */
	final void copySelected() {
		putInClipboard(getSelectedFiles());
	}

	/**
	 * Stores the selection as a cut in MainActivity, leaves pick mode, then reloads the folder, as
	 * exitPickMode also does after a cut.
	 */
	final void cutSelected() {
		MainActivity.instance.setCutSelection(getSelectedFiles());
		resetToViewMode();
		reloadCurrentPath();
	}

	final void shareSelected() {
		// A snapshot is taken for the same reason as in deleteSelected, since clearSelection
		// empties selectedFiles before BatchFileOpener gets the files.
		ArrayList files = new ArrayList();
		files.addAll(getSelectedFiles());

		clearSelection();
		resetToViewMode();

		if (!files.isEmpty()) {
			(new BatchFileOpener(activity, remoteMode, files)).open();
		}
	}

	/**
	 * Acts on MainActivity's shared selection, which may come from another view, into currentPath.
	 * Whatever the outcome, the shared selection is cleared afterwards and the operation bar
	 * refreshed, so the paste group goes away.
	 */
	final void pasteFiles() {
		ArrayList files = MainActivity.instance.getSelection();
		if (!files.isEmpty()) {
			// A cut selection is moved or transferred. Any other selection is copied.
			if (MainActivity.instance.isCutSelection()) {
				boolean isMove = false;

				// Source and target on the same side: move, otherwise transfer
				if (files.size() > 0) {
					FileInfo file = (FileInfo) files.get(0);
					// A move happens only when the file is on the same side as this view, that is
					// file.remote equals remoteMode. For example, a remote view pasting a cut
					// local file transfers it. Only the first file is checked, so the whole batch
					// is treated as being on that side.
					isMove = remoteMode && file.remote || !remoteMode
							&& !file.remote;
				}

				if (isMove) {
					// The moving progress indicator is shown only when moveFiles reports that it
					// started.
					if (fileOperator.moveFiles(currentPath, files))	{
						MainActivity.instance
								.showProgress(R.string.operation_file_moving);
					}
				} else {
					fileOperator.transferFiles(currentPath, files);
				}

			} else {
				fileOperator.copyFiles(currentPath, files);
			}
			MainActivity.instance.clearSelection();
			refreshBottomMenu();
		}
	}

	/**
	 * The All category is the plain folder view. The other categories show a category listing
	 * instead of a folder tree.
	 */
	protected boolean isRootCategory() {
		return category.equals(FileCategory.All);
	}

	void setEditVisible(boolean visible) {
		if (topBarViews == null) {
			initTopBar();
		}

		topBarViews.editText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setEnabled(boolean state) {
		enabled = state;
	}

	public abstract void showPath(String path);

	/**
	 * Leaving a non-All category takes priority, and the tag is then ignored. Otherwise the tag,
	 * set by refreshTitle, must be a String. An empty tag means rootPath, and a null tag does
	 * nothing.
	 */
	void openFolderFromView(View view) {
		if (!goToAllCategory()) {
			Object tag = view.getTag();
			if (tag != null) {
				String path = (String) tag;
				if (path.isEmpty()) {
					currentPath = rootPath;
				} else {
					currentPath = path;
				}

				reloadCurrentPath();
			}
		}
	}

	/**
	 * A null container falls back to topLayout. An id not found in the layout is skipped silently.
	 */
	private void bindClickListener(View view, int id) {
		if (view != null) {
			view = view.findViewById(id);
		} else {
			view = topLayout.findViewById(id);
		}

		if (view != null) {
			view.setOnClickListener(toolbarClickListener);
		}
	}

	boolean isPickMode() {
		return ActivityMode.Pick.equals(viewMode);
	}

	public abstract String deviceKey();

	/**
	 * Works only after onCreateView has inflated rootView. Earlier calls throw a
	 * NullPointerException.
	 */
	protected View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * Reloads through the subclass's showPath, using the currentPath field as it stands.
	 */
	public void reloadCurrentPath() {
		showPath(currentPath);
	}

	/**
	 * A selected tab shows its current folder again, under the bottom menu for its state.
	 */
	@Override
	public void onTabSelected() {
		refreshBottomMenu();
		reloadCurrentPath();
	}

	public abstract void initItems();

	private void initListView() {
		// The adapter wraps the shared files list. initToolbar runs before initItems, so a
		// subclass's initItems can use the list view, adapter and toolbar views.
		listView = (PullToRefreshListView) findViewById(R.id.file_listview);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(refreshListener);
		fileAdapter = new FileListAdapter(this, activity,
				R.layout.file_list_item, files);
		listView.setAdapter(fileAdapter);

		initToolbar();

		initItems();
	}

	/**
	 * In View mode a click clears any selection, then opens a file or enters a folder through
	 * showPath. In pick mode it toggles the file's marked flag and swaps that row's checkbox image
	 * directly instead of redrawing the whole list, then updates selectedFiles and the counters.
	 */
	final void handleItemClick(AdapterView parent, View itemView, int position,
			long id) {
		LogUtil.error("FileBaseView", "OnItemClickListener:" + this);

		final FileInfo file = getFileAt(position);
		// An out-of-range position gives null from getFileAt, and the click is then only logged.
		if (file == null) {
			LogUtil.error("FileBaseView", (new StringBuilder())
					.append("file does not exist on position:").append(position)
					.toString());
		} else {
			if (!isPickMode()) {
				if (hasSelection()) {
					clearSelection();
				}

				if (!file.directory) {
					openFile(file);
				} else {
					// joinPath avoids a double separator when currentPath is the filesystem root.
					String path = joinPath(currentPath, file.name);
					showPath(path);
				}
			} else {
				boolean wasMarked = file.marked;
				ImageView checkBox = (ImageView) itemView
						.findViewById(R.id.file_checkbox);
				checkBox.setImageResource(wasMarked ? R.drawable.btn_check_off
						: R.drawable.btn_check_on);
				file.marked = !wasMarked;
				updateSelection(file);

				refreshSelectionState();
			}
		}
	}

	/**
	 * Adds or removes by the file's current marked flag. It does not check for duplicates, remove
	 * drops the first equal entry, and the result is always true.
	 */
	boolean updateSelection(FileInfo file) {
		if (file.marked) {
			selectedFiles.add(file);
		} else {
			selectedFiles.remove(file);
		}
		return true;
	}

	/**
	 * Returns the live list, not a copy, so a caller that later clears the selection must copy it
	 * first, as deleteSelected and shareSelected do.
	 */
	public ArrayList getSelectedFiles() {
		return selectedFiles;
	}

	public ArrayList getFiles() {
		return files;
	}

	FileInfo getFileAt(int position) {
		// Accepts 0 to size-1. For example, with 4 files position 4 or -1 returns null.
		if (position >= 0 && position <= files.size() - 1) {
			return (FileInfo) files.get(position);
		}
		return null;
	}

	private void openFile(FileInfo file) {
		LogUtil.verbose("FileBaseView", (new StringBuilder())
				.append("ViewFile: ").append(file).toString());

		// Only ActivityNotFoundException is caught and logged here. Other exceptions from the
		// opener propagate.
		try {
			ActivityNavigator.openFileConditionally(activity, file.path,
					file.remote, this);
		} catch (ActivityNotFoundException e) {
			LogUtil.error("FileBaseView",
					(new StringBuilder()).append("fail to view file: ")
							.append(e.toString()).toString());
		}
	}

	private void confirmDelete(ArrayList files) {
		// The list is copied again so that DeleteConfirmListener works on its own snapshot until
		// the user confirms.
		final ArrayList actualFiles = new ArrayList(files);
		(new AlertDialog.Builder(activity))
				.setMessage(
						activity.getString(R.string.operation_delete_confirm_message))
				.setPositiveButton(R.string.confirm, new DeleteConfirmListener(
						this, actualFiles))
				.setNegativeButton(R.string.cancel,
						new RefreshDialogListener(this)).create().show();
	}

	public abstract void loadPath(String path);

	/**
	 * The selection is cleared first in every outcome. An empty name returns false with no alert,
	 * a failed creation shows an alert and returns false, and success appends the new entry,
	 * scrolls toward the end of the list and reports it through onFileAdded.
	 */
	boolean createFolderAt(final String folderName) {
		clearSelection();
		if (!TextUtils.isEmpty(folderName)) {
			// createFolder may return a different name than the one typed. A null result means the
			// folder was not created.
			String name = fileOperator.createFolder(currentPath, folderName);
			if (name != null) {
				final FileInfo file = FileInfo.createNamed(remoteMode,
						currentPath, name);
				addFile(file);
				scrollToPosition(getListView().getCount() - 1);
				onFileAdded(file);
				return true;
			}

			(new AlertDialog.Builder(activity))
					.setMessage(
							activity.getString(R.string.fail_to_create_folder))
					.setPositiveButton(R.string.confirm, null).create().show();
		}
		return false;
	}

	/**
	 * An empty name returns false silently. A failed rename shows an alert. On success the new
	 * path is the new name joined onto the parent of the old path.
	 */
	boolean renameFile(FileInfo file, final String name) {
		if (!TextUtils.isEmpty(name)) {
			if (fileOperator.rename(file, name)) {
				final String newPath = FormatUtils.joinPath(
						FormatUtils.getParentPath(file.path), name);
				// Called before file.name and file.path are overwritten, so the stored record can
				// still be matched by its old values. file.parent is passed as both the old and
				// new parent because a rename stays in the same folder.
				onFileRenamed(file.name, file.path, file.parent, name, newPath,
						file.parent);
				file.name = name;
				file.path = newPath;

				notifyFilesChanged();
				return true;
			}

			(new AlertDialog.Builder(activity))
					.setMessage(
							activity.getString(R.string.operation_rename_fail))
					.setPositiveButton(R.string.confirm_know, null).create()
					.show();
		}
		return false;
	}

	/**
	 * The view is looked up once on first use and cached.
	 */
	protected void setProgressVisible(boolean visible) {
		if (progressView == null) {
			progressView = findViewById(R.id.progress_view);
		}

		progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	void scrollToPosition(int position) {
		// Posted to the list view's queue, so the scroll runs after the list updates already
		// queued there.
		listView.post(new ScrollToPositionTask(this, position));
	}

	public void sortFiles() {
		// Sorts files in place with FileSorter's current comparator, then redraws.
		Collections.sort(files, sortHelper.getComparator());

		notifyFilesChanged();
	}

	/**
	 * Changing category resets the title, the operation bar (which hides in a non-All category
	 * while the shared selection is non-empty) and the list.
	 */
	void setCategory(FileCategory category) {
		this.category = category;
		refreshCategoryTitle();

		refreshBottomMenu();
		reloadCurrentPath();
	}

	public void addToHistory(String path) {
		// Nothing is added for the root path, or when there is no device key. The work runs
		// through MainActivity.execute.
		if (!rootPath.equals(path)) {
			String deviceKey = deviceKey();
			if (deviceKey != null && !deviceKey.equals("")) {
				String fileName = FormatUtils.getFileName(path);
				// Only the last path segment is stored as the name, beside the full path and
				// device key.
				MainActivity.instance.execute(new AddFileTask(this,
						deviceKey, fileName, path));
			}
		}
	}

	/**
	 * putInClipboard hands MainActivity the same list object that resetToViewMode then clears
	 * through clearSelection.
	 */
	private void putInClipboard(ArrayList files) {
		MainActivity.instance.setCopySelection(files);
		resetToViewMode();
	}

	@Override
	public void onFileRenamed(String oldName, String oldPath, String oldParent,
			String newName, String newPath, String newParent) {
		// Only remote renames touch recentStore, where records are keyed by the device serial
		// number.
		if (remoteMode) {
			recentStore.updateInfo(MainActivity.appState.serialNumber, oldName,
					oldPath, oldParent, newName, newPath, newParent);
		}
	}

	protected void setViewMode(ActivityMode mode) {
		viewMode = mode;
	}

	public void postToUi(Runnable runnable) {
		// Activity.runOnUiThread runs the task at once when called on the UI thread and otherwise
		// queues it.
		activity.runOnUiThread(runnable);
	}

	private boolean isAllSelected() {
		// An empty folder never counts as all selected, so toggleSelectAll there calls selectAll,
		// which selects nothing. Otherwise only the counts are compared, for example 5 selected of
		// 5 files.
		if (files.size() == 0) {
			return false;
		}

		return selectedFiles.size() == files.size();
	}

	private boolean hasSelection() {
		return selectedFiles.size() > 0;
	}

	/**
	 * Does nothing, and requests no redraw, when nothing is selected. Null entries are skipped
	 * when their flags are reset.
	 */
	public void clearSelection() {
		if (selectedFiles.size() > 0) {
			FileInfo file;
			for (Iterator iterator = selectedFiles.iterator(); iterator
					.hasNext();) {
				file = (FileInfo) iterator.next();

				if (file != null) {
					file.marked = false;
				}
			}

			selectedFiles.clear();
			notifyFilesChanged();
		}
	}

	/**
	 * In local mode the new-folder button is never changed here.
	 */
	protected void setMenuEnabled(boolean enabled) {
		if (bottomMenuViews == null) {
			initBottomMenu();
		}
		if (enabled) {
			// The new-folder button is only changed in remote mode. There it needs the card mounted
			// (when the device has one) and Wi-Fi mode.
			if (remoteMode) {
				// Example: with a card present but not mounted, the button is disabled. With no
				// card, only Wi-Fi mode decides.
				boolean menuEnabled = (!MainActivity.appState.hasTfCard || MainActivity.appState.cardMounted)
						&& MainActivity.appState.isWifiMode();
				bottomMenuViews.newFolderButton.setClickable(menuEnabled);
				bottomMenuViews.newFolderImage
						.setImageResource(menuEnabled ? R.drawable.icon_menu_newfolder
								: R.drawable.icon_menu_newfolder_disabled);
			}

			bottomMenuViews.networkButton.setClickable(true);
			bottomMenuViews.networkImage
					.setImageResource(R.drawable.icon_menu_network);
			bottomMenuViews.switchButton.setClickable(true);
			bottomMenuViews.switchImage.setImageResource(R.drawable.icon_menu_switch);
		} else {
			if (remoteMode) {
				bottomMenuViews.newFolderButton.setClickable(false);
				bottomMenuViews.newFolderImage
						.setImageResource(R.drawable.icon_menu_newfolder_disabled);
			}
			bottomMenuViews.networkButton.setClickable(false);
			bottomMenuViews.networkImage
					.setImageResource(R.drawable.icon_menu_network_disabled);
			bottomMenuViews.switchButton.setClickable(false);
			bottomMenuViews.switchImage.setImageResource(R.drawable.icon_menu_switch_disabled);
		}
	}

	/**
	 * The operation bar is shown only when all three hold: (All category or an empty shared
	 * selection), (pick mode or a non-empty shared selection), and (local mode or an active
	 * device). For example, the Music category with files waiting to be pasted keeps it hidden.
	 */
	protected void refreshBottomMenu() {
		if (operationViews == null) {
			initOperationViews();
		}
		boolean hidden = true;
		if (isRootCategory() || !MainActivity.instance.hasSelection()) {
			if (isPickMode() || MainActivity.instance.hasSelection()) {
				if (remoteMode && MainActivity.appState.active
						|| !remoteMode) {
					hidden = false;
				}
			}
		}

		operationLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
		if (!hidden) {
			refreshOperationButtons();
		}
	}

	protected void postScrollUpdate(ArrayList files, String path,
			int scrollIndex) {
		// Posts an UpdateListTask with the files and the scroll index onto the handler.
		handler.post(new UpdateListTask(this, files, scrollIndex));
	}

	/**
	 * Returns true when the back press was used here: leaving pick mode, leaving a non-All
	 * category, or moving to the parent folder. At the root of All it returns false. Any local
	 * selection is cleared first in every case.
	 */
	@Override
	public boolean isBackAllowed() {
		if (hasSelection()) {
			clearSelection();
		}
		if (isPickMode()) {
			exitPickMode();
		} else if (!goToAllCategory() && !goToParentFolder()) {
			return false;
		}

		return true;
	}

	public void notifyFilesChanged() {
		// Routes each list redraw through the UI thread, so it may be called from worker threads.
		postToUi(new RefreshFileListRunnable(this));
	}

	protected void setRemoteMode(boolean remote) {
		remoteMode = remote;
	}

	/**
	 * Sets the sort key on FileSorter, then re-sorts files in place.
	 */
	public void setSortKey(SortKey sortKey, boolean order) {
		sortHelper.setSortKey(sortKey);
		sortFiles();
	}

	/**
	 * Returns true when it switched category, which also reloads the list through setCategory.
	 */
	private boolean goToAllCategory() {
		if (!isRootCategory()) {
			setCategory(FileCategory.All);
			return true;
		}

		return false;
	}

	protected void setEmptyVisible(boolean visible) {
		if (emptyView == null) {
			emptyView = findViewById(R.id.empty_view);
		}

		emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * rootPath is compared with equals in several methods (refreshTitle, addToHistory,
	 * goToParentFolder), so it must be set before they run.
	 */
	protected void setPaths(String root, String path) {
		rootPath = root;
		currentPath = path;
	}

	/**
	 * java.io.File.getParent gives, for example, "/a" for "/a/b". At rootPath it returns false and
	 * loads nothing.
	 */
	private boolean goToParentFolder() {
		if (!rootPath.equals(currentPath)) {
			String path = (new File(currentPath)).getParent();
			showPath(path);
			return true;
		}

		return false;
	}

	private String joinPath(String parentPath, String name) {
		// With "/" as parent and "x" the result is "/x". With "/a" it is "/a/x".
		return parentPath.equals(File.separator) ? parentPath + name
				: parentPath + File.separator + name;
	}

	protected void postReload(String path) {
		handler.post(new ReloadTask(this, path));
	}

	private int firstVisiblePosition() {
		return getListView().getFirstVisiblePosition();
	}

	protected ListView getListView() {
		// PullToRefreshListView wraps a plain ListView, which this returns for position and count
		// queries.
		return (ListView) listView.getRefreshableView();
	}

	// Keeps the scroll positions of parent folders so they are restored when going back
	protected int computeScrollPosition(String path) {
		// Worked example: at "/a" scrolled to row 7, opening "/a/b" pushes ("/a", 7) and returns
		// 0. Going back to "/a", that path doesn't start with "/a/b", so entries whose names
		// prefix "/a" are counted (1). Row 7 is returned and entries from index 0 up are removed.
		// The first call, with lastPath still null, returns 0.
		int scrollIndex = 0;
		if (lastPath != null) {
			if (!path.startsWith(lastPath)) {
				int index = 0;
				do {
					if (index >= scrollStack.size()
							|| !path.startsWith(((NamedIndex) scrollStack
									.get(index)).name)) {
						break;
					}

					index++;
				} while (true);
				if (index > 0) {
					scrollIndex = ((NamedIndex) scrollStack.get(index - 1)).index;
				}

				// Removes the matched entry and everything above it. Nothing is removed when index
				// is 0, because then i stops at 0 and the loop also needs i at least -1.
				for (int i = scrollStack.size() - 1; i >= index - 1 && i >= 0; i--) {
					scrollStack.remove(i);
				}

			} else {
				// Reached for a deeper folder or a reload of the same one. The position left in
				// lastPath is saved, updating the top entry if it already names lastPath.
				scrollIndex = firstVisiblePosition();
				if (scrollStack.size() != 0
						&& lastPath.equals(((NamedIndex) scrollStack
								.get(scrollStack.size() - 1)).name)) {
					((NamedIndex) scrollStack.get(scrollStack.size() - 1)).index = scrollIndex;
					LogUtil.info("FileBaseView", (new StringBuilder())
							.append("computeScrollPosition: update item: ")
							.append(lastPath).append(" ").append(scrollIndex)
							.append(" stack count:").append(scrollStack.size())
							.toString());
				} else {
					scrollStack.add(new NamedIndex(this, lastPath, scrollIndex));
					LogUtil.info("FileBaseView", (new StringBuilder())
							.append("computeScrollPosition: add item: ")
							.append(lastPath).append(" ").append(scrollIndex)
							.append(" stack count:").append(scrollStack.size())
							.toString());
					// A newly pushed folder's position is kept for the way back, and the folder
					// being opened starts at the top.
					scrollIndex = 0;
				}
			}
		}
		LogUtil.info("FileBaseView", (new StringBuilder())
				.append("computeScrollPosition: result pos: ").append(path)
				.append(" ").append(scrollIndex).append(" stack count:")
				.append(scrollStack.size()).toString());
		// Remembered for the next call, which compares its path with this one.
		lastPath = path;

		return scrollIndex;
	}

	protected void postClearAndRefresh(String path) {
		// Posts a ClearAndRefreshTask onto the handler.
		handler.post(new ClearAndRefreshTask(this));
	}

	/**
	 * Sets the path and records it in history, but loads nothing. The subclass does the loading.
	 */
	void navigateTo(String path) {
		currentPath = path;
		addToHistory(path);
	}

	protected void postPullToRefreshEnabled(boolean enabled) {
		handler.post(new SetPullToRefreshTask(this, enabled));
	}

	protected void postTopBarEnabled(boolean visible) {
		postToUi(new SetTopBarVisibleTask(this, visible));
	}

	public void clearHistory() {
		String deviceKey = deviceKey();
		// Skipped when there is no device key or it is empty.
		if (deviceKey != null && !deviceKey.equals("")) {
			MainActivity.instance.execute(new ClearHistoryTask(this,
					deviceKey));
		}
	}

	protected void showHistoryDialog() {
		// An open history dialog is dismissed first, so only one is ever showing.
		if (historyDialog != null) {
			historyDialog.dismiss();
			historyDialog = null;
		}

		View view = LayoutInflater.from(activity).inflate(
				R.layout.history_list, null);
		ListView dialogListView = (ListView) view
				.findViewById(R.id.history_listview);
		ArrayList paths = new ArrayList();
		// The history is queried from historyStore on the calling thread and copied into a new
		// list for FolderListAdapter.
		paths.addAll(historyStore.queryByDevice(deviceKey()));
		FolderListAdapter adapter = new FolderListAdapter(this, activity,
				R.layout.history_item, paths);
		dialogListView.setAdapter(adapter);
		dialogListView
				.setOnItemClickListener(new DialogItemClickListener(this,
						adapter));

		// The negative button, labelled for clearing the history, is wired to
		// DialogDismissListener.
		historyDialog = (new android.app.AlertDialog.Builder(activity))
				.setTitle(R.string.window_history).setView(view)
				.setNegativeButton(R.string.window_history_clear,
						new DialogDismissListener(this)).create();
		historyDialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.verbose("FileBaseView", ">>>>> onCreateView ");

		// remoteMode is read here to pick the operations class, so setRemoteMode must be called
		// before the view is created. Both stores are opened per view and closed in onDestroyView.
		activity = getActivity();
		rootView = inflater.inflate(R.layout.file_list, container, false);
		iconHelper = new FileHelper(activity);
		sortHelper = new FileSorter();
		fileOperator = remoteMode ? new RemoteFileOperations(activity,
				this) : new LocalFileOperations(activity, this);
		historyStore = new PathInfoDao(activity);
		recentStore = new FileInfoDao(activity);
		initListView();
		setHasOptionsMenu(true);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.info("FileBaseView", "=======onDestroyView=======");
		// Each store is nulled after closing, so a later destroy does not close it twice.
		if (historyStore != null) {
			historyStore.close();
			historyStore = null;
		}
		if (recentStore != null) {
			recentStore.close();
			recentStore = null;
		}
	}

	@Override
	public void onOperationStart() {
		// The wake lock is taken at the start of an operation and released later by
		// onOperationEnd.
		MainActivity.instance.acquireWakeLock();
	}

	@Override
	public void onOperationEnd() {
		// The reload is posted to the UI thread, since this callback may arrive elsewhere. The
		// progress indicator and wake lock are released afterwards.
		postToUi(new ReloadAndCheckTask(this));
		MainActivity.instance.hideProgress();
		MainActivity.instance.releaseWakeLockLater();
	}

	@Override
	public void onFileAdded(FileInfo item) {
		// Only remote files are recorded. In the folder view the record keeps the parent folder,
		// and in a category view it keeps the category.
		if (item != null && item.remote) {
			if (isRootCategory()) {
				recentStore.addInfoWithParent(MainActivity.appState.serialNumber,
						item.parent, item);
			} else {
				recentStore.addInfo(MainActivity.appState.serialNumber,
						getCategory(), item);
			}
		}
	}

	@Override
	public void onFileRemoved(FileInfo item) {
		// The stored record for a remote file is removed along with the file.
		if (item != null && item.remote) {
			recentStore.deleteFile(MainActivity.appState.serialNumber, item.name,
					item.path);
		}
	}

	@Override
	public void onPathChanged(String path) {
	}

	protected FileCategory getCategory() {
		return category;
	}

	/**
	 * Builds a new dialog on every call, unlike showOperationDialog. Category, history and sort
	 * buttons all share categoryClickListener, and the current choices are shown pressed.
	 */
	void showSortDialog(View view) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.window, null);

		bindCategoryButton(dialogView, R.id.category_all);
		bindCategoryButton(dialogView, R.id.category_app);
		bindCategoryButton(dialogView, R.id.category_doc);
		bindCategoryButton(dialogView, R.id.category_music);
		bindCategoryButton(dialogView, R.id.category_picture);
		bindCategoryButton(dialogView, R.id.category_video);

		bindCategoryButton(dialogView, R.id.history);

		bindCategoryButton(dialogView, R.id.sort_name);
		bindCategoryButton(dialogView, R.id.sort_type);
		bindCategoryButton(dialogView, R.id.sort_size);
		bindCategoryButton(dialogView, R.id.sort_time);

		sortDialog = (new android.app.AlertDialog.Builder(activity))
				.setView(dialogView)
				.setOnCancelListener(new FileDialogCancelListener(this))
				.create();
		sortDialog.show();
	}

	/**
	 * A button missing from the layout is skipped. The sort buttons are cast to ImageView, and the
	 * active one shows the ascending or descending icon taken from FileSorter.
	 */
	private void bindCategoryButton(View container, int buttonId) {
		View button = container.findViewById(buttonId);
		if (button != null) {
			button.setOnClickListener(categoryClickListener);

			switch (buttonId) {
			case R.id.category_all:
				if (FileCategory.All.equals(category)) {
					button.setPressed(true);
				}
				break;
			case R.id.category_picture:
				if (FileCategory.Picture.equals(category)) {
					button.setPressed(true);
				}
				break;
			case R.id.category_doc:
				if (FileCategory.Doc.equals(category)) {
					button.setPressed(true);
				}
				break;
			case R.id.category_video:
				if (FileCategory.Video.equals(category)) {
					button.setPressed(true);
				}
				break;
			case R.id.category_music:
				if (FileCategory.Music.equals(category)) {
					button.setPressed(true);
				}
				break;
			case R.id.category_app:
				if (FileCategory.Apk.equals(category)) {
					button.setPressed(true);
				}
				break;
			case R.id.sort_name:
				if (sortHelper.isSortedBy(SortKey.name)) {
					((ImageView) button)
							.setImageResource(sortHelper.isAscending() ? R.drawable.icon_sort_name_asc
									: R.drawable.icon_sort_name_des);
					button.setPressed(true);
				}
				break;
			case R.id.sort_type:
				if (sortHelper.isSortedBy(SortKey.type)) {
					((ImageView) button)
							.setImageResource(sortHelper.isAscending() ? R.drawable.icon_sort_type_asc
									: R.drawable.icon_sort_type_des);
					button.setPressed(true);
				}
				break;
			case R.id.sort_size:
				if (sortHelper.isSortedBy(SortKey.size)) {
					((ImageView) button)
							.setImageResource(sortHelper.isAscending() ? R.drawable.icon_sort_size_asc
									: R.drawable.icon_sort_size_des);
					button.setPressed(true);
				}
				break;
			case R.id.sort_time:
				if (sortHelper.isSortedBy(SortKey.date)) {
					((ImageView) button)
							.setImageResource(sortHelper.isAscending() ? R.drawable.icon_sort_time_asc
									: R.drawable.icon_sort_time_des);
					button.setPressed(true);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The dialog is built once on first use and then reused on later calls.
	 */
	void showOperationDialog() {
		if (operationDialog == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.operation_dialog, null);
			ListView operationList = (ListView) dialogView
					.findViewById(R.id.listview);
			operationList.setAdapter(createOperationAdapter());
			operationList.setOnItemClickListener(new PopupItemClickListener(
					this));
			operationDialog = (new android.app.AlertDialog.Builder(activity))
					.setView(dialogView)
					.setOnCancelListener(new OperationCancelListener(this))
					.create();
		}
		operationDialog.show();
	}

	void runOperation(int operation) {
		// Values outside 0 to 4 are ignored. The order matches operationIcons and operationLabels.
		switch (operation) {
		case 0:
			renameSelected();
			break;
		case 1:
			copySelected();
			break;
		case 2:
			cutSelected();
			break;
		case 3:
			shareSelected();
			break;
		case 4:
			deleteSelected();
			break;
		}
	}

	protected void postUpdate() {
		// Posts a RefreshTask onto the handler.
		handler.post(new RefreshTask(this));
	}
}
