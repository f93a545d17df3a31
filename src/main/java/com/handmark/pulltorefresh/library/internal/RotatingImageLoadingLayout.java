/*
 * Pull-to-refresh header whose image turns as the user pulls and spins while refreshing. During a
 * pull, rotation is drawn through mHeaderImageMatrix around a pivot set from the drawable's size.
 * Refreshing instead runs mRotateAnimation about the view's centre, and reset clears both the
 * animation and the matrix.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.wltx.mycloudclient.R;

public class RotatingImageLoadingLayout extends LoadingLayout {

	private final Animation mRotateAnimation;
	private final Matrix mHeaderImageMatrix;

	private final boolean mRotateDrawableWhilePulling;

	private float mRotationPivotX, mRotationPivotY;

	public RotatingImageLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		mRotateDrawableWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

		// The image matrix set below only takes effect under the MATRIX scale type.
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		mHeaderImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);

		// Two full turns every 1200 ms, restarting forever until resetImpl clears the animation.
		mRotateAnimation = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(1200);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// The pivot is the drawable's centre; for example, a 48 x 48 drawable pivots at 24,
			// 24. A null drawable keeps the previous pivot.
			mRotationPivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			mRotationPivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected void pullToRefreshImpl() {}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		float angle;
		// Either rotate along with the pull, or only during the second half of it
		if (mRotateDrawableWhilePulling) {
			// For example, scale 0.5 gives 45 degrees and 1.0 gives 90.
			angle = 90f * scaleOfLayout;
		} else {
			// Clamped to 0 to 180 degrees: scale 0.5 gives 0, 0.75 gives 90, and 1.0 or more gives
			// 180.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		mHeaderImageMatrix.setRotate(angle, mRotationPivotX, mRotationPivotY);
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);
	}

	@Override
	protected void refreshingImpl() {
		mHeaderImage.startAnimation(mRotateAnimation);
	}

	@Override
	protected void resetImpl() {
		mHeaderImage.clearAnimation();
		resetImageRotation();
	}

	@Override
	protected void releaseToRefreshImpl() {}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

	private void resetImageRotation() {
		if (null != mHeaderImageMatrix) {
			mHeaderImageMatrix.reset();
			mHeaderImage.setImageMatrix(mHeaderImageMatrix);
		}
	}

}
