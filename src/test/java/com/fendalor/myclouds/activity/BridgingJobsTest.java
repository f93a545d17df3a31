/*
 * Tests the Wi-Fi bridging screen against the device. Before and after each test the device is
 * taken out of bridging mode, and before each test the WifiHotspotManager singleton is cleared so
 * it is rebuilt for the new test. open logs in through the main screen and waits for the app's
 * view of the bridge. It then captures the singleton's WifiManager, so scan results and enabled
 * networks can be set and read through its shadow. It then starts the bridging screen from the
 * device tab. Tests feed scan results, pull the list, tap a network, fill its dialog, and check
 * the device's reported bridge through getWdsStatus.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.clickText;
import static com.fendalor.myclouds.TestSupport.device;
import static com.fendalor.myclouds.TestSupport.deviceSettings;
import static com.fendalor.myclouds.TestSupport.openMain;
import static com.fendalor.myclouds.TestSupport.waitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendalor.myclouds.model.WifiNetwork;
import com.fendalor.myclouds.wifi.WifiHotspotManager;
import com.wltx.mycloudclient.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

/** Wi-Fi bridging (bottom bar) against the device stand-in: jobs 72 to 77. */
@RunWith(RobolectricTestRunner.class)
public class BridgingJobsTest {
	/**
	 * The WifiManager that the app's WifiHotspotManager uses, captured in open, so its shadow's
	 * scan results and last enabled network are the ones the screen sees.
	 */
	WifiManager wifi;

	/** The phone's hotspot is on (WifiManager's hidden state 13), as while the device is bridged to it. */
	@Implements(WifiManager.class)
	public static class HotspotOnShadow extends ShadowWifiManager {
		@Implementation
		protected int getWifiApState() {
			return 13;
		}
	}

