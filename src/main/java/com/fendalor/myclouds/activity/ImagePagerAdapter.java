/*
 * Supplies the pages of the image pager. Each page inflates a layout with a name, an image and a
 * spinner, fills the name from a NamePair's first string, and loads the second string through the
 * shared loader with the activity's display options. The page view itself is the key object that
 * instantiateItem returns, and isViewFromObject and destroyItem both rely on that.
 */
package com.fendalor.myclouds.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.model.NamePair;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    final ImagePagerActivity activity;
    private ArrayList imageList;
    private LayoutInflater inflater;

    ImagePagerAdapter(ImagePagerActivity activity) {
        this(activity, new ArrayList());
    }

    ImagePagerAdapter(ImagePagerActivity activity, ArrayList images) {
        this.imageList = new ArrayList();
        this.activity = activity;
        // The adapter keeps the given list object rather than a copy, so setImages later clears
        // and refills that same object.
        this.imageList = images;
        this.inflater = activity.getLayoutInflater();
    }

    private NamePair getImageAt(int position) {
        if (this.imageList.size() > position) {
            return (NamePair) this.imageList.get(position);
        }
        return null;
    }

    public void setImages(ArrayList images) {
        this.imageList.clear();
        this.imageList.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.imageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = this.inflater.inflate(R.layout.image_pager_item, view, false);
        assert imageLayout != null;
        TextView name = (TextView) imageLayout.findViewById(R.id.image_name);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        // A position at or past the end of the list gives null; the page is still added, but with
        // no name and no image.
        NamePair pair = getImageAt(position);
        if (pair != null) {
            name.setText(pair.first);
            BaseActivity.imageLoader.displayImage(pair.second, imageView, this.activity.displayOptions, new ImagePagerLoadListener(this, spinner));
        }
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null here and doing nothing in restoreState means no adapter state survives a save
     * and restore. The list comes only from the constructor or setImages.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
