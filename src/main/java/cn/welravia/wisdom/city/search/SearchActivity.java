/*
 * Searches the current city's menus by keyword through MenuMgr, lists their names and launches the
 * one tapped. The menus field and the adapter are rebuilt together on each search, so list
 * position i always maps to menus.get(i).
 */
package cn.welravia.wisdom.city.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.base.BaseActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.utils.AppMgrUtils;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：当前城市名称含关键字的应用，点击启动该应用
 */
public class SearchActivity extends BaseActivity {

	private EditText keywordEdit;
	private ListView resultList;
	/**
	 * Empty until the first search, so no item can be tapped before then.
	 */
	private List<MenuItem> menus = new ArrayList<MenuItem>();

	@Override
	protected Class<?> getResouceClass() {
		return R.class;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_search;
	}

	@Override
	protected void initComponents() {
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.search_title);
		keywordEdit = (EditText) findViewById(R.id.search_input);
		resultList = (ListView) findViewById(R.id.search_list);
		findViewById(R.id.search_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the search screen's title along with the tapped menu item.
				AppMgrUtils.launchAPP(mActivity, menus.get(position), getString(R.string.search_title));
			}
		});
	}

	@Override
	protected void initData() {
	}

	private void search() {
		String keyword = keywordEdit.getText().toString().trim();
		// For a blank keyword the field shows an error and the previous results stay.
		if (StringUtil.isEmpty(keyword)) {
			CommonUtils.showErrorByEditText(keywordEdit, R.string.search_keyword_empty, null);
			return;
		}
		CommonUtils.hideKeyboard(mActivity);
		// Replaced before the adapter is set, which keeps taps in step with the new list.
		menus = MenuMgr.getInstance().searchMenu(mContext, keyword);
		List<String> names = new ArrayList<String>();
		for (MenuItem menu : menus) {
			names.add(menu.getMenuName());
		}
		resultList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
		// An empty result still clears the list, then a toast reports that nothing matched.
		if (menus.isEmpty()) {
			CommonUtils.showToast(mContext, R.string.search_no_result, Toast.LENGTH_SHORT);
		}
	}
}
