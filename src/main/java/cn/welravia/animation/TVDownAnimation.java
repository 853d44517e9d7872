/*
 * Scales a view like a TV switching off: for the first 80% of the time it widens while flattening
 * to a thin line, then it shrinks sideways to nothing. Both phases scale about the view's centre,
 * which is saved when the animation is initialised.
 */
package cn.welravia.animation;

import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 电视关机效果：先上下压成一条线，再左右收成一个点
 */
public class TVDownAnimation extends Animation {

	private int halfWidth;
	private int halfHeight;

	public TVDownAnimation() {
		setDuration(500);
		// Keeps the final, nearly invisible state after the animation ends instead of snapping
		// back.
		setFillAfter(true);
		setInterpolator(new AccelerateInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Integer halves are the pivot point used by both scaling phases.
		halfWidth = width / 2;
		halfHeight = height / 2;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		if (interpolatedTime < 0.8f) {
			// At t=0.4 the scale is 1.25 wide by 0.51 high; at t=0.8 both branches give 1.5 by
			// 0.01, so the switch is seamless, and at t=1 the width reaches 0.
			matrix.preScale(1.0f + 0.625f * interpolatedTime, 1.0f - interpolatedTime / 0.8f + 0.01f, halfWidth, halfHeight);
		} else {
			matrix.preScale(7.5f * (1.0f - interpolatedTime), 0.01f, halfWidth, halfHeight);
		}
	}
}
