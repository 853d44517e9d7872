/*
 * Sets up BaseImageLoader for general photos. It uses the photo_loading bitmap on failure, 0.8 of
 * the memory-cache share (more than the detail and head loaders), the photo cache directory and 20
 * threads. Relative URLs are prefixed with the image root. Fail bitmaps are decoded at most once
 * per resource id while cached, via the static bitMap map shared by all loaders.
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

public class PhotoImageLoader extends BaseImageLoader {

	private Bitmap defaultFailLoading;

	public PhotoImageLoader(Context context) {
		super(context);
		// Checks the shared cache before decoding, so many instances share one placeholder Bitmap.
		defaultFailLoading = PhotoImageLoader.bitMap.get(R.drawable.photo_loading);
		if (defaultFailLoading == null) {
			defaultFailLoading = BitmapFactory.decodeResource(context
					.getResources(), R.drawable.photo_loading);
			PhotoImageLoader.bitMap.put(R.drawable.photo_loading, defaultFailLoading);
		}
	}

	@Override
	public Bitmap getLoadFailImage() {
		return defaultFailLoading;
	}

	@Override
	public float getMemoryCacheSizePercent() {
		return 0.8f;
	}

	@Override
	public String getImageDir() {
		return Config.SDCARD_PHOTO_CACHE;
	}

	@Override
	public int getThreadCount() {
		return 20;
	}

	@Override
	public String patternUrl(String url) {
		// "" for empty input, the input itself for a full URL, otherwise the image root URL plus
		// the relative path.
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
		// Id 0 clears the fallback to null. Other ids are served from or added to the shared
		// cache.
		if(defaultFalidImage == 0){
			defaultFailLoading = null;
		}else{
			defaultFailLoading = PhotoImageLoader.bitMap.get(defaultFalidImage);
			if (defaultFailLoading == null) {
				defaultFailLoading = BitmapFactory.decodeResource(mContext.getResources(), defaultFalidImage);
				PhotoImageLoader.bitMap.put(defaultFalidImage, defaultFailLoading);
			}
		}
	}

}
