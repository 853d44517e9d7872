/*
 * Shows special topics in a pull-to-refresh grid in two modes, browsing and keyword search, each
 * with its own business object, adapter and page counter, and opens a topic's detail list when an
 * item is tapped. isSearch picks the mode: query sends to SpecialTopicBo or SearchSpecialBo, and
 * the shared callback mCall uses it to choose which adapter gets the page and which counter steps
 * back on failure. A search starts from the search button and ends when the field is emptied or
 * back is pressed, which puts the browse adapter back on the grid. When an activity code is
 * stored, the search bar is hidden, no pull listener is set, and responses are read as activity
 * topic lists. City changes are flagged by a data-set observer and acted on only when onCityChange
 * is called.
 */
package cn.welravia.external.photo.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.adapter.SpecialTopicAdapter;
import cn.welravia.external.photo.bo.SearchSpecialBo;
import cn.welravia.external.photo.bo.SpecialTopicBo;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.SpecialTopicEntity;
import cn.welravia.external.photo.resp.ActivitySpecialTopicResp;
import cn.welravia.external.photo.resp.SpecialTopicResp;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshGridView;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <P>
 * 专题
 * 
 */
public class SpecialTopicActivity extends PhotoBaseActivity implements PhotoMainActivity.OnChildActivityClick {

    private SpecialTopicBo bo;

    private SearchSpecialBo searchBo;

    private PullToRefreshGridView mGridView;

    private SpecialTopicAdapter mAdapter;

    /**
     * Kept apart from mAdapter so that browse results survive a search and show again when it
     * ends.
     */
    private SpecialTopicAdapter mSearchAdapter;

    private LoadingBar loadingBar;

    private TextView respDesc;

    private EditText mSearchKey;

    private View mSearch;

    private LinearLayout searchLayout;

    /**
     * True from a search button press until hideSearchAdapter; it selects the bo, adapter and page
     * counter used by query, pull, refresh, refreshList and the callback.
     */
    private boolean isSearch = false;

    /**
     * The key captured at the search button press; later pages of the search use it even if the
     * field is edited meanwhile.
     */
    private String keyWord;

    private int pageNum = 1;

    /**
     * Search pages count separately from browse pages, so leaving a search keeps the browse
     * position.
     */
    private int pageNumSearch = 1;

    /**
     * Set by the observer when the city changes and cleared once onCityChange has reloaded.
     */
    private boolean cityChange = false;

    private CityStateObserver cityStateObserver = new CityStateObserver();

    /**
     * Both business objects report here. isSearch at response time decides which adapter and page
     * counter apply, so switching mode stops the other mode's request still running.
     */
    HttpCallBack<BaseResp> mCall = new HttpCallBack<BaseResp>() {

        @Override
        public void call(BaseResp response) {
            loadingBar.setVisibility(View.GONE);
            if (response.isSuccess()) {
                List<SpecialTopicEntity> list = new ArrayList<SpecialTopicEntity>();
                // The response type depends on whether an activity code is stored, matching the
                // choice made for the search bar in initComponents; a null body leaves the list
                // empty.
                String activityId = PhotoMgr.getInstance().getActivityCode(mContext);
                if (StringUtil.isEmpty(activityId)) {
                    SpecialTopicResp resp = (SpecialTopicResp) response.getObj();
                    if (resp != null) {
                        list = resp.getList();
                    }
                } else {
                    ActivitySpecialTopicResp activityResp = (ActivitySpecialTopicResp) response.getObj();
                    if (activityResp != null) {
                        list = activityResp.getList();
                    }
                }
                // refreshList clears the active adapter first when the page is 1, so a first page
                // replaces old rows and later pages append.
                refreshList(list);
                showGridView();
            } else if ("1016".equals(response.getStatus())
                    && (isSearch ? pageNumSearch != 1 : pageNum != 1)) {
                CommonUtils.showToast(mActivity, R.string.photo_loadingmore_empty, Toast.LENGTH_SHORT);
            } else if ("1016".equals(response.getStatus()) && pageNumSearch == 1
                    && isSearch) {
                loadingBar.setVisibility(View.GONE);
                respDesc.setText(getString(R.string.photo_specialtopic_search_empty));
            } else if ("1016".equals(response.getStatus())) {
                loadingBar.setVisibility(View.GONE);
                respDesc.setText("暂无专题哦");
            } else {
                // Any other failure shows the server's description, as a toast or as text per
                // showRespDesc.
                showRespDesc(response.getDesc());
            }
            // A page that did not load is asked for again by the next pull.
            if (!response.isSuccess()) {
                if (isSearch && pageNumSearch > 1) {
                    pageNumSearch--;
                } else if (!isSearch && pageNum > 1) {
                    pageNum--;
                }
            }
            // 3: pull from either end
            mGridView.setCurrentMode(3);
            mGridView.onRefreshComplete();
        }

        @Override
        public void onNetWorkError() {
            // Shows a toast if the active adapter already has items, otherwise text in place of
            // the grid; the refresh indicator stops as on a response.
            showRespDesc(getString(R.string.default_no_data));
            mGridView.setCurrentMode(3);
            mGridView.onRefreshComplete();
        }

        @Override
        public void progress(Object... obj) {

        }
    };