	@Before
	public void freshWifi() throws Exception {
		// Sends exitWdsMode so every test starts with the device unbridged, whatever the previous
		// test left behind.
		device("exitWdsMode", "1=1");
		// The private static singleton is set to null so getInstance builds a fresh manager for
		// this test. Without this, static state from the previous test would carry over.
		Field instance = WifiHotspotManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void leaveWds() throws Exception {
		device("exitWdsMode", "1=1");
	}

	/** Logs in, waits until the app knows the device's bridge (or its absence), and opens the bridging screen. */
	private BridgingWifiActivity open(String bridged) throws Exception {
		MainActivity main = openMain();
		// String.valueOf on both sides makes a null expectation match a null wdsSsid: open(null)
		// waits until the app reports no bridge.
		waitAdvancing(() -> String.valueOf(bridged).equals(String.valueOf(MainActivity.appState.wdsSsid)), 20000);
		// The WifiManager is read out of the singleton because that is the instance whose results
		// the app's scans return.
		Field manager = WifiHotspotManager.class.getDeclaredField("wifiManager");
		manager.setAccessible(true);
		wifi = (WifiManager) manager.get(WifiHotspotManager.getInstance(main));
		// Starts with no nearby networks, so only a test's own scan call puts networks on the
		// list.
		shadowOf(wifi).setScanResults(new ArrayList<>());
		main.getPageAt(1).getView().findViewById(R.id.menu_network).performClick();
		return Robolectric.buildActivity(BridgingWifiActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * The signal level is fixed at -50. The frequency decides whether the app lists a network:
	 * scansNearbyNetworksOnPull shows 2412 and 2437 MHz listed and 5180 MHz left out.
	 */
	private static ScanResult network(String ssid, String capabilities, int frequency) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.capabilities = capabilities;
		result.frequency = frequency;
		result.level = -50;
		return result;
	}

	/** Sets the networks around the phone, pulls the list down and waits until it is refilled. */
	private void scan(BridgingWifiActivity a, ScanResult... results) throws Exception {
		shadowOf(wifi).setScanResults(Arrays.asList(results));
		// All events share one timestamp. The finger goes down at y 10, moves in 20-pixel steps to
		// 600 and lifts, which is far enough to trigger the list's refresh.
		long t = SystemClock.uptimeMillis();
		a.wifiList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 600; y += 20) {
			a.wifiList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		a.wifiList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		// More than one item is required because item 0 is always the phone-hotspot entry (see
		// scansNearbyNetworksOnPull), so a second item means scanned networks arrived.
		waitAdvancing(() -> a.wifiItems.size() > 1 && !a.wifiList.isRefreshing(), 10000);
	}

	private static void tap(BridgingWifiActivity a, String name) {
		for (int i = 0; i < a.wifiItems.size(); i++) {
			if (name.equals(((WifiNetwork) a.wifiItems.get(i)).name)) {
				// The list position is the item index plus one, matching one row ahead of the
				// items, just as bridgesToThePhoneHotspot taps item 0 at position 1.
				a.wifiList.getRefreshableView().performItemClick(null, i + 1, i);
			}
		}
	}

	private static JSONObject wds() {
		// The checked exception is wrapped so wds() can be called inside the lambdas given to
		// waitAdvancing.
		try {
			return device("getWdsStatus", null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void showsTheBridgeStatus() throws Exception {
		// Sets the bridge on the device first, so open waits until the app reports T72-Router as
		// its bridge.
		device("setWDS", "type=1&ssid=T72-Router&passwd=router72&wepkey=null");
		BridgingWifiActivity a = open("T72-Router");
		assertEquals(View.VISIBLE, a.findViewById(R.id.bridging_wifi_page).getVisibility());
		assertTrue(((TextView) a.findViewById(R.id.bridging_text)).getText().toString().contains("T72-Router"));
	}

	/** An SC1 model, as its product info reports, shows its wired network's address in place of the bridge view. */
	@Test
	public void ethernetModelShowsItsWiredAddress() throws Exception {
		// deviceSettings returns the earlier settings, which the finally block puts back so later
		// tests do not see the SC100 model.
		JSONObject before = deviceSettings("{\"type\": \"SC100\", \"eth1_status\": 2, \"eth1_ip\": \"192.0.2.7\"}");
		try {
			BridgingWifiActivity a = open(null);
			// The expected dialog message is the eth_ip_detail string, a space, and the eth1_ip
			// value set above.
			String shown = a.getString(R.string.eth_ip_detail) + " 192.0.2.7";
			waitAdvancing(() -> ShadowDialog.getLatestDialog() != null
					&& shown.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())), 10000);
		} finally {
			deviceSettings(before.toString());
		}
	}

	@Test
	public void scansNearbyNetworksOnPull() throws Exception {
		BridgingWifiActivity a = open(null);
		scan(a, network("T73-Wpa", "[WPA2-PSK-CCMP][ESS]", 2437), network("T73-Open", "[ESS]", 2412), network("T73-5GHz", "[ESS]", 5180));
		ArrayList<String> names = new ArrayList<>();
		for (Object item : a.wifiItems) {
			names.add(((WifiNetwork) item).name);
		}
		// The first entry is the phone's own hotspot, listed ahead of the scanned networks.
		assertTrue(((WifiNetwork) a.wifiItems.get(0)).hotspot);
		assertTrue(names.contains("T73-Wpa") && names.contains("T73-Open") && !names.contains("T73-5GHz"));
	}

	/** The password must fit the security (8 to 64 for WPA) before Connect enables; then the device links. */
	@Test
	public void bridgesToASecuredNetwork() throws Exception {
		BridgingWifiActivity a = open(null);
		scan(a, network("T74-Wpa", "[WPA2-PSK-CCMP][ESS]", 2437));
		tap(a, "T74-Wpa");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password_text)).setText("short");
		// "short" has 5 characters, below the WPA minimum of 8, so Connect stays disabled; the
		// 13-character "router-pass74" below enables it.
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		((EditText) dialog.findViewById(R.id.password_text)).setText("router-pass74");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The screen finishes once the device reports the link, which can take up to 30 seconds
		// here.
		waitAdvancing(a::isFinishing, 30000);
		assertEquals(a.getString(R.string.bridging_network_success), ShadowToast.getTextOfLatestToast());
		assertEquals("T74-Wpa", wds().getString("SSID"));
	}

	@Test
	public void bridgesToAnOpenNetwork() throws Exception {
		BridgingWifiActivity a = open(null);
		scan(a, network("T75-Open", "[ESS]", 2412));
		tap(a, "T75-Open");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitAdvancing(a::isFinishing, 30000);
		assertEquals("T75-Open", wds().getString("SSID"));
	}

	/** With no link by the 5-minute timeout, the failure is shown and the device leaves bridging. */
	@Test
	public void failsAfterTheTimeout() throws Exception {
		BridgingWifiActivity a = open(null);
		scan(a, network("T74-Late", "[ESS]", 2412));
		tap(a, "T74-Late");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the device to report status 1, as it does after Connect, before the timeout is
		// forced.
		waitAdvancing(() -> wds().optInt("status") == 1, 10000);
		// Runs the timeout task directly, so the test does not wait five minutes.
		new BridgingTimeoutTask(a, false).run();
		// After the timeout, the device's status must drop back to 0 and the screen must finish.
		waitAdvancing(() -> a.isFinishing() && wds().optInt("status") == 0, 10000);
		assertEquals(a.getString(R.string.bridging_network_fail), ShadowToast.getTextOfLatestToast());
	}

	/** The hotspot password must be empty or 8 to 64 characters; the device is then bridged to the phone's hotspot. */
	@Test
	public void bridgesToThePhoneHotspot() throws Exception {
		BridgingWifiActivity a = open(null);
		scan(a, network("T76-Other", "[ESS]", 2412));
		// Position 1 with id 0 is the first row, the phone-hotspot entry, whose dialog has an SSID
		// field.
		a.wifiList.getRefreshableView().performItemClick(null, 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ssid_text)).setText("T76-Phone");
		((EditText) dialog.findViewById(R.id.password_text)).setText("abc");
		// "abc" is neither empty nor 8 to 64 characters long, so Connect stays disabled.
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		((EditText) dialog.findViewById(R.id.password_text)).setText("phone-pass76");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitAdvancing(() -> wds().optInt("status") == 1, 10000);
		assertEquals("T76-Phone", wds().getString("SSID"));
		// The hotspot name must be stored on the phone side as well as sent to the device.
		assertEquals("T76-Phone", FirmwareUtils.getHotspotSsid(a));
	}

