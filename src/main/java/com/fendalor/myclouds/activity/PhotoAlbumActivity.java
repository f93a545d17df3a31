/*
 * Lists past camera-photo backup runs from a local database, backs the phone's Camera photos up to
 * an SMB share and restores them back. onCreate binds the pull-to-refresh list to an adapter over
 * albumItems and starts loading saved runs on MainActivity's executor. startBackup and
 * startRestore reset the shared counters and start a worker thread. uploadFile and downloadFile
 * move one file each and report through progressListener. Screen updates from other threads are
 * posted to handler as small runnables, so views are touched on the main thread. total, done,
 * transferred, stopped and startTime are shared between the UI thread and the transfer thread.
 */
package com.fendalor.myclouds.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wltx.mycloudclient.R;
import com.fendalor.adapter.CommonAdapter;
import com.fendalor.myclouds.dao.BackupInfoDao;
import com.fendalor.myclouds.dao.BackupPhoneInfoDao;
import com.fendalor.myclouds.log.LogUtil;
import com.fendalor.myclouds.model.BackupPhoneInfo;
import com.fendalor.myclouds.model.BackupInfo;
import com.fendalor.myclouds.ui.CircleProgressBar;
import com.fendalor.myclouds.util.AppUtils;
import com.fendalor.myclouds.util.BackupListener;
import com.fendalor.myclouds.util.FileTransfer;
import com.fendalor.myclouds.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import jcifs.smb.SmbFile;

public class PhotoAlbumActivity extends BaseActivity {
   View progressView;

   PullToRefreshListView listView;

   /**
    * Backing list of the adapter built in onCreate; the list view shows whatever this list holds
    * when the adapter is refreshed.
    */
   ArrayList albumItems = new ArrayList();

   CommonAdapter adapter;

   BackupInfoDao taskDb;

   BackupPhoneInfoDao logDb;

   /**
    * Filled by onBackup from the MediaStore query; total is set to its size at the same time.
    */
   ArrayList photoPaths;

   /**
    * Reset to false at the start of every backup or restore.
    */
   boolean stopped;

   /**
    * Denominator of the "(done/total)" progress text. startRestore sets it from the item count,
    * but startBackup does not set it, so a backup relies on onBackup having set it from the photo
    * count first.
    */
   private int total;

   /**
    * Counts files attempted, including ones that turn out to be missing, so the progress text
    * still reaches total.
    */
   private int done;

   int transferred;

   /**
    * Set only in startBackup; saveLog reads it, so saveLog needs a backup to have started first.
    */
   Date startTime;

   AlertDialog dialog;

   CircleProgressBar progressBar;

   TextView percentView;

   TextView statusView;

   private View emptyView;

   private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshListener(this);

   private BackupListener progressListener = new BackupCallback(this);

   /**
    * Shows a busy indicator and runs DeleteTask for the list entry at position on MainActivity's
    * executor, off the UI thread.
    */
   void deleteTask(int position) {
      showProgressResource(R.string.operation_deleting);
      MainActivity.instance.execute(new DeleteTask(this, position));
   }

   /**
    * Records one backup run. The album id goes in the count field and the fixed value 2 goes in
    * type, so readers of these records must use the same fields.
    */
   void saveTask(int count, Date timestamp) {
      BackupInfo entity = new BackupInfo();
      entity.timestamp = timestamp.getTime();
      entity.count = count;
      entity.type = 2;
      taskDb.save(entity);
   }

   void runTask(BackupInfo entity) {
      showProgressResource(R.string.please_wait);
      MainActivity.instance.execute(new LoadFilesTask(this, entity));
   }

