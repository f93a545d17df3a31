/*
 * Checks sharing images from other apps into the device's share. ShareActivity takes a SEND or
 * SEND_MULTIPLE intent, finishes at once and starts ShareService. Robolectric only records service
 * starts, so the tests build and run ShareService themselves. Results are checked by comparing
 * bytes of the files that land under the share's Share folder and by the toast the service shows.
 * Each test instance gets its own nanoTime-based base name, and cleanUp deletes every name the
 * tests can create.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.SHARE;
import static com.fendalor.myclouds.TestSupport.openMain;
import static com.fendalor.myclouds.TestSupport.waitAdvancing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.fendalor.myclouds.activity.service.ShareService;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** A photo shared from another app is copied into the share's Share/ folder: job 70. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh name and runs cannot
	 * collide.
	 */
	final String base = "shared-" + System.nanoTime();
	final File folder = new File(SHARE, "Share");

	@After
	public void cleanUp() {
		// Deletes every name whether or not this test made it; delete on a missing file just
		// returns false.
		new File(folder, base + ".jpg").delete();
		// " 1" is the name the second copy of the same photo receives.
		new File(folder, base + " 1.jpg").delete();
		new File(folder, base + "-a.jpg").delete();
		new File(folder, base + "-b.jpg").delete();
		new File(folder, base + "-c.jpg").delete();
	}

	/**
	 * Drains every recorded service start and keeps only ShareService ones; since the queue
	 * empties, a later call sees only starts recorded after this one.
	 */
	private static ArrayList<Intent> shareStarts() {
		ArrayList<Intent> starts = new ArrayList<>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (ShareService.class.getName().equals(i.getComponent().getClassName())) {
				starts.add(i);
			}
		}
		return starts;
	}

	private byte[] photo(String name, int seed) throws Exception {
		// 300000 seeded random bytes give reproducible contents that differ per seed, so each copy
		// can be matched byte for byte.
		byte[] data = new byte[300000];
		new Random(seed).nextBytes(data);
		// Written into the app's external files directory, which the share URIs point at.
		Files.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name).toPath(), data);
		return data;
	}

	/** Sends the photo to ShareActivity and runs the ShareService it starts, until its toast shows. */
	private void share(File photo, int toast) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
		// Clears earlier starts so the next started service read below is the one this share
		// caused.
		shadowOf(app).clearStartedServices();
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
		// ShareActivity has already finished by the end of setup, leaving the work to the service.
		assertEquals(true, activity.isFinishing());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ShareService.class.getName(), service.getComponent().getClassName());
		// Reset so the wait cannot match the toast of an earlier share.
		ShadowToast.reset();
		Robolectric.buildService(ShareService.class, service).create().startCommand(0, 1);
		// Waits for the toast resource passed in, success or failure, up to 20 seconds.
		waitAdvancing(() -> app.getString(toast).equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	@Test
	public void copiesASharedPhotoIntoShareWithAUniqueName() throws Exception {
		openMain();
		// Shares are tested only once the main screen reports the device ready.
		waitAdvancing(() -> MainActivity.instance.isDeviceReady(), 20000);
		byte[] data = photo(base + ".jpg", 70);
		File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), base + ".jpg");
		share(photo, R.string.share_success);
		// The same file shared twice must not overwrite: the first lands as the base name, the
		// second with " 1".
		share(photo, R.string.share_success);
		assertArrayEquals(data, Files.readAllBytes(new File(folder, base + ".jpg").toPath()));
		assertArrayEquals(data, Files.readAllBytes(new File(folder, base + " 1.jpg").toPath()));
	}

	/**
	 * Job 71: the starts reach one running service, as on a phone; each share waits for the one
	 * before it, and every image arrives.
	 */
	@Test
	public void sharesEveryImageOfAList() throws Exception {
		openMain();
		waitAdvancing(() -> MainActivity.instance.isDeviceReady(), 20000);
		Application app = RuntimeEnvironment.getApplication();
		String[] names = { base + "-a.jpg", base + "-b.jpg", base + "-c.jpg" };
		ArrayList<Uri> uris = new ArrayList<>();
		ArrayList<byte[]> data = new ArrayList<>();
		for (String name : names) {
			// uris.size() gives seeds 0, 1 and 2, so the three files differ.
			data.add(photo(name, uris.size()));
			uris.add(Uri.fromFile(new File(app.getExternalFilesDir(null), name)));
		}
		shadowOf(app).clearStartedServices();
		Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)).setup();
		// Repeats until no ShareService start is left, delivering each batch to one service
		// instance as a running service would receive them, and picking up any starts recorded
		// meanwhile.
		for (ArrayList<Intent> starts = shareStarts(); !starts.isEmpty(); starts = shareStarts()) {
			ServiceController<ShareService> service = Robolectric.buildService(ShareService.class, starts.get(0)).create();
			for (Intent start : starts) {
				service.withIntent(start).startCommand(0, 1);
			}
			// Waits for the service to stop itself after its work, then destroys it before the
			// next batch.
			waitAdvancing(() -> shadowOf(service.get()).isStoppedBySelf(), 20000);
			service.destroy();
		}
		for (int i = 0; i < names.length; i++) {
			assertArrayEquals(data.get(i), Files.readAllBytes(new File(folder, names[i]).toPath()));
		}
	}

	@Test
	public void aFailedCopyRemovesThePartialFile() throws Exception {
		openMain();
		waitAdvancing(() -> MainActivity.instance.isDeviceReady(), 20000);
		// photo() was never called here, so the source file is missing and the copy fails with
		// share_fail.
		share(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), base + ".jpg"), R.string.share_fail);
		// Any partial target file must be deleted after the failure.
		waitAdvancing(() -> !new File(folder, base + ".jpg").exists(), 10000);
	}

	/** The system restarts the killed share service with no intent: it stops. */
	@Test
	public void stickyRestartWithoutIntentStopsTheShareService() {
		ShareService service = Robolectric.buildService(ShareService.class).create().get();
		// A null intent is what a sticky restart delivers; the service must then stop itself.
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
