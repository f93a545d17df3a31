package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.SHARE;
import static com.fendalor.myclouds.TestSupport.startedService;
import static com.fendalor.myclouds.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fendalor.myclouds.activity.service.InfosService;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.push.PushService;
import com.fendalor.myclouds.stream.HTTPService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Jobs 1 and 3 to 10: the launcher and the main screen. Jobs that read what the device received use
 * their own copy of the device stand-in on 127.0.0.3 (battery 20 %), whose request log no other test
 * writes to.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
	/**
	 * Only tests that call `useOwnDevice` talk to this address; all other tests use the default
	 * address restored after each test.
	 */
	private static final String OWN = "127.0.0.3";
	/**
	 * Static and started lazily, so every test in the class shares one device process.
	 */
	private static Process device;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void loopbackWifi() {
		// discovery (job 38) then targets 127.0.0.1:9083, where nothing answers
		DhcpInfo dhcp = new DhcpInfo();
		// With an all-ones netmask, the fake network holds a single address.
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0xffffffff;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}

	@After
	public void defaultAddress() {
		// Undoes any `GlobalConsts.init` a test made, so the next test starts from the default
		// address.
		GlobalConsts.initDefault();
	}

	@AfterClass
	public static void stopOwnDevice() {
		if (device != null) {
			device.destroy();
		}
	}

	/** Points the app at a stand-in of its own (started once) and returns its request log so far. */
	private static String useOwnDevice() throws Exception {
		// The process starts once. The settings file fixes a battery level of 20 and serial
		// "0777", which `lowDeviceBatteryPostsNotification` later expects. Its output goes to
		// target/own-device.log.
		if (device == null) {
			File settings = File.createTempFile("device", ".json");
			Files.write(settings.toPath(), "{\"battery\": 20, \"SN\": \"0777\"}".getBytes());
			ProcessBuilder builder = new ProcessBuilder("python3", "stubs/device/device.py", SHARE.getPath());
			builder.environment().put("DEVICE_HOST", OWN);
			builder.environment().put("DEVICE_SETTINGS", settings.getPath());
			device = builder.redirectErrorStream(true).redirectOutput(new File("target/own-device.log")).start();
			// The shutdown hook also kills the process if the JVM exits without running
			// `stopOwnDevice`.
			Runtime.getRuntime().addShutdownHook(new Thread(device::destroy));
			long end = System.currentTimeMillis() + 10000;
			// `requests()` yields "" on any failure, so the loop polls until the log is reachable
			// and non-empty, failing after 10 s.
			while (requests().isEmpty()) {
				assertTrue("own device stand-in did not start", System.currentTimeMillis() < end);
				Thread.sleep(100);
			}
		}
		GlobalConsts.init(OWN);
		return requests();
	}

	/**
	 * Fetches the whole request log as text and returns "" when the process cannot be reached.
	 */
	private static String requests() {
		try (InputStream in = new URL("http://" + OWN + ":8080/requests").openStream()) {
			return new String(in.readAllBytes());
		} catch (Exception e) {
			return "";
		}
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void launcherPointsAppAtDeviceAddress() {
		GlobalConsts.init("127.0.0.9");
		Robolectric.buildActivity(AppStartActivity.class).setup();
		assertEquals("http://127.0.0.1:8080", GlobalConsts.baseUrl);
		assertEquals("http://127.0.0.1:8080/goform/Getproductinfo", GoformUrls.productInfoUrl);
	}

	@Test
	public void loginSendsPhoneClockToDevice() throws Exception {
		// Later reads skip the log as it stood before the screen opened (less two characters), so
		// requests from earlier tests are ignored.
		int seen = useOwnDevice().length() - 2;
		long sent = System.currentTimeMillis();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> requests().substring(seen).contains("POST setDateTime datetime="), 20000);
		String log = requests().substring(seen);
		// The 15 characters after the key match the pattern "MMddHHmmyyyy.ss", read as UTC. The
		// time they give must be within a minute of when the screen was opened.
		int at = log.indexOf("setDateTime datetime=") + "setDateTime datetime=".length();
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmyyyy.ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long clock = format.parse(log.substring(at, at + 15)).getTime();
		assertTrue(log, Math.abs(clock - sent) < 60000);
	}

	@Test
	public void loginStopsAfterFiveAttempts() throws Exception {
		// Points the app at an address for which no device is started here.
		GlobalConsts.init("127.0.0.4");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		long end = System.currentTimeMillis() + 120000;
		// Each step advances the main looper's clock by one second until five attempts are
		// counted, failing after 120 s of real time.
		while (activity.retryCount < 5) {
			assertTrue("attempt " + activity.retryCount, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Thread.sleep(50);
		}
		// Forty more simulated seconds must bring no sixth attempt and must leave no message 1022
		// queued.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Thread.sleep(100);
		}
		assertEquals(5, activity.retryCount);
		assertFalse(activity.handler.hasMessages(1022));
	}

	@Test
	public void lowDeviceBatteryPostsNotification() throws Exception {
		int seen = useOwnDevice().length() - 2;
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits until the main screen has read the battery. By then the serial from the settings
		// file must be saved under "sn".
		waitFor(() -> MainActivity.appState.hasBattery, 20000);
		SharedPreferences info = app.getSharedPreferences("setting_info", Context.MODE_PRIVATE);
		assertEquals("0777", info.getString("sn", null));
		// After the pause and resume, and three seconds of looper time, notification 110 must
		// carry the device's 20 % level, and the log must show the battery request.
		main.pause().resume();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		waitFor(() -> notifications().getNotification(110) != null, 20000);
		Notification warning = notifications().getNotification(110);
		assertTrue(warning.extras.getString(Notification.EXTRA_TEXT).contains("20%"));
		assertTrue(requests().substring(seen).contains("GET Getbatt"));
	}

	@Test
	public void batteryWarningOnlyFromOneToTwentyFivePercent() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Level 0 and level 26 with status 0 must not warn, and neither must status 1 even at
		// level 10. `batteryWarned` is false for all three.
		for (String body : Arrays.asList("{\"status\":0,\"bat\":\"0,charge:1\"}", "{\"status\":0,\"bat\":\"26,charge:1\"}",
				"{\"status\":1,\"bat\":\"10,charge:1\"}")) {
			new BatteryCheckHandler(activity).onSuccess(200, null, body.getBytes());
			assertFalse(body, activity.batteryWarned);
		}
		// Level 25 with status 0 is the case that must set `batteryWarned` and post notification
		// 110 with "25%".
		new BatteryCheckHandler(activity).onSuccess(200, null, "{\"status\":0,\"bat\":\"25,charge:0\"}".getBytes());
		assertTrue(activity.batteryWarned);
		ShadowLooper.idleMainLooper();
		assertTrue(notifications().getNotification(110).extras.getString(Notification.EXTRA_TEXT).contains("25%"));
	}

	@Test
	public void mainScreenRunsMediaServerAndPushClient() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Setup must start `PushService` with "sd_as.START", and destroying the screen must send
		// "sd_as.STOP".
		Intent push = startedService(PushService.class);
		assertEquals("sd_as.START", push.getAction());
		main.pause().stop().destroy();
		assertEquals("sd_as.STOP", startedService(PushService.class).getAction());
		ArrayList<String> stopped = new ArrayList<>();
		// Drains every stopped-service intent, because `HTTPService` need not be the first one
		// stopped.
		for (Intent i; (i = shadowOf(main.get()).getNextStoppedService()) != null; ) {
			stopped.add(i.getComponent().getClassName());
		}
		assertTrue(stopped.toString(), stopped.contains(HTTPService.class.getName()));
	}

	@Test
	public void pollingReadsCardAndWdsState() throws Exception {
		String before = useOwnDevice();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Robolectric.buildService(InfosService.class, startedService(InfosService.class)).create();
		// Up to 8 rounds, each advancing 7 s of looper time and sleeping 0.5 s of real time, until
		// the card-status request shows up in the new part of the log.
		for (int i = 0; i < 8 && !requests().substring(before.length() - 2).contains("Getcardstatus"); i++) {
			ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
			Thread.sleep(500);
		}
		String log = requests().substring(before.length() - 2);
		assertTrue(log, log.contains("GET Getcardmode") && log.contains("GET getWdsStatus") && log.contains("GET Getcardstatus"));
		// The device's replies must leave the shared app state reporting the card as available and
		// mounted, and pausing must stop a service.
		waitFor(() -> MainActivity.appState.cardAvailable && MainActivity.appState.cardMounted, 10000);
		main.pause();
		assertNotNull(shadowOf(main.get()).getNextStoppedService());
	}

	@Test
	public void mainScreenRemembersDeviceWifi() throws Exception {
		// the app's Wi-Fi helper is a process-wide singleton holding the first test's WifiManager
		java.lang.reflect.Field single = com.fendalor.myclouds.wifi.WifiHotspotManager.class.getDeclaredField("instance");
		// Clears the singleton so this test's `WifiManager`, with the SSID and BSSID set below, is
		// the one the app picks up.
		single.setAccessible(true);
		single.set(null, null);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setSSID("MyCloud-7A");
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(wifi).setConnectionInfo(info);
		Robolectric.buildActivity(MainActivity.class).setup();
		SharedPreferences prefs = app.getSharedPreferences("setting_info", Context.MODE_PRIVATE);
		// Opening the main screen must store the connected SSID and BSSID in "setting_info".
		assertEquals("MyCloud-7A", prefs.getString("currentSsid", null));
		assertEquals("00:11:22:33:44:55", prefs.getString("currentBssid", null));
	}

	@Test
	public void tabsShareOneSelection() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.selectPage(0);
		assertEquals(0, ((android.support.v4.view.ViewPager) activity.findViewById(com.wltx.mycloudclient.R.id.tabpager)).getCurrentItem());
		FileInfo picked = new FileInfo();
		picked.path = "/sdcard/a.txt";
		// A selection made while page 0 is shown must still be seen after switching to page 1.
		activity.setCopySelection(new ArrayList<>(Arrays.asList(picked)));
		activity.selectPage(1);
		assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(com.wltx.mycloudclient.R.id.tabpager)).getCurrentItem());
		// "/SDCARD/A.TXT" matches the stored "/sdcard/a.txt", so `containsSelection` ignores
		// letter case.
		assertTrue(activity.hasSelection() && activity.containsSelection("/SDCARD/A.TXT"));
		activity.clearSelection();
		assertFalse(activity.hasSelection());
	}

	@Test
	public void backAtTopAsksBeforeExit() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Back at the top must only open a confirmation dialog. The screen finishes only after the
		// positive button is pressed and the looper runs.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
