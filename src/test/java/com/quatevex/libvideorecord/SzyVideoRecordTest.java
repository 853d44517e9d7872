/*
 * Tests SzyVideoRecord's two entry points through the activities they start. startRecord opens
 * VideoRecordActivity, which asks the camera for a video capture into its video directory and
 * finishes when the capture returns. startUpload opens UploadFileActivity over two files in that
 * directory. Checking one file and clicking the layout's first child uploads it under the given
 * number, after which the test backend serves the uploaded bytes back. The ScannedMedia shadow
 * makes scanFile return the file's own URI.
 */
package com.quatevex.libvideorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.config.BaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import server.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SzyVideoRecordTest.ScannedMedia.class)
public class SzyVideoRecordTest {

	/** The host has no media scanner: a file handed to the camera keeps its file address. */
	@Implements(MediaStore.class)
	public static class ScannedMedia {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			// Returns the file URI unchanged, so the capture's output path can be compared with
			// the video directory.
			return Uri.fromFile(file);
		}
	}

	/**
	 * JUnit makes a new test instance for every test, so each test gets its own host activity.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void recordingFilmsIntoTheLibraryFolderAndCloses() {
		new SzyVideoRecord().startRecord(host);
		Intent started = shadowOf(host).getNextStartedActivity();
		VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class, started).setup().get();
		ShadowActivity.IntentForResult capture = shadowOf(record).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(VideoRecordActivity.getVideoDir(), new File(output.getPath()).getParentFile());
		// The result carries no data intent, so the activity must finish on RESULT_OK alone.
		shadowOf(record).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(record.isFinishing());
	}

	/** The upload call sends the checked file for the user; the server then serves it back. */
	@Test
	public void uploadSendsTheCheckedFileForTheUser() throws Exception {
		Backend.start();
		File dir = VideoRecordActivity.getVideoDir();
		dir.mkdirs();
		// Each file gets distinct contents, so the served bytes show which file was uploaded.
		for (String name : new String[] { "a.mp4", "b.mp4" }) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(("video " + name).getBytes("UTF-8"));
			out.close();
		}
		new SzyVideoRecord().startUpload(host, "13800000000");
		final UploadFileActivity upload = Robolectric
				.buildActivity(UploadFileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// The content view's first child is the screen's layout: its child 0 is the upload button
		// clicked below, and child 1 is the file list.
		ViewGroup layout = (ViewGroup) ((ViewGroup) upload.findViewById(android.R.id.content)).getChildAt(0);
		final ListView list = (ListView) layout.getChildAt(1);
		// The row order isn't fixed, so a.mp4's position is found from the first row's text.
		final int a = row(list, 0).startsWith("a.mp4") ? 0 : 1;
		list.performItemClick(null, a, a);
		layout.getChildAt(0).performClick();
		// Each row ends with its status, and the checked row's status changes once the upload
		// completes.
		Backend.await(() -> row(list, a).endsWith("已上传"));
		// The unchecked file keeps its not-uploaded status, and its 11 bytes ("video b.mp4") are
		// shown as 0KB.
		assertEquals("b.mp4  0KB  未上传", row(list, 1 - a));
		// Fetches the upload back from the backend under the user's number and compares the bytes
		// with a.mp4's contents.
		InputStream in = new URL(BaseConfig.GET_IMAGE_ROOT_URL() + "video/13800000000/1").openStream();
		assertEquals("video a.mp4", new String(in.readAllBytes(), "UTF-8"));
		in.close();
	}

	/**
	 * Builds a row straight from the adapter, with no view to recycle, and returns its text.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}
}
