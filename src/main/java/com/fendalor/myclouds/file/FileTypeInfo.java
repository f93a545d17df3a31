package com.fendalor.myclouds.file;

/**
 * One row of the file-type table in model.FileUtils.
 */
public class FileTypeInfo {
    public final int fileType;
    public final String mimeType;

    public FileTypeInfo(int fileType, String mimeType) {
        this.fileType = fileType;
        this.mimeType = mimeType;
    }
}
