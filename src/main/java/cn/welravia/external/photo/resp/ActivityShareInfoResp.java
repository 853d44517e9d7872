/*
 * Response holder that pairs a list of activity entries with a result code, a result description
 * and a timestamp, all as public fields.
 */
package cn.welravia.external.photo.resp;

import cn.welravia.external.photo.entity.ActivityShareInfoEntity;

import java.util.List;

/**
 * 专题分享Activity返回值
 */
public class ActivityShareInfoResp {
	
	public List<ActivityShareInfoEntity> data;
	public String result_code;
	public String result_desc;
	public String timestamp;
	

}
