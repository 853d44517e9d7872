/*
 * Business layer for stored ChinaNet account records. Each method gets the WifiChinaNetService
 * instance for the held context, forwards the call and returns the result unchanged. It adds no
 * checks, caching or state beyond that context.
 */
package cn.welravia.wifi.bo;

import android.content.Context;

import cn.welravia.wifi.sqlite.model.WifiChinaNetinfo;
import cn.welravia.wifi.sqlite.service.WifiChinaNetService;

import java.sql.SQLException;
import java.util.List;

public class WifiChinaNetBo {
	private Context mcontext;

	/**
	 * The context is kept only to obtain the service on each call.
	 */
	public WifiChinaNetBo(Context context) {
		this.mcontext = context;
	}

	/**
	 * <p>
	 * 方法详细描述:保存新的China帐号到Sqlite
	 * </p>
	 * 
	 * @return void 返回类型
	 * @param wifiChinaNetinfo ChinaNet 信息
	 * @throws SQLException
	 */
	public void saveChinaNetItem(WifiChinaNetinfo wifiChinaNetinfo)
			throws SQLException {
		WifiChinaNetService.getInstance(mcontext).save(wifiChinaNetinfo);
	}

	/**
	 * <p>
	 * 方法详细描述:获取上一次默认登陆的ChinaNet 信息
	 * </p>
	 * 
	 * @return WifiChinaNetinfo 返回类型
	 */
	public WifiChinaNetinfo getDefaultChinaNetItem() {
		return WifiChinaNetService.getInstance(mcontext).getDefaultInfo();
	}

	public List<WifiChinaNetinfo> getAllChinaNetItem() {
		return WifiChinaNetService.getInstance(mcontext).getAllChinaNetItem();
	}

	public void deleteAllChinaNet() {
		WifiChinaNetService.getInstance(mcontext).deleteAll();
	}

	public void deleteChinaNet(String userNo) {
		// Deletes by user number through the service, while deleteAllChinaNet clears every stored
		// record instead.
		WifiChinaNetService.getInstance(mcontext).delUserNo(userNo);
	}

	public List<WifiChinaNetinfo> getOptionChinaNetItem(String userNo) {
		return WifiChinaNetService.getInstance(mcontext).getOptionChinaNetItem(
				userNo);
	}
}
