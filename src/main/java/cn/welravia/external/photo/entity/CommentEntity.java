/*
 * Read-only comment from a server reply, with id, two phone fields, time and text.
 */
package cn.welravia.external.photo.entity;

/**
 * 评论
 */
public class CommentEntity {

	/**
	 * The numeric id is separate from the text fields shown in the news list.
	 */
	private long commentId;
	/** 显示用手机号（隐藏中间位） */
	private String mobile;
	private String trueMobile;
	private String createTime;
	private String content;

	public long getCommentId() {
		return commentId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTrueMobile() {
		return trueMobile;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}
}
