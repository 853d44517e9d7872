/*
 * Runs the photo-sharing screen: the user picks or shoots a photo, writes text, optionally adds a
 * location, topic and road condition, then publishes it and optionally posts it to chosen
 * third-party platforms. setPhotoPreview shrinks the picked image, saves the copy and keeps it in
 * bitmap and fileFullPath, which publishing reads. Publishing is a chain of callbacks:
 * ImageUploadBo uploads the saved file, ImageUploadCall passes the first returned image to
 * publishPhoto, PublishPhotoCallBack calls sharePhoto, and either SharePhotoListener or sharePhoto
 * itself ends in shareSuccessTip, which closes the screen. initData must run before any platform
 * click or share, since it creates controller.
 */
package cn.welravia.external.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.bo.ShareBo;
import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.ShareMediaEntity;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.entity.SpecialTopicEntity;
import cn.welravia.external.photo.entity.UpLoadImage;
import cn.welravia.external.photo.location.LocationBo;
import cn.welravia.external.photo.tools.PhotoAlertDialog;
import cn.welravia.external.photo.tools.PhotoTools;
import cn.welravia.external.photo.upload.ImageUploadBo;
import cn.welravia.external.photo.upload.UpLoadImageResp;
import cn.welravia.ui.tools.AlertBaseHelper;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.lbs.ILbsCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.BitmapUtil;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SdCardTool;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.baidu.location.BDLocation;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 随手拍分享照片
 * 
 */
public class SharePhotoActivity extends PhotoBaseActivity {

	// 分享平台
	private ImageView sina, tencent, zone, renren, douban;
	// 分享图片元素
	private EditText mContent;
	private ImageView mImagePreview;
	private ImageView mLocationReset, mSpecialReset;
	// 拍照
	private ImageView mPhotoGraph;
	private ProgressBar mLocationLayout;
	private TextView mContentCount, mLocation, mSpecialTopic;
	private Button mPublish;
	// 平台授权列表
	private List<SHARE_MEDIA> shareMediaList = new ArrayList<SHARE_MEDIA>();
	/**
	 * One selection flag per platform, toggled by checkAuth and set by doAuth; each flag tracks
	 * whether its SHARE_MEDIA is currently in shareMediaList.
	 */
	private ShareMediaEntity sinaEntity = new ShareMediaEntity();
	private ShareMediaEntity tencentEntity = new ShareMediaEntity();
	private ShareMediaEntity zoneEntity = new ShareMediaEntity();
	private ShareMediaEntity renrenEntity = new ShareMediaEntity();
	private ShareMediaEntity doubanEntity = new ShareMediaEntity();
	/**
	 * Created anew for each publish in publishPhoto, so every publish sends a fresh request with
	 * the current field values.
	 */
	private ShareBo shareBo;

	private ImageUploadBo mImageUploadBo;
	// 定位
	private LocationBo mLocationBo;

	/**
	 * Character limit for the text; updateTextCount shows this minus the typed length, which goes
	 * negative once the text is longer.
	 */
	private final int TOTAL = Config.COMMENT_TOTAL;
	// 特殊话题列表请求码
	private final int REQUESTCODE_SELECTTOPIC = 101;

	/**
	 * Empty or null means no topic; in activity mode initData fills both from the intent and
	 * PhotoMgr, and the topic picker result overwrites them.
	 */
	private String subjectId, subjectName;
	/**
	 * content is read from the text box only when publish passes its first checks; fileFullPath is
	 * the saved, shrunk copy that gets uploaded, not the original photo.
	 */
	private String content, fileName = "share_photo.jpg", fileFullPath;
	private String lng, lat, locationName;
	private UMSocialService controller;
	/**
	 * Screen width minus a 30dp margin, set only in the mode without an activity code and used to
	 * cap the location and topic labels at two thirds.
	 */
	private int width = 0;

	private int scrrentWidth, scrrentHeight;
	/**
	 * Shrunk preview image; non-null means a photo is ready, and publish, the preview click and
	 * sharePhoto all check it.
	 */
	private Bitmap bitmap = null;
	private LinearLayout mRoadConditionLayout;
	private TextView mRoadUnBlock, mRoadBlock, mRoadConstruction, mRoadTrouble;
	// 交通情况
	private String roadCondition = "";
	// 分享类型、城市编码
	private String shareType, cityCode;

