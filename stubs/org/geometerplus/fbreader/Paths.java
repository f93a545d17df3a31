// Stand-in for FBReader's folder settings (the FBReader app is not rebuilt here): the temp
// directory option, held in memory, and the main book folder on external storage.
package org.geometerplus.fbreader;

import android.os.Environment;

public class Paths {
	public static class StringOption {
		private String value = "";

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	public static final StringOption TempDirectoryOption = new StringOption();

	public static String mainBookDirectory() {
		return Environment.getExternalStorageDirectory().getPath() + "/Books";
	}
}
