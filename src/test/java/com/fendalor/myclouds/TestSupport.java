package com.fendalor.myclouds;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;

import com.fendalor.myclouds.activity.MainActivity;
import com.fendalor.myclouds.activity.service.InfosService;
import com.fendalor.myclouds.wifi.WifiHotspotManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: waiting on the app's background work, and the device stand-in's share folder. */
public final class TestSupport {

	/** The folder the device stand-in serves as smb://127.0.0.1/public/ (stubs/device/start). */
	public static final File SHARE = new File(System.getenv().getOrDefault("DEVICE_RUN", "/tmp/mycloud-device"), "public");

	/** The folder the update server's stand-in serves as http://updates.example/ (stubs/device/updates.py). */
	public static final File UPDATES = new File(SHARE.getParentFile(), "updates");

	private TestSupport() {
	}

	/** Writes a file the update server's stand-in serves, after checking its host name stays on this machine. */
	public static File serve(String path, byte[] data) throws Exception {
		assertTrue("run stubs/device/start", InetAddress.getByName("updates.example").isLoopbackAddress()
				&& InetAddress.getByName("www.baidu.com").isLoopbackAddress());
		File file = new File(UPDATES, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	/** The Wi-Fi manager the app's WifiHotspotManager holds (it keeps the first one it was given). */
	public static WifiManager wifi(Context context) {
		return ReflectionHelpers.getField(WifiHotspotManager.getInstance(context), "wifiManager");
	}

	/** Takes the services started so far and returns the last one that starts the given class, or null. */
	public static Intent startedService(Class<?> service) {
		Intent found = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Runs the main looper, its clock keeping pace with real time so delayed posts come due, until
	 * the condition holds, failing after the given milliseconds.
	 */
	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
			last = now;
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Like waitFor, but moves the main looper's clock on 100 ms a step, so delayed posts run too. */
	public static void waitAdvancing(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/**
	 * Opens the main screen, which logs in to the device stand-in, and runs the device poll
	 * (InfosService) that it starts: Robolectric only records started services. Returns once the
	 * app holds the stand-in's product type and card mode.
	 */
	public static MainActivity openMain() throws Exception {
		String type = device("Getproductinfo", null).getString("type");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Robolectric.buildService(InfosService.class).create();
		waitAdvancing(() -> MainActivity.appState.active && MainActivity.appState.mode != -1
				&& type.equals(MainActivity.appState.productType), 20000);
		return main;
	}

	/** Calls the device stand-in's /goform/NAME directly (POST when body is not null) and returns its JSON reply. */
	public static JSONObject device(String name, String body) throws Exception {
		return call("goform/" + name, body);
	}

	/** Changes the device stand-in's own values (its product type, eth1 state, ...) and returns the values it had. */
	public static JSONObject deviceSettings(String json) throws Exception {
		return call("settings", json);
	}

	private static JSONObject call(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/" + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
		}
	}

	/** Clicks the first view of the activity that shows the given text. */
	public static void clickText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
