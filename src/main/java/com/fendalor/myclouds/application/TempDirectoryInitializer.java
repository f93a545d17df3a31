/*
 * Fills FBReader's temp directory option only while it is empty. It prefers the app's external
 * cache directory, creating it if needed, and falls back to the main book directory plus
 * "/.FBReader".
 */
package com.fendalor.myclouds.application;

import android.os.Build;

import java.io.File;

import org.geometerplus.fbreader.Paths;

class TempDirectoryInitializer implements Runnable {

	final PluginApplication application;

	TempDirectoryInitializer(PluginApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		if ("".equals(Paths.TempDirectoryOption.getValue())){
			String path = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// Can be null when external storage is unavailable, which leads to the fallback
				// path.
				final File dir = application.getExternalCacheDir();
				if (dir != null) {
					dir.mkdirs();
					if (dir.exists() && dir.isDirectory()) {
						path = dir.getPath();
					}
				}
			}
			if (path == null) {
				path = Paths.mainBookDirectory() + "/.FBReader";
			}
			Paths.TempDirectoryOption.setValue(path);
		}
	}

}
