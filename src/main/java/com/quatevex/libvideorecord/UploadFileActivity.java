/*
 * Lists every file in the recording directory as a checkable row. On the button, it sends each
 * checked file to the upload endpoint under the user id passed in the intent. onCreate fills one
 * FileInfo list, and the adapter, the row taps, upload() and the upload callbacks all read and
 * change that same list. A tap flips a checked flag, upload() moves files to state 1, and each
 * callback sets the final state. Every change is followed by notifyDataSetChanged so the rows
 * redraw their name, size and state text.
 */
package com.quatevex.libvideorecord;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.welravia.config.BaseConfig;
import cn.welravia.external.photo.upload.ImageUpLoadTask;
import cn.welravia.external.photo.upload.UpLoadImageResp;
import cn.welravia.wisdom.http.HttpCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传录像：列出录像目录的文件，把勾选的文件为用户上传到应用的上传接口，每行显示上传状态
 */
public class UploadFileActivity extends Activity {

	/** nState：0未上传、1上传中、2已上传、3上传失败 */
	private static final String[] STATES = { "未上传", "上传中", "已上传", "上传失败" };

	private String userid;
	private List<FileInfo> files = new ArrayList<FileInfo>();
	private FileAdapter adapter = new FileAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userid = getIntent().getStringExtra("userid");
		// listFiles gives null when the directory is missing or unreadable, and then the list
		// stays empty instead of failing. Files are read only here, so recordings made later
		// appear only when the screen is opened again.
		File[] list = VideoRecordActivity.getVideoDir().listFiles();
		if (list != null) {
			for (File file : list) {
				FileInfo info = new FileInfo();
				info.setsFilename(file.getName());
				info.setsPath(file.getPath());
				info.setnSize((int) file.length());
				files.add(info);
			}
		}
		Button upload = new Button(this);
		upload.setText("上传");
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileInfo info = files.get(position);
				info.setbChecked(!info.isChecked());
				adapter.notifyDataSetChanged();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(upload);
		layout.addView(listView);
		setContentView(layout);
	}

	/** 上传勾选的、未在上传或已上传的文件 */
	private void upload() {
		for (final FileInfo info : files) {
			// States 1 and 2 are skipped, so a second press neither starts a duplicate of a
			// running upload nor resends a finished one. A file that failed (state 3) is sent
			// again.
			if (info.isChecked() && info.getnState() != 1 && info.getnState() != 2) {
				info.setnState(1);
				ImageUpLoadTask task = new ImageUpLoadTask(new HttpCallBack<UpLoadImageResp>() {
					@Override
					public void call(UpLoadImageResp response) {
						// Each file has its own callback, so each row moves from 1 to 2 or 3 on
						// its own.
						info.setnState(response.isSuccess() ? 2 : 3);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void progress(Object... obj) {
					}

					@Override
					public void onNetWorkError() {
					}
				});
				task.setUpUrl(BaseConfig.GET_IMAGE_ROOT_URL() + "uploadFile.action?businessType=video&userid="
						+ Uri.encode(userid));
				task.setLocalFilePath(info.getsPath());
				task.execute();
			}
		}
		// Redraws once after the loop, so every file just set to state 1 shows as uploading before
		// any callback arrives.
		adapter.notifyDataSetChanged();
	}

	class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The root of this platform layout is a CheckedTextView, which is why the view,
				// new or recycled, is cast to it directly below.
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent,
						false);
			}
			FileInfo info = files.get(position);
			CheckedTextView text = (CheckedTextView) convertView;
			// The size is integer-divided, so 1500 bytes shows as 1KB and anything under 1024
			// bytes as 0KB. The state number indexes STATES directly.
			text.setText(info.getsFilename() + "  " + (info.getnSize() / 1024) + "KB  " + STATES[info.getnState()]);
			text.setChecked(info.isChecked());
			return convertView;
		}
	}
}
