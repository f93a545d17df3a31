/*
 * Shows the download progress of one grid cell's image as a percentage on that cell's progress
 * bar.
 */
package com.fendalor.myclouds.activity;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class ImageGridProgressListener implements ImageLoadingProgressListener {
    final ImageGridAdapter adapter;
    final ImageGridViewHolder holder;

    ImageGridProgressListener(ImageGridAdapter adapter, ImageGridViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Division is done in float before rounding, so 512 of 2048 gives round(25.0) = 25.
        this.holder.progressBar.setProgress(Math.round(100.0f * current / total));
    }
}
