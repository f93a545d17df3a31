/*
 * An ImageView that shows its drawable through a matrix and lets the user drag, pinch-zoom,
 * double-tap zoom and rotate in quarter turns. onTouchEvent runs a state machine on touchMode: one
 * finger drags, a second finger enters TOUCH_DOUBLE, and once the second finger has moved far
 * enough the gesture becomes TOUCH_ZOOM or TOUCH_ROTATE. Drags, pinches and rotations rebuild the
 * matrix from savedMatrix captured when the gesture began, then clampScale keeps the image at
 * least fit-to-view and centerImage centres it or closes gaps at the edges. Setting a new image or
 * the first size change resets to fit scale, and imageWidth and imageHeight swap after quarter
 * turns so fit scale follows the rotated shape.
 */
package com.fendalor.myclouds.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SuperImageView extends ImageView {
    public SuperImageView(Context context) {
        super(context);

        initMatrix();
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initMatrix();
    }

    public SuperImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initMatrix();
    }

    /**
     * Calculate the distance between two points
     *
     * @param x1 x of the first point
     * @param y1 y of the first point
     * @param x2 x of the second point
     * @param y2 y of the second point
     * @return the distance
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    private void initMatrix() {
        // MATRIX scale type makes the view draw with the matrix given to setImageMatrix.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    private void zoomAt(float x, float y) {
        float[] values = new float[9];
        imageMatrix.getValues(values);

        // The sum of the absolute scale and skew terms equals the scale factor when the image is
        // unrotated or turned by quarter turns, since one of the two terms is then zero.
        float curScale = Math.abs(values[0]) + Math.abs(values[1]);
        // Fit scale: for a 1080x1920 view and a 2160x1080 image, min(0.5, 1.78) gives 0.5.
        float minScale = Math.min(viewWidth / imageWidth, viewHeight
                / imageHeight);

        // Double tap toggles: at fit scale, within 0.01, it zooms around the tap to at least 5x,
        // for example from 0.5 by a factor of 10; otherwise it returns to fit scale and
        // re-centres. Dividing by curScale turns the target into a factor relative to the current
        // matrix.
        if (curScale <= (minScale + 0.01)) {
            // Zoom in to a scale of at least 5
            minScale = Math.max(minScale, 5.0f);
            minScale /= curScale;
            imageMatrix.postScale(minScale, minScale, x, y);
        } else {
            minScale /= curScale;
            imageMatrix.postScale(minScale, minScale, x, y);
            centerImage();
        }

        setImageMatrix(imageMatrix);
    }

    private void updateFromDrawable() {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            originalWidth = imageWidth = drawable.getIntrinsicWidth();
            originalHeight = imageHeight = drawable.getIntrinsicHeight();
            resetMatrix();
        }
    }

    private void resetMatrix() {
        // Needs both view and image sizes, so it waits for layout and a drawable; both
        // onSizeChanged and updateFromDrawable call it, so either order works.
        if (viewWidth <= 0 || viewHeight <= 0 || originalWidth <= 0
                || originalHeight <= 0)
            return;
        touchMode = 0;
        // Zero scale sends clampScale into its curScale-0 branch, which sets the fit scale
        // directly.
        imageMatrix.setScale(0, 0);

        clampScale();
        centerImage();

        setImageMatrix(imageMatrix);
    }

    private void clampScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);

        float curScale = Math.abs(values[0]) + Math.abs(values[1]);
        float minScale = Math.min(viewWidth / imageWidth, viewHeight
                / imageHeight);

        if (curScale < minScale) {
            if (curScale > 0) {
                minScale /= curScale;
                // Multiplying the four linear terms scales uniformly while keeping the current
                // rotation and translation.
                values[0] *= minScale;
                values[1] *= minScale;
                values[3] *= minScale;
                values[4] *= minScale;

                imageMatrix.setValues(values);
            } else
                imageMatrix.setScale(minScale, minScale);
        }
    }

    private float getMaxScale() {
        float[] values = new float[9];

        imageMatrix.getValues(values);

        float curScale = Math.abs(values[0]) + Math.abs(values[1]);

        // The limit is the larger of fit scale and 5, as a factor of the current scale; at current
        // 2 and fit 0.5 it is 5 / 2 = 2.5.
        return Math.max(Math.min(viewWidth / imageWidth, viewHeight
                / imageHeight), 5.0f)
                / curScale;
    }

    private void centerImage() {
        float dx = 0, dy = 0;

        // Bounds come from the original size mapped through the matrix, so rotation and scale are
        // included.
        RectF rect = new RectF(0, 0, originalWidth, originalHeight);
        imageMatrix.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        // On each axis an image smaller than the view is centred; a larger one is shifted only to
        // close a gap at either edge.
        if (width < viewWidth)
            dx = (viewWidth - width) / 2 - rect.left;
        else if (rect.left > 0)
            dx = -rect.left;
        else if (rect.right < viewWidth)
            dx = viewWidth - rect.right;

        if (height < viewHeight)
            dy = (viewHeight - height) / 2 - rect.top;
        else if (rect.top > 0)
            dy = -rect.top;
        else if (rect.bottom < viewHeight)
            dy = viewHeight - rect.bottom;

        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // oldw 0 marks the first sizing, which resets the image; later size changes keep the zoom
        // and only re-clamp and re-centre.
        if (oldw == 0) // first call to this
            resetMatrix();
        else {
            clampScale();
            centerImage();

            setImageMatrix(imageMatrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Moves rebuild the matrix from this snapshot rather than adding up deltas.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                lastPoint.set(event.getX(), event.getY());

                touchMode = TOUCH_DRAG;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (touchMode == TOUCH_DRAG) {
                    // A touch that moved less than 50 pixels is a tap; two taps within 500 ms and
                    // 50 pixels of each other trigger zoomAt. Zeroing lastTapTime keeps a third
                    // tap from counting as another double tap.
                    if (distance(startPoint.x, startPoint.y, lastPoint.x,
                            lastPoint.y) < 50.0f) {
                        long time = System.currentTimeMillis();

                        if (time - lastTapTime < 500
                                && distance(startPoint.x, startPoint.y,
                                lastTapPoint.x, lastTapPoint.y) < 50.0f) {
                            zoomAt(startPoint.x, startPoint.y);
                            lastTapTime = 0;
                        } else
                            lastTapTime = time;

                        lastTapPoint.set(startPoint);
                    }
                } else if (touchMode == TOUCH_ROTATE) {
                    // Snaps to the nearest quarter turn: 100 degrees (1.745 rad) gives floor(2.53
                    // / 1.571) = 1, so 90 degrees; angles of 315 degrees or more give 4, wrapped
                    // to 0.
                    int rotation = (int) Math.floor((rotationAngle + Math.PI
                            / 4)
                            / (Math.PI / 2));

                    if (rotation == 4)
                        rotation = 0;

                    imageMatrix.set(savedMatrix);
                    imageMatrix.postRotate(90 * rotation, midPoint.x,
                            midPoint.y);

                    // At 90 and 270 degrees the effective width and height swap, and the scale is
                    // re-clamped against the new fit scale.
                    if (rotation == 1 || rotation == 3) {
                        float buf = imageWidth;
                        imageWidth = imageHeight;
                        imageHeight = buf;

                        clampScale();
                    }

                    centerImage();
                    setImageMatrix(imageMatrix);
                }
                touchMode = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_DOUBLE) {
                    // p is the second finger's offset from the first, placed at startPoint, so
                    // moving both fingers together leaves it unchanged.
                    PointF p = new PointF(event.getX(1) - event.getX(0)
                            + startPoint.x, event.getY(1) - event.getY(0)
                            + startPoint.y);

                    double a = distance(lastPoint.x, lastPoint.y, p.x, p.y);
                    double b = distance(startPoint.x, startPoint.y, p.x, p.y);
                    double c = distance(startPoint.x, startPoint.y, lastPoint.x,
                            lastPoint.y);

                    // Once that offset has moved 10 pixels, the law of cosines gives the angle B
                    // at lastPoint; movement roughly across the finger axis (45 to 135 degrees)
                    // means rotate, movement along it means zoom.
                    if (a >= 10) {
                        double cosB = (a * a + c * c - b * b) / (2 * a * c);
                        double angleB = Math.acos(cosB);

                        if (angleB > Math.PI / 4 && angleB < 3 * Math.PI / 4) {
                            touchMode = TOUCH_ROTATE;
                            rotationAngle = 0.0;
                        } else
                            touchMode = TOUCH_ZOOM;
                    }
                }

                if (touchMode == TOUCH_DRAG) {
                    imageMatrix.set(savedMatrix);
                    lastPoint.set(event.getX(), event.getY());
                    imageMatrix.postTranslate(event.getX() - startPoint.x,
                            event.getY() - startPoint.y);

                    centerImage();
                    setImageMatrix(imageMatrix);
                } else if (touchMode == TOUCH_ZOOM) {
                    float distance = distance(event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1));

                    // Spacings of 10 pixels or less are ignored. Scale is the spacing ratio capped
                    // by getMaxScale, read after savedMatrix is restored; spacing growing from 200
                    // to 300 scales by 1.5 around the midpoint.
                    if (distance > 10) {
                        imageMatrix.set(savedMatrix);

                        float scale = Math.min(distance / lastSpacing,
                                getMaxScale());

                        imageMatrix.postScale(scale, scale, midPoint.x,
                                midPoint.y);
                        clampScale();
                        centerImage();

                        setImageMatrix(imageMatrix);
                    }
                } else if (touchMode == TOUCH_ROTATE) {
                    PointF p = new PointF(event.getX(1) - event.getX(0)
                            + startPoint.x, event.getY(1) - event.getY(0)
                            + startPoint.y);

                    double a = distance(lastPoint.x, lastPoint.y, p.x, p.y);
                    double b = distance(startPoint.x, startPoint.y, p.x, p.y);
                    double c = distance(startPoint.x, startPoint.y, lastPoint.x,
                            lastPoint.y);

                    if (b > 10) {
                        // Angle A at startPoint between the starting and current offsets; the sign
                        // of td tells which side of that line p lies on, and on the positive side
                        // the angle becomes 2π minus A, covering a full turn.
                        double cosA = (b * b + c * c - a * a) / (2 * b * c);
                        double angleA = Math.acos(cosA);

                        // Side of the line through startPoint and lastPoint on which p lies
                        double ta = lastPoint.y - startPoint.y;
                        double tb = startPoint.x - lastPoint.x;
                        double tc = lastPoint.x * startPoint.y - startPoint.x * lastPoint.y;
                        double td = ta * p.x + tb * p.y + tc;

                        if (td > 0)
                            angleA = 2 * Math.PI - angleA;

                        rotationAngle = angleA;

                        int rotation = (int) Math.floor((rotationAngle + Math.PI
                                / 4)
                                / (Math.PI / 2));

                        if (rotation == 4)
                            rotation = 0;

                        // While moving only the snapped rotation is shown; clamping and centring
                        // wait until the finger lifts.
                        imageMatrix.set(savedMatrix);
                        imageMatrix.postRotate(90 * rotation,
                                midPoint.x, midPoint.y);
                        setImageMatrix(imageMatrix);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first and second pointers start a two-finger gesture; requiring more
                // than 10 pixels of spacing keeps the later zoom ratio from dividing by a
                // near-zero value.
                if (event.getActionIndex() <= 1) {
                    lastSpacing = distance(event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1));

                    if (lastSpacing > 10) {
                        savedMatrix.set(imageMatrix);

                        startPoint.set(event.getX(0), event.getY(0));
                        lastPoint.set(event.getX(1), event.getY(1));
                        midPoint.set((event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);

                        touchMode = TOUCH_DOUBLE;
                    }
                }
                break;
        }

        // Returning true consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        // Every way of setting an image refreshes the sizes and resets the matrix.
        updateFromDrawable();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        updateFromDrawable();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        updateFromDrawable();
    }

    Matrix imageMatrix = new Matrix(); // Matrix that moves the image
    Matrix savedMatrix = new Matrix(); // savedMatrix of photo
    /**
     * 0 means no gesture is active.
     */
    int touchMode = 0; // Touch mode

    // Remember some things for zooming
    PointF startPoint = new PointF(); // The point where the first finger
    // pressed, tapped coordinates
    PointF lastPoint = new PointF(); // The coordinates of last point of
    // contact with the screen
    PointF midPoint = new PointF(); // Middle point

    PointF lastTapPoint = new PointF(); // Last tap coordinates

    long lastTapTime = 0;

    /**
     * Angle of the current rotate gesture in radians, from 0 up to 2π.
     */
    double rotationAngle = 0.0f;

    /**
     * Finger spacing when the pinch began; zoom factors are ratios against it.
     */
    float lastSpacing = 1.0f; // The last space between two fingers
    float originalWidth; // original bitmap width
    float originalHeight; // original bitmap height
    /**
     * Unlike the original size, these swap after quarter turns and feed the fit-scale calculation.
     */
    float imageWidth; // image width
    float imageHeight; // image height
    float viewWidth; // view width
    float viewHeight; // view height

    // the mode of touching image, one of these values:

    // Image is draged
    static final int TOUCH_DRAG = 1;

    // Image is zoomed with fingers
    static final int TOUCH_ZOOM = 2;

    // Image is rotated with fingers
    static final int TOUCH_ROTATE = 3;

    // Two fingers are touching the image, it could be rotated and zoomed
    static final int TOUCH_DOUBLE = 4;
}
