/*
 * Checks the log round trip against the test backend. One recommend log is stored for a menu item,
 * and the stored logs are turned into JSON. They are then reported through LogReportBo, with a
 * CallRecorder as the callback. After a successful answer, the same list is deleted, so the store
 * ends empty.
 */
package cn.welravia.wisdom.city.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.welravia.wisdom.base.CallRecorder;
import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.sqlite.model.LogItem;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;
import cn.welravia.wisdom.city.utils.LogReportUtil;
import cn.welravia.wisdom.tools.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogReportBoTest {

	@Test
	public void logsAreReportedAndThenDeleted() throws Exception {
		Backend.start();
		Activity act = Robolectric.buildActivity(Activity.class).get();
		LogReportMgr mgr = LogReportMgr.getInstance();
		mgr.addRecommendLog(act, JsonUtil.toObject("{\"menuId\":\"101\"}", MenuItem.class));
		List<LogItem> logs = mgr.queryLogs(act);
		assertEquals(1, logs.size());

		CallRecorder recorder = new CallRecorder();
		new LogReportBo(act, recorder).reportLogs(LogReportUtil.logItemToJson(act, logs));
		// The report is asynchronous, so waiting on the recorder keeps the success check from
		// reading a response that has not arrived.
		Backend.await(recorder::done);
		assertTrue(recorder.response.isSuccess());
		mgr.deleteLogs(act, logs);
		assertTrue(mgr.queryLogs(act).isEmpty());
	}
}
