package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.ImageView;

/**
 * Caches the new-folder, network and switch buttons of the owning view's bottom menu, with their images.
 */
class BottomMenuHolder {
	final FileBaseView owner;
	ImageView newFolderImage;
	ImageView networkImage;
	ImageView switchImage;
	View newFolderButton;
	View switchButton;
	View networkButton;

	BottomMenuHolder(FileBaseView fbv) {
		owner = fbv;
	}
}
