/*
 * Feeds the image grid. Each cell shows the second string of a NamePair from the current list,
 * loaded through the shared BaseActivity image loader with a progress bar per cell. Constructing
 * the adapter reconfigures that shared loader, so it must happen before any cell asks for an
 * image. setImages swaps in a new list and makes the grid rebuild, and getView ties each load to a
 * load listener and a progress listener built on that cell's holder.
 */
package com.fendalor.myclouds.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.model.NamePair;

import java.util.ArrayList;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

class ImageGridAdapter extends BaseAdapter {
    private DisplayImageOptions displayOptions;
    private ArrayList imageList = new ArrayList();
    private ArrayList items = null;
    private LayoutInflater inflater;

    ImageGridAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // Images are cached on disk but not in memory, downsampled by powers of two, decoded as
        // RGB_565 and faded in over 300 ms. The three drawables cover loading, an empty URI and a
        // failed load.
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.app_zsun).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
        // Decoded images are limited to 800x800 and the memory cache to 2097152 bytes. The disk
        // cache takes 52428800 bytes in at most 100 files. Three threads take the most recently
        // queued task first, so the newest requests are served before older ones.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(800, 800).diskCacheExtraOptions(800, 800, null).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2097152)).memoryCacheSize(2097152).diskCacheSize(52428800).diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new SmbImageDownloader(context, 5000, 30000)).writeDebugLogs().build();
        // destroy drops the loader's current configuration so that init accepts this one. As a
        // result, each new adapter replaces whatever configuration the shared loader had before.
        BaseActivity.imageLoader.destroy();
        BaseActivity.imageLoader.init(config);
    }

    public void setImages(ArrayList images) {
        this.imageList.clear();
        this.imageList = images;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return this.imageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end, and getView dereferences the result, so getView relies on
        // position being below getCount.
        if (this.imageList.size() > position) {
            return this.imageList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageGridViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.activity_photo_griditem, parent, false);
            holder = new ImageGridViewHolder();
            assert convertView != null;
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridViewHolder) convertView.getTag();
        }
        BaseActivity.imageLoader.displayImage(((NamePair) getItem(position)).second, holder.imageView, this.displayOptions, new ImageGridLoadListener(this, holder), new ImageGridProgressListener(this, holder));
        return convertView;
    }
}
