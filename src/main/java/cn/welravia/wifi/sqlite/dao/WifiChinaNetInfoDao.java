/*
 * Declares the storage operations for WifiChinaNetinfo records. Most of them select by the userNo
 * string, and several read or change the default flag.
 */
package cn.welravia.wifi.sqlite.dao;

import cn.welravia.wifi.sqlite.model.WifiChinaNetinfo;

import java.util.List;

/**
 * ChinaNet帐号的本地存储
 */
public interface WifiChinaNetInfoDao {

	void save(WifiChinaNetinfo wifiChinaNet);

	void deleteAll();

	WifiChinaNetinfo isExistInDB(String userNo);

	WifiChinaNetinfo findDefaultChinaNet();

	void modifyChinaNetDefault();

	void setDefaultChinaNet(String userNo);

	List<WifiChinaNetinfo> getAllChinaNetItems();

	void deleUserNo(String userNo);

	List<WifiChinaNetinfo> getOptionChinaNetItems(String userNo);
}
