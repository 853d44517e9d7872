package cn.welravia.external.photo.resp;

/**
 * 爆料列表返回值（最新、搜索、专题下的爆料），与QueryShootResp同一格式
 */
public class ShootResp extends QueryShootResp {

}
