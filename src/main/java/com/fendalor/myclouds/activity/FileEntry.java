package com.fendalor.myclouds.activity;

/**
 * One path paired with an integer type; the type codes are not defined in this class.
 */
class FileEntry {
    final FileChooserActivity activity;
    String path;
    int type;

    FileEntry(FileChooserActivity activity2, String path2, int type2) {
        this.activity = activity2;
        this.path = path2;
        this.type = type2;
    }
}
