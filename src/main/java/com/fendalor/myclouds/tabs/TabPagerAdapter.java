/*
 * Drives a ViewPager of fragment tabs and reacts to page changes. The constructor registers the
 * adapter as both the pager's adapter and its page listener. addTab appends a TabInfo, and getItem
 * creates each tab's fragment on first request and caches it there. onPageSelected builds an
 * indicator slide and notifies the selected fragment. skipFragmentSelect is shared state between
 * selectDefaultTab and onPageSelected.
 */
package com.fendalor.myclouds.tabs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.fendalor.myclouds.activity.TabPageFragment;
import com.fendalor.myclouds.log.LogUtil;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	private final String tag = "TabAdapter";
	
	private final Context context;
    private final ArrayList tabs = new ArrayList();
    private final ViewPager viewPager; 
    private boolean skipFragmentSelect;
    private Animation indicatorAnimation = null;
    
    private int indicatorOffset = 0;
    private int tabWidth; //游标单个单位长度
    
      
    public TabPagerAdapter(FragmentManager fm, Activity activity, ViewPager pager) {
        super(fm);
        context = activity;
        
        viewPager = pager;
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// A quarter of the screen width; for example, a 1080 px wide screen gives 270 px per step.
		this.tabWidth = displayMetrics.widthPixels / 4;
    }
    
    public void selectDefaultTab(int position){
    	LogUtil.debug(tag, " onDefaultPageSelected >> " + position);
    	// The flag makes the onPageSelected raised by this setCurrentItem skip onTabSelected, and
    	// onPageSelected clears it after each selection.
    	skipFragmentSelect = true;
		viewPager.setCurrentItem(position);
    }

    public void addTab( Class clss, Bundle args) {
        TabInfo info = new TabInfo(clss, args);
        tabs.add(info);
        // Tells the pager the count changed, so the new tab becomes a page.
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = (TabInfo)tabs.get(position);
        if (info.fragment == null) {
			// Caching in TabInfo keeps one fragment instance per tab across calls.
			info.fragment = Fragment.instantiate(context, info.clazz.getName(),
					info.args);
		}
 
        return info.fragment;
    }

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.debug(tag, " onPageSelected >> " + position);
		if (position >= 0) {
			switch(position){
				case 0:
					// Slides from tabWidth back to 0 for the first tab, and from indicatorOffset
					// to tabWidth for the second; for example, from 0 to 270 px.
					indicatorAnimation = new TranslateAnimation(tabWidth, 0, 0, 0);
					break;
				case 1:
					indicatorAnimation = new TranslateAnimation(indicatorOffset, tabWidth, 0, 0);
					break;
			}

			// 设置动画后停留在结束的位置，默认结束后动画自动隐藏
			indicatorAnimation.setFillAfter(true); 
			indicatorAnimation.setDuration(200); // 动画时间
			// The page's fragment must implement TabPageFragment, or this cast fails.
			if(!skipFragmentSelect){
				((TabPageFragment)getItem(position)).onTabSelected();
			}
			skipFragmentSelect = false;
		}
	}
}
