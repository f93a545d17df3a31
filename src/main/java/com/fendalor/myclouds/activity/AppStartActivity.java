/*
 * Full-screen splash that picks a welcome image and sets the device host in GlobalConsts from the
 * hotspot state. It then schedules GoToMainTask after a delay and calls AppUpgradeService.start
 * right away.
 */
package com.fendalor.myclouds.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.activity.service.AppUpgradeService;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.wifi.WifiHotspotManager;

public class AppStartActivity extends Activity {
	
	/**
	 * 设置欢迎页
	 */
	private void setupWelcomeBackground(){
		// Two tests choose among four backgrounds; for example, a CN locale in landscape gets
		// app_welcome_land_cn, and any other country gets the non-cn variants.
		View view = findViewById(R.id.welcome);
		boolean isCh = getResources().getConfiguration().locale
				.getCountry().equals("CN");
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			view.setBackgroundResource(isCh ? R.drawable.app_welcome_cn
					: R.drawable.app_welcome);
		} else {
			view.setBackgroundResource(isCh ? R.drawable.app_welcome_land_cn
					: R.drawable.app_welcome_land);
		}
	}
	
	private void initDeviceHost(){
		// With the hotspot on, the host is parsed from the string loadAppVersion returns;
		// otherwise GlobalConsts falls back to its defaults.
		boolean apEnabled = WifiHotspotManager.getInstance(this).isWifiApEnabled();
		if(apEnabled){
			// Only used when the hotspot is on. A null or empty host leaves GlobalConsts
			// untouched.
			String host = AppUtils.parseHost(FirmwareUtils.loadAppVersion(this));
			if(host != null && !host.equals("")){
				GlobalConsts.init(host);
			}	
		}
		else{
			GlobalConsts.initDefault();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_appstart);
		setupWelcomeBackground();
		initDeviceHost();
		
		// The Handler is created on the main thread, so the task runs there after 2000 ms.
		Handler handler = new Handler();
		//2秒后跳转
		handler.postDelayed(new GoToMainTask(this), 2000);
		
		//检查
		AppUpgradeService.start(getApplicationContext());
	}
}
