/*
 * Sets the top bar's cancel text, or hides that text when it is null or empty. The top bar is
 * initialised first if topBarViews has not been built yet.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

class SetCategoryTitleTask implements Runnable {
	final FileBaseView view;
	final String text;
	SetCategoryTitleTask(FileBaseView fbv, String t) {
		view = fbv;
		text = t;
	}

	@Override
	public void run() {
		if (view.topBarViews == null)
			view.initTopBar();
		if (text == null || text.equals("")) {
			view.topBarViews.cancelText.setVisibility(View.GONE);
		} else {
			view.topBarViews.cancelText.setText(text);
			view.topBarViews.cancelText.setVisibility(View.VISIBLE);
		}
	}
}