	/**
	 * Binds views and attaches listeners; OnShareClick, OnRoadConditionClick and
	 * OnSharePlatFormClick each tell their views apart by id, so one class serves several views.
	 */
	@Override
	protected void initComponents() {
		mContent = (EditText) findViewById(R.id.share_content);
		mImagePreview = (ImageView) findViewById(R.id.share_img);
		mImagePreview.setOnClickListener(new OnShareClick());
		mImagePreview.setMaxHeight(80);
		mRoadBlock = (TextView) findViewById(R.id.share_road_block);
		mRoadBlock.setOnClickListener(new OnRoadConditionClick());
		mRoadUnBlock = (TextView) findViewById(R.id.share_road_unblock);
		mRoadUnBlock.setOnClickListener(new OnRoadConditionClick());
		mRoadTrouble = (TextView) findViewById(R.id.share_road_trouble);
		mRoadTrouble.setOnClickListener(new OnRoadConditionClick());
		mRoadConstruction = (TextView) findViewById(R.id.share_road_construction);
		mRoadConstruction.setOnClickListener(new OnRoadConditionClick());
		mRoadConditionLayout = (LinearLayout) findViewById(R.id.share_road_condition_layout);

		sina = (ImageView) findViewById(R.id.photo_share_sina);
		sina.setOnClickListener(new OnSharePlatFormClick());
		tencent = (ImageView) findViewById(R.id.photo_share_tencent);
		tencent.setOnClickListener(new OnSharePlatFormClick());
		zone = (ImageView) findViewById(R.id.photo_share_zone);
		zone.setOnClickListener(new OnSharePlatFormClick());
		renren = (ImageView) findViewById(R.id.photo_share_renren);
		renren.setOnClickListener(new OnSharePlatFormClick());
		douban = (ImageView) findViewById(R.id.photo_share_douban);
		douban.setOnClickListener(new OnSharePlatFormClick());
		mContentCount = (TextView) findViewById(R.id.share_content_count);
		// Refreshes the remaining-count label on every edit.
		mContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Uses the whole text length rather than the change count, so pastes and deletions
				// are both counted correctly.
				int total = mContent.getText().toString().length();
				updateTextCount(total);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mLocation = (TextView) findViewById(R.id.share_location);
		mLocationReset = (ImageView) findViewById(R.id.share_location_reset);
		mLocationReset.setOnClickListener(new OnShareClick());
		mLocation.setOnClickListener(new OnShareClick());

		mSpecialTopic = (TextView) findViewById(R.id.share_specialtopic);
		mSpecialReset = (ImageView) findViewById(R.id.share_specialtopic_reset);
		mSpecialReset.setOnClickListener(new OnShareClick());
		mSpecialTopic.setOnClickListener(new OnShareClick());

		mLocationLayout = (ProgressBar) findViewById(R.id.share_location_layout);
		mPublish = (Button) findViewById(R.id.photo_share_publish);
		mPublish.setOnClickListener(new OnShareClick());
		mPhotoGraph = (ImageView) findViewById(R.id.top_right);
		mPhotoGraph.setOnClickListener(new OnShareClick());
	}

	/**
	 * 更新剩余字数
	 * 
	 */
	private void updateTextCount(int inputTotal) {
		String format = getString(R.string.photo_share_calculate);
		// With a limit of 140 and 25 characters typed, the format receives 115.
		String left = String.format(format, TOTAL - inputTotal);
		mContentCount.setText(left);
	}

