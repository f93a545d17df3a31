/*
 * Decides whether a file or path should be scanned. Hidden and dot-named entries are refused, and
 * so is anything whose path starts with one of the listed cache directories under the app's
 * storage path. A separate check rejects one exact secure-folder path string.
 */
package com.fendalor.myclouds.util;

import java.io.File;
import java.util.HashSet;

public class FileFilter {

    // 要忽略的文件名、文件夹名和文件路径等
    private static String SECURE_PATH = "/mnt/sdcard/.android_secure";
    public static HashSet docMimeTypeSet = new DocMimeTypeSet();
    private static String[] CACHE_DIR_NAMES = {
            "miren_browser/imagecaches"
    };

    public static boolean isScannable(File f) {

        // 是否隐藏文件夹或以’.’开头
        if (f.isHidden() || f.getName().startsWith("."))
            return false;

        // 是否缓存文件夹
        String dir = AppUtils.getStoragePath();
        for (String fdir : CACHE_DIR_NAMES) {
            // This is a plain prefix test: with a storage path of /mnt/sdcard,
            // /mnt/sdcard/miren_browser/imagecaches/a.jpg is refused.
            if (f.getPath().startsWith(
                    FormatUtils.joinPath(dir, fdir))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isNotSecureDir(String key) {
        return !key.equals(SECURE_PATH);
    }

    public static boolean isScannablePath(String key) {
        return isScannable(new File(key));
    }

}
