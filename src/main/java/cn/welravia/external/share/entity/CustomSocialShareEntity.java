/*
 * Serializable holder for share settings, share text, a link and image data.
 */
package cn.welravia.external.share.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class CustomSocialShareEntity implements Serializable {

	public static final long serialVersionUID = 1L;

	public boolean isShowPhoto;

	public String cityCode;

	public String shareType;

	public String mobile;

	public String shareSource;
	
	public String shareContent;

	public String shareUrl;

	public String imagePath;
	
	public byte[] imageByte;
	
	/**
	 * Marked transient, so the Bitmap is left out when the object is serialized and is null after
	 * it is read back.
	 */
	public transient Bitmap imageBitmap;
}
