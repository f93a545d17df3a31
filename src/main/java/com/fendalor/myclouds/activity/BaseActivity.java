/*
 * Common base for the app's screens. It removes the title bar and gives subclasses toast, progress
 * and image-cache helpers that post their work to a Handler instead of touching the UI directly.
 */
package com.fendalor.myclouds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.fendalor.myclouds.log.LogUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {
	/**
	 * Static, so every activity shares one ImageLoader and its caches.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();

	protected ProgressDialog progressDialog;
	
	/**
	 * Built when the activity is constructed on the main thread, so posted tasks run there
	 * whichever thread calls a helper.
	 */
	protected Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Subclasses call setContentView after super.onCreate, which keeps this request ahead of
		// it as required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LogUtil.debug("BaseActivity", "onCreate >> ");
	}
	
	protected void showToast(String msg) {
		handler.post(new ShowToastTask(this, msg));
	}
	
	protected void showProgressDialog(String msg, boolean cancelable) {
		handler.post(new ProgressDialogTask(this, msg, cancelable));
	}
	
	protected void showProgress(String msg) {
		showProgressDialog(msg, false);
	}
		
	protected void showProgressResource(int resId) {
		showProgress(getString(resId));
	}
	
	protected void showToastResource(int resId){
		showToast(getString(resId));
	}
	
	protected void dismissProgress() {
		handler.post(new DismissProgressRunnable(this));
	}

    protected void clearImageCache() {
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
    }
    
    public void stopImageLoading() {
        imageLoader.stop();
    }  

}
