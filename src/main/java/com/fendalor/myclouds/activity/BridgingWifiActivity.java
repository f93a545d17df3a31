/*
 * Lets the user pick a nearby Wi-Fi network, or a local hotspot, for the device to bridge to, and
 * follows the bridge until it connects or times out. Scan broadcasts reach a registered receiver,
 * and parseScanResult turns each scan result into a list row. Tapping a row opens a confirmation,
 * credential or hotspot dialog that ends in connectWifi, which posts the settings to the server.
 * onBridgeResult then starts the hotspot or polls the bridge state, and in both cases arms a
 * five-minute timer. The shared MainActivity.appState decides whether the bridging page or the
 * network list is visible, and the checking flag gates polling.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wltx.mycloudclient.R;
import com.fendalor.adapter.CommonAdapter;
import com.fendalor.myclouds.http.ServerApi;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.WifiNetwork;
import com.fendalor.myclouds.ui.WifiConfigDialog;
import com.fendalor.myclouds.wifi.WifiHotspotManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Wifi Bridging Activity
 */
public class BridgingWifiActivity extends BaseActivity {

    private static final String TAG = "BridgingWifiActivity";

    PullToRefreshListView wifiList;
    private View bridgingView;
    CommonAdapter adapter;
    /**
     * Backing list handed to the adapter in onCreate, so the adapter shows exactly what this list
     * holds.
     */
    ArrayList wifiItems;
    boolean scanRequested;
    private WifiScanReceiver wifiReceiver;
    /**
     * Created in onCreate and cancelled in onDestroy; scheduleCheck adds its five-minute tasks to
     * this timer.
     */
    private Timer timer;

    Runnable checkRunnable = new BridgingWifiTask(this);

    private AdapterView.OnItemClickListener itemClickListener = new WifiItemClickListener(this);

    ProgressDialog bridgingProgressDialog;
    /**
     * checkWds does nothing while this is true; resetState clears it before each new connection
     * request.
     */
    boolean checking;
    private Runnable recheckRunnable = new PollIpRunnable(this);
    /**
     * Holds the SSID and password shared by three methods: showHotspotDialog loads the saved
     * values into it, saveHotspot stores new ones, and applyHotspot starts the hotspot with them
     * and its channel.
     */
    private HotspotConfig hotspotConfig = new HotspotConfig(this);

    /**
     * Converts one scan result into a list row: its channel, signal level, securityType (0 open,
     * 1 WPA/WPA2, 2 WEP) and encryption label. Returns null when the frequency maps to channel 0,
     * so callers must skip null rows.
     */
    WifiNetwork parseScanResult(ScanResult scanResult) {
        int freq = scanResult.frequency;

        int chan = WifiHotspotManager.channelFromFrequency(freq);
        if (chan == 0) {
            return null;
        }

        WifiNetwork network = new WifiNetwork();
        network.name = scanResult.SSID;
        network.channel = chan;
        // Maps the raw RSSI onto 100 levels, so signalLevel ranges from 0 to 99.
        network.signalLevel = WifiManager.calculateSignalLevel(scanResult.level, 100);
        String capabilities = scanResult.capabilities.toLowerCase();
        StringBuffer encryption = new StringBuffer("");
        // The string "wpa2" also contains "wpa", so "[wpa2-psk-ccmp][ess]" passes both checks and
        // gives "WPA/WPA2".
        if (capabilities.indexOf("wpa") != -1) {
            encryption.append("WPA");
            network.securityType = 1;
        }
        if (capabilities.indexOf("wpa2") != -1) {
            if (encryption.length() > 0) {
                encryption.append("/");
            }
            encryption.append("WPA2");
            network.securityType = 1;
        }
        // WEP is checked last, so its securityType 2 replaces any earlier WPA value.
        if (capabilities.indexOf("wep") != -1) {
            encryption.append("WEP");
            network.securityType = 2;
        }
        // Capabilities with none of the three markers, such as "[ess]", leave an open network with
        // an empty label.
        if (encryption.length() == 0) {
            network.securityType = 0;
        }
        network.encryption = encryption.toString();
        return network;

    }

