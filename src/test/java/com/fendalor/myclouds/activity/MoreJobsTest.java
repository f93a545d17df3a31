/*
 * Robolectric tests drive the More screen the way a user reaches it: openMore builds the main
 * screen, polls until the static MainActivity.appState reports active, presses the bottom bar's
 * More button and builds MoreActivity from the intent that press started. Handlers are reached
 * through click, which walks the window's view tree for the view whose layout-declared onClick
 * names a given method. Screen launches are checked through started, which drains the shadow's
 * queue of started intents until one targets the expected class. The tests then cover which
 * entries open screens, copying and flashing firmware, shutdown, cache clearing, and the About and
 * Change log content.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.SHARE;
import static com.fendalor.myclouds.TestSupport.waitFor;
import static com.fendalor.myclouds.activity.UpgradeJobsTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendalor.myclouds.dao.ProductInfoDao;
import com.wltx.mycloudclient.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import com.nostra13.universalimageloader.utils.StorageUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 50 to 54 and 103: the More screen's entries, firmware flashing, shutdown, caches, About and Change log. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

	/**
	 * Set by openMore and read again by the shutdown test to check that the main screen closes as
	 * well; it stays null in tests that never call openMore.
	 */
	private ActivityController<MainActivity> main;

	/** The main screen finds the device stand-in, then its bottom bar's More button opens this screen. */
	private ActivityController<MoreActivity> openMore() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// The device entries on the More screen check this static flag, so the screen must not be
		// used before it turns true; waitFor polls it for up to 10 seconds.
		waitFor(() -> MainActivity.appState.active, 10000);
		// The bottom bar with the More button lives on the page at index 1, not on the phone tab
		// at index 0.
		main.get().getPageAt(1).getView().findViewById(R.id.menu_more).performClick();
		// MoreActivity is built from the intent the click actually started, so any extras that
		// intent carried reach the screen.
		return Robolectric.buildActivity(MoreActivity.class, started(main.get(), MoreActivity.class)).setup();
	}

	private static Intent started(Activity from, Class<?> screen) {
		// Each getNextStartedActivity call removes an intent from the queue, so intents before the
		// match are discarded along with it, and checking the same screen twice needs two
		// launches.
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null;) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
				return next;
			}
		}
		// Reached when the queue runs empty without a match, and the message names the screen that
		// never opened.
		throw new AssertionError(screen.getSimpleName() + " not started");
	}

	/** Clicks the view whose layout names this handler in android:onClick. */
	private static void click(Activity activity, String handler) {
		// The handler name doubles as the assertion message, so a failure names the onClick method
		// that no view in the window declares.
		assertTrue(handler, click(activity.getWindow().getDecorView(), handler));
	}

	private static boolean click(View view, String handler) {
		Object info = ReflectionHelpers.callInstanceMethod(view, "getListenerInfo");
		Object listener = ReflectionHelpers.getField(info, "mOnClickListener");
		// A layout's android:onClick installs a listener that keeps the handler name in its
		// mMethodName field; comparing that field finds the view without knowing its id.
		if (listener != null && handler.equals(ReflectionHelpers.getField(listener, "mMethodName"))) {
			return view.performClick();
		}
		// The search is depth first in child order, so the first matching view wins; a view that
		// is not a ViewGroup ends the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), handler)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void entriesOpenTheirScreensAndDeviceOnesRefuseWithoutDevice() throws Exception {
		MoreActivity more = openMore().get();
		// Each row pairs an onClick handler with the screen it must start, and the first four rows
		// are the entries that need the device.
		Object[][] entries = { { "onSetting", SettingActivity.class }, { "onDeviceState", DeviceStateActivity.class },
				{ "onBackAndRestore", BackupAndRestoreActivity.class }, { "onDownloadList", DownloadListActivity.class },
				{ "onAbout", AboutActivity.class }, { "onAppLog", ChangeLogActivity.class } };
		for (Object[] entry : entries) {
			click(more, (String) entry[0]);
			started(more, (Class<?>) entry[1]);
		}
		// With the flag cleared, each of those first four entries must start nothing and show the
		// device_unavailable alert instead.
		MainActivity.appState.active = false;
		for (int i = 0; i < 4; i++) {
			click(more, (String) entries[i][0]);
			assertNull(shadowOf(more).getNextStartedActivity());
			assertEquals(more.getString(R.string.device_unavailable), "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		// About works without the device, so it still opens after the flag is cleared.
		click(more, "onAbout");
		started(more, AboutActivity.class);
		click(more, "onBack");
		assertTrue(more.isFinishing());
	}

	@Test
	public void firmwareFromUpgradeScreenIsCopiedToShareAndFlashed() throws Exception {
		ActivityController<MoreActivity> controller = openMore();
		MoreActivity more = controller.get();
		// what the upgrade screen left: a downloaded firmware and its stored path
		String name = "fw-" + System.nanoTime() + ".bin";
		File local = new File(Environment.getExternalStorageDirectory(), name);
		Files.write(local.toPath(), name.getBytes());
		ProductInfoDao dao = new ProductInfoDao(more);
		// This stores the local path under the product key "SD100", the same key the assertions
		// below read.
		dao.saveFirmwareUrl("SD100", local.getPath());
		try {
			click(more, "onCheckUpgrade");
			started(more, UpgradeActivity.class);
			// The copy and the confirm dialog are expected only after the screen resumes and its
			// posted work has run on the main looper.
			controller.pause().resume(); // back from the upgrade screen
			ShadowLooper.idleMainLooper();
			// The firmware must land under the share's .update folder byte for byte.
			assertArrayEquals(name.getBytes(), Files.readAllBytes(new File(SHARE, ".update/" + name).toPath()));
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(more.getString(R.string.upgrade_firmware_tip), "" + shadowOf(confirm).getMessage());
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			String exitTip = more.getString(R.string.upgrade_firmware_exit_tip);
			// The reply arrives off the main thread, so the exit tip is polled for; status 2 is
			// the answer that shows it, as the next test also shows.
			waitFor(() -> shown(exitTip), 10000); // the stand-in answers 2: a file is in .update/
			// A started flash drops the downloaded file and clears the stored path.
			assertFalse(local.exists());
			assertNull(dao.getFirmwareUrl("SD100"));
		} finally {
			// Closing the DAO and removing the copy in finally keeps the share clean even when an
			// assertion fails.
			dao.close();
			new File(SHARE, ".update/" + name).delete();
		}
	}

	@Test
	public void eachFlashStatusAndCancelGetItsAnswer() throws Exception {
		MoreActivity more = openMore().get();
		File local = new File(Environment.getExternalStorageDirectory(), "fw-" + System.nanoTime());
		ProductInfoDao dao = new ProductInfoDao(more);
		// Each row holds a status, the toast it must show, and whether the local firmware must
		// survive. For example, -2 shows the package error toast and keeps the file, while 1 shows
		// the version toast and deletes it.
		Object[][] cases = { { -3, R.string.upgrade_firmware_message_check, true }, { -2, R.string.upgrade_firmware_message_package_error, true },
				{ -1, R.string.upgrade_firmware_message_package, true }, { 0, R.string.upgrade_firmware_message_error, true },
				{ 1, R.string.upgrade_firmware_message_version, false } };
		for (Object[] c : cases) {
			// The file and its path are recreated every round so each status starts from the same
			// state.
			Files.write(local.toPath(), new byte[1]);
			dao.saveFirmwareUrl("SD100", local.getPath());
			FirmwareUpgradeHandler handler = new FirmwareUpgradeHandler(more);
			// The handler is fed a 200 reply with a JSON body directly, then onFinish, skipping
			// the network.
			handler.onSuccess(200, null, ("{\"status\":" + c[0] + "}").getBytes());
			handler.onFinish();
			// Idling the main looper runs the posted toast before the assertion reads it.
			ShadowLooper.idleMainLooper();
			assertEquals(more.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
			assertEquals("status " + c[0], c[2], local.exists());
		}
		Files.write(local.toPath(), new byte[1]);
		dao.saveFirmwareUrl("SD100", local.getPath());
		FirmwareUpgradeHandler started = new FirmwareUpgradeHandler(more);
		started.onSuccess(200, null, "{\"status\":2}".getBytes());
		started.onFinish();
		ShadowLooper.idleMainLooper();
		assertFalse(local.exists());
		assertTrue(shown(more.getString(R.string.upgrade_firmware_exit_tip)));
		Files.write(local.toPath(), new byte[1]); // cancelling the flash drops the firmware too
		dao.saveFirmwareUrl("SD100", local.getPath());
		// Running the task directly shows the confirm dialog, and its negative button is the
		// cancel path.
		new FirmwareUpgradeTask(more).run();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(local.exists());
		dao.close();
	}

	@Test
	public void shutdownAsksDeviceToPowerOffThenClosesScreens() throws Exception {
		MoreActivity more = openMore().get();
		// onExit only asks first; nothing is sent until the positive button is pressed.
		click(more, "onExit");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(more.getString(R.string.safety_shutdown_confirm), "" + shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The MoreActivity log line marks the device's reply to the power-off request.
		waitFor(() -> ShadowLog.getLogsForTag("MoreActivity").stream().anyMatch(l -> l.msg.startsWith("turnOffPower onSuccess")), 10000);
		// Right after the reply the screen is still open. Advancing the main looper by 3.5 seconds
		// runs the delayed close, which finishes both MoreActivity and the main screen.
		assertFalse(more.isFinishing());
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertTrue(more.isFinishing());
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void clearCacheEmptiesCacheFolders() throws Exception {
		MoreActivity more = openMore().get();
		// The file goes into the image loader's cache directory. It must be gone straight after
		// the click, with no wait, and a result_finish toast must follow.
		File cached = new File(StorageUtils.getCacheDirectory(more), "img-" + System.nanoTime());
		Files.write(cached.toPath(), new byte[1]);
		click(more, "onClearAllCache");
		assertFalse(cached.exists());
		assertEquals(more.getString(R.string.result_finish), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsContactsAndChangeLogShowsReleases() throws Exception {
		// About and Change log are built on their own, without openMore or the device flag.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.website)).getText().toString().endsWith("www.vendor.example"));
		ChangeLogActivity log = Robolectric.buildActivity(ChangeLogActivity.class).setup().get();
		// The change log HTML goes in through loadDataWithBaseURL, so the shadow's record of that
		// call holds the page.
		String html = shadowOf((WebView) log.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<li>First release.</li>"));
	}
}
