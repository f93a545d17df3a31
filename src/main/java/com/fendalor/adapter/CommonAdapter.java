/*
 * Adapts a list of items to rows built from one layout. getView asks ViewHolder for a holder,
 * which inflates a fresh row or reuses the recycled one, then hands the holder and item to the
 * subclass's convert to fill it. Counting and lookup tolerate a null list, which then shows zero
 * rows.
 */
package com.fendalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter extends BaseAdapter {
	protected Context context;
	protected List items;
	protected final int layoutId;
	protected LayoutInflater inflater;

	public CommonAdapter(Context context, int layoutId, List items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.layoutId = layoutId;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns null for a null list or a position past the end, so getView skips convert for
		// that row.
		return (items != null && items.size() > pos) ? items.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	private ViewHolder getViewHolder(int pos, View convertView, ViewGroup parent) {
		return ViewHolder.get(this.context, convertView, parent, this.layoutId, pos);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = getViewHolder(pos, convertView, parent);
		Object data = getItem(pos);
		if (data != null) {
			convert(viewHolder, data, pos);
		}

		return viewHolder.getRootView();
	}

	/**
	 * Fills the row's views with the given item; only called for non-null items.
	 */
	public abstract void convert(ViewHolder viewHolder, Object data, int pos);

}
