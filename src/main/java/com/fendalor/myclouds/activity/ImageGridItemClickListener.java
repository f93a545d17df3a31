/*
 * Grid tap listener for one ImageGridActivity. It ignores the tapped view and the row id.
 */
package com.fendalor.myclouds.activity;

import android.view.View;
import android.widget.AdapterView;

class ImageGridItemClickListener implements AdapterView.OnItemClickListener {
    final ImageGridActivity activity;

    ImageGridItemClickListener(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped position is what reaches openImagePager.
        this.activity.openImagePager(position);
    }
}
