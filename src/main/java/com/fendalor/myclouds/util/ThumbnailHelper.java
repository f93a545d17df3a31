/*
 * Builds small bitmaps for local images and videos, APK archives, media-store items and files on
 * an SMB share. Local image decoding first reads only the bounds and picks a subsample factor
 * before the full decode. The result is then scaled and cropped to the requested size. For an SMB
 * file, loadSmbThumbnail first looks for a JPEG copy in a cache folder beside the file. On a miss,
 * it reads the whole source through decodeSampledStream, reduces it toward 100 by 100, and writes
 * the JPEG into that cache.
 */
package com.fendalor.myclouds.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.fendalor.myclouds.activity.SmbUtils;
import com.fendalor.myclouds.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ThumbnailHelper {
    /**
     * Shared loader instance, obtained once when the class is loaded.
     */
    protected static ImageLoader imageLoader;

    /**
     * Appended to a parent path that ends in a separator, so a parent ending in "docs/" gives
     * "docs/.cache/".
     */
    public static final String cacheDirSuffix = ".cache" + File.separator;

    static {
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Returns 1 when the image already fits. Otherwise it rounds each side's ratio and takes the
     * smaller, so neither side ends up much below the request. For example, 4000x3000 with 100x100
     * requested gives ratios 40 and 30, so the result is 30.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int smallerRatio;
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int sampleSize = 1;
        if (outHeight > reqHeight || outWidth > reqWidth) {
            sampleSize = Math.round(((float)outHeight) / ((float)reqHeight));
            int widthRatio = Math.round(((float)outWidth) / ((float)reqWidth));
            // use the smaller of the two ratios
            if (sampleSize < widthRatio) {
                smallerRatio = sampleSize;
            } else {
                smallerRatio = widthRatio;
            }
            sampleSize = smallerRatio;
        }
        return sampleSize;
    }

    /**
     * Takes the platform's micro-size video frame, then scales and crops it to width by height,
     * recycling the intermediate bitmap.
     */
    public static Bitmap createVideoThumbnail(String filePath, int width, int height) {
        return ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND), width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * The sample factor is the smaller of the integer width and height ratios. For example,
     * 1200x800 into 100x100 gives ratios 12 and 8, so the decode is sampled by 8 to 150x100 and
     * then cropped to 100x100.
     */
    public static Bitmap decodeFileThumbnail(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int ratio = outWidth / width;
        int heightRatio = outHeight / height;
        if (ratio >= heightRatio) {
            ratio = heightRatio;
        }
        int inSampleSize = 1;
        // Integer division gives 0 when the image is smaller than the target, so the factor falls
        // back to 1.
        if (ratio > 0) {
            inSampleSize = ratio;
        }
        options.inSampleSize = inSampleSize;
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath, options), width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Buffers the whole stream so the bounds pass and the real decode can both read the same
     * bytes, since a stream can be read only once. It returns null after printing any exception.
     * The stream is left open for the caller to close.
     */
    public static Bitmap decodeSampledStream(InputStream inputStream, int width, int height) {
        byte[] data = null;
        try {
            data = new byte[0];
            byte[] buf = new byte[1024];
            int length = 0;
            while (true) {
                int count = inputStream.read(buf);
                if (count <= -1) {
                    break;
                }
                if (count != 0) {
                    if (length + count > data.length) {
                        // Grows to twice the needed length; for example, a first read of 1024
                        // bytes into the empty array allocates 2048.
                        byte[] larger = new byte[(length + count) * 2];
                        System.arraycopy(data, 0, larger, 0, length);
                        data = larger;
                    }
                    System.arraycopy(buf, 0, data, length, count);
                    length += count;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Decodes only the first length bytes, because the unused tail of the doubled array
            // holds no data.
            BitmapFactory.decodeByteArray(data, 0, length, options);
            options.inSampleSize = calculateSampleSize(options, width, height);
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeByteArray(data, 0, length, options);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Points both source directories at the archive so loadIcon can read the icon from the
     * archive's resources. Returns null if the archive cannot be parsed or loading the icon runs
     * out of memory.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                LogUtil.error("ThumbnailUtils", e.toString());
            }
        }
        return null;
    }

    public static Bitmap getDefaultThumbnail(String filePath) {
        return decodeFileThumbnail(filePath, 100, 100);
    }

    public static Bitmap getImageThumbnail(Context context, long imageId) {
        return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
    }

    /**
     * Produces a 100 by 100 video-frame thumbnail through createVideoThumbnail.
     */
    public static Bitmap getThumbnail(String filePath) {
        return createVideoThumbnail(filePath, 100, 100);
    }

    public static Bitmap getVideoThumbnail(Context context, long videoId) {
        return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
    }

    /**
     * Returns null when the source is missing, cannot be decoded, or any step throws.
     */
    public static Bitmap loadSmbThumbnail(String smbFilePath) {
        InputStream in = null;
        OutputStream out = null;
        ByteArrayOutputStream bos = null;
        Bitmap bitmap = null;
        try {
            SmbFile smbFile = SmbUtils.getSmbFile(smbFilePath);
            if (!smbFile.exists()) {
                return null;
            }

            // The cached copy keeps the source file's name inside the .cache folder beside it.
            SmbFile thumbFile = SmbUtils.getSmbFile(smbFile.getParent() + cacheDirSuffix + smbFile.getName());
            if (thumbFile.exists()) {
                in = new SmbFileInputStream(thumbFile);
                // Decoded without sampling, because the cached JPEG is already small.
                bitmap = BitmapFactory.decodeStream(in);
                LogUtil.info("ThumbnailUtils", "Thumbnail is loaded");
                return bitmap;
            } else {
                SmbFile cacheDir = SmbUtils.getSmbFile(smbFile.getParent() + cacheDirSuffix);
                if (!cacheDir.exists()) cacheDir.mkdirs();
                in = new SmbFileInputStream(smbFile);
                // Reads the whole source file over the share to build the thumbnail.
                bitmap = ThumbnailHelper.decodeSampledStream(in, 100, 100);
                if (bitmap == null) {
                    return null;
                }
                bos = new ByteArrayOutputStream();
                // Quality 100; the bitmap returned below is the decoded one, not a re-read of this
                // JPEG.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);


                //文件流
                byte[] byteArray = bos.toByteArray();
                // If writing the cache fails, control goes to the catch block and the call returns
                // null even though decoding succeeded.
                out = new BufferedOutputStream(new SmbFileOutputStream(thumbFile));
                out.write(byteArray);
                out.flush();

                LogUtil.info("ThumbnailUtils", "Thumbnail is loaded");
                return bitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes whichever streams were opened, on every return path including an early cache
            // hit.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
