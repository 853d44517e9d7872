/*
 * Image upload reply with the paths of the stored images.
 */
package cn.welravia.external.photo.upload;

import cn.welravia.external.photo.entity.UpLoadImage;
import cn.welravia.wisdom.http.BaseResp;

import java.util.List;

/**
 * 图片上传返回值
 */
public class UpLoadImageResp extends BaseResp {

	private List<UpLoadImage> list;

	public List<UpLoadImage> getList() {
		return list;
	}
}
