/*
 * Checks static rules in AppUtils and MimeTypes. ShadowEnvironment switches the external storage
 * state between checks.
 */
package com.fendalor.myclouds.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The storage, address and file-type rules the app's screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void externalStorageCountsOnlyWhenMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(AppUtils.isExternalStorageAvailable());
		// While storage is removed, the result is an empty array, not null.
		assertEquals(0, AppUtils.getStoragePaths().length);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(AppUtils.isExternalStorageAvailable());
		// When storage is mounted, the only path returned is the external storage directory.
		assertArrayEquals(new String[] { Environment.getExternalStorageDirectory().getPath() }, AppUtils.getStoragePaths());
	}

	@Test
	public void validIpHasFourPartsUpTo255() {
		assertTrue(AppUtils.isValidIp("127.0.0.1"));
		// 255 is the top value a part may take; 256 fails on the next line.
		assertTrue(AppUtils.isValidIp("255.255.255.0"));
		assertFalse(AppUtils.isValidIp("256.1.1.1"));
		assertFalse(AppUtils.isValidIp("1.2.3"));
		assertFalse(AppUtils.isValidIp("1.2.3.4.5"));
		assertFalse(AppUtils.isValidIp("a.b.c.d"));
		// null gives false instead of an exception.
		assertFalse(AppUtils.isValidIp(null));
	}

	@Test
	public void mimeTypeByExtensionElseWildcard() {
		// The extension match ignores case, and the dot in the folder name "a.b" does not count,
		// only the one in the file name.
		assertEquals("audio/mpeg", MimeTypes.getMimeType("smb://127.0.0.1/public/a.b/Song.MP3"));
		assertEquals("video/mp4", MimeTypes.getMimeType("/sdcard/clip.m4v"));
		assertEquals("*/*", MimeTypes.getMimeType("/sdcard/notes.xyz"));
		assertEquals("*/*", MimeTypes.getMimeType("/sdcard/README"));
	}
}
