/*
 * Static widget: one padded TextView with the fixed tour title, with no data loading and no
 * refresh method.
 */
package cn.welravia.wisdom.city.home.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

/**
 * 旅游组件
 */
public class TourWidget extends LinearLayout {

	public TourWidget(Context context) {
		super(context);
		TextView title = new TextView(context);
		title.setPadding(16, 8, 16, 8);
		title.setText(R.string.tour_widget_title);
		addView(title);
	}
}
