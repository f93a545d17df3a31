/*
 * Shows a three-item grid (photos, contacts, calendars). Each item is a map of an icon id and a
 * label, bound through SimpleAdapter, and taps go to BackupMenuItemClickListener.
 */
package com.fendalor.myclouds.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.wltx.mycloudclient.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BackupAndRestoreActivity extends BaseActivity {
	private GridView gridView;

	/**
	 * The keys item_image and item_text must match the from array in onCreate, which maps them in
	 * order to the item_image and item_text views.
	 */
	private HashMap createItem(int drawableResId, int textResId) {
		HashMap item = new HashMap();
		item.put("item_image", drawableResId);
		item.put("item_text", getString(textResId));
		return item;
	}

	/**
	 * Insertion order is grid order: photos, contacts and calendars sit at positions 0, 1 and 2.
	 */
	private ArrayList buildItems() {
		ArrayList items = new ArrayList();
		items.add(createItem(R.drawable.icon_data_photo, R.string.item_photos));
		items.add(createItem(R.drawable.icon_data_contact, R.string.item_contacts));
		items.add(createItem(R.drawable.icon_data_calendar, R.string.item_calendars));
		return items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_restore);
	    gridView = (GridView) findViewById(R.id.gridview);
	    SimpleAdapter sa = new SimpleAdapter(this, buildItems(), R.layout.gridview_item, new String[] {"item_image", "item_text"}, new int[] {R.id.item_image, R.id.item_text});
	    gridView.setAdapter(sa);
	    gridView.setOnItemClickListener(new BackupMenuItemClickListener(this));
	}

	public void onBack(View v) {
		finish();
	}
}
