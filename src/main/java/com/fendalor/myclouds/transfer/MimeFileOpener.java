/*
 * Opens a ready local file using the MIME type that MimeTypes derives from its path.
 */
package com.fendalor.myclouds.transfer;

import android.content.Context;

import com.fendalor.myclouds.activity.ActivityNavigator;
import com.fendalor.myclouds.util.MimeTypes;

public class MimeFileOpener extends FileOpenTask {

	public MimeFileOpener(Context context) {
		super(context);
	}

	@Override
	protected void onFileReady(String filePath, String fileName) {
		final String mime = MimeTypes.getMimeType(filePath);
		ActivityNavigator.openLocalFile(context, filePath, mime);
	}

}
