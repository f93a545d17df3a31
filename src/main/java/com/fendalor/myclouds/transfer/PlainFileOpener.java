/*
 * Shows the ready file's local path in a toast instead of opening the file.
 */
package com.fendalor.myclouds.transfer;

import android.content.Context;

import com.fendalor.myclouds.util.AppUtils;

public class PlainFileOpener extends FileOpenTask {

	public PlainFileOpener(Context context) {
		super(context);
	}

	@Override
	protected void onFileReady(String filePath, String fileName) {
		AppUtils.showToast(context, filePath);
	}
}
