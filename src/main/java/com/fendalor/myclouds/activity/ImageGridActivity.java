/*
 * Shows a grid of images taken from the "zsun_image_list" string extra, or from the intent's
 * single data URI when that extra is absent or empty. Each entry becomes a NamePair of display
 * name and load path. SMB entries pass through SmbUtils.withCredentials and the rest through URL
 * decoding. The finished list is posted through ImageGridHandler as an ImageGridUpdateTask.
 * Opening an image hands the reordered list to ImagePagerActivity and closes the grid.
 */
package com.fendalor.myclouds.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.model.NamePair;
import com.fendalor.myclouds.util.FormatUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends AbsListViewBaseActivity {

    ArrayList imageList;
    ImageGridAdapter gridAdapter;
    private ArrayList reorderedList;
    private boolean smbSource;
    private Handler updateHandler = new ImageGridHandler(this);

    private ArrayList moveToFront(ArrayList list, int position) {
        // Moves the entry at position to index 0 in place, shifting the entries before it: [a, b,
        // c] with position 2 becomes [c, a, b]. The same list object is stored in reorderedList
        // and returned. A position out of range throws.
        String uriString = (String) list.get(position);
        list.remove(position);
        list.add(0, uriString);
        this.reorderedList = list;
        return this.reorderedList;
    }

    private void postImageList(ArrayList items) {
        updateHandler.post(new ImageGridUpdateTask(this, items));
    }

    public void openImagePager(int position) {
        Intent intent = new Intent();
        intent.setClass(this, ImagePagerActivity.class);
        intent.putExtra("isSmb", smbSource);
        intent.putExtra("posistion", position);
        // The data URI is read before the reorder, so it is the entry that was first before the
        // tap. "posistion" keeps the tapped index, although the extra list now starts with that
        // image.
        intent.setDataAndType(Uri.parse((String) imageList.get(0)), "image/*");
        imageList = moveToFront(imageList, position);
        intent.putStringArrayListExtra("zsun_image_list", imageList);
        stopImageLoading();
        startActivity(intent);
        finish();
    }

    protected void prepareImageItems(List list, boolean isSmb) {
        // Entries must be Strings; the unchecked assignment only changes the static type.
        List<String> imagePaths = list;
        ArrayList itemList = new ArrayList();
        if (isSmb) {
            for (String path : imagePaths) {
                itemList.add(new NamePair(FormatUtils.getFileName(path), SmbUtils.withCredentials(path)));
            }
        } else {
            for (String rawPath : imagePaths) {
                String path;
                try {
                    // URLDecoder turns '+' into a space, so literal pluses are escaped first:
                    // "a+b%20c.jpg" becomes "a+b c.jpg". Every Java platform must support UTF-8,
                    // so the raw-path fallback is not expected to run.
                    path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    path = rawPath;
                }
                itemList.add(new NamePair(FormatUtils.getFileName(path), path));
            }
        }
        postImageList(itemList);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Only delegates to the superclass. The later lifecycle overrides, except onDestroy,
        // likewise just call the superclass.
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gridshow);

        smbSource = getIntent().getBooleanExtra("isSmb", false);
        imageList = getIntent().getStringArrayListExtra("zsun_image_list");
        if (imageList == null || imageList.isEmpty()) {
            if (getIntent().getData() != null) {
                imageList = new ArrayList();
                Uri uri = getIntent().getData();
                String uriTarget = uri.toString();
                // For file URIs only the encoded path is kept. Percent escapes survive to
                // prepareImageItems, and any query or fragment is dropped.
                if ("file".equals(uri.getScheme())) {
                    uriTarget = "file://" + uri.getEncodedPath();
                }
                imageList.add(uriTarget);
            }
        }
        listView = (AbsListView) findViewById(R.id.activtiy_photo_grid);
        gridAdapter = new ImageGridAdapter(getApplicationContext());
        listView.setAdapter(gridAdapter);
        listView.setOnItemClickListener(new ImageGridItemClickListener(this));
        prepareImageItems(imageList, smbSource);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopImageLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
