/*
 * Runs the app and firmware update flow. On start it checks for Wi-Fi, then shows the update
 * dialog and starts InternetCheckTask on a background thread; without Wi-Fi it asks the user
 * first. Known networks are tried in turn through WifiItemQueue, and a check task is posted 3 s
 * after each one that enables. onUpgrade starts the version and firmware check threads, whose
 * results come back through methods that post helper tasks to the UI thread or the handler. A
 * downloaded firmware file is copied to an SMB share, after which finishUpgrade posts the confirm
 * dialog once; the cancelled flag stops both the copy and that final step.
 */
package com.fendalor.myclouds.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.http.ServerApi;
import com.fendalor.myclouds.model.AppVersion;
import com.fendalor.myclouds.dao.ProductInfoDao;
import com.fendalor.myclouds.model.FirmwareInfo;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.FormatUtils;
import com.fendalor.myclouds.wifi.WifiHotspotManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

public class UpgradeActivity extends Activity {

	/**
	 * The single update dialog; showUpgradeDialog dismisses any earlier one before replacing it.
	 */
	private AlertDialog dialog;

	/**
	 * Every post and postDelayed in this class goes through this handler, including the 300 ms
	 * view change and the 3 s network check.
	 */
	Handler handler = new UpgradeMessageHandler(this);

	/**
	 * When false, scanWifi only resets retryCount and starts no connection.
	 */
	boolean autoConnect = true;
	View dialogView;
	Button positiveButton;
	KnownWifiListAdapter wifiAdapter;
	ArrayList wifiList;
	ProgressDialog progressDialog;

	/**
	 * Set by back press, onDestroy and onBack; copyFirmwareToDevice and finishUpgrade check it,
	 * and the copy loop checks it after every chunk.
	 */
	boolean cancelled;

	TextView appVersionText;
	TextView appVersionTip;
	View appUpgradeView;
	ProgressBar appProgressBar;
	TextView appProgressText;
	boolean appDownloadStarted;

	TextView firmwareVersionText;
	TextView firmwareVersionTip;
	View firmwareUpgradeView;
	ProgressBar firmwareProgressBar;
	TextView firmwareProgressText;
	boolean firmwareDownloadStarted;

	/**
	 * Known network being tried; connectState is 0 once it is left, 1 while it is checked and 2
	 * once onUpgrade runs.
	 */
	com.fendalor.myclouds.wifi.NetworkEntry currentWifi;

	private WifiItemQueue wifiConnector;

	/**
	 * A flag to determine whether to upgrade firmware or not.
	 */
	private boolean upgradeFirmware = true;

	/**
	 * The checking view's visibility is changed 300 ms later on the handler.
	 */
	void showCheckingView(final int visibility) {
		handler.postDelayed(new CheckingViewVisibilityTask(this, visibility), 300);
	}

	void installApk(File apkFile) {
		// Hands the APK to the system installer through ACTION_VIEW with the package-archive MIME
		// type, started with FLAG_ACTIVITY_NEW_TASK.
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Setting cancelled here stops a running copy and any later finishUpgrade.
		cancelled = true;
		dismissDialog();
	}

	final void startAppDownload(String url, String versionName, int versionCode) {
		runOnUiThread(new AppUpgradeStartTask(this, url, versionName, versionCode));
	}

