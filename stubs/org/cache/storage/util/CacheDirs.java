// Stand-in for the image cache folder helper: hands on to Universal-Image-Loader's own.
package org.cache.storage.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class CacheDirs {
	public static File getCacheDir(Context context) {
		return StorageUtils.getCacheDirectory(context);
	}
}
