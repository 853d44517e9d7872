/*
 * Lists recent shoot entries for the current city in a pull-to-refresh list and lets the user
 * search them by keyword. The main list pages through LatestBo using pageNum and latestCall, and
 * search pages through SearchBo using pageNumSearch and SearchCallBack. Both share one ListView,
 * and isSearch decides which adapter is bound and which page counter a pull moves. Emptying the
 * keyword field leaves search mode and binds the main adapter again. onPause stops a running main
 * query and onResume sends it again.
 */
package cn.welravia.external.photo.topic;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.activity.PhotoBaseActivity;
import cn.welravia.external.photo.activity.PhotoMainActivity;
import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.adapter.LatestPhotoAdapter;
import cn.welravia.external.photo.bo.LatestBo;
import cn.welravia.external.photo.bo.SearchBo;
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
import cn.welravia.wisdom.tools.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 最近拍摄的照片
 */
public class PhotoActionLatestActivity extends PhotoBaseActivity implements PhotoMainActivity.OnChildActivityClick {

    private PullToRefreshListView mPullListView;
    private LatestPhotoAdapter mAdapter;
    /**
     * The two adapters hold their rows separately, so leaving search shows the main list as it was
     * without a new query.
     */
    private LatestPhotoAdapter mSearchAdapter;
    private LatestBo mBo;
    private SearchBo mSearchBo;
    private LoadingBar loadingBar;
    private TextView respDesc;
    private ListView mListView;

    /**
     * Used only by onActivityResult, as a handle to the bound adapter's data.
     */
    private List<ShootEntity> shootAllList = new ArrayList<ShootEntity>();
    /**
     * The 1-based page of the main list. It moves only while LatestBo is idle and is wound back
     * when a later page fails.
     */
    private int pageNum = 1;
    /**
     * The 1-based page of the search results. startSearch resets it to 1, searchMore advances it,
     * and SearchCallBack winds it back on failure.
     */
    private int pageNumSearch = 1;
    /** A query that onPause stopped, to be sent again on resume. */
    private boolean queryStopped;
    private EditText mSpecialContent;
    private TextView mSpecialSearch;
    private String searchKey;
    /**
     * True from a started search until the keyword field is emptied. It chooses the bound adapter
     * and the page counter that a pull moves.
     */
    private boolean isSearch = false;

