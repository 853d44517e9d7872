/*
 * Shows a screen for composing and publishing a photo share. initData reads the image path, share
 * mode and other extras from the launching Intent. It saves a copy of the photo for preview and
 * starts a ShareBo request whose reply supplies actionCategory and activityId. The user picks a
 * topic, location and (in mode "1") a road condition. Publishing runs in a fixed order:
 * validation, then the ImageUploadBo image upload, whose callback calls publishPhoto, whose
 * callback finishes the screen. shareType "3" pre-fills the text and locates the device; any other
 * value uses shareSource as a fixed, non-clickable location label.
 */
package cn.welravia.external.photo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.welravia.external.photo.entity.ActivityShareInfoEntity;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.entity.SpecialTopicEntity;
import cn.welravia.external.photo.entity.UpLoadImage;
import cn.welravia.external.photo.location.LocationBo;
import cn.welravia.external.photo.resp.ActivityShareInfoResp;
import cn.welravia.external.photo.tools.PhotoAlertDialog;
import cn.welravia.external.photo.tools.PhotoTools;
import cn.welravia.external.photo.upload.ImageUploadBo;
import cn.welravia.external.photo.upload.UpLoadImageResp;
import cn.welravia.ui.tools.AlertBaseHelper;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.lbs.ILbsCallBack;
import cn.welravia.wisdom.tools.BitmapUtil;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SdCardTool;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.baidu.location.BDLocation;

import java.io.File;
import java.util.List;

/**
 * 随手拍分享
 */
public class CustomUmengSharePhotoActivity extends PhotoBaseActivity {
	
	/**
	 * Limit for the text counter: updateTextCount shows TOTAL minus the current length, so with 25
	 * characters typed the counter reads TOTAL - 25.
	 */
	private final int TOTAL = Config.COMMENT_TOTAL;
	private EditText mContent;
	private TextView mContentCount;
	private ImageView mImagePreview;
	private TextView mLocation;
	private ImageView mLocationReset;
	private TextView mSpecialTopic;
	private ImageView mSpecialReset;
	private Button mPublish;
	
	private LinearLayout mSharePlatFormLayout;
	private TextView mRoadBlock;
	private TextView mRoadUnBlock;
	private TextView mRoadTrouble;
	private TextView mRoadConstruction;
	private LinearLayout mRoadConditionLayout;
	
	/**
	 * Request code that onActivityResult matches to read back the topic chosen in
	 * SpecialTopicListActivity.
	 */
	private final int REQUESTCODE_SELECTTOPIC = 101;
	private String subjectId; //专题ID
	private String subjectName; //专题名字
	private String activityId; //活动ID
	
	private String content; //拍照上传的内容
	/**
	 * actionCategory and activityId are filled from the first entity of the activity info reply;
	 * activityId is also passed to the topic list.
	 */
	private String actionCategory; //互动编码
	private String cityCode; //城市编码
	/**
	 * Kept as a field so GetLocationCallBack can stop the same LocationBo that was started.
	 */
	private LocationBo mLocationBo; //位置
	/**
	 * lat and lng hold the coordinates as strings from an accepted location fix; locationReset
	 * sets them to empty strings, and they are sent with the share.
	 */
	private String lat;
	private String lng;
	private String locationName;
	
	private String mobile;  //手机号码
	/**
	 * Copied from the Intent in initData; "1" makes a road condition required, "3" enables
	 * automatic location, and it is also the appType sent to getPhotoSubjectInfo.
	 */
	private String shareType;
	private String shareSource;
	
	/**
	 * savePath is built in initData; fileFullPath is set only after the photo copy is saved, and
	 * it is used for upload, full-screen view and deletion on exit.
	 */
	private String savePath;
	private String fileFullPath;
	private String fileName = "share_photo.jpg";
	/**
	 * A non-null bitmap means a photo is ready; publish and the preview tap check it, and finish
	 * recycles it.
	 */
	private Bitmap bitmap = null;
	
	//利用图片上传
	private ImageUploadBo mImageUploadBo;
	//获取活动
	private ShareBo shareBo;
	
	private ProgressBar mLocationLayout;
	
	private LoadingBar mLoadingBar;
	private TextView mLoadingError;
	/**
	 * Holds the visible text of the chosen road-condition button, not an id, and is sent as-is
	 * with the share.
	 */
	private String roadCondition = null; //路况信息
	
