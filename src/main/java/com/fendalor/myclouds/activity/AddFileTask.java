package com.fendalor.myclouds.activity;

/**
 * Records one file in the view's history store when run.
 */
class AddFileTask implements Runnable {
	final FileBaseView view;
	final String path;
	final String name;
	final String mimeType;

	AddFileTask(FileBaseView fbv, String path, String name, String mimeType) {
		view = fbv;
		this.path = path;
		this.name = name;
		this.mimeType = mimeType;
	}

	@Override
	public void run() {
		view.historyStore
				.save(new com.fendalor.myclouds.model.FileItem(path, name,mimeType));
	}
}
