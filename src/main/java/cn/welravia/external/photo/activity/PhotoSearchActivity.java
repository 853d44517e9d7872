/*
 * Runs a keyword search for shoots in the stored city and shows the results as a paged
 * pull-to-refresh list, opening the detail screen for a tapped item. The search button, the
 * top-right refresh button, pulls at either end and onResume all reach query, which asks SearchBo
 * for pageNum, the city code and the field text only when no request is running. Each response
 * comes back to latestCall, which appends the page to the adapter or, on failure, shows a message
 * and steps pageNum back. pageNum and the adapter contents are reset together whenever a new first
 * page is wanted.
 */
package cn.welravia.external.photo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.adapter.LatestPhotoAdapter;
import cn.welravia.external.photo.bo.SearchBo;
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
import cn.welravia.wisdom.tools.StringUtil;

import java.util.List;

/**
 * 
 * <P>
 * 全文搜索
 * 
 */
public class PhotoSearchActivity extends PhotoBaseActivity {

    /**
     * Sends every search and reports to latestCall; its isRunning state is the guard that keeps at
     * most one request from this screen in flight.
     */
    private SearchBo mBo;

    private View mSelectLoc;

    private EditText mSearchKey;

    private PullToRefreshListView mPullListView;

    private ListView mListView;

    private LoadingBar loadingBar;

    private TextView respDesc;

    private LatestPhotoAdapter mAdapter;

    /**
     * Page asked for by the last request, starting at 1; a failed page is stepped back so the next
     * pull asks for it again.
     */
    private int pageNum = 1;

    /**
     * Read once in initData and reused for every query on this screen.
     */
    private String cityCode;

    private ImageView mRefresh;

    /** A query that onPause stopped, to be sent again on resume. */
    private boolean queryStopped;

    /**
     * Pages are appended, never replaced, so callers must clear the adapter before a first-page
     * query.
     */
    HttpCallBack<BaseResp> latestCall = new HttpCallBack<BaseResp>() {

        @Override
        public void call(BaseResp response) {
            if (response.isSuccess()) {
                ShootResp resp = (ShootResp) response.getObj();
                List<ShootEntity> list = resp.getList();
                refreshList(list);
                showListView();
            } else {
                showRespDesc(response.getDesc(), response.getStatus());
                // The message is shown before the step back, so showRespDesc still sees the failed
                // page: a pull to page 3 answered with status 1016 shows the no-more toast, then
                // pageNum returns to 2 and the next pull asks for page 3 again.
                if (pageNum > 1) {
                    pageNum--;
                }
            }
            // Runs on success and failure alike, so the pull indicator stops whichever way the
            // request ends.
            mPullListView.onRefreshComplete();
        }

        @Override
        public void onNetWorkError() {
            // Passes a fresh BaseResp through call, so a network error takes the same path as a
            // response.
            call(new BaseResp());
        }

        @Override
        public void progress(Object... obj) {

        }
    };