	@Override
	protected void initComponents() {
		// The loading bar stays visible until GetPhotoSubjectInfoCallBack replies; tapping the
		// error label retries that request.
		mLocationLayout = (ProgressBar) this.findViewById(R.id.share_location_layout);
		mLoadingBar = (LoadingBar) this.findViewById(R.id.loading_bar);
		mLoadingBar.setVisibility(View.VISIBLE);
		mLoadingError = (TextView) this.findViewById(R.id.load_error);
		mLoadingError.setOnClickListener(new OnReloadSpecialShareInfo());
		
		mContent = (EditText) this.findViewById(R.id.share_content);
		mImagePreview = (ImageView) this.findViewById(R.id.share_img);
		mImagePreview.setOnClickListener(new OnShareClick());
		mImagePreview.setMaxHeight(80);
		//开始给路况信息赋值
		mRoadBlock = (TextView) this.findViewById(R.id.share_road_block);
		mRoadBlock.setOnClickListener(new OnRoadConditionClick());
		mRoadUnBlock = (TextView) this.findViewById(R.id.share_road_unblock);
		mRoadUnBlock.setOnClickListener(new OnRoadConditionClick());
		mRoadTrouble = (TextView) this.findViewById(R.id.share_road_trouble);
		mRoadTrouble.setOnClickListener(new OnRoadConditionClick());
		mRoadConstruction = (TextView) this.findViewById(R.id.share_road_construction);
		mRoadConstruction.setOnClickListener(new OnRoadConditionClick());
		mRoadConditionLayout = (LinearLayout) this.findViewById(R.id.share_road_condition_layout);
		
		
		mSharePlatFormLayout = (LinearLayout) this.findViewById(R.id.share_platform);
		mSharePlatFormLayout.setVisibility(View.GONE);
		
		mContentCount = (TextView) this.findViewById(R.id.share_content_count);
		mContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than using count, so deletions and pastes update
				// the counter the same way.
				int total = mContent.getText().toString().length(); 
				updateTextCount(total);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		mLocation = (TextView) this.findViewById(R.id.share_location);
		mLocationReset = (ImageView) this.findViewById(R.id.share_location_reset);
		mLocationReset.setOnClickListener(new OnShareClick());
		mLocation.setOnClickListener(new OnShareClick());
		
		mSpecialTopic = (TextView) this.findViewById(R.id.share_specialtopic);
		mSpecialReset = (ImageView) this.findViewById(R.id.share_specialtopic_reset);
		mSpecialReset.setOnClickListener(new OnShareClick());
		mSpecialTopic.setOnClickListener(new OnShareClick());
		
		mPublish = (Button) this.findViewById(R.id.photo_share_publish);
		mPublish.setOnClickListener(new OnShareClick());
	}
	
	
	/**
	 * Second step of publishing: on a successful upload, the first entry of the returned list is
	 * handed to publishPhoto. A failed status, null list or null entry hides the dialog and shows
	 * the failure toast; progress and onNetWorkError do nothing.
	 */
	class ImageUploadCall implements HttpCallBack<UpLoadImageResp> {
		@Override
		public void call(UpLoadImageResp res) {
			if (res.isSuccess()) {
				List<UpLoadImage> list = res.getList();
				if (list != null) {
					UpLoadImage info = list.get(0);
					if (info != null) {
						publishPhoto(info);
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

		@Override
		public void progress(Object... obj) {}
		
		@Override
		public void onNetWorkError() {}
	}
	
	private void showUploadFail() {
		hideProgressBar();
		CommonUtils.showToast(mActivity, R.string.photo_share_publish_fail, Toast.LENGTH_SHORT);
	}
	
	private void getPhotoSubjectInfo(String appType) {
		shareBo = new ShareBo(mActivity, new GetPhotoSubjectInfoCallBack());
		// Any appType other than "1" is sent as "2", so both "3" and a null shareType request type
		// "2".
		if (!"1".equals(appType)) {
			appType = "2";
		}
		shareBo.getPhotoSubjectShareInfo(appType, "1");
	}
	
	/**
	 * Hides the loading bar on every reply; a failure shows the error label, which is also the
	 * retry button.
	 */
	class GetPhotoSubjectInfoCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void call(BaseResp res) {
			mLoadingBar.setVisibility(View.GONE);
			if (res.isSuccess()) {
				//显示正常的数据
				showSuccessInfo();
				showAcitivityInfo(res);
			} else {
				showErrorInfo();
			}
		}
		
		@Override
		public void progress(Object... obj) {}
		
		@Override
		public void onNetWorkError() {}
	}
	/**
	 * 发表分享
	 */
	private void publishPhoto(UpLoadImage info) {
		// A new ShareBo is made with the publish callback, so the shareBo field now refers to this
		// request. It sends the text, coordinates, location name, topic, road condition, mobile
		// and actionCategory along with the uploaded image info.
		shareBo = new ShareBo(mActivity, new PublishPhotoCallBack());
		shareBo.setParams(content, lng, lat, locationName, subjectId, subjectName, roadCondition, mobile, actionCategory);
		shareBo.sharePhoto(info, cityCode);
	}
	
	class PublishPhotoCallBack implements HttpCallBack<BaseResp> {
		@Override 
		public void call(BaseResp res) {
			if (res.isSuccess()) {
				//关闭请求页面
				shareSuccessTip();
			} else {
				hideProgressBar();
				CommonUtils.showToast(mActivity, R.string.photo_share_publish_fail, Toast.LENGTH_SHORT);
			}
		}
		
		@Override
		public void progress(Object... obj) {}
		
		@Override 
		public void onNetWorkError() {}
	}
	
	/**
	 * finish here also recycles the preview bitmap through the override below.
	 */
	private void shareSuccessTip() {
		hideProgressBar();
		CommonUtils.showToast(mActivity, R.string.photo_share_social_success, Toast.LENGTH_SHORT);
		finish();
	}
	
	
	private void showAcitivityInfo(BaseResp res) {
		// Each missing level (response object, empty list, null first entity) shows the error
		// label. On success, activityId is also stored through PhotoMgr.
		ActivityShareInfoResp shareInfoResp = (ActivityShareInfoResp)res.getObj();
		if (shareInfoResp != null) {
			List<ActivityShareInfoEntity> list = shareInfoResp.data;
			if (list != null && list.size() > 0) {
				ActivityShareInfoEntity entity = list.get(0);
				if (entity != null) {
					actionCategory = entity.ACTION_CATEGORY;
					activityId = entity.ACTIVITY_ID;
					PhotoMgr.getInstance().setActivityCode(mContext,activityId);
				} else {
					showErrorInfo();
				}
			} else {
				showErrorInfo();
			}
		} else {
			showErrorInfo();
		}
	}
	
	private void showErrorInfo() {
		mLoadingError.setVisibility(View.VISIBLE);
	}
	
	private void showSuccessInfo() {
		mLoadingError.setVisibility(View.GONE);
	}
	
	class OnReloadSpecialShareInfo implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Restores the loading state, then repeats the same request with the current
			// shareType.
			mLoadingBar.setVisibility(View.VISIBLE);
			mLoadingError.setVisibility(View.GONE);
			getPhotoSubjectInfo(shareType);
		}
		
	}
	
	
	private void updateTextCount(int inputTotal) {
		String format = getString(R.string.photo_share_calculate);
		// The resource string is used as a format pattern filled with the remaining count.
		String left = String.format(format, TOTAL - inputTotal);
		mContentCount.setText(left);
	}
	
