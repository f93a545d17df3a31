package com.fendalor.myclouds;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.fendalor.myclouds.wifi.WifiHotspotManager;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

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
}