	/**
	 * 设置图片预览
	 * 
	 */
	private void setPhotoPreview() {
		// Any failure while decoding or saving drops into the catch, which clears both bitmap and
		// fileFullPath so publish later reports the image as missing.
		try {
			// 目前从preference中获取当前图片地址
			String path = SharedPreferencesUtil
					.getValue(mContext, "k_share_photo");
			// 预览图尺寸
			int width = scrrentWidth / 2;
			// Default preview size is half the screen; on a 480x800 screen that is 240x400.
			int height = scrrentHeight / 2;
			if (!StringUtil.isEmpty(path)) {
				// Wider screens get a quarter instead, e.g. 720x1280 gives 180x320.
				if (scrrentWidth >= 540) {
					width = scrrentWidth / 4;
					height = scrrentHeight / 4;
				}
				BitmapDrawable bitmapDrawable = new BitmapDrawable(
						BitmapUtil.compressBitmapFromFile(path, width, height));
				bitmap = BitmapUtil.drawable2Bitmap(bitmapDrawable);
				// Falls back to the SD card root plus two resource path parts when the configured
				// share folder is empty.
				String sharePath = Config.SDCARD_PHOTO_SHARE;
				if (StringUtil.isEmpty(sharePath)) {
					sharePath = SdCardTool.getSdcardDir()
							+ getString(R.string.sdcard_photo_root)
							+ getString(R.string.sdcard_photo_share);
				}
				// The shrunk copy is written under the fixed name share_photo.jpg, so each new
				// pick replaces the previous copy.
				SdCardTool.save(bitmap, sharePath, fileName);

				// This path is what ImageUploadBo uploads and what OnExitCancle deletes.
				fileFullPath = sharePath + "/" + fileName;
				mImagePreview.setImageBitmap(bitmap);
			}

		} catch (Exception e) {
			bitmap = null;
			fileFullPath = null;
			Log.d("随手拍分享照片处理失败");
		}

	}

	/**
	 * 授权验证入口
	 * 
	 * @param entity
	 *            授权信息
	 * @param media
	 *            第三方分享平台SHARE_MEDIA
	 * @param platForm
	 *            授权平台
	 * @param unfocusBg
	 *            未选中图片ID
	 * @param focusBg
	 *            选中图片ID
	 * 
	 */
	@SuppressWarnings({ "deprecation" })
	public void checkAuth(ShareMediaEntity entity, SHARE_MEDIA media,
			ImageView platForm, int unfocusBg, int focusBg) {

		// Already authorised: the click just toggles selection, keeping the flag, the background
		// and the list in step.
		if (UMInfoAgent.isOauthed(mContext, media)) {
			if (entity.isShare()) {
				entity.setShare(false);
				// 同步背景
				platForm.setBackgroundResource(unfocusBg);
				shareMediaList.remove(media);
			} else {
				entity.setShare(true);
				shareMediaList.add(media);
				platForm.setBackgroundResource(focusBg);
			}
		} else {
			// Not authorised: doAuth selects the platform only if authorisation succeeds, so a
			// failed or cancelled login leaves it unselected.
			doAuth(entity, media, platForm, focusBg);
		}
	}

	/**
	 * 授权功能实现
	 * 
	 * @param entity
	 *            授权信息
	 * @param platForm
	 *            授权平台
	 * @param media
	 *            第三方分享平台SHARE_MEDIA
	 * @param bgResource
	 *            图片ID
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void doAuth(final ShareMediaEntity entity, final SHARE_MEDIA media,
			final ImageView platForm, final int bgResource) {
		// Uses controller, so initData must have run first.
		controller.doOauthVerify(mActivity, media,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						CommonUtils.showToast(mActivity,
								R.string.photo_share_auth_start, Toast.LENGTH_SHORT);

					}
					// 授权成功

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA media) {
						CommonUtils.showToast(mActivity,
								R.string.photo_share_auth_success, Toast.LENGTH_SHORT);
						platForm.setBackgroundResource(bgResource);
						entity.setShare(true);
						// Only success adds the platform; error and cancel just show a message and
						// leave the selection as it was.
						shareMediaList.add(media);
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA media) {
						CommonUtils.showToast(mActivity,
								R.string.photo_share_auth_error, Toast.LENGTH_SHORT);

					}

					@Override
					public void onCancel(SHARE_MEDIA media) {
						CommonUtils.showToast(mActivity,
								R.string.photo_share_auth_cancle, Toast.LENGTH_SHORT);

					}
				});
	}

	/**
	 * 启动定位
	 * 
	 */
	private void startLocation() {
		// Shows the spinner and a "locating" label until GetLocationCallBack hides it.
		mLocationLayout.setVisibility(View.VISIBLE);
		mLocation.setText(getString(R.string.photo_share_location_ing));
		mLocationBo = new LocationBo();
		// A new LocationBo each time; the callback stops it when a result arrives.
		mLocationBo.getLocation(mContext, new GetLocationCallBack());
	}

