/*
 * Same single-line input as TrafficWidget; only the hint passed to the protected constructor
 * differs.
 */
package cn.welravia.wisdom.city.home.widget;

import android.content.Context;

import cn.welravia.wisdom.city.R;

/**
 * 路况视频组件：与交通组件相同的输入框
 */
public class TrafficRoadVedioWidget extends TrafficWidget {

	public TrafficRoadVedioWidget(Context context) {
		super(context, R.string.road_widget_hint);
	}
}
