package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for the Umeng social share SDK's service (a share and sign-in service that cannot be
 * had): sign-in completes at once and authorises the platform; a share reports, for each chosen
 * platform, 200 when it is authorised and 401 when not. Listeners are called on the main thread.
 */
public class UMSocialService {

	private final Handler handler = new Handler(Looper.getMainLooper());

	UMSocialService() {
	}

	/**
	 * The text is ignored in this stub, unlike the Umeng SDK, which sends it with the share.
	 */
	public void setShareContent(String content) {
	}

	/**
	 * The medium is ignored here, unlike the Umeng SDK, which attaches it to the share.
	 */
	public void setShareMedia(UMediaObject media) {
	}

	public void doOauthVerify(final Context context, final SHARE_MEDIA media,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(media);
		handler.post(new Runnable() {
			@Override
			public void run() {
				UMInfoAgent.setOauthed(context, media);
				Bundle value = new Bundle();
				value.putString("uid", media.name());
				listener.onComplete(value, media);
			}
		});
	}

	public void postShareMulti(final Context context, final SocializeListeners.MulStatusListener listener,
			final SHARE_MEDIA... medias) {
		listener.onStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				MultiStatus status = new MultiStatus();
				int code = 200;
				for (SHARE_MEDIA media : medias) {
					int platformCode = UMInfoAgent.isOauthed(context, media) ? 200 : 401;
					status.setPlatformCode(media, platformCode);
					if (platformCode != 200) {
						code = platformCode;
					}
				}
				listener.onComplete(status, code, new SocializeEntity());
			}
		});
	}
}