	private void setPhotoPreview(String path) {
		// Decodes the picked image at low memory cost and saves a copy as share_photo.jpg under
		// savePath, replacing any earlier copy; later steps use that copy's path. An empty path
		// leaves bitmap and fileFullPath unchanged, while a failed decode or an exception clears
		// both.
		try {
			if(!StringUtil.isEmpty(path)) {
				bitmap = BitmapUtil.readBitMapByLowMemory(path);
				if (bitmap != null) {
					SdCardTool.save(bitmap, savePath, fileName);
					fileFullPath = savePath + "/" + fileName;
					
					mImagePreview.setImageBitmap(bitmap);
				} else {
					bitmap = null;
					fileFullPath = null;
				}
			}
		} catch (Exception e) {
			bitmap = null;
			fileFullPath = null;
			Log.d("随手拍分享照片处理失败");
		}
	}
	
	/**
	 * Clears the values to empty strings, not null, so a later publish sends empty location
	 * fields.
	 */
	private void locationReset() {
		lat = "";
		lng = "";
		locationName = "";
		mLocation.setText(getString(R.string.photo_share_location));
		mLocationReset.setVisibility(View.GONE);
	}
	private void specialReset() {
		subjectId = "";
		subjectName = "";
		mSpecialTopic.setText(getString(R.string.photo_share_subject));
		mSpecialReset.setVisibility(View.GONE);
	}
	/**
	 * After super.finish, the preview bitmap is recycled and cleared so its memory is freed as the
	 * screen closes.
	 */
	@Override
	public void finish() {
		super.finish();
		//图片回收
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK go straight to super. For an OK topic result, the id is
		// stored as a string and the reset icon is shown.
		if (resultCode !=  RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
			case REQUESTCODE_SELECTTOPIC:
				//设置新的话题
				if (data != null) {
					SpecialTopicEntity specialTopicEntity = (SpecialTopicEntity)data.getSerializableExtra("specialTopicEntity");
					subjectId = String.valueOf(specialTopicEntity.getId());
					subjectName = specialTopicEntity.getSubjectName();
					mSpecialTopic.setText(subjectName);
					mSpecialReset.setVisibility(View.VISIBLE);
				}
				break;
			default :
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 对请求进行处理
	 */
	class OnShareClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches by view id, since one listener class serves location, topic, their reset
			// icons, photo picking, preview and publish.
			int viewId = v.getId();
			if (viewId ==  R.id.share_location) {
				startLocation();
			} else if (viewId == R.id.share_location_reset) {
				locationReset();
			} else if (viewId ==  R.id.share_specialtopic) {
				Intent intentSpecialTopic = new Intent(mActivity, SpecialTopicListActivity.class);
				intentSpecialTopic.putExtra("k_return_title", getString(R.string.photo_specialtopic_return));
				intentSpecialTopic.putExtra("k_activity_id", activityId); //传递参数
				startActivityForResult(intentSpecialTopic, REQUESTCODE_SELECTTOPIC);
			} else if (viewId ==  R.id.share_specialtopic_reset) {
				specialReset();
			} else if (viewId ==  R.id.top_right) {
				PhotoAlertDialog.pickPhoto(mActivity, new OnCameraListener(), new OnAlbumListener());
			} else if (viewId == R.id.share_img) {
				if (bitmap != null) {
					ShootEntity info = new ShootEntity();
					info.setLink(fileFullPath);
					PhotoTools.showFullView(mActivity, info, "", false);
				}
			} else if (viewId == R.id.photo_share_publish) { //开始上传咯
				CommonUtils.hideKeyboard(mActivity);
				Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
				// Trimmed, so text made only of whitespace counts as empty.
				content = mContent.getText().toString().trim();
				// Checks run in this order: network, then road condition for shareType "1" or
				// non-empty text otherwise, then topic, then photo. Only the first failure is
				// reported.
				if (!CommonUtils.isNetConnectionAvailable(mContext)) {
					CommonUtils.showToast(mActivity, R.string.photo_network_error, Toast.LENGTH_SHORT);
				} else {
					//判断某一个数据是否为空
					if ("1".equals(shareType)) {
						if (StringUtil.isEmpty(roadCondition)) {
							CommonUtils.showToast(mActivity, "请选择交通情况", Toast.LENGTH_SHORT);
							return;
						}
					} else {
						if (StringUtil.isEmpty(content)) {
							CommonUtils.showErrorByEditText(mContent, R.string.photo_share_content_empty, shake);
							return;
						} 
					}
					
					if(StringUtil.isEmpty(subjectName)) {
						CommonUtils.showToast(mActivity, "请选择专题", Toast.LENGTH_SHORT);
					} else if (bitmap == null) {
						CommonUtils.showToast(mActivity, R.string.photo_share_image_empty, Toast.LENGTH_SHORT);
					} else {
						//开始上传
						showProgressBar(getString(R.string.photo_share_publish_ing));
						mImageUploadBo = new ImageUploadBo();
						mImageUploadBo.imageUpLoad(new ImageUploadCall(), fileFullPath, cityCode);
					}
				}
			}
		}
	}
	
