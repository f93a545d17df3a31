/*
 * Picks the app's file directory. It is the app's folder under external storage's Android/data
 * when storage is mounted and write permission is granted, otherwise the app cache directory, and
 * otherwise a fixed path under /data/data. The external folder is created on first use with a
 * .nomedia file inside.
 */
package com.fendalor.myclouds.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageDirs {

    /**
     * Get file directory
     */
    public static File getFileDir(Context context) {
        return resolveDir(context, true, "file");
    }

    private static File getExternalDir(Context context, String type) {
        File dataDir = new File(new File(
                Environment.getExternalStorageDirectory(), "Android"), "data");
        File des = new File(new File(dataDir, context.getPackageName()), type);
        if (!des.exists()) {

            // If mkdirs fails the method returns null, which makes resolveDir fall back to the
            // cache directory; .nomedia is made only on the run that creates the folder, and a
            // failure to make it is printed and ignored.
            if (!des.mkdirs()) {
                des = null;
            } else {// create the .nomedia once the directory is made
                try {
                    File nomedia = new File(des, ".nomedia");
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return des;
    }

    private static File resolveDir(Context context, boolean external,
                                   String type) {
        // 默認路徑
        File des = null;
        // 判斷是否有sdcard
        if (external) {
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                if (hasStoragePermission(context)) {
                    des = getExternalDir(context, type);
                }
            }
        }
        // 取得缓存路径
        if (des == null) {
            // getCacheDir is tried before the fixed path, which is used only when it returns null.
            des = context.getCacheDir();
        }
        if (des == null) {
            String defPath = "/data/data/" + context.getPackageName() + "/"
                    + type + "/";
            des = new File(defPath);
        }
        return des;
    }

    /**
     * 是否有写sd卡的权限
     */
    private static boolean hasStoragePermission(Context context) {
        return context
                .checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
