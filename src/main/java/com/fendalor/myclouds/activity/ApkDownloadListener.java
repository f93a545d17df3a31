package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.util.DownloadListener;

class ApkDownloadListener
        implements DownloadListener {
	final ApkDownloader downloader;
	
	ApkDownloadListener(ApkDownloader d) {
		this.downloader = d;
	}

	@Override
	public void onComplete() {
		if (this.downloader.apkFile.exists() && this.downloader.apkFile.isFile()) {
			downloader.activity.handler.sendEmptyMessage(107);
            downloader.onDownloaded(downloader.apkFile.getPath());
		}
	}

	@Override
	public void onProgress(int p) {
		this.downloader.activity.showFirmwareProgress(p);
	}

	@Override
	public boolean isCancelled() {
		return this.downloader.activity.cancelled;
	}
}
