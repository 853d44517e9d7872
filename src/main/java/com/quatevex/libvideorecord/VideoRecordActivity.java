/*
 * Starts the camera app to record one video into the recording directory, named by a millisecond
 * timestamp, and closes as soon as any result comes back. UploadFileActivity lists the same
 * directory through getVideoDir.
 */
package com.quatevex.libvideorecord;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 录像：用相机录一段视频，存到SD卡的录像目录
 */
public class VideoRecordActivity extends Activity {

	private static final int REQUEST_RECORD = 1;

	/** 录像目录 */
	static File getVideoDir() {
		return new File(Environment.getExternalStorageDirectory(), "libvideorecord");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on a fresh start, so recreating the activity does not launch a second
		// recording.
		if (savedInstanceState == null) {
			File dir = getVideoDir();
			dir.mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, System.currentTimeMillis() + ".mp4")));
			startActivityForResult(intent, REQUEST_RECORD);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
	}
}
