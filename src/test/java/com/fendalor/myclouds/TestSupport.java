package com.fendalor.myclouds;

import static org.junit.Assert.assertTrue;

import com.fendalor.myclouds.activity.MainActivity;
import com.fendalor.myclouds.activity.service.InfosService;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Shared by the tests: waiting on the app's background work, and the device stand-in's share folder. */
public final class TestSupport {

	/** The folder the device stand-in serves as smb://127.0.0.1/public/ (stubs/device/start). */
	public static final File SHARE = new File(System.getenv().getOrDefault("DEVICE_RUN", "/tmp/mycloud-device"), "public");

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds, failing after the given milliseconds. */
	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			ShadowLooper.idleMainLooper();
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
	 * (InfosService) that it starts: Robolectric only records started services.
	 */
	public static MainActivity openMain() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Robolectric.buildService(InfosService.class).create();
		waitAdvancing(() -> MainActivity.appState.active && MainActivity.appState.mode != -1, 20000);
		return main;
	}

	/** Calls the device stand-in's /goform/NAME directly (POST when body is not null) and returns its JSON reply. */
	public static JSONObject device(String name, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/goform/" + name).openConnection();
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
