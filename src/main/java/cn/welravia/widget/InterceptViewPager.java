/*
 * Pager that, on each touch-down, may tell a configured ancestor not to intercept the gesture that
 * follows.
 */
package cn.welravia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 放在滑动菜单里的ViewPager. 拦截方式为 INTERCEPT_TRANSVERSE 时, 第一页以后的横向拖动留给自己翻页;
 * 在第一页上向右的拖动交给 parent(滑动菜单)去打开菜单.
 */
public class InterceptViewPager extends ViewPager {

	private InterceptType intercept;
	private ViewGroup parent;

	public InterceptViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIntercept(InterceptType intercept) {
		this.intercept = intercept;
	}

	public void setParent(ViewGroup parent) {
		this.parent = parent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Decided only on ACTION_DOWN, because the framework clears the disallow flag at each new
		// down; on page 0 nothing is requested, so the menu can still take a rightward drag.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && intercept == InterceptType.INTERCEPT_TRANSVERSE
				&& parent != null && getCurrentItem() > 0) {
			// Passes up from the given parent, so it and every ancestor above it skip interception
			// until the gesture ends.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
