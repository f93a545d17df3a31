package com.fendalor.myclouds.model;

/**
 * Holds one transfer: start and end positions, completed size and both paths. Every field is set
 * once in the constructor, and there are no setters.
 */
public class TransferProgress {
    private long startPos;
    private long endPos;
    private long completeSize;
    private String sourcePath;
    private String targetPath;

    public TransferProgress(long startPos, long endPos, long completeSize, String sourcePath, String targetPath) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }


    public long getStartPos() {
        return startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }
}