	private void startLocation() {
		// Shows the spinner and an in-progress label until GetLocationCallBack answers.
		mLocationLayout.setVisibility(View.VISIBLE);
		mLocation.setText(getString(R.string.photo_share_location_ing));
		mLocationBo = new LocationBo();
		mLocationBo.getLocation(mContext, new GetLocationCallBack());
	}
	
	
	class GetLocationCallBack implements ILbsCallBack {
		@Override
		public void call(BDLocation location) {
			mLocationLayout.setVisibility(View.GONE);
			if (location != null) {
				int type = location.getLocType();
				// Only GPS, network and cached fixes are accepted. Any other type stops locating,
				// resets the label, hides the reset icon and shows a failure toast.
				if(type==BDLocation.TypeGpsLocation || type==BDLocation.TypeNetWorkLocation || type==BDLocation.TypeCacheLocation){  
					lat = String.valueOf (location.getLatitude()); //获取纬度
					lng = String.valueOf (location.getLongitude()); //获取经度
					
					String local_city=location.getCity(); //获取城市
					String local_town_district=location.getDistrict(); //获取区县
					String local_road=location.getStreet(); //获取街道信息
					
					// Missing parts and the literal text "null" become empty, so city "A",
					// district null and street "B" give the name "AB".
					if (StringUtil.isEmpty(local_city) || "null".equals(local_city)) {
						local_city = "";
					}
					if (StringUtil.isEmpty(local_town_district) || "null".equals(local_town_district)) {
						local_town_district = "";
					}
					if (StringUtil.isEmpty(local_road) || "null".equals(local_road)) {
						local_road = "";
					}
					locationName = local_city+local_town_district+local_road;
					mLocation.setText(locationName);
					mLocationReset.setVisibility(View.VISIBLE);
				} else {
					BaseResp response = new BaseResp();
					response.setStatus("-1");
					mLocationBo.stopLocation();
					locationName = "";
					mLocationReset.setVisibility(View.GONE);
					mLocation.setText(getString(R.string.photo_share_location));
					CommonUtils.showToast(mActivity, R.string.photo_share_location_fail, Toast.LENGTH_SHORT);
					return;
				}
				
			}
			// Reached after an accepted fix or a null location, so locating is stopped in both
			// cases.
			mLocationBo.stopLocation();
		}
		
	}

