/*
 * Sets up BaseImageLoader for head photos. It falls back to photo_head_default when a load fails,
 * uses half of the memory-cache share, caches files under the head-photo directory and runs 20
 * threads. Relative URLs get the image root prefixed. Fail bitmaps are decoded once per resource
 * id and shared through the static bitMap map, which is keyed by resource id and also read by the
 * other loaders.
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

public class HeadPhotoImageLoader extends BaseImageLoader {

	private Bitmap defaultFailLoading;

	public HeadPhotoImageLoader(Context context) {
		super(context);
		// Reuses the cached head placeholder when present. Otherwise it decodes the placeholder
		// and stores it so later instances skip the decode.
		defaultFailLoading = HeadPhotoImageLoader.bitMap.get(R.drawable.photo_head_default);
		if (defaultFailLoading == null) {
			defaultFailLoading = BitmapFactory.decodeResource(context
					.getResources(), R.drawable.photo_head_default);
			HeadPhotoImageLoader.bitMap.put(R.drawable.photo_head_default, defaultFailLoading);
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
		return Config.SDCARD_PHOTO_HEAD;
	}

	@Override
	public int getThreadCount() {
		return 20;
	}

	@Override
	public String patternUrl(String url) {
		// Empty input gives "", full URLs are returned as given, and other paths are appended to
		// Constants.GET_IMAGE_ROOT_URL().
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
		// Passing 0 removes the fallback image, so getLoadFailImage returns null. Any other id is
		// looked up in the shared cache and decoded only if absent.
		if(defaultFalidImage == 0){
			defaultFailLoading = null;
		}else{
			defaultFailLoading = HeadPhotoImageLoader.bitMap.get(defaultFalidImage);
			if (defaultFailLoading == null) {
				defaultFailLoading = BitmapFactory.decodeResource(mContext.getResources(), defaultFalidImage);
				HeadPhotoImageLoader.bitMap.put(defaultFalidImage, defaultFailLoading);
			}
		}
	}

}
