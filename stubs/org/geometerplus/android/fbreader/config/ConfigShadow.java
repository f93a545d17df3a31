// Stand-in for FBReader's configuration client (the FBReader app is not rebuilt here):
// there is no configuration service to wait for, so the task runs at once.
package org.geometerplus.android.fbreader.config;

import android.content.Context;

public class ConfigShadow {
	public ConfigShadow(Context context) {
	}

	public void runOnConnect(Runnable runnable) {
		runnable.run();
	}
}
