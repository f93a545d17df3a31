/*
 * Switches from the image pager to the image grid. It passes the SMB flag and the whole path list,
 * and uses the first path as the intent data.
 */
package com.fendalor.myclouds.activity;

import android.content.Intent;
import android.net.Uri;

class OpenImageGridTask implements Runnable {
    final ImagePagerClickListener listener;

    OpenImageGridTask(ImagePagerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(this.listener.activity, ImageGridActivity.class);
        intent.putExtra("isSmb", this.listener.activity.smbMode);
        // get(0) throws on an empty path list, before any activity is started.
        intent.setDataAndType(Uri.parse((String) this.listener.activity.imagePaths.get(0)), "image/*");
        intent.putStringArrayListExtra("zsun_image_list", this.listener.activity.imagePaths);
        // Loading stops before the grid starts, and finishing the pager keeps the back button from
        // returning to it.
        this.listener.activity.stopImageLoading();
        this.listener.activity.startActivity(intent);
        this.listener.activity.finish();
    }
}
