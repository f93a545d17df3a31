package com.fendalor.myclouds.activity;

import android.widget.AbsListView;

import org.b.a.b.g_2;

public abstract class AbsListViewBaseActivity extends BaseActivity {
	protected AbsListView listView;

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	
	public void onScrollStateChanged(int scrollState) {
	}
	
	private void applyScrollListener() {
		// Subclasses must set listView before onResume. The listener is rebuilt on each resume, so
		// changes to the pause flags apply from the next one.
		listView.setOnScrollListener(new org.b.a.b.f.c(g_2.a(), pauseOnScroll, pauseOnFling));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
	}
	
}
