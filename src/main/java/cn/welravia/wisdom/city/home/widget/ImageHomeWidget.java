package cn.welravia.wisdom.city.home.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.wisdom.city.home.widget.bo.CommonWidgetBo;
import cn.welravia.wisdom.city.utils.CityImageLoader;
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
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.convertDipToPx(context, 80)));
	}

	public void setParams(String menuId) {
		this.menuId = menuId;
	}

	public void refresh() {
		new CommonWidgetBo(new CommonWidgetBo.WidgetCallBack() {
			@Override
			protected void onContent(CommonWidgetBo.WidgetResp content) {
				new CityImageLoader(getContext()).loadUrl(image, content.image);
			}
		}, getContext()).requestWidget(menuId);
	}
}
