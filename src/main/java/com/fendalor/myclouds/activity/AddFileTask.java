/*
 * Runnable that, when run, builds a FileItem from the captured device key, name and path and saves
 * it to the view's historyStore.
 */
package com.fendalor.myclouds.activity;

class AddFileTask implements Runnable {
	final FileBaseView view;
	final String deviceKey;
	final String name;
	final String path;

	AddFileTask(FileBaseView fbv, String deviceKey, String name, String path) {
		view = fbv;
		this.deviceKey = deviceKey;
		this.name = name;
		this.path = path;
	}

	@Override
	public void run() {
		view.historyStore
				.save(new com.fendalor.myclouds.model.FileItem(deviceKey, name,path));
	}
}
