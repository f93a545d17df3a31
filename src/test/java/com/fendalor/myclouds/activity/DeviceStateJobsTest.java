/*
 * Opens Device status through the More screen and compares each field it shows with what the
 * device returns for the same requests. Each activity is built from the intent the previous one
 * started: the more button on page 1 starts MoreActivity, and tapping "Device status" starts
 * DeviceStateActivity. waitAdvancing then waits until the MAC, the total space and the battery
 * percentage are filled in, and the assertions compare the fields and the battery gauge. text
 * reads a TextView by id.
 */
package com.fendalor.myclouds.activity;

import static com.fendalor.myclouds.TestSupport.clickText;
import static com.fendalor.myclouds.TestSupport.device;
import static com.fendalor.myclouds.TestSupport.openMain;
import static com.fendalor.myclouds.TestSupport.waitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.wltx.mycloudclient.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** More → Device status against the device stand-in: jobs 62 to 65, all shown by opening the screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateJobsTest {

	private static String text(DeviceStateActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsProductInfoMacStorageAndBattery() throws Exception {
		MainActivity main = openMain();
		main.getPageAt(1).getView().findViewById(R.id.menu_more).performClick();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		clickText(more, "Device status");
		DeviceStateActivity a = Robolectric.buildActivity(DeviceStateActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		JSONObject info = device("Getproductinfo", null);
		waitAdvancing(() -> text(a, R.id.mac).length() > 0 && text(a, R.id.space_total).length() > 0
				&& text(a, R.id.battery_textView).endsWith("%"), 10000);
		assertEquals(info.getString("type"), text(a, R.id.product_type));
		assertEquals(info.getString("SN"), text(a, R.id.sn));
		// The firmware number passes through getDouble, so a value of 1 is expected to show as
		// "1.0".
		assertEquals(String.valueOf(info.getDouble("FWVER")), text(a, R.id.firmware_version));
		assertEquals(device("GetDeviceWifiMacAddress", null).getString("MAC"), text(a, R.id.mac));
		assertEquals(View.VISIBLE, a.findViewById(R.id.space_bar).getVisibility());
		// The battery answer is split on commas: the first part is the percentage and the second
		// is "charge:1" while the device is charging.
		String[] bat = device("Getbatt", null).getString("bat").split(",");
		assertEquals(bat[0] + "%", text(a, R.id.battery_textView));
		// The charging label is visible only for "charge:1".
		assertEquals(bat[1].equals("charge:1") ? View.VISIBLE : View.GONE, a.findViewById(R.id.charging_textView).getVisibility());
		// The answer came before the screen's first layout; the gauge still fills its share of the frame.
		assertEquals(a.batteryFrame.getLayoutParams().width * Integer.parseInt(bat[0]) / 100, a.batteryImage.getLayoutParams().width);
	}
}
