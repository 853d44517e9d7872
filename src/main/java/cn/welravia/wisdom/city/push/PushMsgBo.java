/*
 * Manages push for this device. A random token, created once and stored, identifies the device to
 * the server, and registration ties it to the current city. A registered flag in preferences
 * decides whether initData registers first. Fetched messages are stored in the local database by
 * message id, so only unseen ones raise a notification, and a local broadcast then tells listeners
 * to refresh the unread count. All requests go through request and all database access through
 * dao.
 */
package cn.welravia.wisdom.city.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.common.SuccessCallBack;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.sqlite.DBHelper;
import cn.welravia.wisdom.city.sqlite.model.PushMsg;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 推送消息：设备向服务器注册当前城市，取回该城市的推送消息，新消息保存并通知
 */
public class PushMsgBo {

	/** 推送消息打开的新闻页面 */
	private static final String NEWS_PUSH_ACTIVITY = "cn.welravia.external.news.city.NewsPushActivity";
	private static final String K_DEVICE_TOKEN = "k_device_token";
	/** 设备是否已注册 */
	private static final String K_REG_TOKEN = "k_reg_meg_token";

	private Activity mActivity;

	public PushMsgBo(Activity activity) {
		this.mActivity = activity;
	}

	/** 设备标识，第一次使用时生成 */
	public String getDeviceToken() {
		// The token stays the same across runs until preferences are cleared; a blank stored value
		// produces a new UUID.
		String token = SharedPreferencesUtil.getValue(mActivity, K_DEVICE_TOKEN);
		if (StringUtil.isEmpty(token)) {
			token = UUID.randomUUID().toString();
			SharedPreferencesUtil.setValue(mActivity, K_DEVICE_TOKEN, token);
		}
		return token;
	}

	/** 以当前城市注册设备 */
	public void regToken(String token) {
		regToken(token, null);
	}

	private void regToken(String token, final Runnable next) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("cityCode", MenuMgr.getInstance().getCityCode(mActivity));
		request(params, Config.URL_PUSH_REG, BaseResp.class, new SuccessCallBack() {
			@Override
			protected void onSuccess(BaseResp response) {
				// The flag is set only on success, so a failed registration leaves it false and
				// the next initData tries again; next also runs only after success.
				SharedPreferencesUtil.setBoolean(mActivity, K_REG_TOKEN, true);
				if (next != null) {
					next.run();
				}
			}
		});
	}

	/**
	 * 开启推送：未注册时先注册，再取回推送消息
	 */
	public void initData() {
		Runnable fetch = new Runnable() {
			@Override
			public void run() {
				fetchMsgs();
			}
		};
		// Example: on first launch the flag is absent, so the device registers with its token and
		// the fetch runs inside that success. Later launches fetch directly.
		if (SharedPreferencesUtil.getBoolean(mActivity, K_REG_TOKEN)) {
			fetch.run();
		} else {
			regToken(getDeviceToken(), fetch);
		}
	}

	/** 关闭推送：注销设备 */
	public void onUnRegister() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getDeviceToken());
		// The flag is cleared before the request is sent, whatever its outcome, so the next
		// initData registers again.
		SharedPreferencesUtil.setBoolean(mActivity, K_REG_TOKEN, false);
		request(params, Config.URL_PUSH_UNREG, BaseResp.class, null);
	}

	/** 未读消息数 */
	public int getNewMsgCount() {
		// Loads every unread row and counts them in memory.
		return dao().queryForEq("is_read", false).size();
	}

	private void fetchMsgs() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getDeviceToken());
		request(params, Config.URL_PUSH_MSG, PushMsgResp.class, new SuccessCallBack() {
			@Override
			protected void onSuccess(BaseResp response) {
				boolean added = false;
				for (PushMsg msg : ((PushMsgResp) response.getObj()).list) {
					// SelectArg passes the id as a bound argument. The check keeps repeats out,
					// since msg_id is unique and a second create with the same id would throw from
					// the runtime-exception DAO.
					if (dao().queryForEq("msg_id", new SelectArg(msg.getMsgId())).isEmpty()) {
						dao().create(msg);
						showNotification(msg);
						added = true;
					}
				}
				// At most one broadcast per fetch, sent only when at least one message was new.
				if (added) {
					if (!Config.isSuccess()) {
						Config.init(mActivity);
					}
					Intent intent = new Intent(Config.REFRESH_MSG_COUNT_ACTION);
					intent.putExtra(Config.REFRESH_MSG_COUNT_ACTION, true);
					LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
				}
			}
		});
	}

	private void showNotification(PushMsg msg) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(mActivity.getPackageName(), NEWS_PUSH_ACTIVITY));
		intent.putExtra("NOTIFICATION_URL", msg.getUrl());
		// The hash of the message id serves as both the PendingIntent request code and the
		// notification id. Each message therefore gets its own notification and its own intent
		// extras, and FLAG_UPDATE_CURRENT refreshes the URL if the same id is shown again.
		int id = msg.getMsgId().hashCode();
		PendingIntent pending = PendingIntent.getActivity(mActivity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(mActivity)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.getTitle())
				.setContentText(msg.getContent())
				.setContentIntent(pending)
				.setAutoCancel(true)
				.getNotification();
		NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
	}

	private RuntimeExceptionDao<PushMsg, Integer> dao() {
		// Looked up on each call from the application-wide helper.
		return DBHelper.getHelper(mActivity).getRuntimeExceptionDao(PushMsg.class);
	}

	private void request(Map<String, String> params, String url, Class<?> respClass, SuccessCallBack result) {
		CommonTask task = CommonTask.newInstance(result, mActivity, respClass);
		task.setParams(params, url);
		task.execute();
	}

	static class PushMsgResp {
		List<PushMsg> list = new ArrayList<PushMsg>();
	}
}
