/*
 * Opens the news SQLite database through ORMLite and creates the collected-news and read-news
 * tables on first use. The collect and read services get their DAOs from the one helper returned
 * by getHelper.
 */
package cn.welravia.external.news.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.welravia.external.news.sqlite.model.NewsCollect;
import cn.welravia.external.news.sqlite.model.NewsIsRead;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * @Function: 新闻本地数据库（收藏、已读）
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "news.db";
	/**
	 * Raising this calls onUpgrade, which leaves existing tables untouched.
	 */
	private static final int DATABASE_VERSION = 1;

	private static DBHelper helper;
	private Context mContext;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	/** 应用共用的实例 */
	public static synchronized DBHelper getHelper(Context context) {
		Context app = context.getApplicationContext();
		// The cached helper is rebuilt only when it was made with a different application context,
		// so normally one helper and connection are shared.
		if (helper == null || helper.mContext != app) {
			helper = new DBHelper(app);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, NewsCollect.class);
			TableUtils.createTable(connectionSource, NewsIsRead.class);
		} catch (SQLException e) {
			// onCreate cannot throw a checked exception, so a failed table creation ends up as a
			// runtime error while the database opens.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Left empty: with version 1 it is never called, and a later version bump would keep the old
	 * tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
