/*
 * Tests drive the phone-storage tab, page 0 of the main screen, through its own controls on files
 * created under a folder named fj_phone in external storage. Listings load asynchronously: open
 * asks the view to show a path, then polls until currentPath matches and enabled is true, and most
 * checks poll the same way. Rows are built from the list adapter, offset by the header count, and
 * clicked; menu and answer drive the row action dialog and text dialogs that follow, and select
 * enters pick mode before tapping. The static helpers are package-visible, and the nested Media
 * provider records each query in static fields that the category test reads back.
 */
package com.fendalor.myclouds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fendalor.myclouds.TestSupport;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.ui.FileProcessDialog;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The phone tab's file jobs (jobs 11-36 on phone storage), run through the tab's own controls. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFileJobsTest {
	/**
	 * These are set in start before every test; sd is the tab fragment on page 0 of main.
	 */
	MainActivity main;
	SdFileViewFragment sd;
	File root;

	@Before
	public void start() throws Exception {
		main = startMain();
		// Every test works under this folder, so counts such as root.list().length see only its
		// own files.
		root = new File(Environment.getExternalStorageDirectory(), "fj_phone");
		root.mkdirs();
		sd = (SdFileViewFragment) main.getPageAt(0);
		main.selectPage(0);
	}

	/** Phone storage mounted, an outside viewer installed, and the main screen with both tabs. */
	static MainActivity startMain() throws Exception {
		// The storage state and the viewer are set before the screen is built, since building it
		// runs its setup immediately.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		viewer();
		// visible() makes the activity's window visible so its views and dialogs can be clicked.
		return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
	}

	/** An outside viewer for every file and http URL, so ACTION_VIEW intents resolve. */
	static void viewer() throws Exception {
		// This registers one outside activity with an ACTION_VIEW filter for file and http data of
		// any MIME type.
		android.content.ComponentName viewer = new android.content.ComponentName("org.example.viewer", "org.example.viewer.View");
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(viewer);
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
		// Implicit startActivity calls only match filters that carry CATEGORY_DEFAULT, so without
		// it no open would resolve.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("file");
		filter.addDataScheme("http");
		filter.addDataType("*/*");
		pm.addIntentFilterForActivity(viewer, filter);
	}

	/**
	 * Parent folders are created first. Text is written in the platform charset and replaces any
	 * existing file, so "hello" gives a 5-byte file.
	 */
	static File file(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes());
		}
		return f;
	}

	/** Shows the folder on the tab, as a row tap or a history jump does, and waits for its list. */
	static void open(FileBaseView view, String path) throws Exception {
		view.showPath(path);
		// enabled turns true once the list for the new path has loaded; the poll gives up after 15
		// seconds.
		TestSupport.waitFor(() -> path.equals(view.currentPath) && view.enabled, 15000);
	}

	/**
	 * The items are cast to FileInfo, and the order returned is the order shown.
	 */
	static List<String> names(FileBaseView view) {
		List<String> names = new ArrayList<>();
		for (Object o : view.getFiles()) {
			names.add(((FileInfo) o).name);
		}
		return names;
	}

	static View row(FileBaseView view, String name) {
		ListView list = view.getListView();
		int position = names(view).indexOf(name);
		// A missing name fails here with the name as the message, before any click.
		assertTrue(name, position >= 0);
		// Adapter positions include list headers, so the index is shifted by getHeaderViewsCount.
		// A null convertView builds a fresh row, and clicks on it go to that row's own listeners.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	static void tap(FileBaseView view, String name) {
		ListView list = view.getListView();
		// The position also counts headers, matching the row built by row.
		int position = names(view).indexOf(name) + list.getHeaderViewsCount();
		list.performItemClick(row(view, name), position, 0);
	}

	static void click(FileBaseView view, int id) {
		view.findViewById(id).performClick();
	}

	/** Opens the row's action menu and picks the operation (0 rename .. 4 delete). */
	static void menu(FileBaseView view, String name, int operation) {
		// The file_info control inside the row opens a dialog whose listview holds the operations.
		// The tests use 0 for rename and 2 for cut.
		row(view, name).findViewById(R.id.file_info).performClick();
		ListView ops = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
		// Only the position matters to the operation list, so a null view is passed.
		ops.performItemClick(null, operation, 0);
	}

	/** Types into the latest text dialog and presses OK. */
	static void answer(String text) {
		// This expects the latest dialog to hold an EditText with id text. Idling afterwards runs
		// the work the OK press posts.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.text)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	static void select(FileBaseView view, String... names) {
		// edit_text switches the tab into pick mode, so the following taps select rows instead of
		// opening them.
		click(view, R.id.edit_text);
		for (String name : names) {
			tap(view, name);
		}
	}

	@Test
	public void browseFoldersAndGoUp() throws Exception {
		file(root, "sub/inner.txt", "x");
		open(sd, root.getPath());
		tap(sd, "sub");
		String sub = new File(root, "sub").getPath();
		// The poll also waits for inner.txt, because the path can change before the new listing
		// arrives.
		TestSupport.waitFor(() -> sub.equals(sd.currentPath) && sd.enabled && names(sd).contains("inner.txt"), 15000);
		// The tab's back control and the system back press both return one level up.
		click(sd, R.id.back_text);
		TestSupport.waitFor(() -> root.getPath().equals(sd.currentPath) && sd.enabled, 15000);
		assertTrue(names(sd).contains("sub"));
		tap(sd, "sub");
		TestSupport.waitFor(() -> sub.equals(sd.currentPath) && sd.enabled, 15000);
		main.onBackPressed();
		TestSupport.waitFor(() -> root.getPath().equals(sd.currentPath) && sd.enabled, 15000);
		assertTrue(names(sd).contains("sub"));
	}

	/** A swipe to the device tab and back shows the phone folder's files again. */
	@Test
	public void selectingTheTabAgainShowsItsFolder() throws Exception {
		file(root, "kept.txt", "k");
		open(sd, root.getPath());
		main.selectPage(1);
		// Switching to page 1 and back must reload and show the same folder.
		main.selectPage(0);
		TestSupport.waitFor(() -> root.getPath().equals(sd.currentPath) && sd.enabled && names(sd).contains("kept.txt"), 15000);
	}

	@Test
	public void sortByNameTypeSizeTime() throws Exception {
		File b = file(root, "b.txt", "123456");
		File a = file(root, "a.zip", "1");
		File c = file(root, "c.apk", "123");
		// The modification times make a oldest, c in the middle and b newest, while the sizes are
		// a 1, c 3 and b 6 bytes.
		a.setLastModified(1000000000000L);
		b.setLastModified(1200000000000L);
		c.setLastModified(1100000000000L);
		open(sd, root.getPath());
		assertEquals(List.of("a.zip", "b.txt", "c.apk"), names(sd));
		// This holds three names per key: by type (extension order apk, txt, zip), by size from
		// smallest, and by time from newest.
		String[] expected = { "c.apk", "b.txt", "a.zip", "a.zip", "c.apk", "b.txt", "b.txt", "c.apk", "a.zip" };
		int[] keys = { R.id.sort_type, R.id.sort_size, R.id.sort_time };
		for (int i = 0; i < keys.length; i++) {
			click(sd, R.id.title_text);
			ShadowAlertDialog.getLatestAlertDialog().findViewById(keys[i]).performClick();
			TestSupport.waitFor(() -> true, 100);
			assertEquals("key " + i, List.of(expected[i * 3], expected[i * 3 + 1], expected[i * 3 + 2]), names(sd));
		}
		// The same key again reverses the order.
		click(sd, R.id.title_text);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sort_time).performClick();
		// Pressing time again reverses it to oldest first: a, c, b. This check runs without any
		// wait.
		assertEquals(List.of("a.zip", "c.apk", "b.txt"), names(sd));
	}

	@Test
	public void selectAllThenCancel() throws Exception {
		file(root, "a.txt", "1");
		file(root, "b.txt", "2");
		open(sd, root.getPath());
		click(sd, R.id.edit_text);
		tap(sd, "a.txt");
		assertEquals(1, sd.getSelectedFiles().size());
		// select_all toggles. The first press selects both rows and shows "(2)" on cancel_text;
		// the second press clears the selection.
		click(sd, R.id.select_all_text);
		assertEquals(2, sd.getSelectedFiles().size());
		assertTrue(((android.widget.TextView) sd.findViewById(R.id.cancel_text)).getText().toString().endsWith("(2)"));
		assertEquals(View.VISIBLE, sd.findViewById(R.id.operation_layout).getVisibility());
		click(sd, R.id.select_all_text);
		assertEquals(0, sd.getSelectedFiles().size());
		// Cancel leaves pick mode and hides the operation bar.
		click(sd, R.id.cancel_text);
		assertFalse(sd.isPickMode());
		assertEquals(View.GONE, sd.findViewById(R.id.operation_layout).getVisibility());
	}

	@Test
	public void newFolderTakesAFreeName() throws Exception {
		new File(root, "New").mkdirs();
		open(sd, root.getPath());
		click(sd, R.id.menu_new_folder);
		// An empty name creates nothing, so root still holds only "New".
		answer("");
		assertEquals(1, root.list().length);
		click(sd, R.id.menu_new_folder);
		// "New" is taken, so the folder is created as "New 1".
		answer("New");
		assertTrue(new File(root, "New 1").isDirectory());
		assertTrue(names(sd).contains("New 1"));
	}

	@Test
	public void renameFromTheFileMenu() throws Exception {
		file(root, "old.txt", "x");
		open(sd, root.getPath());
		menu(sd, "old.txt", 0);
		answer("new.txt");
		assertTrue(new File(root, "new.txt").exists());
		assertFalse(new File(root, "old.txt").exists());
		assertTrue(names(sd).contains("new.txt"));
		// After a file rename, the media scanner is given the parent folder's path.
		TestSupport.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(root.getPath()), 15000);
	}

	@Test
	public void copyAndPasteWithinThePhone() throws Exception {
		file(root, "src/a.txt", "hello");
		// dst already has a.txt, so the copy must be written as "a 1.txt"; a length of 5 means it
		// holds "hello".
		file(root, "dst/a.txt", "old");
		open(sd, new File(root, "src").getPath());
		select(sd, "a.txt");
		click(sd, R.id.btn_copy);
		// The copied selection is held by the main screen, so it survives moving to another
		// folder.
		assertTrue(main.hasSelection());
		open(sd, new File(root, "dst").getPath());
		click(sd, R.id.btn_paste);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof FileProcessDialog);
		File copy = new File(root, "dst/a 1.txt");
		TestSupport.waitFor(() -> copy.length() == 5 && names(sd).contains("a 1.txt"), 15000);
		assertTrue(new File(root, "src/a.txt").exists());
	}

	/** With "a.txt" to "a 50.txt" taken, a copy fails instead of writing over "a 50.txt". */
	@Test
	public void copyOverwritesNoneOfFiftyNamesTaken() throws Exception {
		file(root, "src/a.txt", "hello");
		// With i = 0 giving a.txt and 1 to 50 giving "a 1" to "a 50", there are 51 taken names.
		for (int i = 0; i <= 50; i++) {
			file(root, i == 0 ? "dst/a.txt" : "dst/a " + i + ".txt", "old");
		}
		open(sd, new File(root, "src").getPath());
		select(sd, "a.txt");
		click(sd, R.id.btn_copy);
		open(sd, new File(root, "dst").getPath());
		click(sd, R.id.btn_paste);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		TestSupport.waitFor(() -> main.getString(R.string.operation_file_fail).equals(ShadowToast.getTextOfLatestToast()), 15000);
		TestSupport.waitFor(() -> !progress.isShowing(), 15000);
		// "a 50.txt" keeps its 3 bytes of "old", and the folder still holds 51 entries, so the
		// copy wrote nothing new.
		assertEquals(3, new File(root, "dst/a 50.txt").length());
		assertEquals(51, new File(root, "dst").list().length);
	}

	@Test
	public void cutAndPasteMovesWithinThePhone() throws Exception {
		file(root, "src/m.txt", "move");
		new File(root, "dst").mkdirs();
		open(sd, new File(root, "src").getPath());
		// Operation 2 is cut. The file leaves the source listing at once but stays on disk until
		// it is pasted.
		menu(sd, "m.txt", 2);
		TestSupport.waitFor(() -> sd.enabled && !names(sd).contains("m.txt"), 15000);
		open(sd, new File(root, "dst").getPath());
		click(sd, R.id.btn_paste);
		TestSupport.waitFor(() -> names(sd).contains("m.txt"), 15000);
		assertTrue(new File(root, "dst/m.txt").exists());
		assertFalse(new File(root, "src/m.txt").exists());
	}

	@Test
	public void deleteFolderRecursively() throws Exception {
		file(root, "gone/deep/x.txt", "x");
		open(sd, root.getPath());
		select(sd, "gone");
		click(sd, R.id.btn_delete);
		// Delete asks first, and its positive button removes the folder with everything inside it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> !new File(root, "gone").exists() && !names(sd).contains("gone"), 15000);
	}

	@Test
	public void shareSelectionThroughChooser() throws Exception {
		File a = file(root, "a.jpg", "1");
		File b = file(root, "b.png", "2");
		open(sd, root.getPath());
		select(sd, "a.jpg", "b.png");
		click(sd, R.id.btn_share);
		TestSupport.waitFor(() -> true, 100);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("*/*", send.getType());
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertTrue(uris.contains(Uri.fromFile(a)) && uris.contains(Uri.fromFile(b)));
	}

	@Test
	public void openLocalImagesAudioAndOtherFiles() throws Exception {
		File a = file(root, "a.jpg", "1");
		File b = file(root, "b.jpg", "2");
		File s = file(root, "s.mp3", "3");
		File t = file(root, "t.pdf", "4");
		open(sd, root.getPath());
		tap(sd, "b.jpg");
		Intent images = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, images.getAction());
		assertEquals(Uri.fromFile(b), images.getData());
		// With two images in the folder, the extra list starts with the tapped b.jpg, followed by
		// a.jpg.
		assertEquals(List.of(Uri.fromFile(b).toString(), Uri.fromFile(a).toString()),
				images.getStringArrayListExtra("zsun_image_list"));
		tap(sd, "s.mp3");
		Intent audio = shadowOf(main).getNextStartedActivity();
		assertEquals("audio/mpeg", audio.getType());
		assertEquals(List.of(Uri.fromFile(s).toString()), audio.getStringArrayListExtra("zsun_audio_list"));
		tap(sd, "t.pdf");
		Intent pdf = shadowOf(main).getNextStartedActivity();
		assertEquals(Uri.fromFile(t), pdf.getData());
		assertEquals("application/pdf", pdf.getType());
	}

	@Test
	public void openUnknownTypeAsksForTheType() throws Exception {
		File u = file(root, "notes.qqq", "x");
		open(sd, root.getPath());
		tap(sd, "notes.qqq");
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// An unknown extension brings up a list of four types; the first gives a text MIME type
		// for the file URI.
		assertEquals(4, choice.getListView().getAdapter().getCount());
		shadowOf(choice).clickOnItem(0);
		Intent text = shadowOf(main).getNextStartedActivity();
		assertEquals(Uri.fromFile(u), text.getData());
		assertTrue(text.getType().startsWith("text"));
	}

	/** The phone's media store, answering each query with the rows set here and noting what was asked. */
	public static class Media extends ContentProvider {
		/**
		 * These fields are static, so the test sets the row before the provider exists and reads
		 * the recorded uri and selection after the tab queries. They keep their values across
		 * tests in the same process.
		 */
		static Object[] row;
		static Uri uri;
		static String selection;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] columns, String where, String[] args, String order) {
			uri = u;
			selection = where;
			MatrixCursor cursor = new MatrixCursor(columns);
			// Every query gets the same single row whatever its selection. MatrixCursor rejects a
			// row whose length differs from the requested column count.
			cursor.addRow(row);
			return cursor;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues values) { return null; }
		@Override public int delete(Uri u, String where, String[] args) { return 0; }
		@Override public int update(Uri u, ContentValues values, String where, String[] args) { return 0; }
	}

	static void pick(FileBaseView view, int id) {
		click(view, R.id.title_text);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
	}

	@Test
	public void categoryFilterReadsTheMediaStore() throws Exception {
		File song = file(root, "song.mp3", "123");
		file(root, "other.txt", "1");
		// The row holds id, path, size and modification time, in the order the tab's music query
		// asks for its columns.
		Media.row = new Object[] { 1, song.getPath(), 3, 1718000000 }; // modified 2024-06-10, in seconds
		// Registering under the "media" authority routes the tab's MediaStore queries to this
		// provider.
		Robolectric.buildContentProvider(Media.class).create("media");
		open(sd, root.getPath());
		pick(sd, R.id.category_music);
		TestSupport.waitFor(() -> sd.enabled && names(sd).equals(List.of("song.mp3")), 15000);
		// The store's seconds are multiplied by 1000 into milliseconds: 1718000000 becomes
		// 1718000000000.
		assertEquals(1718000000000L, ((FileInfo) sd.getFiles().get(0)).lastModified);
		assertEquals(android.provider.MediaStore.Audio.Media.getContentUri("external"), Media.uri);
		pick(sd, R.id.category_app);
		TestSupport.waitFor(() -> Media.selection != null, 15000);
		assertEquals(android.provider.MediaStore.Files.getContentUri("external"), Media.uri);
		// The app category queries the Files table for paths ending in .apk.
		assertEquals("_data LIKE '%.apk'", Media.selection);
		// Back leaves the category view and returns to the folder, which lists both files.
		click(sd, R.id.back_text);
		TestSupport.waitFor(() -> sd.enabled && names(sd).size() == 2, 15000);
	}

	@Test
	public void bottomBarOpensMoreAndTheDeviceScreensOnlyWithTheDevice() throws Exception {
		// More opens even before the device flag turns active, while network and switch are only
		// tried after it does.
		click(sd, R.id.menu_more);
		assertEquals(MoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		TestSupport.waitFor(() -> MainActivity.appState.active, 20000);
		click(sd, R.id.menu_network);
		assertEquals(BridgingWifiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(sd, R.id.menu_switch);
		assertEquals(SwitchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// After reset, switch shows device_unavailable and starts nothing.
		MainActivity.appState.reset(); // as when the device stops answering its product info
		click(sd, R.id.menu_switch);
		assertEquals(main.getString(R.string.device_unavailable),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void renamedFolderGoesToTheMediaScanner() throws Exception {
		new File(root, "pics").mkdirs();
		open(sd, root.getPath());
		menu(sd, "pics", 0);
		answer("photos");
		String renamed = new File(root, "photos").getPath();
		// For a folder rename, the scanner gets the new folder path itself.
		TestSupport.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(renamed), 15000);
	}
}