    @Override
    protected void initComponents() {
        mBo = new SearchBo(mActivity, latestCall);
        mPullListView = (PullToRefreshListView) this.findViewById(R.id.new_shoot_list);
        // The divider is removed and the cache colour set on the inner list before it is kept in
        // mListView.
        mPullListView.getRefreshableView().setDividerHeight(0);
        mPullListView.getRefreshableView().setDivider(null);
        mPullListView.getRefreshableView().setCacheColorHint(Color.WHITE);
        mListView = mPullListView.getRefreshableView();
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.GONE);
        respDesc = (TextView) findViewById(R.id.resp_desc);
        mAdapter = new LatestPhotoAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped shoot goes to the detail screen under key_shoot_entity.
                ShootEntity entity = mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("key_shoot_entity", entity);
                intent.setClass(mContext, DetailPhotoActivity.class);
                startActivity(intent);
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull from the top restarts at page 1; a pull from the bottom asks for the next
                // page. If a request is running both do nothing, and that request's response
                // closes the indicator.
                if (mPullListView.hasPullFromTop()) {
                    refresh();
                } else {
                    pull();
                }
            }
        });
        mSearchKey = (EditText) findViewById(R.id.search_key);
        mSelectLoc = findViewById(R.id.select_location);
        mSelectLoc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The key is trimmed only for the emptiness check; a blank key is wiped from the
                // field and no query is sent.
                String key = mSearchKey.getText().toString().trim();
                if (StringUtil.isEmpty(key)) {
                    mSearchKey.setText("");
                    CommonUtils.showToast(mActivity, R.string.photo_keyword_empty, Toast.LENGTH_SHORT);
                } else {
                    // The old results are cleared and the page is reset before the query, so the
                    // first page of the new key replaces them. A search still running for the old
                    // key is stopped, so its results never arrive.
                    showLoadingBar();
                    mAdapter.clear();
                    CommonUtils.hideKeyboard(mActivity);
                    pageNum = 1;
                    mBo.stop();
                    query();
                }
            }
        });

        mRefresh = (ImageView) findViewById(R.id.top_right);
        mRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loading bar shows even when refresh() skipped because a request was running.
                // That request's response then brings the list back. It is shown first, since
                // with no network the response comes at once.
                showLoadingBar();
                refresh();
            }
        });
    }

    @Override
    protected void initData() {
        mReturn = findViewById(R.id.btn_return);
        if (mReturn != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mReturn.getLayoutParams();
            // The return button and the right-hand layer are both set to 120 dp wide when present
            // in the layout.
            params.width = CommonUtils.convertDipToPx(mContext, 120);
        }
        View rightLayer = findViewById(R.id.top_right_layer);
        if (rightLayer != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightLayer.getLayoutParams();
            params.width = CommonUtils.convertDipToPx(mContext, 120);
        }
        TopUtil.updateTitle(mActivity, R.id.top_title, R.string.photo_search);
        TopUtil.updateLeftTitle(mActivity, R.id.btn_return, R.string.photo_latest);
        cityCode = PhotoMgr.getInstance().getCityCode(mContext);
        ((TextView) findViewById(R.id.select_text)).setText("搜索");
        findViewById(R.id.select_icon).setVisibility(View.GONE);
    }

    private void query() {
        // Skipped while a request runs; the field text is read at send time, so each page uses
        // whatever the field holds then.
        if (!mBo.isRunning()) {
            String key = mSearchKey.getText().toString();
            mBo.query(pageNum, cityCode, key);
        }
    }

    private void refresh() {
        if (!mBo.isRunning()) {
            // The adapter is cleared before page 1 is asked for, since latestCall only appends.
            mAdapter.clear();
            pageNum = 1;
            query();
        }
    }

    private void pull() {
        // The page number is advanced before the request, so the response belongs to the new page.
        // While a request runs the pull waits for its response.
        if (!mBo.isRunning()) {
            pageNum++;
            query();
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.photo_latest;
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

    /**
     * Picks a toast by status and page: 1016 on a later page means no more results, 1016 on page 1
     * means nothing found, any other status is a load failure. When the adapter is still empty the
     * list is hidden and an empty text shown in its place.
     */
    private void showRespDesc(String desc, String status) {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }

        // "1016": no data returned
        if ("1016".equals(status) && pageNum != 1) {
            CommonUtils.showToast(mActivity, R.string.photo_loadingmore_empty, Toast.LENGTH_SHORT);
        } else if ("1016".equals(status) && pageNum == 1) {
            CommonUtils.showToast(mActivity, R.string.photo_specialtopic_search_empty, Toast.LENGTH_SHORT);
        } else {
            CommonUtils.showToast(mActivity, R.string.photo_load_list_fail, Toast.LENGTH_SHORT);
        }

        if (mAdapter.getCount() == 0) {
            if (mListView != null) {
                mListView.setVisibility(View.INVISIBLE);
            }
            if (respDesc != null) {
                respDesc.setText(R.string.photo_load_list_empty);
            }
        }
    }

    private void refreshList(List<ShootEntity> list) {
        // The new page is added after the existing rows, and the list is told to redraw.
        mAdapter.add(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This stops the running request and closes the pull indicator so it does not stay
        // spinning while the screen is paused. onResume sends the stopped request again.
        queryStopped = mBo.isRunning();
        mBo.stop();
        mPullListView.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before query, so only one resend follows each stopped request.
        if (queryStopped) {
            queryStopped = false;
            query();
        }
    }
}
