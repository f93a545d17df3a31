/*
 * Lists the downloads and lets the user pause or resume each one. onResume posts refreshTask
 * through the handler, and onPause and onDestroy remove it, so it is queued only while the screen
 * is active. loadDownloadList asks the server for the device status through
 * ServerApi.getDeviceStatus. Updates for a single item arrive through onDownloadUpdated and are
 * applied on the UI thread. Pause and resume share sendDownloadOperation and differ only in the
 * operation code.
 */
package com.fendalor.myclouds.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wltx.mycloudclient.R;
import com.fendalor.adapter.CommonAdapter;
import com.fendalor.myclouds.http.ServerApi;
import com.fendalor.myclouds.model.DownloadItem;
import com.fendalor.myclouds.log.LogUtil;

import java.util.ArrayList;

public class DownloadListActivity extends BaseActivity {

	private ListView downloadListView;

	/**
	 * Data list handed to DownloadListAdapter in onCreate.
	 */
	ArrayList downloadList = new ArrayList();

	CommonAdapter adapter;

	/**
	 * The same instance is posted and removed, which removeCallbacks needs in order to find it in
	 * the queue.
	 */
	Runnable refreshTask = new RefreshDownloadListRunnable(this);

	View progressView;

	void onDownloadUpdated(DownloadItem downloadItem) {
		runOnUiThread(new UpdateDownloadItemRunnable(this, downloadItem));
	}

	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_list);
		progressView = findViewById(R.id.progress_view);
		downloadListView = (ListView) findViewById(R.id.download_list);
		adapter = new DownloadListAdapter(this, this,
				R.layout.download_list_item, downloadList);
		downloadListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also clears any post still queued, for example one posted after onPause.
		handler.removeCallbacks(refreshTask);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(refreshTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(refreshTask);
	}

	private void sendDownloadOperation(String filePath, int operation) {
		// Failures are only printed; the response handler also receives the operation code.
		try {
			ServerApi.sendFileRequest(this, filePath,
					operation, new DownloadOperationResponseHandler(this,
							operation));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void pauseDownload(String filePath) {
		// Uses the same request as resumeDownload, with operation code 1 instead of 3.
		sendDownloadOperation(filePath, 1);
	}

	final void loadDownloadList() {
		LogUtil.debug("DownloadListActivity", "getDownloadList >>>>>>>>>>>>>>>>>");
		try {
			// An exception while sending the request is logged and the list stays as it was.
			ServerApi.getDeviceStatus(this, new DownloadListResponseHandler(
					this));
		} catch (Exception e1) {
			e1.printStackTrace();
			LogUtil.error("DownloadListActivity", "getDownloadList exception "
					+ e1.getMessage());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	final void resumeDownload(String filePath) {
		sendDownloadOperation(filePath, 3);
	}

}
