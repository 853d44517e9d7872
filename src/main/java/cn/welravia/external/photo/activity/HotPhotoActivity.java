/*
 * Shows a grid of hot photos that pages in through pull-to-refresh. initData and refresh ask for a
 * page with GetHotCallBack, which builds a new adapter from that one page. Each pull gesture asks
 * for the next page with GetMoreCallBack, which appends to the shared list. pageCount is advanced
 * by both callbacks on success. A city observer only raises a flag, and onCityChange acts on it
 * later.
 */
package cn.welravia.external.photo.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.welravia.external.photo.adapter.HotAdapter;
import cn.welravia.external.photo.api.PhotoApiService;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.resp.QueryShootResp;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.pla.MultiColumnListView;
import cn.welravia.widget.pla.PullToRefreshMultiListView;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotPhotoActivity extends PhotoBaseActivity implements PhotoMainActivity.OnChildActivityClick {
	
	/**
	 * Request code that onActivityResult matches to take the edited entity back from the detail
	 * screen.
	 */
	public static int TO_DETIA = 0x100;
	
	private LoadingBar loadingBar;
	private View loadError;//加载失败
	private PullToRefreshMultiListView pullList;
	private MultiColumnListView multiList;
	private HotAdapter adapter;

	/**
	 * Shared by both callbacks and onActivityResult: a first-page load replaces it, a further page
	 * appends to it, and a detail result overwrites one item in place.
	 */
	private List<ShootEntity> list = new ArrayList<ShootEntity>();// 当前显示的照片列表

	/**
	 * Next page to ask for. It starts at 1 and each successful reply adds one; refresh sets it
	 * back to 1. After the first load it is 2, so the first pull asks for page 2.
	 */
	private int pageCount = 1;
	private int pageSize = 25;//每页条数
	/**
	 * Guards refresh against overlapping first-page loads; only refresh sets it and only
	 * GetHotCallBack clears it.
	 */
	private boolean loading;//加载状态
	/**
	 * Set by CityStateObserver and consumed by onCityChange, so a city change reloads only once.
	 */
	private boolean cityChange = false;
	private CityStateObserver cityObserver;

	@Override
	protected void initComponents() {
		loadingBar = (LoadingBar) this.findViewById(R.id.loading_bar);
		loadError = findViewById(R.id.load_error);//加载失败
		loadError.setOnClickListener(new OnDataRefreshListener());
		
		pullList = (PullToRefreshMultiListView) findViewById(R.id.multi_list);
		pullList.setPullLabel(getString(R.string.photo_pull_label));
		pullList.setReleaseLabel(getString(R.string.photo_release_label));
		pullList.setRefreshingLabel(getString(R.string.photo_refresh_label));
		pullList.setOnRefreshListener(new GetMoreListener());
		multiList = pullList.getRefreshableView();
		multiList.setSelector(getResources().getDrawable(
				android.R.color.transparent));
	}

	/**
	 * Asks for page pageCount on every pull, with no check of loading.
	 */
	class GetMoreListener implements PullToRefreshBase.OnRefreshListener {
		@Override
		public void onRefresh() {
			PhotoApiService.getService(mContext).queryHotShoot(new GetMoreCallBack(),
					pageCount, pageSize);
		}

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.photo_hot;
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.photo_hot);
		PhotoApiService.getService(mContext).queryHotShoot(new GetHotCallBack(), pageCount,
				pageSize);
		
		registerDataSetObserver();
		
	}
	
	/**
	 * Keeps the observer in a field so onDestroy can unregister the same instance.
	 */
	protected void registerDataSetObserver() {
		cityObserver = new CityStateObserver();
		PhotoMgr.getInstance().registerDataSetObserver(cityObserver);
	}
	
	/**
	 * 刷新
	 */
	public void refresh(){
		// Does nothing while a first-page load is pending. Otherwise it hides the list and error
		// view and shows the loading bar until GetHotCallBack answers.
		if (!loading) {
			Animation rotateAnimation = AnimationUtils
				.loadAnimation(mContext, R.anim.keep_rotate);
			rotateAnimation.setDuration(1000);
			pullList.setVisibility(View.GONE);
			loadError.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			
			pageCount = 1;
			// Set before the query: with no network its callback runs at once and clears it.
			loading = true;
			PhotoApiService.getService(mContext).queryHotShoot(new GetHotCallBack(),
					pageCount, pageSize);
		}
	}

	/**
	 * 点击加载失败时重新刷新
	 */
	class OnDataRefreshListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			refresh();
		}
	}
	
	class GetHotCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			loadingBar.setVisibility(View.GONE);
			try {
				if (response.isSuccess()) {
					pageCount++;

					pullList.setVisibility(View.VISIBLE);
					adapter = new HotAdapter(mActivity);
					list = ((QueryShootResp) response.getObj()).getList();
					adapter.setData(list);
					multiList.setAdapter(adapter);

				} else {
					loadError.setVisibility(View.VISIBLE);
					pullList.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				loadError.setVisibility(View.VISIBLE);
				pullList.setVisibility(View.GONE);
			}
			loading = false;
		}

		@Override
		public void onNetWorkError() {
			// Passes a fresh BaseResp through call, so the loading bar and the loading flag are
			// reset the same way as for a server reply.
			call(new BaseResp());
		}

		@Override
		public void progress(Object... obj) {

		}

	}

	class GetMoreCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			// Ends the pull indicator first, so it stops on every outcome.
			pullList.onRefreshComplete();
			try {
				if (response.isSuccess()) {
					pageCount++;

					List<ShootEntity> moreList = ((QueryShootResp) response
							.getObj()).getList();

					// A null or empty page keeps the list and only tells the user that there is no
					// more data.
					if (moreList == null || moreList.size() == 0) {
						CommonUtils.showToast(mActivity,
								R.string.photo_no_more_data, Toast.LENGTH_SHORT);
					} else {
						// adapter is still null when the first-page load failed, so the first page
						// that arrives by a pull creates it.
						if (adapter == null) {
							adapter = new HotAdapter(mActivity);
							list.addAll(moreList);
							adapter.setData(list);
							multiList.setAdapter(adapter);
						} else {
							list.addAll(moreList);
							adapter.setData(list);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					// Status "1016" gets its own message; any other failure, or an exception,
					// shows the general error.
					if ("1016".equals(response.getStatus())) {//没有更多数据
						CommonUtils.showToast(mActivity,
								getString(R.string.photo_loadingmore_empty), Toast.LENGTH_SHORT);
					} else {
						CommonUtils.showToast(mActivity,
								getString(R.string.photo_error), Toast.LENGTH_SHORT);
					}
				}
			} catch (Exception e) {
				CommonUtils.showToast(mActivity,
						getString(R.string.photo_error), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onNetWorkError() {
			call(new BaseResp());
		}

		@Override
		public void progress(Object... obj) {

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK && data != null) {
				if (requestCode == TO_DETIA) {
					Serializable entitySe = data.getSerializableExtra("key_shoot_entity");
					if (null != entitySe) {
						ShootEntity entity = (ShootEntity) entitySe; 
					
						// Overwrites the item at the adapter's clickPosition with the entity sent
						// back from the detail screen. Any exception is logged and the list is
						// left as it was.
						list.set(adapter.clickPosition, entity);
						adapter.setData(list);
						adapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so PhotoMgr no longer calls into this activity once
		// it is gone.
		PhotoMgr.getInstance().unregisterDataSetObserver(cityObserver);
		super.onDestroy();
	}

	@Override
	public void onChildRefresh() {
		refresh();
	}

	@Override
	public void onCityChange() {
		// Reloads only if the observer reported a change since the last call, then clears the
		// flag.
		if(cityChange){
			refresh();
			cityChange = false;
		}
	}
	
	/**
	 * 城市切换监听
	 *
	 */
	class CityStateObserver extends DataSetObserver {
        @Override
        public void onChanged() {
        	cityChange = true;
        }
		
	}

}
