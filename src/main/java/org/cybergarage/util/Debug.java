package org.cybergarage.util;

import android.util.Log;

/**
 * Debug log of the HTTP server, handed on to android.util.Log under tag "Log2".
 */
public class Debug {
	private static final String TAG = "Log2";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void printException(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