   /**
    * Restores one file by name into localDir, which must end with a separator. For example,
    * localDir "/sdcard/DCIM/Camera/" and a remote file named IMG_1.jpg give
    * "/sdcard/DCIM/Camera/IMG_1.jpg". Every exception is printed and swallowed, so a caller
    * looping over files carries on after one failure.
    */
   void downloadFile(String localDir, String remoteFilePath) {
      try {
         SmbFile smbFile = SmbUtils.getSmbFile(remoteFilePath);
         done++;
         if (smbFile.exists()) {
            StringBuffer sb = new StringBuffer();
            // With done 3 and total 10 this builds " (3/10)", shown next to the file name.
            sb.append(" (").append(done).append("/").append(total).append(")");
            updateProgress(smbFile.getName(), sb.toString());
            String localFilePath = localDir + smbFile.getName();
            File localFile = new File(localFilePath);
            // An existing local file is never overwritten. The empty target is created before the
            // copy starts and deleted if the copy fails, so a later restore tries it again.
            if (!localFile.exists()) {
               localFile.createNewFile();
               try {
                  FileTransfer.restoreFromSmb(smbFile, localFile, this.progressListener);
               } catch (Exception e) {
                  localFile.delete();
                  throw e;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Uploads one file into remoteDir, which must end with "/" because the name is appended
    * directly. Like downloadFile, errors are printed and swallowed so the next file still runs.
    */
   final void uploadFile(String remoteDir, String localFilePath) {
      try {
         File file = new File(localFilePath);
         done++;
         if (file.exists()) {
            StringBuffer sb = new StringBuffer();
            sb.append(" (").append(done).append("/").append(total).append(")");
            updateProgress(file.getName(), sb.toString());
            String remoteFilePath = remoteDir + file.getName();
            SmbFile smbFile = SmbUtils.getSmbFile(remoteFilePath);
            // A remote file with the same name is skipped, so repeating a backup only sends new
            // names, even if a same-named local file has changed.
            if (!smbFile.exists()) {
               smbFile.createNewFile();
               // A failed copy leaves no remote file behind, so the next backup uploads it again.
               try {
                  FileTransfer.backupToSmb(file, smbFile, this.progressListener);
               } catch (Exception e) {
                  smbFile.delete();
                  throw e;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   void showAlbumList(ArrayList list) {
      // Posted to handler because the list can arrive from a background task.
      handler.post(new UpdatePhotoListRunnable(this, list));
   }

   void setEmptyViewVisible(boolean visible) {
      emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   void showDeleteConfirm(BackupInfo entity) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.photo_album_delete_confirm_message);
      builder.setPositiveButton(R.string.confirm, new PhotoAlbumDeleteConfirmListener(this, entity));
      builder.setNegativeButton(R.string.cancel, new DismissListener(this));
      builder.create().show();
   }

   /**
    * Uses the folder of the first row in the Camera bucket, in provider order. When the bucket is
    * empty, storage path plus "/DCIM/Camera" is the fallback.
    */
   final String getCameraDir() {
      String photoDir = null;
      String[] projection = new String[] {
               Media._ID,
               Media.DATA,
               Media.BUCKET_ID,
               Media.BUCKET_DISPLAY_NAME
      };
      String selection = Media.BUCKET_DISPLAY_NAME + "=?";
      String[] args = new String[] { "Camera" };
      Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, selection, args, null);
      if (cursor.getCount() > 0) {
         int dataIndex = cursor.getColumnIndex(Media.DATA);
         while (cursor.moveToNext()) {
            String filePath = cursor.getString(dataIndex);
            photoDir = FormatUtils.getParentPath(filePath);
            // Only the first row is needed, so the loop stops at once.
            break;
         }
      }
      cursor.close();
      if (photoDir == null) {
         photoDir = AppUtils.getStoragePath() + "/DCIM/Camera";
      }
      return photoDir;
   }

   /**
    * Returns every file path in the Camera bucket in the provider's default order (no sort order
    * is passed), or an empty list when there are none.
    */
   private ArrayList queryCameraPhotos() {
      ContentResolver resolver = getContentResolver();
      ArrayList photoPaths = new ArrayList();
      String[] projection = new String[] {
               Media._ID,
               Media.DATA,
               Media.BUCKET_ID,
               Media.BUCKET_DISPLAY_NAME
      };
      String selection = Media.BUCKET_DISPLAY_NAME + "=?";
      String[] args = new String[] { "Camera", };
      Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, projection, selection, args, null);
      if (cursor.moveToFirst()) {
         int dataIndex = cursor.getColumnIndex(Media.DATA);
         do {
            String filePath = cursor.getString(dataIndex);
            photoPaths.add(filePath);
         } while (cursor.moveToNext());
      }
      cursor.close();
      return photoPaths;
   }

   void startRestore(final ArrayList items) {
      PhotoAlbumActivity.this.showTransferDialog(getString(R.string.photo_album_restore));
      done = 0;
      transferred = 0;
      stopped = false;
      total = items.size();
      // A plain thread rather than the shared executor, so the transfer does not wait behind other
      // queued work.
      new Thread(new RestoreTask(this, items)).start();
   }

   final void startBackup() {
      PhotoAlbumActivity.this.showTransferDialog(getString(R.string.photo_album_backup));
      done = 0;
      transferred = 0;
      stopped = false;
      // Shared by every log entry written during this run, so saveLog entries can be matched to it
      // by timestamp.
      startTime = new Date();
      new Thread(new BackupTask(this)).start();
   }

   final void loadSavedTasks() {
      MainActivity.instance.execute(new LoadPhotoListTask(this));
   }

   private void showTransferDialog(final String message) {
      handler.post(new ShowProgressDialogRunnable(this, message));
   }

   void confirmRestore(final ArrayList items) {
      // Uses runOnUiThread instead of handler, so when already on the UI thread the dialog is
      // built immediately.
      runOnUiThread(new RestoreConfirmRunnable(this, items));
   }

   private void updateProgress(final String filename, final String message) {
      handler.post(new UpdateProgressTextRunnable(this, filename, message));
   }

   void showCount(int count) {
      handler.post(new SetProgressRunnable(this, count));
   }

   /**
    * Entries with a null name or value are dropped silently.
    */
   final void saveLog(String name, String value) {
      if (name != null && value != null) {
         BackupPhoneInfo entity = new BackupPhoneInfo();
         entity.timestamp = startTime.getTime();
         entity.name = name;
         entity.path = value;
         logDb.save(entity);
      }
   }

   private void showLoadingState() {
      handler.post(new PhotoAlbumLoadingRunnable(this));
   }

   final void sortAndRefreshList() {
      handler.post(new SortAndRefreshRunnable(this));
   }

   final void dismissTransferDialog() {
      handler.post(new DismissDialogRunnable(this));
   }

   /**
    * From KitKat on, ScanFileRunnable runs on the executor. On older versions a directory triggers
    * a MEDIA_MOUNTED broadcast to the media provider's receiver for all of external storage, while
    * a single file gets a scan-file broadcast. A null path does nothing.
    */
   void notifyMediaScanner(String filePath) {
      if (filePath != null) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MainActivity.instance.execute(new ScanFileRunnable(this, filePath));
         } else {
            Intent intent;
            if (new File(filePath).isDirectory()) {
               intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
               intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
               intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
               LogUtil.debug("PhotoAlbumActivity", "directory changed, send broadcast:" + intent.toString());
            } else {
               intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
               intent.setData(Uri.fromFile(new File(filePath)));
               LogUtil.debug("PhotoAlbumActivity", "file changed, send broadcast:" + intent.toString());
            }
            sendBroadcast(intent);
         }
      }
   }

   public void onBack(View view) {
      finish();
   }

   public void onBackup(View view) {
      // The MediaStore query runs synchronously on the UI thread between showing and dismissing
      // this indicator, and the indicator is dismissed whether or not photos were found.
      showProgressResource(R.string.please_wait);
      this.photoPaths = this.queryCameraPhotos();
      this.total = this.photoPaths.size();
      if (this.total == 0) {
         AppUtils.showToast(this, R.string.photo_album_unfind_photo);
      } else {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle(R.string.message);
         builder.setMessage(this.getString(R.string.photo_album_backup_confirm_message, this.total));
         builder.setPositiveButton(R.string.confirm, new ActionConfirmListener(this));
         builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
         builder.create().show();
      }
      this.dismissProgress();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_photo_album);
      taskDb = new BackupInfoDao(this);
      logDb = new BackupPhoneInfoDao(this);
      emptyView = findViewById(R.id.empty_view);
      progressView = findViewById(R.id.progress_view);
      // Stays visible until the loading and list runnables update the screen.
      progressView.setVisibility(View.VISIBLE);
      listView = (PullToRefreshListView) findViewById(R.id.listview);
      listView.setOnRefreshListener(onRefreshListener);
      // The adapter must be attached before loadSavedTasks, which fills albumItems and refreshes
      // it.
      adapter = new PhotoAlbumAdapter(this, this, R.layout.album_item, albumItems);
      listView.setAdapter(adapter);
      showLoadingState();
      loadSavedTasks();
   }

   @Override
   protected void onDestroy() {
      // Both DAOs are closed and cleared here and are only created again in onCreate.
      super.onDestroy();
      if (taskDb != null) {
         taskDb.close();
         taskDb = null;
      }
      if (logDb != null) {
         logDb.close();
         logDb = null;
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      // The wake lock is taken while the screen is visible, and on pause its release is deferred
      // rather than immediate.
      MainActivity.instance.releaseWakeLockLater();
   }

   @Override
   protected void onResume() {
      super.onResume();
      MainActivity.instance.acquireWakeLock();
   }

}
