/*
 * Settings screen for the connected device: Wi-Fi name and password, NAS toggle, charge current,
 * auto power-off time and power-off. onCreate binds views, decides whether the password-type row
 * shows, attaches listeners, then sends ServerApi queries whose handler objects deliver the
 * results asynchronously. Results reach the views through handler.post or runOnUiThread. The NAS
 * switch is not sent when flipped; onPause compares it with nasChecked and sends only a change. A
 * receiver for network state changes lives from onCreate to onDestroy.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.http.ServerApi;
import com.fendalor.myclouds.util.AppUtils;

import java.util.HashMap;

public class SettingActivity extends BaseActivity {
   EditText ssidEdit;

   private EditText oldPassEdit;

   private EditText newPassEdit;

   private EditText confirmPassEdit;

   Switch passSwitch;

   private RadioButton wepRadio;

   private RadioButton wpaRadio;

   private WifiStateReceiver wifiReceiver;

   /**
    * Fixed table from index 0 to 15 to increasing values, filled once in the static block below.
    */
   static HashMap<Integer, Integer> chargeCurrents = new HashMap<Integer, Integer>();

   Switch nasSwitch;

   /**
    * Last known NAS state; applyNasSwitch compares the switch with it to decide whether to send
    * anything.
    */
   boolean nasChecked;

   Switch closeSwitch;

   SeekBar currentSeekBar;

   TextView currentView;

   int chargeCurrent;

   SeekBar powerSeekBar;

   TextView powerView;

   int powerIndex;

   /**
    * Cleared at the start of every onModify and set true just before setWifiConfig sends the
    * request.
    */
   boolean modifying;

   /**
    * Holds the current ssid, wifiKey and secMode used by validateInput, onModify and
    * setPasswordEditable.
    */
   WifiConfig wifiConfig = new WifiConfig(this);

   private AlertDialog dialog;

   private void bindViews() {
      ssidEdit = (EditText) findViewById(R.id.ssid_edit);
      oldPassEdit = (EditText) findViewById(R.id.old_pass_edit);
      newPassEdit = (EditText) findViewById(R.id.new_pass_edit);
      confirmPassEdit = (EditText) findViewById(R.id.confirm_pass_edit);
      passSwitch = (Switch) findViewById(R.id.pass_switch);
      wepRadio = (RadioButton) findViewById(R.id.radioWep);
      wpaRadio = (RadioButton) findViewById(R.id.radioWpa);
      nasSwitch = (Switch) findViewById(R.id.nas_switch);
      closeSwitch = (Switch) findViewById(R.id.close_switch);
      currentSeekBar = (SeekBar) findViewById(R.id.current_seekbar);
      currentView = (TextView) findViewById(R.id.current_view);
      powerSeekBar = (SeekBar) findViewById(R.id.power_seekbar);
      powerView = (TextView) findViewById(R.id.power_view);
   }

   static {
      chargeCurrents.put(0, 100);
      chargeCurrents.put(1, 190);
      chargeCurrents.put(2, 280);
      chargeCurrents.put(3, 360);
      chargeCurrents.put(4, 450);
      chargeCurrents.put(5, 550);
      chargeCurrents.put(6, 630);
      chargeCurrents.put(7, 700);
      chargeCurrents.put(8, 780);
      chargeCurrents.put(9, 880);
      chargeCurrents.put(10, 960);
      chargeCurrents.put(11, 1000);
      chargeCurrents.put(12, 1080);
      chargeCurrents.put(13, 1160);
      chargeCurrents.put(14, 1240);
      chargeCurrents.put(15, 1320);
   }

   /**
    * The row keeps its layout visibility unless the device has a battery and is either not of the
    * SD family or runs firmware 3.8 or newer, or reports hasPasswordType. For example, an
    * SD-family model on 3.7 with a battery and no hasPasswordType leaves the row unchanged.
    */
   private void checkPasswordRow() {
      float version = FirmwareUtils.getFirmwareVersion(this);
      Log.v("SettingActivity", "FirmwareVersion: " + version);
      if (MainActivity.appState.hasBattery) {
         String deviceModel = MainActivity.appState.productType;
         if (!DeviceModelUtils.isSdFamilyModel(deviceModel) || version >= 3.8f) {
            findViewById(R.id.password_type_row).setVisibility(View.VISIBLE);
         }
      }
      if (MainActivity.appState.hasPasswordType) {
         findViewById(R.id.password_type_row).setVisibility(View.VISIBLE);
      }
   }

   private void bindListeners() {
      passSwitch.setOnCheckedChangeListener(new PasswordSwitchListener(this));
      closeSwitch.setOnCheckedChangeListener(new CloseSwitchListener(this));
      currentSeekBar.setOnSeekBarChangeListener(new ChargeCurrentSeekListener(this));
      powerSeekBar.setOnSeekBarChangeListener(new PowerOffSeekListener(this));
      wepRadio.setOnCheckedChangeListener(new WepCheckListener(this));
      wpaRadio.setOnCheckedChangeListener(new WpaCheckListener(this));
   }

   /**
    * Checks run in order: length for the chosen mode, then that the confirmation matches, then the
    * old password when a key is stored. WPA needs 8 to 64 characters, WEP exactly 5, 13 or 16, so
    * "abcde" passes WEP but fails WPA. All three inputs are trimmed, but the stored key is not.
    */
   private boolean validateInput() {
      String oldPass = oldPassEdit.getText().toString().trim();
      String newPass = newPassEdit.getText().toString().trim();
      String confirmPass = confirmPassEdit.getText().toString().trim();
      String secType = wpaRadio.isChecked() ? "WPA" : "WEP";
      if (secType.equals("WPA")) {
         int length = newPass.length();
         if (length < 8 || length > 64) {
            AppUtils.showToast(this, R.string.setting_wifi_password_length);
            return false;
         }
      } else if (secType.equals("WEP")) {
         int length = newPass.length();
         if (length != 5 && length != 13 && length != 16) {
            AppUtils.showToast(this, R.string.setting_wep_warning_message);
            return false;
         }
      }
      if (!newPass.equals(confirmPass)) {
         AppUtils.showToast(this, R.string.setting_input_wifi_password);
         confirmPassEdit.setText("");
         confirmPassEdit.setFocusable(true);
         return false;
      } else if (wifiConfig.wifiKey.trim().length() >= 1 && !oldPass.equals(wifiConfig.wifiKey)) {
         AppUtils.showToast(this, R.string.setting_check_wifi_password);
         oldPassEdit.setText("");
         oldPassEdit.setFocusable(true);
         return false;
      }
      return true;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      setContentView(R.layout.activity_setting);
      bindViews();
      checkPasswordRow();
      bindListeners();
      loadSettings();
      registerWifiReceiver();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (wifiReceiver != null) {
         unregisterReceiver(wifiReceiver);
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      // The NAS change is sent whenever the screen pauses, including when the app moves to the
      // background, not only on leaving.
      applyNasSwitch();
   }

   private void applyNasSwitch() {
      if (MainActivity.appState.isNasSupported()) {
         boolean checked = nasSwitch.isChecked();
         if (checked != nasChecked) {
            setNasState(checked);
         }
      }
   }

   /**
    * Only unchecks the other radio button: WEP clears WPA, WPA clears WEP, and null clears WEP. An
    * unknown mode changes nothing.
    */
   final void setSecurity(String secMode) {
      if (secMode == null) {
         wepRadio.setChecked(false);
      } else if (secMode.equals("WEP")) {
         wpaRadio.setChecked(false);
      } else if (secMode.equals("WPA")) {
         wepRadio.setChecked(false);
      }
   }

   private void queryNasStatus() {
      try {
         // Like the other ServerApi calls here, a thrown exception is only printed, and the
         // control keeps its current state.
         ServerApi.getNasStatus(this, new GetNasStatusHandler(this));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void queryPowerOffTime() {
      try {
         ServerApi.getAutoPowerOffTime(this, new GetPowerOffTimeHandler(this));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void queryChargeCurrent() {
      try {
         ServerApi.getChargCurrent(this, new ChargCurrentResponseHandler(this));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void turnOffPower() {
      try {
         ServerApi.turnOffPower(this, new TurnOffPowerHandler(this));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void setNasState(boolean open) {
      try {
         ServerApi.sendToggle(MainActivity.instance, open, new OperateNasHandler(this));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void loadWifiConfig() {
      try {
         ServerApi.getWifiInfo(this, new GetSsidHandler(this));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void setWifiConfig(String ssid, String key, String encryption) {
      showProgress(getString(R.string.setting_modifying));
      // Set before the request goes out, so the response handler sees it already set.
      modifying = true;
      try {
         ServerApi.setWifi(this, ssid, key, encryption, new SetWifiHandler(this));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void registerWifiReceiver() {
      wifiReceiver = new WifiStateReceiver(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
      registerReceiver(wifiReceiver, filter);
   }

   final void showSuccessDialog() {
      // Prevents a second dialog from stacking when success is reported more than once.
      if (dialog == null || !dialog.isShowing()) {
         dialog = new AlertDialog.Builder(this).setTitle(R.string.message).setMessage(R.string.setting_ssid_success_message)
                  .setPositiveButton(R.string.confirm, new ExitAllDialogListener(this))
                  .setNegativeButton(R.string.cancel, new FinishDialogListener(this)).create();
         dialog.show();
      }
   }

   final void turnOffDevice() {
      showProgress(getString(R.string.please_wait));
      turnOffPower();
      // FinishAllTask runs 2500 ms later, whether or not the power-off response has arrived.
      handler.postDelayed(new FinishAllTask(this), 2500);
   }

   final void onCurrentChanged(int value) {
      handler.post(new ChargCurrentUiUpdater(this, value));
   }

   final void setChargeCurrent(int current) {
      try {
         ServerApi.setChargeVar(this, current, new SetChargCurrentHandler(this));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   final void setPowerOffTime(int time) {
      try {
         ServerApi.setAutoPowerOffTime(this, time, new SetPowerOffTimeHandler(this));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   final void loadWifiKey() {
      try {
         ServerApi.login(this, wifiConfig.ssid, new GetWifiKeyHandler(this));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   final void setPasswordEditable(boolean enabled) {
      // The old-password field is only toggled when a key exists; otherwise it keeps its current
      // state.
      if (wifiConfig.wifiKey.trim().length() >= 1) {
         oldPassEdit.setEnabled(enabled);
      }
      newPassEdit.setEnabled(enabled);
      confirmPassEdit.setEnabled(enabled);
   }

   final void onSettingsChanged() {
      runOnUiThread(new WifiSecurityRadioTask(this));
   }

   final void onWifiChanged() {
      runOnUiThread(new SsidUiUpdater(this));
   }

   final void onNasStatusChanged(int status) {
      handler.post(new NasLayoutUpdater(this, status));
   }

   /**
    * Charge current and power-off time are only queried on battery devices, and NAS status only
    * when NAS is supported.
    */
   private void loadSettings() {
      loadWifiConfig();
      if (MainActivity.appState.hasBattery) {
         queryChargeCurrent();
         queryPowerOffTime();
      }
      if (MainActivity.appState.isNasSupported()) {
         queryNasStatus();
      }
   }

   public void onBack(View view) {
      finish();
   }

   final void onPowerChanged(int status) {
      handler.post(new PowerOffTimeUiUpdater(this, status));
   }

   public void onModify(View view) {
      modifying = false;
      String ssid = ssidEdit.getText().toString().trim();
      // With the password switch off, the network is set open: the key is empty and the current
      // security mode is kept. An empty SSID is rejected, and so is an unchanged SSID when the
      // network is already open, since nothing would change.
      if (!passSwitch.isChecked()) {
         if (ssid.equals("")) {
            AppUtils.showToast(this, R.string.setting_ssid_empty);
            ssidEdit.setFocusable(true);
         } else if (wifiConfig.wifiKey.length() == 0 && ssid.equals(wifiConfig.ssid)) {
            AppUtils.showToast(this, R.string.setting_ssid_valid);
            ssidEdit.setFocusable(true);
         } else {
            setWifiConfig(ssid, "", wifiConfig.secMode);
         }
      } else if (validateInput()) {
         String key = newPassEdit.getText().toString().trim();
         String secMode = wpaRadio.isChecked() ? "WPA" : "WEP";
         setWifiConfig(ssid, key, secMode);
      }
   }

   final void showCloseConfirm() {
      new AlertDialog.Builder(this)
               .setTitle(R.string.message)
               .setMessage(R.string.setting_message_close_confirm)
               .setPositiveButton(R.string.confirm, new RetryDialogListener(this))
               .setNegativeButton(R.string.cancel, new CancelCheckDialogListener(this))
               .show();
   }
}