	/**
	 * 定位重置
	 * 
	 */
	private void locationReset() {
		// Empty strings, not null, are what ShareBo receives when there is no location.
		lat = "";
		lng = "";
		locationName = "";
		mLocation.setText(getString(R.string.photo_share_location));
		mLocationReset.setVisibility(View.GONE);
	}

	/**
	 * 话题重置
	 * 
	 */
	private void specialReset() {
		// Also reached from the reset icon; in activity mode the topic label is not clickable, but
		// this reset still clears it.
		subjectId = "";
		subjectName = "";
		mSpecialTopic.setText(getString(R.string.photo_share_subject));
		mSpecialReset.setVisibility(View.GONE);
	}

	@Override
	public void finish() {
		// The bitmap is recycled once the screen finishes, so nothing may use it after
		// shareSuccessTip or finish. The preview lets go of it first, as the closing screen may
		// still be drawn.
		super.finish();
		if (bitmap != null) {
			mImagePreview.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * 上传失败提示
	 * 
	 */
	private void showUploadFail() {
		// Every upload failure path comes here so the loading dialog is closed before the message.
		hideProgressBar();
		CommonUtils.showToast(mActivity, R.string.photo_share_publish_fail,
				Toast.LENGTH_SHORT);
	}

	/**
	 * 发布照片
	 * 
	 */
	private void publishPhoto(UpLoadImage image) {
		// Mobile number and action category are read at publish time, not when the screen opens.
		String mobile = SharedPreferencesUtil.getValue(mContext, "k_mobile");
		String actionCategory = PhotoMgr.getInstance().getActionCategory(mContext);
		shareBo = new ShareBo(mActivity, new PublishPhotoCallBack());
		shareBo.setParams(content, lng, lat, locationName, subjectId,
				subjectName, roadCondition, mobile, actionCategory);
		// cityCode depends on the mode chosen in initData: the user's city without an activity
		// code, the platform's city with one.
		shareBo.sharePhoto(image, cityCode);

	}

	/**
	 * 分享到已选的第三方平台
	 * 
	 */
	private void sharePhoto() {
		try {
			// With no platforms selected, or no bitmap, it skips posting and goes straight to the
			// success message and close.
			if (bitmap != null && shareMediaList.size() > 0) {

				int size = shareMediaList.size();
				// The shrunk preview bitmap is converted to bytes, so third-party posts carry the
				// preview, not the uploaded file.
				byte[] image = PhotoTools.BitmapToBytes(bitmap);
				if (image != null) {
					SHARE_MEDIA[] medias = new SHARE_MEDIA[size];
					// The array is sized to the list, so toArray fills it in list order.
					SHARE_MEDIA[] mediaArray = shareMediaList.toArray(medias);
					UMRichMedia media = new UMRichMedia(image,
							UMediaObject.MediaType.IMAGE);
					controller.setShareContent(content);
					controller.setShareMedia(media);
					// Posts to all selected platforms in one call; SharePhotoListener.onComplete
					// ends the flow whatever the per-platform status.
					controller.postShareMulti(mContext,
							new SharePhotoListener(), mediaArray);
				}

			} else {
				shareSuccessTip();
			}
		} catch (Exception e) {
			// Any exception while posting closes the dialog and stays on the screen; the photo has
			// already been published by then.
			hideProgressBar();
			CommonUtils.showToast(mActivity,
					R.string.photo_share_social_fail, Toast.LENGTH_SHORT);
			Log.d("分享失败" + e.getMessage());
		}
	}

	/**
	 * 分享成功提示
	 * 
	 */
	private void shareSuccessTip() {
		hideProgressBar();
		CommonUtils.showToast(mActivity,
				R.string.photo_share_social_success, Toast.LENGTH_SHORT);
		// Closes the screen, which recycles bitmap; nothing may touch it after this.
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; cancelled camera or album returns leave the current
		// photo.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_SELECTTOPIC:
				if (data != null) {
					SpecialTopicEntity entity = (SpecialTopicEntity) data
							.getSerializableExtra("specialTopicEntity");
					// The topic id is stored as text because ShareBo takes string parameters.
					subjectId = String.valueOf(entity.getId());
					subjectName = entity.getSubjectName();
					mSpecialTopic.setText(subjectName);
					mSpecialReset.setVisibility(View.VISIBLE);
				}
				break;
			// 照相获取图片
			case PhotoTools.REQUESTCODE_CAMERA:
				// The camera wrote to the path PhotoTools kept when it was started, so no intent
				// data is needed here.
				String pathCamera = PhotoTools.FILE_FULL_PATH;
				SharedPreferencesUtil.setValue(mContext, "k_share_photo",
						pathCamera);
				setPhotoPreview();
				break;
			// 执行相册获取图片
			case PhotoTools.REQUESTCODE_PHOTOALBUM:
				if (data != null) {
					Uri uri = data.getData();
					// The album returns a content Uri that PhotoTools turns into a file path.
					String pathAlbum = PhotoTools.getAlbumPath(uri, mActivity);
					SharedPreferencesUtil.setValue(mContext, "k_share_photo",
							pathAlbum);
					setPhotoPreview();
				}
				break;
			}
		}
		// The base class still sees every result, including ones handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initData() {
		// Screen size must be known before setPhotoPreview, which sizes the preview from it.
		scrrentWidth = AppHelper.getScreenWidth(mContext);
		scrrentHeight = AppHelper.getScreenHeight(mContext);
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.photo_share);
		TopUtil.updateRight(mActivity, R.id.top_right,
				R.drawable.photo_share_btn_photograph_selector);
		// Shows the full limit at start, since no text has been typed.
		updateTextCount(0);
		setPhotoPreview();
		String activityId = PhotoMgr.getInstance().getActivityCode(mContext);
		// Location starts automatically on open.
		startLocation();

