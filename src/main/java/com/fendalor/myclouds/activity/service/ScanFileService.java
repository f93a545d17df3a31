/*
 * Scans one category of media files on the SMB share in the background, reporting through a
 * ResultReceiver and saving results with FileInfoDao. start packs the share's base path, device,
 * category and receiver into the intent. IntentService hands each intent to onHandleIntent on a
 * worker thread, one at a time. A scan sends code 8343 at the start, 8344 with a batch of FileInfo
 * for each directory with matches, and 8345 at the end, each carrying the category string. The DAO
 * opens in onCreate and closes in onDestroy, so it serves every queued scan.
 */
package com.fendalor.myclouds.activity.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fendalor.myclouds.activity.FileCategory;
import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.dao.FileInfoDao;
import com.fendalor.myclouds.filter.MediaFileFilter;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileFilter;

public class ScanFileService extends IntentService {

    /**
     * 扫描指定类型的文件，定期向进度监听反馈文件
     */
    public ScanFileService() {
        super("ScanFileService");
    }


    /**
     * Matches the string against each enum constant's toString; an unknown or null string gives
     * null.
     */
    private FileCategory parseCategory(String category) {
        if (FileCategory.Apk.toString().equals(category)) {
            return FileCategory.Apk;
        } else if (FileCategory.Doc.toString().equals(category)) {
            return FileCategory.Doc;
        } else if (FileCategory.Video.toString().equals(category)) {
            return FileCategory.Video;
        } else if (FileCategory.Picture.toString().equals(category)) {
            return FileCategory.Picture;
        } else if (FileCategory.Music.toString().equals(category)) {
            return FileCategory.Music;
        }
        return null;
    }

    public static void stop(Context context) {
        Intent service = new Intent(context, ScanFileService.class);
        context.stopService(service);
    }

    /**
     * The receiver must be non-null, since every report calls send on it.
     */
    public static void start(Context context, String device, String category, ResultReceiver receiver) {

        Intent service = new Intent(context, ScanFileService.class);
        service.putExtra("url",
                SmbUtils.getBasePath());
        service.putExtra("device", device);
        service.putExtra("category", category);
        service.putExtra("receiver", receiver);
        context.startService(service);
    }

    private FileInfoDao fileIndex;

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.verbose("ScanFileService", "ScanService onCreate >>> ");

        // Opened once per service instance and used by saveResults.
        fileIndex = new FileInfoDao(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.verbose("ScanFileService", "ScanService onDestroy >>> ");
        // Set to null after closing so it is not closed twice.
        if (fileIndex != null) {
            fileIndex.close();
            fileIndex = null;
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        String url = intent.getStringExtra("url");
        String device = intent.getStringExtra("device");
        String category = intent.getStringExtra("category");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");

        try {

            // The start report is sent before the category is checked, so every scan reports a
            // start and, through finally, a finish.
            reportStarted(receiver, category);

            FileCategory fileCategory = parseCategory(category);

            // An unknown category skips the scan, but finally still sends the finish report.
            if (fileCategory != null) {
                {
                    MediaFileFilter filter = new MediaFileFilter(fileCategory);

                    SmbFile root =
                            SmbUtils.getSmbFile(url + File.separator);
                    // A root that is not a directory ends the scan early, still with the finish
                    // report.
                    if (!root.isDirectory()) {
                        return;
                    }
                    scanDirectory(receiver, device, fileCategory, root, filter);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reportFinished(receiver, category);
        }
    }

    private void reportFinished(ResultReceiver receiver, String category) {

        LogUtil.verbose("ScanFileService",
                "ScanService onFinish >>> " + category);

        Bundle b = new Bundle();
        b.putString("category", category);
        receiver.send(8345, b);

    }

    private void scanDirectory(ResultReceiver receiver, String device, FileCategory category, SmbFile
            root, SmbFileFilter filter) throws SmbException {

        // Only entries the category filter accepts are listed; subdirectories among them are
        // scanned recursively as they are reached.
        SmbFile[] files = root.listFiles(filter);

        ArrayList<FileInfo> batch = new ArrayList<>();
        for (SmbFile  f : files) {
            if (f.isDirectory()) {
                scanDirectory(receiver, device, category, f, filter);
            } else {
                // Each file is stamped with the current time; files for which fromSmbWithTime
                // returns null are dropped.
                FileInfo info = FileInfo.fromSmbWithTime(f, (new Date()).getTime());
                if (info != null) {
                    batch.add(info);
                }
            }
        }

        // A directory's batch is sent after all its subdirectories finish, so deeper folders
        // report first, e.g. /a/b before /a; each batch is reported, then stored under the device
        // and category.
        if (!batch.isEmpty()) {
            reportProgress(receiver, batch, category.toString());
            saveResults(device, category, batch);
        }
    }

    private void reportProgress(ResultReceiver receiver, ArrayList batch, String category) {

        LogUtil.verbose("ScanFileService",
                "ScanService updateProgress >>> " + category);

        Bundle b = new Bundle();
        b.putString("category", category);


        // The progress report carries the batch under "list" next to the category.
        b.putSerializable("list", batch);

        receiver.send(8344, b);

    }

    private void saveResults(String device, FileCategory category, ArrayList batch) {

        fileIndex.addInfos(device, category, batch);
    }

    private void reportStarted(ResultReceiver receiver, String category) {

        LogUtil.verbose("ScanFileService",
                "ScanService onStart >>> " + category);

        Bundle b = new Bundle();
        b.putString("category", category);
        receiver.send(8343, b);
    }
}
