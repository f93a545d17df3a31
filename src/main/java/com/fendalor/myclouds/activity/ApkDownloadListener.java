package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.util.DownloadListener;

class ApkDownloadListener
        implements DownloadListener {
	final ApkDownloader downloader;
	
	ApkDownloadListener(ApkDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void onComplete() {
		if (this.downloader.apkFile.exists() && this.downloader.apkFile.isFile()) {
			downloader.activity.handler.sendEmptyMessage(107);
            downloader.onDownloaded(downloader.apkFile.getPath());
		}
	}

	@Override
	public void onProgress(int percent) {
		this.downloader.activity.showFirmwareProgress(percent);
	}

	@Override
	public boolean isCancelled() {
		return this.downloader.activity.cancelled;
	}
}
