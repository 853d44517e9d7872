/*
 * Holds the server paths of one uploaded image and its thumbnail.
 */
package cn.welravia.external.photo.entity;

/**
 * 上传后的图片：原图及缩略图在图片服务器上的路径
 */
public class UpLoadImage {

	private String filePath;
	private String thumbnailFilePath;

	public String getFilePath() {
		return filePath;
	}

	public String getThumbnailFilePath() {
		return thumbnailFilePath;
	}
}
