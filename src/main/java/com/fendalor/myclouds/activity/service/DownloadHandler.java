/*
 * Acts on download results on the handler's own thread. A message with what 0 shows a success
 * toast and installs the downloaded APK. A message with what -1 reports failure, removes
 * notification 101 and deletes the partial file. Other codes are ignored.
 */
package com.fendalor.myclouds.activity.service;

import android.os.Handler;
import android.os.Message;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.util.AppUtils;

class DownloadHandler extends Handler {

	final AppDownloadService service;

	DownloadHandler(AppDownloadService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				AppUtils.showToast(
						service.getApplicationContext(),
						R.string.app_upgrade_download_sucess);
				service.installApk(service.downloadFile);
				break;
			case -1:
				AppUtils.showToast(service.getApplicationContext(),
						R.string.app_upgrade_download_fail);
				service.notificationManager.cancel(101);
				// 删除下载失败文件
				if (service.downloadFile != null && service.downloadFile.exists()) {
					service.downloadFile.delete();
				}
				break;
		}
	}
}
