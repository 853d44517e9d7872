/*
 * Holds the photo module's page count, its length limit for posts, and its storage paths. The
 * paths are mutable statics that stay null until init(Context) joins the SD card directory with
 * string resources.
 */
package cn.welravia.external.photo.common;

import android.content.Context;

import cn.welravia.external.photo.activity.R;
import cn.welravia.wisdom.tools.SdCardTool;

public class Config {
	public static int PAGE_NUMBER = 15;
	// 「说说」的长度
	public static int COMMENT_TOTAL = 140;

	public static String SDCARD_PHOTO_ROOT;
	public static String SDCARD_PHOTO_CACHE;
	public static String SDCARD_PHOTO_SAVE;
	public static String SDCARD_PHOTO_SHARE;
	public static String SDCARD_PHOTO_HEAD;
	public static String SDCARD_PHOTO_DETAIL;

	/**
	 * Call this before reading any path field. ROOT must be set first, because each other path is
	 * ROOT followed by its own resource string; moving it later would give every path a literal
	 * "null" prefix.
	 */
	public static void init(Context context){
		SDCARD_PHOTO_ROOT = SdCardTool.getSdcardDir() + context.getString(R.string.sdcard_photo_root);
		SDCARD_PHOTO_CACHE = SDCARD_PHOTO_ROOT + context.getString(R.string.sdcard_photo_chche);
		SDCARD_PHOTO_SAVE = SDCARD_PHOTO_ROOT + context.getString(R.string.sdcard_photo_save);
		SDCARD_PHOTO_SHARE = SDCARD_PHOTO_ROOT + context.getString(R.string.sdcard_photo_share);
		SDCARD_PHOTO_HEAD = SDCARD_PHOTO_ROOT + context.getString(R.string.sdcard_photo_head);
		SDCARD_PHOTO_DETAIL = SDCARD_PHOTO_ROOT + context.getString(R.string.sdcard_photo_detail_max);
	}
}
