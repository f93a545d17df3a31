/*
 * Shows the app_error toast after a crash. Looper.prepare gives this thread the message queue a
 * Toast needs, and Looper.loop keeps the thread running so the toast is displayed while the
 * crashing thread sleeps.
 */
package com.fendalor.myclouds.application;

import android.os.Looper;
import android.widget.Toast;

import com.wltx.mycloudclient.R;

class CrashToastThread extends Thread {

	final CrashHandler crashHandler;

	CrashToastThread(CrashHandler handler) {
		this.crashHandler = handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(crashHandler.application.getApplicationContext(),
				R.string.app_error, Toast.LENGTH_LONG).show();

		Looper.loop();
	}
}
