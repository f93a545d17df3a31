/*
 * Holds one grid cell's image and progress views, kept as the cell's view tag.
 */
package com.fendalor.myclouds.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;

class ImageGridViewHolder {
    ImageView imageView;
    ProgressBar progressBar;
}
