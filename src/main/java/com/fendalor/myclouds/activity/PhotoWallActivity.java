/*
 * Builds the static imagePaths array for the photo wall from the string-list extra. If that extra
 * is missing or empty, the intent's data URI is used instead, and with neither the array is empty.
 */
package com.fendalor.myclouds.activity;

import android.net.Uri;
import android.os.Bundle;

import com.wltx.mycloudclient.R;

import java.util.ArrayList;

public class PhotoWallActivity extends BaseActivity {
   public static String[] imagePaths;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_photo_wall);
      ArrayList albumPaths = getIntent().getStringArrayListExtra("zsun_image_list");
      if ((albumPaths == null || albumPaths.isEmpty()) && getIntent().getData() != null) {
         albumPaths = new ArrayList();
         Uri uri = getIntent().getData();
         String path = uri.toString();
         // File URIs are rebuilt from the encoded path; any other scheme keeps the whole URI
         // string.
         if ("file".equals(uri.getScheme())) {
            path = "file://" + uri.getEncodedPath();
         }
         albumPaths.add(path);
      }
      int size = albumPaths == null ? 0 : albumPaths.size();
      imagePaths = new String[size];
      for (int i = 0; i < size; i++) {
         imagePaths[i] = (String) albumPaths.get(i);
      }
   }

}
