/*
 * Checks CommonTask's form POST and CommonStandardTask's JSON POST against Backend, which setUp
 * starts. The server's status and object reach call(), and an HTTP failure still ends in call()
 * with status "-1" and a null object. With no active network, onNetWorkError fires and call()
 * never does. The post helper sends a single guid parameter and waits with Backend.await on
 * CallRecorder.done.
 */
package cn.welravia.wisdom.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.entity.ActivityShareInfoEntity;
import cn.welravia.external.photo.resp.ActivityShareInfoResp;
import cn.welravia.wisdom.http.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonTaskTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		context = RuntimeEnvironment.getApplication();
	}

	private CallRecorder post(String url, String guid) throws Exception {
		CallRecorder recorder = new CallRecorder();
		// The task takes the callback, the context and the response class it parses into.
		CommonTask task = CommonTask.newInstance(recorder, context, BaseResp.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("guid", guid);
		task.setParams(params, url);
		task.execute();
		Backend.await(recorder::done);
		return recorder;
	}

	@Test
	public void formPostCarriesTheServersStatusAndObject() throws Exception {
		CallRecorder known = post(Constants.URL_CLICKCOUNT, "1");
		assertTrue(known.response.isSuccess());
		assertTrue(known.response.getObj() instanceof BaseResp);

		// An unknown guid still reaches call(), with the server's own failure status and
		// description.
		CallRecorder unknown = post(Constants.URL_CLICKCOUNT, "999");
		assertFalse(unknown.response.isSuccess());
		assertEquals("1001", unknown.response.getStatus());
		assertEquals("照片不存在", unknown.response.getDesc());
	}

	@Test
	public void httpFailureEndsInCallWithMinusOne() throws Exception {
		// An unknown serviceType makes the request fail at the HTTP level, which surfaces as
		// status "-1".
		CallRecorder recorder = post(Constants.GET_HOME_URL() + "serviceType=9999", "1");
		assertEquals("-1", recorder.response.getStatus());
		assertNull(recorder.response.getObj());
	}

	@Test
	public void offlineReportsNetworkErrorWithoutCall() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline, so the task reports a network error before
		// sending.
		shadowOf(cm).setActiveNetworkInfo(null);
		CallRecorder recorder = post(Constants.URL_CLICKCOUNT, "1");
		assertTrue(recorder.networkError);
		assertNull(recorder.response);
	}

	@Test
	public void standardTaskPostsJsonAndParsesItsObject() throws Exception {
		CallRecorder recorder = new CallRecorder();
		CommonStandardTask task = CommonStandardTask.newInstance(recorder, context, ActivityShareInfoResp.class);
		// Takes the URL, the JSON body and a version name, which also appears in the user agent.
		task.setParams(Constants.URL_SPECIAL_SHARE_INFO, "{\"app_type\":\"2\",\"gt_v67\":\"1\"}", "icity_ver");
		task.execute();
		Backend.await(recorder::done);
		assertTrue(recorder.response.isSuccess());
		ActivityShareInfoEntity activity = ((ActivityShareInfoResp) recorder.response.getObj()).data.get(0);
		assertEquals("201", activity.ACTIVITY_ID);
		assertEquals(1, ((ActivityShareInfoResp) recorder.response.getObj()).data.size());
		// Expects Client(icity_ver/1;android/, then a non-blank release, a part that may be empty,
		// and two numbers joined by *.
		assertTrue(CommonStandardTask.getUserAgent(context, "icity_ver")
				.matches("Client\\(icity_ver/1;android/\\S+;\\S*;\\d+\\*\\d+\\)"));
	}
}
