/*
 * Builds one page of the home pager: a list whose header shows a first-level menu's title plus an
 * optional widget picked by that menu's widget type, and whose rows are the menu's second-level
 * items. initData reads "position" and "menuItem" from the arguments, builds the header, attaches
 * the adapter and registers an observer with MenuLoadingMgr, which onDestroyView removes again.
 * The observer reacts to menu loading results by hiding the spinner and then either showing a
 * retry prompt or asking the activity's pager adapter to reload. List scrolling pauses and resumes
 * the image loader.
 */
package cn.welravia.wisdom.city.home.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.widget.LoadingBar;
import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.bo.AllMenuBo;
import cn.welravia.wisdom.city.datamgr.MenuLoadingMgr;
import cn.welravia.wisdom.city.datamgr.MenuLoadingMgr.MenuLoadingStatus;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.home.HomePageActivity;
import cn.welravia.wisdom.city.home.adapter.HomeCenterListAdapter;
import cn.welravia.wisdom.city.home.adapter.HomeViewPagerFragmentAdapter;
import cn.welravia.wisdom.city.home.widget.ImageHomeWidget;
import cn.welravia.wisdom.city.home.widget.PlainTextWidget;
import cn.welravia.wisdom.city.home.widget.TourWidget;
import cn.welravia.wisdom.city.home.widget.TrafficRoadVedioWidget;
import cn.welravia.wisdom.city.home.widget.TrafficWidget;
import cn.welravia.wisdom.city.home.widget.bo.CommonWidgetBo;
import cn.welravia.wisdom.city.home.widget.interfaces.OnEditClickListener;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.sqlite.model.WidgetInfo;
import cn.welravia.wisdom.city.utils.CityImageLoader;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.List;

public class HomePagerFragment extends BaseFragment {

	private ListView listview; // 列表
	private LoadingBar loading; // 加载图标
	private LinearLayout errorLayout; // 错误信息图层
	private CityImageLoader loader;
	private int position;
	/**
	 * Widget type codes compared with WidgetInfo.getWidgetType() in initWidget; any other value
	 * yields no widget, and the header keeps its layout's default content.
	 */
	private String TEXT_WIDGET = "0"; // 纯文字
	private String IMAGE_WIDGET = "1"; // 图片组件
	private String TRAFFIC_WIDGET = "2"; // 交通组件
	private String TRAVEL_WIDGET = "3"; // 旅游组件
	private String ROAD_WIDGET = "4"; // 路况组件
	// 菜单数据加载成功监听对象。
	private MenuLoadingCompleteObserver menuObserver = new MenuLoadingCompleteObserver();

	@Override
	public void initComponents(View view) {
		loading = (LoadingBar) view.findViewById(R.id.loading_bar);
		listview = (ListView) view.findViewById(R.id.home_menu_list);
		errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
		// The scroll listener calls this loader, so initComponents must run before any scroll
		// event reaches the list.
		loader = new CityImageLoader(mContext);
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		// The arguments must hold a "menuItem" entry; a missing bundle or menu throws a
		// NullPointerException on the next lines.
		position = bundle.getInt("position");
		MenuItem menu = (MenuItem) bundle.getSerializable("menuItem");
		String menuId = menu.getMenuId();
		View headView = initHeadView(position, menu, menuId);

		listview.setOnScrollListener(new OnListViewScrollListener());
		// The count checks stop a repeated initData on the same ListView from stacking a second
		// header or footer; both are added before setAdapter, which older Android versions
		// require.
		if (listview.getHeaderViewsCount() == 0) {
			listview.addHeaderView(headView);
		}
		if (listview.getFooterViewsCount() == 0) {
			TextView footView = new TextView(getActivity());
			// The footer is an empty 10dp TextView that only adds space below the last row.
			footView.setHeight(CommonUtils.convertDipToPx(getActivity(), 10));
			listview.addFooterView(footView);
		}

		// 内容列表。
		List<MenuItem> secondMenuList = MenuMgr.getInstance().getSecondMenu(
				getActivity(), menuId);
		// The spinner appears only when there are no cached second-level items and the global flag
		// says menu loading has not yet succeeded; an empty list with loadMenuSuccess already true
		// shows no spinner. The observer hides it later.
		if ((secondMenuList == null || secondMenuList.size() == 0)
				&& !AllMenuBo.loadMenuSuccess) {
			loading.setVisibility(View.VISIBLE);
		}
		listview.setDividerHeight(0);
		HomeCenterListAdapter adapter = new HomeCenterListAdapter(
				getActivity(), menu,
				secondMenuList);
		listview.setAdapter(adapter);
		// 添加菜单数据加载成功监听对象。
		MenuLoadingMgr.getInstance().registerDataSetObserver(menuObserver);
	}

