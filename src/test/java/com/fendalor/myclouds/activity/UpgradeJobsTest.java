/*
 * Tests UpgradeActivity. It checks connectivity and asks an update service for the newest app and
 * firmware versions. It downloads newer files to external storage, copies firmware into the device
 * share and asks the device to flash it. setUp fakes connected Wi-Fi, mounted storage, stored
 * device info and share login, and serves replies for app version 1 and firmware 3.8, equal to
 * what is stored, so nothing counts as newer until a test serves a newer reply with serve(...).
 * Some tests run the screen end to end and wait on dialogs or tip texts; others call the check
 * threads, handlers and tasks directly to reach each branch. Every file name carries the stamp,
 * and tearDown removes those files.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.SHARE;
import static com.fendalor.myclouds.TestSupport.UPDATES;
import static com.fendalor.myclouds.TestSupport.serve;
import static com.fendalor.myclouds.TestSupport.waitFor;
import static com.fendalor.myclouds.TestSupport.wifi;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fendalor.myclouds.wifi.NetworkEntry;

import com.fendalor.myclouds.dao.ProductInfoDao;
import com.fendalor.myclouds.model.AppVersion;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 82 to 86: the upgrade screen checks the internet, the app and firmware versions, downloads and flashes. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

	/**
	 * One stamp per test instance keeps file names and URLs unique across tests and runs.
	 */
	private final String stamp = "" + System.nanoTime();
	private final String apkUrl = "http://updates.example/updateservice/app-" + stamp + ".apk";
	private final String firmwareName = "fw-" + stamp + ".bin";
	private final byte[] firmware = ("firmware " + stamp).getBytes();
	/**
	 * Set in setUp, since the application is only available once the test runs.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Mounted storage lets downloads write; one test replaces it with MEDIA_SHARED.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A connected Wi-Fi network keeps the screen from opening with its off-Wi-Fi warning; one
		// test clears it to reach that warning.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// what the main screen stored from the device and set for its share
		FirmwareUtils.saveDeviceInfo(app, "SD100", 3.8f, "1.0", "0001");
		// Share login that the firmware copy into the share uses.
		SmbUtils.configure(GlobalConsts.ip, GlobalConsts.suffix, "admin", "admin");
		// Both replies match the stored versions (1 and 3.8), so by default each check ends with
		// its last-version tip.
		serve("updateservice/upandroidnew.php", "{\"versionCode\":1,\"versionName\":\"1.0\",\"url\":\"\"}".getBytes());
		serve("updateservice/updatefirmware.php", "{\"deviceType\":\"SD100\",\"versionName\":3.8,\"url\":\"\"}".getBytes());
	}

	@After
	public void tearDown() {
		new File(UPDATES, "updateservice/app-" + stamp + ".apk").delete();
		new File(UPDATES, "updateservice/" + firmwareName).delete();
		new File(SHARE, ".update/" + firmwareName).delete();
	}

	/** Waits as waitFor does, letting the screen's delayed posts fall due as time passes. */
	private static void waitTicking(BooleanSupplier condition, long millis) throws InterruptedException {
		// waitFor alone does not move the main looper's clock, so each poll advances it by 100 ms
		// and delayed posts run.
		waitFor(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		}, millis);
	}

	/** Whether an alert with this message is on screen. */
	static boolean shown(String message) {
		// Only dialogs still showing count; "" + turns a null message into text before comparing.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof AlertDialog
				&& message.equals("" + shadowOf((AlertDialog) d).getMessage()));
	}

	private static String text(UpgradeActivity activity, int id) {
		return ((android.widget.TextView) activity.dialogView.findViewById(id)).getText().toString();
	}

	@Test
	public void newerAppIsDownloadedAndHandedToInstaller() throws Exception {
		// The build's resource package is used just as a large file body; only byte equality with
		// the download is checked.
		byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
		serve("updateservice/app-" + stamp + ".apk", apk);
		serve("updateservice/upandroidnew.php", ("{\"versionCode\":2,\"versionName\":\"1.1\",\"url\":\"" + apkUrl + "\"}").getBytes());
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		// peek leaves the intent in the queue so the next lines can take and inspect it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000);
		// The download is saved under the URL-encoded download URL.
		File local = new File(Environment.getExternalStorageDirectory(), "download/" + URLEncoder.encode(apkUrl));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(local), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(local.toPath()));
		// Version 2 is recorded once the newer app has been downloaded.
		assertEquals(2, FirmwareUtils.loadAppVersion(app).versionCode);
		assertEquals(100, ((ProgressBar) activity.dialogView.findViewById(R.id.app_upgrade_progressbar)).getProgress());
		local.delete();
	}

	/** With the phone's storage lent to a PC, both downloads show that they failed instead of waiting. */
	@Test
	public void newerAppAndFirmwareWithoutStorageShowDownloadFailures() throws Exception {
		// Shared storage cannot be written, so both downloads are expected to show their failure
		// tips.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		serve("updateservice/upandroidnew.php", ("{\"versionCode\":2,\"versionName\":\"1.1\",\"url\":\"" + apkUrl + "\"}").getBytes());
		serve("updateservice/updatefirmware.php", ("{\"deviceType\":\"SD100\",\"versionName\":3.9,\"url\":\"http://updates.example/updateservice/" + firmwareName + "\"}").getBytes());
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		String appFail = app.getString(R.string.upgrade_app_download_fail);
		String firmwareFail = app.getString(R.string.upgrade_firmware_download_fail);
		waitFor(() -> text(activity, R.id.app_version_tip).equals(appFail)
				&& text(activity, R.id.firmware_version_tip).equals(firmwareFail), 20000);
	}

	@Test
	public void newerFirmwareIsDownloadedStoredCopiedToShareAndFlashed() throws Exception {
		serve("updateservice/" + firmwareName, firmware);
		serve("updateservice/updatefirmware.php", ("{\"deviceType\":\"SD100\",\"versionName\":3.9,\"url\":\"http://updates.example/updateservice/" + firmwareName + "\"}").getBytes());
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		// The first alert is the upgrade dialog; the test waits until a different one, the flash
		// confirm, replaces it.
		waitTicking(() -> ShadowAlertDialog.getLatestAlertDialog() != upgrade, 20000);
		File local = new File(Environment.getExternalStorageDirectory(), "download/" + firmwareName);
		ProductInfoDao dao = new ProductInfoDao(app);
		// The downloaded firmware's local path is stored under the device type for later flashing.
		assertEquals(local.getPath(), dao.getFirmwareUrl("SD100"));
		assertArrayEquals(firmware, Files.readAllBytes(local.toPath()));
		assertArrayEquals(firmware, Files.readAllBytes(new File(SHARE, ".update/" + firmwareName).toPath()));
		// The app reply still says version 1, so the app tip reads last version while the firmware
		// goes ahead.
		assertEquals(app.getString(R.string.upgrade_app_last_version), text(activity, R.id.app_version_tip));

		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming starts the flash; after it, the local file is deleted and the stored path is
		// forgotten.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String exitTip = app.getString(R.string.upgrade_firmware_exit_tip);
		waitFor(() -> shown(exitTip), 10000);
		assertFalse(local.exists());
		assertNull(dao.getFirmwareUrl("SD100"));
		dao.close();
	}

	@Test
	public void offlineShowsKnownNetworksAndHopsUntilOnline() throws Exception {
		WifiManager wifi = wifi(app);
		WifiConfiguration config = new WifiConfiguration();
		// Saved network SSIDs carry quotes while scan results do not, so the two match the same
		// network.
		config.SSID = "\"Home-" + stamp + "\"";
		int id = wifi.addNetwork(config);
		ScanResult scan = new ScanResult();
		scan.SSID = "Home-" + stamp;
		shadowOf(wifi).setScanResults(Collections.singletonList(scan));
		File probe = new File(UPDATES, "index.html");
		byte[] page = Files.readAllBytes(probe.toPath());
		// Removing the probe page makes the online check fail, so the screen treats the phone as
		// offline; the bytes are kept to restore it.
		probe.delete();
		UpgradeActivity activity;
		try {
			activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
			ListView list = (ListView) activity.dialogView.findViewById(R.id.wifi_listview);
			waitTicking(() -> list.getAdapter() != null, 10000);
			assertEquals("Home-" + stamp, ((NetworkEntry) list.getAdapter().getItem(0)).ssid);
			// The known network from the list is the one the screen enabled.
			assertEquals(id, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		} finally {
			// Restores the probe page even on failure, so the next online check passes.
			Files.write(probe.toPath(), page);
		}
		// 3 s later the joined network is checked, the probe passes and the version checks run
		waitTicking(() -> text(activity, R.id.app_version_tip).equals(app.getString(R.string.upgrade_app_last_version)), 15000);
	}

	/**
	 * Writes the firmware and records its path, leaving the same state a finished download leaves.
	 */
	private File storeFirmware() throws Exception {
		File local = new File(Environment.getExternalStorageDirectory(), "download/" + firmwareName);
		local.getParentFile().mkdirs();
		Files.write(local.toPath(), firmware);
		ProductInfoDao dao = new ProductInfoDao(app);
		dao.saveFirmwareUrl("SD100", local.getPath());
		dao.close();
		return local;
	}

	/**
	 * Opens and closes its own DAO so each check reads the stored path fresh.
	 */
	private String storedFirmware() {
		ProductInfoDao dao = new ProductInfoDao(app);
		String path = dao.getFirmwareUrl("SD100");
		dao.close();
		return path;
	}

	@Test
	public void abortDeletesFirmwareAndForgetsAppVersion() throws Exception {
		File local = storeFirmware();
		AppVersion entry = new AppVersion();
		entry.path = local.getPath();
		entry.versionCode = 2;
		// A saved app version of 2 lets the test show that aborting forgets it.
		FirmwareUtils.saveAppVersion(app, entry);
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		// The negative button on the opening dialog aborts the upgrade.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertFalse(local.exists());
		assertNull(storedFirmware());
		// -1 is what loadAppVersion reports once the saved version is forgotten.
		assertEquals(-1, FirmwareUtils.loadAppVersion(app).versionCode);
	}

	@Test
	public void offWifiWarnsThenVersionChecksWantNewerVersionAndSameDeviceType() throws Exception {
		// With no Wi-Fi info the screen warns before checking; accepting the warning lets the
		// checks go on.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.upgrade_wifi_warning_message), "" + shadowOf(warning).getMessage());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String lastFirmware = app.getString(R.string.upgrade_firmware_last_version);
		String lastApp = app.getString(R.string.upgrade_app_last_version);
		waitTicking(() -> text(activity, R.id.firmware_version_tip).equals(lastFirmware) && text(activity, R.id.app_version_tip).equals(lastApp), 10000);
		// A higher firmware version (9.9) for another device type (SDC) must be ignored.
		serve("updateservice/updatefirmware.php", "{\"deviceType\":\"SDC\",\"versionName\":9.9,\"url\":\"x\"}".getBytes());
		// The tip is cleared first, so the assertion shows that the thread wrote last-version
		// again.
		activity.showFirmwareMessage("");
		// run() executes the thread's body on the test thread, so its result is in place for the
		// next line.
		new FirmwareCheckThread(activity).run();
		assertEquals(lastFirmware, text(activity, R.id.firmware_version_tip));
		// A reply that is not JSON must give the not-linked tip.
		serve("updateservice/upandroidnew.php", "no version".getBytes());
		new VersionCheckThread(activity).run();
		assertEquals(app.getString(R.string.upgrade_app_not_link), text(activity, R.id.app_version_tip));
	}

	@Test
	public void eachFlashStatusAndCancelGetItsAnswer() throws Exception {
		UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
		// Each case holds a flash status, the toast it must show and whether the firmware file is
		// kept: only status 1 deletes it.
		Object[][] cases = { { 1, R.string.upgrade_firmware_message_version, false }, { -1, R.string.upgrade_firmware_message_package, true },
				{ -2, R.string.upgrade_firmware_message_package_error, true }, { -3, R.string.upgrade_firmware_message_check, true },
				{ 0, R.string.upgrade_firmware_message_error, true } };
		for (Object[] c : cases) {
			File local = storeFirmware();
			FirmwareUpgradeResponseHandler handler = new FirmwareUpgradeResponseHandler(activity);
			// Called as the HTTP client would call it: status code 200, no headers, then onFinish.
			handler.onSuccess(200, null, ("{\"status\":" + c[0] + "}").getBytes());
			handler.onFinish();
			ShadowLooper.idleMainLooper();
			assertEquals(app.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
			// The status goes into the message so a failing case can be told apart.
			assertEquals("status " + c[0], c[2], local.exists());
			// Deleted so the next case writes a fresh file.
			local.delete();
		}
		storeFirmware();
		FirmwareUpgradeResponseHandler started = new FirmwareUpgradeResponseHandler(activity);
		// Status 2 is the one that forgets the stored path and shows the exit tip.
		started.onSuccess(200, null, "{\"status\":2}".getBytes());
		started.onFinish();
		ShadowLooper.idleMainLooper();
		assertNull(storedFirmware());
		assertTrue(shown(app.getString(R.string.upgrade_firmware_exit_tip)));
		File local = storeFirmware(); // cancelling the flash drops the firmware too
		// Runs the confirm task directly to bring up the flash confirm dialog without a download.
		new ConfirmUpgradeDialogTask(activity).run();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(local.exists());
		assertNull(storedFirmware());
	}
}
