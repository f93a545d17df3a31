/*
 * Adapter that shows each FileItem in a list as its name alone, written into the item_text view.
 */
package com.fendalor.myclouds.activity;

import android.content.Context;

import com.wltx.mycloudclient.R;

import java.util.List;

class FolderListAdapter extends com.fendalor.adapter.CommonAdapter {
	final FileBaseView owner;

	FolderListAdapter(FileBaseView fbv, Context context,
					  int listItemLayoutResId,
					  List<com.fendalor.myclouds.model.FileItem> datas) {
		super(context, listItemLayoutResId, datas);
		owner = fbv;
	}

	public void bindFolderItem(com.fendalor.adapter.ViewHolder helper, com.fendalor.myclouds.model.FileItem item,
							   int position) {
		helper.setText(R.id.item_text, item.name);
	}

	@Override
	public void convert(com.fendalor.adapter.ViewHolder helper, Object item, int position) {
		// The cast requires every list entry to be a FileItem; any other type throws
		// ClassCastException here.
		bindFolderItem(helper, (com.fendalor.myclouds.model.FileItem) item, position);
	}
}
