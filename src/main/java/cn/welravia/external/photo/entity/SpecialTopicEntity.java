/*
 * A topic with id, name and image path, serialisable so it can be passed between screens.
 */
package cn.welravia.external.photo.entity;

import java.io.Serializable;

/**
 * 专题
 */
public class SpecialTopicEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Numeric id of the topic.
	 */
	private long id;
	private String subjectName;
	/** 专题图片（相对图片根目录或http://） */
	private String imageUrl;

	public long getId() {
		return id;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
