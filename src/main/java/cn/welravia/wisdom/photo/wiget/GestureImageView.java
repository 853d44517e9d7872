/*
 * Shows a drawable fitted and centred in the view through an image matrix, then lets one finger
 * drag it and two fingers pinch-zoom it. fitImage resets the matrix whenever the drawable or the
 * view size changes; onTouchEvent copies the current matrix, changes it for the gesture and sets
 * it back. Zoom is clamped between the fitted scale and four times it, measured from the matrix
 * saved when the second finger went down.
 */
package cn.welravia.wisdom.photo.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可以两指缩放, 单指拖动的图片. 图片先按比例完整地居中显示, 缩放在这个大小和它的四倍之间.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	/** 完整显示时的比例 */
	private float fitScale;
	/**
	 * Every zoom move scales from this saved matrix, not from the previous frame, so rounding does
	 * not build up.
	 */
	private final Matrix startMatrix = new Matrix();
	private float startSpacing;
	private float midX, midY, lastX, lastY;
	/**
	 * True during a two-finger zoom; while false, moves drag the image.
	 */
	private boolean zooming;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
	}

	public Bitmap getImageBitmap() {
		Drawable drawable = getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * 按比例完整地居中显示图片
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// Skipped until the view is laid out and the drawable has a size; onSizeChanged calls it
		// again after layout.
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
		// Example: a 200x100 image in a 400x400 view gives min(2, 4) = 2, so it is drawn 400x200
		// and shifted 100 down.
		fitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		Matrix matrix = new Matrix();
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Matrix matrix = new Matrix(getImageMatrix());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startSpacing = spacing(event);
			startMatrix.set(matrix);
			midX = (event.getX(0) + event.getX(1)) / 2;
			midY = (event.getY(0) + event.getY(1)) / 2;
			// Two fingers at the same point give a spacing of 0; zooming stays false so the
			// division below never uses it.
			zooming = startSpacing > 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (zooming && event.getPointerCount() > 1) {
				float[] values = new float[9];
				startMatrix.getValues(values);
				// Start scale times the change in finger spacing. Example: start scale 2 with
				// spacing going from 100 to 150 gives 3, then clamped to between fitScale and four
				// times fitScale.
				float scale = values[Matrix.MSCALE_X] * spacing(event) / startSpacing;
				scale = Math.max(fitScale, Math.min(scale, fitScale * MAX_ZOOM));
				matrix.set(startMatrix);
				// Scales by the ratio to the start scale around the midpoint taken at finger-down,
				// so that point stays in place.
				matrix.postScale(scale / values[Matrix.MSCALE_X], scale / values[Matrix.MSCALE_X], midX, midY);
			} else if (!zooming) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// 松开一个手指后不再缩放, 直到重新按下
			zooming = false;
			// When the first finger lifts, index 1 is the one left down, so dragging continues
			// from it without a jump.
			int up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(up);
			lastY = event.getY(up);
			break;
		}
		// Set on every event, even when the matrix did not change.
		setImageMatrix(matrix);
		return true;
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
