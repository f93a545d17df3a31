/*
 * Tests of the photo backup and restore screens use the folder DIR under the shared
 * TestSupport.SHARE, guarded by a BackupFixture.Share rule built for it. A photo is added as a
 * file in phone storage plus a row in the fixture's media table, and each name carries a per-test
 * nanoTime prefix. backUp and restoreRun press the screen's controls, check the question's photo
 * count, confirm through BackupFixture, and wait for a toast stating how many photos were handled.
 * saveRuns writes BackupInfo run records straight through BackupInfoDao, which the screen lists
 * newest first.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.fendalor.myclouds.TestSupport;
import com.fendalor.myclouds.dao.BackupInfoDao;
import com.fendalor.myclouds.model.BackupInfo;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** More → Backup & restore (job 87) → Photos: jobs 88 to 91 against the device stand-in's share. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumJobsTest {

	private static final File DIR = new File(TestSupport.SHARE, "Backup/Album/Camera");

	/**
	 * JUnit makes a new instance for each test, so every test gets its own prefix and its files
	 * cannot collide with earlier ones.
	 */
	private final String id = "p" + System.nanoTime();

	@Rule
	public final BackupFixture.Share share = new BackupFixture.Share(DIR);

	private static File folder(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Puts a photo into the phone: the file and its media row. */
	private File addPhoto(String folder, String name, String bucket) throws IOException {
		File file = new File(folder(folder), id + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), (name + " pixels").getBytes(StandardCharsets.UTF_8));
		ContentValues values = new ContentValues();
		values.put("_data", file.getPath());
		values.put("bucket_display_name", bucket);
		// The path and bucket name are stored together; only the "Camera" bucket's photos are
		// counted for backup, as the screenshot case shows.
		BackupFixture.db.insert("media", null, values);
		return file;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static PhotoAlbumActivity open() throws InterruptedException {
		PhotoAlbumActivity screen = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().visible().get();
		// Loading has finished once the progress view is gone and pull to refresh is enabled.
		waitFor(() -> screen.progressView.getVisibility() == View.GONE && screen.listView.isPullToRefreshEnabled(), 20000);
		return screen;
	}

	/** Backs up, answering the question on count photos, and waits for the count uploaded. */
	private static void backUp(PhotoAlbumActivity screen, int count, int uploaded) throws InterruptedException {
		screen.findViewById(R.id.backup_button).performClick();
		// The question counts candidate photos, while the toast counts those actually sent, which
		// can be fewer, as in 3 asked and 2 uploaded.
		assertEquals("Back up " + count + " photos to the device?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		BackupFixture.confirm();
		BackupFixture.waitForToast("Photos backed up: " + uploaded + ".");
	}

	/** Pulls the list, restores its only run of count photos and waits for the count restored. */
	private static void restoreRun(PhotoAlbumActivity screen, int count, int restored) throws InterruptedException {
		BackupFixture.pull(screen.listView);
		// The list must hold exactly one run before that run is restored.
		waitFor(() -> screen.albumItems.size() == 1, 20000);
		BackupFixture.clickRow(screen.listView, screen.albumItems, screen.albumItems.get(0), R.id.operation_restore);
		String question = "Restore " + count + " photos to the phone?";
		waitFor(() -> question.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 20000);
		BackupFixture.confirm();
		BackupFixture.waitForToast("Photos restored: " + restored + ".");
	}

	/** Records past runs at these times, as saveTask records a run. */
	private static BackupInfoDao saveRuns(long... times) {
		BackupInfoDao runs = new BackupInfoDao(RuntimeEnvironment.getApplication());
		for (long time : times) {
			BackupInfo run = new BackupInfo();
			run.timestamp = time;
			// Every run gets count 3 and type 2, so the runs differ only by timestamp.
			run.count = 3;
			run.type = 2;
			runs.save(run);
		}
		return runs;
	}

	private static List<Long> times(List<?> runs) {
		List<Long> times = new ArrayList<>();
		for (Object run : runs) {
			times.add(((BackupInfo) run).timestamp);
		}
		return times;
	}

	@Test
	public void menuOpensTheThreeBackupScreens() {
		BackupAndRestoreActivity menu = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup().get();
		GridView grid = menu.findViewById(R.id.gridview);
		List<String> opened = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			opened.add(shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(Arrays.asList(PhotoAlbumActivity.class.getName(), ContactActivity.class.getName(),
				CalendarActivity.class.getName()), opened);
	}

	@Test
	public void backupUploadsTheCameraPhotosSkippingThoseOnTheShare() throws Exception {
		File a = addPhoto("DCIM/Camera", "_a.jpg", "Camera");
		File b = addPhoto("DCIM/Camera", "_b.jpg", "Camera");
		File c = addPhoto("DCIM/Camera", "_c.jpg", "Camera");
		File shot = addPhoto("Pictures/Screenshots", "_s.png", "Screenshots");
		// c already sits on the share at the camera backup path, so it is skipped and keeps "old";
		// a and b are uploaded, and the screenshot is not.
		BackupFixture.putOnShare(AppConfig.getCameraBackupPath(RuntimeEnvironment.getApplication()) + c.getName(), "old");
		PhotoAlbumActivity screen = open();
		backUp(screen, 3, 2);
		assertEquals(read(a), read(new File(DIR, a.getName())));
		assertEquals(read(b), read(new File(DIR, b.getName())));
		assertEquals("old", read(new File(DIR, c.getName())));
		assertFalse(new File(DIR, shot.getName()).exists());
		// The saved run records the 2 uploaded, not the 3 asked about.
		assertEquals(2, ((BackupInfo) screen.taskDb.queryAll().get(0)).count);
	}

	@Test
	public void listShowsThePastRunsNewestFirstAndPullReloadsIt() throws Exception {
		saveRuns(1000L, 3000L);
		PhotoAlbumActivity screen = open();
		assertEquals(Arrays.asList(3000L, 1000L), times(screen.albumItems));
		// A run saved after the screen opened shows only after a pull, slotted by time as 3000,
		// 2000, 1000.
		saveRuns(2000L);
		BackupFixture.pull(screen.listView);
		waitFor(() -> screen.albumItems.size() == 3, 20000);
		assertEquals(Arrays.asList(3000L, 2000L, 1000L), times(screen.albumItems));
	}

	@Test
	public void restoreBringsEveryPhotoBackIntoAnEmptiedPhoneAndScansIt() throws Exception {
		File a = addPhoto("DCIM/Camera", "_a.jpg", "Camera");
		File b = addPhoto("DCIM/Camera", "_b.jpg", "Camera");
		String pixels = read(a) + read(b);
		PhotoAlbumActivity screen = open();
		backUp(screen, 2, 2);
		a.delete();
		b.delete();
		BackupFixture.empty();

		restoreRun(screen, 2, 2);
		assertEquals(pixels, read(a) + read(b));
		String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
		// After a restore, the scanner is given the external storage root.
		waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(storage), 20000);
	}

	@Test
	public void restoreGoesToTheCameraFolderInUseAndSkipsFilesThere() throws Exception {
		// The photos live under sdcard1/DCIM/Camera, and the restore must write back to that
		// folder.
		File a = addPhoto("sdcard1/DCIM/Camera", "_a.jpg", "Camera");
		File b = addPhoto("sdcard1/DCIM/Camera", "_b.jpg", "Camera");
		String pixels = read(a);
		PhotoAlbumActivity screen = open();
		backUp(screen, 2, 2);
		a.delete();
		// The deleted photo's media row is removed too. b keeps its row and its edited content, so
		// it is skipped and only 1 photo is restored.
		BackupFixture.db.delete("media", "_data=?", new String[] { a.getPath() });
		Files.write(b.toPath(), "edited".getBytes(StandardCharsets.UTF_8));

		restoreRun(screen, 2, 1);
		assertEquals(pixels, read(a));
		assertEquals("edited", read(b));
	}

	/** A photo whose copy from the device failed leaves no empty file, so the next restore brings it back. */
	@Test
	public void restoreTriesAgainAPhotoWhoseCopyFailed() throws Exception {
		File a = addPhoto("DCIM/Camera", "_a.jpg", "Camera");
		File b = addPhoto("DCIM/Camera", "_b.jpg", "Camera");
		String pixels = read(a) + read(b);
		PhotoAlbumActivity screen = open();
		backUp(screen, 2, 2);
		a.delete();
		b.delete();
		File onShare = new File(DIR, a.getName());
		// Making the share copy of a unreadable makes its restore fail, so only b comes back.
		onShare.setReadable(false, false);
		restoreRun(screen, 2, 1);

		onShare.setReadable(true, false);
		b.delete();
		// Once a is readable and b deleted, both come back. a would be skipped if the failed copy
		// had left a file in its place.
		restoreRun(screen, 2, 2);
		assertEquals(pixels, read(a) + read(b));
	}

	@Test
	public void deleteRemovesTheRunRecord() throws Exception {
		BackupInfoDao runs = saveRuns(1000L, 2000L);
		PhotoAlbumActivity screen = open();
		// Newest first puts the run at 1000 at index 1, so deleting it leaves only 2000, both on
		// screen and in the stored runs.
		BackupFixture.clickRow(screen.listView, screen.albumItems, screen.albumItems.get(1), R.id.operation_delete);
		BackupFixture.confirm();
		waitFor(() -> screen.albumItems.size() == 1, 20000);
		assertEquals(Arrays.asList(2000L), times(screen.albumItems));
		assertEquals(Arrays.asList(2000L), times(runs.queryAll()));
	}
}
