/*
 * Extends the VLC application so that, on creation, the FBReader configuration, image manager and
 * library objects are built, and the temp directory setup is queued to run once the configuration
 * connects.
 */
package com.fendalor.myclouds.application;

import org.geometerplus.android.fbreader.config.ConfigShadow;
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageManager;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;
import org.videolan.vlc.VLCApplication;

public class PluginApplication extends VLCApplication {
	@Override
	public void onCreate() {
		super.onCreate();
        try {
			final ConfigShadow config = new ConfigShadow(this);
			final ZLAndroidImageManager imageManager = new ZLAndroidImageManager();
			final ZLAndroidLibrary zlibrary = new ZLAndroidLibrary(this);


			config.runOnConnect(new TempDirectoryInitializer(this));
		} catch (Exception e) {
			// Failures are printed and swallowed so application start-up continues.
			e.printStackTrace();
		}
	}

}
