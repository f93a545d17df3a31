/*
 * Callbacks that FileTransfer's backup and restore copies use for progress, finish and cancel
 * polling.
 */
package com.fendalor.myclouds.util;

public interface BackupListener {

    public void onProgress(int percent);
    public void onFinish(String name, String path);
    public boolean isCancelled();

}
