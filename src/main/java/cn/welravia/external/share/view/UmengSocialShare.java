/*
 * Packs text, bitmap and link into a share entity and opens the share panel.
 */
package cn.welravia.external.share.view;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.welravia.external.share.entity.CustomSocialShareEntity;

/**
 * 友盟分享：分享文字、图片和链接
 */
public class UmengSocialShare {

	public static void umengShareByImageBitmap(Activity activity, String shareContent, Bitmap image, String shareUrl) {
		CustomSocialShareEntity entity = new CustomSocialShareEntity();
		entity.shareContent = shareContent;
		entity.imageBitmap = image;
		entity.shareUrl = shareUrl;
		// The false flag means the photo entry is not shown.
		CustomSocialShare.shareImagePlatform(activity, entity, false);
	}
}
