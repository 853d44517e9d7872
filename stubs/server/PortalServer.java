package server;

import cn.welravia.wisdom.http.BaseResp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The replacement of the app's own backend, which cannot be had: a JDK HTTP server with its state in
 * memory, seeded from the data files in stubs/server/data. The app's hosts are reached through the
 * JVM's http.proxyHost/http.proxyPort (see {@link #useAsProxy()}): requests arrive in absolute form
 * and are answered by path. Form calls to the home URL are dispatched by their serviceType.
 */
public class PortalServer {

	/** Answers one call: a JsonElement or other object is sent as JSON, a byte[] as an image, null as 404. */
	public interface Call {
		Object answer(Request request) throws Exception;
	}

	public static final Gson GSON = new Gson();
	/** Path of BaseConfig.GET_HOME_URL(), answered by serviceType. */
	static final String HOME_PATH = "/icity/service.action";

	private final HttpServer http;
	private final Map<String, Call> serviceTypes = new HashMap<String, Call>();
	private final Map<String, Call> paths = new LinkedHashMap<String, Call>();

	private PortalServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", this::handle);
		PhotoCalls.register(this);
		WifiCalls.register(this);
		HomeCalls.register(this);
		NewsCalls.register(this);
	}

	/** Starts a server on the given port (0: any free port). */
	public static PortalServer start(int port) throws Exception {
		PortalServer server = new PortalServer(port);
		server.http.start();
		return server;
	}

	/** Points the JVM's HTTP proxy setting at this server, so the app's hosts reach it. */
	public PortalServer useAsProxy() {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		return this;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** A form call to the home URL with this serviceType. */
	public void serviceType(String code, Call call) {
		serviceTypes.put(code, call);
	}

	/** Any other call whose path starts with this prefix. */
	public void path(String prefix, Call call) {
		paths.put(prefix, call);
	}

	private void handle(HttpExchange exchange) {
		try {
			Request request = new Request(exchange);
			Call call = null;
			if (HOME_PATH.equals(request.path)) {
				call = serviceTypes.get(request.param("serviceType"));
			} else {
				for (Map.Entry<String, Call> e : paths.entrySet()) {
					if (request.path.startsWith(e.getKey())) {
						call = e.getValue();
					}
				}
			}
			Object answer = call == null ? null : call.answer(request);
			if (answer == null) {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else if (answer instanceof byte[]) {
				send(exchange, 200, "image/jpeg", (byte[]) answer);
			} else {
				String json = answer instanceof JsonElement ? answer.toString() : GSON.toJson(answer);
				send(exchange, 200, "application/json; charset=UTF-8", json.getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A reply with the given status and desc (BaseResp's fields). */
	public static JsonObject status(String status, String desc) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		reply.addProperty("desc", desc);
		return reply;
	}

	public static JsonObject ok() {
		return status(BaseResp.SUCCESS, "成功");
	}

	/** ok() with every field of the object. */
	static JsonObject ok(JsonObject fields) {
		JsonObject reply = ok();
		for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
			reply.add(e.getKey(), e.getValue());
		}
		return reply;
	}

	/** The first item whose field has the given text, or null. */
	static JsonObject find(List<JsonObject> list, String field, String value) {
		for (JsonObject item : list) {
			if (item.get(field).getAsString().equals(value)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * One page of items under "list": currentPage from 1 and pageNumber; "1016" when the page holds
	 * nothing.
	 */
	public static JsonObject page(List<?> items, Request request) {
		int page = request.intParam("currentPage", 1);
		int size = request.intParam("pageNumber", 15);
		int from = Math.max(0, (page - 1) * size);
		if (from >= items.size()) {
			return status("1016", "没有更多数据");
		}
		JsonObject reply = ok();
		reply.add("list", GSON.toJsonTree(new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + size)))));
		return reply;
	}

	/** Reads a data file of stubs/server/data as a list of the given class. */
	public static <T> List<T> data(String file, Class<T> type) {
		InputStream in = PortalServer.class.getResourceAsStream("data/" + file);
		try {
			List<T> list = GSON.fromJson(new InputStreamReader(in, "UTF-8"),
					TypeToken.getParameterized(List.class, type).getType());
			in.close();
			return list;
		} catch (Exception e) {
			throw new IllegalStateException("data file " + file, e);
		}
	}

	/** One request: its path, its parameters (query and urlencoded form) and its body. */
	public static class Request {
		public final String path;
		public final byte[] body;
		public final String contentType;
		private final Map<String, String> params = new HashMap<String, String>();

		Request(HttpExchange exchange) throws Exception {
			path = exchange.getRequestURI().getPath();
			contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			body = out.toByteArray();
			parse(exchange.getRequestURI().getRawQuery());
			if (contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, "UTF-8"));
			}
		}

		private void parse(String form) throws Exception {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		/** @return the parameter, or "" when absent */
		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int intParam(String name, int defValue) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return defValue;
			}
		}

		public String bodyText() throws Exception {
			return new String(body, "UTF-8");
		}
	}
}
