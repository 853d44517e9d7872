/*
 * Lists the latest photos for the chosen city, page by page. LatestBo sends each query and answers
 * through latestCall. latestCall adds the page to the adapter or reports the failure, then ends
 * the loading dialog and the pull indicator. pageNum is the page in flight: refresh sets it to 1
 * and pull advances it. A city pick, request 101, reloads from page 1, and a detail result
 * replaces the clicked item. onPause stops a running query, and onResume sends it again.
 */
package cn.welravia.external.photo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.adapter.LatestPhotoAdapter;
import cn.welravia.external.photo.bo.LatestBo;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.resp.ShootResp;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshListView;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LatestPhotoActivity extends PhotoBaseActivity implements PhotoMainActivity.OnChildActivityClick{

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private LatestPhotoAdapter mAdapter;
	private LoadingBar loadingBar;
	private TextView respDesc;
	private EditText mSearchKey;
	private View mSelectLoc;
	private TextView mSelectText;
	/**
	 * Filled only in onActivityResult, where it is reassigned to the adapter's own data list
	 * before one item is replaced.
	 */
	private List<ShootEntity> shootAllList = new ArrayList<ShootEntity>();
	/**
	 * Page last requested. A page that fails is given back, so the next pull asks for it again.
	 * refreshList clears the adapter only while this is 1.
	 */
	private int pageNum = 1;
	/**
	 * Its isRunning check is what keeps query, refresh and pull from overlapping.
	 */
	private LatestBo mBo;
	/** A query that onPause stopped, to be sent again on resume. */
	private boolean queryStopped;
	
	/**
	 * On success, the page goes through refreshList and the list is shown. On failure, the message
	 * is shown and pageNum steps back one, so a failed pull from 2 to 3 leaves it at 2 and the
	 * next pull asks for 3 again. Both paths then dismiss the dialog and complete the pull.
	 */
	HttpCallBack<BaseResp> latestCall = new HttpCallBack<BaseResp>() {

		@Override
		public void onNetWorkError() {
			call(new BaseResp());
		}

		@Override
		public void call(BaseResp response) {
			if (response.isSuccess()) {
				ShootResp resp = (ShootResp) response.getObj();
				List<ShootEntity> shootlist = resp.getList();
				refreshList(shootlist);
				showListView();
			}else{
				showRespDesc(response.getDesc(), response.getStatus());
				if (pageNum > 1) {
					pageNum--;
				}
			}
			hideProgressBar();
			mPullListView.setCurrentMode(3);
			mPullListView.onRefreshComplete();
		}

		@Override
		public void progress(Object... obj) {

		}
	};
	
	@Override
	protected void initComponents() {
		// Built first, since the refresh listener, query and onPause all call mBo.
		mBo = new LatestBo(mActivity, latestCall);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.new_shoot_list);
		
		loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
		
		loadingBar.setVisibility(View.VISIBLE);
		
		respDesc = (TextView) findViewById(R.id.resp_desc);
		
		mAdapter = new LatestPhotoAdapter(mActivity);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		
		mPullListView.getRefreshableView().setDividerHeight(0);
		mPullListView.getRefreshableView().setDivider(null);
		mPullListView.getRefreshableView().setCacheColorHint(Color.WHITE);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull from the top reloads page 1; a pull from the bottom asks for the next
				// page.
				if (mPullListView.hasPullFromTop()) {
					refresh();
				} else {
					pull();
				}
			}

		});
		
		mSearchKey = (EditText) findViewById(R.id.search_key);
		mSearchKey.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PhotoSearchActivity.class);
				// Passes this screen's title to the search screen under "k_return_title".
				intent.putExtra("k_return_title", getString(R.string.photo_latest));
				
				startActivity(intent);
			}
		});
		// Not focusable, so a tap opens the search screen instead of the keyboard.
		mSearchKey.setFocusable(false);
		
		mSelectLoc = findViewById(R.id.select_location);
		mSelectText = (TextView) findViewById(R.id.select_text);
		mSelectLoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(mActivity, "cn.welravia.wisdom.city.changecity.photo.PhotoChangeCityActivity");
				// Request code 101 is the one onActivityResult treats as a return from the city
				// picker.
				startActivityForResult(intent, 101);
			}
		});
		
		initPullToRefresh();//callBack 注册完成后，要初始化底部上拉加载
	}
	
	/**
	 * 底部上拉加载提示文字
	 */
	private void initPullToRefresh(){
		mPullListView.setFootPullLabel(getString(R.string.photo_pull2refresh_frombuttom_pulllabel));
		mPullListView.setFootRefreshingLabel(getString(R.string.photo_pull2refresh_frombuttom_refreshinglabel));
		mPullListView.setFootReleaseLabel(getString(R.string.photo_pull2refresh_frombuttom_releaselabel));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK) {
				// 切换城市之后判断有没有选择新的城市，有新城市则重新加载
				if (requestCode == 101) { 
					// Reloads only when PhotoMgr reports a new city. Its flag is reset so a later
					// return without a new choice does not reload.
					boolean isChange = PhotoMgr.getInstance().isChange();
					if (isChange) {
						mAdapter.clear();
						pageNum = 1;
						refreshSelectText();
						PhotoMgr.getInstance().setChange(false);
						loadingBar.setVisibility(View.VISIBLE);
						
						showProgressBar("正在加载,请稍候...");
						query();
					}
				} else if(requestCode == Constants.PHOTO_DETAIL_CLICK && data != null) {//详情
					Serializable entitySe = data.getSerializableExtra("key_shoot_entity");
					if (null != entitySe) {
						ShootEntity entity = (ShootEntity) entitySe;
						
						// The replacement is skipped when the adapter's list is null or empty.
						shootAllList = mAdapter.getmData();
						if (null != shootAllList && shootAllList.size() > 0) {
							shootAllList.set(mAdapter.clickPosition, entity);
							mAdapter.setData(shootAllList);
							mAdapter.notifyDataSetChanged(); 
						}
					}
				}
			} 
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
	}

	@Override
	protected void initData() {
		 
		String title = getIntent().getStringExtra("title");
		// The city label is filled only when no title was passed in the intent.
		if (StringUtil.isEmpty(title)) {
			title = getString(R.string.photo_latest);
			refreshSelectText();
		}
		// 从平台调用，需要将更换城市按钮消失掉
		String activityId = PhotoMgr.getInstance().getActivityCode(mContext);
		if (!StringUtil.isEmpty(activityId)) {
			mSelectLoc.setVisibility(View.GONE);
		}
		
		TopUtil.updateTitle(mActivity, R.id.top_title,title);
		query();
	}
	
	private void refreshSelectText() {
		String cityName = PhotoMgr.getInstance().getCityName(
				mContext);
		// Tries the stored city name, then the platform city name, then a fixed default.
		if (!StringUtil.isEmpty(cityName)) {
			mSelectText.setText(cityName);
		} else {
			cityName = PhotoMgr.getInstance().getPlatFormCityName(mContext);
			if (!StringUtil.isEmpty(cityName)) {
				mSelectText.setText(cityName);
			}else {
				mSelectText.setText("福州");
			}
		}
	}
	
	private void query() {
		// Does nothing while a query runs. The city code falls back the same way as the label:
		// stored, platform, then a fixed code.
		if (!mBo.isRunning()) {
			
			String cityCode = PhotoMgr.getInstance().getCityCode(mContext);
			if (StringUtil.isEmpty(cityCode)) {
				cityCode = PhotoMgr.getInstance()
						.getPlatFormCityCode(mContext);
				
			}
			if (StringUtil.isEmpty(cityCode)) {
				cityCode = "3501";
			}
			
			mBo.query(pageNum, cityCode);
		}
	}
	
	private void refresh() {
		// pageNum is reset only when idle, so a running query keeps the page it asked for.
		if (!mBo.isRunning()) {
			pageNum = 1;
			query();
		}
	}
	
	private void pull(){
		// Advanced before querying, so the request is for the following page, for example 1
		// becoming 2. While a query runs the pull waits for its response.
		if (!mBo.isRunning()) {
			pageNum++;
			query();
		}
	}
	
	
	
	@Override
	protected Class<?> getResouceClass() {
		return null;
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.photo_latest;
	}
	
	private void showListView() {
		if (null != loadingBar) {
			loadingBar.setVisibility(View.GONE);
		}
		if (null != respDesc) {
			respDesc.setText("");
		}
		if (null != mListView) {
			mListView.setVisibility(View.VISIBLE);
			mListView.bringToFront();
		}
	}
	
	private void showRespDesc(String desc, String status) {
		
		if (null != loadingBar) {
			loadingBar.setVisibility(View.GONE);
		}
		// pageNum is still the requested page here, because latestCall steps it back only after
		// this call. Status "1016" on page 1 shows no toast, on a later page it shows "no more",
		// and any other status shows the load failure. With nothing in the adapter, the list is
		// hidden and an empty-state text is shown.
		if ("1016".equals(status) && pageNum != 1) {
			CommonUtils.showToast(mActivity, R.string.photo_loadingmore_empty, Toast.LENGTH_SHORT);
		} else if (!"1016".equals(status)) {
			CommonUtils.showToast(mActivity, R.string.photo_load_list_fail, Toast.LENGTH_SHORT);
		} 
			
		if (mAdapter.getCount() == 0) {
			if (null != mListView) {
				mListView.setVisibility(View.INVISIBLE);
			}
			if (null != respDesc) {
				respDesc.setText(R.string.photo_load_list_empty);
			}
		}
	}
	
	private void refreshList(List<ShootEntity> list) {
		// Page 1 replaces the adapter contents; later pages are appended.
		if (pageNum == 1) {
			mAdapter.clear();
		}
		mAdapter.add(list);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any running query and ends the pull indicator so it does not keep spinning while
		// paused. onResume sends the stopped query again.
		queryStopped = mBo.isRunning();
		mBo.stop();
		mPullListView.onRefreshComplete();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		if (queryStopped) {
			queryStopped = false;
			query();
		}
	}

	//主界面刷新接口回调
	@Override
	public void onChildRefresh() {
		// Scrolls to the top and shows the indicator only if no pull is under way. refresh is
		// still called, and it does nothing while a query runs.
		if (!mPullListView.isRefreshing()) {
			mListView.setSelection(0);
			mPullListView.setCurrentMode(1);
            mPullListView.setRefreshing();
		}
		refresh();
	}

	@Override
	public void onCityChange() {
	}

	public void showProgressBar(String message){
		// Dismissed in latestCall by hideProgressBar once the reply arrives.
		LoadingDialog.getDialog(mActivity).setMessage(message).show();
	}
	
	@Override
	public void hideProgressBar(){
		LoadingDialog.getDialog(mActivity).dismiss();
	}
}
