/*
 * Downloads and installs an update APK for this app. onStart acts once per service instance: it
 * records the download URL and sets the expected version to the installed code plus one.
 * startDownload then looks for an earlier download in a "/download" folder and installs it if it
 * passes the package and signature check. Otherwise it posts progress notification 101 and starts
 * DownloadThread, which sets downloadFile and drives DownloadProgressListener and DownloadHandler.
 * Those three read and write this service's package-private fields, so the notification objects
 * must exist before the thread starts.
 */
package com.fendalor.myclouds.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.activity.MainActivity;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.DownloadListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 下载应用
 */
public class AppDownloadService extends Service {

	/**
	 * Set in startDownload only when a download is needed; the listener and handler use them with
	 * notification id 101.
	 */
	NotificationManager notificationManager = null;
	Notification notification = null;
	PendingIntent notificationIntent = null;
	/** 下载App保存地址 */
	String downloadPath = "/download";
	/** 下载App地址 */
	String downloadUrl = null;
	/**
	 * downloadDir is chosen in startDownload before DownloadThread starts, and downloadFile is
	 * assigned by that thread.
	 */
	File downloadDir = null;
	File downloadFile = null;
	private int newVersionCode;
	/**
	 * Repeat start commands are ignored while this instance lives.
	 */
	private boolean started = false;

	/**
	 * The no-argument Handler constructor binds to the thread that builds the service, so messages
	 * sent from DownloadThread are handled there.
	 */
	Handler handler = new DownloadHandler(this);

	DownloadListener progressListener = new DownloadProgressListener(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 构建下载的apk文件名称
	 *
	 * @return
	 */
	final String buildFileName() {
		// 构建目标文件名
		return URLEncoder.encode(newVersionCode + downloadUrl);
	}

	/**
	 * 安装apk
	 *
	 * @param downFile
	 */
	void installApk(File downFile) {
		// A file URI plus the package-archive MIME type set below lets the system package
		// installer handle the view intent.
		Uri uri = Uri.fromFile(downFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 单独启动一个Task，获取当前应用的context来启动安装界面
		// 规避不同设备显示在老的Task当中，找不到安装窗口
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 检查文件是否为有效的apk
	 */
	boolean isValidApk(String downFile) {
		// Starts false, so any exception from the package manager yields false.
		boolean isValid = false;
		try {
			PackageManager pm = this.getPackageManager();
			// Parses the archive without installing it; the result is null when the file is not a
			// readable package.
			PackageInfo info = pm.getPackageArchiveInfo(downFile,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			// The archive must have this app's package name before its signatures are compared
			// with those of the installed copy.
			if (info != null && getPackageName().equals(info.packageName)) {
				PackageInfo installed = pm.getPackageInfo(getPackageName(),
						PackageManager.GET_SIGNATURES);
				isValid = sameSignatures(info.signatures, installed.signatures);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isValid;
	}

	/**
	 * Compares the two arrays as sets, so order and duplicates don't matter; a missing or empty
	 * array on either side gives false.
	 */
	private static boolean sameSignatures(Signature[] a, Signature[] b) {
		if (a == null || b == null || a.length == 0 || b.length == 0) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(a))
				.equals(new HashSet<Signature>(Arrays.asList(b)));
	}

	/**
	 * 开始下载App
	 */
	private void startDownload() {

		// APP下载文件夹
		if (AppUtils.isExternalStorageAvailable()) {
			// With external storage the folder is its root plus downloadPath; otherwise the first
			// path from AppUtils.getStoragePaths is used, and no paths at all ends the service.
			downloadDir = new File(Environment.getExternalStorageDirectory()
					.getPath() +
					downloadPath);
			if (downloadDir.exists() &&
					new File(downloadDir.getPath() + File.separator +
							buildFileName())
							.exists()) {
				File downAppFile = new File(downloadDir.getPath() +
						File.separator +
						buildFileName());
				if (downAppFile != null &&
						downAppFile.exists() &&
						downAppFile.isFile()) {
					// A valid earlier download is installed without any network request and the
					// service stops; an invalid one falls through to the download path below.
					if (isValidApk(downAppFile.getPath())) {
						this.installApk(downAppFile);
						stopSelf();
						return;
					}
				}
			}
		}
		else {
			String[] sdPaths = AppUtils.getStoragePaths();
			if (sdPaths == null || sdPaths.length <= 0) {
				stopSelf();
				return;
			}
			String sdPath = sdPaths[0];
			downloadDir = new File(sdPath + downloadPath);
			if (downloadDir.exists() &&
					new File(downloadDir.getPath() + File.separator +
							buildFileName())
							.exists()) {
				File downAppFile = new File(downloadDir.getPath() +
						File.separator +
						buildFileName());
				if (downAppFile != null &&
						downAppFile.exists() &&
						downAppFile.isFile()) {
					if (isValidApk(downAppFile.getPath())) {
						this.installApk(downAppFile);
						stopSelf();
						return;
					}
				}
			}
		}

		// 没有下载好，弹出通知
		notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// The custom layout starts with its progress bar at 0 of 100 and "0%" text, which
		// DownloadProgressListener later updates.
		notification = new Notification();
		notification.contentView = new RemoteViews(getApplication()
				.getPackageName(), R.layout.app_upgrade_notification);
		Intent mainIntent = new Intent();
		// 设置启动模式
		mainIntent
				.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainIntent.setClass(getApplication()
				.getApplicationContext(), MainActivity.class);
		// Tapping the notification brings MainActivity forward; FLAG_UPDATE_CURRENT replaces the
		// extras of an existing matching PendingIntent.
		notificationIntent = PendingIntent.getActivity(this, R.string.app_name,
				mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.icon = R.drawable.app_icon;
		notification.tickerText = getApplicationContext().getString(
				R.string.app_upgrade_download_start);
		// 指定内容意图
		notification.contentIntent = notificationIntent;
		notification.contentView
				.setProgressBar(R.id.app_upgrade_progressbar, 100, 0, false);
		notification.contentView.setTextViewText(
				R.id.app_upgrade_progresstext, "0%");
		// 关闭之前的下载通知
		notificationManager.cancel(101);
		notificationManager.notify(101, notification);
		// 开始下载
		new DownloadThread(this).start();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.info("AppDownloadService", "AppDownloadService onStart");
		// A null intent comes from a system restart and carries no URL, so the service just stops.
		if (intent == null) {
			stopSelf();
			return;
		}
		if (!started) {
			started = true;
			downloadUrl = intent.getStringExtra("downloadUrl");
			// The expected new version is only used to build the file name.
			newVersionCode = AppUtils.getVersionCode(getApplication()) + 1;

			startDownload();
		}
	}
}
