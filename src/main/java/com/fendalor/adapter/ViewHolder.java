/*
 * Holds one inflated row plus a cache of its child views, so an adapter can reuse rows without
 * repeated lookups. get either inflates a new row and tags it with its holder, or reads the holder
 * back from a recycled row's tag. The setters then find views through the per-id cache and return
 * the holder so calls can be chained.
 */
package com.fendalor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	private final SparseArray<View> views;
	private View convertView;
	private int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.position = position;
		this.views = new SparseArray<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(layoutId, parent, false);
		// attach
		convertView.setTag(this);
	}

	/**
	 * A recycled convertView must carry the ViewHolder tag set by the constructor; the position
	 * argument only reaches new holders.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getRootView() {
		return convertView;
	}
	
	public View findView(int viewId){
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		
		return view;
	}

	public ViewHolder setText(int viewId, String value) {
		// The cast throws ClassCastException if the id names a view that is not a TextView.
		TextView view = (TextView) findView(viewId);
		view.setText(value);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = (ImageView) findView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolder setImageResourceAndLevel(int viewId, int resId, int level) {
		ImageView view = (ImageView) findView(viewId);
		view.setImageResource(resId);
		view.setImageLevel(level);
		return this;
	}
	
	public ViewHolder setVisibility(int viewId, int state){
		 View view = findView(viewId);
		 view.setVisibility(state);
		return this;
	}

}
