/*
 * Shows or hides the top layout and enables or disables the menu to match.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

class SetTopBarVisibleTask implements Runnable {
	final FileBaseView view;
	final boolean visible;
	SetTopBarVisibleTask(FileBaseView fbv, boolean need) {
		view = fbv;
		visible = need;
	}

	@Override
	public void run() {
		// INVISIBLE hides the layout but keeps its space, unlike GONE.
		view.topLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		view.setMenuEnabled(visible);
	}
}
