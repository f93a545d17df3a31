/*
 * Hosts a two-page tab pager and coordinates background services and the connection to the storage
 * device. onCreate builds a fresh DeviceState, sets up the pager, starts the HTTP and push
 * services, sends the device the current time and listens for Wi-Fi state changes. onResume
 * re-checks the hotspot, schedules a battery check and makes sure the HTTP service runs. A shared
 * handler posts UI work such as progress dialogs and battery warnings, while a cached thread pool
 * runs background jobs. The static instance and appState fields let other screens reach this
 * activity and read the device state, and a copy or cut file selection is kept here for the pages
 * to query.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.activity.service.InfosService;
import com.fendalor.myclouds.http.ServerApi;
import com.fendalor.myclouds.callback.BackHandler;
import com.fendalor.myclouds.callback.Verifier;
import com.fendalor.myclouds.model.FileList;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.push.PushService;
import com.fendalor.myclouds.stream.HTTPService;
import com.fendalor.myclouds.tabs.TabPagerAdapter;
import com.fendalor.myclouds.ui.CancelableProgressDialog;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.wifi.WifiHotspotManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends FragmentActivity {
    /**
     * Cached pool behind execute and submit. onDestroy shuts it down, and the executor then
     * rejects any job handed in afterwards.
     */
    private ExecutorService executor;
    CancelableProgressDialog progressDialog;
    private ViewPager pager;
    private TabPagerAdapter pagerAdapter;
    /**
     * File selection shared by the pages. The getters treat null as an empty selection, and both
     * setters recreate it when null.
     */
    private FileList selection;
    PowerManager.WakeLock wakeLock;
    private WifiReceiver wifiReceiver;
    /**
     * Static so other activities such as MoreActivity can read productType and active. Each
     * onCreate replaces it with a fresh, reset object.
     */
    public static DeviceState appState;
    /**
     * Assigned in onCreate. The service and connection helpers pass it as their context, so they
     * must not run before onCreate sets it.
     */
    public static MainActivity instance;
    // Time stamp format sent to the device, always in UTC
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmyyyy.ss");
    Handler handler;
    /**
     * Counts the sendDeviceTime calls since the last startTimeSync.
     */
    int retryCount;
    /**
     * While true, scheduleBatteryCheck posts no further checks.
     */
    boolean batteryWarned;

    static {
        // Applied once when the class loads, before any format call can use the formatter.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public MainActivity() {
        // Created in the constructor, so background jobs can be queued before onCreate runs.
        this.executor = Executors.newCachedThreadPool();
        this.selection = new FileList();
        this.handler = new MainHandler(this);
    }

    public TabPageFragment getSmbPage() {
        // Index 1 is the second tab added in setupPager. getPageAt returns null if the adapter has
        // fewer pages.
        return getPageAt(1);
    }

    void postBatteryWarning(String text) {
        this.handler.post(new BatteryNotifier(this, text));
    }

    private void setupPager() {
        this.pager = (ViewPager) findViewById(R.id.tabpager);
        // With only two tabs, a limit of 2 keeps both page fragments alive when switching between
        // them.
        this.pager.setOffscreenPageLimit(2);
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, this.pager);
        this.pagerAdapter.addTab(SdFileViewFragment.class, null);
        this.pagerAdapter.addTab(SmbFileView.class, null);
        // The second tab is shown first when the screen opens.
        this.pagerAdapter.selectDefaultTab(1);
    }

    private int currentPage() {
        return this.pager.getCurrentItem();
    }

    private void startServices() {
        // Both services receive the static instance, so this call must come after onCreate assigns
        // it.
        HTTPService.start(instance);
        PushService.startPush(instance);
    }

    private void stopServices() {
        HTTPService.stop(instance);
        PushService.stopPush(instance);
    }

    private void showExitDialog() {
        LogUtil.verbose("MainActivity", " >>>>> onOperationExit >>>>>>");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.confirm_exit);
        dialog.setTitle(R.string.message);
        dialog.setPositiveButton(R.string.confirm, new ExitDialogOkListener(this));
        dialog.setNegativeButton(R.string.cancel, new DismissDialogListener(this));
        dialog.create().show();
    }

    /**
     * Restarts the HTTP service only when a network is connected. The device query runs first
     * either way.
     */
    final void refreshConnection() {
        connectDevice();
        if (AppUtils.isNetworkConnected(instance)) {
            GlobalConsts.initDefault();
            restartHttpService();
        }
    }

    private void ensureHttpService() {
        if (!HTTPService.isRunning()) {
            restartHttpService();
        }
    }

    private void restartHttpService() {
        LogUtil.verbose("MainActivity", " resetHTTPService >>>>>>> ");
        HTTPService.stop(instance);
        HTTPService.start(instance);
    }

    private void connectDevice() {
        // The device is queried only when the phone's hotspot is on or the state is already marked
        // checked. Otherwise the state is reset and no request is sent.
        if (WifiHotspotManager.getInstance(instance).isWifiApEnabled() || this.appState.checked) {
            startTimeSync();
            // A null verifier means the product-info reply is handled with no caller-supplied
            // verification.
            connectTo(null);
            return;
        }
        this.appState.reset();
    }

    /**
     * Resets the counter so the first sendDeviceTime call counts as attempt 1.
     */
    final void startTimeSync() {
        this.retryCount = 0;
        sendDeviceTime();
    }

    final void sendDeviceTime() {
        // Incremented before sending, so an attempt that throws still counts.
        this.retryCount++;
        try {
            // The timestamp is formatted in UTC as month, day, hour, minute, year and seconds.
            // Exceptions from building the request are only printed, and the reply goes to
            // WifiTimeResponseHandler.
            ServerApi.setDateTime(getApplicationContext(), dateFormat.format(new Date()), new WifiTimeResponseHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerWifiReceiver() {
        this.wifiReceiver = new WifiReceiver(this);
        IntentFilter filter = new IntentFilter();
        // This action string is the value of WifiManager.NETWORK_STATE_CHANGED_ACTION.
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(this.wifiReceiver, filter);
    }

    /**
     * Checks the battery after 3 seconds, only on a device with a battery and before a low-battery
     * warning has been shown.
     */
    private void scheduleBatteryCheck() {
        if (this.appState.hasBattery && !this.batteryWarned) {
            this.handler.postDelayed(new BatteryCheckRunnable(this), 3000L);
        }
    }

    final void checkBattery() {
        try {
            ServerApi.getBattery(this, new BatteryCheckHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectPage(int page) {
        // -1 and any value of 2 or more are ignored, because only two pages exist. For example,
        // selectPage(2) does nothing, and so does selecting the page already shown.
        if (page != -1 && page < 2 && page != currentPage()) {
            this.pager.setCurrentItem(page);
        }
    }

    public void connectTo(Verifier verifier) {
        try {
            // The reply handler receives the verifier passed in. Request errors are printed and
            // swallowed, so the caller gets no failure signal from this method.
            ServerApi.getProductInfo(this, new ProductInfoHandler(this, verifier));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void execute(Runnable job) {
        // execute lets an exception thrown by the job reach the worker thread. submit below wraps
        // the job in a Future that is discarded, so its exceptions go unreported.
        this.executor.execute(job);
    }

    public void showProgress(String text, boolean cancelable) {
        this.handler.post(new ShowProgressRunnable(this, text, cancelable));
    }

    /**
     * Stores through setItems. The cut variant stores through setPartialItems, and isCutSelection
     * reports selection.isPartial.
     */
    public void setCopySelection(ArrayList items) {
        if (this.selection == null) {
            this.selection = new FileList();
        }
        this.selection.setItems(items);
    }

    public boolean isDeviceReady() {
        return this.appState != null && this.appState.isCompleted();
    }

    public boolean isCut(String path) {
        // True only when the current selection is a cut one and it contains the given path.
        return isCutSelection() && containsSelection(path);
    }

    /**
     * Created once and reused. Each acquire adds a hold, since wake locks count by default.
     */
    public void acquireWakeLock() {
        if (this.wakeLock == null) {
            this.wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "vendor.example");
        }
        this.wakeLock.acquire();
    }

    public void showProgress(int textId) {
        showProgress(getString(textId), false);
    }

    public void submit(Runnable job) {
        this.executor.submit(job);
    }

    public void setCutSelection(ArrayList items) {
        if (this.selection == null) {
            this.selection = new FileList();
        }
        this.selection.setPartialItems(items);
    }

    public boolean containsSelection(String path) {
        return this.selection != null ? this.selection.containsPath(path) : false;
    }

    public TabPageFragment getPageAt(int page) {
        // Bounds-checked lookup. With two tabs, pages 0 and 1 return fragments, while -1 or 2
        // return null.
        return page >= 0 && this.pagerAdapter.getCount() > page ? (TabPageFragment) this.pagerAdapter.getItem(page) : null;
    }

    public void releaseWakeLockLater() {
        // WakeLockReleaser runs 5 seconds later on the handler. onDestroy also calls this, so the
        // release can happen after the activity is destroyed.
        this.handler.postDelayed(new WakeLockReleaser(this), 5000);
    }

    public String getDeviceName() {
        // Known prefixes map to localized names. For example, "PD4000A" gives the phone_disk
        // string, an unmatched type is returned unchanged, and a null type gives an empty string.
        if (this.appState.productType == null) {
            return "";
        }
        if (this.appState.productType.startsWith("SD11")) {
            return getString(R.string.apple_pan);
        }
        if (this.appState.productType.startsWith("SD10")) {
            return getString(R.string.apple_card);
        }
        if (this.appState.productType.startsWith("SC1")) {
            return getString(R.string.apple_box);
        }
        return this.appState.productType.startsWith("PD4000") ? getString(R.string.phone_disk) : this.appState.productType;
    }

    public void hideProgress() {
        this.handler.post(new HideProgressRunnable(this));
    }

    public void clearSelection() {
        if (this.selection != null) {
            this.selection.clearItems();
        }
    }

    public boolean hasSelection() {
        return this.selection != null ? this.selection.hasItems() : false;
    }

    public boolean isCutSelection() {
        return this.selection != null ? this.selection.isPartial() : false;
    }

    public ArrayList getSelection() {
        return this.selection != null ? this.selection.getItems() : new ArrayList();
    }

    @Override
    public void onBackPressed() {
        // The current page handles back first. The exit dialog appears only when its onBack
        // returns false, so every tab fragment must implement BackHandler or the cast fails.
        if (!((BackHandler) this.pagerAdapter.getItem(this.pager.getCurrentItem())).onBack()) {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. The title bar is removed, and
        // the keyboard is kept hidden.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Set before setupPager and startServices, which depend on the static instance.
        instance = this;
        this.appState = new DeviceState();
        this.appState.reset();
        setupPager();
        startServices();
        // The time is sent on every creation, without the hotspot or checked test that
        // connectDevice applies.
        startTimeSync();
        registerWifiReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets jobs already queued finish and accepts no new ones.
        this.executor.shutdown();
        stopServices();
        if (this.wifiReceiver != null) {
            unregisterReceiver(this.wifiReceiver);
        }
        releaseWakeLockLater();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped while the screen is in the background. onResume starts it again.
        InfosService.stop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With the hotspot off, the current Wi-Fi is saved. With it on and the state locked, the
        // HTTP service is restarted and the lock cleared, so the restart happens once per lock.
        if (!WifiHotspotManager.getInstance(this).isWifiApEnabled()) {
            FirmwareUtils.saveCurrentWifi(instance);
        } else if (this.appState.locked) {
            restartHttpService();
            this.appState.locked = false;
        }
        scheduleBatteryCheck();
        ensureHttpService();
        InfosService.start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate normally sets appState already. This only covers the case where the static
        // field is null when the activity starts.
        if (this.appState == null) {
            this.appState = new DeviceState();
        }
    }
}
