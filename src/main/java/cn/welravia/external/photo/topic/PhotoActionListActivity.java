/*
 * Lists the topics of an activity in a grid and opens a topic's tab screen when one is picked.
 * initComponents builds the views and a SpecialTopicBo bound to mCall. initData, onResume and
 * onChildRefresh send page requests through query, which does nothing while the bo is running.
 * mCall either jumps straight to PhotoActionMainActivity when the reply holds exactly one topic,
 * or hands the list to refreshList. It then switches the screen between three states: loading bar,
 * grid, or a response text. Opening a topic always stores its id in PhotoMgr and passes the id and
 * name as "k_special_id" and "k_special_title" extras.
 */
package cn.welravia.external.photo.topic;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.activity.PhotoBaseActivity;
import cn.welravia.external.photo.activity.PhotoMainActivity;
import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.adapter.SpecialTopicAdapter;
import cn.welravia.external.photo.bo.SpecialTopicBo;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.SpecialTopicEntity;
import cn.welravia.external.photo.resp.ActivitySpecialTopicResp;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingBar;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.List;

public class PhotoActionListActivity extends PhotoBaseActivity implements
		PhotoMainActivity.OnChildActivityClick {

	/**
	 * Page number sent by query; reset to 1 whenever the list is reloaded from the start, and
	 * refreshList clears the adapter only while it is 1.
	 */
	int pageNum = 1;
	SpecialTopicBo bo;
	GridView mGridView;
	SpecialTopicAdapter mAdapter;
	EditText mSearchKey;
	LoadingBar loadingBar;
	TextView respDesc;
	private LinearLayout mSearchLayout;
	View mSearch;

	/**
	 * Activity name from the latest successful reply, shown as the screen title by refreshList.
	 */
	private String title;

	/**
	 * Given to the bo in initComponents, so the reply to every query lands here.
	 */
	HttpCallBack<BaseResp> mCall = new HttpCallBack<BaseResp>() {

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
			// With no reply, the default no-data text is shown instead of the grid, or only as a
			// toast if the grid already holds items.
			showRespDesc(getString(R.string.default_no_data));
		}

		@Override
		public void call(BaseResp resp) {
			// A list of one topic opens it; any other list, a null or empty one too, fills the grid
			// and shows it.
			if (resp.isSuccess()) {
				// A successful reply must carry an ActivitySpecialTopicResp, or this cast throws.
				ActivitySpecialTopicResp stResp = (ActivitySpecialTopicResp) resp
						.getObj();
				// 获取活动名称
				title = stResp.getActivityName();
				List<SpecialTopicEntity> list = stResp.getList();
				// 如果活动只有一个，则自动跳转到活动详情中
				if (list != null && list.size() == 1) {

					SpecialTopicEntity entity = list.get(0);
					// The numeric id becomes a string for both PhotoMgr and the extra, e.g. 42
					// becomes "42".
					String subjectId = entity.getId() + "";

					Intent intent = new Intent(mContext,
							PhotoActionMainActivity.class);
					PhotoMgr.getInstance().setSubectCode(mContext, subjectId);
					intent.putExtra("k_special_id", subjectId);
					intent.putExtra("k_special_title",
							entity.getSubjectName());
					// Finishing after the start means back from the topic screen does not return
					// to a one-item list.
					startActivity(intent);
					// 关闭当前页
					finish();
				} else {
					refreshList(list);
					showGridView();
				}
			} else {
				// A failed reply's desc goes to showRespDesc, which picks a toast or the response
				// text by whether the grid already holds items.
				showRespDesc(resp.getDesc());
			}
		}
	};

	@Override
	protected void initComponents() {

		// 顶部搜索框部分
		mSearchLayout = (LinearLayout) findViewById(R.id.photo_searchayout);
		// 隐藏搜索框
		mSearchLayout.setVisibility(View.GONE);
		mSearchKey = (EditText) findViewById(R.id.search_key);
		mSearch = findViewById(R.id.select_text);
		mSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = mSearchKey.getText().toString();
				if (StringUtil.isEmpty(key)) {
					CommonUtils.showToast(mActivity, "请输入搜索词",
							Toast.LENGTH_SHORT);
				}
			}
		});

		// 主体内容部分
		mGridView = (GridView) findViewById(R.id.special_view);
		mAdapter = new SpecialTopicAdapter(mContext);
		mGridView.setAdapter(mAdapter);
		mGridView.setCacheColorHint(Color.WHITE);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// position indexes the adapter's current items; same steps as the one-topic jump
				// in mCall, but this screen stays open.
				SpecialTopicEntity entity = mAdapter.getItem(position);
				String subjectId = entity.getId() + "";

				Intent intent = new Intent(mContext,
						PhotoActionMainActivity.class);
				PhotoMgr.getInstance().setSubectCode(mContext, subjectId);
				intent.putExtra("k_special_id", subjectId);
				intent.putExtra("k_special_title", entity.getSubjectName());
				startActivity(intent);
			}
		});

		loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
		respDesc = (TextView) findViewById(R.id.resp_desc);

		// Created last, after every view that mCall updates has been looked up.
		bo = new SpecialTopicBo(mActivity, mCall);
	}

	@Override
	protected void initData() {
		query();
		showLoadingBar();
	}

	void query() {
		// A query made while another runs is dropped, not queued.
		if (!bo.isRunning()) {
			bo.query(pageNum);
		}
	}

	void pull() {
		pageNum += 1;
		query();
	}

	/**
	 * INVISIBLE rather than GONE keeps the grid's layout space while loading.
	 */
	void showLoadingBar() {
		if (loadingBar != null) {
			loadingBar.setVisibility(View.VISIBLE);
		}
		if (respDesc != null) {
			respDesc.setText("");
		}
		if (mGridView != null) {
			mGridView.setVisibility(View.INVISIBLE);
		}
	}

	void showGridView() {
		if (loadingBar != null) {
			loadingBar.setVisibility(View.GONE);
		}
		if (respDesc != null) {
			respDesc.setText("");
		}
		if (mGridView != null) {
			mGridView.setVisibility(View.VISIBLE);
			// bringToFront raises the grid above its siblings in its parent's drawing order.
			mGridView.bringToFront();
		}
	}

	/**
	 * Example: with count 0 the grid is hidden and desc fills the response text; with count 5 the
	 * five items stay visible and desc only appears as a toast.
	 */
	void showRespDesc(String desc) {
		if (loadingBar != null) {
			loadingBar.setVisibility(View.GONE);
		}
		// 已经有数据了，显示提示即可
		int count = mAdapter.getCount();
		if (count > 0) {
			if (mGridView != null) {
				mGridView.setVisibility(View.VISIBLE);
			}
			Toast.makeText(mContext, desc, Toast.LENGTH_SHORT).show();
		}
		// 没数据，显示源数据返回信息
		else {
			if (mGridView != null) {
				mGridView.setVisibility(View.INVISIBLE);
			}
			if (respDesc != null) {
				respDesc.setText(desc);
			}
		}
	}

	private void refreshList(List<SpecialTopicEntity> list) {
		// Page 1 replaces the topics held, later pages append.
		if (pageNum == 1) {
			mAdapter.clear();
		}
		mAdapter.add(list);
		mAdapter.notifyDataSetChanged();
		// The title is rewritten on every list reply, from the name in that reply.
		TopUtil.updateTitle(mActivity, R.id.top_title, title);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.photo_specialtopic_topic;
	}

	@Override
	protected Class<?> getResouceClass() {
		return null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 退出该界面时，主动终止当前正在执行的请求任务
		bo.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到界面时若还没有数据，则重新请求第一页
		if (mAdapter.getCount() == 0) {
			// Reset so that refreshList clears the adapter before adding page 1.
			pageNum = 1;
			showLoadingBar();
			query();
		}
	}

	@Override
	public void onChildRefresh() {
		// Ignored while a request runs. Unlike onResume, it reloads even when the grid has items,
		// and the grid stays hidden until the response arrives or fails.
		if (!bo.isRunning()) {
			pageNum = 1;
			showLoadingBar();
			query();
		}
	}

	@Override
	public void onCityChange() {
	}
}
