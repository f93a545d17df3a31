/*
 * Drives the progress bar of one grid cell through an image load: the bar is reset to zero and
 * shown when loading starts, then hidden on success or failure. On failure the reason type becomes
 * a short text that is logged under the ImageGridActivity tag.
 */
package com.fendalor.myclouds.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.fendalor.myclouds.log.LogUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageGridLoadListener extends SimpleImageLoadingListener {
    final ImageGridAdapter adapter;
    final ImageGridViewHolder holder;

    ImageGridLoadListener(ImageGridAdapter adapter, ImageGridViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Resetting to 0 keeps a recycled cell from showing the percentage left over from its
        // previous image.
        this.holder.progressBar.setProgress(0);
        this.holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Stays null for any reason type not listed in the switch, and that null is what gets
            // logged.
            String message = null;
            switch (failReason.getType()) {
                case IO_ERROR:
                    message = "Input/Output error";
                    break;
                case DECODING_ERROR:
                    message = "Image can't be decoded";
                    break;
                case NETWORK_DENIED:
                    message = "Downloads are denied";
                    break;
                case OUT_OF_MEMORY:
                    message = "Out Of Memory error";
                    break;
                case UNKNOWN:
                    message = "Unknown error";
                    break;
                default:
                    break;
            }
        LogUtil.info("ImageGridActivity", message);
            this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.holder.progressBar.setVisibility(View.GONE);
    }
}
