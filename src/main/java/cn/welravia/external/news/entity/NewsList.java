/*
 * Holds one news item, both as a list row and as full content. It is serialisable because
 * collected news is stored whole in the local database.
 */
package cn.welravia.external.news.entity;

import java.io.Serializable;

/**
 * @Function: 新闻列表项及新闻内容
 */
public class NewsList implements Serializable {

	/**
	 * A fixed value lets collected items saved earlier still be read after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This id is what is passed to the comment requests and screens.
	 */
	private String resultDetail_id;
	private String channelID;
	private String request_detail_url;
	private String title;
	private String description;
	/** 新闻正文(HTML) **/
	private String comment;
	private String pubDate;
	private String source;
	private String link;
	private String imageUrl;
	private String bigImgUrl;

	public String getResultDetail_id() {
		return resultDetail_id;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getRequest_detail_url() {
		return request_detail_url;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * The body is the only field with a setter, so it can be filled in after the item is created.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getSource() {
		return source;
	}

	public String getLink() {
		return link;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getBigImgUrl() {
		return bigImgUrl;
	}
}
