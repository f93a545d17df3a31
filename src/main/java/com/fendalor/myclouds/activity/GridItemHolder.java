package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.ImageView;

/**
 * Caches the views of one grid cell for the owning view.
 */
class GridItemHolder {
	final FileBaseView owner;
	ImageView thumbnail;
	ImageView checkBox;
	ImageView infoIcon;
	View itemView;
	View infoArea;
	View checkArea;

	GridItemHolder(FileBaseView fbv) {
		owner = fbv;
	}
}
