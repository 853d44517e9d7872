/*
 * Maps a collected news item to a table row keyed by news id. The full NewsList is stored
 * serialised in one column alongside the collect time.
 */
package cn.welravia.external.news.sqlite.model;

import cn.welravia.external.news.entity.NewsList;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @Function: 收藏的新闻
 */
@DatabaseTable(tableName = "t_news_collect")
public class NewsCollect {

	/**
	 * The news id is the primary key, so collecting the same item again replaces the row instead
	 * of duplicating it.
	 */
	@DatabaseField(id = true, columnName = "news_id")
	private String id;

	@DatabaseField(columnName = "entity", dataType = DataType.SERIALIZABLE)
	private NewsList entity;

	@DatabaseField(columnName = "collect_time")
	private String collectTime;

	/**
	 * ORMLite needs a no-argument constructor to build rows it reads.
	 */
	NewsCollect() {
	}

	public NewsCollect(String id, NewsList entity, String collectTime) {
		this.id = id;
		this.entity = entity;
		this.collectTime = collectTime;
	}
}
