package com.fendalor.myclouds.util;

import com.fendalor.myclouds.file.FileTypeInfo;
import com.fendalor.myclouds.model.FileUtils;

/**
 * MIME types by file extension, from the table in model.FileUtils.
 */
public class MimeTypes {

    /**
     * The document types: the Doc category's MediaStore query and FileFilter.docMimeTypeSet.
     */
    public static String[] docMimeTypes = {
            "text/plain",
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    };

    /**
     * Never null: the wildcard type when the extension is unknown.
     */
    public static String getMimeType(String path) {
        FileTypeInfo info = FileUtils.getFileType(path);
        return info == null ? "*/*" : info.mimeType;
    }
}
