/*
 * Sends a JSON body with a chosen method, User-Agent and extra headers, reusing HttpRequest's
 * timeout, response creation, writing and reading. Call initParameter and addHeader before
 * executeV3 and release afterwards, because the connection is kept in a field and only release
 * disconnects it. Unlike HttpRequest.execute, exceptions reach the caller.
 */
package cn.welravia.wisdom.http;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON报文请求：以POST发送JSON正文与User-Agent，HTTP 200为成功
 */
public class HttpRequestJson {

	private String method;
	private Class<?> respClass;
	private String jsonBody;
	private String userAgent;
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private HttpURLConnection conn;

	public HttpRequestJson(String method, Class<?> respClass) {
		this.method = method;
		this.respClass = respClass;
	}

	public void initParameter(String jsonBody, String userAgent) {
		this.jsonBody = jsonBody;
		this.userAgent = userAgent;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public BaseResp executeV3(String url) throws Exception {
		BaseResp resp = HttpRequest.newResp(respClass);
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(HttpRequest.TIMEOUT);
		conn.setReadTimeout(HttpRequest.TIMEOUT);
		// method must not be null; it is upper-cased, so "post" works.
		conn.setRequestMethod(method.toUpperCase());
		conn.setRequestProperty("User-Agent", userAgent);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		for (Map.Entry<String, String> e : headers.entrySet()) {
			// Added headers are applied after the defaults, so one with the same name replaces
			// User-Agent or Content-Type.
			conn.setRequestProperty(e.getKey(), e.getValue());
		}
		// With a null body nothing is written; the request goes out when read asks for the
		// response code.
		if (jsonBody != null) {
			conn.setDoOutput(true);
			HttpRequest.write(conn, jsonBody);
		}
		HttpRequest.read(conn, resp);
		return resp;
	}

	public void release() {
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
	}
}
