/*
 * Single-line input that fills the widget's width. On click it first tells the registered
 * OnEditClickListener, passing FOCUS_AFTER_DESCENDANTS, and only then requests focus for the
 * field. Subclasses change just the hint through the protected constructor.
 */
package cn.welravia.wisdom.city.home.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.home.widget.interfaces.OnEditClickListener;

/**
 * 交通组件：输入框点击时请首页让出焦点（FOCUS_AFTER_DESCENDANTS）再取得焦点
 */
public class TrafficWidget extends LinearLayout {

	protected EditText edit;
	private OnEditClickListener onEditClickListener;

	public TrafficWidget(Context context) {
		this(context, R.string.traffic_widget_hint);
	}

	protected TrafficWidget(Context context, int hint) {
		super(context);
		edit = new EditText(context);
		edit.setHint(hint);
		edit.setSingleLine(true);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the field still requests focus, but nothing is told
				// beforehand.
				if (onEditClickListener != null) {
					onEditClickListener.onClick(v, ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
				v.requestFocus();
			}
		});
		addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
		this.onEditClickListener = onEditClickListener;
	}
}
