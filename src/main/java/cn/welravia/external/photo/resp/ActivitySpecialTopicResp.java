/*
 * Response type that extends BaseResp with an activity name and a list of topic entities.
 */
package cn.welravia.external.photo.resp;

import cn.welravia.external.photo.entity.SpecialTopicEntity;
import cn.welravia.wisdom.http.BaseResp;

import java.util.List;

public class ActivitySpecialTopicResp extends BaseResp {

	private String activityName;
	
	private List<SpecialTopicEntity> subjectList;

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	/**
	 * getList and setList read and write the subjectList field, so the accessor names do not match
	 * the field name.
	 */
	public List<SpecialTopicEntity> getList() {
		return subjectList;
	}

	public void setList(List<SpecialTopicEntity> list) {
		this.subjectList = list;
	}

}
