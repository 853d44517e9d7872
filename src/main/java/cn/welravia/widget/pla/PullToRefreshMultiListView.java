/*
 * Gives the pull-to-refresh base a MultiColumnListView built from this view's attributes, so
 * plaColumnNumber reaches it, and reports no context-menu info.
 */
package cn.welravia.widget.pla;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;

/**
 * 可拉动刷新的瀑布流列表; 布局中的 plaColumnNumber 交给里面的 MultiColumnListView.
 */
public class PullToRefreshMultiListView extends PullToRefreshPLAAdapterViewBase<MultiColumnListView> {

	public PullToRefreshMultiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MultiColumnListView createRefreshableView(Context context, AttributeSet attrs) {
		return new MultiColumnListView(context, attrs);
	}

	/**
	 * 本列表没有上下文菜单
	 */
	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return null;
	}
}
