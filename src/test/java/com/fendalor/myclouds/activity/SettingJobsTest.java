/*
 * Drives the Settings screen through the same path a user takes from the main screen, then checks
 * the device's own state with device(...) queries, so each test asserts both what the screen shows
 * and what reached the device. Every test calls open() first: it seeds the Wi-Fi SSID and key,
 * then builds Main, More and Settings in turn from each one's recorded start intent and keeps them
 * in the fields below. The helpers type, modify and drag enter input as a user would. The helpers
 * read and successDialog wait on device or dialog state instead of sleeping.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.clickText;
import static com.fendalor.myclouds.TestSupport.device;
import static com.fendalor.myclouds.TestSupport.deviceSettings;
import static com.fendalor.myclouds.TestSupport.openMain;
import static com.fendalor.myclouds.TestSupport.waitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.wltx.mycloudclient.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (More → Settings) against the device stand-in: jobs 55 to 61. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
	/**
	 * Main and More are kept so tests can check that a save or power-off finishes all three
	 * screens, not only Settings.
	 */
	MainActivity main;
	MoreActivity more;
	/**
	 * The controller is kept, not just the activity, so a test can drive lifecycle steps such as
	 * pause() itself.
	 */
	ActivityController<SettingActivity> settings;

	/** Sets the stand-in's Wi-Fi, logs in and opens More → Settings, waiting until the Wi-Fi config is shown. */
	private SettingActivity open(String ssid, String key) throws Exception {
		// The key and SSID are joined into the query unescaped, so every value passed here avoids
		// & and = characters.
		device("setWifiKeyandSSID", "secmode=WPA&wifikey=" + key + "&ssid=" + ssid);
		main = openMain();
		// Page 1 of the main pager holds the menu bar; the click only records a start intent,
		// which the next line turns into a running activity.
		main.getPageAt(1).getView().findViewById(R.id.menu_more).performClick();
		// getNextStartedActivity removes the intent from the queue, so the later call on More sees
		// only the Settings start.
		more = Robolectric.buildActivity(MoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		clickText(more, "Settings");
		settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(more).getNextStartedActivity()).setup();
		SettingActivity setting = settings.get();
		// The config arrives after setup, so loading counts as done only once the switch is on and
		// the SSID field shows the SSID seeded above; a value left from another test would not
		// match.
		waitAdvancing(() -> setting.passSwitch.isChecked() && setting.ssidEdit.getText().toString().equals(ssid), 20000);
		return setting;
	}

	/** Waits for the success dialog that a saved Wi-Fi change shows. */
	private static AlertDialog successDialog(SettingActivity s) throws InterruptedException {
		// The expected text comes from the resource, so the check follows whatever the string
		// resource holds.
		String message = s.getString(R.string.setting_ssid_success_message);
		// The latest dialog is null until one is shown, so it is tested before its message;
		// String.valueOf turns a null message into text instead of throwing.
		waitAdvancing(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void type(SettingActivity s, int id, String text) {
		((EditText) s.findViewById(id)).setText(text);
	}

	/**
	 * Fills the old, new and confirm fields before pressing Save, so the screen's checks see all
	 * three together; the SSID field keeps what open loaded.
	 */
	private static void modify(SettingActivity s, String oldKey, String newKey, String confirm) {
		type(s, R.id.old_pass_edit, oldKey);
		type(s, R.id.new_pass_edit, newKey);
		type(s, R.id.confirm_pass_edit, confirm);
		clickText(s, "Save Wi-Fi settings");
	}

	/** Drags the bar to the position and waits until the stand-in's getter reports the value. */
	private static void drag(SeekBar bar, int position, String getter, String key, int value) throws InterruptedException {
		// setProgress alone sends nothing, because the screen acts when a drag ends, so the test
		// calls onStopTrackingTouch itself as a finished drag would.
		bar.setProgress(position);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Polls the device until it reports the value, for example position 9 giving 880 on the
		// charge bar.
		waitAdvancing(() -> read(getter, key) == value, 10000);
	}

	@Test
	public void loadsTheDeviceWifiSsidKeyAndSecurity() throws Exception {
		SettingActivity s = open("T55-Load", "secret55");
		assertEquals("secret55", s.wifiConfig.wifiKey);
		// WPA is expected because open seeded secmode=WPA.
		assertTrue(s.findViewById(R.id.radioWpa).isEnabled() && ((android.widget.RadioButton) s.findViewById(R.id.radioWpa)).isChecked());
		assertEquals(View.VISIBLE, s.findViewById(R.id.password_type_row).getVisibility());
	}

	@Test
	public void renameOnlyStoresTheNewSsidAndClosesEveryScreen() throws Exception {
		SettingActivity s = open("T56-Old", "secret56");
		// With the password switch off only the SSID is saved, so no key fields need filling.
		s.passSwitch.setChecked(false);
		type(s, R.id.ssid_edit, "T56-New");
		clickText(s, "Save Wi-Fi settings");
		// Closing the success dialog with its positive button is what finishes the screens checked
		// below.
		successDialog(s).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("T56-New", device("Getssid", null).getString("ssid"));
		waitAdvancing(() -> s.isFinishing() && more.isFinishing() && main.isFinishing(), 5000);
	}

	@Test
	public void changesTheWifiKeyAndSecurity() throws Exception {
		SettingActivity s = open("T57-Key", "secret57");
		// WEP is chosen first so the 13-character key passes the WEP length rule instead of the
		// WPA one.
		s.findViewById(R.id.radioWep).performClick();
		modify(s, "secret57", "abcdefghijklm", "abcdefghijklm");
		successDialog(s);
		// The device looks the key up by SSID, passed as userkey.
		assertEquals("abcdefghijklm", device("Getwifikey", "userkey=T57-Key").getString("wifikey"));
		assertEquals("WEP", device("Getwifikey", "userkey=T57-Key").getString("secmode"));
	}

	/** WPA keys take 8 to 64 characters, WEP keys 5, 13 or 16; the old key must match; each refusal is shown and nothing is sent. */
	@Test
	public void keyRulesRefuseBadInput() throws Exception {
		SettingActivity s = open("T57-Rules", "secret57");
		// "short7c" has 7 characters, one below the WPA minimum of 8; the next attempt uses 65,
		// one above the maximum of 64.
		modify(s, "secret57", "short7c", "short7c");
		assertEquals(s.getString(R.string.setting_wifi_password_length), ShadowToast.getTextOfLatestToast());
		modify(s, "secret57", "x".repeat(65), "x".repeat(65));
		assertEquals(s.getString(R.string.setting_wifi_password_length), ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.radioWep).performClick();
		// "sixsix" has 6 characters, which is none of 5, 13 or 16.
		modify(s, "secret57", "sixsix", "sixsix");
		assertEquals(s.getString(R.string.setting_wep_warning_message), ShadowToast.getTextOfLatestToast());
		// Five characters is a valid WEP length, so only the mismatch between new and confirm key
		// is refused.
		modify(s, "secret57", "12345", "54321");
		assertEquals(s.getString(R.string.setting_input_wifi_password), ShadowToast.getTextOfLatestToast());
		// The keys match and have a valid length, so only the wrong old key is refused.
		modify(s, "wrongold", "12345", "12345");
		assertEquals(s.getString(R.string.setting_check_wifi_password), ShadowToast.getTextOfLatestToast());
		// The device still holds the seeded key, showing that none of the five refusals was sent.
		assertEquals("secret57", device("Getwifikey", "userkey=T57-Rules").getString("wifikey"));
	}

	/**
	 * Turns any failure of the device query into an AssertionError, so callers inside wait
	 * conditions need no try block and a failed query fails the test.
	 */
	private static int read(String name, String key) {
		try {
			return device(name, null).getInt(key);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void chargeCurrentIsReadThenSet() throws Exception {
		// Seeded before open so the screen reads 630 when it loads.
		device("setChargCurrent", "chargvar=630");
		SettingActivity s = open("T58-Charge", "secret58");
		waitAdvancing(() -> s.findViewById(R.id.current_layout).getVisibility() == View.VISIBLE, 10000);
		// The seeded 630 mA is expected at progress 6, and dragging to position 9 is expected to
		// store 880 mA.
		assertEquals(6, s.currentSeekBar.getProgress());
		drag(s.currentSeekBar, 9, "getChargCurrent", "chargval", 880);
	}

	/** The bar's 16 steps run from 100 to 1320 mA; a current off those steps is not shown. */
	@Test
	public void chargeCurrentSteps() throws Exception {
		device("setChargCurrent", "chargvar=500");
		SettingActivity s = open("T58-Steps", "secret58");
		// 500 mA is not one of the bar's steps, so the layout never turns visible; the test waits
		// for the loaded field instead.
		waitAdvancing(() -> s.chargeCurrent == 500, 10000);
		// Runs pending main-thread work so any posted visibility change has happened before GONE
		// is asserted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, s.findViewById(R.id.current_layout).getVisibility());
		// The two ends of the bar: position 0 stores 100 and position 15 stores 1320.
		drag(s.currentSeekBar, 0, "getChargCurrent", "chargval", 100);
		drag(s.currentSeekBar, 15, "getChargCurrent", "chargval", 1320);
	}

	@Test
	public void autoPowerOffIsReadThenSet() throws Exception {
		// Zero is the value the screen shows with the "not turn off" text checked below.
		device("setAutoPowerOffTime", "AutoPowerOffTime=0");
		SettingActivity s = open("T59-Power", "secret59");
		waitAdvancing(() -> s.findViewById(R.id.power_layout).getVisibility() == View.VISIBLE, 10000);
		assertTrue(s.powerView.getText().toString().endsWith(s.getString(R.string.setting_power_not_turn_off)));
		// On this bar the position and the stored value are the same number, 30.
		drag(s.powerSeekBar, 30, "getAutoPowerOffTime", "AutoPowerOffTime", 30);
	}

	/** A PD4000, whose product info the app reads at login, has the NAS switch. */
	@Test
	public void nasSwitchIsAppliedOnLeaving() throws Exception {
		// NAS is turned off first, so a status of 1 later can only come from the app.
		device("turnOffNas", "1=1");
		// deviceSettings returns the earlier settings, which the finally block restores; a PD4000
		// type is what shows the NAS row.
		JSONObject before = deviceSettings("{\"type\": \"PD4000\"}");
		try {
			SettingActivity s = open("T60-Nas", "secret60");
			waitAdvancing(() -> s.findViewById(R.id.nas_layout).getVisibility() == View.VISIBLE, 10000);
			s.nasSwitch.setChecked(true);
			clickText(s, "Back");
			// Robolectric does not advance the lifecycle after Back, so pause() is called here;
			// the switch is applied on leaving.
			settings.pause();
			waitAdvancing(() -> read("getNasStatus", "status") == 1, 10000);
		} finally {
			// Restores NAS off and the earlier product settings even on failure, so later tests
			// start from the same device state.
			device("turnOffNas", "1=1");
			deviceSettings(before.toString());
		}
	}

	@Test
	public void powerOffAfterConfirmClosesEveryScreen() throws Exception {
		SettingActivity s = open("T61-Off", "secret61");
		// Checking the switch opens a confirm dialog; its positive button sends the power-off.
		s.closeSwitch.setChecked(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitAdvancing(() -> s.isFinishing() && more.isFinishing() && main.isFinishing(), 10000);
		// A battery status of 0 is read as the device having powered off.
		assertEquals(0, read("Getbatt", "status"));
	}
}
