/*
 * Records which news items were opened and answers whether one was, through a DAO over the read
 * table.
 */
package cn.welravia.external.news.sqlite.service;

import android.content.Context;

import cn.welravia.external.news.sqlite.DBHelper;
import cn.welravia.external.news.sqlite.model.NewsIsRead;

import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * @Function: 新闻已读记录
 */
public class NewsIsReadService {

	/** 每个应用一个实例 **/
	private static NewsIsReadService newsIsReadService;

	private Context context;

	private RuntimeExceptionDao<NewsIsRead, String> dao;

	private NewsIsReadService(Context context) {
		this.context = context;
		this.dao = DBHelper.getHelper(context).getRuntimeExceptionDao(NewsIsRead.class);
	}

	public static NewsIsReadService getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		// A new instance is built only when the application context changes.
		if (newsIsReadService == null || newsIsReadService.context != app) {
			newsIsReadService = new NewsIsReadService(app);
		}
		return newsIsReadService;
	}

	/**
	 * @DESCRIPTION: 记录新闻已读
	 */
	public void markRead(String id) {
		// Marking an item that is already read leaves its row as it is and raises no error.
		dao.createIfNotExists(new NewsIsRead(id));
	}

	/**
	 * @DESCRIPTION: 新闻是否已读
	 */
	public boolean isExist(String id) {
		return dao.idExists(id);
	}
}
