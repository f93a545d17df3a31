package com.fendalor.myclouds.ui;

/**
 * Byte counts and a drawable id kept for one segment of a StorageSpaceBar.
 */
class StorageInfo {
    public long totalBytes;
    public long shownBytes;
    public long stepBytes;
    public int drawableId;
    final StorageSpaceBar spaceBar;

    StorageInfo(StorageSpaceBar spaceBar) {
        this.spaceBar = spaceBar;
    }
}
