/*
 * Tests for PullToRefreshListView's pull, refresh and reset behaviour in each mode. create builds
 * the view from a mode attribute, gives it three rows and a listener that counts refreshes, and
 * lays it out at a fixed size. drag sends a full touch gesture, so the view's own touch handling
 * decides whether a refresh starts. layout and drag are public static because the other widget
 * tests reuse them.
 */
package cn.welravia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	/**
	 * Count of onRefresh calls; JUnit builds a new instance for each test, so it starts at 0 in
	 * each one.
	 */
	private int refreshes;

	private PullToRefreshListView create(String mode) {
		PullToRefreshListView view = new PullToRefreshListView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.mode, mode).build());
		view.getRefreshableView().setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		layout(view, 480, 800);
		return view;
	}

	/**
	 * Exact measure specs fix the size without a window, which a layout needs before touch
	 * positions mean anything.
	 */
	public static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	/** Drags from y=400 by dy in small steps and lifts the finger. */
	public static void drag(View view, int dy) {
		// Ten moves of dy / 10 each, 10 ms apart; the multiply comes before the divide, so dy = 80
		// gives 8, 16, … 80 with no rounding loss, and the finger lifts at 400 + dy.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 400, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 200,
					400 + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 200, 400 + dy, 0));
	}

	/**
	 * Reads the refresh text of the child at index; the header and footer hold their labels under
	 * the same id.
	 */
	private static String label(PullToRefreshListView view, int index) {
		return ((TextView) view.getChildAt(index).findViewById(R.id.pull_to_refresh_text)).getText().toString();
	}

	@Test
	public void pullDownFromTopRefreshesOnceAndCompleteResets() {
		PullToRefreshListView view = create("pullDownFromTop");
		view.setPullLabel("pull");
		view.setRefreshingLabel("loading");
		drag(view, 80); // 40 px after friction: short of the 60 px header
		assertEquals(0, refreshes);
		assertEquals("pull", label(view, 0));
		drag(view, -300); // this mode does not pull up
		assertEquals(0, refreshes);

		// 300 px is past the header's threshold: exactly one refresh starts, and the header
		// switches to the refreshing label.
		drag(view, 300);
		assertEquals(1, refreshes);
		assertTrue(view.isRefreshing());
		assertTrue(view.hasPullFromTop());
		assertEquals("loading", label(view, 0));
		drag(view, 300); // no second refresh while one runs
		assertEquals(1, refreshes);

		// Completing scrolls back to 0 and restores the pull label.
		view.onRefreshComplete();
		assertFalse(view.isRefreshing());
		assertEquals(0, view.getScrollY());
		assertEquals("pull", label(view, 0));
	}

	@Test
	public void pullUpFromBottomRefreshesFromTheFooter() {
		PullToRefreshListView view = create("pullUpFromBottom");
		view.getRefreshableView().bringToFront(); // as the photo lists do: the footer stays below
		view.setFootRefreshingLabel("more");
		// In this mode a downward drag never starts a refresh.
		drag(view, 300);
		assertEquals(0, refreshes);

		drag(view, -300);
		assertEquals(1, refreshes);
		assertFalse(view.hasPullFromTop());
		// While the footer shows, the scroll is positive; a header refresh scrolls negative, as
		// the last test checks.
		assertTrue(view.getScrollY() > 0);
		assertEquals("more", label(view, 2));
		view.onRefreshComplete();
		assertFalse(view.isRefreshing());
		assertEquals(0, view.getScrollY());
	}

	@Test
	public void bothModesPullFromEitherEnd() {
		PullToRefreshListView view = create("both");
		// In both mode either end starts a refresh, but only after the previous one completes;
		// hasPullFromTop follows the last pull.
		drag(view, -300);
		assertEquals(1, refreshes);
		assertFalse(view.hasPullFromTop());
		view.onRefreshComplete();
		drag(view, 300);
		assertEquals(2, refreshes);
		assertTrue(view.hasPullFromTop());
		view.onRefreshComplete();
		assertFalse(view.isRefreshing());
	}

	/** As onChildRefresh does: mode 1, then setRefreshing, shows the header without calling onRefresh. */
	@Test
	public void setRefreshingShowsTheHeaderWithoutCallingTheListener() {
		PullToRefreshListView view = create("both");
		// Mode 1 is set before setRefreshing so that the header at the top is shown, with a
		// negative scroll and no call to the listener.
		view.setCurrentMode(1);
		view.setRefreshing();
		assertTrue(view.isRefreshing());
		assertTrue(view.hasPullFromTop());
		assertTrue(view.getScrollY() < 0);
		assertEquals(0, refreshes);
		// The mode is set back to 3 before completing, so the view ends in the mode it was created
		// with.
		view.setCurrentMode(3);
		view.onRefreshComplete();
		assertFalse(view.isRefreshing());
	}
}
