/*
 * Displays one image fetched for a menu. setParams stores the menu id, and refresh asks
 * CommonWidgetBo for that menu's widget data and loads the returned image URL. setParams must be
 * called first, because refresh sends whatever menuId currently holds.
 */
package cn.welravia.wisdom.city.home.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.wisdom.city.common.SuccessCallBack;
import cn.welravia.wisdom.city.home.widget.bo.CommonWidgetBo;
import cn.welravia.wisdom.city.utils.CityImageLoader;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.tools.CommonUtils;

/**
 * 图片组件：服务器为该菜单保存的图片
 */
public class ImageHomeWidget extends LinearLayout {

	private ImageView image;
	private String menuId;

	public ImageHomeWidget(Context context) {
		super(context);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// The image is full width with a fixed 80dp height, and FIT_XY stretches it to fill that
		// box whatever its aspect ratio.
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.convertDipToPx(context, 80)));
	}

	public void setParams(String menuId) {
		this.menuId = menuId;
	}

	public void refresh() {
		new CommonWidgetBo(new SuccessCallBack() {
			@Override
			protected void onSuccess(BaseResp response) {
				// Only successful responses reach this point, so a failure leaves the previous
				// image in place.
				new CityImageLoader(getContext()).loadUrl(image, ((CommonWidgetBo.WidgetResp) response.getObj()).image);
			}
		}, getContext()).requestWidget(menuId);
	}
}
