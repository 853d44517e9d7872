/*
 * LinearLayout that stacks a header bar, the wrapped view and a footer bar, and hides both bars
 * with negative padding. A drag starts only when the wrapped view is at the matching end. It then
 * scrolls the whole layout by half the finger distance and moves through the pull, release and
 * refreshing states, and updateViews redraws the bar for the active end after every change.
 * Subclasses supply the wrapped view through createRefreshableView, which the constructor calls,
 * so it runs before the subclass's own field initializers.
 */
package cn.welravia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.welravia.wisdom.city.R;

/**
 * 下拉刷新/上拉加载的基类: 头部(和底部)提示栏加上一个可刷新的View.
 * 模式 1 只从顶部下拉, 2 只从底部上拉, 3 两端都可以(属性 mode, setCurrentMode).
 * 拉过提示栏的高度后松开, 调用 OnRefreshListener.onRefresh(), onRefreshComplete() 复原.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * These are bit flags: currentMode is tested with &, so 3 enables both ends, while pullFrom
	 * always holds a single flag.
	 */
	private static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	private static final int MODE_PULL_UP_TO_REFRESH = 0x2;

	/**
	 * STATE_RELEASE means the pull has gone past the bar height, so letting go refreshes;
	 * STATE_REFRESHING blocks all touch handling until onRefreshComplete.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/** 拉动距离与手指移动距离之比的倒数 */
	private static final float FRICTION = 2.0f;

	protected T refreshableView;

	private View headerView;
	private View footerView;
	/**
	 * Read from the header layout; the footer uses the same layout, so one value serves both ends.
	 */
	private int headerHeight;
	private int touchSlop;

	/** 允许拉动的端: 1 顶部, 2 底部, 3 两端 */
	private int currentMode = MODE_PULL_DOWN_TO_REFRESH;
	/** 当前(或上一次)拉动的端 */
	private int pullFrom = MODE_PULL_DOWN_TO_REFRESH;
	private int state = STATE_RESET;
	/**
	 * True once the current gesture has been claimed as a pull; reset on every down and whenever
	 * refreshing starts or ends.
	 */
	private boolean pulling;
	/**
	 * Finger y at touch-down, moved by touchSlop when a pull starts.
	 */
	private float initialY;

	private String pullLabel, releaseLabel, refreshingLabel;
	private String footPullLabel, footReleaseLabel, footRefreshingLabel;

	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		currentMode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			// A mode attribute in the layout overrides the default of 1.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.news_pullToRefresh);
			currentMode = a.getInteger(R.styleable.news_pullToRefresh_mode, currentMode);
			a.recycle();
		}
		// Footer labels start out equal to the header labels.
		pullLabel = footPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		releaseLabel = footReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		refreshingLabel = footRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated against this view only to get the right layout params, then added explicitly.
		headerView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		addView(headerView);
		// Created with the same attrs, so layout attributes meant for the inner list reach it.
		refreshableView = createRefreshableView(context, attrs);
		// 布局的属性也交给了列表; id 和可见性只属于本控件
		refreshableView.setId(View.NO_ID);
		refreshableView.setVisibility(View.VISIBLE);
		addRefreshableView(context, refreshableView);
		// A second copy of the header layout, with its arrow swapped for the up arrow.
		footerView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		((ImageView) footerView.findViewById(R.id.pull_to_refresh_image))
				.setImageResource(R.drawable.pulltorefresh_up_arrow);
		addView(footerView);

		// 头部和底部都藏在可见区域之外, 拉动时滚动出来
		headerHeight = headerView.getLayoutParams().height;
		// Scrolling by headerHeight then reveals exactly one bar. This needs a fixed pixel height
		// in the layout, because WRAP_CONTENT or MATCH_PARENT would give a negative value here.
		setPadding(0, -headerHeight, 0, -headerHeight);
		updateViews();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 列表已在顶部时可下拉 */
	protected boolean isReadyForPullDown() {
		// canScrollVertically(-1) is false when the view cannot move any further up, that is, when
		// its top content is fully shown.
		return !refreshableView.canScrollVertically(-1);
	}

	/** 列表已在底部时可上拉 */
	protected boolean isReadyForPullUp() {
		return !refreshableView.canScrollVertically(1);
	}

	/** 放进占满剩余高度的 FrameLayout, 列表的 bringToFront 只在其中移动, 不会越过底部提示栏 */
	protected void addRefreshableView(Context context, T refreshableView) {
		FrameLayout holder = new FrameLayout(context);
		holder.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Height 0 with weight 1 gives the list all the height left over after the bars.
		addView(holder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * 设置允许拉动的端: 1 顶部, 2 底部, 3 两端
	 */
	public final void setCurrentMode(int mode) {
		currentMode = mode;
	}

	/**
	 * 本次刷新是否由顶部下拉(或 setRefreshing 在顶部)引起
	 */
	public final boolean hasPullFromTop() {
		return pullFrom == MODE_PULL_DOWN_TO_REFRESH;
	}

	public final boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	/**
	 * 显示刷新状态(顶部优先), 不调用 OnRefreshListener.
	 */
	public final void setRefreshing() {
		if (!isRefreshing()) {
			// Prefers the top when the mode allows it: mode 1 or 3 picks the top, mode 2 picks the
			// bottom.
			pullFrom = (currentMode & MODE_PULL_DOWN_TO_REFRESH) != 0 ? MODE_PULL_DOWN_TO_REFRESH
					: MODE_PULL_UP_TO_REFRESH;
			startRefreshing();
		}
	}

	public final void onRefreshComplete() {
		state = STATE_RESET;
		pulling = false;
		// Scroll 0 puts both bars back behind the negative padding.
		scrollTo(0, 0);
		updateViews();
	}

	/**
	 * 头部的文字, 底部也用它们, 除非另用 setFoot...Label 设置
	 */
	public void setPullLabel(String pullLabel) {
		// Also overwrites the footer label, so call setFootPullLabel afterwards to keep a
		// different footer text.
		this.pullLabel = footPullLabel = pullLabel;
		updateViews();
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = footReleaseLabel = releaseLabel;
		updateViews();
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = footRefreshingLabel = refreshingLabel;
		updateViews();
	}

	public void setFootPullLabel(String footPullLabel) {
		this.footPullLabel = footPullLabel;
		updateViews();
	}

	public void setFootReleaseLabel(String footReleaseLabel) {
		this.footReleaseLabel = footReleaseLabel;
		updateViews();
	}

	public void setFootRefreshingLabel(String footRefreshingLabel) {
		this.footRefreshingLabel = footRefreshingLabel;
		updateViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing it neither intercepts nor consumes, so the wrapped view gets every
		// touch.
		if (isRefreshing()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			initialY = event.getY();
			pulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !pulling) {
			// Once startPull succeeds, returning true takes the rest of the gesture away from the
			// child.
			startPull(event.getY() - initialY);
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			// Consuming the down is needed to receive the moves that follow when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - initialY;
			if (pulling || startPull(dy)) {
				// Distance is half the finger travel toward the active end and never negative.
				// With initialY at 116, a move to 266 gives dy 150 and distance 75; pushing back
				// past the start gives 0.
				int distance = Math.max(0, Math.round((pullFrom == MODE_PULL_DOWN_TO_REFRESH ? dy : -dy)
						/ FRICTION));
				scrollTo(0, pullFrom == MODE_PULL_DOWN_TO_REFRESH ? -distance : distance);
				// With a 60 px bar, distance 75 gives STATE_RELEASE, while exactly 60 still gives
				// STATE_PULL.
				state = distance > headerHeight ? STATE_RELEASE : STATE_PULL;
				updateViews();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				// The listener runs after the bar is parked in the refreshing state, and touches
				// stay blocked until onRefreshComplete is called.
				if (state == STATE_RELEASE) {
					startRefreshing();
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else {
					// A pull released short of the threshold just snaps back.
					onRefreshComplete();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 手指移动超过 touchSlop, 且该端允许并已到头时, 开始拉动
	 */
	private boolean startPull(float dy) {
		// Both the mode flag and the end check must hold; otherwise pulling stays false and the
		// child keeps the gesture.
		if (dy > touchSlop && (currentMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
			pullFrom = MODE_PULL_DOWN_TO_REFRESH;
			pulling = true;
		} else if (dy < -touchSlop && (currentMode & MODE_PULL_UP_TO_REFRESH) != 0
				&& isReadyForPullUp()) {
			pullFrom = MODE_PULL_UP_TO_REFRESH;
			pulling = true;
		}
		if (pulling) {
			// Moves the origin by touchSlop so the pull grows from zero. With slop 16 and dy 20,
			// initialY rises by 16, and the next distance counts from 4 px of travel.
			initialY += dy > 0 ? touchSlop : -touchSlop;
		}
		return pulling;
	}

	private void startRefreshing() {
		state = STATE_REFRESHING;
		pulling = false;
		// Parks the bar fully visible: -headerHeight shows the header and +headerHeight shows the
		// footer.
		scrollTo(0, hasPullFromTop() ? -headerHeight : headerHeight);
		updateViews();
	}

	/**
	 * 按状态更新正在拉动的一端的文字, 箭头和进度; 另一端复原
	 */
	private void updateViews() {
		boolean top = hasPullFromTop();
		// Only the end in pullFrom shows the live state; the other bar is drawn as reset.
		updateView(headerView, top ? state : STATE_RESET, pullLabel, releaseLabel, refreshingLabel);
		updateView(footerView, top ? STATE_RESET : state, footPullLabel, footReleaseLabel,
				footRefreshingLabel);
	}

	private void updateView(View view, int state, String pull, String release, String refreshing) {
		View image = view.findViewById(R.id.pull_to_refresh_image);
		image.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow flips 180 degrees once letting go would trigger a refresh.
		image.setRotation(state == STATE_RELEASE ? 180 : 0);
		view.findViewById(R.id.pull_to_refresh_progress).setVisibility(
				state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.pull_to_refresh_text)).setText(state == STATE_RELEASE ? release
				: state == STATE_REFRESHING ? refreshing : pull);
	}

	public static interface OnRefreshListener {
		void onRefresh();
	}

	public static interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}
}
