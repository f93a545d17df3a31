package com.fendalor.myclouds.transfer;

import android.content.Context;

import com.fendalor.myclouds.activity.FileOpener;
import com.fendalor.myclouds.util.MimeTypes;

/**
 * Takes the MIME type from the file path, then opens the file with it.
 */
public class MimeFileOpener extends FileOpenTask {

	public MimeFileOpener(Context context) {
		super(context);
	}

	@Override
	protected void onFileReady(String filePath, String fileName) {
		final String mime = MimeTypes.getMimeType(filePath);
		FileOpener.openLocalFile(context, filePath, mime);
	}

}
