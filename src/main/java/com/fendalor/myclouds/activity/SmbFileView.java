/*
 * Shows a remote device's files over SMB and keeps the screen in step with the device state held
 * in the static MainActivity.appState. loadPath and showPath lead to checkDeviceState, which then
 * loads files, asks MainActivity to reconnect, or after repeated failures shows the unavailable
 * pages and starts a server finder thread. The root category lists a directory through
 * SmbLoadFilesTask. Other categories are read from recentStore or rebuilt by ScanFileService,
 * whose results come back through ScanFileReceiver. Mode and mount changes reported by the device
 * reset the retry counter and reload the current path.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.activity.service.ScanFileService;
import com.fendalor.myclouds.http.ServerApi;
import com.fendalor.myclouds.filter.VisibleFileFilter;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.stream.ServerEndpoint;
import com.fendalor.myclouds.util.FileTypes;
import com.fendalor.myclouds.util.FormatUtils;
import com.fendalor.myclouds.util.MimeTypes;

import java.util.ArrayList;

import jcifs.Config;

public class SmbFileView extends FileBaseView {
    VisibleFileFilter fileFilter;
    View loadingFooter;

    private View sdcardUnavailablePage;
    private View pcModePage;
    private View deviceUnavailablePage;
    private boolean pendingSwitchPrompt;

    /**
     * Built with this view; in this class it only schedules the delayed switch prompt.
     */
    Handler uiHandler = new SmbViewHandler(this);
    /**
     * Counts the finder threads started by sendRetryBroadcast. It is only ever incremented, so at
     * most three start while this view instance lives.
     */
    private int broadcastCount = 0;

    /**
     * Counts consecutive checkDeviceState attempts. This class resets it on a successful check, in
     * loadPath, on a mode or mount change, and on a pending refresh.
     */
    int retryCount = 0;

    /**
     * The server's answer goes to SmbMountStatusCallback, and a failure to send the request is
     * only logged.
     */
    final void requestMountStatus() {
        try {
            ServerApi.getMountStatus(activity, new SmbMountStatusCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("SmbFileView", "getMountStatus exception " + e.getMessage());
        }
    }

    private void loadCategory(FileCategory category) {
        String device = deviceKey();
        // A scan task reads the category from the cache when it holds rows. Otherwise the scan
        // service is restarted and a refresh is scheduled with a null path.
        if (recentStore.hasInfoByCategory(device, category)) {
            MainActivity.instance.submit(new SmbScanFilesTask(this, category));
        } else {
            startScanService(category);
            postClearAndRefresh(null);
        }
    }

    void saveFiles(String rootPath, ArrayList savedList) {
        MainActivity.instance.execute(new SmbSaveFilesTask(this, rootPath, savedList));
    }

    /**
     * Returns without a dialog while the device has a TF card that is not mounted.
     * SwitchActivity.requestWorkMode refuses on the same condition.
     */
    void showSwitchDialog(final int mode) {
        if (MainActivity.appState.hasTfCard && !MainActivity.appState.cardMounted) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.switch_to_wifi);
        builder.setTitle(R.string.message);
        builder.setPositiveButton(R.string.yes, new SmbSwitchModeListener(this, mode));
        builder.setNegativeButton(R.string.no, new SmbViewDismissListener(this));
        builder.create().show();
    }

    private void startScanService(FileCategory category) {
        LogUtil.verbose("SmbFileView", ">>>>>> startScanService .......");
        String device = deviceKey();
        if (device != null && !device.equals("")) {
            // The previous scan is stopped before the new one starts. The fresh receiver's Handler
            // is created on the calling thread, so scan results arrive on that thread's Looper,
            // which is the UI thread when called through postCheckDeviceState.
            ScanFileService.stop(activity);

            Handler handler = new Handler();
            ScanFileReceiver receiver = new ScanFileReceiver(this, handler);

            ScanFileService.start(activity, device, category.toString(), receiver);
        }
    }

    void switchWorkMode(final int mode) {

        // The server is asked only when the requested mode differs from the stored one.
        // SmbSetCardworkCallback is given the requested mode, and exceptions from the request are
        // printed and swallowed.
        if (MainActivity.appState.mode != mode) {
            try {
                ServerApi.setWorkMode(activity, mode, new SmbSetCardworkCallback(this, mode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setDeviceUnavailable(boolean visible) {

        // The page view is looked up once and cached, and the two setters below follow the same
        // pattern.
        if (deviceUnavailablePage == null) {
            deviceUnavailablePage = findViewById(R.id.device_unavailable_page);
        }

        deviceUnavailablePage.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    private void setSdcardUnavailable(boolean visible) {

        if (sdcardUnavailablePage == null) {
            sdcardUnavailablePage = findViewById(R.id.sdcard_unavailable_page);
        }

        sdcardUnavailablePage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPcModeVisible(boolean visible) {

        if (pcModePage == null) {
            pcModePage = findViewById(R.id.pc_mode_page);
        }

        pcModePage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void checkDeviceState(final String path) {
        LogUtil.verbose("SmbFileView", " >>>>>>>>>>> checkDeviceState >>>>>> ");

        // Starting from 0, the first and second calls go on to the checks below. The third call
        // without a reset gives up: it shows the unavailable state, disables the top bar and menu,
        // clears the listing for path, and asks sendRetryBroadcast to look for the server.
        retryCount++;
        if (retryCount > 2) {
            updateVisibility();
            postTopBarEnabled(false);
            setMenuEnabled(false);
            postClearAndRefresh(path);

            sendRetryBroadcast();

            return;
        }

        // The device must be active and its serial number must pass FirmwareUtils.isSnMatch. A
        // pass resets the counter, so later failures get two fresh attempts.
        if (MainActivity.appState.active && FirmwareUtils.isSnMatch(activity, MainActivity.appState.serialNumber)) {

            retryCount = 0;
            updateVisibility();

            // When appState is not completed, the listing is cleared and the top bar stays
            // disabled, but the menu below is still enabled.
            if (MainActivity.appState.isCompleted()) {

                loadCurrentFiles(path);

                postTopBarEnabled(true);
            } else {

                postClearAndRefresh(path);

                postTopBarEnabled(false);
            }

            setMenuEnabled(true);

        } else {

            // Otherwise the device is queried again, and SmbPathCallback then shows the path.
            MainActivity.instance.connectTo(new SmbPathCallback(this, path));

        }

    }

    /**
     * checkDeviceState for the worker threads: the check touches the views and builds HTTP
     * handlers, so it runs on the UI thread.
     */
    void postCheckDeviceState(final String path) {
        handler.post(new Runnable() {
            public void run() {
                // Dropped once the screen has closed, as its executor has by then.
                if (isAdded()) {
                    checkDeviceState(path);
                }
            }
        });
    }

    void showLoadingFooter(boolean enable) {
        // Posting lets callers on other threads, such as ScanFileReceiver's, toggle the footer,
        // while SmbLoadingFooterTask does the view work.
        handler.post(new SmbLoadingFooterTask(this, enable));
    }

    private void loadCurrentFiles(final String path) {
        // The root category lists path directly and runs no scan, so the footer is hidden here.
        // Any other category ignores path and loads by category.
        if (isRootCategory()) {
            submitLoadFiles(path);

            showLoadingFooter(false);

        } else {
            FileCategory category = getCategory();
            loadCategory(category);
        }
    }

    private void submitLoadFiles(String path) {
        MainActivity.instance.submit(new SmbLoadFilesTask(this, path));
    }

    /**
     * Drops the cached listing first, so the reload reads the share again.
     */
    private void prepareFiles(String path) {
        if (isRootCategory()) {
            String device = deviceKey();

            // At the root only rows under path are dropped. In a category view every row of that
            // category for this device is dropped.
            recentStore.deleteByParentPath(device, path);
        } else {
            String device = deviceKey();
            FileCategory category = getCategory();
            recentStore.deleteByCategory(device, category);
        }

    }

    private void configureSmbProperties() {
        // These are process-wide jcifs settings. onCreateView sets them before the view is built,
        // so later SMB calls read them.
        Config.setProperty("jcifs.smb.lmCompatibility", "2");
        Config.setProperty("jcifs.smb.client.useExtendedSecurity", "false");
        Config.setProperty("jcifs.util.loglevel", "0");
        Config.setProperty("jcifs.resolveOrder", "DNS,WINS");
        Config.setProperty("jcifs.smb.client.dfs.disabled", "true");
        Config.setProperty("jcifs.smb.client.listCount", "100");
    }

    private void checkRefreshPending() {
        // The modified flag is consumed here, so only the first resume after it was set triggers a
        // reload.
        if (MainActivity.appState.modified) {
            retryCount = 0;
            MainActivity.appState.modified = false;

            reloadCurrentPath();
        }
    }

    private void updateVisibility() {


        if (MainActivity.appState.active) {
            refreshCategoryTitle();

            setDeviceUnavailable(false);

            if (MainActivity.appState.hasTfCard) {
                // The SD-card page appears only when a TF card is present, unmounted and the
                // device is in Wi-Fi mode. An unmounted card also hides the empty view whatever
                // the mode.
                setSdcardUnavailable(MainActivity.appState.isWifiMode() && !MainActivity.appState.cardMounted);

                if (!MainActivity.appState.cardMounted) {
                    setEmptyVisible(false);
                }

            } else {
                setSdcardUnavailable(false);
            }

            if (MainActivity.appState.isPcMode()) {
                // In PC mode the PC-mode page takes the place of the empty view.
                setPcModeVisible(true);
                setEmptyVisible(false);
            } else {
                setPcModeVisible(false);
            }

        } else {
            refreshCategoryTitle();

            // With the device inactive, only the device-unavailable page shows, and pull to
            // refresh is enabled so the user can pull again.
            postPullToRefreshEnabled(true);

            setDeviceUnavailable(true);
            setSdcardUnavailable(false);
            setPcModeVisible(false);
            setEmptyVisible(false);
        }
    }

    private void sendRetryBroadcast() {
        LogUtil.debug("SmbFileView", ">>>>>>>>>>> sendBroadcast >>>>>>>>>>>>> ");

        // Counts 0, 1 and 2 pass, so at most three SmbFindServerTask runs start, each on its own
        // new thread.
        if (broadcastCount <= 2) {
            broadcastCount++;
            new Thread(new SmbFindServerTask(this)).start();
        }
    }

    @Override
    public void onCardChanged(int newMode) {
        // The new mode is stored and the path reloaded only on a real change. A repeated report of
        // the same mode leaves retryCount alone.
        boolean modeChanged = MainActivity.appState.mode != newMode;
        if (modeChanged) {
            retryCount = 0;
            MainActivity.appState.mode = newMode;

            reloadCurrentPath();
        }

        // pendingSwitchPrompt is armed in onCreateView. Only the first mode callback after view
        // creation can schedule the switch prompt 2 seconds later, and the flag is cleared either
        // way.
        if (pendingSwitchPrompt) {
            if (MainActivity.appState.hasTfCard && MainActivity.appState.isPcMode()) {
                uiHandler.postDelayed(new SmbSwitchDialogTask(this), 2000);
            }
        }

        pendingSwitchPrompt = false;
    }

    @Override
    public void setCardMode(boolean isMounted) {
        // As in onCardChanged, only a changed mount state is stored, resets retries and reloads.
        boolean mountChanged = MainActivity.appState.cardMounted != isMounted;

        if (mountChanged) {
            retryCount = 0;

            MainActivity.appState.cardMounted = isMounted;

            reloadCurrentPath();
        }
    }

    @Override
    public void ensureSmbSession() {
        // The connection is reconfigured only when GlobalConsts.ip differs from the current host.
        // SmbUtils.host must be non-null.
        if (!SmbUtils.host.equals(GlobalConsts.ip)) {
            SmbUtils.configure(GlobalConsts.ip, GlobalConsts.suffix, "admin", "admin");
        }
    }

    @Override
    public void refresh() {
        refreshBottomMenu();
    }

    @Override
    public void loadPath(String path) {
        retryCount = 0;
        
        // The cache is cleared before the device check, so a successful load reads the share
        // again. The view stays disabled while the check runs.
        prepareFiles(path);

        setEnabled(false);

        checkDeviceState(path);
    }

    @Override
    public void showPath(String path) {
        // A null path is ignored. Otherwise the listing is reloaded for path before the check, and
        // unlike loadPath the retry counter is not reset.
        if (path != null) {
            LogUtil.info("SmbFileView", " >>> loading file path : " + path);

            postReload(path);

            checkDeviceState(path);
        }
    }

    @Override
    public ArrayList listImages(String selectedFile) {
        // Example: selecting b.jpg with files a.jpg, b.jpg and c.txt gives [b.jpg, a.jpg]. The
        // selection always comes first, followed by other image paths in listing order, with no
        // second copy of the selection.
        ArrayList imgPathList = new ArrayList();
        imgPathList.add(selectedFile);
        ArrayList files = getFiles();

        for (Object fileInfo : files) {
            FileInfo tmpFileInfo = (FileInfo) fileInfo;
            String mimeType = MimeTypes.getMimeType(tmpFileInfo.path);

            if (mimeType != null && mimeType.startsWith("image")
                    && !selectedFile.equals(tmpFileInfo.path)) {
                imgPathList.add(tmpFileInfo.path);
            }
        }

        return imgPathList;
    }

    @Override
    public ArrayList listAudio(String selectFile) {
        ArrayList list = new ArrayList();

        StringBuffer streamUrl = new StringBuffer();
        streamUrl.append("http://");
        streamUrl.append(ServerEndpoint.hostAddress);
        streamUrl.append(":");
        streamUrl.append(ServerEndpoint.port);
        streamUrl.append("/url=");

        String realPath = SmbUtils.stripBasePath(selectFile);
        // The selection is added first without a type check. Other files follow only when their
        // MIME type is non-null and either starts with "audio" or FileTypes.isAudio accepts the
        // path; the selection is skipped.
        list.add(streamUrl + FormatUtils.urlEncode(realPath));

        ArrayList files = getFiles();

        for (Object fileInfo : files) {
            FileInfo tmpFileInfo = (FileInfo) fileInfo;

            String mimeType = MimeTypes.getMimeType(tmpFileInfo.path);
            if (mimeType != null
                    && (mimeType.startsWith("audio") || FileTypes.isAudio(tmpFileInfo.path))
                    && !selectFile.equals(tmpFileInfo.path)) {
                String path = SmbUtils.stripBasePath(tmpFileInfo.path);
                list.add(streamUrl + FormatUtils.urlEncode(path));
            }
        }

        return list;
    }

    @Override
    public FileInfo getFileInfo(String path) {
        ArrayList files = getFiles();

        FileInfo subtitleFile = null;

        // Returns the first listed file whose path starts with path and whose name
        // FileTypes.isSubtitle accepts, or null. For example, path /v/film matches /v/film.srt if
        // isSubtitle accepts that name.
        for (Object fileInfo : files) {
            FileInfo tmpFileInfo = (FileInfo) fileInfo;
            if (tmpFileInfo.path.startsWith(path) && FileTypes.isSubtitle(tmpFileInfo.name)) {
                subtitleFile = tmpFileInfo;
                break;
            }
        }

        return subtitleFile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remote mode, the jcifs settings and the prompt flag are all set before
        // super.onCreateView builds the view.
        setRemoteMode(true);

        configureSmbProperties();

        pendingSwitchPrompt = true;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.info("SmbFileView", "=======onDestroyView=======");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The session is checked first, so any reload from checkRefreshPending uses the current
        // host.
        ensureSmbSession();

        checkRefreshPending();
    }

    @Override
    public void initItems() {
        LogUtil.verbose("SmbFileView", "initData >>>>>>>>>> ");

        // Unlike ensureSmbSession, this configures SmbUtils unconditionally. The base path it
        // yields becomes both paths before the first reload.
        SmbUtils.configure(GlobalConsts.ip, GlobalConsts.suffix, "admin", "admin");

        fileFilter = new VisibleFileFilter();

        String basePath = SmbUtils.getBasePath();
        setPaths(basePath, basePath);

        reloadCurrentPath();

    }

    @Override
    public String deviceKey() {
        // This is the device serial number. A null or empty value makes startScanService do nothing.
        return MainActivity.appState.serialNumber;
    }

    @Override
    public String defaultTitle() {
        // The title comes from MainActivity's device name.
        return MainActivity.instance.getDeviceName();
    }
}
