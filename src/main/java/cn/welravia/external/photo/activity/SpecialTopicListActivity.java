/*
 * Lets the user pick a special topic and hands it back to the caller: tapping an entry returns it
 * as the "specialTopicEntity" extra with RESULT_OK and closes the screen. Topics arrive page by
 * page from one of two business objects, chosen by whether PhotoMgr reports an activity code. A
 * keyword search, offered only without an activity code, fills a second adapter on the same
 * ListView. isSearch decides which adapter, page counter and request a pull, a tap or a reply
 * belongs to. Both request objects report to QuerySpecialTopicCallBack, which puts a page in place
 * or steps the counter back, then sets the matching adapter on the list.
 */
package cn.welravia.external.photo.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.adapter.SpecialTopicListAdapter;
import cn.welravia.external.photo.bo.SpecialTopicBo;
import cn.welravia.external.photo.bo.SpecialTopicChooseBo;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.SpecialTopicEntity;
import cn.welravia.external.photo.resp.ActivitySpecialTopicResp;
import cn.welravia.external.photo.resp.SpecialTopicResp;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.PullToRefreshBase;
import cn.welravia.widget.PullToRefreshListView;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是：专题选择
 */

public class SpecialTopicListActivity extends PhotoBaseActivity {

    private EditText mSearchContent;
    /**
     * Last submitted search term, set only by the search button, so later pulls in search mode
     * keep asking for this term even if the text box has changed since.
     */
    private String keyWord;
    private Button mSearchBtn;
    private PullToRefreshListView mSpecialTopicListView;
    private LoadingBar loadingBar;
    private ListView mListView;
    private TextView mSpecialTopicEmpty;
    private SpecialTopicListAdapter mSpecialTopicListAdapter;
    /**
     * Search results live in their own adapter, so the full topic list in mSpecialTopicListAdapter
     * survives a search and comes back when search mode ends.
     */
    private SpecialTopicListAdapter mSearchAdapter;
    private LinearLayout searchLayout;
    /**
     * Re-read from PhotoMgr on every loadSpecialTopic call; the callback uses it to tell which
     * response type a reply carries.
     */
    private String activityId;
    private SpecialTopicChooseBo specialTopicBo;
    private SpecialTopicBo bo;
    /**
     * Both page counters start at 0 and are raised before each request, so the first request asks
     * for page 1. In refresh a page above 1 means append and page 1 means replace.
     */
    private int currentPage = 0;
    private int searchCurrentPage = 0;
    private boolean isSearch = false;

