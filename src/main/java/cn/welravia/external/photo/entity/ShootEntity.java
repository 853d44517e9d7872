/*
 * A user-posted photo report from the server, with images, author, location, topic, counts and
 * per-user and review flags. It is serialisable so it can be passed whole between screens.
 */
package cn.welravia.external.photo.entity;

import java.io.Serializable;

/**
 * 爆料（随手拍照片）
 */
public class ShootEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long guid;
	/** 原图地址（相对图片根目录或http://） */
	private String link;
	/**
	 * The thumbnail has no setter and stays as the server sent it.
	 */
	private String thumbnail;
	/** 上传者头像 */
	private String photoUrl;
	private String pubDate;
	/** 路况等标题 */
	private String title;
	private String desc;
	private String locationName;
	private String subjectName;
	/** 显示用手机号（隐藏中间位） */
	private String mobile;
	private String trueMobile;
	private String userName;
	/**
	 * The vote, collect and comment counts have setters, so a screen can change them locally after
	 * an action without fetching again.
	 */
	private int voteCount;
	private int collectCount;
	private int commentCount;
	/** 当前用户是否已赞 */
	private boolean vote;
	/** 当前用户是否已收藏 */
	private boolean collect;
	/** 已删除或审核不通过 */
	private boolean del;
	/** 审核通过 */
	private boolean check;
	/** 审核不通过 */
	private boolean audit;

	/**
	 * The guid is the only id field of this entity.
	 */
	public long getGuid() {
		return guid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTrueMobile() {
		return trueMobile;
	}

	public String getUserName() {
		return userName;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isVote() {
		return vote;
	}

	/**
	 * The vote and collect flags are per-user and can be toggled locally together with their
	 * counts.
	 */
	public void setVote(boolean vote) {
		this.vote = vote;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public boolean isDel() {
		return del;
	}

	public boolean isCheck() {
		return check;
	}

	public boolean isAudit() {
		return audit;
	}
}
