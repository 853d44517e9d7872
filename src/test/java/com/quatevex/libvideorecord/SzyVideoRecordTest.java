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

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import server.Backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SzyVideoRecordTest.ScannedMedia.class)
public class SzyVideoRecordTest {

	/** The host has no media scanner: a file handed to the camera keeps its file address. */
	@Implements(MediaStore.class)
	public static class ScannedMedia {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			return Uri.fromFile(file);
		}
	}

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
		shadowOf(record).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(record.isFinishing());
	}

	/** The upload call: keeps each request's query and body, and answers success. */
	@Test
	public void uploadSendsTheCheckedFileForTheUser() throws Exception {
		final List<String> uploads = new ArrayList<String>();
		HttpServer portal = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		portal.createContext("/image/uploadFile.action", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			in.transferTo(body);
			uploads.add(exchange.getRequestURI().getQuery() + "\n" + body.toString("UTF-8"));
			byte[] reply = "{\"status\":\"0000\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		portal.start();
		System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
		System.setProperty("http.proxyHost", "localhost");
		try {
			File dir = VideoRecordActivity.getVideoDir();
			dir.mkdirs();
			for (String name : new String[] { "a.mp4", "b.mp4" }) {
				FileOutputStream out = new FileOutputStream(new File(dir, name));
				out.write(("video " + name).getBytes("UTF-8"));
				out.close();
			}
			new SzyVideoRecord().startUpload(host, "13800000000");
			final UploadFileActivity upload = Robolectric
					.buildActivity(UploadFileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
			ViewGroup layout = (ViewGroup) ((ViewGroup) upload.findViewById(android.R.id.content)).getChildAt(0);
			final ListView list = (ListView) layout.getChildAt(1);
			final int a = row(list, 0).startsWith("a.mp4") ? 0 : 1;
			list.performItemClick(null, a, a);
			layout.getChildAt(0).performClick();
			Backend.await(() -> row(list, a).endsWith("已上传"));
			assertEquals("b.mp4  0KB  未上传", row(list, 1 - a));
			assertEquals(1, uploads.size());
			assertTrue(uploads.get(0).startsWith("businessType=video&userid=13800000000\n"));
			assertTrue(uploads.get(0).contains("filename=\"a.mp4\"") && uploads.get(0).contains("video a.mp4"));
		} finally {
			portal.stop(0);
			Backend.start();
		}
	}

	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}
}
