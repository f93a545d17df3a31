package com.fendalor.myclouds.model;

/**
 * Holds one transfer: byte counts, start time and both paths. Every field is set once in the
 * constructor, and there are no setters.
 */
public class TransferProgress {
    private long totalBytes;
    private long doneBytes;
    private long startTime;
    private String sourcePath;
    private String targetPath;

    public TransferProgress(long totalBytes, long doneBytes, long startTime, String sourcePath, String targetPath) {
        this.totalBytes = totalBytes;
        this.doneBytes = doneBytes;
        this.startTime = startTime;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }


    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDoneBytes() {
        return doneBytes;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
