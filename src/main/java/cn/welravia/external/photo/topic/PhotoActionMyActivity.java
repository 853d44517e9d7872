/*
 * Shows the shoots of the user whose number is stored as "k_mobile", in a pull-to-refresh list
 * that loads page by page. A pull from the top reloads page 1 and a pull from the bottom asks for
 * the next page; both go through request, as does initData, while onChildRefresh uses refreshData.
 * Each reply reaches QueryMyShootCallBack, which puts away the pull indicator and loading tip and
 * merges the page into mShootList. It then calls refresh to copy the list into the adapter and
 * show the no-content text when the list is empty. Without a stored number no request is sent.
 */
package cn.welravia.external.photo.topic;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.activity.PhotoBaseActivity;
import cn.welravia.external.photo.activity.PhotoMainActivity;
import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.adapter.MyShootAdapter;
import cn.welravia.external.photo.bo.MyShootBo;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.resp.QueryShootResp;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshListView;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 我的晒单
 */

public class PhotoActionMyActivity extends PhotoBaseActivity implements
		PhotoMainActivity.OnChildActivityClick {

	private PullToRefreshListView mPullToRefreshListView;
	private MyShootAdapter mAdapter;
	// 列表控件
	private ListView mListView;
	// 开始只请求第一页，所以默认为1
	private int currentPage = 1;
	/**
	 * Every page loaded so far, in order; refresh copies it whole into the adapter each time, so a
	 * reply changes this list, not the adapter.
	 */
	private List<ShootEntity> mShootList = new ArrayList<ShootEntity>(1);
	private TextView mNoContent;
	/**
	 * Made visible in initComponents and hidden by hideProgressBar on a reply or when no number is
	 * stored.
	 */
	private View mLoadingTip;

	// --------------------------------内部类------------------------------------
	/**
	 * 下拉刷新接口set
	 */
	class PullDown implements PullToRefreshBase.OnRefreshListener {
		@Override
		public void onRefresh() {
			// A bottom pull advances currentPage before the request, e.g. from 2 to 3; if page 3
			// fails, the callback steps it back to 2.
			if (mPullToRefreshListView.hasPullFromTop()) {
				currentPage = 1;
				// true keeps the list visible: the pull indicator shows progress instead of the
				// loading tip.
				request(true);
			} else {
				++currentPage;
				request(true);
			}
		}
	}

	/**
	 * 删除
	 */
	class RemoveShootCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp resp) {
			// This callback only shows a toast for the outcome.
			if (resp.isSuccess()) {
				CommonUtils.showToast(mActivity,
						R.string.photo_remove_shoot_success, Toast.LENGTH_SHORT);
			} else {
				CommonUtils.showToast(mActivity,
						R.string.photo_remove_shoot_fail, Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
		}
	}

	/**
	 * 查询我的晒单
	 */
	class QueryMyShootCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp resp) {
			// 不管 resp 是否成功,上下拉刷新需要将当前的状态重置,
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView
					.setCurrentMode(3);
			// 隐藏加载栏
			hideProgressBar();

			if (resp.isSuccess()) {
				QueryShootResp qresp = (QueryShootResp) resp.getObj();
				if (qresp.getList() != null && qresp.getList().size() >= 0) {
					// Page 1 replaces the held shoots, as after a top pull; later pages are
					// appended.
					if (currentPage == 1) {
						mShootList.clear();
					}
					mShootList.addAll(qresp.getList());
				}
			}
			// 没有下拉更多数据时，并且不是刷新第一次的 0 个数据的，就给予提示
			else if ("1016".equals(resp.getStatus()) && currentPage != 1) {
				CommonUtils.showToast(mActivity,
						R.string.photo_loadingmore_empty, Toast.LENGTH_SHORT);
			}
			// 其他状态下都显示 获取列表失败
			else if (!"1016".equals(resp.getStatus())) {
				CommonUtils.showToast(mActivity,
						R.string.photo_load_list_fail, Toast.LENGTH_SHORT);
			}

			// A later page that did not load is asked for again by the next pull.
			if (!resp.isSuccess() && currentPage > 1) {
				currentPage--;
			}
			// Runs after every reply, so the no-content text and the adapter follow mShootList
			// even when the reply failed.
			refresh();
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
			// Handled as a failed reply, so the loading bar and the pull indicator are put away.
			call(new BaseResp());
		}
	}

	// --------------------------------请求数据-----------------------------------------
	private void request(boolean loadingmore) {
		// Without a stored "k_mobile", nothing is requested and no callback arrives, so the loading
		// tip made visible in initComponents and the pull indicator are put away here.
		String mobile = SharedPreferencesUtil.getValue(mContext,
				"k_mobile");
		if (!StringUtil.isEmpty(mobile)) {
			// A new MyShootBo and callback are made for each request; the page sent is currentPage
			// as it stands.
			MyShootBo.newInstance(this.mActivity).query(
					new QueryMyShootCallBack(), currentPage, mobile);
			// 如果不是加载更多，就显示loading圈
			if (!loadingmore) {
				showProgressBar();
			}
		} else {
			mPullToRefreshListView.onRefreshComplete();
			hideProgressBar();
		}
	}

	/**
	 * Like request, but never shows the loading tip, since onChildRefresh sets the pull indicator
	 * instead; without a number only the pull indicator is put away.
	 */
	private void refreshData() {
		String mobile = "";
		if (mContext != null) {
			mobile = SharedPreferencesUtil
					.getValue(mContext, "k_mobile");
		}
		if (!StringUtil.isEmpty(mobile)) {
			MyShootBo.newInstance(this.mActivity).query(
					new QueryMyShootCallBack(), currentPage, mobile);
		} else {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	// -----------------------------刷新列表-----------------------------------------
	/**
	 * 刷新数据
	 * */
	private void refresh() {
		// 如果当前没有数据，则 显示无数据的text
		if (mShootList != null && mShootList.size() == 0) {
			mNoContent.setVisibility(View.VISIBLE);
			mNoContent.bringToFront();
		} else {
			mNoContent.setVisibility(View.GONE);
		}

		// 如果adapter为空则重建adapter，如果adapter不为空，则刷新
		if (mAdapter == null) {
			// The first reply creates the adapter, fills it and attaches it; RemoveShootCallBack
			// receives delete results from it.
			mAdapter = new MyShootAdapter(mActivity,
					new RemoveShootCallBack());
			mAdapter.add(mShootList);
			mListView.setAdapter(mAdapter);
		} else {
			// 清空列表
			mAdapter.clear();
			// 重新添加数据
			mAdapter.add(mShootList);
			// 刷新条目
			mAdapter.notifyDataSetChanged();
		}
	}

	// ----------------------------------初始化ui-----------------------------------------
	@Override
	protected void initComponents() {
		// 下拉刷新控件
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.photo_my_shoot_listview);
		// 无内容提示
		mNoContent = (TextView) findViewById(R.id.photo_my_nocontent);
		// 我的晒单的 加载提示
		mLoadingTip = findViewById(R.id.loading_bar);
		// Visible from the start, so the screen shows loading until the first reply or until
		// request finds no number.
		mLoadingTip.setVisibility(View.VISIBLE);
		// 列表控件
		mListView = mPullToRefreshListView.getRefreshableView();
		// 绑定下拉刷新事件
		mPullToRefreshListView.setOnRefreshListener(new PullDown());

		// 设置刷新显示文字
		initPullToRefresh();
	}

	/**
	 * 初始化上拉时要加载的显示数据
	 */
	private void initPullToRefresh() {
		// Only the bottom-pull labels are set here.
		mPullToRefreshListView.setFootPullLabel(getString(
				R.string.photo_pull2refresh_frombuttom_pulllabel));
		mPullToRefreshListView.setFootRefreshingLabel(getString(
				R.string.photo_pull2refresh_frombuttom_refreshinglabel));
		mPullToRefreshListView.setFootReleaseLabel(getString(
				R.string.photo_pull2refresh_frombuttom_releaselabel));
	}

	// ---------------------------------父类中的方法-----------------------------------------
	@Override
	public void initData() {
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.photo_my);

		// false shows the loading tip and hides the list while page 1 loads.
		request(false);
	}

	@Override
	public void showProgressBar() {
		if (mLoadingTip != null) {
			mLoadingTip.setVisibility(View.VISIBLE);
		}
		if (mListView != null) {
			// INVISIBLE keeps the list's layout space while loading.
			mListView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void hideProgressBar() {
		if (mLoadingTip != null) {
			mLoadingTip.setVisibility(View.INVISIBLE);
		}
		if (mListView != null) {
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public int getMainContentViewId() {
		return R.layout.photo_my_shoot_act;
	}

	@Override
	public void onChildRefresh() {
		// Clears the text's wording; refresh later sets only its visibility.
		mNoContent.setText("");
		currentPage = 1;
		// When the widget is already refreshing, the scroll position and indicator are left alone,
		// but the page-1 request below is still sent.
		if (!mPullToRefreshListView.isRefreshing()) {
			mListView.setSelection(0);
			mPullToRefreshListView
					.setCurrentMode(1);
			mPullToRefreshListView.setRefreshing();
		}
		// Because currentPage is 1, the reply replaces mShootList rather than appending.
		refreshData();
	}

	@Override
	public void onCityChange() {
		
	}
}
