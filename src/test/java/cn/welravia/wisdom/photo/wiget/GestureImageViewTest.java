/*
 * Checks how GestureImageView fits a bitmap and scales it under a two-finger pinch, reading the
 * scale back from the image matrix. Touches are synthetic MotionEvents whose fingers lie on the
 * line y = 100, so the finger distance is simply the difference of their x values.
 */
package cn.welravia.wisdom.photo.wiget;

import static cn.welravia.widget.PullToRefreshListViewTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

@RunWith(RobolectricTestRunner.class)
public class GestureImageViewTest {

	/**
	 * Builds one event with a pointer per x, giving ids 0, 1, … in argument order, all at y 100.
	 */
	private static MotionEvent event(int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float scale(GestureImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// MSCALE_X is the horizontal scale factor, which the test treats as the view's scale.
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void fitsTheImageAndScalesOnAPinch() {
		GestureImageView view = new GestureImageView(RuntimeEnvironment.getApplication(), null);
		// The view is 200×200 and the bitmap 100×50, so the fit is min(200/100, 200/50) = min(2,
		// 4) = 2.
		layout(view, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		view.setImageBitmap(bitmap);
		assertSame(bitmap, view.getImageBitmap());
		assertEquals(2f, scale(view), 0.001f);

		view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50));
		// Second finger down: ACTION_POINTER_DOWN with pointer index 1 shifted in. The start
		// distance is 150 − 50 = 100.
		view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 150));
		view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 25, 175)); // fingers 100 -> 150 px apart
		// 175 − 25 = 150 against the start distance of 100 is ×1.5, and 1.5 × 2 gives 3.
		assertEquals(3f, scale(view), 0.001f);
		view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 99, 101)); // pinched in: no smaller than the fit
		// 101 − 99 = 2 px would shrink below the fit, so the scale stops at 2.
		assertEquals(2f, scale(view), 0.001f);
		view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 1000)); // spread wide: at most four times the fit
		// 1000 px is 10 times the start distance, so the scale is capped at 4 × 2 = 8.
		assertEquals(8f, scale(view), 0.001f);
	}
}
