package com.fendalor.myclouds.activity;

public class TransferState {
    public boolean active = false;
    public boolean busy;
    public boolean checked;
    public boolean failed;
    public boolean hasSubMode;
    public boolean locked;
    public boolean modified;
    public int mode = -1;
    public boolean paused;
    public boolean pending;
    public String pendingName;
    public String remotePath;
    public String localPath;

    /**
     * Clears the paths, sub-mode and failure flag, but leaves mode, pending, busy, locked and
     * modified unchanged.
     */
    public void reset() {
        this.active = false;
        this.remotePath="";
        this.localPath = "";
        this.hasSubMode = false;
        this.failed = false;
    }

    /**
     * Any mode change marks the state modified; with a sub-mode it also sets pending.
     */
    public void setMode(int mode2) {
        this.mode = mode2;
        this.modified = true;
        if (this.hasSubMode) {
            this.pending = true;
        }
    }

    public void clearPendingName() {
        this.pendingName = null;
        this.busy = false;
    }

    /**
     * Without a sub-mode, completed means mode 0; with one, pending must also be set.
     */
    public boolean isCompleted() {
        return this.hasSubMode ? isFile() && this.pending : isFile();
    }

    public boolean isFile() {
        return this.mode == 0;
    }

    public boolean isFolder() {
        return this.mode == 1;
    }

    public boolean hasPath() {
        return ModelUtils.isPd4000OrSc1Model(this.remotePath);
    }

}
