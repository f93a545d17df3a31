// Stand-in for the VLC media player's application class (the whole VLC app is not rebuilt here):
// a plain Application that the app's PluginApplication can extend.
package org.videolan.vlc;

import android.app.Application;

public class VLCApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
