/*
 * Asks the server for the current city's splash image paths, then downloads each one on a
 * background thread and saves it to the SD card in a folder named after the city. The city code is
 * read once, at request time, so the images go to that city's folder even if the city changes
 * before the reply arrives.
 */
package cn.welravia.wisdom.city.splashs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.common.SuccessCallBack;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SdCardTool;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地市特色闪屏图片：取当前城市的图片地址，下载保存到SD卡
 */
public class SplashBo {

	private Activity mActivity;

	public SplashBo(Activity activity) {
		this.mActivity = activity;
	}

	public void reqSplashUrlTask() {
		final String cityCode = MenuMgr.getInstance().getCityCode(mActivity);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityCode", cityCode);
		CommonTask task = CommonTask.newInstance(new SuccessCallBack() {
			@Override
			protected void onSuccess(BaseResp response) {
				save(cityCode, ((SplashResp) response.getObj()).list);
			}
		}, mActivity, SplashResp.class);
		task.setParams(params, Config.URL_SPLASH);
		task.execute();
	}

	private void save(final String cityCode, final List<String> images) {
		if (!Config.isSuccess()) {
			Config.init(mActivity);
		}
		// Example: city code "C1" gives Config.SDCARD_SPLASH followed directly by "C1"; no
		// separator is added here.
		final String dir = Config.SDCARD_SPLASH + cityCode;
		new Thread() {
			@Override
			public void run() {
				for (String image : images) {
					// Each image is tried on its own; a failure is logged and the loop moves on to
					// the next.
					try {
						InputStream in = new URL(Config.GET_IMAGE_ROOT_URL() + image).openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						// The file name is the part after the last slash, so "img/s/a.png" is
						// saved as "a.png". With no slash, index -1 plus 1 is 0 and the whole
						// string is kept.
						SdCardTool.save(bitmap, dir, image.substring(image.lastIndexOf('/') + 1));
					} catch (Exception e) {
						Log.e(e.getMessage(), e);
					}
				}
			}
		}.start();
	}

	static class SplashResp {
		List<String> list = new ArrayList<String>();
	}
}
