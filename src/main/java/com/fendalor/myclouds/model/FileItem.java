package com.fendalor.myclouds.model;

/**
 * One folder-history entry: the device it belongs to, the folder name and its path.
 */
public class FileItem {
    public String deviceId;
    public String name;
    public String path;

    public FileItem(String deviceId, String name, String path) {
        this.deviceId = deviceId;
        this.name = name;
        this.path = path;
    }
}
