package com.fendalor.myclouds;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Shared by the tests: waiting on the app's background work, and the device stand-in's share folder. */
public final class TestSupport {

	/** The folder the device stand-in serves as smb://127.0.0.1/public/ (stubs/device/start). */
	public static final File SHARE = new File(System.getenv().getOrDefault("DEVICE_RUN", "/tmp/mycloud-device"), "public");

	private TestSupport() {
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
