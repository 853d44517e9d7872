/*
 * Supplies the notice module's settings to the shared image loader: where downloaded images are
 * cached, the memory-cache share, the thread count, an absent fail image, and how stored image
 * paths become URLs.
 */
package cn.welravia.road.notice.util;

import android.content.Context;
import android.graphics.Bitmap;

import cn.welravia.road.notice.common.Config;
import cn.welravia.wisdom.image.BaseImageLoader;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

public class ImageNoticeLoader extends BaseImageLoader {


    public ImageNoticeLoader(Context context) {
        super(context);
    }

    @Override
    public String patternUrl(String url) {
        String _url = "";
        // Null or empty input gives an empty URL. Any value that isFullUrl rejects is prefixed
        // with the image root, e.g. "a.jpg" becomes root + "a.jpg".
        if (StringUtil.isEmpty(url)) {
            return _url;
        }
        if (!StringUtil.isEmpty(url) && !isFullUrl(url)) {
            url = Config.GET_IMAGE_ROOT_URL() + url;
        }
        _url = url;

        Log.i("NoticePatternUrl url:" + _url);
        return _url;
    }

    @Override
    public String getImageDir() {
        return Config.SDCARD_NOTICE;
    }

    @Override
    public float getMemoryCacheSizePercent() {
        return 0.3f;
    }

    /**
     * 获取下载图片的线程池个数
     */
    @Override
    public int getThreadCount() {
        return 3;
    }

    @Override
    public Bitmap getLoadFailImage() {
        return null;
    }


}
