/*
 * Shows the image list one page at a time in a ViewPager. onCreate reads the list the same way the
 * grid does, builds Universal Image Loader display options, and wires the pager to
 * ImagePagerAdapter and PageChangeListener. It then posts the converted NamePair list through
 * ImagePagerHandler as an ImagePagerUpdateTask. The views, options and paths sit in
 * package-visible fields, where the helper classes in this package can reach them.
 */
package com.fendalor.myclouds.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.model.NamePair;
import com.fendalor.myclouds.util.FormatUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Pages through the same image list format as ImageGridActivity, with a gallery button and
 * left/right arrows sharing one click listener.
 */
public class ImagePagerActivity extends BaseActivity {

    ArrayList imagePaths;
    ImagePagerAdapter pagerAdapter;
    ViewPager viewPager;
    DisplayImageOptions displayOptions;
    boolean smbMode;
    private Handler updateHandler = new ImagePagerHandler(this);
    ImageView galleryButton;
    ImageView leftArrow;
    ImageView rightArrow;
    private android.view.View.OnClickListener clickListener = new ImagePagerClickListener(this);

    private void postImageList(ArrayList items) {
        updateHandler.post(new ImagePagerUpdateTask(this, items));
    }

    protected void prepareImageItems(List list, boolean isSmb) {
        // Same conversion as ImageGridActivity: SMB paths get credentials added, and other paths
        // are URL-decoded with '+' protected as %2B. The result is posted rather than applied
        // directly.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_pager);
        stopImageLoading();

        smbMode = getIntent().getBooleanExtra("isSmb", false);
        imagePaths = getIntent().getStringArrayListExtra("zsun_image_list");
        // Falls back to the intent's data URI only when the extra list is absent or empty. File
        // URIs are rebuilt from their encoded path so that escapes remain for the decoder.
        if (imagePaths == null || imagePaths.isEmpty()) {
            if (getIntent().getData() != null) {
                imagePaths = new ArrayList();
                Uri uri = getIntent().getData();
                String uriTarget = uri.toString();
                if ("file".equals(uri.getScheme())) {
                    uriTarget = "file://" + uri.getEncodedPath();
                }
                imagePaths.add(uriTarget);
            }
        }
        // Missing or failed images show ic_empty, each view is cleared before a new load, and
        // results are cached in memory and on disk.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_empty).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true);
        ImageScaleType scaleType = ImageScaleType.IN_SAMPLE_INT;
        // IN_SAMPLE_INT downsamples by a whole-number factor. RGB_565 uses 2 bytes per pixel
        // instead of the 4 of ARGB_8888, so a 2000x1500 bitmap at full size takes 6,000,000 bytes
        // rather than 12,000,000. EXIF orientation is honoured, and each image fades in over 300
        // ms.
        this.displayOptions = optionsBuilder.imageScaleType(scaleType).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
        this.viewPager = (ViewPager) findViewById(R.id.image_pager);
        this.pagerAdapter = new ImagePagerAdapter(this);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The page listener and the shared click listener both receive this activity rather than
        // individual views.
        this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
        this.galleryButton = (ImageView) findViewById(R.id.imagepage_showpb);
        this.leftArrow = (ImageView) findViewById(R.id.imagepage_left);
        this.rightArrow = (ImageView) findViewById(R.id.imagepage_right);
        this.galleryButton.setOnClickListener(this.clickListener);
        this.leftArrow.setOnClickListener(this.clickListener);
        this.rightArrow.setOnClickListener(this.clickListener);

        // Gallery button and both arrows start hidden.
        this.galleryButton.setVisibility(View.INVISIBLE);
        this.rightArrow.setVisibility(View.INVISIBLE);
        this.leftArrow.setVisibility(View.INVISIBLE);
        // The list is converted and posted last, after the pager and controls exist.
        prepareImageItems(imagePaths, smbMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopImageLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the current page index under "STATE_POSITION".
        outState.putInt("STATE_POSITION", this.viewPager.getCurrentItem());
    }
}
