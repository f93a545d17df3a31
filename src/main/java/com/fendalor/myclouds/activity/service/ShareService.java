/*
 * Uploads one local file to a "/Share" folder on the SMB share while a notification shows
 * progress. The first start command reads the file path from "fileUrl" and calls showNotification,
 * which posts notification 108 and starts ShareThread. Later start commands wait in waiting until
 * this instance is destroyed. ShareThread, ShareHandler and ShareProgressListener are built with
 * this service and use its package-private fields.
 */
package com.fendalor.myclouds.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.activity.MainActivity;
import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.BackupListener;
import com.fendalor.myclouds.util.FormatUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * 分享指定文件到网络磁盘
 */
public class ShareService extends Service {

	/**
	 * Created by showNotification before ShareThread starts.
	 */
	NotificationManager notificationManager = null;
	Notification notification = null;
	PendingIntent notificationIntent = null;

	SmbFile shareFile;
    /**
     * The path part of the "fileUrl" extra; getFileName takes the target name from it.
     */
    String filePath;
	/**
	 * Static, so every instance shares it; it is appended to the SMB base path.
	 */
	static String shareDir = "/Share";
	private boolean started = false;
	/**
	 * Holds the Intents of start commands that arrived while a share was running.
	 */
	private final ArrayList waiting = new ArrayList();

	Handler handler = new ShareHandler(this);
	BackupListener progressListener = new ShareProgressListener(this);


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


    /**
     * 显示通知
     *
     */
    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.contentView = new RemoteViews(getApplication()
                .getPackageName(), R.layout.share_notification);

        Intent mainIntent = new Intent();
        mainIntent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainIntent.setClass(getApplication()
                .getApplicationContext(), MainActivity.class);
        notificationIntent = PendingIntent.getActivity(this, R.string.app_name,
                mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.icon = R.drawable.app_icon;
        notification.tickerText = getApplicationContext().getString(
                R.string.sharing);
        notification.contentIntent = notificationIntent;
        // FLAG_NO_CLEAR keeps the user from dismissing the notification during the upload.
        notification.flags = Notification.FLAG_NO_CLEAR;

        notification.contentView.setProgressBar(R.id.share_progressbar, 100,
                0, false);
        notification.contentView.setTextViewText(R.id.share_progresstext,
                "0%");
        // Cancelling first replaces any notification 108 left from an earlier share.
        notificationManager.cancel(108);
        notificationManager.notify(108, notification);

        new ShareThread(this).start();
    }



	/**
	 * 创建目标文件
	 */
	final SmbFile createTargetFile() throws MalformedURLException, SmbException {

		// Creates the folder when missing, then picks an unused name and creates an empty file
		// there for the caller to write into.
		String basePath = SmbUtils
				.getBasePath()+shareDir;
		// 目录不存在，新建
		SmbFile parentFile = SmbUtils
				.getSmbFile(basePath);
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		// 构建目标文件名
		String fName =getFileName();


		// 目标文件路径
		String dFilePath = FormatUtils.joinPath(basePath, fName);

		// 文件已存在时改用带序号的文件名，然后创建
		SmbFile shareFile = SmbUtils
				.getSmbFile(dFilePath);
		int index = 1;
		// On a clash the name becomes getBaseName, a space, the index, a dot and getExtension,
		// tried from 1 upward; e.g. if those split a.txt into a and txt, the tries are "a 1.txt",
		// "a 2.txt" until one is free.
		while(shareFile.exists()) {
			String newName =
					FormatUtils.getBaseName(fName)+ " "+ index+ "."+ FormatUtils.getExtension
							(fName);
			shareFile = SmbUtils
					.getSmbFile(FormatUtils.joinPath(basePath, newName));
			++index;
		}
		shareFile.createNewFile();
		return shareFile;

	}

	private String getFileName() {
		// Keeps the text after the last '/', e.g. /sdcard/DCIM/p.jpg gives p.jpg; without a slash
		// the whole path is the name.
		int lastSlash = filePath.lastIndexOf('/');
		String fileName;
		if(lastSlash != -1){
			fileName = filePath.substring(lastSlash + 1);
		}else{
			fileName = filePath;
		}
		return fileName;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.info("ShareService", "ShareService onStart");
		// A null intent from a system restart has nothing to share, so the service stops.
		if (intent == null) {
			stopSelf();
			return;
		}
		if (!started) {
			started = true;
			String fileUrl = intent.getStringExtra("fileUrl");
			filePath = Uri.parse(fileUrl).getPath();
			showNotification();
		} else {
			// A share started while one uploads waits until this service has stopped.
			waiting.add(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each waiting share starts the service again, so every upload gets a service of its own.
		for (Object intent : waiting) {
			startService((Intent) intent);
		}
	}

	/**
	 * Runs DeleteTempFileTask on a new thread, so the caller returns without waiting.
	 */
	final void deleteShareFile() {
		new Thread(new DeleteTempFileTask(this)).start();
	}

}
