/*
 * A stored push message. msg_id is unique, and PushMsgBo relies on that to skip repeats.
 */
package cn.welravia.wisdom.city.sqlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收到的推送消息，url为消息对应的新闻地址
 */
@DatabaseTable(tableName = "t_push_msg")
public class PushMsg {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "msg_id", unique = true)
	private String msgId;
	@DatabaseField
	private String title;
	@DatabaseField
	private String content;
	@DatabaseField
	private String url;
	/**
	 * Starts false, so every newly created message counts as unread in PushMsgBo.getNewMsgCount.
	 */
	@DatabaseField(columnName = "is_read")
	private boolean read;

	public String getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