		// No activity code means a plain share; otherwise the screen is tied to an activity whose
		// topic, city and type come from PhotoMgr.
		if (StringUtil.isEmpty(activityId)) {
			// 设置布局宽度
			width = scrrentWidth
					- CommonUtils.convertDipToPx(mContext, 30);
			// On a 720px screen with 30dp = 60px, width is 660 and each label is capped at 440px.
			mLocation.setMaxWidth(width * 2 / 3);
			mSpecialTopic.setMaxWidth(width * 2 / 3);
			cityCode = PhotoMgr.getInstance().getCityCode(mContext);
		} else {
			// The topic is fixed only if the intent carries a title; without one the topic stays
			// empty and publish will ask for it.
			String name = getIntent().getStringExtra("k_special_title");
			if (!StringUtil.isEmpty(name)) {
				mSpecialTopic.setText(name);
				mSpecialTopic.setClickable(false);
				subjectName = name;
				subjectId = PhotoMgr.getInstance().getSubjectCode(mContext);
			}
			// shareType is set only in this branch, so the road and topic checks at publish apply
			// only in activity mode.
			cityCode = PhotoMgr.getInstance().getPlatFormCityCode(mContext);
			shareType = PhotoMgr.getInstance().getPhotoType(mContext);
			// Type "1" makes text optional and a road condition required, which is why the road
			// selector is shown.
			if ("1".equals(shareType)) {
				mContent.setHint("你还想说点啥...");
				mRoadConditionLayout.setVisibility(View.VISIBLE);
			}
		}

