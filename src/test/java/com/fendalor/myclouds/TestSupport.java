package com.fendalor.myclouds;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.function.BooleanSupplier;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: waiting on the app's background work, and the device stand-in's share folder. */
public final class TestSupport {

	/** The folder the device stand-in serves as smb://127.0.0.1/public/ (stubs/device/start). */
	public static final File SHARE = new File(System.getenv().getOrDefault("DEVICE_RUN", "/tmp/mycloud-device"), "public");

	private TestSupport() {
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
}
