/*
 * A vertical scroll view that builds a photo wall from three column layouts and loads images from
 * PhotoWallActivity.imagePaths in pages of 15. On its first changed layout it records the viewport
 * height, finds the columns and loads the first page; each further loadNextPage starts one
 * ImageLoadTask per non-null path of the next page. refreshImages gives views inside the visible
 * range their cached bitmap or a new load task, and the rest a placeholder. Releasing a touch
 * posts a message carrying this view to a static ScrollPositionHandler.
 */
package com.fendalor.myclouds.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.activity.PhotoWallActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MyScrollView extends ScrollView implements View.OnTouchListener {
    /**
     * 第一列布局
     */
    LinearLayout firstColumn;

    /**
     * 第二列布局
     */
    LinearLayout secondColumn;

    /**
     * 第三列布局
     */
    LinearLayout thirdColumn;

    /**
     * 每列宽度
     */
    int columnWidth;

    int firstColumnHeight;

    int secondColumnHeight;

    int thirdColumnHeight;
    /**
     * 记录所有正在下载或等待下载的任务。
     */
    static Set loadingTasks;

    /**
     * 图片的内存缓存
     */
    static final ConcurrentHashMap bitmapCache = new ConcurrentHashMap();

    /**
     * 保存第一个子元素
     */
    static View firstChildView;

    /**
     * ScrollView 的高度
     */
    static int viewportHeight;

    /**
     * 保存每列中的所有图片元素
     */
    List imageViews = new ArrayList();
    private ImageLoader imageLoader;

    private boolean initialized;


    private int pageIndex;

    /**
     * Static like the cache and handler, so every MyScrollView instance shares this value.
     */
    static int lastScrollY = -1;


    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = ImageLoader.getInstance();

        // loadingTasks is static but replaced by each new instance, so creating another
        // MyScrollView discards the set the earlier one was filling.
        loadingTasks = new HashSet();
        setOnTouchListener(this);
    }

    /**
     * 加载下一页图片
     */
    public void loadNextPage() {
        // With 40 paths and pageIndex 2, start is 30 and end 45, which is clamped to 40 below.
        int start = pageIndex * 15;
        int end = (pageIndex * 15) + 15;
        Toast.makeText(getContext(), "lenth:" + PhotoWallActivity.imagePaths.length + " start:" + start, 2).show();
        if (start < PhotoWallActivity.imagePaths.length) {
            Toast.makeText(getContext(), "正在加载...", Toast.LENGTH_SHORT).show();
            // 判断最后一页是否超出范围
            if (end > PhotoWallActivity.imagePaths.length) {
                end = PhotoWallActivity.imagePaths.length;
            }
        } else {
            Toast.makeText(getContext(), "已没有更多图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Null entries in the path array are skipped; each started task is recorded in
        // loadingTasks.
        for (int i = start; i < end; i++) {
            String imageUrl = PhotoWallActivity.imagePaths[i];

            ImageLoadTask task = new ImageLoadTask(this);
            if (imageUrl != null) {
                loadingTasks.add(task);
                task.execute(imageUrl);
            }
        }

        // The page counter advances only after a page was started, so once past the end every call
        // shows the no-more-images toast and returns.
        pageIndex++;
    }

    /**
     * 刷新界面中的图片
     */
    public void refreshImages() {
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView imageView = (ImageView) imageViews.get(i);
            // Each ImageView in imageViews is expected to carry Integer border tags and an image
            // URL tag for these casts.
            int borderTop = ((Integer) imageView.getTag(R.string.border_top))
                    .intValue();
            int borderBottom = ((Integer) imageView.getTag(R.string.border_bottom))
                    .intValue();
            // A view counts as visible when its vertical span overlaps scrollY to scrollY plus
            // viewportHeight; with scrollY 1000 and viewport 800, a view spanning 1700 to 2100 is
            // visible.
            if (borderBottom > getScrollY()
                    && borderTop < getScrollY() + viewportHeight) {
                String imageUrl = (String) imageView.getTag(R.string.image_url);
                Bitmap bitmap = (Bitmap) bitmapCache.get(imageUrl);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    // On a cache miss a load task tied to this view is started; views outside the
                    // window get the stub image.
                    ImageLoadTask task = new ImageLoadTask(this, imageView);
                    task.execute(imageUrl);
                }
            } else {
                imageView.setImageResource(R.drawable.ic_stub);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once: changed is true on a real layout and initialized blocks later passes, and the
        // column width is read after super.onLayout has laid out the children.
        if (changed && !initialized) {
            viewportHeight = getHeight();
            firstChildView = getChildAt(0);
            firstColumn = (LinearLayout) findViewById(R.id.image_first_column);
            secondColumn = (LinearLayout) findViewById(R.id.image_second_column);
            thirdColumn = (LinearLayout) findViewById(R.id.image_third_column);
            columnWidth = firstColumn.getWidth();
            initialized = true;
            loadNextPage();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Message message = new Message();
            message.obj = this;
            // The message carries this view in obj and is delivered after 5 ms.
            touchHandler.sendMessageDelayed(message, 5);
        }
        // Returning false leaves the event to ScrollView so normal scrolling still happens.
        return false;
    }

    /**
     * One static handler is shared by every MyScrollView; each message names its view through obj.
     */
    static Handler touchHandler = new ScrollPositionHandler();
}
