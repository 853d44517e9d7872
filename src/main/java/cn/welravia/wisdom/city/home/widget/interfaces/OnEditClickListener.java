/*
 * Callback taking the clicked view and a focusability value.
 */
package cn.welravia.wisdom.city.home.widget.interfaces;

import android.view.View;

/**
 * 组件输入框的点击：focusability为首页需要的ViewGroup.FOCUS_*
 */
public interface OnEditClickListener {

	void onClick(View v, int focusability);
}
