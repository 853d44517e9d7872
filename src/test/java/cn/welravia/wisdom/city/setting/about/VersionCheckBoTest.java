/*
 * Checks the test backend's version answer through VersionCheckBo, faking the app's installed
 * versionCode before each check. Code 1 is offered an update with its type and download address,
 * and code 2 is told none is needed.
 */
package cn.welravia.wisdom.city.setting.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import cn.welravia.wisdom.base.CallRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckBoTest {

	private VersionResp check(int versionCode) throws Exception {
		Backend.start();
		Context context = RuntimeEnvironment.getApplication();
		// Overwrites the versionCode that the package manager reports for this package, so each
		// call checks as a different installed version.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = versionCode;
		CallRecorder recorder = new CallRecorder();
		new VersionCheckBo(context, recorder).check();
		Backend.await(recorder::done);
		// Every check must succeed: needing an update is a field of the returned VersionResp, not
		// a failed response.
		assertTrue(recorder.response.isSuccess());
		return (VersionResp) recorder.response.getObj();
	}

	@Test
	public void anOlderVersionIsOfferedTheNewestAndTheCurrentOneNothing() throws Exception {
		VersionResp older = check(1);
		assertTrue(older.getNeedupdate());
		assertEquals("1", older.getUpdate_type());
		assertEquals("http://www.portal.example/download/icity_1.1.apk", older.getDownload_url());

		assertFalse(check(2).getNeedupdate());
	}
}
