// Stand-in for FBReader's image manager (the FBReader app is not rebuilt here).
package org.geometerplus.zlibrary.ui.android.image;

public class ZLAndroidImageManager {
}
