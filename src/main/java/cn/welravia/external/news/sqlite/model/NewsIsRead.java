/*
 * One row per read news item, holding only its id as the primary key.
 */
package cn.welravia.external.news.sqlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @Function: 已读的新闻
 */
@DatabaseTable(tableName = "t_news_read")
public class NewsIsRead {

	@DatabaseField(id = true, columnName = "news_id")
	private String id;

	NewsIsRead() {
	}

	public NewsIsRead(String id) {
		this.id = id;
	}
}
