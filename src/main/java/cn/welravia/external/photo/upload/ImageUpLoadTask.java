/*
 * Uploads one local file as a multipart/form-data POST in the background and turns the reply into
 * an UpLoadImageResp. Set upUrl and localFilePath before executing. Every path ends by returning a
 * response, so the callback is always given one, either the parsed reply or a failure with a
 * description.
 */
package cn.welravia.external.photo.upload;

import cn.welravia.wisdom.base.BaseTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.http.HttpRequest;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片上传：以multipart/form-data POST本地文件，返回值解析为UpLoadImageResp；失败时status为-1，总是回调call
 */
public class ImageUpLoadTask extends BaseTask<Void, Void, Void> {

	/**
	 * This marker separates parts in the body and must match the one named in the Content-Type
	 * header.
	 */
	private static final String BOUNDARY = "----icityUpload";
	private String upUrl;
	private String localFilePath;

	public ImageUpLoadTask(HttpCallBack<UpLoadImageResp> call) {
		super(call);
	}

	public void setUpUrl(String upUrl) {
		this.upUrl = upUrl;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	@Override
	protected BaseResp doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			File file = new File(localFilePath);
			conn = (HttpURLConnection) new URL(upUrl).openConnection();
			// Both connect and read wait at most 20 seconds.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			// The part header names the field "file" and always declares image/jpeg, whatever the
			// file holds.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			copy(new FileInputStream(file), out);
			// The closing delimiter ends in "--", which marks the end of the multipart body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			// The body is closed before reading, so the request is fully sent first.
			out.close();
			BaseResp reply = new BaseResp();
			HttpRequest.read(conn, reply);
			if (reply.isSuccess()) {
				// A reply that cannot be parsed gives null and falls through to the failure
				// response.
				UpLoadImageResp resp = JsonUtil.toObject(reply.getHttpResult(), UpLoadImageResp.class);
				if (resp != null) {
					return resp;
				}
			}
		} catch (Exception e) {
			// Any error, such as a missing file or a timeout, is logged with the URL and turned
			// into the failure response.
			Log.e("图片上传失败：" + upUrl, e);
		} finally {
			// The connection is closed on every path, success or failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
		UpLoadImageResp fail = new UpLoadImageResp();
		// The description is the only field set on the failure response.
		fail.setDesc("图片上传失败");
		return fail;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		// Reads 8192 bytes at a time until read returns -1 at the end of the file.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}
