/*
 * Drives the device tab of MainActivity through its own buttons, menus and taps against real files
 * in a folder on the shared storage, then checks both the files on disk and what the tab lists.
 * start builds a fresh activity and a folder named with System.nanoTime under TestSupport.SHARE,
 * and most tests then create files with put or dir. connect runs the InfosService poll until the
 * app state is complete and the tab lists files. Because copies, fetches and loads finish off the
 * main thread, the tests poll with TestSupport.waitFor. Two @After methods remove the folder tree,
 * restore the default device address and stop any device process a test started.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.activity.PhoneFileJobsTest.answer;
import static com.fendalor.myclouds.activity.PhoneFileJobsTest.click;
import static com.fendalor.myclouds.activity.PhoneFileJobsTest.menu;
import static com.fendalor.myclouds.activity.PhoneFileJobsTest.names;
import static com.fendalor.myclouds.activity.PhoneFileJobsTest.open;
import static com.fendalor.myclouds.activity.PhoneFileJobsTest.select;
import static com.fendalor.myclouds.activity.PhoneFileJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.fendalor.myclouds.TestSupport;
import com.fendalor.myclouds.activity.service.InfosService;
import com.fendalor.myclouds.dao.FileInfoDao;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.ui.FileProcessDialog;
import com.fendalor.myclouds.util.FormatUtils;
import com.fendalor.myclouds.util.StorageDirs;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The device tab's file jobs (jobs 11-24 and 37-49 on the stand-in's share), run through the tab's own controls. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFileJobsTest {
	MainActivity main;
	/**
	 * Page 1 of the main screen is the device tab; sd below is page 0, the phone's own files.
	 */
	SmbFileView smb;
	SdFileViewFragment sd;
	/**
	 * Only a File path until put or dir creates it; clean deletes it only when it exists.
	 */
	File share;
	File phone;
	/**
	 * The folder's path as the device tab addresses it, which is compared with smb.currentPath to
	 * know when a folder has finished opening.
	 */
	String base;

	@org.junit.Rule
	public org.junit.rules.TestName test = new org.junit.rules.TestName();

	@Before
	public void start() throws Exception {
		// Only tests whose names begin with deviceUnavailable point the app at OWN, and this
		// happens before startMain so the activity's first device checks already use that address.
		if (test.getMethodName().startsWith("deviceUnavailable")) {
			// The phone's Wi-Fi is 127.0.7.1/32, so the device search after failed checks goes there, and the device was last seen there.
			android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
			// DhcpInfo keeps the first octet in the lowest byte, so 127, 0, 7 and 1 are packed
			// into bytes 0 to 3, which gives 127.0.7.1.
			dhcp.ipAddress = 127 | 7 << 16 | 1 << 24;
			// -1 has all 32 bits set, which is the /32 mask named in the comment above.
			dhcp.netmask = -1;
			shadowOf((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
			GlobalConsts.init(OWN);
		}
		main = PhoneFileJobsTest.startMain();
		// The nanoTime suffix gives each test a folder of its own on the share.
		share = new File(TestSupport.SHARE, "fj_" + System.nanoTime());
		phone = new File(Environment.getExternalStorageDirectory(), "fj_phone");
		phone.mkdirs();
		sd = (SdFileViewFragment) main.getPageAt(0);
		smb = (SmbFileView) main.getPageAt(1);
		base = SmbUtils.getBasePath() + "/" + share.getName();
	}

	@After
	public void clean() throws Exception {
		if (share.exists()) {
			try (Stream<Path> walk = Files.walk(share.toPath())) {
				// Walking in reverse order deletes children before their parents, because
				// File.delete fails on a folder that is not empty. The try block closes the walk
				// stream.
				walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	/** Puts files on the share, owned by the share's user so the device can change them. */
	void put(String... names) throws Exception {
		// Every path from the new file up to, but not including, SHARE gets this owner, so middle
		// folders change owner too: for "sub/inner.txt" that means both inner.txt and sub. Each
		// file's content is its own name as passed, so "src/c.txt" is 9 bytes, a length that later
		// asserts depend on.
		UserPrincipal admin = share.toPath().getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("admin");
		for (String name : names) {
			File f = PhoneFileJobsTest.file(share, name, name);
			for (File p = f; !p.equals(TestSupport.SHARE); p = p.getParentFile()) {
				Files.setOwner(p.toPath(), admin);
			}
		}
	}

	void dir(String name) throws Exception {
		// The folder is created empty, and only the folder itself is then given the admin owner.
		new File(share, name).mkdirs();
		put();
		Files.setOwner(new File(share, name).toPath(),
				share.toPath().getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("admin"));
	}

	/** MainActivity starts the device poll (InfosService); it runs here until the share's list shows. */
	void connect() throws Exception {
		startPoll();
		// Each round idles the main looper for one second so that the poll's posted messages run,
		// for up to 30 s in all.
		TestSupport.waitFor(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return MainActivity.appState.isCompleted() && smb.enabled && !smb.getFiles().isEmpty();
		}, 30000);
	}

	void startPoll() {
		Intent service;
		// Robolectric records service starts without running them, so this drains the recorded
		// starts until it finds InfosService and then creates that service with its intent. If no
		// such start was recorded, the loop reaches a null intent and throws.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(InfosService.class.getName()));
		Robolectric.buildService(InfosService.class, service).create();
	}

	String url(String name) {
		// Builds the ending that the device's streaming URL must have: "/url=" followed by the
		// encoded "/<folder>/<name>".
		return "/url=" + FormatUtils.urlEncode("/" + share.getName() + "/" + name);
	}

	@Test
	public void browseShareAfterTheCardIsMounted() throws Exception {
		put("sub/inner.txt");
		startPoll();
		// The card mode answers first; until the card status does, one 7 s poll later, the card-unmounted page shows.
		TestSupport.waitFor(() -> smb.findViewById(R.id.sdcard_unavailable_page).getVisibility() == View.VISIBLE, 15000);
		// Wi-Fi mode together with an unmounted card shows that the page reflects the card state
		// and not a missing device.
		assertTrue(MainActivity.appState.isWifiMode() && !MainActivity.appState.cardMounted);
		// The later poll that reports the card as mounted has to hide both error pages and list
		// the share.
		TestSupport.waitFor(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return MainActivity.appState.cardMounted && smb.enabled && names(smb).contains(share.getName());
		}, 30000);
		assertEquals(View.GONE, smb.findViewById(R.id.sdcard_unavailable_page).getVisibility());
		assertEquals(View.GONE, smb.findViewById(R.id.device_unavailable_page).getVisibility());
		tap(smb, share.getName());
		TestSupport.waitFor(() -> base.equals(smb.currentPath) && smb.enabled && names(smb).contains("sub"), 15000);
		tap(smb, "sub");
		TestSupport.waitFor(() -> names(smb).contains("inner.txt"), 15000);
		// Going back from sub must return to the share folder and relist it.
		main.onBackPressed();
		TestSupport.waitFor(() -> base.equals(smb.currentPath) && smb.enabled && names(smb).contains("sub"), 15000);
	}

	@Test
	public void newFolderRenameAndDeleteOnTheDevice() throws Exception {
		put("a.txt", ".cache/a.txt");
		connect();
		open(smb, base);
		// The new-folder dialog gets "box", and the folder must appear both on disk and in the
		// list.
		click(smb, R.id.menu_new_folder);
		answer("box");
		assertTrue(new File(share, "box").isDirectory());
		assertTrue(names(smb).contains("box"));
		// Long-press menu item 0 leads to a name dialog, and the answer renames a.txt to b.txt on
		// the device.
		menu(smb, "a.txt", 0);
		answer("b.txt");
		assertTrue(new File(share, "b.txt").exists());
		assertTrue(names(smb).contains("b.txt"));
		// Menu item 4 asks for confirmation, and the positive button deletes the file. The delete
		// finishes asynchronously, hence the wait that follows.
		menu(smb, "b.txt", 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> !new File(share, "b.txt").exists(), 15000);
	}

	@Test
	public void deleteFolderWithItsThumbnail() throws Exception {
		put("gone/x/y.txt", ".cache/gone");
		connect();
		open(smb, base);
		select(smb, "gone");
		click(smb, R.id.btn_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting a folder also has to remove the entry of the same name under .cache.
		TestSupport.waitFor(() -> !new File(share, "gone").exists() && !new File(share, ".cache/gone").exists(), 15000);
	}

	@Test
	public void copyAndMoveWithinTheDevice() throws Exception {
		// dst already holds c.txt, so the pasted copy lands as "c 1.txt" rather than overwriting
		// it, and it holds the 9 bytes of "src/c.txt".
		put("src/c.txt", "src/m.txt", "dst/c.txt");
		connect();
		open(smb, base + "/src");
		select(smb, "c.txt");
		click(smb, R.id.btn_copy);
		open(smb, base + "/dst");
		click(smb, R.id.btn_paste);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress instanceof FileProcessDialog);
		TestSupport.waitFor(() -> new File(share, "dst/c 1.txt").length() == 9, 15000);
		// The copy ends by reloading the folder shown; the next folder is opened after that.
		TestSupport.waitFor(() -> !progress.isShowing() && smb.enabled, 15000);
		open(smb, base + "/src");
		// Menu item 2 marks m.txt for moving, so the paste leaves it in dst and removes it from
		// src.
		menu(smb, "m.txt", 2);
		open(smb, base + "/dst");
		click(smb, R.id.btn_paste);
		TestSupport.waitFor(() -> new File(share, "dst/m.txt").exists() && !new File(share, "src/m.txt").exists(), 15000);
	}

	@Test
	public void uploadAndMovePhoneFilesToTheDevice() throws Exception {
		// The content is "upload", which is 6 bytes; the upload must keep this phone copy.
		PhoneFileJobsTest.file(phone, "up.txt", "upload");
		PhoneFileJobsTest.file(phone, "mv/inner.txt", "move");
		dir("in");
		connect();
		open(sd, phone.getPath());
		select(sd, "up.txt");
		click(sd, R.id.btn_copy);
		open(smb, base + "/in");
		click(smb, R.id.btn_paste);
		TestSupport.waitFor(() -> new File(share, "in/up.txt").length() == 6, 15000);
		assertTrue(new File(phone, "up.txt").exists());
		open(sd, phone.getPath());
		// Moving the folder mv uploads inner.txt with its 4 bytes ("move") and then deletes the
		// phone folder.
		menu(sd, "mv", 2);
		open(smb, base + "/in");
		click(smb, R.id.btn_paste);
		TestSupport.waitFor(() -> new File(share, "in/mv/inner.txt").length() == 4, 15000);
		TestSupport.waitFor(() -> !new File(phone, "mv").exists(), 15000);
	}

	@Test
	public void downloadAndMoveDeviceFilesToThePhone() throws Exception {
		put("d.txt", "mv/inner.txt");
		// The phone already has d.txt holding "old", so the download lands as "d 1.txt" with the
		// share's 5 bytes ("d.txt").
		PhoneFileJobsTest.file(phone, "d.txt", "old");
		connect();
		open(smb, base);
		select(smb, "d.txt");
		click(smb, R.id.btn_copy);
		open(sd, phone.getPath());
		click(sd, R.id.btn_paste);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof FileProcessDialog);
		TestSupport.waitFor(() -> new File(phone, "d 1.txt").length() == 5 && names(sd).contains("d 1.txt"), 15000);
		open(smb, base);
		menu(smb, "mv", 2);
		open(sd, phone.getPath());
		click(sd, R.id.btn_paste);
		// 12 bytes is the content "mv/inner.txt". The move then deletes mv from the share.
		TestSupport.waitFor(() -> new File(phone, "mv/inner.txt").length() == 12, 15000);
		TestSupport.waitFor(() -> !new File(share, "mv").exists(), 15000);
	}

	/** Makes files on the share that the device cannot read. */
	void unreadable(String... names) throws Exception {
		put(names);
		for (String name : names) {
			// Clearing read permission for all users must succeed, or the failure tests would
			// prove nothing.
			assertTrue(new File(share, name).setReadable(false, false));
		}
	}

	/** A device file that cannot be read fails the copy down: the failure shows and no file is left. */
	@Test
	public void failedDownloadShowsAndLeavesNoFile() throws Exception {
		unreadable("bad.txt");
		connect();
		open(smb, base);
		select(smb, "bad.txt");
		click(smb, R.id.btn_copy);
		open(sd, phone.getPath());
		click(sd, R.id.btn_paste);
		// Waits for the toast that shows the operation_file_fail string, and then requires that no
		// partial copy is left on the phone.
		TestSupport.waitFor(() -> main.getString(R.string.operation_file_fail).equals(ShadowToast.getTextOfLatestToast()), 15000);
		TestSupport.waitFor(() -> !new File(phone, "bad.txt").exists(), 15000);
	}

	@Test
	public void openDeviceImagesAudioAndVideo() throws Exception {
		put("a.jpg", "b.jpg", "s.mp3", "t.mp3", "movie.mp4", "movie.srt");
		// The local movie.srt holds 3 bytes while the share's holds 9 ("movie.srt"), so opening
		// the video must fetch it again. The wait at the end checks for the 9 bytes.
		PhoneFileJobsTest.file(StorageDirs.getFileDir(main), "movie.srt", "old"); // shorter, so it is fetched again
		connect();
		open(smb, base);
		tap(smb, "b.jpg");
		// Tapping one image opens ImageGridActivity for the device with both jpg paths, and the
		// tapped image comes first.
		Intent grid = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
		assertTrue(grid.getBooleanExtra("isSmb", false));
		ArrayList<String> images = grid.getStringArrayListExtra("zsun_image_list");
		assertEquals(2, images.size());
		assertTrue(images.get(0).endsWith("/b.jpg"));
		tap(smb, "s.mp3");
		Intent audio = shadowOf(main).getNextStartedActivity();
		// Audio plays from the streaming URL, and the playlist holds both mp3 files.
		assertTrue(audio.getDataString().endsWith(url("s.mp3")));
		assertEquals(2, audio.getStringArrayListExtra("zsun_audio_list").size());
		tap(smb, "movie.mp4");
		Intent video = shadowOf(main).getNextStartedActivity();
		assertTrue(video.getDataString().startsWith("http://"));
		assertTrue(video.getDataString().endsWith(url("movie.mp4")));
		// The video intent names the local subtitle path, which is in the app's file folder.
		File subtitle = new File(video.getStringExtra("zsun_subtitle_file"));
		assertEquals(new File(StorageDirs.getFileDir(main), "movie.srt"), subtitle);
		TestSupport.waitFor(() -> subtitle.length() == 9, 15000);
	}

	@Test
	public void openDevicePdfAfterCopyingItDown() throws Exception {
		put("doc.pdf");
		connect();
		open(smb, base);
		tap(smb, "doc.pdf");
		// The PDF is copied down before the viewer starts, so the test waits for the start and
		// then checks the local copy's 7 bytes ("doc.pdf").
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 15000);
		Intent pdf = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals(Uri.fromFile(new File(StorageDirs.getFileDir(main), "doc.pdf")), pdf.getData());
		assertEquals("application/pdf", pdf.getType());
		assertEquals(7, new File(pdf.getData().getPath()).length());
	}

	@Test
	public void openUnknownDeviceFileAsAudio() throws Exception {
		put("odd.qqq");
		connect();
		open(smb, base);
		tap(smb, "odd.qqq");
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// An unknown extension brings up a chooser, and item 1 opens the file as audio from its
		// streaming URL.
		shadowOf(choice).clickOnItem(1);
		Intent audio = shadowOf(main).getNextStartedActivity();
		assertEquals("audio/*", audio.getType());
		assertTrue(audio.getDataString().endsWith(url("odd.qqq")));
	}

	@Test
	public void shareDeviceFilesAfterCopyingThemDown() throws Exception {
		put("p.jpg", "q.jpg");
		connect();
		open(smb, base);
		select(smb, "p.jpg", "q.jpg");
		click(smb, R.id.btn_share);
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 15000);
		// The started intent is a chooser that wraps the actual send intent in EXTRA_INTENT. With
		// two files the action is ACTION_SEND_MULTIPLE, and the streams are local copies of 5
		// bytes each.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("image/jpeg", send.getType());
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(new File(StorageDirs.getFileDir(main), "p.jpg")), uris.get(0));
		assertEquals(5, new File(uris.get(1).getPath()).length());
	}

	/** A file that fails to copy down is left out of the share and leaves no local file. */
	@Test
	public void shareLeavesOutAFileThatFailsToCopyDown() throws Exception {
		put("p.jpg");
		unreadable("bad.jpg");
		connect();
		open(smb, base);
		select(smb, "bad.jpg", "p.jpg");
		click(smb, R.id.btn_share);
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 15000);
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// When one of the two selected files fails to copy, only one file remains, so the action
		// becomes a single ACTION_SEND carrying p.jpg.
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(StorageDirs.getFileDir(main), "p.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(new File(StorageDirs.getFileDir(main), "bad.jpg").exists());
	}

	@Test
	public void folderHistoryRecordsJumpsAndClears() throws Exception {
		put("h/x.txt");
		connect();
		open(smb, base + "/h");
		// Going from h up to the root records h in the folder history.
		open(smb, SmbUtils.getBasePath());
		click(smb, R.id.title_text);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.history).performClick();
		AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = history.findViewById(R.id.history_listview);
		TestSupport.waitFor(() -> true, 100);
		int position = -1;
		// Scans every row of the history list and keeps the last one whose path is the h folder.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (base.concat("/h").equals(((com.fendalor.myclouds.model.FileItem) list.getAdapter().getItem(i)).path)) {
				position = i;
			}
		}
		assertTrue("recorded", position >= 0);
		// Clicking that row must reopen h and list x.txt.
		list.performItemClick(null, position, 0);
		TestSupport.waitFor(() -> (base + "/h").equals(smb.currentPath) && smb.enabled && names(smb).contains("x.txt"), 15000);
		click(smb, R.id.title_text);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.history).performClick();
		// The negative button of the history dialog clears the history, which is checked in the
		// store for this device's key.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> smb.historyStore.queryByDevice(smb.deviceKey()).isEmpty(), 15000);
	}

	@Test
	public void openDeviceOfficeAndTextFilesAfterCopyingThemDown() throws Exception {
		put("w.docx", "t.txt");
		connect();
		open(smb, base);
		// Each pair holds a file name and the MIME type the viewer intent must carry.
		String[][] cases = { { "w.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" }, { "t.txt", "text/plain" } };
		for (String[] c : cases) {
			tap(smb, c[0]);
			TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 15000);
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Uri.fromFile(new File(StorageDirs.getFileDir(main), c[0])), view.getData());
			assertEquals(c[1], view.getType());
			// The copied file's size equals the name's length, because put writes the name as the
			// content.
			assertEquals(c[0].length(), new File(view.getData().getPath()).length());
		}
	}

	@Test
	public void fetchDeviceApkShowsWhereItLanded() throws Exception {
		put("app.apk");
		connect();
		open(smb, base);
		tap(smb, "app.apk");
		File local = new File(StorageDirs.getFileDir(main), "app.apk");
		// A fetched apk starts no activity, and the only sign of it is a toast showing the local
		// path.
		TestSupport.waitFor(() -> local.getPath().equals(ShadowToast.getTextOfLatestToast()), 15000);
		assertEquals(7, local.length());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void categoryListsTheIndexedDeviceFilesWithoutScanningAgain() throws Exception {
		put("app.apk", "a.txt");
		connect();
		// The test writes the index straight into FileInfoDao under this device's serial number,
		// with app.apk only, so a.txt must not appear in the category list.
		ArrayList<FileInfo> indexed = new ArrayList<>(List.of(FileInfo.create(true, base + "/app.apk")));
		new FileInfoDao(main).addInfos(MainActivity.appState.serialNumber, FileCategory.Apk, indexed);
		open(smb, base);
		PhoneFileJobsTest.pick(smb, R.id.category_app);
		TestSupport.waitFor(() -> names(smb).equals(List.of("app.apk")), 15000);
		// No recorded service start may be ScanFileService, which proves that the list came from
		// the index.
		for (Intent started; (started = shadowOf(main).getNextStartedService()) != null;) {
			assertFalse(started.getComponent().getClassName().endsWith("ScanFileService"));
		}
	}

	/** A failed share read posts a device check; once the main screen has closed, that check is dropped. */
	@Test
	public void closingTheScreenDropsThePendingDeviceCheck() throws Exception {
		// Builds its own controller so that this test can destroy the activity.
		org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		smb = (SmbFileView) main.getPageAt(1);
		put("a.txt");
		connect();
		// Loading a missing folder fails and posts a device check.
		smb.loadPath(base + "/gone");
		screen.destroy();
		// After destroy, the activity's executor must terminate within 15 s. Idling the main
		// looper afterwards runs whatever was still posted, and the test passes if nothing throws.
		assertTrue(((java.util.concurrent.ExecutorService) org.robolectric.util.ReflectionHelpers.getField(main, "executor"))
				.awaitTermination(15, TimeUnit.SECONDS));
		ShadowLooper.idleMainLooper();
	}

	/** A device address of this test's own, where a device stand-in of its own may answer. */
	static final String OWN = "127.0.7.1";
	Process own;

	@After
	public void defaultDevice() {
		// Restores the default address for the tests that follow, including after the
		// deviceUnavailable test changes it.
		GlobalConsts.initDefault();
		if (own != null) {
			own.destroy();
		}
	}

	@Test
	public void deviceUnavailableThenPcModePage() throws Exception {
		startPoll();
		// Nothing answers at OWN yet, so the device-unavailable page must show.
		TestSupport.waitFor(() -> smb.findViewById(R.id.device_unavailable_page).getVisibility() == View.VISIBLE, 30000);
		// The device comes up at that address, its card lent to a PC.
		ProcessBuilder device = new ProcessBuilder("python3", "stubs/device/device.py", TestSupport.SHARE.getPath());
		device.environment().put("DEVICE_HOST", OWN);
		own = device.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		TestSupport.waitFor(() -> {
			// Repeats the workmode=1 post until it gets a 200. An IOException, as happens while
			// the process is still starting, counts as not ready.
			try {
				java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL("http://" + OWN + ":8080/goform/Setcardworkmode").openConnection();
				post.setDoOutput(true);
				post.getOutputStream().write("workmode=1".getBytes());
				return post.getResponseCode() == 200;
			} catch (java.io.IOException e) {
				return false;
			}
		}, 15000);
		TestSupport.waitFor(() -> {
			// The poll must detect the device again and show the PC-mode page, within 60 s.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return smb.findViewById(R.id.pc_mode_page).getVisibility() == View.VISIBLE;
		}, 60000);
		assertEquals(View.GONE, smb.findViewById(R.id.device_unavailable_page).getVisibility());
	}
}
