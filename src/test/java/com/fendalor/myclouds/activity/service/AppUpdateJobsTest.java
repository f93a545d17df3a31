/*
 * Tests the app-update flow under Robolectric. When the launcher starts, it requests
 * AppUpgradeService, which reads a JSON version document from the locally served update folder and
 * posts notification 1001; tapping that notification starts AppDownloadService with the APK URL.
 * The download service fetches the APK, shows notification 101 while the transfer runs, checks the
 * file's package and signature against the installed app, and then starts an installer intent.
 * Each test instance serves a real archive under its own file name, and tearDown deletes that
 * served copy. A test that writes a file at downloadTarget deletes that file itself.
 */
package com.fendalor.myclouds.activity.service;

import static com.fendalor.myclouds.TestSupport.serve;
import static com.fendalor.myclouds.TestSupport.waitFor;
import static com.fendalor.myclouds.TestSupport.wifi;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Environment;

import com.fendalor.myclouds.activity.AppStartActivity;
import com.fendalor.myclouds.util.FileTransfer;

import java.io.File;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWifiInfo;

/** Jobs 2 and 109: the launcher's background check for a newer app, and the download it offers. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobsTest {

	/**
	 * The nanoTime suffix gives each test instance a new archive name, so its URL and its download
	 * target both differ from those of any earlier run.
	 */
	private final String name = "app-" + System.nanoTime() + ".apk";
	private final String url = "http://updates.example/updateservice/" + name;
	private Application app;
	private ShadowNotificationManager notifications;
	private ShadowPackageManager packages;
	/**
	 * The served archive's bytes, compared byte for byte with the downloaded file.
	 */
	private byte[] apk;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		packages = shadowOf(app.getPackageManager());
		// Mounts external storage so the download folder under it can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the app's own resource package: a real archive of this package, unsigned
		apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
		serve("updateservice/" + name, apk);
	}

	@After
	public void tearDown() {
		// Deletes only the served copy; the downloaded copy at downloadTarget is deleted by the
		// test that made it.
		new File(com.fendalor.myclouds.TestSupport.UPDATES, "updateservice/" + name).delete();
	}

	private File downloadTarget() {
		// AppDownloadService names the file after the installed versionCode + 1 and the URL
		return new File(Environment.getExternalStorageDirectory(), "download/" + URLEncoder.encode(2 + url));
	}

	/**
	 * The installed app is always signed "0a0b". isValidApk compares the package and signature
	 * registered for the target path against the installed app's package and signature.
	 */
	private void signInstalledAndArchive(String archivePackage, String archiveSignature) {
		packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("0a0b") };
		PackageInfo archive = new PackageInfo();
		archive.packageName = archivePackage;
		archive.signatures = new Signature[] { new Signature(archiveSignature) };
		// Robolectric's archive parser reads no signatures, so the archive's are registered here
		packages.setPackageArchiveInfo(downloadTarget().getPath(), archive);
	}

	@Test
	public void launcherChecksServerAndNotifiesNewerApp() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi(app)).setConnectionInfo(info);
		// versionCode 2 is newer than the installed app, and the url points at the archive served
		// in setUp.
		serve("updateservice/upandroidnew.php", ("{\"versionCode\":2,\"versionName\":\"1.1\",\"url\":\"" + url + "\"}").getBytes());

		// setup() creates and resumes the launcher. Robolectric only records the service the
		// launcher starts, so the test builds that service itself.
		Robolectric.buildActivity(AppStartActivity.class).setup();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(AppUpgradeService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(AppUpgradeService.class, start).create().startCommand(0, 1);

		// The check runs off the test thread, so the test polls for up to 10 000 ms until
		// notification 1001 appears.
		waitFor(() -> notifications.getNotification(1001) != null, 10000);
		Notification notification = notifications.getNotification(1001);
		// getSavedIntent returns the intent that the notification's PendingIntent would deliver.
		Intent download = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AppDownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(url, download.getStringExtra("downloadUrl"));
	}

	@Test
	public void downloadServiceFetchesApkWithProgressAndHandsItToInstaller() throws Exception {
		// The package and signature match, so the downloaded file passes the check and the
		// installer is started.
		signInstalledAndArchive(app.getPackageName(), "0a0b");
		Intent intent = new Intent(app, AppDownloadService.class).putExtra("downloadUrl", url);
		synchronized (FileTransfer.class) { // holds the download back while the progress notification is read
			Robolectric.buildService(AppDownloadService.class, intent).create().startCommand(0, 1);
			assertNotNull(notifications.getNotification(101));
		}
		// peek leaves the intent queued, so getNextStartedActivity reads the same intent next.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(downloadTarget()), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(downloadTarget().toPath()));
		// The progress notification is gone once the file has been handed to the installer.
		assertNull(notifications.getNotification(101));
		downloadTarget().delete();
	}

	@Test
	public void apkCheckWantsThisPackageAndItsSignature() throws Exception {
		// get() returns the created service so that isValidApk can be called on it directly.
		AppDownloadService service = Robolectric.buildService(AppDownloadService.class).create().get();
		File file = downloadTarget();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), apk);
		try {
			// the real parser reads the archive, but it carries no signature
			packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("0a0b") };
			// Nothing is registered for this path yet, and the parsed archive has no signature, so
			// the check fails.
			assertFalse(service.isValidApk(file.getPath()));
			// Each call replaces the info registered for the same path; here the package matches
			// but the signature does not.
			signInstalledAndArchive(app.getPackageName(), "0c0d");
			assertFalse(service.isValidApk(file.getPath()));
			// Here the signature matches but the package is another one.
			signInstalledAndArchive("com.other.app", "0a0b");
			assertFalse(service.isValidApk(file.getPath()));
			signInstalledAndArchive(app.getPackageName(), "0a0b");
			assertTrue(service.isValidApk(file.getPath()));
		} finally {
			file.delete();
		}
	}

	/** The system restarts the killed download service with no intent: it stops, with no download. */
	@Test
	public void stickyRestartWithoutIntentStopsTheDownloadService() {
		AppDownloadService service = Robolectric.buildService(AppDownloadService.class).create().get();
		// A null intent is what a restart after the process was killed delivers.
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(notifications.getNotification(101));
	}
}
