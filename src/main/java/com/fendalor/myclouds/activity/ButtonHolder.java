package com.fendalor.myclouds.activity;

import android.widget.Button;

/**
 * Holds seven numbered buttons for the owning view.
 */
class ButtonHolder {
	final FileBaseView owner;
	Button button1, button2, button3, button4, button5, button6, button7;

	ButtonHolder(FileBaseView fbv) {
		owner = fbv;
	}
}
