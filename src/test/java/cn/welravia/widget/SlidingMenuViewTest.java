/*
 * Tests for SlidingMenuView opening and closing, alone and with a ViewPager inside its centre.
 * build puts a left view and a centre holding a three-page InterceptViewPager into the menu. It
 * links the pager to the menu and lays the result out at 500 by 800. settle moves the clock on and
 * calls computeScroll once, so each scroll animation is finished before a test checks scrollX.
 * swipeRight sends a full horizontal gesture to the menu, and the pager decides whether to keep it
 * or let the menu open.
 */
package cn.welravia.widget;

import static cn.welravia.widget.PullToRefreshListViewTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuViewTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Built as HomePageActivity.initComponents builds it: a pager of three pages in the centre. */
	private SlidingMenuView menu;
	private InterceptViewPager pager;

	/**
	 * setChildView and setParent link the pager and the menu both ways; initView runs only after
	 * the left and centre views are set.
	 */
	private void build() {
		menu = new SlidingMenuView(context, null);
		pager = new InterceptViewPager(context, null);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(context);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		FrameLayout center = new FrameLayout(context);
		center.addView(pager);
		pager.setIntercept(InterceptType.INTERCEPT_TRANSVERSE);
		pager.setParent(menu);
		menu.setShowMenu(SlidingMenuView.SHOW_CENTER);
		menu.setLeftView(new FrameLayout(context));
		menu.setCenterView(center);
		menu.setChildView(pager);
		menu.initView();
		layout(menu, 500, 800);
	}

	/**
	 * Sleeping advances the clock by a second, so the scroller's animation has ended when
	 * computeScroll reads its final position.
	 */
	private void settle() {
		SystemClock.sleep(1000);
		menu.computeScroll();
	}

	/**
	 * Down at x = 50, moves every 20 px up to 450, up at 450: a 400 px rightward swipe.
	 */
	private void swipeRight() {
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int x = 70; x <= 450; x += 20) {
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 400, 0));
		}
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 450, 400, 0));
		settle();
	}

	@Test
	public void opensTheMenuAndReturnsToTheCentre() {
		build();
		assertFalse(menu.getIsOpen());
		// Closed, the menu is scrolled 400 px to show the centre; open, it is back at 0.
		assertEquals(400, menu.getScrollX());

		// showOrHideView toggles the menu, so from closed it opens. scrollToCenter closes it and
		// scrollToStart opens it again.
		menu.showOrHideView();
		settle();
		assertTrue(menu.getIsOpen());
		assertEquals(0, menu.getScrollX());

		menu.scrollToCenter();
		settle();
		assertFalse(menu.getIsOpen());
		assertEquals(400, menu.getScrollX());

		menu.scrollToStart();
		settle();
		assertTrue(menu.getIsOpen());
	}

	@Test
	public void aRightSwipeOpensTheMenuOnlyOnThePagersFirstPage() {
		build();
		// On page 1 the swipe must stay with the pager, so the menu remains closed at 400.
		pager.setCurrentItem(1, false);
		swipeRight();
		assertFalse(menu.getIsOpen());
		assertEquals(400, menu.getScrollX());

		// On page 0 the pager cannot go further left, so the same swipe opens the menu.
		pager.setCurrentItem(0, false);
		swipeRight();
		assertTrue(menu.getIsOpen());
		assertEquals(0, menu.getScrollX());
	}
}
