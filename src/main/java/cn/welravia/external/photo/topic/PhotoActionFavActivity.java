/*
 * Shows the signed-in user's favourite photos in a pull-to-refresh list and loads them page by
 * page through MyFavBo. A first load, a pull from the top or onChildRefresh asks for page 1, and a
 * pull from the bottom asks for the next page. Every reply comes back through QueryMyFavCallBack.
 * It merges the page into mShootList, winds currentPage back when a later page fails, and calls
 * refresh(), which copies mShootList into the adapter and shows or hides the empty-content text. A
 * query is sent only while a "k_mobile" preference is stored.
 */
package cn.welravia.external.photo.topic;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.activity.PhotoBaseActivity;
import cn.welravia.external.photo.activity.PhotoMainActivity;
import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.adapter.MyFavAdapter;
import cn.welravia.external.photo.bo.MyFavBo;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.resp.QueryShootResp;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshListView;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class PhotoActionFavActivity extends PhotoBaseActivity implements
		PhotoMainActivity.OnChildActivityClick {

	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Every row loaded so far, across pages: page 1 replaces it and later pages append to it. The
	 * adapter is refilled from this list on each reply.
	 */
	private List<ShootEntity> mShootList = new ArrayList<ShootEntity>(1);
	/**
	 * The 1-based page that the next or current query asks for. PullDown and onChildRefresh move
	 * it, and the callback winds it back on failure.
	 */
	private int currentPage = 1;
	private ListView mListView;
	private MyFavAdapter mAdapter;
	private TextView mNoContent; // 无内容显示
	private View mLoadingTip; // loading bar

	@Override
	protected void initComponents() {

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.photo_myfav_listview);
		mNoContent = (TextView) findViewById(R.id.photo_myfav_nocontent);
		mLoadingTip = findViewById(R.id.loading_bar);
		// The loading bar stays visible until a reply, or a request with no stored mobile, hides
		// it.
		mLoadingTip.setVisibility(View.VISIBLE);

		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new PullDown());

		initPullToRefresh();

	}

	@Override
	protected int getMainContentViewId() {
		
		return R.layout.photo_my_fav_act;
	}

	@Override
	protected void initData() {

		TopUtil.updateTitle(mActivity, R.id.top_title,
				R.string.photo_my_collect);

		// false means the list is hidden behind the loading bar for the first load.
		request(false);
	}

	private void initPullToRefresh() {

		mPullToRefreshListView
				.setFootPullLabel(getString(R.string.photo_pull2refresh_frombuttom_pulllabel));
		mPullToRefreshListView
				.setFootRefreshingLabel(getString(R.string.photo_pull2refresh_frombuttom_refreshinglabel));
		mPullToRefreshListView
				.setFootReleaseLabel(getString(R.string.photo_pull2refresh_frombuttom_releaselabel));
	}

	/**
	 * 查询收藏列表，仅在已登录（有手机号）时请求
	 * 
	 * @param loadingmore 是否为加载更多（加载更多时不显示进度条）
	 */
	private void request(boolean loadingmore) {
		// With no stored "k_mobile" value, no query is sent, and the progress bar and the pull
		// indicator are put away.
		String mobile = SharedPreferencesUtil.getValue(mContext, "k_mobile");
		if (!StringUtil.isEmpty(mobile)) {
			MyFavBo.newInstance(mActivity).query(new QueryMyFavCallBack(), currentPage);
			if (!loadingmore) {
				showProgressBar();
			}
		} else {
			mPullToRefreshListView.onRefreshComplete();
			hideProgressBar();
		}

	}

	/**
	 * Works like request() but never touches the loading bar, because onChildRefresh shows the
	 * pull indicator instead.
	 */
	private void refreshData() {

		String mobile = SharedPreferencesUtil.getValue(mContext, "k_mobile");
		if (!StringUtil.isEmpty(mobile)) {
			MyFavBo.newInstance(mActivity).query(new QueryMyFavCallBack(), currentPage);
		} else {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 刷新view
	 */
	private void refresh() {

		// The empty text is raised above its siblings, so it is seen even though the list stays
		// visible.
		if (mShootList != null && mShootList.size() == 0) {
			mNoContent.setVisibility(View.VISIBLE);
			mNoContent.bringToFront();
		} else {
			mNoContent.setVisibility(View.GONE);
		}

		// The adapter is built on the first reply only. Later replies clear and refill the same
		// instance.
		if (mAdapter == null) {
			mAdapter = new MyFavAdapter(mActivity, null);
			mAdapter.add(mShootList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.clear();
			mAdapter.add(mShootList);
			mAdapter.notifyDataSetChanged();
		}
	}

	class PullDown implements PullToRefreshBase.OnRefreshListener {
		@Override
		public void onRefresh() {
			// Both directions pass true, so only the pull indicator shows progress. For example,
			// on page 2 a bottom pull asks for page 3 and a top pull asks for page 1.
			if (mPullToRefreshListView.hasPullFromTop()) {
				currentPage = 1;
				request(true);
			} else {
				currentPage++;
				request(true);
			}
		}
	}

	/**
	 * 请求收藏信息回调函数
	 *
	 */
	class QueryMyFavCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void progress(Object... obj) {

		}

		@Override
		public void onNetWorkError() {
			// Handled as a failed reply, so the loading bar and the pull indicator are put away.
			call(new BaseResp());
		}

		@Override
		public void call(BaseResp response) {
			
			// The pull indicator and the loading bar are put away for every outcome before the
			// reply is read.
			mPullToRefreshListView.onRefreshComplete();
			hideProgressBar();
			mPullToRefreshListView.setCurrentMode(3);
			
			if (response.isSuccess()) {
				QueryShootResp resp = (QueryShootResp) response.getObj();
				if (resp.getList() != null && resp.getList().size() >= 0) {
					// 将新的添加进原来的集合
					if (currentPage == 1) {
						// Page 1 replaces the held rows, so a refresh from the top does not
						// duplicate them.
						mShootList.clear();
					}

					mShootList.addAll(resp.getList());
				}
				
			} else if ("1016".equals(response.getStatus())) {
				// Status "1016" on a later page shows a toast that nothing more can be loaded. On
				// page 1 it shows no toast, and refresh() shows the empty text if no rows are
				// held.
				if (currentPage != 1) {
					CommonUtils.showToast(mActivity,
							R.string.photo_loadingmore_empty, Toast.LENGTH_SHORT);
				}
			} else if (!"1016".equals(response.getStatus())){
				CommonUtils.showToast(mActivity, R.string.photo_load_list_fail, Toast.LENGTH_SHORT);			
			} 
			// A later page that did not load is asked for again by the next pull.
			if (!response.isSuccess() && currentPage > 1) {
				// Worked case: on page 2 a bottom pull asks for page 3. If that fails, this sets
				// the page back to 2, so the next bottom pull asks for page 3 again.
				currentPage--;
			}
			// Runs on every outcome, so a failed page still redraws from the rows already held.
			refresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned entity replaces the row at the adapter's clickPosition.
		if (resultCode == RESULT_OK && requestCode == Constants.PHOTO_DETAIL_CLICK && data != null) {
			try {
				Serializable serializable = data.getSerializableExtra("key_shoot_entity");
				if (serializable != null) {
					ShootEntity shootEntity = (ShootEntity) serializable;
					// The adapter's own list is changed in place and set back. Any exception here,
					// such as a bad cast or position, is logged and the row is left as it was.
					List<ShootEntity> list = mAdapter.getmData();
					if (list != null && list.size() > 0) {
						list.set(mAdapter.clickPosition, shootEntity);
						mAdapter.setData(list);
						mAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				Log.e(e.getMessage(), e);
			}
		}
	}

	@Override
	public void showProgressBar() {

		if (mLoadingTip != null) {
			mLoadingTip.setVisibility(View.VISIBLE);

		}
		if (mListView != null) {

			// INVISIBLE hides the list but keeps its place in the layout.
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
	public void onChildRefresh() {
		currentPage=1;
		// The empty-content text is blanked until the reply decides whether it shows again.
		mNoContent.setText("");
		currentPage = 1;
		// A pull already in progress keeps its indicator. Otherwise the list jumps to the top and
		// the indicator is started from code before the page-1 query goes out.
		if (!mPullToRefreshListView.isRefreshing()) {

			mListView.setSelection(0);
			mPullToRefreshListView.setCurrentMode(1);
			mPullToRefreshListView.setRefreshing();
		}
		

		refreshData();

	}

	@Override
	public void onCityChange() {

	}
}
