/*
 * Shows the user's favorite shoots in a paged pull-to-refresh list. A top pull resets currentPage
 * to 1 and a bottom pull advances it. Either pull goes through request, which queries MyFavBo when
 * a k_mobile preference is stored and otherwise passes an empty BaseResp straight to the callback.
 * QueryMyFavCallBack is where every outcome lands: it closes the pull indicator, hides the loading
 * bar, replaces or appends rows, steps the page back on failure and lets refresh pick between the
 * list and the empty-state text. onChildRefresh lets the host activity restart from page 1, and
 * onActivityResult writes an edited entity back into the tapped row.
 */
package cn.welravia.external.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.adapter.MyFavAdapter;
import cn.welravia.external.photo.bo.MyFavBo;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.resp.QueryShootResp;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshListView;
import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收藏Fragment
 */
public class MyFavFragment extends BaseFragment {
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * 1-based page sent with each query; PullDown sets or increments it, the callback clears rows
     * when it is 1 and decrements it on failure, and onChildRefresh resets it.
     */
    private int currentPage = 1;
    private MyFavAdapter mAdapter;
    private View mLoadingTip;
    private ListView mListView;
    private TextView mNoContent;

    public static MyFavFragment newInstance() {
        return new MyFavFragment();
    }

    @Override
    public void initComponents(View contentView) {
        mPullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.photo_myfav_listview);
        // Starts with no data; rows only arrive through add in the query callback.
        mAdapter = new MyFavAdapter(getActivity(), null);
        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mNoContent = (TextView) contentView.findViewById(R.id.photo_myfav_nocontent);
        mLoadingTip = contentView.findViewById(R.id.loading_bar);
        // Visible from the start so the first load shows progress until the first callback hides
        // it.
        mLoadingTip.setVisibility(View.VISIBLE);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PullDown());
        mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
        mPullToRefreshListView.getRefreshableView().setDivider(null);
        mPullToRefreshListView.getRefreshableView().setCacheColorHint(Color.WHITE);
        initPullToRefresh();
    }

    @Override
    public void initData() {
        // Passes false so the first load uses the full-screen loading bar instead of a pull
        // indicator.
        request(false);
    }

    /**
     * Only the footer texts are set, for the bottom pull that loads more pages.
     */
    private void initPullToRefresh() {
        mPullToRefreshListView.setFootPullLabel(getString(R.string.photo_pull2refresh_frombuttom_pulllabel));
        mPullToRefreshListView.setFootRefreshingLabel(getString(R.string.photo_pull2refresh_frombuttom_refreshinglabel));
        mPullToRefreshListView.setFootReleaseLabel(getString(R.string.photo_pull2refresh_frombuttom_releaselabel));
    }

    /**
     * loadingmore is true when a pull already shows its own indicator, so the full-screen loading
     * bar is skipped; both top and bottom pulls pass true. With no stored k_mobile value no query
     * is sent and the callback is given a local failure.
     */
    private void request(boolean loadingmore) {
        String mobile = SharedPreferencesUtil.getValue(mContext, "k_mobile");
        if (!StringUtil.isEmpty(mobile)) {
            // Shown before the query: with no network its callback runs at once and hides it.
            if (!loadingmore) {
                showProgressBar();
            }
            MyFavBo.newInstance(getActivity()).query(new QueryMyFavCallBack(), currentPage);
        } else {
            new QueryMyFavCallBack().call(new BaseResp());
        }
    }

    /**
     * 收藏的重新获取
     */
    private void refreshData() {
        // Unlike request it never shows the loading bar, because onChildRefresh has already put
        // the list into its refreshing state.
        String mobile = SharedPreferencesUtil.getValue(mContext, "k_mobile");
        if (!StringUtil.isEmpty(mobile)) {
            MyFavBo.newInstance(getActivity()).query(new QueryMyFavCallBack(), currentPage);
        } else {
            new QueryMyFavCallBack().call(new BaseResp());
        }
    }

    /**
     * 刷新数据.
     */
    private void refresh() {
        // Runs after every response, so the empty text tracks the row count; bringToFront keeps
        // the text above the list that hideProgressBar has just made visible.
        if (mAdapter.getCount() == 0) {
            mNoContent.setVisibility(View.VISIBLE);
            mNoContent.bringToFront();
        } else {
            mNoContent.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 请求刷新数据的回调
     */
    class QueryMyFavCallBack implements HttpCallBack<BaseResp> {

        @Override
        public void call(BaseResp response) {
            // Closed first so the pull indicator stops on every outcome, including the local
            // response sent when no mobile is stored.
            mPullToRefreshListView.onRefreshComplete();
            hideProgressBar();
            // Page 1 replaces the rows and later pages append; for example, a bottom pull from
            // page 1 sets currentPage to 2 and that page's items are added after the existing
            // ones.
            if (response.isSuccess()) {
                QueryShootResp resp = (QueryShootResp) response.getObj();
                if (resp.getList() == null || resp.getList().size() < 0) {
                } else {
                    if (currentPage == 1) {
                        mAdapter.clear();
                    }
                    mAdapter.add(resp.getList());
                }
            } else {
                // On status "1016", page 1 empties the list so the empty text appears, and a later
                // page keeps its rows and shows the no-more-items toast instead.
                if ("1016".equals(response.getStatus())) {
                    if (currentPage == 1) {
                        mAdapter.clear();
                    } else {
                        CommonUtils.showToast(getActivity(), R.string.photo_loadingmore_empty, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Any other failing status keeps the current rows and shows the load-failure
                    // toast.
                    CommonUtils.showToast(getActivity(), R.string.photo_load_list_fail, Toast.LENGTH_SHORT);
                }
                // The next pull asks again for the page that failed or had no more data.
                if (currentPage > 1) {
                    currentPage--;
                }
            }
            // Mode 3 is set after every response; onChildRefresh sets mode 1 before a programmatic
            // refresh, so that refresh also ends in mode 3.
            mPullToRefreshListView.setCurrentMode(3);
            refresh();
        }

        @Override
        public void progress(Object... obj) {

        }

        @Override
        public void onNetWorkError() {
            // Reuses call with an empty response so the same ending steps run: pull indicator
            // closed, loading bar hidden, empty text updated.
            call(new BaseResp());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to PHOTO_DETAIL_CLICK is used; the returned entity replaces the
        // row at the adapter's clickPosition. A failing cast or an out-of-range position is caught
        // and logged, and the rows stay unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.PHOTO_DETAIL_CLICK) {
            if (data != null) {
                try {
                    Serializable serializable = data.getSerializableExtra("key_shoot_entity");
                    if (serializable != null) {
                        ShootEntity entity = (ShootEntity) serializable;
                        List<ShootEntity> list = mAdapter.getmData();
                        // An empty list is skipped, so a reply that arrives after the rows were
                        // cleared changes nothing.
                        if (list != null && list.size() > 0) {
                            list.set(mAdapter.clickPosition, entity);
                            mAdapter.setData(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    Log.e(e.getMessage(), e);
                }
            }
        }
    }

    class PullDown implements PullToRefreshBase.OnRefreshListener {

        @Override
        public void onRefresh() {
            // A top pull restarts at page 1, which the callback then clears and refills; any other
            // pull asks for the next page.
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

    /**
     * INVISIBLE rather than GONE hides the list but keeps its place in the layout while the
     * loading bar shows.
     */
    @Override
    public void showProgressBar() {
        if (mLoadingTip != null) {
            mLoadingTip.setVisibility(View.VISIBLE);
        }
        if (mListView != null) {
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
        return R.layout.photo_my_fav_fragment;
    }

    /**
     * Called by MyPhotoActivity when this page is showing. It scrolls to the top and shows the
     * refreshing header only when no pull is already running, then queries page 1 through
     * refreshData.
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
}
