/*
 * Adds pull-to-refresh readiness checks, an empty view and end-of-list notification to a
 * PLA_AbsListView held by PullToRefreshBase. Each constructor registers this object as the list's
 * scroll listener. As a result, onScroll and onScrollStateChanged see every event first and then
 * forward it to the listener given through setOnScrollListener. addRefreshableView wraps the list
 * in a FrameLayout, and setEmptyView places the empty view in that same frame, so the frame must
 * exist before an empty view is set. isReadyForPullDown and isReadyForPullUp answer from the
 * positions of the first and last visible children.
 */
package cn.welravia.widget.pla;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.widget.EmptyViewMethodAccessor;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.pla.internal.PLA_AbsListView;

public abstract class PullToRefreshPLAAdapterViewBase<T extends PLA_AbsListView> extends
        PullToRefreshBase<T> implements PLA_AbsListView.OnScrollListener {

    /**
     * Holds the first visible position saved at the last end-of-list notification. Starting at -1
     * lets the first arrival at the end fire, since a real first visible position is not -1.
     */
    private int lastSavedFirstVisibleItem = -1;

    private OnLastItemVisibleListener onLastItemVisibleListener;
    private PLA_AbsListView.OnScrollListener onScrollListener;

    private FrameLayout refreshableViewHolder;
    private View emptyView;

    /**
     * 返回顶部
     */
    private ImageView mTopImageView;

    public PullToRefreshPLAAdapterViewBase(Context context) {
        super(context);
        // Routes the list's scroll events through this class, so the last-item check runs before
        // the user's own listener is called.
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshPLAAdapterViewBase(Context context, int mode) {
        super(context, mode);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshPLAAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    @Override
    public final void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (null != onLastItemVisibleListener) {
            // Fires once per distinct position at the end. With 20 items, first 15 and 5 visible,
            // 15 + 5 equals 20, so it fires and saves 15. Later callbacks still at first 15 are
            // skipped until the first visible position changes.
            if (visibleItemCount > 0 && ((firstVisibleItem + visibleItemCount) == totalItemCount)
                    && firstVisibleItem != lastSavedFirstVisibleItem) {
                lastSavedFirstVisibleItem = firstVisibleItem;
                onLastItemVisibleListener.onLastItemVisible();
            }
        }
        if (null != onScrollListener) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        if (null != onScrollListener) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setBackToTopView(ImageView mTopImageView) {
        this.setmTopImageView(mTopImageView);
        mTopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back-to-top only acts when the list is a MultiColumnListView; otherwise the
                // click does nothing.
                if (refreshableView instanceof MultiColumnListView) {
                    refreshableView.setSelection(0);
                }
            }
        });
    }

    public final void setEmptyView(View newEmptyView) {
        if (null != this.emptyView) {
            refreshableViewHolder.removeView(this.emptyView);
        }

        if (null != newEmptyView) {
            // A view can have only one parent, so the new empty view is detached from any current
            // parent before it is added to the frame, where it covers the list.
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            if (null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }

            // The empty view covers the list inside the FrameLayout.
            refreshableViewHolder.addView(newEmptyView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
        this.emptyView = newEmptyView;

        // The list learns of the empty view through the internal accessor when it offers one,
        // otherwise through its own setEmptyView; null clears it either way.
        if (this.refreshableView instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) this.refreshableView).setEmptyViewInternal(newEmptyView);
        } else {
            this.refreshableView.setEmptyView(newEmptyView);
        }
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public final void setOnScrollListener(PLA_AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void addRefreshableView(Context context, T refreshableView) {
        refreshableViewHolder = new FrameLayout(context);
        refreshableViewHolder.addView(refreshableView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Height 0 with weight 1 makes the frame take the space left over in the parent layout.
        addView(refreshableViewHolder, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    private boolean isFirstItemVisible() {
        // An empty list counts as scrolled to the top. Otherwise the first item must be the first
        // visible one, and its top must not sit above the list's top; a missing child gives false.
        if (this.refreshableView.getCount() == 0) {
            return true;
        } else if (this.refreshableView.getFirstVisiblePosition() == 0) {

            final View firstVisibleChild = this.refreshableView.getChildAt(0);

            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= refreshableView.getTop();
            }
        }

        return false;
    }

    private boolean isLastItemVisible() {
        final int count = this.refreshableView.getCount();
        final int lastVisiblePosition = this.refreshableView.getLastVisiblePosition();

        if (count == 0) {
            return true;
        } else if (lastVisiblePosition == count - 1) {
            // getChildAt indexes only the visible children, so the adapter position is shifted by
            // the first visible position: first 10 and last 19 of 20 items give child 9.
            final int childIndex = lastVisiblePosition
                    - this.refreshableView.getFirstVisiblePosition();
            final View lastVisibleChild = this.refreshableView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                // Ready only when the last item's bottom is not below the list's bottom; a null
                // child falls through to false.
                return lastVisibleChild.getBottom() <= refreshableView.getBottom();
            }
        }

        return false;
    }

    public void setmTopImageView(ImageView mTopImageView) {
        this.mTopImageView = mTopImageView;
    }

    public ImageView getmTopImageView() {
        return mTopImageView;
    }

    @Override
    public abstract ContextMenu.ContextMenuInfo getContextMenuInfo();

}
