/*
 * Stores account rows in t_wifi_chinanet_item_info through one ORMLite runtime-exception DAO held
 * in a static field, so every instance shares it. Lookups by user_no or is_default return the
 * first match from a query builder, and the list queries run raw SQL mapped by the DAO's raw row
 * mapper. The default flag is changed in two steps: modifyChinaNetDefault clears it on every row,
 * then setDefaultChinaNet sets it on the rows for one user_no.
 */
package cn.welravia.wifi.sqlite.impl;

import android.content.Context;

import cn.welravia.wifi.sqlite.DBHelper;
import cn.welravia.wifi.sqlite.dao.WifiChinaNetInfoDao;
import cn.welravia.wifi.sqlite.model.WifiChinaNetinfo;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class WifiChinaNetInfoDaoImpl implements WifiChinaNetInfoDao {

	/**
	 * Built by the first constructor call and reused afterwards, so the first Context passed
	 * decides which DBHelper backs it.
	 */
	private static RuntimeExceptionDao<WifiChinaNetinfo, Integer> wifiDao;
	
	public WifiChinaNetInfoDaoImpl(Context context) {
		if (wifiDao == null) {
			DBHelper helper = new DBHelper(context);
			wifiDao = helper.getRuntimeExceptionDao(WifiChinaNetinfo.class);
		}
	}
	

    /**
     * 保存
     */
	@Override
	public void save(WifiChinaNetinfo wifiChinaNet) {
		wifiDao.create(wifiChinaNet);
	}
	
	/**
	 * 删除所有帐号
	 */
	@Override
	public void deleteAll(){
		wifiDao.executeRaw("delete from t_wifi_chinanet_item_info");
	}

	@Override
	public WifiChinaNetinfo isExistInDB(String userNo) {
		WifiChinaNetinfo info = new WifiChinaNetinfo();
		try {
			QueryBuilder<WifiChinaNetinfo, Integer> qb = wifiDao.queryBuilder();
			// queryForFirst gives null when no row matches, which replaces the placeholder created
			// above; the placeholder is returned only if the query throws.
			qb.where().eq("user_no", userNo);
			info = qb.queryForFirst();
		} catch (SQLException e) {
		}
		return info;
	}

	@Override
	public WifiChinaNetinfo findDefaultChinaNet() {

		WifiChinaNetinfo info = new WifiChinaNetinfo();
		try {
			QueryBuilder<WifiChinaNetinfo, Integer> qb = wifiDao.queryBuilder();
			// is_default is 1 on the default account; the first such row is returned, or null when
			// none is marked.
			qb.where().eq("is_default", 1);
			info = qb.queryForFirst();
		} catch (SQLException e) {
		}
		return info;
	}
	/**
     * 修改当前设置为默认值为0
     */
	@Override
	public void modifyChinaNetDefault(){
		wifiDao.executeRaw("update t_wifi_chinanet_item_info set is_default=0");		
	}
	/**
     * 指定的帐号设置默认
     */
   @Override
   public void setDefaultChinaNet(String userNo){
	   wifiDao.executeRaw("update t_wifi_chinanet_item_info set is_default=1 where user_no=?",userNo);
   }  
   /**
    * 取所有的用户帐号
    */
  @Override
  public List<WifiChinaNetinfo> getAllChinaNetItems(){
	   // The default row sorts first (1 before 0), then the newest id; e.g. ids 3 (default), 4, 5
	   // come back as 3, 5, 4.
	   String sql="select * from t_wifi_chinanet_item_info order by is_default desc,id desc";
	   GenericRawResults<WifiChinaNetinfo> rawResults = wifiDao.queryRaw(sql, 
				wifiDao.getRawRowMapper());	
	  if (rawResults !=null){
		  try {
			return rawResults.getResults();			
		  }catch(SQLException e){
			  e.printStackTrace();
		  }   
	  }  
	  return Collections.<WifiChinaNetinfo>emptyList();	 
  }
  /**
   * 删除本地数据库用户信息
   */
  @Override
  public void deleUserNo(String userNo){
	  wifiDao.executeRaw("delete from t_wifi_chinanet_item_info where user_no=?",userNo);
  }
  
  @Override
  public List<WifiChinaNetinfo> getOptionChinaNetItems(String userNo){
	   String sql="select * from t_wifi_chinanet_item_info where user_no like ? order by is_default desc,id desc";
	   GenericRawResults<WifiChinaNetinfo> rawResults = wifiDao.queryRaw(sql, 
				wifiDao.getRawRowMapper(), userNo+"%");	
	  if (rawResults !=null){
		  try {
			return rawResults.getResults();			
		  }catch(SQLException e){
			  e.printStackTrace();
		  }   
	  }  
	  return Collections.<WifiChinaNetinfo>emptyList();	 
  }
}
