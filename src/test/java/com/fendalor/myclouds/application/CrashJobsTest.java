/*
 * Checks the app's uncaught-exception handler. A worker thread throws with a message unique to
 * this run. The test then looks for that message in the "-error.log" files under CloudBox/log,
 * runs the main looper, and checks the toast and that MainActivity is finishing. While the worker
 * runs, a security manager refuses System.exit so the test JVM stays alive.
 */
package com.fendalor.myclouds.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fendalor.myclouds.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 110: an uncaught exception is written to the log folder, the toast shown and the screens closed. */
@RunWith(RobolectricTestRunner.class)
public class CrashJobsTest {

	@Test
	@SuppressWarnings("removal")
	public void uncaughtExceptionIsLoggedAndScreensClose() throws Exception {
		// The activity is set up first so there is an open screen to close.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String cause = "crash_" + System.nanoTime();
		// the handler ends the process with System.exit; here that exit is refused so the test can read back
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The exit becomes an exception in the handler's thread instead of ending the JVM.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread worker = new Thread(() -> {
				throw new IllegalStateException(cause);
			});
			worker.start();
			worker.join(10000);
		} finally {
			System.setSecurityManager(null);
		}
		File[] logs = new File(Environment.getExternalStorageDirectory(), "CloudBox/log").listFiles((d, n) -> n.endsWith("-error.log"));
		assertNotNull(logs);
		boolean written = false;
		for (File log : logs) {
			// Any one log file is enough; |= keeps a match found in an earlier file.
			written |= new String(Files.readAllBytes(log.toPath())).contains("IllegalStateException: " + cause);
		}
		assertTrue(written);
		// Runs the work queued on the main thread before the toast and the finishing state are
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals("Sorry, the app ran into an error and will close.", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}
}
