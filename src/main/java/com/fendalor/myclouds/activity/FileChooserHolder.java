package com.fendalor.myclouds.activity;

import android.widget.TextView;

/**
 * Holds the back and title text views of the chooser's top bar, tied to its activity.
 */
class FileChooserHolder {
    final FileChooserActivity activity;
    TextView titleView;
    TextView backView;

    FileChooserHolder(FileChooserActivity activity) {
        this.activity = activity;
    }
}
