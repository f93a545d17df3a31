package com.fendalor.myclouds.activity;

import android.widget.Button;

/**
 * Holds the seven operation buttons for the owning view.
 */
class ButtonHolder {
	final FileBaseView owner;
	Button copyButton, moveButton, shareButton, deleteButton, newFolderButton, pasteButton, cancelButton;

	ButtonHolder(FileBaseView fbv) {
		owner = fbv;
	}
}
