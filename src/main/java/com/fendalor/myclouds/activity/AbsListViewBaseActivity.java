/*
 * Base for list screens that pause image loading while the list moves: each onResume installs a
 * PauseOnScrollListener on listView, which subclasses must assign before then.
 */
package com.fendalor.myclouds.activity;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public abstract class AbsListViewBaseActivity extends BaseActivity {
	protected AbsListView listView;

	protected boolean pauseOnScroll = false;
	/**
	 * With these defaults, loading continues through a normal scroll and pauses only during a
	 * fling.
	 */
	protected boolean pauseOnFling = true;
	
	public void onScrollStateChanged(int scrollState) {
	}
	
	private void applyScrollListener() {
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
	}
	
}
