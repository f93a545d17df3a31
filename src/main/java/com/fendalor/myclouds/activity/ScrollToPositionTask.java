package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.log.LogUtil;

class ScrollToPositionTask implements Runnable {
	final FileBaseView view;
	final int position;

	ScrollToPositionTask(FileBaseView fbv, int pos) {
		view = fbv;
		position = pos;
	}

	@Override
	public void run() {
		LogUtil.info("baseview", " >>>pos:" + position);
		// The same value is passed as the item index and as the top offset in pixels.
		view.getListView().setSelectionFromTop(position, position);
	}
}
