/*
 * Runs a menu screen whose buttons open further screens while the device is active, shut the
 * device down, clear local caches and copy a firmware file to the device's network share.
 * Returning from the upgrade screen sets upgradePending, and onResume then hands
 * FirmwareUploadRunnable to runOnUiThread. uploadFirmware empties the share's update folder,
 * copies the stored firmware file into it and posts FirmwareUpgradeTask, which finishRequested
 * limits to once per activity instance. Shutdown shows a progress dialog, sends the power-off
 * request and posts an exit step 3.5 seconds later. Device status is read from MainActivity's
 * static state.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.wltx.mycloudclient.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import com.nostra13.universalimageloader.utils.StorageUtils;
import org.videolan.vlc.gui.audio.AudioUtil;

import com.fendalor.myclouds.http.ServerApi;
import com.fendalor.myclouds.dao.ProductInfoDao;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FirmwareInfo;
import com.fendalor.myclouds.util.FormatUtils;

public class MoreActivity extends BaseActivity {
    /**
     * Assigned in onCreate.
     */
    public static MoreActivity instance;
    /**
     * Set the first time finishUpload runs, so later uploads in the same instance post no further
     * upgrade task.
     */
    boolean finishRequested;
    /**
     * Set when the upgrade screen is opened and cleared by the next onResume.
     */
    private boolean upgradePending;

    public MoreActivity() {
        this.finishRequested = false;
    }

    /**
     * Depth-first delete in which children go before their directory. A target that is null or
     * does not exist reaches the same error log. An exception in one child is caught inside that
     * child's call, so its siblings are still tried.
     */
    private void deleteSmbFile(SmbFile target) {
        try {
            if (target != null) {
                if (target.exists()) {
                    if (target.isDirectory()) {
                        SmbFile[] children = target.listFiles();
                        for (SmbFile child : children) {
                            deleteSmbFile(child);
                        }
                    }
                    target.delete();
                    return;
                }
            }
            LogUtil.error("MoreActivity", "DeleteFile: null parameter");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.verbose("MoreActivity", "DeleteFile Error >>> " + e.getMessage());
        }
    }

    private void showAlert(String text) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle(R.string.message);
        dialog.setMessage(text);
        dialog.setPositiveButton(R.string.confirm_know, new CancelDialogListener(this));
        dialog.create().show();
    }

    private void hideExitForOldFirmware() {
        float firmwareVersion = FirmwareUtils.getFirmwareVersion(this);
        Log.v("MoreActivity", "FirmwareVersion: " + firmwareVersion);
        // The exit button is hidden only for SD-family models below firmware 3.8. For example, 3.7
        // hides it and 3.8 keeps it.
        if (DeviceModelUtils.isSdFamilyModel(MainActivity.appState.productType) && firmwareVersion < 3.8f) {
            findViewById(R.id.exit_button).setVisibility(View.GONE);
        }
    }

    final void shutdownDevice() {
        showProgress(getString(R.string.please_wait));
        requestPowerOff();
        // The exit step runs after 3.5 seconds whether or not the power-off reply has arrived.
        this.handler.postDelayed(new MoreExitRunnable(this), 3500L);
    }

    private void requestPowerOff() {
        try {
            ServerApi.turnOffPower(this, new PowerOffHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startFirmwareUpload() {
        // Called from onResume, which is already on the UI thread, so runOnUiThread runs the
        // runnable at once.
        runOnUiThread(new FirmwareUploadRunnable(this));
    }

    final void uploadFirmware() {
        String firmwarePath = getFirmwarePath();
        // A null path or a missing local file ends the method without starting the upgrade task.
        if (firmwarePath != null) {
            if (new File(firmwarePath).exists()) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    String directory = GoformUrls.smbUpdatePath;
                    // The whole update folder is removed and then recreated, so only the new file
                    // is left in it.
                    deleteSmbFile(SmbUtils.getSmbFile(directory));
                    SmbFile dir = SmbUtils.getSmbFile(directory);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    SmbFile target = SmbUtils.getSmbFile(FormatUtils.joinPath(directory, FormatUtils.getFileName(firmwarePath)));
                    // If the target already exists, for example because the delete failed, the
                    // copy is skipped but finishUpload still runs.
                    if (!target.exists()) {
                        in = new BufferedInputStream(new FileInputStream(firmwarePath));
                        out = new BufferedOutputStream(new SmbFileOutputStream(target));
                        // Copies in 64 KiB chunks until read returns -1 at end of file.
                        byte[] buffer = new byte[65536];
                        while (true) {
                            int read = in.read(buffer, 0, buffer.length);
                            if (read == -1) {
                                break;
                            }
                            out.write(buffer, 0, read);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed upload does not go on to the next step
                    return;
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            // Closing the buffered output stream flushes its remaining bytes to
                            // the share.
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when the local file existed and no exception interrupted the copy.
                finishUpload();
            }
        }
    }

    private void finishUpload() {
        if (!this.finishRequested) {
            this.finishRequested = true;
            this.handler.post(new FirmwareUpgradeTask(this));
        }
    }

    final void queryUpgrade() {
        try {
            ServerApi.getFirmwareUpStatus(this, new FirmwareUpgradeHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void deleteFirmware() {
        this.handler.post(new FirmwareDeleter(this));
    }

    private String getFirmwarePath() {
        String url = null;
        // The firmware URL is looked up by the product type of the saved device info. A missing
        // info or type returns null.
        FirmwareInfo info = FirmwareUtils.loadDeviceInfo(MainActivity.instance.getApplication());
        if (!(info == null || info.productType == null)) {
            ProductInfoDao dao = null;
            try {
                dao = new ProductInfoDao(MainActivity.instance.getApplication());
                url = dao.getFirmwareUrl(info.productType);
                LogUtil.info("MoreActivity", "getFirmwareUrl >> url: " + url);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dao != null) {
                    // The DAO is closed even when the lookup throws.
                    dao.close();
                }
            }
        }
        return url;
    }

    void showExitTip(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setTitle(R.string.message);
        dialog.setPositiveButton(R.string.confirm, new ExitAppListener(this));
        dialog.setNegativeButton(R.string.cancel, new ExitAppCancelListener(this));
        dialog.create().show();
    }

    public void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] children = file.listFiles();
                // A directory with no children, or whose listing returns null, is deleted
                // directly. Otherwise its children are deleted first.
                if (children != null && children.length != 0) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                    file.delete();
                } else {
                    file.delete();
                }
            }
        }
    }

    public void showShutdownConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.safety_shutdown_confirm);
        builder.setTitle(R.string.message);
        builder.setPositiveButton(R.string.confirm, new MoreConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissOnlyListener(this));
        builder.create().show();
    }

    public void onAbout(View v) {
        ActivityNavigator.startActivityClass(this, AboutActivity.class);
    }

    public void onAppLog(View v) {
        ActivityNavigator.startActivityClass(this, ChangeLogActivity.class);
    }

    public void onBack(View v) {
        finish();
    }

    public void onBackAndRestore(View v) {
        if (MainActivity.appState.active) {
            // Every device-dependent button follows this pattern: it opens its screen only while
            // MainActivity's state is active, and otherwise shows the device_unavailable alert.
            ActivityNavigator.startActivityClass(this, BackupAndRestoreActivity.class);
        } else {
            showAlert(getString(R.string.device_unavailable));
        }
    }

    /**
     * Marks the return so onResume starts the firmware upload once.
     */
    public void onCheckUpgrade(View v) {
        ActivityNavigator.startActivityClass(this, UpgradeActivity.class);
        // The flag is set after startActivityClass, so the upload runs when this screen resumes
        // after the upgrade screen closes.
        this.upgradePending = true;
    }

    /**
     * Deletes the parent of the cache folder. The result toast reports only whether getCacheDirectory
     * still returns a folder.
     */
    public void onClearAllCache(View v) {
        clearImageCache();
        AudioUtil.clearCacheFolder();
        deleteRecursively(StorageUtils.getCacheDirectory(getApplicationContext()).getParentFile());
        if (StorageUtils.getCacheDirectory(getApplicationContext()) != null) {
            Toast.makeText(getApplicationContext(), R.string.result_finish, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.result_fail, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        instance = this;
        // Must follow setContentView, because it looks up the exit button in the inflated layout.
        hideExitForOldFirmware();
    }

    public void onDeviceState(View v) {
        if (MainActivity.appState.active) {
            ActivityNavigator.startActivityClass(this, DeviceStateActivity.class);
        } else {
            showAlert(getString(R.string.device_unavailable));
        }
    }

    public void onDownloadList(View v) {
        if (MainActivity.appState.active) {
            ActivityNavigator.startActivityClass(this, DownloadListActivity.class);
        } else {
            showAlert(getString(R.string.device_unavailable));
        }
    }

    public void onExit(View v) {
        showShutdownConfirm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.upgradePending) {
            // Cleared before the upload starts, so a later resume does not start it again.
            this.upgradePending = false;
            startFirmwareUpload();
        }
    }

    public void onSetting(View v) {
        if (MainActivity.appState.active) {
            ActivityNavigator.startActivityClass(this, SettingActivity.class);
        } else {
            showAlert(getString(R.string.device_unavailable));
        }
    }
}
