/*
 * Shows the photos of one special topic, whose title and id come in the starting intent, as a
 * paged pull-to-refresh list. Requests go through SpecialDetailListBo and are skipped while one is
 * running. Replies arrive at latestCall, which appends a page or reports a failure and steps the
 * page back. Pulling from the top reloads from page 1, and pulling from the bottom asks for the
 * next page. onResume reloads when PhotoMgr flags a change or the list is empty, and a photo
 * edited on a detail screen comes back through onActivityResult to replace the tapped entry in
 * place.
 */
package cn.welravia.external.photo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.adapter.LatestPhotoAdapter;
import cn.welravia.external.photo.bo.SpecialDetailListBo;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.resp.ShootResp;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshListView;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;

import java.io.Serializable;
import java.util.List;

public class SpecialTopicListDetailActivity extends PhotoBaseActivity {

    private ListView mListView;
    private PullToRefreshListView mPullListView;
    private LoadingBar loadingBar;
    private TextView respDesc;
    private LatestPhotoAdapter mAdapter;
    /**
     * Page counter starting at 1; refresh and onResume reset it to 1, pull advances it and a
     * failed page steps it back.
     */
    private int pageNum = 1;
    private SpecialDetailListBo mBo;
    private String title;
    private String subjectId;

    /**
     * Replies are always appended, so page 1 relies on the adapter having been cleared by refresh
     * or onResume, or still being new.
     */
    HttpCallBack<BaseResp> latestCall = new HttpCallBack<BaseResp>() {
        @Override
        public void call(BaseResp resp) {

            if (resp.isSuccess()) {
                ShootResp shootResp = (ShootResp) resp.getObj();
                List<ShootEntity> datas = shootResp.getList();
                refreshList(datas);
                showListView();
            } else {
                // showRespDesc runs before the step back, so it still sees the page number that
                // failed.
                showRespDesc(resp.getDesc(), resp.getStatus());
                // A page that did not load is asked for again by the next pull.
                if (pageNum > 1) {
                    pageNum -= 1;
                }
            }

            mPullListView.onRefreshComplete();
        }

        @Override
        public void onNetWorkError() {
            // Handled as a failed reply, so the loading bar and the pull indicator are put away.
            call(new BaseResp());
        }

        @Override
        public void progress(Object... values) {

        }

    };

    @Override
    protected void initComponents() {

        mBo = new SpecialDetailListBo(mActivity, latestCall);
        mPullListView = (PullToRefreshListView) this
                .findViewById(R.id.new_shoot_list);
        loadingBar = (LoadingBar) this.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(LoadingBar.VISIBLE);
        respDesc = (TextView) this.findViewById(R.id.resp_desc);

        mAdapter = new LatestPhotoAdapter(mActivity);
        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mPullListView.getRefreshableView().setDividerHeight(0);
        mPullListView.getRefreshableView().setDivider(null);
        mPullListView.getRefreshableView().setCacheColorHint(
                Color.WHITE);

        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // hasPullFromTop tells a top pull, which reloads, from a bottom pull,
                        // which asks for the next page.
                        if (mPullListView.hasPullFromTop()) {
                            refresh();
                        } else {
                            pull();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK reply to the PHOTO_DETAIL_CLICK request is used.
        if (resultCode == RESULT_OK && requestCode == Constants.PHOTO_DETAIL_CLICK) {
            if (data != null) {
                try {
                    Serializable serializable = data
                            .getSerializableExtra("key_shoot_entity");
                    if (serializable != null) {
                        ShootEntity entity = (ShootEntity) serializable;
                        List<ShootEntity> shootEntityList = mAdapter.getmData();
                        if (shootEntityList != null && shootEntityList.size() > 0) {
                            // The returned entity replaces the one at the adapter's clickPosition;
                            // a cast or index error is caught below and only logged.
                            shootEntityList.set(mAdapter.clickPosition, entity);
                            mAdapter.setData(shootEntityList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    Log.e(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        this.title = intent
                .getStringExtra("k_special_title");
        this.subjectId = intent
                .getStringExtra("k_special_id");
        TopUtil.updateTitle(mActivity, R.id.top_title,
                title);
        query();
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.photo_specialtopic_detail_list;
    }

    private void query() {
        // Returns without asking while a request runs, so overlapping calls, such as a pull during
        // the first load, send only one request.
        if (mBo.isRunning()) {
            return;
        }
        mBo.query(pageNum, subjectId);
    }

    void refresh() {
        if (mBo.isRunning()) {
            return;
        }
        // The list is emptied before the reply arrives, so if page 1 then fails, showRespDesc
        // finds no items and shows the empty text.
        mAdapter.clear();
        pageNum = 1;
        query();
    }

    private void pull() {
        // While a request runs the page stays, so no page is skipped.
        if (mBo.isRunning()) {
            return;
        }
        pageNum += 1;
        query();
    }

    @Override
    protected Class<?> getResouceClass() {
        return null;
    }

    private void showLoadingBar() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }

        if (respDesc != null) {
            respDesc.setText("");
        }
        if (mListView != null) {
            mListView.setVisibility(View.INVISIBLE);
        }
    }

    private void showListView() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        if (respDesc != null) {
            respDesc.setText("");
        }
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
            mListView.bringToFront();
        }
    }

    private void showRespDesc(String resDesc, String status) {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }

        // Example: pageNum 3 with status 1016 shows a toast saying there is no more; pageNum 1
        // with 1016 shows no toast, only the empty text below.
        if ("1016".equals(status) && pageNum != 1) {
            CommonUtils.showToast(mActivity,
                    R.string.photo_loadingmore_empty, Toast.LENGTH_SHORT);
        }
        if (!"1016".equals(status)) {
            CommonUtils.showToast(mActivity, R.string.photo_load_list_fail,
                    Toast.LENGTH_SHORT);
        }

        // The empty text appears only when nothing is loaded; a failed later page keeps the items
        // already shown.
        if (mAdapter.getCount() == 0) {
            if (mListView != null) {
                mListView.setVisibility(View.INVISIBLE);
            }
            if (respDesc != null) {
                respDesc.setText(R.string.photo_load_list_empty);
            }
        }
    }

    private void refreshList(List<ShootEntity> datas) {
        mAdapter.add(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The running request is stopped when the screen leaves; closing the pull indicator as
        // well keeps it from staying open with no request running.
        mBo.stop();
        mPullListView.onRefreshComplete();

    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean isChange = PhotoMgr.getInstance().isChange();
        // The change flag is cleared right after the list is emptied, so the reload below happens
        // once per change.
        if (isChange) {
            mAdapter.clear();
            pageNum = 1;
            PhotoMgr.getInstance().setChange(false);
        }
        // An empty list, after a change or never loaded, starts again from page 1 with the loading
        // bar shown; if a request is already running, query sends no second one.
        if (mAdapter.getCount() == 0) {
            pageNum = 1;
            showLoadingBar();
            query();
        }
    }

}
