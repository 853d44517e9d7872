/*
 * Configures the base image loader for news images. It supplies the disk cache folder, the
 * fallback bitmap, the rule that turns relative paths into full URLs, an 80 percent memory cache
 * share and ten threads, which the base class uses when loading.
 */
package cn.welravia.external.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.welravia.external.news.R;
import cn.welravia.external.news.common.Config;
import cn.welravia.wisdom.image.BaseImageLoader;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * @Function: 频道的图片加载器
 */
public class NewsImageLoader extends BaseImageLoader {

	/** 加载失败页面图片 **/
	private Bitmap defaultFailLoading = bitMap.get(R.drawable.news_big_image_bg);

	public NewsImageLoader(Context context) {
		super(context);

		// The field initializer runs after super(context) and checks bitMap first. The resource is
		// decoded and put into bitMap only when it is absent, so later lookups reuse it.
		if (defaultFailLoading == null) {
			defaultFailLoading = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.news_big_image_bg);

			bitMap.put(R.drawable.news_big_image_bg, defaultFailLoading);
		}
	}

	@Override
	public String getImageDir() {
		return Config.SDCARD_NEWS;
	}

	@Override
	public Bitmap getLoadFailImage() {

		return defaultFailLoading;
	}

	@Override
	public String patternUrl(String url) {
		// An empty path gives an empty string, and a full URL is returned unchanged. Any other
		// path is prefixed with the image root, so "a/1.jpg" becomes the root followed by
		// "a/1.jpg".
		String URL = "";
		// 根据图片路径的规则，返回完整URL
		if (StringUtil.isEmpty(url)) {
			URL = "";
		} else if (!StringUtil.isEmpty(url) && !isFullUrl(url)) {
			URL = Config.GET_IMAGE_ROOT_URL() + url;
			Log.i("cityPatternUrl url:" + URL);
		} else {
			URL = url;
			Log.i("cityPatternUrl url:" + URL);
		}
		return URL;
	}

	@Override
	public float getMemoryCacheSizePercent() {
		return 0.8f;
	}

	@Override
	public int getThreadCount() {
		return 10;
	}

	/**
	 * @DESCRIPTION: 设置默认错误的加载图片
	 */
	public void setDefaultFailImage(int defaultFailImage) {

		// Zero means no fallback image, and getLoadFailImage then returns null.
		if (defaultFailImage == 0) {
			defaultFailLoading = null;
		} else {

			defaultFailLoading = bitMap.get(defaultFailImage);

			if (defaultFailLoading == null) {
				defaultFailLoading = BitmapFactory.decodeResource(
						mContext.getResources(), defaultFailImage);

				bitMap.put(defaultFailImage, defaultFailLoading);
			}
		}
	}
}
