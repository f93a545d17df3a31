package com.fendalor.myclouds.ui;

/**
 * Byte counts and a percent value kept for one StorageSpaceBar.
 */
class StorageInfo {
    public long totalBytes;
    public long usedBytes;
    public long freeBytes;
    public int percent;
    final StorageSpaceBar spaceBar;

    StorageInfo(StorageSpaceBar spaceBar) {
        this.spaceBar = spaceBar;
    }
}
