/*
 * Callbacks that FileTransfer's download methods use for progress, completion and cancel polling.
 */
package com.fendalor.myclouds.util;

public interface DownloadListener {

    public void onComplete();
    public void onProgress(int percent);
    public boolean isCancelled();

}