	private View initHeadView(int position, MenuItem menu, String menuId) {
		View headView = mInflater.inflate(R.layout.home_list_head_view, null);
		TextView titleText = (TextView) headView
				.findViewById(R.id.first_menu_title);
		titleText.setText(menu.getMenuName() == null ? "" : menu.getMenuName());
		LinearLayout homeWidget = (LinearLayout) headView
				.findViewById(R.id.home_widget);
		WidgetInfo widget = MenuMgr.getInstance().getWidget(mContext, menuId);
		String widgetType = "";
		if (widget != null) {
			widgetType = widget.getWidgetType();
		}
		if (!StringUtil.isEmpty(widgetType)) {
			View headWidget = initWidget(homeWidget, widgetType, menuId);
			if (headWidget != null) {
				// Replaces the layout's default children with the built widget; when initWidget
				// returns null for an unknown type, the defaults stay.
				homeWidget.removeAllViews();
				homeWidget.addView(headWidget, 0);
			}
		}
		return headView;
	}

	/**
	 * 初始化动态组件
	 */
	private View initWidget(LinearLayout linearLayout, String widgetType,
			final String menuId) {
		// Text and image widgets get the menu ID and refresh at once, traffic and road widgets get
		// an edit listener, and the tour widget is returned with no further setup.
		LinearLayout widgetLayout = null;
		if (TEXT_WIDGET.equals(widgetType)) {
			widgetLayout = new PlainTextWidget(mContext);
			((PlainTextWidget) widgetLayout).setParams(menuId);
			((PlainTextWidget) widgetLayout).refresh();
		} else if (IMAGE_WIDGET.equals(widgetType)) {
			widgetLayout = new ImageHomeWidget(mContext);
			((ImageHomeWidget) widgetLayout).setParams(menuId);
			((ImageHomeWidget) widgetLayout).refresh();
		} else if (TRAFFIC_WIDGET.equals(widgetType)) {
			widgetLayout = new TrafficWidget(getActivity());
			((TrafficWidget) widgetLayout)
					.setOnEditClickListener(new OnEditClickListener() {
						// Passes the widget's focusability to the activity's full-screen view so
						// descendant focus follows the widget's editing state, then reports the
						// use with the type code; the hosting activity must be a HomePageActivity
						// or the cast fails.
						public void onClick(View v, int focusability) {
							((HomePageActivity) getActivity())
									.getFullScreenView()
									.setDescendantFocusability(focusability);
							// 上报组件使用轨迹
							new CommonWidgetBo(null, mContext).reportWidget(
									menuId, TRAFFIC_WIDGET);
						}
					});
		} else if (TRAVEL_WIDGET.equals(widgetType)) {
			widgetLayout = new TourWidget(mContext);
		} else if (ROAD_WIDGET.equals(widgetType)) {
			widgetLayout = new TrafficRoadVedioWidget(mContext);
			((TrafficRoadVedioWidget) widgetLayout)
					.setOnEditClickListener(new OnEditClickListener() {
						public void onClick(View v, int focusability) {
							((HomePageActivity) getActivity())
									.getFullScreenView()
									.setDescendantFocusability(focusability);
							// 上报组件使用轨迹
							new CommonWidgetBo(null, mContext).reportWidget(
									menuId, ROAD_WIDGET);
						}
					});
		}
		return widgetLayout;
	}

	@Override
	public int getMainContentViewId() {
		return R.layout.viewpager_item_home;
	}

	/**
	 * listview滚动事件监听
	 */
	class OnListViewScrollListener implements OnScrollListener {

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Idle resumes image loading, while fling and touch scrolling pause it, so images are
			// not fetched for rows that are moving past.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				loader.startLoading();
			}
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING
					|| scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				loader.stopLoading();
			}
		}
	}

	/**
	 * 菜单数据加载完成观察者。
	 * 
	 */
	class MenuLoadingCompleteObserver extends DataSetObserver {

		public MenuLoadingCompleteObserver() {
		}

		@Override
		public void onChanged() {
			// Only MENU_LOAD_FAIL and MENU_NO_CHANGE are handled; any other status does nothing.
			// Both branches act only while the spinner is shown, so a page that never showed it
			// ignores the result.
			MenuLoadingStatus status = MenuLoadingMgr.getInstance()
					.getLoadingStatus();
			TextView errorText = null;
			switch (status) {
			case MENU_LOAD_FAIL:
				errorText = (TextView) errorLayout
						.findViewById(R.id.error_text);
				if (loading.isShown()) {
					loading.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					// The retry click brings the spinner back, hides the error and asks the
					// activity to load all menus again; the outcome comes back through onChanged.
					errorText.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							loading.setVisibility(View.VISIBLE);
							errorLayout.setVisibility(View.GONE);
							((HomePageActivity) getActivity()).getAllMenu();
						}
					});
				}
				break;
			case MENU_NO_CHANGE:
				if (loading.isShown()) {
					loading.setVisibility(View.GONE);
					HomeViewPagerFragmentAdapter adapter = ((HomePageActivity) getActivity()).bigAdapter;
					if (adapter != null) {
						// Reloads the pager adapter's data before notifying, so the pager rebuilds
						// its pages from the current menus.
						adapter.getData();
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}

	}

	/**
	 * Pairs with the registration in initData. Any runtime exception from unregistering is ignored
	 * so super.onDestroyView always runs.
	 */
	@Override
	public void onDestroyView() {
		try {
			MenuLoadingMgr.getInstance().unregisterDataSetObserver(menuObserver);
		} catch (RuntimeException e) {
		}
		super.onDestroyView();
	}
}
