package com.fendalor.myclouds.activity;

import android.widget.TextView;

/**
 * Caches the text views of the file view's top bar: back, cancel, select all, title and edit.
 */
class TopBarHolder {
	final FileBaseView owner;
	TextView backText, cancelText, selectAllText, titleText, editText;

	TopBarHolder(FileBaseView fbv) {
		owner = fbv;
	}
}
