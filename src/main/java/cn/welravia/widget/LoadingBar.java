/*
 * Centers its content, inflates its layout into itself and starts the icon's animation in the
 * constructor, so the icon turns from creation on.
 */
package cn.welravia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.welravia.wisdom.city.R;

/**
 * 页面内的加载条：转动的图标加“正在加载”文字
 */
public class LoadingBar extends LinearLayout {

	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		// attachToRoot true makes this LinearLayout the direct parent of the inflated views.
		LayoutInflater.from(context).inflate(R.layout.widget_loading_bar, this, true);
		findViewById(R.id.loading_bar_img).startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_bar_anim));
	}
}