    @Override
    protected void initComponents() {
        searchLayout = (LinearLayout) this
                .findViewById(R.id.specialtopic_search_layout);
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        loadingBar.setVisibility(LoadingBar.VISIBLE);

        mSpecialTopicListView = (PullToRefreshListView) this
                .findViewById(R.id.specialtopic_list);
        mSpecialTopicListAdapter = new SpecialTopicListAdapter(mContext);
        mSearchAdapter = new SpecialTopicListAdapter(mContext);
        mListView = mSpecialTopicListView.getRefreshableView();
        mListView.setAdapter(mSpecialTopicListAdapter);
        // 点击选中专题并返回
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SpecialTopicEntity entity = null;
                // The adapter read must be the one the list is showing, which isSearch tracks.
                if (isSearch) {
                    entity = mSearchAdapter.getItem(position);
                } else {
                    entity = mSpecialTopicListAdapter.getItem(position);
                }
                if (entity != null) {

                    // The intent only carries the entity back through setResult; the named class
                    // is not started here.
                    Intent intent = new Intent(mActivity,
                            SharePhotoActivity.class);
                    intent.putExtra("specialTopicEntity", entity);
                    SpecialTopicListActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mSpecialTopicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull asks for the next page of whichever list is showing, since each load
                // method raises its own counter first.
                if (isSearch) {
                    searchSpecialTopic();
                } else {
                    loadSpecialTopic();
                }
            }
        });
        // 空数据提示
        mSpecialTopicEmpty = (TextView) this
                .findViewById(R.id.specialtopic_empty);
        mSearchBtn = (Button) this.findViewById(R.id.specialtopic_search_btn);
        mSearchContent = (EditText) this
                .findViewById(R.id.specialtopic_search_content);
        mSearchContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String emptyText = s.toString();
                // Clearing the box, by hand or through the setText("") for a blank keyword, leaves
                // search mode and brings back the full list without a new request.
                if (StringUtil.isEmpty(emptyText)) {
                    hideSearchAdapter();
                }
            }
        });
        mSearchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                keyWord = mSearchContent.getText().toString().trim();
                // Checks run in order: no network shows a toast and keeps the current mode; a
                // keyword that trims to empty clears the box and shows a toast.
                if (!CommonUtils.isNetConnectionAvailable(mContext)) {
                    CommonUtils.showToast(mActivity,
                            R.string.photo_network_error, Toast.LENGTH_SHORT);
                } else if (StringUtil.isEmpty(keyWord)) {
                    mSearchContent.setText("");
                    CommonUtils.showToast(mActivity,
                            R.string.photo_keyword_empty, Toast.LENGTH_SHORT);
                } else {
                    // Search mode starts only with the request, so the list shown always matches
                    // isSearch. The list stays hidden and the loading bar shown until
                    // QuerySpecialTopicCallBack makes the list visible again.
                    isSearch = true;
                    // Reset to 0 so searchSpecialTopic raises it to 1 and refresh replaces earlier
                    // results instead of appending. For example, a new search after two pulled
                    // pages asks for page 1 again, not page 3.
                    searchCurrentPage = 0;
                    mSpecialTopicEmpty.setVisibility(View.GONE);
                    mListView.setVisibility(View.INVISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                    CommonUtils.hideKeyboard(mActivity);
                    searchSpecialTopic();
                }
            }
        });
    }

    @Override
    protected void initData() {

        TopUtil.updateTitle(mActivity, R.id.top_title,
                R.string.photo_subject_select);
        // Each business object gets its own callback instance; the callback tells replies apart
        // only by activityId and isSearch.
        specialTopicBo = new SpecialTopicChooseBo(mActivity,
                new QuerySpecialTopicCallBack());
        bo = new SpecialTopicBo(mActivity,
                new QuerySpecialTopicCallBack());
        // First load: currentPage goes from 0 to 1.
        loadSpecialTopic();

    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.photo_specialtopic_choose;
    }

    @Override
    protected Class<?> getResouceClass() {
        return null;
    }

    /**
     * 自定义http请求回调
     */
    class QuerySpecialTopicCallBack implements HttpCallBack<BaseResp> {

        @Override
        public void call(BaseResp resp) {
            // Visibility is reset on every reply, success or failure, undoing what the search
            // button set.
            loadingBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            String status = resp.getStatus();
            if (resp.isSuccess()) {
                List<SpecialTopicEntity> datas = new ArrayList<SpecialTopicEntity>();
                // An empty activityId means the reply came from specialTopicBo (topic list or
                // search) and holds a SpecialTopicResp; otherwise it came from bo and holds an
                // ActivitySpecialTopicResp.
                if (StringUtil.isEmpty(activityId)) {
                    SpecialTopicResp specialtopicResp = (SpecialTopicResp) resp
                            .getObj();
                    if (specialtopicResp != null) {
                        datas = specialtopicResp.getList();
                    }
                } else {
                    ActivitySpecialTopicResp specialtopicResp = (ActivitySpecialTopicResp) resp
                            .getObj();
                    if (specialtopicResp != null) {
                        datas = specialtopicResp.getList();
                    }
                }
                // A null or empty list still goes through refresh, so on page 1 the adapter's
                // contents are set from it.
                if (datas == null || datas.size() == 0) {
                    mSpecialTopicEmpty.setVisibility(View.VISIBLE);
                    if (isSearch) {
                        mSpecialTopicEmpty
                                .setText(R.string.photo_specialtopic_search_empty);
                    }
                } else {
                    mSpecialTopicEmpty.setVisibility(View.GONE);
                }
                refresh(datas);
            } else {
                // On status 1016 or a failure the page counter is stepped back, so the next pull
                // asks for the same page again instead of skipping one.
                if ("1016".equals(status)) {
                    if (isSearch) {
                        if (searchCurrentPage == 1) {
                            mSearchAdapter.clear();
                            mSearchAdapter.notifyDataSetChanged();
                            mListView.setAdapter(mSearchAdapter);
                            mSpecialTopicEmpty.setVisibility(View.VISIBLE);
                            mSpecialTopicEmpty
                                    .setText(R.string.photo_specialtopic_search_empty);
                        }
                        searchCurrentPage -= 1;
                    } else {
                        currentPage -= 1;
                    }
                } else {
                    if (isSearch) {
                        searchCurrentPage -= 1;
                    } else {
                        currentPage -= 1;
                    }
                    CommonUtils.showToast(mActivity,
                            R.string.photo_specialtopic_load_fail,
                            Toast.LENGTH_SHORT);
                }
            }
            // Reached on every path, so the pull indicator is closed after each reply.
            mSpecialTopicListView.onRefreshComplete();
        }

        @Override
        public void onNetWorkError() {
            // Handled as a failed reply, so the loading bar and the pull indicator are put away.
            call(new BaseResp());
        }

        @Override
        public void progress(Object... values) {

        }

    }

    /**
     * 请求专题数据
     *
     */
    private void loadSpecialTopic() {

        // Raised before the request and lowered again by a failed reply. For example, a failed
        // page 3 leaves the counter at 2, so the next pull asks for page 3 again.
        currentPage += 1;
        activityId = PhotoMgr.getInstance().getActivityCode(mContext);
        // Without an activity code the general topic list is paged and the search bar shown; with
        // one, the activity's own topics are paged and search is hidden.
        if (StringUtil.isEmpty(activityId)) {
            searchLayout.setVisibility(View.VISIBLE);
            specialTopicBo.querySpecialTopic(currentPage);
        } else {
            searchLayout.setVisibility(View.GONE);
            bo.query(currentPage);
        }

    }

    /**
     * 搜索专题
     */
    private void searchSpecialTopic() {

        searchCurrentPage += 1;
        // Uses the stored keyWord, not the current text in the box.
        specialTopicBo.searchSpecialTopic(searchCurrentPage, keyWord);

    }

    /**
     * 页面数据刷新
     *
     */
    private void refresh(List<SpecialTopicEntity> datas) {
        if (isSearch) {
            // Trace: the first search reply arrives with searchCurrentPage 1, so setData replaces;
            // after a pull raises it to 2, that reply is appended with add.
            if (searchCurrentPage > 1) mSearchAdapter.add(datas); else mSearchAdapter.setData(datas);
            mSearchAdapter.notifyDataSetChanged();
            // The search adapter is set again because the list may still hold the main adapter, as
            // on the first search reply.
            mListView.setAdapter(mSearchAdapter);
        } else {
            if (currentPage > 1) mSpecialTopicListAdapter.add(datas); else mSpecialTopicListAdapter.setData(datas);
            // This branch has no notifyDataSetChanged; setting the adapter on the list again makes
            // it rebuild from the new data.
            mListView.setAdapter(mSpecialTopicListAdapter);
        }
    }

    /**
     * 退出搜索，切换回专题列表
     */
    private void hideSearchAdapter() {
        CommonUtils.hideKeyboard(mActivity);
        // searchCurrentPage is left as is; the search button resets it before the next search. The
        // main adapter still holds its pages, so the full list returns at once.
        isSearch = false;
        mSpecialTopicEmpty.setVisibility(View.GONE);
        mListView.setAdapter(mSpecialTopicListAdapter);
    }

}
