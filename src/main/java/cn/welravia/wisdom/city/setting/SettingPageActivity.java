/*
 * Settings screen with three actions: a push toggle, picking a home background image from any
 * content provider, and opening city selection. The chosen image path is saved under a preference
 * key and announced by a local broadcast so the home page can change its background. The push
 * toggle writes PushUtil's flag and, when switched off, unregisters the device.
 */
package cn.welravia.wisdom.city.setting;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.welravia.animation.ActivityAnimation;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.base.BaseActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.changecity.ChangeCityActivity;
import cn.welravia.wisdom.city.changecity.ChangeCityBo;
import cn.welravia.wisdom.city.push.PushMsgBo;
import cn.welravia.wisdom.push.PushUtil;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 设置：接收推送、首页背景、切换城市
 */
public class SettingPageActivity extends BaseActivity {

	/** 选择背景图片 */
	private static final int REQUEST_BG = 1;

	@Override
	protected Class<?> getResouceClass() {
		return R.class;
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_setting;
	}

	@Override
	protected void initComponents() {
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.setting_title);
		CheckBox push = (CheckBox) findViewById(R.id.setting_push);
		// Set before the listener is attached, so the initial state does not fire it and trigger
		// an unregister.
		push.setChecked(PushUtil.getPushEnabled(mContext));
		push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PushUtil.setPushEnabled(mContext, isChecked);
				// Switching on only stores the flag; no registration is sent from here.
				if (!isChecked) {
					new PushMsgBo(mActivity).onUnRegister();
				}
			}
		});
		findViewById(R.id.setting_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// REQUEST_BG lets onActivityResult pick this reply out from others.
				startActivityForResult(intent, REQUEST_BG);
			}
		});
		findViewById(R.id.setting_city).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChangeCityActivity.class);
				intent.putExtra("k_return_title", getString(R.string.setting_title));
				startActivity(intent);
				// The transition is applied right after startActivity so that it affects this
				// switch.
				ActivityAnimation.HomePendingTransitionIn(mActivity);
			}
		});
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.setting_city)).setText(getString(R.string.setting_city,
				new ChangeCityBo(mContext).getSelectCityName()));
	}

	/** 选中的图片设为首页背景，通知首页更换 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and replies without a URI are ignored.
		if (requestCode == REQUEST_BG && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = getImagePath(data.getData());
			// If no path is resolved (null or empty), nothing is saved or broadcast.
			if (!StringUtil.isEmpty(path)) {
				SharedPreferencesUtil.setValue(mContext, "k_home_bg", path);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("homeBgChange"));
			}
		}
	}

	/** 图片文件路径：file地址直接取，content地址查媒体库 */
	private String getImagePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor, or one with no rows, leaves path null; the cursor is closed whenever it
		// was opened.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
