/*
 * Shows a floating elapsed-time view for as long as the service runs. onCreate records the start
 * time, inflates the view into the shared WifiFloatViewKeeper holder, adds it to the window
 * manager and starts a one-second tick on the main-thread Handler. onDestroy stops the tick,
 * removes the view and clears the holder. Tapping the view opens WifiFloatTimeShowActivity with
 * the current hours, minutes and seconds.
 */
package cn.welravia.wifi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.welravia.wifi.R;
import cn.welravia.wifi.activity.WifiFloatTimeShowActivity;
import cn.welravia.wifi.app.WifiFloatViewKeeper;

/**
 * 上网计时：登录成功时启动，以悬浮窗显示本次上网时长，点击悬浮窗打开计时界面；退出登录时停止
 */
public class WifiShowTimeService extends Service {

	/**
	 * elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the shown
	 * duration is not thrown off if the user changes the time.
	 */
	private long startTime;
	private TextView timeView;
	private Handler handler = new Handler();
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			int[] time = elapsed();
			timeView.setText(String.format("%02d:%02d:%02d", time[0], time[1], time[2]));
			// Each run reposts itself, so the loop only stops through removeCallbacks in
			// onDestroy.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startTime = SystemClock.elapsedRealtime();
		WifiFloatViewKeeper.floatView = LayoutInflater.from(this).inflate(R.layout.wifi_weight_floatview, null);
		timeView = (TextView) WifiFloatViewKeeper.floatView.findViewById(R.id.time_show);
		WifiFloatViewKeeper.floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] time = elapsed();
				Intent intent = new Intent(WifiShowTimeService.this, WifiFloatTimeShowActivity.class);
				// The activity is started from a Service context, which has no task of its own, so
				// NEW_TASK is required.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("hour", time[0]);
				intent.putExtra("minute", time[1]);
				intent.putExtra("second", time[2]);
				startActivity(intent);
			}
		});
		WindowManager.LayoutParams params = WifiFloatViewKeeper.params;
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager().addView(WifiFloatViewKeeper.floatView, params);
		// Running the tick once directly shows 00:00:00 at once, instead of a blank view for the
		// first second.
		tick.run();
	}

	@Override
	public void onDestroy() {
		// The callbacks are removed before the view, so no pending tick writes into a view that
		// has already been detached.
		handler.removeCallbacks(tick);
		windowManager().removeView(WifiFloatViewKeeper.floatView);
		WifiFloatViewKeeper.floatView = null;
		super.onDestroy();
	}

	private WindowManager windowManager() {
		return (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}

	/** 已上网的时、分、秒 */
	private int[] elapsed() {
		int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		// Hours are not wrapped: 90061 seconds gives 25, 1 and 1, shown as 25:01:01.
		return new int[] { seconds / 3600, seconds / 60 % 60, seconds % 60 };
	}
}
