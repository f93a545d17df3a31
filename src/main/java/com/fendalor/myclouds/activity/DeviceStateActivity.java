/*
 * Shows the device's battery, storage, product details and Wi-Fi MAC address. onCreate binds the
 * views, and loadAllStates then starts four ServerApi requests, each with a response handler built
 * around this activity. The update methods pass their data to Runnables through runOnUiThread or
 * handler and do not touch views directly. The battery row and the battery request both depend on
 * MainActivity.appState.hasBattery.
 */
package com.fendalor.myclouds.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.http.ServerApi;
import com.fendalor.myclouds.model.FirmwareInfo;
import com.fendalor.myclouds.ui.StorageSpaceBar;

public class DeviceStateActivity extends BaseActivity {

	FrameLayout batteryFrame;

	ImageView batteryImage;

	TextView batteryText;

	TextView chargingText;

	/**
	 * Changes only the width in the image's layout params; setLayoutParams applies the change to
	 * the view.
	 */
	void setBatteryImageWidth(int width) {
		ViewGroup.LayoutParams lp = batteryImage.getLayoutParams();
		lp.width = width;
		batteryImage.setLayoutParams(lp);
	}

	/**
	 * 更新电量信息
	 */
	void updateBattery(int battery, boolean charging) {
		// The battery level and charging flag go to ShowBatteryRunnable, which runs on the UI
		// thread.
		runOnUiThread(new ShowBatteryRunnable(this, battery, charging));
	}

	void updateStorage(long total, long used) {
		handler.post(new ShowSpaceRunnable(this, total, used));
	}

	final void updateDeviceInfo(String deviceName, String sn, String firmwareVersion,
			String hardwareVersion) {
		runOnUiThread(new ShowProductInfoRunnable(this, deviceName, sn, firmwareVersion,
				hardwareVersion));
	}

	final void showStorageBar(long totalSpace, long usedSpace) {
		// The bar is made visible here, once storage figures are passed in, and its total is set
		// before the used segment is added and the animation starts.
		StorageSpaceBar spaceBar = (StorageSpaceBar) findViewById(R.id.space_bar);
		spaceBar.setVisibility(View.VISIBLE);
		spaceBar.setTotalSpace(totalSpace);
		spaceBar.addSegment(R.drawable.space_bar_used, usedSpace);
		spaceBar.startAnimation();
	}

	void showMac(final String mac) {
		runOnUiThread(new ShowMacRunnable(this, mac));
	}

	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_state);
		initViews();
		loadAllStates();
	}

	private void loadAllStates() {
		// Each load method catches its own exceptions, so one failing request does not stop the
		// ones after it.
		loadChargeState();
		loadStorageInfo();
		loadProductInfo();
		loadWifiMac();
	}

	private void initViews() {
		batteryFrame = (FrameLayout) findViewById(R.id.battery_frame_layout);
		batteryImage = (ImageView) findViewById(R.id.battery_image);
		batteryText = (TextView) findViewById(R.id.battery_textView);
		chargingText = (TextView) findViewById(R.id.charging_textView);
		// The battery request in loadChargeState uses the same check, so both appear only
		// together.
		if (MainActivity.appState.hasBattery) {
			View batteryRow = findViewById(R.id.battery_row);
			batteryRow.setVisibility(View.VISIBLE);
		}
	}

	private void loadWifiMac() {
		try {
			ServerApi.getWifiMac(this, new WifiMacResponseHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadProductInfo() {
		// The locally stored firmware info is shown at once, and the same object is also handed to
		// ProductInfoResponseHandler with the server request.
		FirmwareInfo firmwareInfo = FirmwareUtils.loadDeviceInfo(getApplication());
		try {
			updateDeviceInfo(firmwareInfo.productType, firmwareInfo.sn,
					String.valueOf(firmwareInfo.firmwareVersion),
					String.valueOf(firmwareInfo.hardwareVersion));
			ServerApi.getProductInfo(this, new ProductInfoResponseHandler(this,
					firmwareInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadStorageInfo() {
		try {
			ServerApi.getFlashSize(this,
					new SpaceInfoResponseHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadChargeState() {
		if (MainActivity.appState.hasBattery) {
			try {
				ServerApi.getBattery(this, new BatteryResponseHandler(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
