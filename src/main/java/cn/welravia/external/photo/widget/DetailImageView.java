/*
 * ImageView that remembers the last bitmap given to it, so code can tell whether the large image
 * has been shown.
 */
package cn.welravia.external.photo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 详情大图：记录是否已显示图片及显示的Bitmap
 */
public class DetailImageView extends ImageView {

	/** 图片是否已显示 */
	public boolean isSuccess = false;
	/** 显示的Bitmap */
	public Bitmap bitmap = null;

	public DetailImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The flag is set even when bm is null, so it means a bitmap was assigned, not that one is
		// visible.
		isSuccess = true;
		bitmap = bm;
		super.setImageBitmap(bm);
	}
}
