/*
 * Grid that reports its full content height, so an enclosing scrolling view does the scrolling
 * instead of the grid.
 */
package cn.welravia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView: 高度量到能显示全部的格子, 用在可滚动的页面里.
 */
public class GridNoScrollView extends GridView {

	public GridNoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting MAX_VALUE right by two gives the largest size that fits beside the two mode
		// bits of a MeasureSpec, and AT_MOST lets the grid grow to all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST));
	}
}