	@Override
	protected void initData() {
		// The save directory is the SD card root plus two path segments taken from string
		// resources.
		savePath = SdCardTool.getSdcardDir() + getString(R.string.sdcard_photo_root) + getString(R.string.sdcard_photo_share);
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.photo_share);
		updateTextCount(0);
		
		Intent intent = getIntent();
		String imagePath = intent.getStringExtra("imagePath");
		shareSource =intent.getStringExtra("shareSource");
		cityCode = intent.getStringExtra("cityCode");
		shareType = intent.getStringExtra("shareType");
		
		mobile = intent.getStringExtra("mobile");
		
		
		// Falls back to the mobile number stored under "k_mobile" when the Intent has none.
		if (StringUtil.isEmpty(mobile)) {
			mobile = SharedPreferencesUtil.getValue(mContext, "k_mobile");
		}
		
		// The photo is prepared before the mode branch so a preview exists whichever mode is
		// chosen.
		setPhotoPreview(imagePath);
		//地址情况
		if ("3".equals(shareType)) {
			mContent.setText(shareSource);
			//开始定位
			startLocation();
		} else {
			if ("1".equals(shareType)) {
				mContent.setHint("你还想说点啥...");
				mRoadConditionLayout.setVisibility(View.VISIBLE);
			}
			changeLocationIcon();
			locationName = shareSource;
			mLocation.setText(shareSource);
			mLocation.setClickable(false);
		}
		// Activity info is requested in every mode, since publishing needs actionCategory.
		getPhotoSubjectInfo(shareType);
	}
	
	private void changeLocationIcon() {
		Drawable drawable = getResources().getDrawable(R.drawable.photo_share_roadvideo_icon);
		// setCompoundDrawables draws only drawables with bounds, so they are set to the drawable's
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mLocation.setCompoundDrawables(drawable, null, null, null);
	}
	
