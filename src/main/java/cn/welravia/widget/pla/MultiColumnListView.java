/*
 * Keeps per-position records of column, top and height, and fills them only as far down as the
 * viewport needs. Each layout pass places new rows under the currently shortest column, clamps
 * scrollPos and finds the visible range. It then measures those rows again and restarts placement
 * from the first row whose height changed. Finally it attaches the visible views and recycles the
 * rest. Views move between three pools: views fetched this pass, activeViews from the last pass,
 * and scrapViews grouped by view type for getView to reuse.
 */
package cn.welravia.widget.pla;

import java.util.ArrayList;
import java.util.Arrays;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListAdapter;
import cn.welravia.widget.pla.internal.PLA_AbsListView;
import cn.welravia.wisdom.city.R;

/**
 * 多列(瀑布流)列表: 每一行放在当前最短的一列下面, 列数由属性 plaColumnNumber 给出(默认 2).
 * 只取出可见的行; 各行的列, 顶端和高度按位置记下, 某行量出的高度变了就从它起重排.
 */
public class MultiColumnListView extends PLA_AbsListView {

	private int columnNumber;
	/**
	 * Indexed by adapter position; only the first measuredCount entries are meaningful, and the
	 * arrays grow but never shrink.
	 */
	private int[] itemColumn = new int[0];
	private int[] itemTop = new int[0];
	private int[] itemHeight = new int[0];
	/** 已排好位置的行数 */
	private int measuredCount;
	/**
	 * Lowest bottom of each column over the placed rows; rebuilt by setMeasuredCount.
	 */
	private int[] columnBottom;

