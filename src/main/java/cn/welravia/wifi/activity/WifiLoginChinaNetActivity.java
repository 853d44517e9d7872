/*
 * Lets the user sign in to the ChinaNet hotspot, either manually with a phone account, password,
 * city and account type, or through a one-click path. initData loads the default record and all
 * saved records from WifiChinaNetBo into the form and an autocomplete list, whose select and
 * delete events arrive as messages on this activity's Handler.Callback. Both login buttons run the
 * login on a new thread. That thread posts to progressHandler to show the wait bar and reports its
 * outcome through arg1 of a message to otherLoginhandler or oneConnectHandler. A successful manual
 * login saves the account, records the login type and starts WifiShowTimeService.
 */
package cn.welravia.wifi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.logincn.login.LoginManager;
import cn.welravia.wifi.R;
import cn.welravia.wifi.adapter.AutoCompleteAdapter;
import cn.welravia.wifi.base.WifiBaseActivity;
import cn.welravia.wifi.bo.WifiChinaNetBo;
import cn.welravia.wifi.config.Constants;
import cn.welravia.wifi.service.WifiShowTimeService;
import cn.welravia.wifi.sqlite.model.WifiChinaNetinfo;
import cn.welravia.wifi.util.WifiXmlParser;
import cn.welravia.wifi.widget.AutoComboxEditTextView;
import cn.welravia.wifi.widget.ProgressBarAnimWeight;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiLoginChinaNetActivity extends WifiBaseActivity implements
		View.OnClickListener, Handler.Callback {

	private TextView wifiCityName;
	private Button btnOtherLogin; // 登陆按钮
	private EditText password;
	private TextView wifiPhoneTypeName;
	private RelativeLayout cityNameLine, phoneTypeNameLine;
	/**
	 * Built once in initData from the two lists below in the same order, so a dialog's which index
	 * picks the matching list entry.
	 */
	private String[] cityNames, phoneTypeNames;
	private List<String> cityNameList, phoneTypeNameList;
	/**
	 * Loaded on the first manual login attempt and reused after that.
	 */
	private Animation shake;
	private Button btnCancleLoginIma;

	private LinearLayout isCheckedLine, oneLoginLine;
	private ImageView mCheckBox;
	/**
	 * Mirrors the default-account checkbox; only 1 and 0 are ever written, and the value is copied
	 * into isDefault of the record a manual login saves.
	 */
	private int ischecked = 1; // “0”代表默认不选中，“1”代表默认选中
	private ProgressBarAnimWeight waittingProgress;

	private AutoComboxEditTextView mAutoComboxEditTextView;
	private AutoCompleteAdapter adapter;
	private Handler userLoginHandler;
	private WifiChinaNetBo bo; // 业务逻辑类对象

	/**
	 * Starts as the stored default record or null, is created on the first manual login when null,
	 * and is what a successful manual login saves.
	 */
	private WifiChinaNetinfo mWifiChinaNetInfo; // 数据库对象实体类

	private Button btnOneLogin; // 登陆按钮

	@Override
	protected int getMainContentViewId() {
		return R.layout.wifi_act_login_wifi;
	}

	/**
	 * handleMessage reads and removes from this list, so it is replaced only after a login,
	 * together with a call to adapter.dataChange.
	 */
	private List<WifiChinaNetinfo> datas = new ArrayList<WifiChinaNetinfo>(0); // 列表数据

	@Override
	protected Class<?> getResouceClass() {
		return null;
	}

	@Override
	protected void initComponents() {
		wifiCityName = (TextView) findViewById(R.id.wifi_city_name);
		cityNameLine = (RelativeLayout) findViewById(R.id.wifi_city_name_line);
		// Every listener set here is this activity, so each click lands in onClick and is told
		// apart by view id.
		cityNameLine.setOnClickListener(WifiLoginChinaNetActivity.this);

		wifiPhoneTypeName = (TextView) findViewById(R.id.wifi_phone_type_name);
		phoneTypeNameLine = (RelativeLayout) findViewById(R.id.wifi_phone_type_name_line);
		phoneTypeNameLine.setOnClickListener(WifiLoginChinaNetActivity.this);

		btnOtherLogin = (Button) findViewById(R.id.wifi_btn_other_login);
		btnOtherLogin.setOnClickListener(WifiLoginChinaNetActivity.this);

		btnCancleLoginIma = (Button) findViewById(R.id.wifi_btn_cancle_login_ima);
		btnCancleLoginIma.setOnClickListener(WifiLoginChinaNetActivity.this);

		password = (EditText) findViewById(R.id.password);

		btnOneLogin = (Button) findViewById(R.id.wifi_one_btn_connect);
		btnOneLogin.setOnClickListener(WifiLoginChinaNetActivity.this);

		mCheckBox = (ImageView) findViewById(R.id.is_checked_box);

		// 用户账号，账号自动补全控件
		mAutoComboxEditTextView = (AutoComboxEditTextView) findViewById(R.id.userno_auto_edit);

		// 登陆进度条
		waittingProgress = toastWeight = (ProgressBarAnimWeight) findViewById(R.id.wifi_progress);

		isCheckedLine = (LinearLayout) findViewById(R.id.is_checked_line);
		isCheckedLine.setOnClickListener(WifiLoginChinaNetActivity.this);

		oneLoginLine = (LinearLayout) findViewById(R.id.one_login_line);
	}

	@Override
	protected void initData() {
		// 是否显示一键登陆
		boolean isGetChinaNetSuccess = SharedPreferencesUtil.getBoolean(
				mContext, Constants.ISGetChinaNetSUCCESS);
		// The one-click row is made visible only when the stored flag under
		// Constants.ISGetChinaNetSUCCESS is true; nothing here hides it again.
		if (isGetChinaNetSuccess) {
			oneLoginLine.setVisibility(View.VISIBLE);
		}

		// 手动登陆默认账号
		bo = new WifiChinaNetBo(mContext);
		mWifiChinaNetInfo = bo.getDefaultChinaNetItem();
		// With no default record the checkbox starts unchecked (0); otherwise the form is filled
		// from that record and ischecked keeps its initial 1, matching the pressed checkbox image.
		if (mWifiChinaNetInfo == null) {
			ischecked = 0;
		}
		if (mWifiChinaNetInfo != null) {
			wifiCityName.setText(mWifiChinaNetInfo.getCity());
			wifiPhoneTypeName.setText(mWifiChinaNetInfo.getType());
			mAutoComboxEditTextView.setText(mWifiChinaNetInfo.getUserNo());
			mCheckBox.setImageResource(R.drawable.wifi_checkbox_press);
		}

		// The wait bar stays hidden until progressHandler shows it at the start of a login.
		waittingProgress.setVisibility(View.GONE);

		cityNameList = WifiXmlParser.cityNameParser(mContext); // 开户地list
		phoneTypeNameList = WifiXmlParser.pohoTypeNameParser(mContext); // 账号类型list

		cityNames = cityNameList
				.toArray(new String[cityNameList.size()]);
		phoneTypeNames = phoneTypeNameList
				.toArray(new String[phoneTypeNameList.size()]);

		// Uses this activity as its callback, so messages sent to it are handled by handleMessage
		// below.
		userLoginHandler = new Handler(this);

		datas = bo.getAllChinaNetItem();

		adapter = new AutoCompleteAdapter(mContext, datas, 10, userLoginHandler);

		mAutoComboxEditTextView.setThreshold(0);
		mAutoComboxEditTextView.setAdapter(adapter);
	}

	// handler 获取从列表过来的数据
	@Override
	public boolean handleMessage(Message message) {
		// what 1 means an autocomplete entry was chosen: city, type and default flag are copied
		// into the form and the password is cleared. what 2 means a delete: the record goes from
		// the database and from datas, and the form is refilled from the first remaining record or
		// emptied. Returning false lets the Handler's own handleMessage run as well.
		Bundle data = message.getData();
		// 处理自动填充列表选择事件
		if (message.what == 1) {
			int selIndex = data.getInt("selIndex");

			// selIndex is a position, so 0 picks the first saved record whatever its id is.
			WifiChinaNetinfo info = datas.get(selIndex);
			wifiCityName.setText(info.getCity());
			wifiPhoneTypeName.setText(info.getType());
			ischecked = info.getIsDefault();
			if (info.getIsDefault() == 1) {
				mCheckBox.setImageResource(R.drawable.wifi_checkbox_press);
			} else {
				mCheckBox.setImageResource(R.drawable.wifi_checkbox_nomal);
			}
			password.setText("");
			password.setFocusable(true);

		} else if (message.what == 2) {
			int delIndex = data.getInt("delIndex");

			// Unlike selIndex, delIndex is compared with getId: delIndex 7 finds the record whose
			// id is 7, wherever it sits in datas.
			WifiChinaNetinfo item = getDelteItem(delIndex);
			String userNo = item.getUserNo();
			bo.deleteChinaNet(userNo);

			// Drops the record from the in-memory list after the database delete, keeping the two
			// in step.
			datas.remove(item);

			// The form falls back to the first remaining record. After deleting one of three
			// records, it shows whatever is now at datas.get(0).
			if (datas.size() > 0) {
				WifiChinaNetinfo first = datas.get(0);
				mAutoComboxEditTextView.setText(first.getUserNo());
				wifiCityName.setText(first.getCity());
				wifiPhoneTypeName.setText(first.getType());
				ischecked = first.getIsDefault();
				if (first.getIsDefault() == 1) {
					mCheckBox.setImageResource(R.drawable.wifi_checkbox_press);
				} else {
					mCheckBox.setImageResource(R.drawable.wifi_checkbox_nomal);
				}
			} else {
				mAutoComboxEditTextView.setText("");
				password.setText("");
				wifiCityName.setText("");
				wifiPhoneTypeName.setText("");
			}

		}
		return false;
	}

	// 得到删除的每个item
	public WifiChinaNetinfo getDelteItem(int id) {
		// Linear scan by record id; returns the first match, or null when no saved record has that
		// id.
		for (Iterator<WifiChinaNetinfo> iterator = datas.iterator(); iterator.hasNext();) {
			WifiChinaNetinfo item = iterator.next();
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	// 点击默认账号checkbox切换选中状态，账号记录的默认状态随之赋为1或0
	// 每次登录成功了，保存当前的账号信息

	/** 页面上各组件的触发 */
	@Override
	public void onClick(View v) {
		final int vid = v.getId();
		if (vid == R.id.wifi_city_name_line) { // 城市名称
			AlertDialog.Builder cityChooser = new AlertDialog.Builder(mActivity).setTitle(
					"选择账号开户地").setItems(cityNames,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is an index into cityNames, which has the same order as
							// cityNameList.
							wifiCityName.setText(cityNameList.get(which));
						}
					});
			cityChooser.show();
		} else if (vid == R.id.wifi_btn_other_login) {
			// acc is kept untrimmed: the trimmed copy is used only for validation, while acc
			// itself is stored as userNo and passed to the login.
			final String acc = mAutoComboxEditTextView.getText().toString();
			final String passwordsString = password.getText().toString();

			if (shake == null) {
				shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
			}

			String mobilenumber = acc.trim();

			// Checks run in the order phone, password, city, type, and only the first failure is
			// reported; an empty password shakes its field instead of showing a toast.
			if (StringUtil.isEmpty(mobilenumber)
					|| !CommonUtils.isMobileNoValid(mobilenumber)) {

				Toast.makeText(mContext, "输入的手机号码格式有误", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (StringUtil.isEmpty(passwordsString)) {
					CommonUtils.showErrorByEditText(password, "输入的密码不能为空",
							shake);
				} else if (StringUtil
						.isEmpty(wifiCityName.getText().toString())) {
					Toast.makeText(mContext, "请选择开户地", Toast.LENGTH_SHORT)
							.show();
				} else if (StringUtil.isEmpty(wifiPhoneTypeName.getText()
						.toString())) {
					Toast.makeText(mContext, "请选择账号类型", Toast.LENGTH_SHORT)
							.show();
				} else {

					final String cityName = wifiCityName.getText().toString();
					final String phoneType = wifiPhoneTypeName.getText()
							.toString();

					// The record is filled before the login thread starts, but it is saved only if
					// otherLoginhandler later receives arg1 0.
					if (mWifiChinaNetInfo == null) {
						mWifiChinaNetInfo = new WifiChinaNetinfo();
					}
					mWifiChinaNetInfo.setCity(cityName);
					mWifiChinaNetInfo.setPassword(passwordsString);
					mWifiChinaNetInfo.setType(phoneType);
					mWifiChinaNetInfo.setUserNo(acc);
					if (ischecked == 1) {
						mWifiChinaNetInfo.setIsDefault(1);
					} else {
						mWifiChinaNetInfo.setIsDefault(0);
					}

					// The network login runs off the main thread and talks to the UI only through
					// the two handlers. Any exception it throws is reported as arg1 2, the same
					// code used for other errors.
					new Thread() {
						public void run() {
							super.run();
							try {
								progressHandler.sendEmptyMessage(0);
								LoginManager login = new LoginManager(
										mContext, otherLoginhandler);
								login.generalLoginCN(acc, passwordsString,
										cityName, phoneType);
							} catch (Exception e) {
								otherLoginhandler.obtainMessage(0, 2, 0).sendToTarget();
							}

						}

					}.start();
				}
			}

		} else if (vid == R.id.wifi_phone_type_name_line) {
			AlertDialog.Builder accountTypeChooser = new AlertDialog.Builder(mActivity).setTitle(
					"选择账号类型").setItems(phoneTypeNames,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							wifiPhoneTypeName
									.setText(phoneTypeNameList.get(which));
						}
					});
			accountTypeChooser.show();
		} else if (vid == R.id.wifi_btn_cancle_login_ima) {// 取消按钮

			// Clearing the fields leaves ischecked and mWifiChinaNetInfo as they were, so the next
			// manual login still edits the same record object.
			mAutoComboxEditTextView.setText("");
			password.setText("");
			wifiCityName.setText("");
			wifiPhoneTypeName.setText("");

		} else if (vid == R.id.wifi_one_btn_connect) { // 一键登陆
			// Same threading as the manual login, but it uses the fast-login LoginManager and
			// sends results to oneConnectHandler.
			new Thread() {

				public void run() {
					super.run();
					try {
						progressHandler.sendEmptyMessage(0);
						cn.welravia.fastlogincn.login.LoginManager oneLogin = new cn.welravia.fastlogincn.login.LoginManager(
								mContext, oneConnectHandler);
						oneLogin.fastLoginCN();// 进行一键登陆方法

					} catch (Exception e) {
						oneConnectHandler.obtainMessage(0, 2, 0).sendToTarget();

					}

				}
			}.start();
		} else if (vid == R.id.is_checked_line) { // checkbox

			// Toggles between 1 and 0 and swaps the checkbox image to match; the value is read
			// only on the next manual login.
			if (ischecked == 1) {
				mCheckBox.setImageResource(R.drawable.wifi_checkbox_nomal);
				ischecked = 0;
			} else {
				mCheckBox.setImageResource(R.drawable.wifi_checkbox_press);
				ischecked = 1;
			}
		}
	}

	// 手动登陆接口
	Handler otherLoginhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is mapped to a toast: 0 success, 1 wrong account/password/city, 2 other errors
			// including a thrown exception, 3 not connected to ChinaNet, 4 bad parameters, 5
			// already logged in. Any other value only reaches dismissProgress.
			dismissProgress();
			if (msg.arg1 == 0) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				// 登陆成功后开启service

				Intent intent = new Intent(mContext,
						WifiShowTimeService.class);
				try {

					// 账号登入成功的时候，保存当前的账号
					bo.saveChinaNetItem(mWifiChinaNetInfo);

				} catch (SQLException e) {
					// A database failure is only printed: the login still counts as successful,
					// the login type is stored and the service starts.
					e.printStackTrace();
				}
				SharedPreferencesUtil.setValue(mContext, "wifi_login_type", "general_login");
				startService(intent);
				// Reloads the saved accounts so the autocomplete list and handleMessage both see
				// the record just saved.
				datas = bo.getAllChinaNetItem();
				adapter.dataChange(datas);
			} else if (msg.arg1 == 1) {
				Toast.makeText(mContext, "账户、密码、或开户地错误，登陆失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == 2) {
				Toast.makeText(mContext, "其他异常，登陆失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.arg1 == 3) {
				Toast.makeText(mContext, "ChinaNet未连接", Toast.LENGTH_SHORT)
						.show();

			} else if (msg.arg1 == 4) {
				Toast.makeText(mContext, "传入的参数不符合规范", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.arg1 == 5) {
				Toast.makeText(mContext, "已有账号登录", Toast.LENGTH_SHORT).show();
			}
		};
	};
	// 一键登陆接口
	Handler oneConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The codes differ from the manual handler: here 3 means already logged in, 4 means no
			// one-click account was fetched and 5 means not connected to ChinaNet.
			dismissProgress();
			if (msg.arg1 == 0) {
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				// 登陆成功后开启service

				SharedPreferencesUtil.setValue(mContext, "wifi_login_type",
						"one_login");
				// On this path no account record is saved; only the login type is stored and the
				// service started.
				Intent intent = new Intent(mContext,
						WifiShowTimeService.class);
				startService(intent);
			} else if (msg.arg1 == 1) {
				Toast.makeText(mContext, "账户、密码、或开户地错误，登陆失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.arg1 == 2) {
				Toast.makeText(mContext, "其他异常，登陆失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.arg1 == 3) {
				Toast.makeText(mContext, "已有账号登陆", Toast.LENGTH_SHORT).show();

			} else if (msg.arg1 == 4) {
				Toast.makeText(mContext, "一键上网账号未获取", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.arg1 == 5) {
				Toast.makeText(mContext, "ChinaNet未连接", Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ignores what, so any message shows the bar, including the empty 0 sent by both login
			// threads before the result handlers call dismissProgress.
			waittingProgress.setVisibility(View.VISIBLE);
			waittingProgress.setMessage("正在登录中,请稍等...");
		}

	};

	protected void onPause() {
		// The lifecycle overrides only log a tag and defer to the superclass.
		Log.i("-- 歪连接 onPause --");
		super.onPause();
	};

	protected void onResume() {
		Log.i("-- 歪连接 onResume --");
		super.onResume();
	};

	protected void onDestroy() {
		Log.i("-- 歪连接 onDestroy --");
		super.onDestroy();
	};
}