	@Override
	public void onBackPressed() {
		// Back does not leave directly; the confirm dialog decides through the two listeners
		// below.
		AlertBaseHelper.showConfirm(mActivity, R.string.photo_alert_exit_title, R.string.photo_alert_exit_content, R.string.photo_alert_exit_confirm, R.string.photo_alert_exit_cancle, new OnExitCancle(), new OnExitConfirm());
	} 
	
	/**
	 * Dismisses the alert, deletes the saved photo copy if one exists and closes the screen.
	 */
	class OnExitCancle implements OnClickListener {
		@Override
		public void onClick(View v) {
			AlertBaseHelper.dismissAlert(mActivity);
			if(!StringUtil.isEmpty(fileFullPath)) {
				File file = new File(fileFullPath);
				if (file.exists()) {
					file.delete();
				}
			}
			mActivity.finish();
		}
	}
	
	/**
	 * Only dismisses the alert, so the screen and draft stay as they are.
	 */
	class OnExitConfirm implements OnClickListener {
		@Override
		public void onClick(View v) {
			AlertBaseHelper.dismissAlert(mActivity);
		}
	}
	/**
	 * 拍照
	 */
	class OnCameraListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Starts the camera with the share photo directory from Config, then closes the picker
			// dialog.
			PhotoTools.camera(mActivity, Config.SDCARD_PHOTO_SHARE);
			PhotoAlertDialog.dismissAlertDialog(mActivity);
		}
	}
	
	/**
	 * 从相册读取
	 */
	class OnAlbumListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			PhotoTools.photoAlbum(mActivity);
			PhotoAlertDialog.dismissAlertDialog(mActivity);
		}
	}
	@Override
	protected int getMainContentViewId() {
		return R.layout.photo_share;
	}

	@Override
	protected Class<?> getResouceClass() {
		// Returns null.
		return null;
	}
	
	public void showProgressBar(String message) {
		// Shows the dialog returned by LoadingDialog.getDialog for this activity; hideProgressBar
		// dismisses the dialog returned by the same call.
		LoadingDialog.getDialog(mActivity).setMessage(message).show();
	}
	
	@Override
	public void hideProgressBar() {
		LoadingDialog.getDialog(mActivity).dismiss();
	}
	
	
	/**
	 * Makes the four road buttons a single choice: the tapped one gets the yellow background and
	 * its text becomes roadCondition, while the other three return to blue.
	 */
	class OnRoadConditionClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if(viewId == R.id.share_road_block) {
				roadCondition = mRoadBlock.getText().toString();
				mRoadBlock.setBackgroundResource(R.drawable.photo_road_share_block_yellow);
				
				mRoadUnBlock.setBackgroundResource(R.drawable.blue_normal);
				mRoadTrouble.setBackgroundResource(R.drawable.blue_normal);
				mRoadConstruction.setBackgroundResource(R.drawable.blue_normal);
			} else if(viewId == R.id.share_road_unblock) {
				roadCondition = mRoadUnBlock.getText().toString();
				
				mRoadUnBlock.setBackgroundResource(R.drawable.photo_road_share_block_yellow);
				mRoadBlock.setBackgroundResource(R.drawable.blue_normal);
				mRoadTrouble.setBackgroundResource(R.drawable.blue_normal);
				mRoadConstruction.setBackgroundResource(R.drawable.blue_normal);
			} else if(viewId == R.id.share_road_trouble) {
				roadCondition = mRoadTrouble.getText().toString();
				mRoadTrouble.setBackgroundResource(R.drawable.photo_road_share_block_yellow);
				mRoadBlock.setBackgroundResource(R.drawable.blue_normal);
				
				mRoadUnBlock.setBackgroundResource(R.drawable.blue_normal);
				mRoadConstruction.setBackgroundResource(R.drawable.blue_normal);
			} else if(viewId == R.id.share_road_construction) {
				roadCondition = mRoadConstruction.getText().toString();
				mRoadConstruction.setBackgroundResource(R.drawable.photo_road_share_block_yellow);
				mRoadBlock.setBackgroundResource(R.drawable.blue_normal);
				mRoadUnBlock.setBackgroundResource(R.drawable.blue_normal);
				mRoadTrouble.setBackgroundResource(R.drawable.blue_normal);
			}
		}
	}
}