	/**
	 * Deletes depth first, because a directory's children are removed before delete runs on the
	 * directory itself. An error in one child is caught inside that child's call, so its siblings
	 * and parent are still attempted; a null or missing file is only logged.
	 */
	private void deleteSmbFile(SmbFile file) {
		try {
			if (file != null && file.exists()) {
				if (file.isDirectory()) {
					SmbFile[] subFiles = file.listFiles();
					for (SmbFile f : subFiles) {
						deleteSmbFile(f);
					}
				}
				file.delete();
			} else {
				LogUtil.error("UpgradeActivity", "DeleteFile: null parameter");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.verbose("UpgradeActivity",
					"DeleteFile Error >>> " + ex.getMessage());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Keeps the screen on and makes the window fully transparent, so only the dialogs are
		// seen; this assignment replaces the window's other flags rather than adding to them.
		lp.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		lp.alpha = 0f;
		window.setAttributes(lp);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated once and reused by every showUpgradeDialog call and by showWifiList.
		dialogView = inflater.inflate(R.layout.upgrade, null);

		// A missing extra defaults to true, so the firmware is checked unless the caller passes
		// false.
		upgradeFirmware = getIntent().getBooleanExtra("upgradeFirmware", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelled = true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, including a return from another activity, so the Wi-Fi prompt or
		// dialog can appear again; startInternetCheck does nothing once updateStarted is true.
		checkWifiAndUpgrade();
	}

	private void checkWifiAndUpgrade() {
		boolean isWifi = AppUtils.isWifiConnected(this);
		if (isWifi) {
			showUpgradeDialog();
			startInternetCheck();
		} else {
			// Without Wi-Fi the user decides: confirm goes to UpgradeDialogListener and cancel to
			// ExitDialogClickListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.upgrade_wifi_warning_message);
			builder.setTitle(R.string.message);
			builder.setPositiveButton(R.string.confirm,
					new UpgradeDialogListener(this));
			builder.setNegativeButton(R.string.cancel,
					new ExitDialogClickListener(this));
			builder.create().show();
		}

	}

	void showAppProgress(final int percent) {
		handler.post(new AppProgressTask(this, percent));
	}

	void showAppMessage(final String tip) {
		// runOnUiThread runs the task at once when already on the UI thread and posts it
		// otherwise, so these setters can be called from worker threads.
		runOnUiThread(new AppVersionTipTask(this, tip));
	}

	final void showUpgradeDialog() {
		if (dialog != null) {
			dismissDialog();
		}
		try {
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.upgrade_check_update)
					.setView(dialogView)
					.setCancelable(false)
					.setPositiveButton(R.string.confirm,
							new BackClickListener(this))
					.setNegativeButton(R.string.cancel,
							new RetryClickListener(this)).create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Confirm, which leads to BackClickListener, starts disabled and has to be enabled later
		// before it can be pressed.
		positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (positiveButton != null) {
			positiveButton.setEnabled(false);
		}
	}

	void showFirmwareProgress(final int percent) {
		handler.post(new FirmwareProgressTask(this, percent));
	}

	void showFirmwareMessage(final String text) {
		runOnUiThread(new FirmwareVersionTipTask(this, text));
	}

	private void dismissDialog() {
		if (dialog != null) {
			try {
				// Any exception from dismiss is swallowed.
				dialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}

	final void startFirmwareDownload(final String url) {
		runOnUiThread(new FirmwareUpgradeStartTask(this, url));
	}

	final void showWifiList() {
		// The queue is built from the known networks once and then reused on later calls.
		if (wifiConnector == null) {
			wifiConnector = new WifiItemQueue(this, WifiHotspotManager
					.getInstance(getApplicationContext()).getKnownNetworks());
		}
		ListView wifiListView = (ListView) dialogView
				.findViewById(R.id.wifi_listview);
		wifiListView.setVisibility(View.VISIBLE);
		wifiList = wifiConnector.getItems();
		wifiAdapter = new KnownWifiListAdapter(this, this, wifiList);
		wifiListView.setAdapter(wifiAdapter);
		wifiListView.setOnItemClickListener(new ItemClickListener(this));
		scanWifi();
	}

	/**
	 * A path counts as valid only when PackageManager can parse a package archive there; a null
	 * path, a failed parse or an exception all give false.
	 */
	private boolean isApkValid(String filePath) {
		boolean valid = false;
		if (filePath != null) {
			try {
				PackageInfo pkg = getPackageManager().getPackageArchiveInfo(
						filePath, PackageManager.GET_ACTIVITIES);
				if (pkg != null) {
					valid = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return valid;
	}

	/**
	 * Posted 3000 ms after each successful enableNetwork in connectNextWifi.
	 */
	private Runnable wifiCheckTask = new NetworkRetryTask(this);

	Runnable connectSelectedTask = new SelectConnectTask(this);
	boolean finished = false;

	/**
	 * Posted by onBack just before the activity finishes.
	 */
	Runnable backTask = new NetworkPollTask(this);

	final void refreshViews() {
		runOnUiThread(new UpgradeListRefresher(this));
	}

	int retryCount = 5;

	final void scanWifi() {
		// retryCount is reset to 5 on each scan.
		retryCount = 5;
		if (autoConnect) {
			connectNextWifi();
		}
	}

	/**
	 * Walks the known-network queue one entry at a time. Recursion ends when next() returns null.
	 * The entry whose SSID equals FirmwareUtils.getCurrentSsid is skipped.
	 */
	private void connectNextWifi() {
		LogUtil.info("UpgradeActivity", "connectionNextWifi>>>");
		com.fendalor.myclouds.wifi.NetworkEntry next = wifiConnector.next();
		if (next != null) {
			String myssid = FirmwareUtils.getCurrentSsid(this);
			if (next.ssid.equals(myssid)) {
				connectNextWifi();
				return;
			}
			if (currentWifi != null) {
				// The previously tried entry goes back to state 0, and the new one is marked 1
				// while it is checked.
				currentWifi.connectState = 0;
			}
			currentWifi = next;
			// When enabling fails, the next entry is tried at once, so a run of failures recurses
			// once per entry.
			boolean valid = connectCurrentWifi();
			if (valid) {
				currentWifi.connectState = 1;
				refreshViews();
				// connectNextWifi then returns, and a further entry is tried only if another call
				// is made.
				handler.postDelayed(wifiCheckTask, 3000);
			} else {
				connectNextWifi();
			}
		}
	}

	final boolean connectCurrentWifi() {
		if (currentWifi == null) {
			return false;
		}
		// Gives false when no entry is selected; otherwise it gives the result of enabling
		// currentWifi.networkId.
		return WifiHotspotManager.getInstance(this).enableNetwork(
				currentWifi.networkId);
	}

	final void showAppDownloadTip() {
		runOnUiThread(new AppDownloadTipTask(this));
	}

	final void showFirmwareDownloadTip() {
		runOnUiThread(new FirmwareDownloadTipTask(this));
	}

	final void onUpgrade() {
		LogUtil.info("UpgradeActivity", "====onUpgrade====");
		if (currentWifi != null) {
			// The network that got through is marked with state 2 and the list is redrawn.
			currentWifi.connectState = 2;
			refreshViews();
		}
		// The app check always runs; unless upgradeFirmware is false, the firmware check also runs
		// on its own thread, so both can run at once.
		new VersionCheckThread(this).start();
		if (upgradeFirmware) {
			new FirmwareCheckThread(this).start();
		}
	}

	final void onDownloadFinished() {
		runOnUiThread(new ProgressCompletionCheckTask(this));
	}

	final void installAppUpdate() {
		runOnUiThread(new InstallApkTask(this));
	}

	final void copyFirmwareToDevice() {
		if (cancelled) {
			return;
		}
		// Nothing is copied when no URL is found for the model or the file is missing locally.
		String url = getFirmwareUrl();
		if (url != null && new File(url).exists()) {
			InputStream is = null;
			OutputStream os = null;
			SmbFile target = null;
			try {
				String targetPath = GoformUrls.smbUpdatePath;
				// The update path is deleted recursively and then recreated, so only the new file
				// ends up there.
				deleteSmbFile(SmbUtils.getSmbFile(targetPath));

				SmbFile dir = SmbUtils.getSmbFile(targetPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				target = SmbUtils.getSmbFile(FormatUtils.joinPath(targetPath,
						FormatUtils.getFileName(url)));
				// If the target already exists the copy is skipped, but finishUpgrade still runs.
				boolean exists = target.exists();
				if (!exists) {
					is = new BufferedInputStream(new FileInputStream(url));
					os = new BufferedOutputStream(new SmbFileOutputStream(
							target));
					// Copies in 64 KiB chunks. A cancel seen after a read ends the loop with a
					// partial file, and finishUpgrade then returns early because cancelled is set.
					byte[] buffer = new byte[64 * 1024];
					int temp = -1;
					while (true) {
						temp = is.read(buffer, 0, buffer.length);
						if (temp == -1 || cancelled) {
							break;
						}
						os.write(buffer, 0, temp);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failure while deleting, creating or copying, or while closing the streams
				// below, returns without calling finishUpgrade.
				return;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			finishUpgrade();
		}
	}

	final void onBack() {
		cancelled = true;
		// backTask is queued before finish and runs later on the handler.
		handler.post(backTask);
		dismissDialog();
		finish();
	}

	final void onExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.upgrade_firmware_exit_tip);
		builder.setTitle(R.string.message);
		builder.setPositiveButton(R.string.confirm,
				new FinishActivityClickListener(this));
		builder.setNegativeButton(R.string.cancel,
				new UpgradeExitCancelListener(this));
		builder.create().show();
	}

	private void finishUpgrade() {
		// finished makes this one-shot: a second call, or any call after a cancel, posts nothing.
		if (finished || cancelled) {
			return;
		} else {
			finished = true;
			handler.post(new ConfirmUpgradeDialogTask(this));
		}
	}

	final void startFirmwareUpgrade() {
		try {
			// FirmwareUpgradeResponseHandler handles the request's outcome; only errors thrown
			// while starting the request are caught here.
			ServerApi.getFirmwareUpStatus(this, new FirmwareUpgradeResponseHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void deleteFirmware() {
		handler.post(new DeleteFirmwareTask(this));
	}

	/**
	 * Get the firmware file url that needs to be upgraded. Query firmware file
	 * url for the corresponding model.
	 */
	private String getFirmwareUrl() {
		// Stays null when the device info or product type is missing or the lookup throws; the DAO
		// is closed whenever it was opened.
		String url = null;
		FirmwareInfo deviceInfo = FirmwareUtils
				.loadDeviceInfo(getApplication());
		if (deviceInfo != null && deviceInfo.productType != null) {
			ProductInfoDao dao = null;
			try {
				dao = new ProductInfoDao(getApplication());
				url = dao.getFirmwareUrl(deviceInfo.productType);
				LogUtil.info("UpgradeActivity", "getFirmwareUrl >> url: " + url);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (dao != null) {
					dao.close();
				}
			}
		}

		return url;
	}

	/**
	 * Returns the stored APK only when its entry.versionCode is greater than the installed version
	 * code (for example, 12 installed and 13 stored). The file must also parse as a package and be a
	 * regular file.
	 */
	final File findDownloadedApk() {
		AppVersion entry = FirmwareUtils.loadAppVersion(getApplicationContext());
		int version = AppUtils.getVersionCode(getApplicationContext());
		if (entry != null && version < entry.versionCode) {
			if (isApkValid(entry.path)) {
				File f = new File(entry.path);
				if (f.exists() && f.isFile()) {
					return f;
				}
			}
		}
		return null;
	}

	boolean updateStarted = false;

	final void startInternetCheck() {
		// updateStarted keeps a repeated onStart from starting a second check thread once it is
		// true.
		if (updateStarted)
			return;

		Thread thread = new Thread(new InternetCheckTask(this));
		thread.start();
	}

	public void onUpgradeFinished() {
		// Both progress-dialog updates go through the handler, so these methods can be called from
		// any thread.
		handler.post(new DismissProgressDialogTask(this));
	}

	public void showMessage(String message) {
		handler.post(new ShowProgressDialogTask(this, message));
	}

}
