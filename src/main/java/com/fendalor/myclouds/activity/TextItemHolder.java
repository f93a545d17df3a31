package com.fendalor.myclouds.activity;

import android.widget.TextView;

/**
 * Caches the text views of one list row.
 */
class TextItemHolder {
	final FileBaseView owner;
	TextView nameText, typeText, extraText, sizeText, timeText;

	TextItemHolder(FileBaseView fbv) {
		owner = fbv;
	}
}
