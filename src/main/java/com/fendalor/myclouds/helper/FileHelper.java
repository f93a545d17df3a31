/*
 * Each row's icon view is tagged with its file path, then the shared cache of loaded thumbnails is
 * checked first. On a miss the MIME-based type icon is shown, and for qualifying categories a
 * ThumbnailTask loads a Bitmap or Drawable in the background. The task caches the result by path
 * and applies it only if the view's tag still matches.
 */
package com.fendalor.myclouds.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.fendalor.myclouds.activity.FileCategory;
import com.fendalor.myclouds.model.FileInfo;
import com.fendalor.myclouds.util.MimeTypes;
import com.fendalor.myclouds.util.ThumbnailHelper;

/**
 * Sets the icon of a file row: the type icon at once, then for pictures, videos and APKs a
 * thumbnail loaded off the UI thread. Pictures and videos show the frame view. SMB files get
 * thumbnails for pictures only, so a video is never read over the network for its icon.
 */
public class FileHelper {
    /**
     * Shared by every FileHelper instance and keyed by file path; holds at most 100 entries,
     * counted one per image whatever its size, since sizeOf is not overridden.
     */
    private static final LruCache<String, Object> thumbnails = new LruCache<String, Object>(100);

    private final Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    public void loadIcon(FileCategory category, FileInfo info, ImageView icon, ImageView frame) {
        // onPostExecute compares against this tag, so it must be set before any task for this view
        // can finish.
        icon.setTag(info.path);
        frame.setVisibility(category == FileCategory.Picture || category == FileCategory.Video
                ? View.VISIBLE : View.GONE);
        // A hit skips both the type icon and the background load; the frame visibility set above
        // still applies.
        Object cached = thumbnails.get(info.path);
        if (cached != null) {
            setImage(icon, cached);
            return;
        }
        icon.setImageResource(com.fendalor.myclouds.file.FileHelper.getIconResource(
                MimeTypes.getMimeType(info.path)));
        boolean remote = info.path.startsWith("smb://");
        // For an SMB video, remote is true and the category is not Picture, so no task starts and
        // the type icon stays.
        if (category == FileCategory.Picture
                || (!remote && (category == FileCategory.Video || category == FileCategory.Apk))) {
            new ThumbnailTask(context, category, info.path, remote, icon).execute();
        }
    }

    /**
     * Anything that is not a Bitmap is cast to Drawable, so cached values must be one of the two.
     */
    static void setImage(ImageView icon, Object image) {
        if (image instanceof Bitmap) {
            icon.setImageBitmap((Bitmap) image);
        } else {
            icon.setImageDrawable((Drawable) image);
        }
    }

    private static class ThumbnailTask extends AsyncTask<Void, Void, Object> {
        private final Context context;
        private final FileCategory category;
        private final String path;
        private final boolean remote;
        private final ImageView icon;

        ThumbnailTask(Context context, FileCategory category, String path, boolean remote, ImageView icon) {
            this.context = context;
            this.category = category;
            this.path = path;
            this.remote = remote;
            this.icon = icon;
        }

        /**
         * Remote paths always go to loadSmbThumbnail, because loadIcon only starts remote tasks
         * for pictures; the last branch serves Apk.
         */
        @Override
        protected Object doInBackground(Void... params) {
            if (remote) {
                return ThumbnailHelper.loadSmbThumbnail(path);
            } else if (category == FileCategory.Picture) {
                return ThumbnailHelper.getDefaultThumbnail(path);
            } else if (category == FileCategory.Video) {
                return ThumbnailHelper.getThumbnail(path);
            }
            return ThumbnailHelper.getApkIcon(context, path);
        }

        @Override
        protected void onPostExecute(Object image) {
            // A null result is neither cached nor shown, so the type icon stays and the next
            // loadIcon for this path tries again.
            if (image != null) {
                thumbnails.put(path, image);
                // The row may have been reused for another file meanwhile.
                if (path.equals(icon.getTag())) {
                    setImage(icon, image);
                }
            }
        }
    }
}
