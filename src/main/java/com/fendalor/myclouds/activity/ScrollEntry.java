package com.fendalor.myclouds.activity;

/**
 * One folder path paired with the list position it was scrolled to, for the chooser's scroll stack.
 */
class ScrollEntry {
    final FileChooserActivity activity;
    String path;
    int position;

    ScrollEntry(FileChooserActivity activity, String path, int position) {
        this.activity = activity;
        this.path = path;
        this.position = position;
    }
}
