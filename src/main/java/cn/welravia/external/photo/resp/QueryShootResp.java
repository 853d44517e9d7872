/*
 * Photo report list reply carrying a list of ShootEntity.
 */
package cn.welravia.external.photo.resp;

import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.wisdom.http.BaseResp;

import java.util.List;

/**
 * 爆料列表返回值（热门、我的上传、我的收藏）
 */
public class QueryShootResp extends BaseResp {

	private List<ShootEntity> list;

	public List<ShootEntity> getList() {
		return list;
	}
}
