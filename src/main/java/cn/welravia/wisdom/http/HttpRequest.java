/*
 * Sends one blocking HTTP request and fills a new instance of the response class. execute
 * URL-encodes the added parameters into a form and POSTs it, or sends a plain GET when there are
 * none; read then stores the body text and sets status from the HTTP code. newResp, write and read
 * are package-level so HttpRequestJson reuses them. Any exception becomes a FAIL response with a
 * fixed message, so execute never throws.
 */
package cn.welravia.wisdom.http;

import cn.welravia.wisdom.tools.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP请求：有参数时以表单POST，否则GET。返回respClass的实例，httpResult为响应正文。
 */
public class HttpRequest {

	/**
	 * Connect and read timeout in milliseconds, shared with HttpRequestJson.
	 */
	static final int TIMEOUT = 20000;
	private Class<?> respClass;
	/**
	 * Insertion order is kept in the form body; adding the same name again replaces its value.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public HttpRequest(Class<?> respClass) {
		this.respClass = respClass;
	}

	public void addParameter(String name, String value) {
		params.put(name, value);
	}

	public BaseResp execute(String url) {
		// Created before the try so the catch can mark it failed and it is always returned.
		BaseResp resp = newResp(respClass);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (!params.isEmpty()) {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
					// Example: params {a: "x y", b: null} become the body "a=x+y&b=".
					form.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				write(conn, form.toString());
			}
			read(conn, resp);
		} catch (Exception e) {
			Log.e("请求失败：" + url, e);
			resp.setStatus(BaseResp.FAIL);
			resp.setDesc("网络连接失败，请稍后再试");
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike, so the connection is always disconnected.
				conn.disconnect();
			}
		}
		return resp;
	}

	static BaseResp newResp(Class<?> respClass) {
		try {
			// Needs a public no-argument constructor and a BaseResp subtype; otherwise a plain
			// BaseResp is returned, without the subclass's fields.
			return (BaseResp) respClass.newInstance();
		} catch (Exception e) {
			return new BaseResp();
		}
	}

	static void write(HttpURLConnection conn, String body) throws Exception {
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
	}

	/** 读取响应：HTTP 200为成功，其余为失败(-1) */
	public static void read(HttpURLConnection conn, BaseResp resp) throws Exception {
		int code = conn.getResponseCode();
		// Codes of 400 and above read the error stream, which may be null, leaving httpResult
		// empty.
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
		}
		resp.setHttpResult(body.toString("UTF-8"));
		// Any code other than 200, including other 2xx and 3xx codes, is FAIL even though its body
		// is kept.
		resp.setStatus(code == HttpURLConnection.HTTP_OK ? BaseResp.SUCCESS : BaseResp.FAIL);
	}
}
