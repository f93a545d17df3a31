package com.fendalor.myclouds.activity;

import android.widget.TextView;

/**
 * Holds the name and size text views for one chooser entry, tied to its activity.
 */
class FileChooserHolder {
    final FileChooserActivity activity;
    TextView sizeView;
    TextView nameView;

    FileChooserHolder(FileChooserActivity activity2) {
        this.activity = activity2;
    }
}
