/*
 * Stops InfosService and finishes the activity held in MainActivity.instance, doing nothing when
 * that static field is null; any exception is only printed.
 */
package com.fendalor.myclouds.activity;

import android.util.Log;

import com.fendalor.myclouds.activity.service.InfosService;

public class ActivityFinisher {

	public static void killActivity(){
		try {
			Log.i("ActivityManager", "kill activity!");
			if (null != MainActivity.instance) {
				InfosService.stop(MainActivity.instance);
				MainActivity.instance.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
