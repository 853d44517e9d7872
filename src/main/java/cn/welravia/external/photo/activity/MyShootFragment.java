/*
 * Shows the shoots the user took in a paged pull-to-refresh list, queried through MyShootBo with
 * the page and the stored k_mobile value. Paging, the 1016 and failure handling, mode resets and
 * the row write-back in onActivityResult match the favorites fragment. The adapter gets
 * RemoveShootCallBack, which reports the result of removing a shoot as a toast. After each
 * response the callback calls showListView rather than a progress-hiding method, which also raises
 * the list to the front. Preferences are read only when mContext is non-null.
 */
package cn.welravia.external.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.adapter.MyShootAdapter;
import cn.welravia.external.photo.bo.MyShootBo;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.resp.QueryShootResp;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshListView;
import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的拍摄Fragment
 */
public class MyShootFragment extends BaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private int currentPage = 1;
	private MyShootAdapter mAdapter;
	/**
	 * Only reassigned in onActivityResult to the adapter's list, which is then written back
	 * through setData; the initial empty list is not read anywhere here.
	 */
	private List<ShootEntity> shootAllList = new ArrayList<ShootEntity>();
	private View mLoadingTip;
	private ListView mListView;
	private TextView mNoContent;

	public static MyShootFragment newInstance() {
		return new MyShootFragment();
	}

	@Override
	public void initComponents(View contentView) {
		mPullToRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.photo_my_shoot_listview);
		// Removal requests started from a row report back through this callback, not through the
		// query callback.
		mAdapter = new MyShootAdapter(getActivity(), new RemoveShootCallBack());
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
		mNoContent = (TextView) contentView.findViewById(R.id.photo_my_nocontent);
		mLoadingTip = contentView.findViewById(R.id.loading_bar);
		mLoadingTip.setVisibility(View.VISIBLE);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
		mPullToRefreshListView.getRefreshableView().setDivider(null);
		mPullToRefreshListView.getRefreshableView().setCacheColorHint(Color.WHITE);
		mPullToRefreshListView.setOnRefreshListener(new PullDown());
		initPullToRefresh();
	}

	private void initPullToRefresh() {
		mPullToRefreshListView.setFootPullLabel(getString(R.string.photo_pull2refresh_frombuttom_pulllabel));
		mPullToRefreshListView.setFootRefreshingLabel(getString(R.string.photo_pull2refresh_frombuttom_refreshinglabel));
		mPullToRefreshListView.setFootReleaseLabel(getString(R.string.photo_pull2refresh_frombuttom_releaselabel));
	}

	@Override
	public void initData() {
		request(false);
	}

	/**
	 * loadingmore true skips the full-screen loading bar, as both pull directions do. With a null
	 * mContext, mobile stays "", no query is sent and the callback gets a local response.
	 */
	private void request(boolean loadingmore) {
		String mobile = "";
		if(mContext !=null){
			mobile =  SharedPreferencesUtil.getValue(mContext, "k_mobile");
		}
		if (!StringUtil.isEmpty(mobile)) {
			// Shown before the query: with no network its callback runs at once and hides it.
			if (!loadingmore) {
				showProgressBar();
			}
			MyShootBo.newInstance(getActivity()).query(
					new QueryMyShootCallBack(), currentPage, mobile);
		} else {
			new QueryMyShootCallBack().call(new BaseResp());
		}
	}

	/**
	 * 拍摄的重新获取所有数据
	 */
	private void refreshData() {
		// Same lookup as request but never shows the loading bar, since onChildRefresh has put the
		// list into its refreshing state.
		String mobile = "";
		if(mContext !=null){
			mobile =  SharedPreferencesUtil.getValue(mContext, "k_mobile");
		}
		if (!StringUtil.isEmpty(mobile)) {
			MyShootBo.newInstance(getActivity()).query(
					new QueryMyShootCallBack(), currentPage, mobile);
		} else {
			new QueryMyShootCallBack().call(new BaseResp());
		}
	}

	/**
	 * 刷新数据.
	 */
	private void refresh() {
		// Unlike the favorites page the empty text is not brought forward here; showListView,
		// called right after, raises the list instead.
		if (mAdapter.getCount() == 0) {
			mNoContent.setVisibility(View.VISIBLE);
		} else {
			mNoContent.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 请求刷新数据的回调
	 */
	class QueryMyShootCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			// Closed first so the pull indicator stops on every outcome, including the local
			// response sent when no mobile is found.
			mPullToRefreshListView.onRefreshComplete();

			if (response.isSuccess()) {
				QueryShootResp resp = (QueryShootResp) response.getObj();
				if (resp.getList() == null || resp.getList().size() < 0) {
				} else {
					// Page 1 replaces the rows and later pages append; a bottom pull from page 2
					// asks for page 3 and adds its items at the end.
					if (currentPage == 1) {
						mAdapter.clear();
					}
					mAdapter.add(resp.getList());
				}
			} else {
				// On status "1016", page 1 empties the list and a later page keeps its rows and
				// shows the no-more-items toast.
				if ("1016".equals(response.getStatus())) {
					if (currentPage == 1) {
						mAdapter.clear();
					} else {
						CommonUtils.showToast(getActivity(), R.string.photo_loadingmore_empty, Toast.LENGTH_SHORT);
					}
				} else {
					CommonUtils.showToast(getActivity(), R.string.photo_load_list_fail, Toast.LENGTH_SHORT);
				}
				// The next pull asks again for the page that failed or had no more data.
				if (currentPage > 1) {
					currentPage--;
				}
			}
			// Mode 3 after every response undoes the mode 1 that onChildRefresh sets before a
			// programmatic refresh.
			mPullToRefreshListView.setCurrentMode(3);
			refresh();
			// Takes the place of hiding the progress bar; it runs after refresh, so the list is
			// raised last.
			showListView();
		}

		@Override
		public void progress(Object... obj) {

		}

		@Override
		public void onNetWorkError() {
			// Sends an empty response through call so the pull indicator, empty text and list
			// visibility are settled the same way.
			call(new BaseResp());
		}
	}

	class PullDown implements PullToRefreshBase.OnRefreshListener {

		@Override
		public void onRefresh() {
			// A top pull restarts at page 1 and the callback then clears the rows; any other pull
			// requests the next page.
			if (mPullToRefreshListView.hasPullFromTop()) {
				// 刷新
				currentPage = 1;
				request(true);
			} else {
				// 加载更多
				currentPage++;
				request(true);
			}
		}
	}

	@Override
	public void showProgressBar() {
		if(mLoadingTip != null){
			mLoadingTip.setVisibility(View.VISIBLE);
		}
		if(mListView != null){
			mListView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Counterpart of showProgressBar, which hides the list with INVISIBLE; here the list is also
	 * brought to the front of its siblings.
	 */
	public void showListView() {
		if(mLoadingTip != null){
			mLoadingTip.setVisibility(View.INVISIBLE);
		}
		if(mListView != null){
			mListView.setVisibility(View.VISIBLE);
			mListView.bringToFront();
		}
	}

	@Override
	public int getMainContentViewId() {
		return R.layout.photo_my_shoot_fragment;
	}

	/**
	 * Called by MyPhotoActivity when this page is current; it starts the refreshing header only if
	 * no pull is running, then queries page 1.
	 */
	public void onChildRefresh() {
		currentPage = 1;
		if (!mPullToRefreshListView.isRefreshing()) {
			mListView.setSelection(0);
			mPullToRefreshListView.setCurrentMode(1);
			mPullToRefreshListView.setRefreshing();
		}
		refreshData();
	}

	@Override
    public void onPause() {
	    super.onPause();
    }

	/**
	 * Only shows a toast for the removal result and leaves the loaded rows unchanged; a network
	 * error shows nothing.
	 */
	class RemoveShootCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			if (response.isSuccess()) {
				CommonUtils.showToast(getActivity(), R.string.photo_remove_shoot_success, Toast.LENGTH_SHORT);
			} else {
				CommonUtils.showToast(getActivity(), R.string.photo_remove_shoot_fail, Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void progress(Object... obj) {

		}

		@Override
		public void onNetWorkError() {
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three conditions are checked in one test; nothing here catches exceptions, unlike
		// the favorites page, so a failed cast or position goes to the caller.
		if(resultCode==Activity.RESULT_OK&&requestCode==Constants.PHOTO_DETAIL_CLICK&&data != null){
			Serializable serializable = data.getSerializableExtra("key_shoot_entity");
				if(serializable != null){
					ShootEntity entity = (ShootEntity)serializable;
					shootAllList = mAdapter.getmData();
					if(shootAllList != null && shootAllList.size()>0){
						shootAllList.set(mAdapter.clickPosition, entity);
						mAdapter.setData(shootAllList);
						mAdapter.notifyDataSetChanged();
					}
				}
		}
	} 
}
