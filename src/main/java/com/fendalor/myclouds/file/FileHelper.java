package com.fendalor.myclouds.file;

import com.fendalor.myclouds.util.MimeTypes;

import java.util.Arrays;

/**
 * List icons by MIME type. The app has no file-type drawables of its own, so these are platform
 * icons.
 */
public class FileHelper {

    public static int getIconResource(String mime) {
        if (mime.startsWith("image/")) {
            return android.R.drawable.ic_menu_gallery;
        } else if (mime.startsWith("video/")) {
            return android.R.drawable.ic_media_play;
        } else if (mime.startsWith("audio/")) {
            return android.R.drawable.ic_lock_silent_mode_off;
        } else if (mime.equals("application/vnd.android.package-archive")) {
            return android.R.drawable.sym_def_app_icon;
        } else if (mime.startsWith("text/") || Arrays.asList(MimeTypes.docMimeTypes).contains(mime)) {
            return android.R.drawable.ic_menu_agenda;
        }
        return android.R.drawable.ic_menu_help;
    }
}
