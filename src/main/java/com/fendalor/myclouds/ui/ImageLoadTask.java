/*
 * Loads one image thumbnail over SMB in the background and places it in a MyScrollView grid of
 * three columns. doInBackground first looks in the shared bitmapCache; otherwise it reads a stored
 * thumbnail, or builds and stores one, and caches the result by URL. onPostExecute scales the
 * bitmap to the column width. It then either sets the bitmap on the ImageView given at
 * construction or adds a new view to the lowest column, raising that column's running height. In
 * every case the task then removes itself from MyScrollView.loadingTasks.
 */
package com.fendalor.myclouds.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.util.ThumbnailHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

class ImageLoadTask extends AsyncTask<String, ImageView, Bitmap> { 
    final MyScrollView scrollView;
    /**
     * Set on the background thread from the first parameter, and read later on the main thread
     * when a new view is tagged.
     */
    private String url;
    /**
     * Null when the task is built with the one-argument constructor; placeImage then creates and
     * adds a new view.
     */
    private ImageView imageView;

    public ImageLoadTask(MyScrollView scrollView, ImageView imageView) {
        this.scrollView = scrollView;
        this.imageView = imageView;
    }
    public ImageLoadTask(MyScrollView scrollView) {
        this.scrollView = scrollView;
    }

    private Context getContext() {
        return scrollView.getContext();
    }

    /**
     * Returns null on a malformed URL or a failed load. Only non-null bitmaps enter the cache, so
     * a failed image is tried again on the next request.
     */
    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            SmbUtils.getSmbFile(url);
            bitmap = loadOrCacheBitmap(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (bitmap != null) MyScrollView.bitmapCache.put(url, bitmap);
        return bitmap;
    }

    /**
     * firstColumnHeight, secondColumnHeight and thirdColumnHeight are the running heights of the
     * three columns. The lowest column wins, and ties go to the earlier one. For example,
     * heights 300, 200 and 250 pick the second column, with top tag 200 and bottom tag 200 plus
     * drawingHeight.
     */
    private LinearLayout pickColumn(ImageView imageView, int drawingHeight) {
        LinearLayout column;
        if (scrollView.firstColumnHeight <= scrollView.secondColumnHeight) {
            if (scrollView.firstColumnHeight <= scrollView.thirdColumnHeight) {
                imageView.setTag(R.string.border_top, scrollView.firstColumnHeight);
                scrollView.firstColumnHeight += drawingHeight;
                imageView.setTag(R.string.border_bottom, scrollView.firstColumnHeight);
                column = scrollView.firstColumn;
            } else {
                imageView.setTag(R.string.border_top, scrollView.thirdColumnHeight);
                scrollView.thirdColumnHeight += drawingHeight;
                imageView.setTag(R.string.border_bottom, scrollView.thirdColumnHeight);
                column = scrollView.thirdColumn;
            }
        } else {
            if (scrollView.secondColumnHeight <= scrollView.thirdColumnHeight) {
                imageView.setTag(R.string.border_top, scrollView.secondColumnHeight);
                scrollView.secondColumnHeight += drawingHeight;
                imageView.setTag(R.string.border_bottom, scrollView.secondColumnHeight);
                column = scrollView.secondColumn;
            } else {
                imageView.setTag(R.string.border_top, scrollView.thirdColumnHeight);
                scrollView.thirdColumnHeight += drawingHeight;
                imageView.setTag(R.string.border_bottom, scrollView.thirdColumnHeight);
                column = scrollView.thirdColumn;
            }
        }
        return column;
    }

    /**
     * width and drawingHeight size only a newly made view; an existing imageView just gets the new
     * bitmap.
     */
    private void addImageView(Bitmap bitmap, int width, int drawingHeight) {  
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, drawingHeight);
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            ImageView view = new ImageView(getContext());
            view.setLayoutParams(params);
            view.setImageBitmap(bitmap);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setPadding(5, 5, 5, 5);
            // The URL tag and the imageViews list are the only link from a placed view back to its
            // source image.
            view.setTag(R.string.image_url, url);
            pickColumn(view, drawingHeight).addView(view);
            scrollView.imageViews.add(view);
        }
    }

    // Reads the thumbnail from the ".cache" folder beside the image, creating it there if missing.
    private Bitmap loadOrCacheBitmap(String url) {
        Bitmap resizedBitmap = null;
        ByteArrayOutputStream baos = null;
        OutputStream fos = null;
        InputStream is = null;
        try {
            SmbFile smbFile = SmbUtils.getSmbFile(url);
            // A missing source returns null before any cache folder is created.
            if (! smbFile.exists()) return null;
            SmbFile cacheFile = SmbUtils.getSmbFile(smbFile.getParent() + ".cache" + File.separator+ smbFile.getName());
            if (cacheFile.exists()) {
                is = new SmbFileInputStream(cacheFile);
                resizedBitmap = BitmapFactory.decodeStream(is);
            } else {
                SmbFile cacheDir = SmbUtils.getSmbFile(smbFile.getParent() + ".cache" + File.separator);
                if (! cacheDir.exists()) cacheDir.mkdirs();
                is = new SmbFileInputStream(smbFile);
                // Decodes the source with 100 and 100 as the target size. A null result writes
                // nothing and returns null.
                Bitmap decodedBitmap = ThumbnailHelper.decodeSampledStream(is, 100, 100);
                if (decodedBitmap != null) {
                    baos = new ByteArrayOutputStream();
                    // Stored as JPEG at quality 100, so later loads decode this small cached file
                    // instead of the full image.
                    decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] imageAsBytes = baos.toByteArray();
                    fos = new BufferedOutputStream(new SmbFileOutputStream(cacheFile));
                    fos.write(imageAsBytes);
                    fos.flush();
                    resizedBitmap = decodedBitmap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resizedBitmap;
    }

    protected Bitmap loadImage(String ... params) {
        url = params[0];
        // A cache hit skips all SMB access.
        Bitmap bitmap = (Bitmap) MyScrollView.bitmapCache.get(url);
        if (bitmap == null) {
            try {
                bitmap = loadBitmap(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    protected void placeImage(Bitmap bitmap) {
        if (bitmap != null) {
            // Scales to the column width and keeps the aspect ratio. A 200x300 bitmap in a
            // 100-pixel column gives a ratio of 2.0 and a drawingHeight of 150.
            double ratio = bitmap.getWidth() / (scrollView.columnWidth * 1.0);
            int drawingHeight = (int) (bitmap.getHeight() / ratio);
            addImageView(bitmap, scrollView.columnWidth, drawingHeight);
        }
        // Runs even when loading failed, so that ScrollPositionHandler's empty-list check can
        // allow the next page to load.
        MyScrollView.loadingTasks.remove(this);
    }

    /**
     * Runs on AsyncTask's worker thread, so it must not touch views.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        return loadImage(params);
    }

    /**
     * Runs on the main thread, where the view changes in placeImage are allowed.
     */
    @Override
    protected void onPostExecute(Bitmap result) {
        placeImage(result);
    }


}
