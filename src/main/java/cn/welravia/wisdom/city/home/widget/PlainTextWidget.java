package cn.welravia.wisdom.city.home.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.home.widget.bo.CommonWidgetBo;

/**
 * 纯文字组件：服务器为该菜单保存的文字
 */
public class PlainTextWidget extends LinearLayout {

	private TextView text;
	private String menuId;

	public PlainTextWidget(Context context) {
		super(context);
		text = new TextView(context);
		text.setPadding(16, 8, 16, 8);
		addView(text);
	}

	public void setParams(String menuId) {
		this.menuId = menuId;
	}

	public void refresh() {
		new CommonWidgetBo(new CommonWidgetBo.WidgetCallBack() {
			@Override
			protected void onContent(CommonWidgetBo.WidgetResp content) {
				text.setText(content.text);
			}
		}, getContext()).requestWidget(menuId);
	}
}
