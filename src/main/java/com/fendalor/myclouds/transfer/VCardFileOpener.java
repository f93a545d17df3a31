/*
 * Opens a ready local file as a contact card with the fixed type "text/x-vcard".
 */
package com.fendalor.myclouds.transfer;

import android.content.Context;

import com.fendalor.myclouds.activity.ActivityNavigator;

public class VCardFileOpener extends FileOpenTask {

	public VCardFileOpener(Context context) {
		super(context);
	}

	@Override
	protected void onFileReady(String filePath, String fileName) {
		ActivityNavigator.openLocalFile(context, filePath, "text/x-vcard");
	}

}
