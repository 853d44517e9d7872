/*
 * Handles adapter registration, touch drags, flings and scroll callbacks, and leaves row placement
 * to layoutChildren. Every scroll moves scrollPos and lays out again at once; the subclass clamps
 * scrollPos, and scrollList detects hitting an end by comparing the result with what it asked for.
 * A fling runs an OverScroller stepped in computeScroll and stops at the first clamped step.
 */
package cn.welravia.widget.pla.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 瀑布流列表的基类: 适配器, 手指拖动和惯性滚动, 滚动回调, 可见位置.
 * 子类在 layoutChildren 中按 scrollPos(内容顶端滚出的像素)摆放行.
 */
public abstract class PLA_AbsListView extends AdapterView<ListAdapter> {

	/**
	 * Same values as the AbsListView constants, so listeners can compare against those.
	 */
	private static final int SCROLL_STATE_IDLE = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private static final int SCROLL_STATE_TOUCH_SCROLL = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
	private static final int SCROLL_STATE_FLING = AbsListView.OnScrollListener.SCROLL_STATE_FLING;

	protected ListAdapter adapter;
	/** 适配器的数据变了, 行要重新取 */
	protected boolean dataChanged;
	/** 内容顶端滚出的像素 */
	protected int scrollPos;
	/** 第一个子View的位置 */
	protected int firstPosition;

	private OnScrollListener onScrollListener;
	private int scrollState = SCROLL_STATE_IDLE;
	private final OverScroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int maxVelocity;
	private boolean dragging;
	private float lastY;

	/**
	 * Both callbacks only mark the data as stale and request layout; the rows are bound again in
	 * layoutChildren.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maxVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * 按 scrollPos 摆放可见的行, 并把 scrollPos 限制在内容之内.
	 */
	protected abstract void layoutChildren();

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Detaches from the old adapter so its later changes no longer trigger a layout here.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 本列表不画选中框; 保留此方法供调用方(传入透明色)使用.
	 */
	public void setSelector(Drawable selector) {
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	@Override
	public int getLastVisiblePosition() {
		// Assumes the children are the consecutive positions starting at firstPosition; with no
		// children the result is firstPosition - 1.
		return firstPosition + getChildCount() - 1;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
		reportScroll();
	}

	private void reportScroll() {
		if (onScrollListener != null) {
			onScrollListener.onScroll(this, firstPosition, getChildCount(), getCount());
		}
	}

	private void setScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			if (onScrollListener != null) {
				onScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	/**
	 * 滚动 dy 像素; 返回是否整段都滚到了(没有碰到两端)
	 */
	private boolean scrollList(int dy) {
		// Example: scrollPos 100 and dy -150 ask for -50, the layout clamps it to 0, and false is
		// returned.
		int wanted = scrollPos + dy;
		scrollPos = wanted;
		layoutChildren();
		invalidate();
		reportScroll();
		return scrollPos == wanted;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			dragging = false;
			// A down stops a running fling, so the touch catches the list.
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Once a vertical move passes touchSlop, the rest of the gesture is taken from the
		// children.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			// Created per gesture and recycled on up or cancel.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev.getY());
			if (dragging) {
				// Moving the finger up gives a positive delta, which raises scrollPos and moves
				// the content up.
				scrollList(Math.round(lastY - ev.getY()));
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 1000 makes the velocity pixels per second, capped at the system's maximum fling
			// speed.
			velocityTracker.computeCurrentVelocity(1000, maxVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Only a real up after a drag flings; a cancel or a tap ends the state as idle.
			if (dragging && ev.getAction() == MotionEvent.ACTION_UP && velocity != 0) {
				// Negated because an upward finger gives a negative velocity but should increase
				// scrollPos; the huge maximum leaves the real end to the layout's clamp.
				scroller.fling(0, scrollPos, 0, -velocity, 0, 0, 0, Integer.MAX_VALUE);
				setScrollState(SCROLL_STATE_FLING);
				invalidate();
			} else {
				setScrollState(SCROLL_STATE_IDLE);
			}
			dragging = false;
			break;
		}
		return true;
	}

	private void startDrag(float y) {
		if (!dragging && Math.abs(y - lastY) > touchSlop) {
			dragging = true;
			// Resetting lastY here keeps the first scroll from jumping by the slop distance.
			lastY = y;
			setScrollState(SCROLL_STATE_TOUCH_SCROLL);
		}
	}

	@Override
	public void computeScroll() {
		if (scrollState != SCROLL_STATE_FLING) {
			return;
		}
		// Stops when the scroller ends or when a step is clamped at either end.
		if (scroller.computeScrollOffset() && scrollList(scroller.getCurrY() - scrollPos)) {
			invalidate();
		} else {
			scroller.forceFinished(true);
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	public interface OnScrollListener {

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount);

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);
	}
}
