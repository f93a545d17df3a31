/*
 * Shows a static about screen: onCreate inflates the layout, then bindContactInfo fills each
 * contact TextView with a localized label from resources followed by a fixed value.
 */
package com.fendalor.myclouds.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wltx.mycloudclient.R;

import java.util.Locale;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		bindContactInfo();
	}

	private void bindContactInfo() {
		TextView weibo = (TextView) findViewById(R.id.weibo);
		// Any default locale whose country code lacks "CN" hides the weibo row, and the zero
		// height also collapses the space an INVISIBLE view would still take.
		if (java.util.Locale.getDefault().getCountry().indexOf("CN") < 0) {
			weibo.setVisibility(View.INVISIBLE);
			weibo.setHeight(0);
		} else {
			weibo.setVisibility(View.VISIBLE);
			weibo.setText("" + getString(R.string.about_weibo) + "示例公司");
		}
		
		TextView weixin = (TextView) findViewById(R.id.weixin);
		weixin.setText("" + getString(R.string.about_weixin) + "example_wx");
		
		TextView tel1 = (TextView) findViewById(R.id.tel1);
		tel1.setText("" + getString(R.string.about_tel) + "000-0000-0001");
		
		TextView tel2 = (TextView) findViewById(R.id.tel2);
		tel2.setText("" + getString(R.string.about_tel1) + "000-0000-0002");
		
		TextView qq1 = (TextView) findViewById(R.id.qq1);
		qq1.setText("" + getString(R.string.about_qq) + "10000001");
		
		TextView qq2 = (TextView) findViewById(R.id.qq2);
		qq2.setText("" + getString(R.string.about_qq1) + "10000002");
		
		TextView web = (TextView) findViewById(R.id.website);
		web.setText("" + getString(R.string.about_website) + "www.vendor.example");
	}
	
	/**
	 * Takes a View so it fits the signature of a click handler, and closes the screen.
	 */
	public void onBack(View v) {
		finish();
	}
}
