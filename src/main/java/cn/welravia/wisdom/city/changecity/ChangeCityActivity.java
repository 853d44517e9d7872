/*
 * Lists the server's cities and switches the app to the one the user picks. initData requests the
 * list and fills the ListView with city names. A tap passes the matching CityEntity to
 * onCitySelected, which requests that city's menus. On success it saves the city code and name,
 * loads the city config and opens the home page. Subclasses override onCitySelected to reuse the
 * list for other choices.
 */
package cn.welravia.wisdom.city.changecity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.base.BaseActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.ResultCallBack;
import cn.welravia.wisdom.city.bo.MenuBo;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.entity.CityEntity;
import cn.welravia.wisdom.http.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：服务器的城市列表。选中的城市载入菜单后设为当前城市，回到首页
 */
public class ChangeCityActivity extends BaseActivity {

	/**
	 * The home page is named by a string and started with setClassName, so this class needs no
	 * compile-time reference to it.
	 */
	private static final String HOME_PAGE_ACTIVITY = "cn.welravia.wisdom.city.home.HomePageActivity";

	private ListView cityList;
	/**
	 * The list starts empty and no adapter is set until the server list arrives, so there are no
	 * rows to tap before then.
	 */
	private List<CityEntity> cities = new ArrayList<CityEntity>();

	@Override
	protected Class<?> getResouceClass() {
		return R.class;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_change_city;
	}

	@Override
	protected void initComponents() {
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.change_city_title);
		cityList = (ListView) findViewById(R.id.change_city_list);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCitySelected(cities.get(position));
			}
		});
	}

	@Override
	protected void initData() {
		LoadingDialog.getDialog(mActivity).show();
		new ChangeCityBo(mContext).requestCityList(new ResultCallBack(mActivity) {
			@Override
			protected void onSuccess(BaseResp response) {
				showCities(((ChangeCityBo.CityListResp) response.getObj()).cityList);
			}
		});
	}

	private void showCities(List<CityEntity> list) {
		// cities is replaced by the same list the names are built from, so a row position always
		// indexes the matching city.
		cities = list;
		List<String> names = new ArrayList<String>();
		for (CityEntity city : cities) {
			names.add(city.getCity_name());
		}
		cityList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
	}

	/** 载入选中城市的菜单，成功后保存为当前城市并回到首页 */
	protected void onCitySelected(final CityEntity city) {
		final String cityCode = city.getCity_code();
		LoadingDialog.getDialog(mActivity).show();
		MenuBo bo = new MenuBo(mActivity);
		bo.setHttpCallBack(new ResultCallBack(mActivity) {
			@Override
			protected void onSuccess(BaseResp response) {
				MenuMgr.getInstance().saveCityCode(mContext, cityCode);
				MenuMgr.getInstance().loadCityConfig(mContext, cityCode);
				new ChangeCityBo(mContext).setSelectCityName(city.getCity_name());
				Intent intent = new Intent();
				intent.setClassName(mActivity, HOME_PAGE_ACTIVITY);
				intent.putExtra("k_result_title", getString(R.string.city_change));
				startActivity(intent);
			}
		});
		// Sending the local menu version lets the server answer "200" when nothing changed, and
		// MenuBo turns that into success.
		bo.request(mContext, cityCode, MenuMgr.getInstance().getMenuVer(mContext, cityCode));
	}
}
