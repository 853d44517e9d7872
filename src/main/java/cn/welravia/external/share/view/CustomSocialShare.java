/*
 * Shows a grid dialog of share platforms and shares text, an optional image and a link through the
 * Umeng social SDK. A tap closes the dialog, builds the content and posts at once if the platform
 * is authorised, or after authorisation completes. Results are reported with toasts.
 */
package cn.welravia.external.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.welravia.external.photo.activity.R;
import cn.welravia.external.share.entity.CustomSocialShareEntity;
import cn.welravia.wisdom.tools.StringUtil;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMRichMedia;
import com.umeng.socialize.media.UMediaObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定制的分享面板：选择平台后通过友盟分享文字、图片和链接
 */
public class CustomSocialShare {

	/**
	 * Passing the same descriptor returns the same Umeng service each time.
	 */
	private static final String DESCRIPTOR = "com.umeng.share";

	/**
	 * MEDIAS, ICONS and NAMES are parallel arrays: index i is the same platform in each, and the
	 * grid position is mapped back through MEDIAS.
	 */
	private static final SHARE_MEDIA[] MEDIAS = { SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN };
	private static final int[] ICONS = { R.drawable.umeng_socialize_sina_on, R.drawable.umeng_socialize_tx_on,
			R.drawable.umeng_socialize_qzone_on, R.drawable.umeng_socialize_renren_on,
			R.drawable.umeng_socialize_douban_on };
	private static final int[] NAMES = { R.string.umeng_socialize_text_sina_key,
			R.string.umeng_socialize_text_tencent_key, R.string.umeng_socialize_text_qq_zone_key,
			R.string.umeng_socialize_text_renren_key, R.string.umeng_socialize_text_douban_key };

	/**
	 * 显示分享面板
	 * 
	 * @param isShowPhoto
	 *            不用：调用方都传 false（不显示“随手拍”入口）
	 */
	public static void shareImagePlatform(final Activity activity, final CustomSocialShareEntity entity,
			final boolean isShowPhoto) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// The grid rows are built in array order, so position 0 is always the first platform.
		for (int i = 0; i < MEDIAS.length; i++) {
			items.add(item(ICONS[i], activity.getString(NAMES[i])));
		}
		// The dialog is dismissed only by a tap outside or by choosing a platform.
		final Dialog dialog = new Dialog(activity, R.style.custom_socialshare_alert_dialog);
		dialog.setContentView(R.layout.custom_share_platform_dialog);
		dialog.setCanceledOnTouchOutside(true);
		GridView grid = (GridView) dialog.findViewById(R.id.custom_share_platform_gridview);
		grid.setAdapter(new SimpleAdapter(activity, items, R.layout.custom_umeng_socialize_shareboard_item,
				new String[] { "image", "name" }, new int[] { R.id.umeng_socialize_shareboard_image,
						R.id.umeng_socialize_shareboard_pltform_name }));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is closed before sharing, so authorisation or sharing screens open
				// without it in front.
				dialog.dismiss();
				share(activity, entity, MEDIAS[position]);
			}
		});
		dialog.show();
	}

	/**
	 * The keys "image" and "name" match the from-array given to the SimpleAdapter.
	 */
	private static Map<String, Object> item(int icon, String name) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("image", icon);
		item.put("name", name);
		return item;
	}

	/**
	 * 分享到平台，未授权时先授权
	 */
	private static void share(final Activity activity, CustomSocialShareEntity entity, final SHARE_MEDIA media) {
		final UMSocialService controller = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
		String content = entity.shareContent;
		// The link is appended only when it is not already in the text: "Hi" with link "u" gives
		// "Hi\nu", and null text gives just "u".
		if (!StringUtil.isEmpty(entity.shareUrl) && (content == null || !content.contains(entity.shareUrl))) {
			content = (content == null ? "" : content + "\n") + entity.shareUrl;
		}
		controller.setShareContent(content);
		if (entity.imageBitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The bitmap is sent as JPEG at quality 90 in a byte array.
			entity.imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			controller.setShareMedia(new UMRichMedia(out.toByteArray(), UMediaObject.MediaType.IMAGE));
		}
		// An authorised platform posts straight away; otherwise Umeng asks for authorisation
		// first.
		if (UMInfoAgent.isOauthed(activity, media)) {
			post(activity, controller, media);
			return;
		}
		controller.doOauthVerify(activity, media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Posting follows successful authorisation, on the platform reported by the
				// callback.
				post(activity, controller, platform);
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(activity, "授权已取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static void post(final Activity activity, UMSocialService controller, final SHARE_MEDIA media) {
		// postShareMulti is given a single platform, so the status for that platform decides the
		// toast.
		controller.postShareMulti(activity, new SocializeListeners.MulStatusListener() {
			@Override
			public void onStart() {
				Toast.makeText(activity, "正在分享…", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(MultiStatus status, int code, SocializeEntity entity) {
				// 200为分享成功
				boolean success = status.getPlatformCode(media) == 200;
				Toast.makeText(activity, success ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
			}
		}, media);
	}
}
