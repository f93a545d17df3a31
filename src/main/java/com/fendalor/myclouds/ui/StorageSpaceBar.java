/*
 * Draws a storage usage bar: an empty-bar drawable, one chunk per segment sized by its bytes
 * relative to totalSpace, and a mask drawable over the whole length. It lays out left to right
 * when the padded area is wider than tall and bottom to top otherwise. startAnimation sets every
 * segment to zero and schedules a Timer every 100 ms; advanceAnimation grows each segment by its
 * step and cancels the timer once all have reached their totals. While the timer exists onDraw
 * draws the animated byte counts, otherwise the totals.
 */
package com.fendalor.myclouds.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.wltx.mycloudclient.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

public class StorageSpaceBar extends View {
    public StorageSpaceBar(Context context) {
        this(context, null);
    }

    public StorageSpaceBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorageSpaceBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Drawable loadDrawable(int id) {
        // Drawables are loaded from resources on each call; onDraw calls this once per drawn chunk
        // plus once each for the bar and mask.
        return getContext().getResources().getDrawable(id);
    }

    final void advanceAnimation() {
        // Without a running timer there is nothing to advance, so calls before startAnimation or
        // after the animation ended are ignored.
        if (animationTimer == null)
            return;

        Iterator it;
        int segmentCount = 0;

        for (it = segments.iterator(); it.hasNext(); ) {
            StorageInfo info = (StorageInfo) it.next();
            // Each tick adds the step and clamps at the total; segmentCount counts the segments
            // found full in this pass.
            info.shownBytes += info.stepBytes;

            if (info.shownBytes >= info.totalBytes) {
                info.shownBytes = info.totalBytes;
                segmentCount++;

                // Only when every segment is full is the timer cancelled and nulled, which also
                // switches onDraw back to drawing totals.
                if (segmentCount >= segments.size()) {
                    animationTimer.cancel();
                    animationTimer = null;

                    Log.v("StorageSpaceBar", "Animation stopped");
                    break;
                }
            }
        }

        // postInvalidate may be called from a non-UI thread such as a Timer's.
        postInvalidate();
    }

    public synchronized void startAnimation() {
        // Repeated calls while animating do nothing; synchronized keeps two callers from both
        // creating timers.
        if (animationTimer != null)
            return;

        Log.v("StorageSpaceBar", "startAnimation");

        Iterator it;

        for (it = segments.iterator(); it.hasNext(); ) {
            StorageInfo info = (StorageInfo) it.next();

            info.shownBytes = 0;
            // A step of one tenth means about ten 100 ms ticks; a 5000-byte segment grows by 500
            // per tick.
            info.stepBytes = info.totalBytes / 10;
        }

        animationTimer = new Timer();
        // The first run is immediate, then every 100 ms at a fixed rate.
        animationTimer.scheduleAtFixedRate(new StorageRefreshTask(this), 0, 100);
    }

    public void addSegment(int drawable, long totalBytes) {
        StorageInfo info = new StorageInfo(this);

        info.drawableId = drawable;
        info.totalBytes = totalBytes;

        // Segments are drawn in insertion order, each starting where the previous one ended.
        segments.add(info);
    }

    public void setTotalSpace(long total) {
        totalSpace = total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable chunk;
        Drawable emptyBar = loadDrawable(R.drawable.space_bar_empty);
        Iterator it;
        final int padding = 12;
        int width = getWidth() - padding * 2;
        int height = getHeight() - padding * 2;
        int current;
        int barWidth;
        Rect chunkRect;
        boolean horizontal = (width > height);

        // Find place where to start drawing.
        if (horizontal) {
            current = padding;

            chunkRect = new Rect(padding, 0, width + padding,
                    emptyBar.getIntrinsicHeight());
        } else {
            // Vertical bars start at the bottom of the padded area and grow upward.
            current = padding + height;

            chunkRect = new Rect(0, padding, emptyBar.getIntrinsicWidth(),
                    height + padding);
        }

        emptyBar.setBounds(chunkRect);
        emptyBar.draw(canvas);

        // With totalSpace 0 only the empty bar and the mask are drawn, which avoids dividing by
        // zero.
        if (totalSpace != 0) {
            for (it = segments.iterator(); it.hasNext(); ) {
                StorageInfo info = (StorageInfo) it.next();
                long currentBytes;

                // Not animating: draw the full segment
                if (animationTimer == null) {
                    currentBytes = info.totalBytes;
                } else {
                    currentBytes = info.shownBytes;
                }

                if (horizontal) {
                    // Scales bytes to the padded width; with width 200 and totalSpace 1000 a
                    // 250-byte segment is 50 pixels. Truncation can give small segments 0 pixels,
                    // and those are skipped.
                    barWidth = (int) (currentBytes * width / totalSpace);

                    if (barWidth == 0)
                        continue;

                    chunkRect.left = current;
                    chunkRect.right = current + barWidth;
                    chunk = loadDrawable(info.drawableId);

                    // Chunk thickness comes from the segment drawable's intrinsic height, not from
                    // the view.
                    chunkRect.bottom = chunkRect.top + chunk.getIntrinsicHeight();

                    chunk.setBounds(chunkRect);
                    chunk.draw(canvas);

                    current += barWidth;
                } else {
                    barWidth = (int) (currentBytes * height / totalSpace);

                    if (barWidth == 0)
                        continue;

                    chunkRect.bottom = current;
                    chunkRect.top = current - barWidth;
                    chunk = loadDrawable(info.drawableId);

                    chunkRect.right = chunkRect.left + chunk.getIntrinsicWidth();

                    chunk.setBounds(chunkRect);
                    chunk.draw(canvas);

                    current -= barWidth;
                }
            }
        }

        // Drawing "mask" drawable
        if (horizontal) {
            // The mask spans the full view length including padding, while keeping the cross-axis
            // extent already in chunkRect.
            chunkRect.left = 0;
            chunkRect.right = chunkRect.left + getWidth();
        } else {
            chunkRect.top = 0;
            chunkRect.bottom = chunkRect.top + getHeight();
        }

        chunk = loadDrawable(R.drawable.space_bar_mask);
        chunk.setBounds(chunkRect);
        chunk.draw(canvas);
    }

    private long totalSpace;
    private ArrayList segments = new ArrayList();
    private Timer animationTimer;
}
