// Stand-in for FBReader's platform library object (the FBReader app is not rebuilt here).
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

public class ZLAndroidLibrary {
	public ZLAndroidLibrary(Application application) {
	}
}
