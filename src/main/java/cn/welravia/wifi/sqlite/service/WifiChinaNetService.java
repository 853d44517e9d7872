/*
 * Exposes the account DAO through a lazily created singleton. save chooses between a plain insert,
 * an insert after clearing every default flag, and moving the default flag to an existing account;
 * the other methods delegate to the DAO unchanged.
 */
package cn.welravia.wifi.sqlite.service;

import android.content.Context;

import cn.welravia.wifi.sqlite.dao.WifiChinaNetInfoDao;
import cn.welravia.wifi.sqlite.impl.WifiChinaNetInfoDaoImpl;
import cn.welravia.wifi.sqlite.model.WifiChinaNetinfo;

import java.sql.SQLException;
import java.util.List;

public class WifiChinaNetService {

	private static WifiChinaNetService wifiChinaNetService;

	private static WifiChinaNetInfoDao dao;

	private WifiChinaNetService(Context ctx) {
		// The DAO is static and built once, from the Context of the first getInstance call.
		if (dao == null) {
			dao = new WifiChinaNetInfoDaoImpl(ctx);
		}
	}

	/**
	 * 实例化WifiChinaNetService
	 * @param ctx
	 * @return
	 */
	public static WifiChinaNetService getInstance(Context ctx) {
		if (wifiChinaNetService == null) {
			wifiChinaNetService = new WifiChinaNetService(ctx);
		}
		return wifiChinaNetService;
	}
 
	/**
	 * 保存
	 * 
	 * @param info
	 * @throws SQLException
	 */
	public void save(WifiChinaNetinfo info) throws SQLException {
		// New account with isDefault 0: insert as is. New account with any other isDefault: clear
		// all defaults, then insert. Existing account with isDefault 1: clear defaults when a
		// default row exists, then mark this account. Existing account with any other isDefault:
		// nothing is written.
		if ((dao.isExistInDB(info.getUserNo()) == null)
				&& info.getIsDefault() == 0) {
			dao.save(info);
		} else if (dao.isExistInDB(info.getUserNo()) == null) {
			dao.modifyChinaNetDefault();
			dao.save(info);
		} else if (info.getIsDefault() == 1) {
			WifiChinaNetinfo defaultInfo = getDefaultInfo();
			if (defaultInfo!=null&&!defaultInfo.getUserNo().equals(info.getIsDefault())) {
				dao.modifyChinaNetDefault();				
			}
			dao.setDefaultChinaNet(info.getUserNo());
		}
	}
	
	public void deleteAll(){
		dao.deleteAll();
	}

	/**
	 * 取默认值
	 * @return
	 */
	public WifiChinaNetinfo getDefaultInfo() {
		return dao.findDefaultChinaNet();
	}
	/**
	 * 取所有值
	 * @return
	 */
	 public List<WifiChinaNetinfo> getAllChinaNetItem(){
		 return dao.getAllChinaNetItems();
	 }
	 /**
	  * 删除本地数据库用户信息
	  * @param userNo
	  */
	 public void delUserNo(String userNo){
		 dao.deleUserNo(userNo);
	 }

	 public List<WifiChinaNetinfo> getOptionChinaNetItem(String userNo){
		 return dao.getOptionChinaNetItems(userNo);
	 }
}
