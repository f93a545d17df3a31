/*
 * Invisible activity that receives images shared from other apps, hands each image's file path to
 * ShareService, and always finishes. Shares are ignored unless MainActivity exists and reports the
 * device ready. A multiple-image share ends in one service start per image, as a single share
 * does.
 */
package com.fendalor.myclouds.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.view.Window;
import android.view.WindowManager;

import com.fendalor.myclouds.activity.service.ShareService;

import java.util.ArrayList;

public class ShareActivity extends BaseActivity {

   /**
    * Reads the DATA column for the uri. If the query fails, the column is missing or the cursor is
    * empty, the uri's own string is returned, and that is what gets sent as fileUrl.
    */
   private String getFilePath(Uri uri) {
      String path = uri.toString();
      String[] proj = { Images.Media.DATA };
      ContentResolver cr = getContentResolver();
      Cursor c = null;
      try {
         c = cr.query(uri, proj, null, null, null);
         int index = c.getColumnIndexOrThrow(Images.Media.DATA);
         c.moveToFirst();
         path = c.getString(index);
      } catch (Exception ex) {
         // keep the path found so far, the uri string by default
      } finally {
         if (c != null) {
            c.close();
         }
      }
      return path;
   }

   private void handleIntent() {
      Intent intent = getIntent();
      String action = intent.getAction();
      String type = intent.getType();
      try {
         if (MainActivity.instance == null || !MainActivity.instance.isDeviceReady()) {
            return;
         }
         if ((Intent.ACTION_SEND.equals(action)) && (type != null)) {
            if (type.startsWith("image/")) {
               handleSingleImage(intent);
            }
         } else if ((Intent.ACTION_SEND_MULTIPLE.equals(action)) && (type != null)) {
            if (type.startsWith("image/")) {
               handleMultipleImages(intent);
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         // Runs on the early return and on exceptions too, so the invisible window never stays
         // open.
         finish();
      }
   }

   void handleSingleImage(Intent intent) {
      Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
      if (uri != null) {
         Context context = getApplicationContext();
         Intent uploadIntent = new Intent(getApplicationContext(), ShareService.class);
         uploadIntent.putExtra("fileUrl", getFilePath(uri));
         context.startService(uploadIntent);
      }
   }

   void handleMultipleImages(Intent intent) {
      ArrayList list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
      if (list != null) {
         // One upload per image, each sent as a single share is.
         for (Object uri : list) {
            // Each Uri is wrapped in a fresh intent so handleSingleImage can read it from
            // EXTRA_STREAM.
            handleSingleImage(new Intent().putExtra(Intent.EXTRA_STREAM, (Uri) uri));
         }
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = this.getWindow();
      WindowManager.LayoutParams wl = window.getAttributes();
      // This replaces the window's existing flags instead of adding to them. Alpha 0 makes the
      // window fully transparent while the share is handled.
      wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
      wl.alpha = 0.0f;
      window.setAttributes(wl);

      handleIntent();
   }
}
