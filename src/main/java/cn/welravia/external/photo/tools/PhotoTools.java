/*
 * Static helpers for the photo feature: launching the album picker and the camera with fixed
 * request codes, reading a picked image's path, turning bitmaps into PNG bytes, scaling bitmaps,
 * showing times as relative text, opening the full-screen viewer, storing city and action settings
 * in shared preferences, styling text and starting a share. camera() writes the target path and
 * Uri into the static FILE_FULL_PATH and IMAGE_URI, so whoever handles the REQUESTCODE_CAMERA
 * result must read them before another camera() call replaces them. The K_ constants name the
 * extras passed to PhotoFullScreenActivity.
 */
package cn.welravia.external.photo.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import cn.welravia.external.photo.activity.PhotoFullScreenActivity;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.share.entity.CustomSocialShareEntity;
import cn.welravia.external.share.view.CustomSocialShare;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SdCardTool;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description:照片通用类
 */
public class PhotoTools {
	/**
	 * Distinct request codes let a result be matched to the album, camera or crop request that
	 * started it.
	 */
	public static final int REQUESTCODE_PHOTOALBUM = 1001; // 获取照片
	public static final int REQUESTCODE_CAMERA = 1002; // 拍摄照片
	public static final int REQUESTCODE_IMAGECUT = 1003; // 照片裁剪

	/**
	 * Set by camera() to the file the camera app is asked to write; null until the first camera()
	 * call.
	 */
	public static String FILE_FULL_PATH;
	public static Uri IMAGE_URI;
	
	/**
	 * Extra keys that showFullView writes into the Bundle for PhotoFullScreenActivity.
	 */
	public static final String K_IMAGE_URL = "k_image_url";
	public static final String K_THUMBNAIL_URL = "k_thumbnail_url";
	public static final String K_SHARE_CONTENT = "k_share_content";
	public static final String K_GUID = "k_guid";
	public static final String K_SHOW_BOTTOM = "k_show_bottom";

