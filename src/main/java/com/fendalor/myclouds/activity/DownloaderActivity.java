/*
 * Confirms and starts a download of the URL the activity was opened with. onCreate keeps the
 * screen on, hides its own window, takes a file name from the URL and shows a non-cancelable
 * dialog. The dialog's three buttons hand off to listener classes that receive this activity and
 * the name field. startDownload sends the URL and name through ServerApi, and startSystemDownload
 * queues them in the platform DownloadManager. The delayed helpers post runnables that act on this
 * activity a second later.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.http.ServerApi;
import com.fendalor.myclouds.util.AppUtils;

import java.util.List;

public class DownloaderActivity extends BaseActivity {

    String fileName = "";
    
    private String downloadUrl;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();   
        WindowManager.LayoutParams lp = window.getAttributes();   
        // Plain assignment replaces any flags already set with keep-screen-on alone. Alpha 0 hides
        // only this activity's window, because the dialog gets a window of its own.
        lp.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;   
        lp.alpha = 0.0f;   
        window.setAttributes(lp);   

    	// The launching intent must carry a data URI; its full string is the download address.
    	Uri uri = getIntent().getData();
    	downloadUrl = uri.toString();
		fileName = DownloaderActivity.getFileNameFromPath(downloadUrl);

        showDownloadDialog();
    }
    
    private static boolean isDownloadManagerAvailable(Context context) {
	    try {
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
	            return false;
	        }
	        Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
	        // The manager counts as available only from Gingerbread on and only if the system
	        // downloads UI activity resolves. Any exception during the lookup counts as
	        // unavailable.
	        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	        return list.size() > 0;
	    } catch (Exception e) {
	        return false;
	    }
	}
    
    private static String getFileNameFromPath(String url) {
        int slashIndex = url.lastIndexOf('/');
        if (slashIndex != -1) {
        	return url.substring(slashIndex + 1);
        }
        return url;
	}
	
    private void showDownloadDialog() {
        LayoutInflater factory = this.getLayoutInflater();
        
        final View textEntryView = factory.inflate(R.layout.textinput_dialog, null);
        final EditText textEntry = (EditText)textEntryView.findViewById(R.id.text);
        textEntry.setText(fileName);
        
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("下载文件")
                .setView(textEntryView)
                .setCancelable(false)
                .setNeutralButton("下载本地", new DownloadPathDialogListener(this, textEntry))
                .setNegativeButton("取消下载", new DownloaderCancelListener(this))
                .setPositiveButton("下载到苹果盘", new DownloadUrlDialogListener(this, textEntry))
                .create().show();
    }

    final void startDownload() {
        showProgress("正在添加下载文件....");
        try {
			// The result comes back through AddDownloadResponseHandler; exceptions thrown while
			// sending are only printed.
			ServerApi.sendFileUrl(this, downloadUrl, fileName, new AddDownloadResponseHandler(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    final void startSystemDownload() {
        if (DownloaderActivity.isDownloadManagerAvailable(this)) {
        	DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        	request.setTitle(getString(R.string.download_file));
        	request.setDescription(fileName);
        	// The completion notification and media scanning are set only on Honeycomb and later.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        		request.allowScanningByMediaScanner();
        		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        	}
        	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);     
        	DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        	manager.enqueue(request);
        } else {
        	AppUtils.showToast(this.getApplicationContext(), R.string.download_file_unable);
        }
        // Runs on both branches, so FinishActivityRunnable is scheduled whether or not a download
        // was queued.
        finishAfterDelay();
    }

    final void openDownloadListAfterDelay() {
        // new Handler() binds to the calling thread's Looper, so both delayed helpers must be
        // called from a thread that has one, such as the main thread.
        new Handler().postDelayed(new OpenDownloadListRunnable(this), 1000);
    }

    final void finishAfterDelay() {
        new Handler().postDelayed(new FinishActivityRunnable(this), 1000);
    }
}
