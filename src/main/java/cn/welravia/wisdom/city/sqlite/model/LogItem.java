/*
 * One usage log row waiting to be uploaded, typed by log_type and time-stamped when created.
 */
package cn.welravia.wisdom.city.sqlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 待上传的使用日志
 */
@DatabaseTable(tableName = "t_log_item")
public class LogItem {

	/** 热门菜单使用，content为菜单id */
	public static final String TYPE_RECOMMEND = "recommend";
	/** 流量统计，content为字节数 */
	public static final String TYPE_TRAFFIC = "traffic";

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "log_type")
	private String logType;
	@DatabaseField
	private String content;
	@DatabaseField(columnName = "log_time")
	private long logTime;

	/**
	 * No-argument constructor that ORMLite uses to build rows read back from the table.
	 */
	LogItem() {
	}

	public LogItem(String logType, String content) {
		this.logType = logType;
		this.content = content;
		// Milliseconds since the epoch, taken at construction.
		this.logTime = System.currentTimeMillis();
	}
}
