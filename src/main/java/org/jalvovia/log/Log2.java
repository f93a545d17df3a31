package org.jalvovia.log;

import android.util.Log;

/**
 * Debug log of the HTTP server, handed on to android.util.Log under tag "Log2". A logging failure
 * (for example no Android runtime) is swallowed, so no call ever throws.
 */
public class Log2 {
	private static final String TAG = "Log2";

	public static void debug(String msg) {
		try {
			Log.d(TAG, String.valueOf(msg));
		} catch (RuntimeException | LinkageError e) {
		}
	}

	public static void error(String msg) {
		try {
			Log.e(TAG, String.valueOf(msg));
		} catch (RuntimeException | LinkageError e) {
		}
	}

	public static void printException(Exception e) {
		try {
			Log.e(TAG, String.valueOf(e), e);
		} catch (RuntimeException | LinkageError ignored) {
		}
	}
}
