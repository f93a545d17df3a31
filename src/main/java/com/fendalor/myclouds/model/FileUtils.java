/*
 * A static table, built once at class load, maps each lower-case extension to a shared
 * FileTypeInfo, so extensions of one format, such as jpg and jpeg, return the same object.
 * getFileType looks up the suffix after the last dot. The range checks classify a type code by
 * which group bounds it falls between.
 */
package com.fendalor.myclouds.model;

import com.fendalor.myclouds.file.FileTypeInfo;

import java.util.HashMap;
import java.util.Locale;

/**
 * File types by extension, in the manner of Android's MediaFile table. Type codes are grouped:
 * audio from 1, video from 100, image from 200, other known files from 300.
 */
public class FileUtils {
    /**
     * Codes in a group count up by one per add call and must stay below the next group's start for
     * the range checks to hold; here audio uses 1 to 12.
     */
    private static final int FIRST_AUDIO = 1;
    private static final int FIRST_VIDEO = 100;
    private static final int FIRST_IMAGE = 200;
    /**
     * Codes from 300 up match none of the three range checks, and nothing bounds them from above.
     */
    private static final int FIRST_OTHER = 300;

    /**
     * Keys are lower-case extensions without the dot; a later add with the same extension would
     * replace the earlier entry.
     */
    private static final HashMap<String, FileTypeInfo> types = new HashMap<String, FileTypeInfo>();

    static {
        // t is incremented after each add, so codes within a group are consecutive: mp3 gets 1,
        // m4a 2.
        int t = FIRST_AUDIO;
        add(t++, "audio/mpeg", "mp3");
        add(t++, "audio/mp4", "m4a");
        add(t++, "audio/aac", "aac");
        add(t++, "audio/x-wav", "wav");
        add(t++, "audio/amr", "amr");
        add(t++, "audio/amr-wb", "awb");
        add(t++, "audio/x-ms-wma", "wma");
        // Several extensions share one code and one FileTypeInfo: ogg and oga both map to type 8.
        add(t++, "audio/ogg", "ogg", "oga");
        add(t++, "audio/flac", "flac");
        add(t++, "audio/x-ape", "ape");
        add(t++, "audio/midi", "mid", "midi");
        add(t++, "audio/x-matroska", "mka");
        t = FIRST_VIDEO;
        add(t++, "video/mp4", "mp4", "m4v");
        add(t++, "video/3gpp", "3gp", "3gpp");
        add(t++, "video/3gpp2", "3g2", "3gpp2");
        add(t++, "video/x-matroska", "mkv");
        add(t++, "video/webm", "webm");
        add(t++, "video/mp2ts", "ts");
        add(t++, "video/x-msvideo", "avi");
        add(t++, "video/x-ms-wmv", "wmv");
        add(t++, "video/x-ms-asf", "asf");
        add(t++, "video/x-flv", "flv");
        add(t++, "video/quicktime", "mov");
        add(t++, "video/mpeg", "mpg", "mpeg");
        add(t++, "video/x-pn-realvideo", "rm", "rmvb");
        t = FIRST_IMAGE;
        add(t++, "image/jpeg", "jpg", "jpeg");
        add(t++, "image/gif", "gif");
        add(t++, "image/png", "png");
        add(t++, "image/bmp", "bmp");
        add(t++, "image/vnd.wap.wbmp", "wbmp");
        add(t++, "image/webp", "webp");
        // Counting on from 300 gives txt 300 and apk 309.
        t = FIRST_OTHER;
        add(t++, "text/plain", "txt");
        add(t++, "text/html", "htm", "html");
        add(t++, "application/pdf", "pdf");
        add(t++, "application/msword", "doc");
        add(t++, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        add(t++, "application/vnd.ms-excel", "xls");
        add(t++, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        add(t++, "application/vnd.ms-powerpoint", "ppt");
        add(t++, "application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
        add(t++, "application/vnd.android.package-archive", "apk");
        add(t++, "text/x-vcard", "vcf");
        add(t++, "application/zip", "zip");
        add(t++, "application/x-rar-compressed", "rar");
    }

    private static void add(int fileType, String mimeType, String... extensions) {
        FileTypeInfo info = new FileTypeInfo(fileType, mimeType);
        for (String ext : extensions) {
            types.put(ext, info);
        }
    }

    /**
     * Looks up the text after the last dot, ignoring case; null when it is not in the table.
     */
    public static FileTypeInfo getFileType(String path) {
        // A null path is treated like one without a dot. For "Movie.Final.MKV" the last dot gives
        // "MKV", lowered to "mkv", which maps to video type 103.
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // A trailing dot yields an empty key and so null; a dot in a folder name, as in "/a.b/c",
        // yields "b/c" and also null.
        return types.get(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    public static boolean isAudioFileType(int fileType) {
        // Lower bound inclusive, upper exclusive: 0 and negative codes are not audio, and 100
        // already counts as video.
        return fileType >= FIRST_AUDIO && fileType < FIRST_VIDEO;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType >= FIRST_VIDEO && fileType < FIRST_IMAGE;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType >= FIRST_IMAGE && fileType < FIRST_OTHER;
    }
}
