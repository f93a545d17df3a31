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

import org.b.a.b.d_2;
import org.b.a.b.f_2;

/**
 * Grid adapter over NamePair items; each cell loads the item's second value through the loader
 * shared by all activities.
 */
class ImageGridAdapter extends BaseAdapter {
    private d_2 displayOptions;
    private ArrayList imageList = new ArrayList();
    private ArrayList items = null;
    private LayoutInflater inflater;

    ImageGridAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.displayOptions = new f_2().a(R.drawable.ic_stub).b(R.drawable.ic_empty).c(R.drawable.app_zsun).b(false).c(true).d(true).a(org.b.a.b.a.e.IN_SAMPLE_INT).a(Bitmap.Config.RGB_565).a(new org.b.a.b.c.b(300)).a();
        org.b.a.b.h config = new org.b.a.b.j(context).a(800, 800).a(800, 800, Bitmap.CompressFormat.JPEG, 100, null).a(3).b(3).a().a(new org.b.a.a.b.a.c(2097152)).c(2097152).d(52428800).a(new org.b.a.a.a.b.c()).a(org.b.a.b.a.h.LIFO).e(100).a(d_2.t()).a(new org.b.a.b.d.a(context, 5000, 30000)).b().c();
        // imageLoader is a static field on BaseActivity, so each new adapter reconfigures the one
        // loader that every screen shares.
        BaseActivity.imageLoader.g();
        BaseActivity.imageLoader.a(config);
    }

    public void setImages(ArrayList imageList2) {
        // Clearing empties the old list in place, so anyone else still holding it sees it emptied.
        // The new list is then kept by reference.
        this.imageList.clear();
        this.imageList = imageList2;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return this.imageList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null past the end, and getView dereferences the result, so getView relies on i
        // being below getCount.
        if (this.imageList.size() > i) {
            return this.imageList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup vg) {
        ImageGridViewHolder holder;
        // A new cell is inflated once and its holder stored in the tag; a recycled cell reads the
        // holder back.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.activity_photo_griditem, vg, false);
            holder = new ImageGridViewHolder();
            assert convertView != null;
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridViewHolder) convertView.getTag();
        }
        // Every call, including for a recycled cell, starts a new load with fresh listeners bound
        // to this cell's holder.
        BaseActivity.imageLoader.a(((NamePair) getItem(i)).second, holder.imageView, this.displayOptions, new ImageGridLoadListener(this, holder), new ImageGridProgressListener(this, holder));
        return convertView;
    }
}
