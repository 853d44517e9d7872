/*
 * Keeps usage log rows in the local database until they are uploaded, through an ORMLite DAO
 * fetched fresh from DBHelper on every call; the singleton itself holds no state. Callers read all
 * rows with queryLogs, upload them, and then pass that same list to deleteLogs. Rows added after
 * the read therefore stay for the next upload.
 */
package cn.welravia.wisdom.city.datamgr;

import android.content.Context;

import cn.welravia.wisdom.city.sqlite.DBHelper;
import cn.welravia.wisdom.city.sqlite.model.LogItem;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

/**
 * 待上传的使用日志
 */
public class LogReportMgr {

	private static LogReportMgr instance;

	public static synchronized LogReportMgr getInstance() {
		if (instance == null) {
			instance = new LogReportMgr();
		}
		return instance;
	}

	public List<LogItem> queryLogs(Context context) {
		return dao(context).queryForAll();
	}

	/** 删除已上传的日志 */
	public void deleteLogs(Context context, List<LogItem> logs) {
		dao(context).delete(logs);
	}

	/** 记录热门菜单的使用 */
	public void addRecommendLog(Context context, MenuItem menu) {
		addLog(context, LogItem.TYPE_RECOMMEND, menu.getMenuId());
	}

	public void addLog(Context context, String logType, String content) {
		dao(context).create(new LogItem(logType, content));
	}

	private static RuntimeExceptionDao<LogItem, Integer> dao(Context context) {
		return DBHelper.getHelper(context).getRuntimeExceptionDao(LogItem.class);
	}
}
