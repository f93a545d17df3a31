package com.fendalor.myclouds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.fendalor.myclouds.log.LogUtil;

import org.b.a.b.g_2;

public abstract class BaseActivity extends Activity {
	/**
	 * Static, so one instance is shared by every activity.
	 */
	protected static g_2 imageLoader = g_2.a();

	protected ProgressDialog progressDialog;
	
	protected Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before setContentView, or this request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LogUtil.d("BaseActivity", "onCreate >> ");
	}
	
	/**
	 * Posting lets any thread call this; the task runs on the thread that created the activity.
	 */
	protected void showToast(String msg) {
		handler.post(new ShowToastTask(this, msg));
	}
	
	protected void showToastWithFlag(String msg, boolean flag) {
		handler.post(new ProgressDialogTask(this, msg, flag));
	}
	
	protected void showToastMessage(String msg) {
		showToastWithFlag(msg, false);
	}
		
	protected void showResourceToast(int resId) {
		showToastMessage(getString(resId));
	}
	
	protected void showToastResource(int resId){
		showToast(getString(resId));
	}
	
	protected void dismissProgress() {
		handler.post(new DismissProgressRunnable(this));
	}

    protected void pauseImageLoading() {
        imageLoader.b();
        imageLoader.c();
    }
    
    public void stopImageLoading() {
        imageLoader.f();
    }  

}
