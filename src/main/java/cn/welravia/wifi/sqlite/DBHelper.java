/*
 * ORMLite helper for the wifi database. The database name and version come from string resources,
 * and onCreate creates one table for each fully qualified class name listed in the wifi_db_tables
 * array.
 */
package cn.welravia.wifi.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.welravia.wifi.R;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * wifi模块数据库：库名、版本取自wifi_db_name、wifi_db_version，表为wifi_db_tables所列的类
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private final String[] tables;

	public DBHelper(Context context) {
		// The version string must parse as an integer, or the constructor throws
		// NumberFormatException.
		super(context, context.getString(R.string.wifi_db_name), null,
				Integer.parseInt(context.getString(R.string.wifi_db_version)));
		// tables is filled after super(), but onCreate only runs when the database is first
		// opened, so the list is set by then.
		tables = context.getResources().getStringArray(R.array.wifi_db_tables);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (String table : tables) {
				TableUtils.createTable(connectionSource, Class.forName(table));
			}
		} catch (Exception e) {
			// An unknown class name or a table error aborts database creation with an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	/** 只有第1版 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
