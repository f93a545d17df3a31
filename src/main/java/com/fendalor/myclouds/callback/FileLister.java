package com.fendalor.myclouds.callback;

import com.fendalor.myclouds.model.FileInfo;

import java.util.ArrayList;

/**
 * Lists the image or audio files beside a given file, for the viewer and the player, and
 * describes single entries.
 */
public interface FileLister {

    // create image/audio playlists
    ArrayList listAudio(String path);

    ArrayList listImages(String path);

    FileInfo getFileInfo(String path);

}