	/** A Wi-Fi change on the bridging screen puts the phone back on the saved device network. */
	@Test
	public void keepsThePhoneOnTheDeviceWifi() throws Exception {
		BridgingWifiActivity a = open(null);
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration keeps the SSID in quotes, while the preference holds the bare name, so
		// the app has to match the two forms.
		config.SSID = "\"T78-Device\"";
		int id = wifi.addNetwork(config);
		a.getSharedPreferences("setting_info", 0).edit().putString("currentSsid", "T78-Device").commit();
		// A network-state broadcast is what makes the screen put the phone back on the saved
		// device network. The check below compares the network id it enabled with the id returned
		// by addNetwork.
		a.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		waitAdvancing(() -> shadowOf(wifi).getLastEnabledNetwork() != null, 5000);
		// getLastEnabledNetwork is a pair whose first value is the network id.
		assertEquals(id, (int) shadowOf(wifi).getLastEnabledNetwork().first);
	}

	/** Exiting takes the device out of bridging and puts the phone back on the device's Wi-Fi at the configured address. */
	@Test
	@Config(shadows = HotspotOnShadow.class)
	public void exitsBridgingBackToTheDeviceWifi() throws Exception {
		device("setWDS", "type=0&ssid=T77-Router&passwd=&wepkey=null");
		BridgingWifiActivity a = open("T77-Router");
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"T77-Device\"";
		int id = wifi.addNetwork(config);
		a.getSharedPreferences("setting_info", 0).edit().putString("currentSsid", "T77-Device").commit();
		GlobalConsts.ip = "127.0.0.9"; // the address the phone found for the device on its hotspot
		clickText(a, "Stop bridging");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitAdvancing(a::isFinishing, 10000);
		assertEquals(0, wds().getInt("status"));
		assertEquals(a.getString(R.string.bridging_exit_success), ShadowToast.getTextOfLatestToast());
		assertEquals(id, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		// Exiting must reset the device address from the hotspot address to the default one.
		assertEquals(GlobalConsts.defaultIp, GlobalConsts.ip);
	}
}
