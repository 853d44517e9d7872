/*
 * Stores, removes and checks collected news through an ORMLite runtime DAO. All changes are keyed
 * by news id.
 */
package cn.welravia.external.news.sqlite.service;

import android.content.Context;

import cn.welravia.external.news.entity.NewsList;
import cn.welravia.external.news.sqlite.DBHelper;
import cn.welravia.external.news.sqlite.model.NewsCollect;

import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * @Function: 新闻收藏
 */
public class NewsCollectService {

	/** 每个应用一个实例 **/
	private static NewsCollectService newsCollectService;

	private Context context;

	private RuntimeExceptionDao<NewsCollect, String> dao;

	private NewsCollectService(Context context) {
		this.context = context;
		this.dao = DBHelper.getHelper(context).getRuntimeExceptionDao(NewsCollect.class);
	}

	public static NewsCollectService getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		// As with DBHelper, a new service is built only when the application context differs.
		if (newsCollectService == null || newsCollectService.context != app) {
			newsCollectService = new NewsCollectService(app);
		}
		return newsCollectService;
	}

	/**
	 * @DESCRIPTION: 新闻是否已收藏
	 */
	public boolean getCollect(String id) {
		// True when a row with this news id exists.
		return dao.idExists(id);
	}

	public void unCollect(String id) {
		dao.deleteById(id);
	}

	/**
	 * @DESCRIPTION: 收藏新闻，保存整条新闻和收藏时间
	 */
	public void collect(String id, NewsList entity, String timeMillis) {
		// The insert-or-replace means a second collect updates the stored item and time.
		dao.createOrUpdate(new NewsCollect(id, entity, timeMillis));
	}
}
