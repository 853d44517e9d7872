/*
 * Single callback through which an implementing view receives the empty view to install on itself.
 */
package cn.welravia.widget;

import android.view.View;

/**
 * 由列表实现时, 刷新控件通过它设置列表自己的空视图.
 */
public interface EmptyViewMethodAccessor {

	void setEmptyViewInternal(View emptyView);
}
