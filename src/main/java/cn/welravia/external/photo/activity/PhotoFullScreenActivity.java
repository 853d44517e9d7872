/*
 * Shows one photo full screen in a gesture image view, with buttons to save it to the SD card or
 * share it. initData reads the image URL, thumbnail URL, share text, bottom-bar flag and guid from
 * the launching Intent, then downloadImage either decodes a local file or hands the URL to
 * DetailImageLoader. downloadImage uses views found in initComponents, so those must be bound
 * first. Both button handlers read the bitmap back from the view, so they do nothing until an
 * image has been set.
 */
package cn.welravia.external.photo.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.welravia.external.photo.common.Config;
import cn.welravia.external.photo.tools.DetailImageLoader;
import cn.welravia.external.photo.tools.PhotoTools;
import cn.welravia.wisdom.photo.wiget.GestureImageView;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.BitmapUtil;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.MD5;
import cn.welravia.wisdom.tools.SdCardTool;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.io.File;

/**
 * @Title:查看大图界面
 * 
 */
public class PhotoFullScreenActivity extends PhotoBaseActivity {

	private LinearLayout layoutBottom;
	private Button mSaveLocal;
	private Button mShareTo;

	private GestureImageView mGestureImageView;
	private Bitmap bitmap;
	private String imageUrl;
	private String thubnailUrl;
	private String content = "";
	/**
	 * Defaults to true when the extra is absent; false hides the bottom bar and treats imageUrl as
	 * a local file path.
	 */
	private boolean showBottom = true;
	private Long guid;
	
	private DetailImageLoader detailLoader;
	
	@Override
	protected void initComponents() {
		layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);

		mSaveLocal = (Button) findViewById(R.id.photo_save_as);
		mSaveLocal.setOnClickListener(new OnSaveClickListener());

		mShareTo = (Button) findViewById(R.id.photo_share_to);
		mShareTo.setOnClickListener(new OnShareClickListener());

		mGestureImageView = (GestureImageView) findViewById(R.id.image);
	}

	private void closeProcess() {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeProcess();
	}

	@Override
	protected void initData() {
		imageUrl = getIntent().getStringExtra(PhotoTools.K_IMAGE_URL);
		thubnailUrl = getIntent().getStringExtra(PhotoTools.K_THUMBNAIL_URL);
		content = getIntent().getStringExtra(PhotoTools.K_SHARE_CONTENT);
		showBottom = getIntent().getBooleanExtra(PhotoTools.K_SHOW_BOTTOM, true);
		// The 0L default is boxed into the Long, so guid is never null, and a missing extra shares
		// as guid=0.
		guid = getIntent().getLongExtra(PhotoTools.K_GUID, 0L);
		downloadImage();
	}

	// 下载
	private void downloadImage() {
		// Only when both URLs are empty is a failure toast shown, and nothing is loaded.
		if (StringUtil.isEmpty(imageUrl) && StringUtil.isEmpty(thubnailUrl)) {
			CommonUtils
					.showToast(mActivity, R.string.photo_detail_full_fail, Toast.LENGTH_SHORT);
		} else {
			// With no full image URL the thumbnail is shown (and saved) instead.
			if (StringUtil.isEmpty(imageUrl)) {
				imageUrl = thubnailUrl;
			}
			// Without the bottom bar the image is decoded straight from disk, so imageUrl must be
			// a file path here, not a web address.
			if(!showBottom){
				convertBitmap();
				layoutBottom.setVisibility(View.GONE);
			}else{
				detailLoader =  new DetailImageLoader(mContext);
				detailLoader.loadUrl(mGestureImageView, imageUrl);
			}
			
		}
	}

	/**
	 * 压缩bitmap
	 */
	private void convertBitmap() {
		// Decode target is half the screen in each dimension, e.g. a 1080x1920 screen asks for
		// about 540x960.
		int w = AppHelper.getScreenWidth(mContext)/2;
		int h = AppHelper.getScreenHeight(mContext)/2;
		BitmapDrawable bitmapDrawable = new BitmapDrawable(
				BitmapUtil.compressBitmapFromFile(imageUrl, w, h));
		bitmap = BitmapUtil.drawable2Bitmap(bitmapDrawable);
		mGestureImageView.setImageBitmap(bitmap);
	}

	class OnSaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Taken from the view so it reflects whatever the loader or convertBitmap last set;
			// null means no image yet, and the click is ignored.
			bitmap = mGestureImageView.getImageBitmap();
			if (bitmap != null) {
				// 文件存在，则提示已经保存
				String fileFullPath = Config.SDCARD_PHOTO_SAVE + "/"
						+ MD5.getMD5Str(imageUrl) + ".png";
				String fileName = MD5.getMD5Str(imageUrl) + ".png";
				// The name is the MD5 of imageUrl plus ".png", so the same URL always maps to the
				// same file and an existing one is reported rather than overwritten.
				File f = new File(fileFullPath);
				if (f.exists()) {
					CommonUtils.showToast(mActivity, getString(
							R.string.photo_detail_image_has_saved)
							+ fileFullPath, Toast.LENGTH_SHORT);
				} else if (!SdCardTool.isMounted()) {
					CommonUtils.showToast(mActivity, "请检查手机内存卡", Toast.LENGTH_SHORT);
				} else {
					try {
						// A null return and a thrown exception both end in the same failure toast.
						File file = SdCardTool.save(bitmap,
								Config.SDCARD_PHOTO_SAVE, fileName);
						if (file != null) {
							CommonUtils.showToast(
									mActivity,
									getString(R.string.photo_detail_image_save_success)
											+ fileFullPath, Toast.LENGTH_SHORT);
						} else {
							CommonUtils
									.showToast(
											mActivity,
											getString(R.string.photo_detail_image_save_fail),
											Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						CommonUtils.showToast(mActivity,
								getString(R.string.photo_detail_image_save_fail),
								Toast.LENGTH_SHORT);
					}
				}
			}
		}

	}

	class OnShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			bitmap = mGestureImageView.getImageBitmap();
			
			if (bitmap != null) {
				// 分享照片时，在链接后面拼接上guid
				String shareUrl = SharedPreferencesUtil.getValue(mContext,"k_share_url");
				// Chooses the separator so the guid joins any existing query, e.g. "page" becomes
				// "page?guid=42" and "page?a=1" becomes "page?a=1&guid=42".
				if(shareUrl.contains("?")){
					shareUrl += "&guid=" + guid;
				}else{
					shareUrl += "?guid=" + guid;
				}
				PhotoTools.startSharePlatform(mActivity, content, bitmap,
						shareUrl);
			} 
		}

	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.photo_image_full_screen;
	}

}
