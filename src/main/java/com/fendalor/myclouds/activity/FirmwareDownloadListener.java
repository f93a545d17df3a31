/*
 * Progress goes to the upgrade screen, cancellation is read from its cancelled flag, and
 * completion is checked against the file on disk.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.util.DownloadListener;

class FirmwareDownloadListener
        implements DownloadListener {
	final FirmwareDownloader downloader;
	
	FirmwareDownloadListener(FirmwareDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void onComplete() {
		// Only an existing regular file sends message 107 and passes its path to onDownloaded;
		// otherwise completion stays silent.
		if (this.downloader.firmwareFile.exists() && this.downloader.firmwareFile.isFile()) {
			downloader.activity.handler.sendEmptyMessage(107);
            downloader.onDownloaded(downloader.firmwareFile.getPath());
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
