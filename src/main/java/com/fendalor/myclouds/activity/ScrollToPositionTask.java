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
		// The item at the index is placed at the top of the list.
		view.getListView().setSelectionFromTop(position, 0);
	}
}
