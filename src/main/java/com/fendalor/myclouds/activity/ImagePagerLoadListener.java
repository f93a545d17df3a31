/*
 * Shows a pager page's spinner while its image loads and hides it again on success or failure. On
 * failure the reason type becomes a short text that is logged under the ImagePagerActivity tag.
 */
package com.fendalor.myclouds.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.fendalor.myclouds.log.LogUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImagePagerLoadListener extends SimpleImageLoadingListener {
    final ImagePagerAdapter adapter;
    final ProgressBar progressBar;

    ImagePagerLoadListener(ImagePagerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Unlike the grid cells, no percentage is shown here; the spinner only switches between
        // visible and gone.
        this.progressBar.setVisibility(View.VISIBLE);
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
        LogUtil.info("ImagePagerActivity", message);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.progressBar.setVisibility(View.GONE);
    }
}