    public void onBack(View view) {
        finish();
    }

    void showStatus(int status, String ip) {
        runOnUiThread(new EthStatusRunnable(this, status, ip));
    }

    /**
     * A hotspot row stands for the local hotspot entry and opens the hotspot editor. Any other
     * row starts a connection to that network.
     */
    final void onWifiItemClick(AdapterView<?> parent, View view, int position, long id) {
        WifiNetwork network = (WifiNetwork) this.adapter.getItem(position);
        if (network == null) {
            return;
        }
        if (network.hotspot) {
            showHotspotDialog();
        } else {
            showConnectDialog(network);
        }
    }

    void exitWds(ResultCallback callback) {
        try {
            // The callback goes to the response handler. Exceptions raised while sending are only
            // printed.
            ServerApi.exitWdsMode(MainActivity.instance, new ExitWdsResponseHandler(this,
                    callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showConnectDialog(WifiNetwork network) {
        if (network == null) {
            return;
        }

        // Secured networks (securityType 1 or 2) need the credential dialog, and open ones
        // (securityType 0) only a confirmation. Any other securityType value shows nothing.
        if (network.securityType == 1 || network.securityType == 2) {
            new WifiConfigDialog(this, network, new WifiSelectCallback(this)).show();
        } else if (network.securityType == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(network.name)
                    .setMessage(R.string.wifi_connect_confirm)
                    .setPositiveButton(R.string.wifi_connection,
                            new SetWdsClickListener(this, network))
                    .setNegativeButton(R.string.cancel, new BridgingConnectCancelListener(this))
                    .create().show();

        }

    }

    /**
     * Builds a hotspot item: securityType 1 (secured) when the password has at least 8
     * characters, otherwise 0 (open). hotspot marks it as the hotspot route in connectWifi and
     * onBridgeResult.
     */
    void saveHotspot(String ssid, String password) {
        this.hotspotConfig.ssid = ssid;
        this.hotspotConfig.password = password;
        FirmwareUtils.saveHotspot(this, ssid, password);

        WifiNetwork item = new WifiNetwork();
        item.securityType = 0;
        // For example, "abc" gives securityType 0 and "abcdefgh" gives 1.
        if (password.length() >= 8) {
            item.securityType = 1;
        }
        item.name = this.hotspotConfig.ssid;
        item.password = this.hotspotConfig.password;
        item.hotspot = true;
        this.connectWifi(item);

    }

    final void validateHotspotInput(String ssid, String password, Button button) {
        // An empty password is accepted, since it means an open hotspot. Any other password must
        // be 8 to 64 characters long, and the SSID must not be empty. For example, ssid "Home"
        // with password "1234" disables the button, while "Home" with "" enables it.
        boolean enabled = true;
        if (password.length() == 0) {
            enabled = true;
        } else {
            if (password.length() < 8 || password.length() > 64) {
                enabled = false;
            }
        }
        if (ssid.length() == 0) {
            enabled = false;
        }
        button.setEnabled(enabled);
    }

    private void scheduleCheck(boolean restart) {
        // 300000 ms is five minutes. restart is passed through unchanged, and onBridgeResult
        // supplies the network's hotspot flag here.
        timer.schedule(new BridgingTimeoutTask(this, restart), 300000);
    }

    void abortBridging(boolean notifyUser, boolean restart) {
        runOnUiThread(new BridgingFailureRunnable(this, notifyUser, restart));
    }

    void saveAndConnect(WifiNetwork network) {
        // Save in settings for future
        FirmwareUtils.saveBridgingWifi(this, network.name, network.password);
        this.connectWifi(network);
    }

    private void resetState(boolean restart) {
        // Clears the previous progress dialog and the checking flag before a new request, so
        // checkWds can poll again afterwards.
        dismissBridgingProgress();
        this.checking = false;
        handler.post(new ShowBridgingProgressRunnable(this, restart));

    }

    private void connectWifi(final WifiNetwork network) {
        // When the bridge is already up, no request is sent and the view is only redrawn for the
        // current bridge.
        if (MainActivity.appState.wdsConnected) {
            this.refreshBridgeView();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "" + network.securityType);
            params.put("ssid", network.name);
            // A null password is sent as an empty string. Others are URL-encoded, for example "a
            // b&c" becomes "a+b%26c".
            params.put("passwd", network.password == null ? "" : URLEncoder
                    .encode(network.password));
            params.put("wepkey", network.wepKeyIndex);
            this.resetState(network.hotspot);
            try {
                // The network travels with the response handler, so the reply can be matched to
                // the row that started it.
                ServerApi.postParams(this, params, new SetWdsResponseHandler(this, network));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void showTip(String msg) {
        runOnUiThread(new AlertMessageRunnable(this, msg));
    }

    /**
     * A known bridge SSID shows the bridging page in place of the network list. With none, the
     * list returns and is rebuilt from the latest scan.
     */
    final void refreshBridgeView() {
        if (MainActivity.appState.wdsSsid != null) {
            this.bridgingView.setVisibility(View.VISIBLE);
            this.wifiList.setVisibility(View.GONE);
            TextView bridgingText = (TextView) this.bridgingView.findViewById(R.id.bridging_text);
            bridgingText.setText(this.getString(R.string.bridging_wifi_message,
                    MainActivity.appState.wdsSsid));
        } else {
            this.bridgingView.setVisibility(View.GONE);
            this.wifiList.setVisibility(View.VISIBLE);
            this.refreshWifiList();
        }

    }

    final void onBridgeResult(WifiNetwork network) {
        if (network.hotspot) { // open hotspot
            WifiHotspotManager.getInstance(this).startHotspot(network.name, network.password,
                    network.securityType, true);
            this.scheduleRecheck();
        } else { // my wifi network, keep checking.
            this.checkWds();
        }
        // Both routes arm the five-minute timeout, and restart is true only for the hotspot route.
        this.scheduleCheck(network.hotspot);
    }

    final void exitBridging() {
        // The progress dialog goes up before the exit request, and ExitResultCallback receives its
        // outcome.
        this.showProgressResource(R.string.please_wait);
        exitWds(new ExitResultCallback(this));
    }

    final void refreshWifiList() {
        runOnUiThread(new WifiListUpdater(this));
    }

    final void startWifiScan() {
        scanRequested = true;
        // The radio is switched on first, because a scan cannot run while Wi-Fi is off.
        WifiHotspotManager.getInstance(this).enableWifi();
        WifiHotspotManager.getInstance(this).startScan();
    }

    final void restoreWifi() {
        handler.post(new WifiSetupRunnable(this));
    }

    private void scheduleRecheck() {
        // The same recheckRunnable instance is reused for every delayed poll.
        handler.postDelayed(recheckRunnable, 3000);
    }

    final void onStatusUpdate() {
        handler.post(new BridgingSuccessRunnable(this));
    }

    final void dismissBridgingProgress() {
        handler.post(new DismissBridgingProgressRunnable(this));
    }

    final void syncHotspotInfo() {
        WifiHotspotManager hotspotMgr = WifiHotspotManager
                .getInstance(MainActivity.instance);
        String ssid = hotspotMgr.getSsid();
        String mySsid = FirmwareUtils.getCurrentSsid(MainActivity.instance);
        // Reconnects only when a saved SSID exists and differs from the one the hotspot manager
        // reports. A null saved SSID leaves the connection alone.
        if (mySsid != null && !mySsid.equals(ssid)) {
            WifiHotspotManager.getInstance(MainActivity.instance).connectNetwork(
                    mySsid);
        }
    }

    final void checkWds() {
        if (!checking) {
            LogUtil.debug(TAG, "checkWDS >>>>>>>>>>>>>");

            // If the bridge is already connected, success is posted at once. Otherwise
            // BridgingRefreshRunnable runs after 3 seconds.
            if (MainActivity.appState.wdsConnected) {
                handler.post(new BridgingSuccessRunnable(this));
            } else {
                handler.postDelayed(new BridgingRefreshRunnable(this), 3000);
            }
        }
    }

    final void queryWorkMode() {
        try {
            ServerApi.getWdsStatus(this, new WdsResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "getCardWorkMode exception " + e.getMessage());
        }
    }

    private void checkEthernet() {
        // The progress is shown on MainActivity.instance, and Eth1StatusHandler receives the
        // device info reply.
        MainActivity.instance.showProgress(R.string.eth_checking);
        try {
            ServerApi.getDeviceInfo(this, new Eth1StatusHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHotspotDialog() {
        // Loads the saved values first, so the dialog fields start with them.
        hotspotConfig.ssid = FirmwareUtils.getHotspotSsid(this);
        hotspotConfig.password = FirmwareUtils.getHotspotPassword(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.hotspot_dialog, null);
        final EditText ssidView = (EditText) view.findViewById(R.id.ssid_text);
        final EditText passwordView = (EditText) view.findViewById(R.id.password_text);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.password_checkBox);
        ssidView.setText(hotspotConfig.ssid);
        passwordView.setText(hotspotConfig.password);

        // With setCancelable(false), the dialog closes only through its two buttons.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
                .setTitle(R.string.bridging_hotspot).setCancelable(false)
                .setPositiveButton(R.string.confirm, new ConfirmInputListener(this, ssidView, passwordView))
                .setNegativeButton(R.string.cancel, new BridgingDismissListener(this)).create();
        dialog.show();
        // The button exists only after show(). It is checked once for the starting values, and
        // each field watcher gets it along with the other field so that either edit can check the
        // pair.
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        validateHotspotInput(hotspotConfig.ssid, hotspotConfig.password, positiveButton);
        ssidView.addTextChangedListener(new SsidFieldWatcher(this, passwordView, positiveButton));
        passwordView.addTextChangedListener(new PasswordFieldWatcher(this, ssidView,
                positiveButton));

        checkBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this, passwordView));
    }

    final void applyHotspot() {
        WifiHotspotManager.getInstance(this).startHotspot(hotspotConfig.ssid,
                hotspotConfig.password, hotspotConfig.channel, false);
        // WifiConnectRunnable runs 500 ms after the hotspot start call.
        handler.postDelayed(new WifiConnectRunnable(this), 500);
    }

    private void registerWifiReceiver() {
        wifiReceiver = new WifiScanReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // Scan results, radio on/off changes and connection changes all reach one receiver, which
        // onDestroy unregisters.
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridging_wifi);
        this.timer = new Timer();
        this.bridgingView = this.findViewById(R.id.bridging_wifi_page);
        this.wifiList = (PullToRefreshListView) findViewById(R.id.wifi_list);
        this.wifiList.setOnItemClickListener(this.itemClickListener);

        this.wifiList.setOnRefreshListener(new RefreshListener(this));

        this.wifiItems = new ArrayList<>();
        this.adapter = new WifiListAdapter(this, this,
                R.layout.wifi_item, wifiItems);
        this.wifiList.setAdapter(adapter);
        // In Ethernet mode the device's eth1 status is queried first. Otherwise the view is drawn
        // from the current bridge state.
        if (MainActivity.appState.isEthernetMode()) {
            this.checkEthernet();
        } else {
            this.refreshBridgeView();
        }
        this.registerWifiReceiver();
        // checkRunnable first runs 3 seconds after creation, and onDestroy removes it if it is
        // still pending.
        handler.postDelayed(checkRunnable, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer drops any pending five-minute timeout tasks.
        this.timer.cancel();
        if (this.wifiReceiver != null) {
            this.unregisterReceiver(wifiReceiver);
        }
        handler.removeCallbacks(checkRunnable);
    }

    public void onExitBridging(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.bridging_exit_confirm_message);
        dialogBuilder.setPositiveButton(R.string.confirm,
                new RefreshClickListener(this));
        dialogBuilder.setNegativeButton(R.string.cancel,
                new BridgingCancelListener(this));
        dialogBuilder.create().show();
    }
}
