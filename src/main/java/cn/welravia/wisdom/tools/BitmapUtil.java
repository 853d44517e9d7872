/*
 * Decoding helpers: two-pass sampled decoding of files and resources, turning a Drawable into a
 * Bitmap, and a lower-memory RGB_565 decode.
 */
package cn.welravia.wisdom.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片工具类
 */
public class BitmapUtil {

	/**
	 * 按宽高压缩读取图片文件（取不小于w*h的最小2次幂缩放）
	 */
	public static Bitmap compressBitmapFromFile(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts, w, h);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 按宽高压缩读取资源图片
	 */
	public static Bitmap compressBitmapFromResource(Resources res, int resId, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opts);
		opts.inSampleSize = sampleSize(opts, w, h);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, opts);
	}

	private static int sampleSize(BitmapFactory.Options opts, int w, int h) {
		int sample = 1;
		// Doubles the sample while the halved image still covers w by h. Example: 4000x3000 for
		// 1000x1000 accepts 2 (2000x1500), rejects 4 (750 high), so the sample is 2. A w or h of 0
		// or less keeps 1, the full size.
		while (w > 0 && h > 0 && opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Drawable转Bitmap
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap rather than a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Other drawables are drawn at their intrinsic size onto a new ARGB_8888 bitmap; one
		// without an intrinsic size (-1) makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 以最省内存的方式读取图片（RGB_565）
	 */
	public static Bitmap readBitMapByLowMemory(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opts);
	}
}
