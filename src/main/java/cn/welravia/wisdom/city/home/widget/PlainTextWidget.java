/*
 * Shows one text fetched for a menu. setParams stores the menu id, and refresh requests that
 * menu's widget data through CommonWidgetBo. The text is written only on success, so a failure
 * leaves the old text.
 */
package cn.welravia.wisdom.city.home.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.common.SuccessCallBack;
import cn.welravia.wisdom.city.home.widget.bo.CommonWidgetBo;
import cn.welravia.wisdom.http.BaseResp;

/**
 * 纯文字组件：服务器为该菜单保存的文字
 */
public class PlainTextWidget extends LinearLayout {

	private TextView text;
	private String menuId;

	public PlainTextWidget(Context context) {
		super(context);
		text = new TextView(context);
		// These padding values are raw pixels, not dp.
		text.setPadding(16, 8, 16, 8);
		addView(text);
	}

	public void setParams(String menuId) {
		this.menuId = menuId;
	}

	public void refresh() {
		new CommonWidgetBo(new SuccessCallBack() {
			@Override
			protected void onSuccess(BaseResp response) {
				text.setText(((CommonWidgetBo.WidgetResp) response.getObj()).text);
			}
		}, getContext()).requestWidget(menuId);
	}
}
