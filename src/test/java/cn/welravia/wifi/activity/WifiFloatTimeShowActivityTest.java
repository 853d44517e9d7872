/*
 * Checks the elapsed-time display in two places: the floating view that WifiShowTimeService
 * attaches, and WifiFloatTimeShowActivity, which counts on from its hour, minute and second
 * extras. The first test advances the paused main looper by virtual time, so its counting needs no
 * real waiting. The second polls with Backend.await in real time.
 */
package cn.welravia.wifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.welravia.wifi.R;
import cn.welravia.wifi.app.WifiFloatViewKeeper;
import cn.welravia.wifi.service.WifiShowTimeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import server.Backend;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WifiFloatTimeShowActivityTest {

	@Test
	public void floatWindowCountsAndOpensTheTimerScreen() {
		// Creating the service is what fills the static WifiFloatViewKeeper.floatView, so create
		// must run before the field is read on the next line.
		ServiceController<WifiShowTimeService> service = Robolectric.buildService(WifiShowTimeService.class).create();
		TextView time = (TextView) WifiFloatViewKeeper.floatView.findViewById(R.id.time_show);
		assertTrue(WifiFloatViewKeeper.floatView.isAttachedToWindow());
		assertEquals("00:00:00", time.getText().toString());
		// idleFor moves the looper clock on 62.5 s and runs every tick due in that span. The regex
		// accepts 00:01:01 to 00:01:03, so a second either side of 62 still passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(62500));
		assertTrue(time.getText().toString(), time.getText().toString().matches("00:01:0[1-3]"));

		WifiFloatViewKeeper.floatView.performClick();
		// The activity is started from the service's context, so the started intent is recorded on
		// the service's shadow, not the application's.
		Intent intent = shadowOf(service.get()).getNextStartedActivity();
		assertEquals(WifiFloatTimeShowActivity.class.getName(), intent.getComponent().getClassName());
		// About 62 s splits into minute 1 and hour 0. The default of -1 makes a missing extra fail
		// the assertion instead of reading as 0.
		assertEquals(1, intent.getIntExtra("minute", -1));
		assertEquals(0, intent.getIntExtra("hour", -1));

		service.destroy();
		// Destroying the service resets the static holder to null.
		assertNull(WifiFloatViewKeeper.floatView);
	}

	@Test
	public void timerScreenCountsOnFromTheGivenTime() throws Exception {
		Intent intent = new Intent().putExtra("hour", 0).putExtra("minute", 59).putExtra("second", 58);
		ActivityController<WifiFloatTimeShowActivity> screen = Robolectric.buildActivity(WifiFloatTimeShowActivity.class, intent).setup();
		WifiFloatTimeShowActivity activity = screen.get();
		TextView time = (TextView) activity.findViewById(R.id.time_show);
		// Starting from 00:59:58, the first wait shows the clock ticks. The second shows seconds
		// and minutes carry into the hour field.
		Backend.await(() -> "00:59:59".equals(time.getText().toString()));
		Backend.await(() -> "01:00:00".equals(time.getText().toString()));

		activity.findViewById(R.id.float_btn_small).performClick();
		assertTrue(activity.isFinishing());
		screen.destroy();
		// After destroy, the first idle runs anything already queued, so the captured text is the
		// final one.
		shadowOf(Looper.getMainLooper()).idle();
		String shown = time.getText().toString();
		// Real time passes, then the looper runs again. Any tick still scheduled would change the
		// text and fail the comparison.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, time.getText().toString()); // the timer stopped with the screen
	}
}
