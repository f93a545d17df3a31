/*
 * Opens a ready local file with the fixed type "application/pdf", whatever its extension.
 */
package com.fendalor.myclouds.transfer;

import android.content.Context;

import com.fendalor.myclouds.activity.ActivityNavigator;

public class PdfFileOpener extends FileOpenTask {

	public PdfFileOpener(Context context) {
		super(context);
	}

	@Override
	protected void onFileReady(String filePath, String fileName) {
		ActivityNavigator.openLocalFile(context, filePath, "application/pdf");
	}

}