	// 时间格式化对象，用于解析时间文本
	static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * 打开相册
	 */
	public static void photoAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUESTCODE_PHOTOALBUM);
	}

	/**
	 * 获取相册中选中图片的路径
	 */
	public static String getAlbumPath(Uri uri, Activity activity) {
		// Reads the DATA column of the first row; null when the provider gives no cursor, no such
		// column or no row. managedQuery leaves the cursor to the activity's lifecycle.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (columnIndex < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(columnIndex);
	}

	/**
	 * 调用相机拍照，照片保存到指定目录
	 */
	public static void camera(Activity activity, String cachePath) {
		// 判断存储卡是否可用，存储照片文件
		if (SdCardTool.isMounted()) {
			// The millisecond clock names the file "<millis>.jpg", so each shot gets a new name
			// unless two calls fall in the same millisecond.
			Long times = System.currentTimeMillis();
			File file = new File(cachePath);
			// Builds the whole directory chain when it is missing, because the camera app writes
			// straight into it.
			if (!file.exists())
				file.mkdirs();

			String filename = cachePath + "/" + times + ".jpg";
			// Saved before launch so the result handler can find the photo on disk.
			FILE_FULL_PATH = filename;
			Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File photofile = new File(filename);
			// The same file is given to the camera through EXTRA_OUTPUT, so FILE_FULL_PATH and
			// IMAGE_URI point at one location.
			IMAGE_URI = Uri.fromFile(photofile);
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, IMAGE_URI);
			activity.startActivityForResult(cameraintent, REQUESTCODE_CAMERA);
		} else {
			// Without mounted storage nothing is launched, and FILE_FULL_PATH and IMAGE_URI keep
			// their previous values.
			CommonUtils.showToast(activity, "请检查手机内存卡", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 图片转化为字节流
	 * 
	 * @param bm
	 * @return
	 */
	public static byte[] BitmapToBytes(Bitmap bm) {
		// Returns null for a null bitmap, otherwise PNG bytes. PNG is lossless, so the quality of
		// 100 has no effect.
		byte[] bytes = null;
		if (bm != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			bytes = baos.toByteArray();
		}
		return bytes;
	}

	/**
	 * 图片转化为字节流
	 * 
	 * @param bmp
	 * @param needRecycle
	 * @return
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		// Unlike BitmapToBytes, this has no null check on bmp. Recycling happens only after
		// compress has written the pixels into the stream, so the returned bytes stay valid, but
		// bmp must not be drawn afterwards when needRecycle is true.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect; the try exists only because close
			// declares IOException.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 读取ID资源图片
	 * @param context
	 * @param drawableId
	 * @return
	 */
	public static Bitmap readBitmapById(Context context, int drawableId,int screenWidth, int screenHight) {   
	     // Decodes the raw resource at full size as ARGB_8888. inPurgeable and inInputShareable
	     // matter only on older Android releases and are ignored from Lollipop on.
	     BitmapFactory.Options options = new BitmapFactory.Options();  
	     options.inPreferredConfig = Bitmap.Config.ARGB_8888;  
	     options.inInputShareable = true;  
	     options.inPurgeable = true;  
	     InputStream stream = context.getResources().openRawResource(drawableId);  
	     Bitmap bitmap = BitmapFactory.decodeStream(stream,null,options); 
	     try {
	         stream.close();
	     } catch (Exception e) {
	         e.printStackTrace();
	     }
	     // The full-size bitmap is then scaled by getBitmap so its width matches screenWidth.
	     return getBitmap(bitmap,screenWidth,screenHight);  
	}

	/**
	 * 按指定宽度等比缩放bitmap
	 * 
	 * @param bitmap
	 * @param screenWidth
	 * @param screenHight
	 * @return
	 */
	public static Bitmap getBitmap(Bitmap bitmap, int screenWidth,
			int screenHight) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix matrix = new Matrix();
		// The float cast avoids integer division, which would give 0 whenever screenWidth is below
		// w. One factor on both axes keeps the aspect ratio, so a 400x300 bitmap with screenWidth
		// 800 gets scale 2.0 and becomes 800x600.
		float scale = (float) screenWidth / w;
		matrix.postScale(scale, scale);
		// Copies the full source rectangle through the matrix with filtering on and returns a new
		// bitmap; the source is left as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * 日期格式化显示
	 * 
	 * @param timeText
	 * @return
	 */
	public static String dateToString(String timeText) {
		Date date = null;
		Date now = null;
		try {
			date = format.parse(timeText);
			long datel = date.getTime();
			now = new Date();
			long nowl = now.getTime();
			// dif is whole seconds. For example, a time 90 minutes back gives dif 5400, which
			// fails the first test and yields 5400 / 3600 = 1, shown as 1小时前.
			long dif = (nowl - datel) / 1000;
			// Limits are one hour, one day, one week, 30 days and 365 days in seconds, and each
			// branch divides by the previous limit. Under 60 s shows 0分钟前, and a time in the
			// future gives a negative dif that also lands here.
			if (dif < 3600) {
				return dif / 60 + "分钟前";
			} else if (dif < 86400) {
				return dif / 3600 + "小时前";
			} else if (dif < 604800) {
				return dif / 86400 + "天前";
			} else if (dif < 2592000) {
				return dif / 604800 + "周前";
			} else if (dif < 31536000) {
				return dif / 2592000 + "个月前";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parse failure, or an age of 365 days or more, returns the input text unchanged.
		return timeText;
	}

	/** 大图显示 */
	public static void showFullView(Activity activity, ShootEntity entity, String shareContent, boolean isShowShare) {
		// A null entity does nothing. Otherwise the link, thumbnail, share text, guid and bottom
		// flag travel as extras under the K_ keys.
		if (entity != null) {
			Bundle bundle = new Bundle();
			bundle.putString(K_IMAGE_URL, entity.getLink());
			bundle.putString(K_THUMBNAIL_URL, entity.getThumbnail());
			bundle.putString(K_SHARE_CONTENT, shareContent);
			bundle.putLong(K_GUID, entity.getGuid());
			bundle.putBoolean(K_SHOW_BOTTOM, isShowShare);
			
			Intent intent = new Intent(activity, PhotoFullScreenActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	/**存储城市编码**/
	public static String getPhotoCityCode(Context context) {
		// Settings live in shared preferences under fixed keys, and each getter returns whatever
		// SharedPreferencesUtil yields for an unset key.
		return SharedPreferencesUtil.getValue(context, "k_photo_city_code");
	}

	public static void setPhotoCityCode(Context context, String cityCode) {
		SharedPreferencesUtil.setValue(context, "k_photo_city_code", cityCode);
	}
	
	/**存储区域名称编码**/
	public static String getPhotoCityName(Context context) {
		return SharedPreferencesUtil.getValue(context, "k_photo_city_name");
	}

	public static void setPhotoCityName(Context context, String cityName) {
		SharedPreferencesUtil.setValue(context, "k_photo_city_name", cityName);
	}
	
	/**行为类型**/
	public static String getActionCatagory(Context context){
		return SharedPreferencesUtil.getValue(context, "k_photo_action_catagory");
	}

	/**存储行为类型**/
	public static void setActionCatagory(Context context, String actionCategory) {
		SharedPreferencesUtil.setValue(context, "k_photo_action_catagory", actionCategory);
	}
	
	/**
	 * 设置文本内容格式转化
	 * 
	 * @param str1
	 * 			第一个文本内容
	 * @param seperator
	 *          分割符号
	 * @param str2
	 * 			第二个文本内容
	 */
	public static SpannableString setTextStyle(String str1, String seperator,
			String str2) {
		SpannableString styledText = null;
		// Returns null when str1 is empty. When str2 is empty the separator is dropped too, so
		// only str1 is shown.
		if (!StringUtil.isEmpty(str1)) { // 设置头部元素加亮加大显示
			String desc = "";
			if (StringUtil.isEmpty(str2)) {
				desc = str1;
			} else {
				desc = str1 + seperator + str2;
			}
			styledText = new SpannableString(desc);
			// Both spans cover only str1. For example, "Title", ": ", "text" colours the first 5
			// characters red.
			styledText.setSpan(new ForegroundColorSpan(Color.RED), 0,
					str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 色彩
			// The true flag makes 16 a size in dip rather than pixels.
			styledText.setSpan(
					new AbsoluteSizeSpan(16, true), 0, str1.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 字体大小
		}
		return styledText;
	}
	
	/**分享定制信息**/
	public static void startSharePlatform(Activity activity, String shareContent, Bitmap imageBitmap, String shareUrl) {
		// Packs the inputs with a fixed source label and hands them to
		// CustomSocialShare.shareImagePlatform with false as its last argument.
		CustomSocialShareEntity shareEntity = new CustomSocialShareEntity();
		shareEntity.shareContent = shareContent;
		shareEntity.imageBitmap = imageBitmap;
		shareEntity.shareSource = "随手拍";
		shareEntity.shareUrl = shareUrl;
		CustomSocialShare.shareImagePlatform(activity, shareEntity, false);
	}
}
