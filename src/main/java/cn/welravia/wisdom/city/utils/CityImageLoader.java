/*
 * Configures BaseImageLoader for platform images: half the base memory budget, five download
 * threads, the Config SD-card cache directory, relative paths prefixed with the image root URL,
 * and an optional fail image decoded from a resource.
 */
package cn.welravia.wisdom.city.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.image.BaseImageLoader;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 平台图片加载（菜单图标、广告等）
 */
public class CityImageLoader extends BaseImageLoader {

	/**
	 * Returned by getLoadFailImage; null means the base loader sets no placeholder and leaves the
	 * view unchanged on failure.
	 */
	private Bitmap defaultFailLoading;

	public CityImageLoader(Context context) {
		super(context);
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
		return Config.SDCARD_IMAGE_CACHE;
	}

	@Override
	public int getThreadCount() {
		return 5;
	}

	@Override
	public String patternUrl(String url) {
		// Empty input becomes "" so the base loader skips downloading; paths that already hold an
		// http or https address pass through unchanged.
		if (StringUtil.isEmpty(url) || isFullUrl(url)) {
			return url == null ? "" : url;
		}
		return Config.GET_IMAGE_ROOT_URL() + url;
	}

	/**
	 * 设置加载失败显示图片，0为不显示
	 */
	public void setDefaultFailImage(int defaultFalidImage) {
		if (defaultFalidImage == 0) {
			defaultFailLoading = null;
		} else {
			// Decoded bitmaps are kept in the shared static map, so repeated calls with the same
			// resource id decode it only once.
			defaultFailLoading = CityImageLoader.bitMap.get(defaultFalidImage);
			if (defaultFailLoading == null) {
				defaultFailLoading = BitmapFactory.decodeResource(mContext.getResources(), defaultFalidImage);
				CityImageLoader.bitMap.put(defaultFalidImage, defaultFailLoading);
			}
		}
	}
}