    @Override
    protected void initComponents() {
        searchLayout = (LinearLayout) findViewById(R.id.photo_searchayout);
        mSearchKey = (EditText) findViewById(R.id.search_key);
        // Emptying the field, by the user or by onBackPressed, leaves search mode through
        // hideSearchAdapter.
        mSearchKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (StringUtil.isEmpty(text)) {
                    hideSearchAdapter();
                }
            }
        });
        mSearch = findViewById(R.id.select_text);
        mSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The browse request is stopped so its reply cannot land while isSearch is true;
                // the search restarts at page 1 with the key just read.
                String key = mSearchKey.getText().toString();
                if (StringUtil.isEmpty(key)) {
                    CommonUtils.showToast(mActivity, R.string.photo_keyword_empty, Toast.LENGTH_SHORT);
                } else {
                    CommonUtils.hideKeyboard(mActivity);
                    keyWord = key;
                    isSearch = true;
                    pageNumSearch = 1;
                    bo.stop();
                    query();
                    showLoadingBar();
                }
            }
        });
        mGridView = (PullToRefreshGridView) findViewById(R.id.special_view);
        mAdapter = new SpecialTopicAdapter(mContext);
        mSearchAdapter = new SpecialTopicAdapter(mContext);
        mGridView.getRefreshableView().setCacheColorHint(Color.WHITE);
        String activityId = PhotoMgr.getInstance().getActivityCode(mContext);
        // With an activity code there is no search bar and no pull listener, so the grid loads
        // only through query calls.
        if (!StringUtil.isEmpty(activityId)) {
            searchLayout.setVisibility(View.GONE);
        } else {
            mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // A top pull reloads page 1 of the browse list; it does not change isSearch,
                    // so during a search query still goes to the search.
                    if (mGridView.hasPullFromTop()) {
                        pageNum = 1;
                        query();
                    } else {
                        pull();
                    }
                }
            });
        }
        mGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // The adapter read here must match the one on the grid, which refreshList and
                // hideSearchAdapter keep in step with isSearch.
                SpecialTopicEntity entity = null;
                if (isSearch) {
                    entity = mSearchAdapter.getItem(position);
                } else {
                    entity = mAdapter.getItem(position);
                }
                Intent intent = new Intent(mContext, SpecialTopicListDetailActivity.class);
                // The topic id is passed as a string, with the topic name and this screen's title
                // for the return button.
                intent.putExtra("k_special_id", entity.getId() + "");
                intent.putExtra("k_return_title", getString(R.string.photo_specialtopic));
                intent.putExtra("k_special_title", entity.getSubjectName());
                startActivity(intent);
            }
        });
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);
        respDesc = (TextView) findViewById(R.id.resp_desc);
        initPullToRefresh();
    }

    private void initPullToRefresh() {
        mGridView.setFootPullLabel(getString(R.string.photo_pull2refresh_frombuttom_pulllabel));// 刚下拉时，显示的提示
        mGridView.setFootRefreshingLabel(getString(R.string.photo_pull2refresh_frombuttom_refreshinglabel));// 刷新时
        mGridView.setFootReleaseLabel(getString(R.string.photo_pull2refresh_frombuttom_releaselabel));// 下来达到一定距离时，显示的提示

    }

    @Override
    protected void initData() {
        TopUtil.updateTitle(mActivity, R.id.top_title, R.string.photo_specialtopic);
        // Both business objects report to the same mCall, and the first query here is a browse
        // query because isSearch starts false.
        bo = new SpecialTopicBo(mActivity, mCall);
        searchBo = new SearchSpecialBo(mActivity, mCall);
        query();
        // 监听城市切换
        registerDataSetObserver();
    }

    protected void registerDataSetObserver() {
        // The observer is unregistered again in onDestroy.
        PhotoMgr.getInstance().registerDataSetObserver(cityStateObserver);
    }

    /**
     * Each mode is guarded by its own bo, so a request already running in that mode makes this a
     * no-op. The search reads the city code at send time; the browse query sends only the page.
     */
    private void query() {
        if (isSearch) {
            if (!searchBo.isRunning()) {
                String cityCode = PhotoMgr.getInstance().getCityCode(mContext);
                searchBo.query(pageNumSearch, cityCode, keyWord);
            }
        } else {
            if (!bo.isRunning()) {
                bo.query(pageNum);
            }
        }
    }

    private void pull() {
        // Only the page counter of the current mode advances, and not while its request runs.
        if (isSearch ? searchBo.isRunning() : bo.isRunning()) {
            return;
        }
        if (isSearch) {
            pageNumSearch++;
        } else {
            pageNum++;
        }
        query();
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.photo_specialtopic;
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

        if (mGridView != null) {
            mGridView.setVisibility(View.INVISIBLE);
        }
    }

    private void showGridView() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }

        if (respDesc != null) {
            respDesc.setText("");
        }

        if (mGridView != null) {
            mGridView.setVisibility(View.VISIBLE);
            mGridView.bringToFront();
        }
    }

    /**
     * When the active adapter has rows they stay visible and desc becomes a toast; when it is
     * empty the grid is hidden and desc replaces it as text.
     */
    private void showRespDesc(String desc) {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        int count = 0;
        if (isSearch) {
            count = mSearchAdapter.getCount();
        } else {
            count = mAdapter.getCount();
        }
        if (count > 0) {
            if (mGridView != null) {
                mGridView.setVisibility(View.VISIBLE);
            }
            CommonUtils.showToast(mActivity, desc, Toast.LENGTH_SHORT);
        } else {
            if (mGridView != null) {
                mGridView.setVisibility(View.INVISIBLE);
            }
            if (respDesc != null) {
                respDesc.setText(desc);
            }
        }
    }

    private void refreshList(List<SpecialTopicEntity> list) {
        if (isSearch) {
            if (pageNumSearch == 1) {
                mSearchAdapter.clear();
            }
            mSearchAdapter.add(list);
            // The adapter is set again on every page so the grid always shows the adapter of the
            // mode that answered.
            mGridView.getRefreshableView().setAdapter(mSearchAdapter);
        } else {
            if (pageNum == 1) {
                mAdapter.clear();
            }
            mAdapter.add(list);
            mGridView.getRefreshableView().setAdapter(mAdapter);
        }
    }

    private void hideSearchAdapter() {
        // Search results stay in mSearchAdapter. A search still running is stopped, so that its
        // reply cannot reach the browse adapter, and the grid switches back to the browse adapter.
        if (searchBo.isRunning()) {
            searchBo.stop();
            mGridView.onRefreshComplete();
        }
        isSearch = false;
        mGridView.getRefreshableView().setAdapter(mAdapter);
        showGridView();
        // A browse load stopped by a search is asked for again.
        if (mAdapter.getCount() == 0) {
            refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both requests are stopped and the indicator closed; onResume reloads page 1 only if the
        // active adapter is still empty.
        searchBo.stop();
        bo.stop();
        mGridView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        PhotoMgr.getInstance().unregisterDataSetObserver(cityStateObserver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSearch) {
            // An empty adapter means the last load never finished, for example one stopped by
            // onPause, so page 1 is asked for again.
            if (mSearchAdapter.getCount() == 0) {
                pageNumSearch = 1;
                showLoadingBar();
                query();
            }
        } else {
            if (mAdapter.getCount() == 0) {
                refresh();
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (isSearch) {
            // Clearing the field can already call hideSearchAdapter through the text watcher; the
            // repeat sends no second request, because refresh returns while the browse bo is
            // running.
            mSearchKey.setText("");
            hideSearchAdapter();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reloads page 1 of the current mode with the loading bar shown, unless that mode's request is
     * running.
     */
    public void refresh() {
        if (isSearch) {
            if (searchBo.isRunning())
                return;
            pageNumSearch = 1;
        } else {
            if (bo.isRunning())
                return;
            pageNum = 1;
        }
        showLoadingBar();
        query();
    }

    @Override
    public void onChildRefresh() {
        // Only the browse bo is checked, yet both counters go back to 1 and query follows
        // isSearch, so in search mode this reloads the first search page.
        if (!bo.isRunning()) {
            if (!mGridView.isRefreshing()) {
                // 1: pull from the top only
                mGridView.setCurrentMode(1);
                mGridView.setRefreshing();
            }
            pageNum = pageNumSearch = 1;
            query();
        }
    }

    /*
     * 以下操作为城市切换
     */

    class CityStateObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Only records the change; the reload waits for onCityChange.
            cityChange = true;
        }
    }

    @Override
    public void onCityChange() {
        // Reloads page 1 of the current mode once per flagged change, then clears the flag.
        if (cityChange) {
            pageNum = pageNumSearch = 1;
            showLoadingBar();
            query();
            cityChange = false;
        }
    }
}
