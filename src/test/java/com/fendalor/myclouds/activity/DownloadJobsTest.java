/*
 * Exercises the download screens against a local HTTP server that serves one mebibyte of seeded
 * random bytes slowly, so a task stays observable while it runs. Each test asks the device for a
 * task through `device(...)` and then drives or polls `DownloadListActivity` or
 * `DownloaderActivity`. `row` and `shownKind` read the first list entry. `task` reads the device's
 * own view of the task. `cleanUp` removes the task and the written file after every test, so each
 * test starts with an empty download list.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.SHARE;
import static com.fendalor.myclouds.TestSupport.clickText;
import static com.fendalor.myclouds.TestSupport.device;
import static com.fendalor.myclouds.TestSupport.openMain;
import static com.fendalor.myclouds.TestSupport.waitAdvancing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendalor.myclouds.model.DownloadItem;
import com.sun.net.httpserver.HttpServer;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The device's offline download (jobs 66 to 68) and the download to the phone (job 69). */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
	/** Served slowly (32 KiB every 250 ms), so a download stays in progress for a few seconds. */
	final byte[] data = new byte[1 << 20];
	HttpServer server;
	String base;
	/**
	 * nanoTime makes the name unique per run, so a task or file left by another run cannot match
	 * the assertions; `openUrl` types this same name into the dialog.
	 */
	String name = "dl-" + System.nanoTime() + ".bin";

	@Before
	public void serve() throws Exception {
		// The fixed seed gives the same bytes every run, and the downloaded file is later compared
		// byte for byte against this array.
		new Random(7).nextBytes(data);
		// Port 0 lets the OS pick a free port, and `base` is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// 1 << 20 is exactly 32 chunks of 32768 bytes, so no write runs past the array. At 250 ms
		// per chunk, the whole body takes about 32 × 250 = 8000 ms to send.
		server.createContext("/file.bin", ex -> {
			ex.sendResponseHeaders(200, data.length);
			try (OutputStream out = ex.getResponseBody()) {
				for (int i = 0; i < data.length; i += 32768) {
					out.write(data, i, 32768);
					out.flush();
					Thread.sleep(250);
				}
			} catch (Exception e) {
				// the stand-in paused and closed the connection
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void cleanUp() throws Exception {
		// Request 2 is the operation that `downloadStates` shows emptying the list, so sending it
		// here keeps one test's task out of the next test's list; the file the device wrote into
		// the share is deleted too.
		device("fileDownLoadOperation", "fileName=" + name + "&request=2");
		new File(SHARE, name).delete();
		server.stop(0);
	}

	/**
	 * Any failure of the device query becomes an `AssertionError`, so a broken query fails the
	 * test instead of being read as a status.
	 */
	private static JSONObject task() {
		try {
			return device("fileDownLoadList", null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Asks the adapter for a new view of position 0 with no recycled view, so every call reflects
	 * the current first item; clicks on it reach the adapter's listeners.
	 */
	private static View row(DownloadListActivity list) {
		ListView view = (ListView) list.findViewById(R.id.download_list);
		return list.adapter.getView(0, null, view);
	}

	/**
	 * `Integer.MIN_VALUE` stands for an empty list and cannot equal any status the tests wait for
	 * (1, -4, -3 or 0).
	 */
	private static int shownKind(DownloadListActivity list) {
		return list.downloadList.isEmpty() ? Integer.MIN_VALUE : ((DownloadItem) list.downloadList.get(0)).status;
	}

	@Test
	public void watchesPausesAndResumesTheDeviceDownload() throws Exception {
		MainActivity main = openMain();
		main.getPageAt(1).getView().findViewById(R.id.menu_more).performClick();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The device must accept the request with status 1 before the list screen is opened.
		assertEquals(1, device("fileDownLoad", "fileUrl=" + base + "/file.bin&fileName=" + name).getInt("status"));
		clickText(more, "Downloads");
		DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		// The row must show status 1 while the slow body is still being sent.
		waitAdvancing(() -> shownKind(list) == 1, 10000);
		assertEquals(name, ((TextView) row(list).findViewById(R.id.download_filename)).getText().toString());
		// The first click on the state icon must move both the device's task and the shown row to
		// -4; the test waits for both so the list is not just ahead of the device.
		row(list).findViewById(R.id.download_state_image).performClick();
		waitAdvancing(() -> task().optInt("status") == -4 && shownKind(list) == -4, 10000);
		// The second click must carry the task on to 0. The wait is 30 s because the remaining
		// chunks still take several seconds.
		row(list).findViewById(R.id.download_state_image).performClick();
		waitAdvancing(() -> shownKind(list) == 0, 30000);
		assertEquals(View.VISIBLE, row(list).findViewById(R.id.download_state_text).getVisibility());
		// The file in the share must equal the served bytes exactly, proving the task continued
		// after -4 without losing or repeating data.
		assertArrayEquals(data, Files.readAllBytes(new File(SHARE, name).toPath()));
	}

	/** Status 1, -4 and -3 show a row (a complete file shows as finished); any other status empties the list. */
	@Test
	public void downloadStates() throws Exception {
		// No context is registered for /missing.bin, so the server answers 404 and the task ends
		// in status -3 without any data.
		device("fileDownLoad", "fileUrl=" + base + "/missing.bin&fileName=" + name);
		DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		waitAdvancing(() -> shownKind(list) == -3, 10000);
		// On a -3 row, a click must leave the device status at -3; the half-second sleep gives any
		// request sent by the click time to reach the device.
		row(list).findViewById(R.id.download_state_image).performClick();
		Thread.sleep(500);
		assertEquals(-3, task().getInt("status"));
		// The same removal `cleanUp` sends; once the device drops the task, the list must empty.
		device("fileDownLoadOperation", "fileName=" + name + "&request=2");
		waitAdvancing(() -> list.downloadList.isEmpty(), 10000);
	}

	/**
	 * Opens the downloader as if another app viewed the served URL, then types the test's unique
	 * name into the dialog's text field, so `cleanUp` finds and removes the result.
	 */
	private DownloaderActivity openUrl() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/file.bin"));
		DownloaderActivity a = Robolectric.buildActivity(DownloaderActivity.class, view).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.text)).setText(name);
		return a;
	}

	@Test
	public void letsTheDeviceDownloadAUrl() throws Exception {
		DownloaderActivity a = openUrl();
		// The positive button must queue the task on the device, show the success toast, start the
		// download list and finish the downloader.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitAdvancing(a::isFinishing, 10000);
		assertEquals("添加下载任务成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(DownloadListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(name, task().getString("fileName"));
		// `partSize` reaches 1048576 / 1024 = 1024 only when the whole body has arrived; 30 s
		// leaves room for the 8 s of sending.
		waitAdvancing(() -> task().optInt("partSize") == data.length / 1024, 30000);
		assertArrayEquals(data, Files.readAllBytes(new File(SHARE, name).toPath()));
	}

	@Test
	public void downloadsAUrlToThePhone() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Registers a launchable activity for the system downloads UI in the shadow package
		// manager before the neutral button is pressed.
		ComponentName ui = new ComponentName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(ui);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(ui, launcher);
		DownloaderActivity a = openUrl();
		// The neutral button hands the URL to the phone's `DownloadManager` instead of the device.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitAdvancing(a::isFinishing, 10000);
		// Index 0 is the first request enqueued with the shadow `DownloadManager` in this test.
		DownloadManager.Request request = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
		assertEquals(base + "/file.bin", shadowOf(request).getUri().toString());
		// The request must target the phone's Download directory under the typed name.
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/" + name));
	}
}
