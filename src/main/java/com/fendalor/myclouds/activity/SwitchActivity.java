/*
 * Lets the user open the device page or choose a work mode for the device. Taps on the mode
 * entries first check MainActivity.appState. An inactive device gets an alert, a mode that needs
 * changing goes to ServerApi.setWorkMode with SwitchSetCardworkCallback, and otherwise page 1
 * opens at once. finishSwitch records the mode and opens page 1, and each page choice selects the
 * page on MainActivity and finishes this activity 250 ms later.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.http.ServerApi;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;

public class SwitchActivity extends BaseActivity {
    private View wifiModeView;
    private View pcModeView;
    private TextView wifiDeviceTip;

    private void switchPage(int page) {
        // The page is selected on MainActivity first, and this activity closes 250 ms later
        // through handler.
        MainActivity.instance.selectPage(page);
        finishDelayed();
    }

    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.message);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.confirm_know, new SwitchDismissListener(this));
        builder.create().show();
    }

    final void requestMountStatus() {
        try {
            // The answer goes to SwitchMountStatusCallback, and a failure to send the request is
            // only logged.
            ServerApi.getMountStatus(this, new SwitchMountStatusCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("SwitchActivity", "getMountStatus exception " + e.getMessage());
        }
    }

    final void finishSwitch(int mode) {
        // appState is updated before the page switch.
        MainActivity.appState.setMode(mode);

        switchPage(1);
    }

    /**
     * Refused with a toast while the device has a TF card that is not mounted, the same
     * condition SmbFileView.showSwitchDialog uses.
     */
    private void requestWorkMode(int mode) {
        if (MainActivity.appState.hasTfCard && !MainActivity.appState.cardMounted) {
            AppUtils.showToast(this.getApplicationContext(), R.string.enable_sd_card);
        } else {
            try {
                // The server is asked only when the card check passes, and exceptions from the
                // request are printed and swallowed.
                ServerApi.setWorkMode(this, mode, new SwitchSetCardworkCallback(this, mode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void finishDelayed() {
        handler.postDelayed(new SwitchActivityFinisher(this), 250);
    }

    public void onBack(View v) {
        finishDelayed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);

        pcModeView = findViewById(R.id.mode_pc);
        wifiModeView = findViewById(R.id.mode_wifi);
        wifiDeviceTip = (TextView) findViewById(R.id.mode_wifi_device_tip);
        // Clickability follows appState.active once, at creation, and this class does not update
        // it later.
        pcModeView.setClickable(MainActivity.appState.active);
        wifiModeView.setClickable(MainActivity.appState.active);

        String deviceName = MainActivity.instance.getDeviceName();
        // Without a device name, the tip keeps its layout text.
        if (deviceName != null) {
            wifiDeviceTip.setText(getString(R.string.mode_wifi_device_tip, deviceName));
        }
    }

    public void onMyDevice(View view) {
        switchPage(0);
    }

    public void onPcDevice(View view) {
        if (MainActivity.appState.active) {
            // Mode 1 is requested only in Wi-Fi mode; otherwise this opens page 1 directly.
            if (MainActivity.appState.isWifiMode()) {
                requestWorkMode(1);
            } else {
                switchPage(1);
            }
        } else {
            // The alert's only button uses SwitchDismissListener.
            showAlertDialog(getString(R.string.device_unavailable));
        }
    }

    public void onWifiDevice(View view) {
        if (MainActivity.appState.active) {
            if (MainActivity.appState.isPcMode()) {
                // Mode 0 is requested only when isPcMode() is true; otherwise this just opens
                // page 1.
                requestWorkMode(0);
            } else {
                switchPage(1);
            }
        } else {
            showAlertDialog(getString(R.string.device_unavailable));
        }
    }
}
