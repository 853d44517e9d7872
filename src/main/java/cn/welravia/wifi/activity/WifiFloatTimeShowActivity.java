/*
 * Shows a floating timer screen that counts elapsed time, starting from the hour, minute and
 * second values passed in the Intent, and offers log-out, home and shrink buttons. initData starts
 * a daemon Timer whose task posts a message each second to a Handler; that Handler updates the
 * counters and the text. Log-out picks a login manager by the stored login type, shows a toast
 * with the result, stops WifiShowTimeService and closes the screen. onDestroy cancels the Timer so
 * ticks end with the screen.
 */
package cn.welravia.wifi.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.fastlogincn.login.LoginManager;
import cn.welravia.wifi.R;
import cn.welravia.wifi.base.WifiBaseActivity;
import cn.welravia.wifi.service.WifiShowTimeService;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WifiFloatTimeShowActivity extends WifiBaseActivity implements
		View.OnClickListener {

	private Button btnLoginOut;// 安全退出按钮

	private TextView timeShowTextView;// 显示秒数的View

	private Button mainPageButton;// 更多功能按钮

	private ImageView btnSmall;// 缩小按钮

	private LinearLayout showTimeLayout;// 时间显示的View

	private Timer timer = null;// 计数器

	private TimerTask task = null;

	private int secondCount = 0;// 秒数

	private int hour;// 小时

	private int minute;// 分钟

	private int second;// 秒数

	private Handler handler = null;

	private Message msg = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 触摸界面即关闭悬浮窗
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_out) {
			boolean isLoginOut = false;
			// The stored login type picks which LoginManager performs the logout; any value other
			// than one_login uses the general logout.
			if (SharedPreferencesUtil.getValue(mContext, "wifi_login_type")
					.equals("one_login")) {
				LoginManager login = new LoginManager(mContext, handler);
				isLoginOut = login.LogoutCN();
			} else {
				cn.welravia.logincn.login.LoginManager login = new cn.welravia.logincn.login.LoginManager(
						mContext, handler);
				isLoginOut = login.generalLogoutCN();
			}
			if (isLoginOut) {
				Toast.makeText(mContext, "安全退出", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "chinaNet已掉线", Toast.LENGTH_SHORT).show();
			}
			Intent i = new Intent();
			i.setClass(this, WifiShowTimeService.class);
			// Stops WifiShowTimeService before closing the screen, whatever the logout result was.
			stopService(i);
			super.finish();

		} else if (id == R.id.wifi_btn_main_page) {
			Intent intent = new Intent(mContext, WifiHomeActivity.class);
			startActivity(intent);
		} else if (id == R.id.float_btn_small) {
			finish();
		} else if (id == R.id.show_time_line) {
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.wifi_act_show_time_float;
	}

	@Override
	protected Class<?> getResouceClass() {
		return null;
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void initComponents() {

		btnLoginOut = (Button) findViewById(R.id.login_out);
		btnLoginOut.setOnClickListener(this);

		timeShowTextView = (TextView) findViewById(R.id.time_show);

		mainPageButton = (Button) findViewById(R.id.wifi_btn_main_page);// 更多功能
		mainPageButton.setOnClickListener(this);

		btnSmall = (ImageView) findViewById(R.id.float_btn_small);
		btnSmall.setOnClickListener(this);
		showTimeLayout = (LinearLayout) findViewById(R.id.show_time_line);
		showTimeLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		secondCount = intent.getIntExtra("second", 0);
		hour = intent.getIntExtra("hour", 0);
		minute = intent.getIntExtra("minute", 0);
		if (timer == null) {
			if (task == null) {
				task = new TimerTask() {

					@Override
					public void run() {
						// The task keeps its last message in a field: the first tick builds a new
						// Message, later ticks take one from the pool, and each carries what = 1.
						if (msg == null) {
							msg = new Message();
						} else {
							msg = Message.obtain();
						}
						msg.what = 1;
						handler.sendMessage(msg);
					}
				};
			}
			// A daemon Timer first fires after 1000 ms and then every 1000 ms. The task reads the
			// handler field only when it runs, so it uses the Handler assigned below.
			timer = new Timer(true);
			timer.schedule(task, 1000, 1000);
		}
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					secondCount += 1;
					// Rolls seconds into minutes and minutes into hours. At 00:59:59 the next tick
					// makes secondCount 60, which resets it to 0, wraps minute from 59 to 0 and
					// raises hour to 1, giving 01:00:00.
					if (secondCount < 60) {
						second = secondCount;
					} else {
						secondCount = 0;
						second = secondCount;
						if (minute == 59) {
							minute = 0;
							hour = hour + 1;
						} else {
							minute = minute + 1;
						}
					}
					try {
						// Formats each field as two digits. Any exception from setting the text is
						// ignored.
						timeShowTextView.setText(String.format("%02d:%02d:%02d",
								hour, minute, second));
					} catch (Exception e) {
					}
				}
				super.handleMessage(msg);
			}
		};
	}
}
