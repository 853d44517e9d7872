/*
 * Horizontal scroller that holds the menu at x 0 and the center page just to its right: scrollX 0
 * shows the menu, and scrollX equal to the menu width shows only the center. Opening and closing
 * animate through a Scroller stepped in computeScroll. Drags move scrollX directly and snap open
 * or closed on release, and onLayout parks the view at the position isOpen calls for. setLeftView
 * and setCenterView must come before initView, and setChildView before the first rightward drag
 * while closed.
 */
package cn.welravia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左侧菜单加中间页面的滑动视图. 菜单在左边(起始位置), 中间页面在右边;
 * 滚到起始处显示菜单, 滚到中间隐藏菜单, 菜单打开时中间页面仍露出右边的五分之一.
 * 在子View(setChildView)上向右拖动打开菜单, 除非子View自己留下了这次拖动(见 InterceptViewPager).
 */
public class SlidingMenuView extends ViewGroup {

	/** 初始显示中间页面 */
	public static final int SHOW_CENTER = 1;

	private static final int SCROLL_DURATION = 300;

	private View leftView;
	private View centerView;
	private View childView;
	/**
	 * Only compared with SHOW_CENTER; any other value, including the default 0, starts with the
	 * menu open.
	 */
	private int showMenu;
	/**
	 * The target state, set before the animation starts, so it can read true while the view is
	 * still sliding.
	 */
	private boolean isOpen;

	private final Scroller scroller;
	private final int touchSlop;
	private boolean dragging;
	/**
	 * Touch-down position and the last x, used to turn each move into a scroll delta.
	 */
	private float downX, downY, lastX;

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShowMenu(int showMenu) {
		this.showMenu = showMenu;
	}

	public void setLeftView(View leftView) {
		this.leftView = leftView;
	}

	public void setCenterView(View centerView) {
		this.centerView = centerView;
	}

	public void setChildView(View childView) {
		this.childView = childView;
	}

	/**
	 * 在三个 set 方法之后调用: 加入菜单和中间页面
	 */
	public void initView() {
		// Clears earlier children so that calling it again does not add the views twice.
		removeAllViews();
		addView(leftView);
		addView(centerView);
		isOpen = showMenu != SHOW_CENTER;
	}

	public boolean getIsOpen() {
		return isOpen;
	}

	/**
	 * 打开菜单
	 */
	public void scrollToStart() {
		isOpen = true;
		smoothScrollTo(0);
	}

	/**
	 * 回到中间页面
	 */
	public void scrollToCenter() {
		isOpen = false;
		smoothScrollTo(getMenuWidth());
	}

	public void showOrHideView() {
		if (isOpen) {
			scrollToCenter();
		} else {
			scrollToStart();
		}
	}

	private int getMenuWidth() {
		// Four fifths of the width: 1000 px gives an 800 px menu and a 200 px strip of the center
		// left showing.
		return getWidth() - getWidth() / 5;
	}

	private void smoothScrollTo(int x) {
		// startScroll takes a delta, so the distance is computed from the current scrollX.
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Keeps invalidating until the Scroller finishes, which gives one step per draw.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		// Same width as getMenuWidth, but computed from the measured width, because getWidth is
		// still 0 during the first measure.
		leftView.measure(MeasureSpec.makeMeasureSpec(width - width / 5, MeasureSpec.EXACTLY), exactHeight);
		centerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int menuWidth = getMenuWidth();
		leftView.layout(0, 0, menuWidth, b - t);
		centerView.layout(menuWidth, 0, menuWidth + r - l, b - t);
		// 大小变了(包括第一次排列)或没有在滑动时, 停在当前状态的位置
		if ((changed || scroller.isFinished()) && !dragging) {
			scroller.forceFinished(true);
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// 菜单打开时, 点在露出的中间页面上的事件都由菜单处理
			return isOpen && downX >= getMenuWidth() - getScrollX();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Needs horizontal travel beyond touchSlop that is larger than the vertical travel;
			// when closed, only a rightward drag that began on childView counts.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
					&& (isOpen || dx > 0 && isOnChildView(downX, downY))) {
				dragging = true;
				lastX = ev.getX();
			}
			return dragging;
		}
		return false;
	}

	private boolean isOnChildView(float x, float y) {
		Rect rect = new Rect();
		childView.getDrawingRect(rect);
		offsetDescendantRectToMyCoords(childView, rect);
		// Adds the scroll offsets to map the touch point into the same content coordinates as the
		// offset rect.
		return rect.contains((int) x + getScrollX(), (int) y + getScrollY());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Moves that reach here without an intercept, because no child took the down, still go
			// through the drag test.
			if (dragging || onInterceptTouchEvent(ev)) {
				// A finger moving right makes lastX minus x negative, which lowers scrollX toward
				// 0 and reveals the menu; the result is clamped to the range 0 to menu width.
				int x = getScrollX() + Math.round(lastX - ev.getX());
				scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拖过一半打开菜单, 否则回到中间; 点一下露出的中间页面也回到中间
			if (dragging) {
				// Width 1000 gives a menu of 800, so a scrollX under 400 opens and 400 or more
				// closes.
				if (getScrollX() < getMenuWidth() / 2) {
					scrollToStart();
				} else {
					scrollToCenter();
				}
			} else if (isOpen && downX >= getMenuWidth() - getScrollX()) {
				scrollToCenter();
			}
			dragging = false;
			break;
		}
		// Always consuming keeps the gesture here, including a down on an empty area.
		return true;
	}
}
