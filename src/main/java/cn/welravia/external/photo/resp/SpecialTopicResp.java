/*
 * Topic list reply carrying a list of SpecialTopicEntity.
 */
package cn.welravia.external.photo.resp;

import cn.welravia.external.photo.entity.SpecialTopicEntity;
import cn.welravia.wisdom.http.BaseResp;

import java.util.List;

/**
 * 专题列表返回值
 */
public class SpecialTopicResp extends BaseResp {

	private List<SpecialTopicEntity> list;

	public List<SpecialTopicEntity> getList() {
		return list;
	}
}