    @Override
    protected void initComponents() {
        mSpecialContent = (EditText) findViewById(R.id.latest_special_keyword);
        mSpecialSearch = (TextView) findViewById(R.id.latest_special_search);
        CommonUtils.hideKeyboard(mActivity);
        mSpecialContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString();
                // Only an emptied field ends search mode. Typing a different keyword keeps the old
                // results until the search button or a pull sends it.
                if (StringUtil.isEmpty(keyWord)) {
                    hideSearchAdapter();
                }
            }
        });

        mSpecialSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loading bar is shown before the keyword is checked. startSearch hides it
                // again when the keyword is empty.
                showLoadingBar();
                startSearch();
            }
        });

        mPullListView = (PullToRefreshListView) findViewById(R.id.new_shoot_list);
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);
        respDesc = (TextView) findViewById(R.id.resp_desc);
        mAdapter = new LatestPhotoAdapter(mActivity);
        mSearchAdapter = new LatestPhotoAdapter(mActivity);

        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mPullListView.getRefreshableView().setDividerHeight(0);
        mPullListView.getRefreshableView().setDivider(null);
        mPullListView.getRefreshableView().setCacheColorHint(Color.WHITE);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A top pull restarts page 1 in the current mode, and a bottom pull asks for the
                // next page in that mode.
                if (mPullListView.hasPullFromTop()) {
                    if (isSearch) {
                        startSearch();
                    } else {
                        refresh();
                    }
                } else {
                    if(isSearch){
                        searchMore();
                    }else{
                        pull();
                    }
                }
            }
        });
        initPullToRefresh();
    }
    
    /**
     * A keyword that is empty or only whitespace clears the field, hides the loading bar, shows a
     * toast and sends nothing. Otherwise search mode starts again at page 1.
     */
    private void startSearch() {
		searchKey = mSpecialContent.getText().toString().trim();
	    if(StringUtil.isEmpty(searchKey)){
	    	mSpecialContent.setText("");
	    	loadingBar.setVisibility(View.GONE);
			 CommonUtils.showToast(mActivity, R.string.photo_keyword_empty, Toast.LENGTH_SHORT);
			 return;
		   }else {
			   CommonUtils.hideKeyboard(mActivity);
			   pageNumSearch = 1;
	           isSearch = true;
	           refreshSearch(searchKey);
		   }
	}
    
    /**
     * The field is read again, so a bottom pull after editing the keyword asks for the next page
     * of the new word. For example, after page 1 of "a", editing to "b" and pulling asks for page
     * 2 of "b". Unlike startSearch, an empty keyword leaves the loading bar as it was.
     */
    private void searchMore() {
    	searchKey = mSpecialContent.getText().toString().trim();
    	if(StringUtil.isEmpty(searchKey)){
	    	mSpecialContent.setText("");
			 CommonUtils.showToast(mActivity, R.string.photo_keyword_empty, Toast.LENGTH_SHORT);
			 return;
		   }else {
			   CommonUtils.hideKeyboard(mActivity);
			   pageNumSearch++;
	           refreshSearch(searchKey);
		   }
	}

    private void initPullToRefresh() {
        mPullListView.setFootPullLabel(getString(R.string.photo_pull2refresh_frombuttom_pulllabel));
        mPullListView.setFootRefreshingLabel(getString(R.string.photo_pull2refresh_frombuttom_refreshinglabel));
        mPullListView.setFootReleaseLabel(getString(R.string.photo_pull2refresh_frombuttom_releaselabel));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The adapter on screen (search results or the main list) is updated at its clickPosition.
        LatestPhotoAdapter adapter = isSearch ? mSearchAdapter : mAdapter;
        if (resultCode == RESULT_OK && data != null && requestCode == Constants.PHOTO_DETAIL_CLICK) {
            Serializable serializable = data.getSerializableExtra("key_shoot_entity");
            if (serializable != null) {
                ShootEntity shootEntity = (ShootEntity) serializable;
                // shootAllList now points at the bound adapter's list, which is changed in place
                // and then set back.
                shootAllList = adapter.getmData();
                if (shootAllList != null && shootAllList.size() > 0) {
                    shootAllList.set(adapter.clickPosition, shootEntity);
                    adapter.setData(shootAllList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    private void refreshSearch(String keyWord) {
        // One SearchBo with one SearchCallBack is made on the first search and reused. The city
        // code is read again for each page.
        if(mSearchBo == null){
            mSearchBo = new SearchBo(mActivity, new SearchCallBack());
        }
        String cityCode = PhotoMgr.getInstance().getCityCode(mContext);
        mSearchBo.query(pageNumSearch, cityCode, keyWord);
    }

    /**
     * Rebinding mAdapter brings back the main-list rows held before the search. mSearchAdapter
     * keeps its rows until the next page-1 search clears them.
     */
    private void hideSearchAdapter() {
        respDesc.setText("");
        isSearch = false;
        CommonUtils.hideKeyboard(mActivity);
        mListView.setVisibility(View.VISIBLE);
        mListView.setAdapter(mAdapter);
    }
    
    class SearchCallBack implements HttpCallBack<BaseResp> {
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
            // The pull indicator closes first for every outcome. showListView or showRespDesc then
            // puts the loading bar away.
            mPullListView.onRefreshComplete();
            if (response.isSuccess()) {
                ShootResp resp = (ShootResp) response.getObj();
                List<ShootEntity> shootList = resp.getList();
                // If search mode ended while this request ran, refreshSearchList drops the rows,
                // and showListView still shows the main list.
                refreshSearchList(shootList);
                showListView();
            } else {
                showRespDesc(response.getDesc(),response.getStatus());
                // A page that did not load is asked for again by the next pull.
                if (pageNumSearch > 1) {
                    pageNumSearch--;
                }
            }
        }
    }

    @Override
    protected void initData() {
        // latestCall is the callback here, so every main-list reply goes through it.
        mBo = new LatestBo(mActivity, latestCall);
        String title = getIntent().getStringExtra("title");
        if (StringUtil.isEmpty(title)) {
            title = getString(R.string.photo_latest);
        }
        TopUtil.updateTitle(mActivity, R.id.top_title, title);
        query();
    }


    private void query() {
        // A query that is already running is left to finish, and no second one is sent.
        if (!mBo.isRunning()) {
            String cityCode = PhotoMgr.getInstance().getCityCode(mContext);
            mBo.query(pageNum, cityCode);
        }
    }

    void refresh() {
        if (!mBo.isRunning()) {
            // The page is reset only when a query can be sent. A top pull that finds LatestBo busy
            // changes nothing, and the running query's reply closes the indicator.
            pageNum = 1;
            query();
        }
    }

    private void pull() {
        // The page is advanced only when query() sends it, not while a request is still running.
        if (!mBo.isRunning()) {
            pageNum++;
            query();
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.photo_latest_special;
    }

    @Override
    protected Class<?> getResouceClass() {
        return null;
    }

    @Override
    public void onChildRefresh() {
        // The adapter is emptied right after the page-1 query is sent, and the loading bar hides
        // the list until the reply comes.
        if (!mBo.isRunning()) {
            refresh();
            mAdapter.clear();
            showLoadingBar();
        }
    }

    @Override
    public void onCityChange() {
    }

    private void showLoadingBar(){
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        if (respDesc != null) {
            respDesc.setText("");
        }
        if (mListView != null) {
            // INVISIBLE hides the list but keeps its place in the layout.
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
            // bringToFront moves the list above its sibling views in the parent.
            mListView.bringToFront();
        }
    }

    private void showRespDesc(String desc,String status) {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        // On failure, rows already on screen are kept and the status only picks a toast. With no
        // rows, respDesc carries the message instead.
        if(isSearch){
            if(mSearchAdapter.getCount() > 0){
                mListView.setVisibility(View.VISIBLE);
                showSearchResult(status);
            }else {
                if(respDesc != null){
                    respDesc.setText(getString(R.string.photo_try_other_keyword));
                }
            }
        } else{
            if(mAdapter.getCount() > 0){
                showDefaultResult(status);
            }else {
                if(respDesc != null){
                    respDesc.setText(R.string.photo_load_list_empty);
                }
            }
        }
    }
    
    private void showDefaultResult(String status){
    	// pageNum is still the page that was asked for, because the callback winds it back only
    	// after this. For example, a bottom pull to page 3 that returns "1016" shows the no-more
    	// toast, and then pageNum goes back to 2.
    	if ("1016".equals(status) && pageNum != 1) {
			CommonUtils.showToast(mActivity, R.string.photo_loadingmore_empty, Toast.LENGTH_SHORT);
		} else if ("1016".equals(status) && pageNum == 1){
			 CommonUtils.showToast(mActivity, R.string.photo_load_list_empty, Toast.LENGTH_SHORT);
		} else if (!"1016".equals(status)){
			CommonUtils.showToast(mActivity,R.string.photo_load_list_fail, Toast.LENGTH_SHORT);
		}
    }
    
    private void showSearchResult(String status){
    	// Same choice as showDefaultResult with the search counter, except that "1016" on page 1
    	// shows a toast that the search found nothing.
    	if ("1016".equals(status) && pageNumSearch != 1) {
			 CommonUtils.showToast(mActivity, R.string.photo_loadingmore_empty, Toast.LENGTH_SHORT);
    	} else if ("1016".equals(status) && pageNumSearch == 1){
    		CommonUtils.showToast(mActivity, R.string.photo_specialtopic_search_empty, Toast.LENGTH_SHORT);
    	} else {
    		CommonUtils.showToast(mActivity, R.string.photo_load_list_fail, Toast.LENGTH_SHORT);
    	}
    }

    private void refreshList(List<ShootEntity> list) {
        // Page 1 replaces the rows, and later pages append to them.
        if (pageNum == 1) {
            mAdapter.clear();
        }
        mAdapter.add(list);
        mAdapter.notifyDataSetChanged();
    }
    
    private void refreshSearchList(List<ShootEntity> list) {
        // Rows are kept only while still in search mode. Binding mSearchAdapter replaces the main
        // adapter and makes the list show the new rows.
        if(isSearch){
            if (pageNumSearch == 1) {
                mSearchAdapter.clear();
            }
            mSearchAdapter.add(list);
            mListView.setAdapter(mSearchAdapter);
        }
    }

    HttpCallBack<BaseResp> latestCall = new HttpCallBack<BaseResp>() {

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
            if (response.isSuccess()) {
                ShootResp resp = (ShootResp) response.getObj();
                List<ShootEntity> shootList = resp.getList();
                refreshList(shootList);
                showListView();
            } else {
                showRespDesc(response.getDesc(),response.getStatus());
                // A page that did not load is asked for again by the next pull.
                if (pageNum > 1) {
                    pageNum--;
                }
            }
            // Closes the pull indicator after the reply is handled, for every outcome including a
            // network error.
            mPullListView.onRefreshComplete();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running query and closes the pull indicator, so no spinner is left when the
        // screen returns. onResume sends the stopped query again.
        queryStopped = mBo.isRunning();
        mBo.stop();
        mPullListView.onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageNum is unchanged, so the same page is asked for again. For example, a bottom pull to
        // page 4 stopped by onPause asks for page 4 on resume.
        if (queryStopped) {
            queryStopped = false;
            query();
        }
    }
}
