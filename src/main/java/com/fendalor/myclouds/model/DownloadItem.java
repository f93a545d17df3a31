package com.fendalor.myclouds.model;

/**
 * status starts at -4, while fileName and speed start empty rather than null.
 */
public class DownloadItem {
    public int status = -4;
    public long totalSize;
    public String fileName = "";
    public String speed = "";
    public long partSize;

    public DownloadItem() {
    }
}
