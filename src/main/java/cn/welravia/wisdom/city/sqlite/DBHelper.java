/*
 * ORMLite helper for the app's single SQLite database, holding the four model tables listed in
 * TABLES. Creation builds each table. Any version bump drops them all and rebuilds them, so stored
 * menus, widgets, logs and messages are lost on upgrade.
 */
package cn.welravia.wisdom.city.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.welravia.wisdom.city.sqlite.model.LogItem;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.sqlite.model.PushMsg;
import cn.welravia.wisdom.city.sqlite.model.WidgetInfo;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 平台数据库：城市菜单、组件、日志和推送消息
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "wisdom_city.db";
	private static final int DATABASE_VERSION = 1;
	private static final Class<?>[] TABLES = { MenuItem.class, WidgetInfo.class, LogItem.class, PushMsg.class };

	private static DBHelper helper;
	private Context mContext;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	/** 应用共用的实例 */
	public static synchronized DBHelper getHelper(Context context) {
		// Using the application context keeps the helper from holding an activity; a different
		// application context replaces the instance.
		Context app = context.getApplicationContext();
		if (helper == null || helper.mContext != app) {
			helper = new DBHelper(app);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource source) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTable(source, table);
			}
		} catch (SQLException e) {
			// A table creation failure is rethrown unchecked because onCreate cannot throw
			// SQLException.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// Passing true ignores errors, so a missing table does not stop the loop.
				TableUtils.dropTable(source, table, true);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		onCreate(db, source);
	}
}
