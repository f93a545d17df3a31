package com.fendalor.myclouds.callback;

import com.fendalor.myclouds.model.FileInfo;

import java.util.ArrayList;

/**
 * Builds file and folder listings for remote and local paths, and describes single entries.
 */
public interface FileLister {

    // create file/folder lists
    ArrayList listRemote(String path);

    ArrayList listLocal(String path);

    FileInfo getFileInfo(String path);

}
