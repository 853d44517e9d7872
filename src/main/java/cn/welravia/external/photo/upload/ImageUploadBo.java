/*
 * Builds a photo-upload URL for a region code and hands it, with a local file path, to an
 * ImageUpLoadTask that reports back through the caller's callback.
 */
package cn.welravia.external.photo.upload;

import cn.welravia.config.BaseConfig;
import cn.welravia.wisdom.http.HttpCallBack;

/**
 * 
 * <p>
 * 上传图片到文件管理系统处理类
 * </p>
 * <p>
 * 
 */
public class ImageUploadBo {

	/**
	 * 
	 * <p>
	 * 图片上传到文件管理系统处理
	 * </p>
	 * 
	 * @param call
	 * @param filePath
	 *            文件路径
	 * @param networkid
	 *            地区networkid
	 * 
	 */
	public void imageUpLoad(HttpCallBack<UpLoadImageResp> call,
			String filePath, String networkid) {
		ImageUpLoadTask task = new ImageUpLoadTask(call);
		// For networkid 1100 the query ends with businessType=photo&cityCode=1100, and the id is
		// appended exactly as given, without encoding.
		StringBuilder upLoadUrl = new StringBuilder(
				String.valueOf(BaseConfig.GET_IMAGE_ROOT_URL()))
				.append("uploadFile.action?businessType=").append("photo")
				.append("&cityCode=").append(networkid);
		task.setUpUrl(upLoadUrl.toString());
		task.setLocalFilePath(filePath);
		task.execute();
	}
}