		// Created last; every platform click and share uses it.
		controller = UMServiceFactory.getUMSocialService(
				getString(R.string.photo_app_name), RequestType.SOCIAL);
	}

	@Override
	public void onBackPressed() {
		// Back opens a confirmation instead of leaving; OnExitCancle and OnExitConfirm decide what
		// happens next.
		AlertBaseHelper.showConfirm(mActivity,
				R.string.photo_alert_exit_title,
				R.string.photo_alert_exit_content,
				R.string.photo_alert_exit_confirm,
				R.string.photo_alert_exit_cancle, new OnExitCancle(),
				new OnExitConfirm());
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.photo_share;
	}

	@Override
	protected Class<?> getResouceClass() {
		return null;
	}

	/**
	 * 地址定位回调
	 * 
	 */
	class GetLocationCallBack implements ILbsCallBack {

		@Override
		public void call(BDLocation bdLocation) {
			// The spinner is hidden for every result, including a null one.
			mLocationLayout.setVisibility(View.GONE);
			if (bdLocation != null) {
				// Only GPS, cached and network fixes are used; any other type counts as failure.
				int locType = bdLocation.getLocType();
				// 61、65、161 为有效定位结果
				if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeCacheLocation
						|| locType == BDLocation.TypeNetWorkLocation) {
					lat = String.valueOf(bdLocation.getLatitude());
					lng = String.valueOf(bdLocation.getLongitude());
					String locationCity = bdLocation.getCity();
					String locationDistrict = bdLocation.getDistrict();
					String locationStreet = bdLocation.getStreet();
					// Each part may be empty or the literal text "null"; both become "", so a city
					// with no district gives city plus street.
					if (StringUtil.isEmpty(locationCity)
							|| "null".equals(locationCity)) {
						locationCity = "";
					}
					if (StringUtil.isEmpty(locationDistrict)
							|| "null".equals(locationDistrict)) {
						locationDistrict = "";
					}
					if (StringUtil.isEmpty(locationStreet)
							|| "null".equals(locationStreet)) {
						locationStreet = "";
					}

					locationName = locationCity + locationDistrict
							+ locationStreet;
					mLocation.setText(locationName);
					mLocationReset.setVisibility(View.VISIBLE);

				} else {
					// Failure stops locating, clears the name and restores the default label, then
					// returns before the stop call below.
					BaseResp baseResp = new BaseResp();
					baseResp.setStatus("-1");
					mLocationBo.stopLocation();
					locationName = "";
					mLocationReset.setVisibility(View.GONE);
					mLocation.setText(getString(R.string.photo_share_location));
					CommonUtils.showToast(mActivity,
							R.string.photo_share_location_fail,
							Toast.LENGTH_SHORT);
					return;
				}
			}

			// Stops locating after a valid fix or a null result, so the callback fires once per
			// start.
			mLocationBo.stopLocation();

		}

	}

	/**
	 * Dismisses the dialog, deletes the saved shrunk copy if it exists, and closes the screen.
	 */
	class OnExitCancle implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AlertBaseHelper.dismissAlert(mActivity);
			if (!StringUtil.isEmpty(fileFullPath)) {
				File file = new File(fileFullPath);
				if (file.exists()) {
					file.delete();
				}
			}
			mActivity.finish();
		}
	}

	/**
	 * Only dismisses the dialog, leaving the screen and photo as they are.
	 */
	class OnExitConfirm implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AlertBaseHelper.dismissAlert(mActivity);
		}
	}

	// 打开照相功能
	class OnCameraListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Saves into the configured share folder; onActivityResult reads the result under
			// REQUESTCODE_CAMERA.
			PhotoTools.camera(mActivity, Config.SDCARD_PHOTO_SHARE);
			PhotoAlertDialog.dismissAlertDialog(mActivity);
		}
	}

	// 打开相册功能
	class OnAlbumListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Result arrives in onActivityResult under REQUESTCODE_PHOTOALBUM.
			PhotoTools.photoAlbum(mActivity);
			PhotoAlertDialog.dismissAlertDialog(mActivity);
		}
	}

	/**
	 * Index order is Sina, Tencent, Qzone, Renren, Douban and must match focusBg and
	 * OnSharePlatFormClick.
	 */
	private int[] unfocusBg = { R.drawable.photo_share_sina_unfocus_selector,
			R.drawable.photo_share_tencent_unfocus_selector,
			R.drawable.photo_share_zone_unfocus_selector,
			R.drawable.photo_share_renren_unfocus_selector,
			R.drawable.photo_share_douban_unfocus_selector };

	private int[] focusBg = { R.drawable.photo_share_sina_focus_selector,
			R.drawable.photo_share_tencent_focus_selector,
			R.drawable.photo_share_zone_focus_selector,
			R.drawable.photo_share_renren_focus_selector,
			R.drawable.photo_share_douban_focus_selector };

	/**
	 * 分享平台点击操作
	 * 
	 */
	class OnSharePlatFormClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each branch passes the matching entity, platform, view and index into the two
			// background arrays.
			int id = v.getId();
			// 新浪
			if (id == R.id.photo_share_sina) {
				checkAuth(sinaEntity, SHARE_MEDIA.SINA, sina, unfocusBg[0],
						focusBg[0]);
			}
			// 腾讯
			else if (id == R.id.photo_share_tencent) {
				checkAuth(tencentEntity, SHARE_MEDIA.TENCENT, tencent,
						unfocusBg[1], focusBg[1]);
			}
			// QQ空间
			else if (id == R.id.photo_share_zone) {
				checkAuth(zoneEntity, SHARE_MEDIA.QZONE, zone, unfocusBg[2],
						focusBg[2]);
			}
			// 人人
			else if (id == R.id.photo_share_renren) {
				checkAuth(renrenEntity, SHARE_MEDIA.RENREN, renren,
						unfocusBg[3], focusBg[3]);
			}
			// 豆瓣
			else if (id == R.id.photo_share_douban) {
				checkAuth(doubanEntity, SHARE_MEDIA.DOUBAN, douban,
						unfocusBg[4], focusBg[4]);
			}
		}
	}

	/**
	 * 交通情况点击操作
	 * 
	 */
	class OnRoadConditionClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The chosen label's text becomes roadCondition and gets the highlight; the other
			// three are reset, so exactly one shows as chosen.
			if (id == R.id.share_road_block) {
				roadCondition = mRoadBlock.getText().toString();
				mRoadBlock.setBackgroundResource(R.drawable.photo_road_share_block_yellow);
				mRoadUnBlock.setBackgroundResource(R.drawable.blue_normal);
				mRoadTrouble.setBackgroundResource(R.drawable.blue_normal);
				mRoadConstruction.setBackgroundResource(R.drawable.blue_normal);
			} else if (id == R.id.share_road_unblock) {
				roadCondition = mRoadUnBlock.getText().toString();
				mRoadUnBlock.setBackgroundResource(R.drawable.photo_road_share_block_yellow);
				mRoadBlock.setBackgroundResource(R.drawable.blue_normal);
				mRoadTrouble.setBackgroundResource(R.drawable.blue_normal);
				mRoadConstruction.setBackgroundResource(R.drawable.blue_normal);
			} else if (id == R.id.share_road_trouble) {
				roadCondition = mRoadTrouble.getText().toString();
				mRoadTrouble.setBackgroundResource(R.drawable.photo_road_share_block_yellow);
				mRoadBlock.setBackgroundResource(R.drawable.blue_normal);
				mRoadUnBlock.setBackgroundResource(R.drawable.blue_normal);
				mRoadConstruction.setBackgroundResource(R.drawable.blue_normal);
			} else if (id == R.id.share_road_construction) {
				roadCondition = mRoadConstruction.getText().toString();
				mRoadConstruction.setBackgroundResource(R.drawable.photo_road_share_block_yellow);
				mRoadBlock.setBackgroundResource(R.drawable.blue_normal);
				mRoadUnBlock.setBackgroundResource(R.drawable.blue_normal);
				mRoadTrouble.setBackgroundResource(R.drawable.blue_normal);
			}
		}

	}

	/**
	 * 主要内容点击操作
	 * 
	 */
	class OnShareClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener serves location, topic, photo picking, preview and publish, told apart
			// by id.
			int id = v.getId();
			if (id == R.id.share_location) {
				startLocation();
			} else if (id == R.id.share_location_reset) {
				locationReset();
			} else if (id == R.id.share_specialtopic) {
				Intent intent = new Intent(mActivity,
						SpecialTopicListActivity.class);
				intent.putExtra("k_return_title",
						getString(R.string.photo_specialtopic_return));
				startActivityForResult(intent, REQUESTCODE_SELECTTOPIC);
			} else if (id == R.id.share_specialtopic_reset) {
				specialReset();
			} else if (id == R.id.top_right) {
				PhotoAlertDialog.pickPhoto(mActivity, new OnCameraListener(),
						new OnAlbumListener());
			} else if (id == R.id.share_img) {
				// Opens the original path from preferences in full view, not the shrunk copy.
				if (bitmap != null) {
					String path = SharedPreferencesUtil.getValue(mContext,
							"k_share_photo");

					ShootEntity entity = new ShootEntity();
					entity.setLink(path);
					PhotoTools.showFullView(mActivity, entity, "", false);
				}

			} else if (id == R.id.photo_share_publish) {
				CommonUtils.hideKeyboard(mActivity);

				// 抖动层
				Animation shake = AnimationUtils.loadAnimation(mContext,
						R.anim.shake);

				// Checks run in order and stop at the first failure: network, road condition,
				// topic, text, then photo.
				if (!CommonUtils.isNetConnectionAvailable(mContext)) {
					CommonUtils.showToast(mActivity,
							R.string.photo_network_error, Toast.LENGTH_SHORT);
				} else if ("1".equals(shareType)
						&& StringUtil.isEmpty(roadCondition)) {
					CommonUtils.showToast(mActivity, "请选择交通情况",
							Toast.LENGTH_SHORT);
				} else if (!StringUtil.isEmpty(shareType)
						&& StringUtil.isEmpty(subjectName)) {
					CommonUtils.showToast(mActivity, "请选择专题",
							Toast.LENGTH_SHORT);
				} else {
					// Trimmed, so text of only spaces counts as empty.
					content = mContent.getText().toString().trim();
					if (!"1".equals(shareType) && StringUtil.isEmpty(content)) {
						CommonUtils.showErrorByEditText(mContent,
								R.string.photo_share_content_empty, shake);
					} else if (bitmap == null) {
						CommonUtils.showToast(mActivity,
								R.string.photo_share_image_empty,
								Toast.LENGTH_SHORT);
					} else {
						showProgressBar(getString(R.string.photo_share_publish_ing));
						// Uploads the saved copy at fileFullPath; ImageUploadCall continues the
						// chain.
						mImageUploadBo = new ImageUploadBo();
						mImageUploadBo.imageUpLoad(new ImageUploadCall(),
								fileFullPath, cityCode);
					}
				}
			}
		}
	}

	class PublishPhotoCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void progress(Object... obj) {

		}

		@Override
		public void onNetWorkError() {
			hideProgressBar();
			CommonUtils.showToast(mActivity, R.string.photo_network_error,
					Toast.LENGTH_SHORT);
		}

		@Override
		public void call(BaseResp response) {
			// Success moves on to third-party posting; failure closes the dialog and keeps the
			// screen open for retry.
			if (response.isSuccess()) {
				sharePhoto();
			} else {
				hideProgressBar();
				CommonUtils.showToast(mActivity,
						R.string.photo_share_publish_fail, Toast.LENGTH_SHORT);
			}
		}
	}

	class ImageUploadCall implements HttpCallBack<UpLoadImageResp> {

		@Override
		public void progress(Object... obj) {

		}

		@Override
		public void onNetWorkError() {

		}

		@Override
		public void call(UpLoadImageResp response) {
			// Only the first image in the response is published; an empty list, a null first item
			// or a failed response all go to showUploadFail.
			if (response.isSuccess()) {
				List<UpLoadImage> list = response.getList();
				if (list != null && !list.isEmpty()) {
					UpLoadImage image = list.get(0);
					if (image != null) {
						publishPhoto(image);
					} else {
						showUploadFail();
					}
				} else {
					showUploadFail();
				}
			} else {
				showUploadFail();
			}
		}
	}

	class SharePhotoListener implements SocializeListeners.MulStatusListener {

		@Override
		public void onStart() {
			CommonUtils.showToast(mActivity,
					R.string.photo_share_social_start, Toast.LENGTH_SHORT);
		}

		@Override
		public void onComplete(MultiStatus status, int code, SocializeEntity entity) {
			// Reached when posting finishes, which closes the screen.
			shareSuccessTip();
		}
	}

	/**
	 * 显示进度条
	 * 
	 * @param dialogMessage
	 *            显示文字
	 * 
	 */
	public void showProgressBar(String dialogMessage) {
		// The dialog is looked up by activity for both show and hide, so hideProgressBar closes
		// the one shown here.
		LoadingDialog.getDialog(mActivity).setMessage(dialogMessage).show();
	}

	/**
	 * 隐藏进度条
	 * 
	 */
	@Override
	public void hideProgressBar() {
		LoadingDialog.getDialog(mActivity).dismiss();
	}
}
