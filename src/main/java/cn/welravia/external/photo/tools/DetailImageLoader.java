/*
 * Sets up the shared BaseImageLoader for detail images. It uses the photo_loading bitmap when a
 * load fails, half of the memory-cache share, the detail directory on external storage and 20
 * threads, and it prefixes relative URLs with the image root. Fail bitmaps are decoded once per
 * resource id and kept in the static bitMap map inherited from the base class, so later loaders
 * reuse the same Bitmap.
 */
package cn.welravia.external.photo.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.wisdom.image.BaseImageLoader;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * @description:详情图片加载
 */
public class DetailImageLoader extends BaseImageLoader {

	private Bitmap defaultFailLoading;

	public DetailImageLoader(Context context) {
		super(context);
		// Looks in the shared cache first and decodes the resource only on a miss. The decoded
		// bitmap is then stored under its resource id for every loader that reads bitMap.
		defaultFailLoading = DetailImageLoader.bitMap
				.get(R.drawable.photo_loading);
		if (defaultFailLoading == null) {
			defaultFailLoading = BitmapFactory.decodeResource(context
					.getResources(), R.drawable.photo_loading);
			DetailImageLoader.bitMap.put(R.drawable.photo_loading,
					defaultFailLoading);
		}
	}

	@Override
	public Bitmap getLoadFailImage() {
		return defaultFailLoading;
	}

	@Override
	public float getMemoryCacheSizePercent() {
		return 0.5f;
	}

	@Override
	public String getImageDir() {
		return Config.SDCARD_PHOTO_DETAIL;
	}

	@Override
	public int getThreadCount() {
		return 20;
	}

	@Override
	public String patternUrl(String url) {
		// Null or empty input becomes the empty string and full URLs pass through unchanged. Any
		// other value counts as relative, so "a/b.jpg" becomes the image root URL followed by
		// "a/b.jpg".
		if (StringUtil.isEmpty(url)) {
			return "";
		} else {
			if (StringUtil.isEmpty(url) || isFullUrl(url)) {
				return url;
			} else {
				return Constants.GET_IMAGE_ROOT_URL() + url;
			}
		}
	}

	/**
	 * 设置加载失败显示图片
	 * 
	 * @param defaultFalidImage
	 */
	public void setDefaultFailImage(int defaultFalidImage) {
		// A resource id of 0 clears the fail bitmap, so getLoadFailImage then returns null. Other
		// ids use the same cache-then-decode lookup as the constructor.
		if(defaultFalidImage == 0){
			defaultFailLoading = null;
		}else{
			defaultFailLoading = DetailImageLoader.bitMap.get(defaultFalidImage);
			if (defaultFailLoading == null) {
				defaultFailLoading = BitmapFactory.decodeResource(mContext.getResources(), defaultFalidImage);
				DetailImageLoader.bitMap.put(defaultFalidImage, defaultFailLoading);
			}
		}
	}

}
