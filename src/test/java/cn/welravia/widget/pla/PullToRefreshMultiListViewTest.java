/*
 * Tests for the two-column MultiColumnListView inside PullToRefreshMultiListView. Rows gives each
 * row a fixed height, and the list places every new row under whichever column is shorter. The
 * test checks that placement, how a grown row moves the rows below it, and what the scroll
 * listener reports as the last visible row. It also checks that a pull up from the bottom starts
 * exactly one refresh, reusing layout and drag from PullToRefreshListViewTest.
 */
package cn.welravia.widget.pla;

import static cn.welravia.widget.PullToRefreshListViewTest.drag;
import static cn.welravia.widget.PullToRefreshListViewTest.layout;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.pla.internal.PLA_AbsListView;
import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshMultiListViewTest {

	/** Rows of the given heights, as HotAdapter inflates them (parent passed, not attached). */
	static class Rows extends ArrayAdapter<Integer> {
		/**
		 * Each item is the row's height in pixels; the width is MATCH_PARENT, so the column sets
		 * it.
		 */
		Rows(Integer... heights) {
			super(RuntimeEnvironment.getApplication(), 0, heights);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : new View(getContext());
			row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					getItem(position)));
			return row;
		}
	}

	private int refreshes;
	/**
	 * Set to -1 so the assert can tell whether onScroll was ever called.
	 */
	private int lastReported = -1;

	@Test
	public void rowsGoUnderTheShortestOfTwoColumnsAndTheLastVisibleRowIsReported() {
		PullToRefreshMultiListView pull = new PullToRefreshMultiListView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.mode, "pullUpFromBottom").build());
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		pull.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScroll(PLA_AbsListView view, int first, int visible, int total) {
				// Last visible index = first + visible - 1; for 7 children starting at 0 it is 6.
				lastReported = first + visible - 1;
			}

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			}
		});
		pull.setRefreshingLabel("loading more"); // HotPhotoActivity sets only these labels
		MultiColumnListView list = pull.getRefreshableView();
		Rows rows = new Rows(100, 300, 100, 100, 150, 400, 200, 200, 200, 200);
		list.setAdapter(rows);
		// 400 px of width gives two columns of 200 px; 500 px of height shows rows only while
		// their top is above 500.
		layout(pull, 400, 500);

		// column 0: rows 0, 2, 3, 4 (bottom 450); column 1: rows 1, 5 (bottom 700); row 6 starts at 450
		int[] lefts = { 0, 200, 0, 0, 0, 200, 0 };
		int[] tops = { 0, 0, 100, 200, 300, 300, 450 };
		assertEquals(7, list.getChildCount());
		for (int i = 0; i < lefts.length; i++) {
			assertEquals("left of row " + i, lefts[i], list.getChildAt(i).getLeft());
			assertEquals("top of row " + i, tops[i], list.getChildAt(i).getTop());
			// Every row is as wide as its column: 400 / 2 = 200.
			assertEquals(200, list.getChildAt(i).getWidth());
		}
		assertEquals(6, list.getLastVisiblePosition());
		assertEquals(6, lastReported);

		// a row that grows (an image arrived) moves the rows under it
		list.getChildAt(0).getLayoutParams().height = 200;
		list.requestLayout();
		layout(pull, 400, 500);
		assertEquals(200, list.getChildAt(2).getTop());

		// scrolling to the end reports the last row; pulling up there asks for the next page once
		drag(list, -2000);
		assertEquals(9, list.getLastVisiblePosition());
		assertEquals(9, lastReported);
		assertEquals(0, refreshes);
		drag(pull, -300);
		assertEquals(1, refreshes);
		assertEquals("loading more",
				((TextView) pull.getChildAt(2).findViewById(R.id.pull_to_refresh_text)).getText().toString());
	}
}
