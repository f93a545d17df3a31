/*
 * Checks that device identity saved through `FirmwareUtils` loads back with the same values and
 * that the stored serial number matches.
 */
package com.fendalor.myclouds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fendalor.myclouds.model.FirmwareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device identity the product-info reply stores is what the firmware screens load. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUtilsTest {

	@Test
	public void savedDeviceInfoLoadsBack() {
		Context context = RuntimeEnvironment.getApplication();
		// The hardware version goes in as the string "1.5" and must come back as the float 1.5f;
		// delta 0 demands exact equality, and the serial stored here is what `isSnMatch` compares
		// against.
		FirmwareUtils.saveDeviceInfo(context, "SD100", 3.8f, "1.5", "SN-7");
		FirmwareInfo info = FirmwareUtils.loadDeviceInfo(context);
		assertEquals("SD100", info.productType);
		assertEquals(3.8f, info.firmwareVersion, 0f);
		assertEquals(1.5f, info.hardwareVersion, 0f);
		assertEquals("SN-7", info.sn);
		assertTrue(FirmwareUtils.isSnMatch(context, "SN-7"));
	}
}
