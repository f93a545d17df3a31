/*
 * Draws a circular progress ring with a percentage label: a white full circle, a blue arc over it
 * whose sweep is proportional to progress out of maxProgress, and the value as text in the middle.
 */
package com.fendalor.myclouds.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private int maxProgress = 100;
    private int progress = 0;
    private int strokeWidth = 4;
    RectF arcBounds = new RectF();
    Paint paint = new Paint();


    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    // 设置进度
    public void setProgress(int progress) {
        // No range check is done, so the label shows whatever value is passed; invalidate makes
        // onDraw repaint.
        this.progress = progress;
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        int diameter;

        // In a non-square view the circle uses the shorter side and stays anchored at the
        // top-left; a 200x120 view draws a 120-pixel circle at its left.
        if (w != h) {
            diameter = Math.min(w, h);
            w = h = diameter;
        } else {
            diameter = h;
        }

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawColor(Color.TRANSPARENT);


        // 先准备画一个圆环
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // Insetting by half the stroke width keeps the stroke inside the bounds; with stroke 4 the
        // oval runs from 2 to diameter minus 2.
        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = w - strokeWidth / 2;
        arcBounds.bottom = h - strokeWidth / 2;

        canvas.drawArc(arcBounds, -90, 360, false, paint);


        paint.setColor(Color.rgb(87, 135, 182));
        // Starting at -90 degrees puts the arc's start at twelve o'clock; progress 25 of 100
        // sweeps 90 degrees clockwise. The float cast keeps the ratio from being truncated to 0.
        canvas.drawArc(arcBounds, -90, 360 * ((float) progress / maxProgress), false, paint);


        paint.setStrokeWidth(1);


        String txtProgress = String.valueOf(progress) + "%";

        // 设置字体大小
        int txtSize = diameter / 4;
        paint.setTextSize(txtSize);

        // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        int txtWidth = (int) paint.measureText(txtProgress, 0, txtProgress.length());

        // 设置实心
        paint.setStyle(Paint.Style.FILL);


        // Horizontal centring uses the measured width; using centre plus half the text size as the
        // baseline only approximates vertical centring.
        canvas.drawText(txtProgress, w / 2 - txtWidth / 2, h / 2 + txtSize / 2, paint);


    }


}
