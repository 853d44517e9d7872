/*
 * Plain data holder for one activity entry, with four public string fields.
 */
package cn.welravia.external.photo.entity;

/**
 * 专题下分享点赞activity
 */
public class ActivityShareInfoEntity {
	
	public String ACTION_CATEGORY;
	public String ACTIVITY_ID;
	public String ACTIVITY_NAME;
	public String CREATE_TIME;
	
}
