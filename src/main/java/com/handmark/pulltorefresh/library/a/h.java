package com.handmark.pulltorefresh.library.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.wltx.mycloudclient.R;

/**
 * Shows the refresh image rotated through an image matrix while pulling, and spins it continuously
 * while refreshing.
 */
public class h extends LoadingLayout {

	private final Animation f;
	private final Matrix g;

	private final boolean j;

	private float h, i;

	public h(Context context, Mode refreshContainer, Orientation mode, TypedArray attrs) {
		super(context, refreshContainer, mode, attrs);

		j = attrs.getBoolean(15, true);

		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		g = new Matrix();
		mHeaderImage.setImageMatrix(g);

		// Two full turns (0 to 720 degrees) every 1200 ms around the image centre, restarting
		// until the animation is cleared.
		f = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		f.setInterpolator(new LinearInterpolator());
		f.setDuration(1200);
		f.setRepeatCount(Animation.INFINITE);
		f.setRepeatMode(Animation.RESTART);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// The pivot is the drawable centre, rounded to whole pixels; a 48 x 37 drawable gives
			// (24, 19). A null drawable keeps the previous pivot.
			h = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			i = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected void pullToRefreshImpl() {}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		float angle;
		// Either rotate along with the pull, or only during the second half of it
		if (j) {
			// Not clamped, so a scale of 1.0 gives 90 degrees and larger pulls keep turning.
			angle = 90f * scaleOfLayout;
		} else {
			// Scale 0.5 gives 0 degrees, 0.75 gives 90 and 1.0 or more gives 180.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		g.setRotate(angle, h, i);
		mHeaderImage.setImageMatrix(g);
	}

	@Override
	protected void refreshingImpl() {
		mHeaderImage.startAnimation(f);
	}

	@Override
	protected void resetImpl() {
		// Stop the spin first, then drop any pull rotation so the next pull starts from 0 degrees.
		mHeaderImage.clearAnimation();
		m();
	}

	@Override
	protected void releaseToRefreshImpl() {}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

	private void m() {
		if (null != g) {
			g.reset();
			mHeaderImage.setImageMatrix(g);
		}
	}

}