	private SparseArray<View> activeViews = new SparseArray<View>();
	private final SparseArray<ArrayList<View>> scrapViews = new SparseArray<ArrayList<View>>();

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinterestLikeAdapterView);
		// Clamped to at least 1, which keeps the column-width division valid.
		columnNumber = Math.max(1, a.getInteger(R.styleable.PinterestLikeAdapterView_plaColumnNumber, 2));
		a.recycle();
		columnBottom = new int[columnNumber];
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		measuredCount = 0;
		scrollPos = 0;
		activeViews.clear();
		scrapViews.clear();
		removeAllViewsInLayout();
		super.setAdapter(adapter);
	}

	@Override
	public void setSelection(int position) {
		// A position not yet placed falls back to the top; a placed position's top is clamped in
		// the next layout.
		scrollPos = position < measuredCount ? itemTop[position] : 0;
		requestLayout();
	}

	@Override
	protected void layoutChildren() {
		int count = getCount();
		// Integer division: 960 px of content width in 3 columns gives 320 px columns, and any
		// leftover pixels stay on the right.
		int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columnNumber;
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is placed before the view has a width.
		if (columnWidth <= 0) {
			return;
		}
		if (dataChanged) {
			// 数据变了: 可见的行交给适配器重新绑定
			for (int i = 0; i < activeViews.size(); i++) {
				// Pushes the shown views into scrap so getView binds them again with the new data.
				addScrap(activeViews.valueAt(i), activeViews.keyAt(i));
			}
			activeViews.clear();
			dataChanged = false;
		}
		if (itemTop.length < count) {
			itemColumn = Arrays.copyOf(itemColumn, count);
			itemTop = Arrays.copyOf(itemTop, count);
			itemHeight = Arrays.copyOf(itemHeight, count);
		}
		// Drops records past a shrunk count and rebuilds the column bottoms from the records that
		// remain.
		setMeasuredCount(Math.min(measuredCount, count));

		SparseArray<View> views = new SparseArray<View>();
		int first, last;
		boolean changed;
		do {
			scrollPos = Math.max(0, scrollPos);
			// Places rows until the shortest column reaches the bottom of the viewport. With
			// bottoms [300, 200] and a viewport ending at 500, the next row goes into column 1 at
			// top 200.
			while (measuredCount < count && columnBottom[shortestColumn()] < scrollPos + height) {
				int position = measuredCount;
				int column = shortestColumn();
				itemColumn[position] = column;
				itemTop[position] = columnBottom[column];
				itemHeight[position] = measure(obtainView(position, views), columnWidth);
				columnBottom[column] += itemHeight[position];
				measuredCount++;
			}
			if (measuredCount == count) {
				int bottom = 0;
				for (int b : columnBottom) {
					bottom = Math.max(bottom, b);
				}
				// Once every row is placed, limits scrolling to the content bottom minus the view
				// height, or to 0 when the content is shorter than the view.
				scrollPos = Math.max(0, Math.min(scrollPos, bottom - height));
			}
			first = -1;
			last = -1;
			for (int position = 0; position < measuredCount; position++) {
				// A row is visible if any part of it overlaps the range from scrollPos to
				// scrollPos + height.
				if (itemTop[position] < scrollPos + height
						&& itemTop[position] + itemHeight[position] > scrollPos) {
					first = first < 0 ? position : first;
					last = position;
				}
			}
			changed = false;
			for (int position = first; first >= 0 && position <= last; position++) {
				// 行的高度变了(如图片载入后), 从这一行起重新排
				if (measure(obtainView(position, views), columnWidth) != itemHeight[position]) {
					setMeasuredCount(position);
					changed = true;
					break;
				}
			}
		} while (changed);

		removeAllViewsInLayout();
		// Views from the last pass that were not reused this time go to scrap.
		for (int i = 0; i < activeViews.size(); i++) {
			addScrap(activeViews.valueAt(i), activeViews.keyAt(i));
		}
		activeViews = new SparseArray<View>();
		firstPosition = Math.max(first, 0);
		for (int i = 0; i < views.size(); i++) {
			int position = views.keyAt(i);
			View child = views.valueAt(i);
			// Rows fetched only for measuring that are now off screen are recycled.
			if (position < first || position > last) {
				addScrap(child, position);
				continue;
			}
			activeViews.put(position, child);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			int left = getPaddingLeft() + itemColumn[position] * columnWidth;
			// Content y minus scrollPos gives the top on screen.
			int top = getPaddingTop() + itemTop[position] - scrollPos;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	private void setMeasuredCount(int measuredCount) {
		this.measuredCount = measuredCount;
		columnBottom = new int[columnNumber];
		for (int position = 0; position < measuredCount; position++) {
			int column = itemColumn[position];
			columnBottom[column] = Math.max(columnBottom[column], itemTop[position] + itemHeight[position]);
		}
	}

	private int shortestColumn() {
		int shortest = 0;
		for (int column = 1; column < columnNumber; column++) {
			// The strict less-than keeps ties in the lowest column index.
			if (columnBottom[column] < columnBottom[shortest]) {
				shortest = column;
			}
		}
		return shortest;
	}

	/**
	 * 本次排列用到的行: 先找本次已取的, 再找上次显示的, 最后向适配器要(给它一个可重用的View).
	 */
	private View obtainView(int position, SparseArray<View> views) {
		View view = views.get(position);
		if (view == null) {
			view = activeViews.get(position);
			activeViews.remove(position);
			if (view == null) {
				ArrayList<View> scrap = scrapViews.get(adapter.getItemViewType(position));
				// Takes the most recently scrapped view of the same type as convertView.
				View convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
				view = adapter.getView(position, convertView, this);
				if (view.getLayoutParams() == null) {
					// measure reads the layout height, so the params must never be null.
					view.setLayoutParams(generateDefaultLayoutParams());
				}
			}
			views.put(position, view);
		}
		return view;
	}

	private void addScrap(View view, int position) {
		// Positions past a shrunk count have no type, so their views go to type 0.
		int type = position < getCount() ? adapter.getItemViewType(position) : 0;
		if (scrapViews.get(type) == null) {
			scrapViews.put(type, new ArrayList<View>());
		}
		scrapViews.get(type).add(view);
	}

	private static int measure(View view, int columnWidth) {
		int height = view.getLayoutParams().height;
		view.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
				height >= 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}
}
