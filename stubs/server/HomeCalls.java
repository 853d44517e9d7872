/*
 * Answers the app's home requests, each chosen by its serviceType code, from JSON data lists
 * loaded once per instance plus maps kept in memory. register wires one shared HomeCalls into the
 * PortalServer, so accounts added by 1115 and devices added by 1109 stay visible to later requests
 * (1103, 1104 and 1111). Each handler reads request params and returns either PortalServer.ok with
 * the reply fields, or PortalServer.status with an error code and message.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The replacement server's home calls: cities and their menus (with versions), accounts (login and
 * register), version check, log/apk/widget reports, widget content, push devices and messages, and each city's splash
 * images, adverts and weather. The city images that the data name are files of data/images/city,
 * served by PhotoCalls.
 */
class HomeCalls {

	/**
	 * Cities are looked up here by "city_code" (pushReg), while menus and city content use
	 * "cityCode".
	 */
	private final List<JsonObject> cities = PortalServer.data("cities.json", JsonObject.class);
	private final List<JsonObject> menus = PortalServer.data("menus.json", JsonObject.class);
	private final List<JsonObject> accounts = PortalServer.data("accounts.json", JsonObject.class);
	private final List<JsonObject> versions = PortalServer.data("versions.json", JsonObject.class);
	private final List<JsonObject> pushMsgs = PortalServer.data("push_msgs.json", JsonObject.class);
	private final List<JsonObject> cityContent = PortalServer.data("city_content.json", JsonObject.class);
	/** Reported logs, apk versions by package and widget uses by menu. */
	private final List<JsonElement> logs = new ArrayList<JsonElement>();
	/**
	 * Each package keeps only the last reported versionCode.
	 */
	private final Map<String, String> apks = new HashMap<String, String>();
	private final Map<String, Integer> widgetUses = new HashMap<String, Integer>();
	/** Registered push devices: token to city code. */
	private final Map<String, String> devices = new HashMap<String, String>();

	/**
	 * A single instance serves every code, so its lists and maps are the state all these calls
	 * share; 1112 and 1113 share content(), differing only in the field they return.
	 */
	static void register(PortalServer server) {
		HomeCalls calls = new HomeCalls();
		server.serviceType("1101", calls::menu);
		server.serviceType("1102", calls::cityList);
		server.serviceType("1103", calls::login);
		server.serviceType("1104", calls::relevance);
		server.serviceType("1105", calls::version);
		server.serviceType("1106", calls::logReport);
		server.serviceType("1107", calls::apkReport);
		server.serviceType("1108", calls::widgetReport);
		server.serviceType("1109", calls::pushReg);
		server.serviceType("1110", calls::pushUnreg);
		server.serviceType("1111", calls::pushMsg);
		server.serviceType("1112", r -> content(calls.cityContent, r, "splashs"));
		server.serviceType("1113", r -> content(calls.cityContent, r, "adverts"));
		server.serviceType("1114", calls::weather);
		server.serviceType("1115", calls::register);
		server.serviceType("1116", calls::widget);
	}

	/** A city's menus and widgets; "200" when the menu version sent is the current one. */
	private Object menu(PortalServer.Request request) {
		JsonObject city = PortalServer.find(menus, "cityCode", request.param("cityCode"));
		if (city == null) {
			return PortalServer.status("1005", "城市未开通");
		}
		// A matching menuVer answers status "200" instead of the menu, so the client keeps its
		// cached one; any other value, e.g. an older version, gets the whole city entry.
		if (city.get("menuVer").getAsString().equals(request.param("menuVer"))) {
			return PortalServer.status("200", "菜单无变化");
		}
		return PortalServer.ok(city);
	}

	/** A menu's widget content in the city: its text or image. */
	private Object widget(PortalServer.Request request) {
		JsonObject city = PortalServer.find(menus, "cityCode", request.param("cityCode"));
		if (city != null) {
			// The first widget whose menuId matches wins; a text or image field the widget lacks
			// goes into the reply as JSON null.
			for (JsonElement widget : city.getAsJsonArray("widgets")) {
				if (widget.getAsJsonObject().get("menuId").getAsString().equals(request.param("menuId"))) {
					JsonObject reply = PortalServer.ok();
					for (String field : new String[] { "text", "image" }) {
						reply.add(field, widget.getAsJsonObject().get(field));
					}
					return reply;
				}
			}
		}
		return PortalServer.status("1010", "没有该组件");
	}

	private Object cityList(PortalServer.Request request) {
		// The full city list, unfiltered, under "cityList".
		JsonObject reply = PortalServer.ok();
		reply.add("cityList", PortalServer.GSON.toJsonTree(cities));
		return reply;
	}

	private Object login(PortalServer.Request request) {
		JsonObject account = PortalServer.find(accounts, "mobile", request.param("mobile"));
		// An unknown mobile and a wrong password give the same 1003, and the reply carries only
		// mobile and nickName, never the password.
		if (account == null || !account.get("password").getAsString().equals(request.param("password"))) {
			return PortalServer.status("1003", "手机号或密码错误");
		}
		JsonObject reply = PortalServer.ok();
		reply.add("mobile", account.get("mobile"));
		reply.add("nickName", account.get("nickName"));
		return reply;
	}

	/** A new account with no vehicles; a mobile already registered is refused. */
	private Object register(PortalServer.Request request) {
		String mobile = request.param("mobile");
		if (mobile.isEmpty() || request.param("password").isEmpty()) {
			return PortalServer.status("1008", "手机号和密码不能为空");
		}
		if (PortalServer.find(accounts, "mobile", mobile) != null) {
			return PortalServer.status("1009", "该手机号已注册");
		}
		// The nickName starts as the mobile and relevances as an empty array, so a new account's
		// 1104 reply has an empty list rather than null.
		JsonObject account = new JsonObject();
		account.addProperty("mobile", mobile);
		account.addProperty("password", request.param("password"));
		account.addProperty("nickName", mobile);
		account.add("relevances", new JsonArray());
		// Appending to accounts is what lets 1103 and 1104 find the new mobile right after this
		// call.
		accounts.add(account);
		return PortalServer.ok();
	}

	private Object relevance(PortalServer.Request request) {
		JsonObject account = PortalServer.find(accounts, "mobile", request.param("mobile"));
		if (account == null) {
			return PortalServer.status("1004", "帐号不存在");
		}
		JsonObject reply = PortalServer.ok();
		// A seeded account without "relevances" gives null under "list".
		reply.add("list", account.get("relevances"));
		return reply;
	}

	/** Compares the app's version code with the newest: the strongest update type among the newer ones. */
	private Object version(PortalServer.Request request) {
		// With no versionCode sent, current is 0 and every listed version counts as newer.
		int current = request.intParam("versionCode", 0);
		JsonObject newest = null;
		String type = "1";
		for (JsonObject v : versions) {
			if (v.get("versionCode").getAsInt() > current) {
				// The type only rises, by string order from "1", and it comes from any newer
				// version, not just the newest. Example: current 5, version 6 with type "2" and
				// version 7 with type "1" give update_type "2" with version 7's url and
				// description.
				if (v.get("update_type").getAsString().compareTo(type) > 0) {
					type = v.get("update_type").getAsString();
				}
				if (newest == null || v.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) {
					newest = v;
				}
			}
		}
		JsonObject reply = PortalServer.ok();
		reply.addProperty("needupdate", newest != null);
		if (newest != null) {
			reply.addProperty("update_type", type);
			reply.add("download_url", newest.get("download_url"));
			reply.add("update_desc", newest.get("update_desc"));
		}
		return reply;
	}

	private Object logReport(PortalServer.Request request) {
		// The "logs" param is itself JSON text holding a "logs" array; an empty text parses to
		// null and is refused with 1007.
		JsonObject body = PortalServer.GSON.fromJson(request.param("logs"), JsonObject.class);
		if (body == null || !body.has("logs")) {
			return PortalServer.status("1007", "日志格式错误");
		}
		// Reports accumulate: each entry is appended, none replaced.
		for (JsonElement log : body.getAsJsonArray("logs")) {
			logs.add(log);
		}
		return PortalServer.ok();
	}

	private Object apkReport(PortalServer.Request request) {
		apks.put(request.param("packageName"), request.param("versionCode"));
		return PortalServer.ok();
	}

	private Object widgetReport(PortalServer.Request request) {
		// The first report of a menuId stores 1; each later one adds 1.
		widgetUses.merge(request.param("menuId"), 1, Integer::sum);
		return PortalServer.ok();
	}

	private Object pushReg(PortalServer.Request request) {
		// Re-registering a token replaces its city code.
		if (request.param("token").isEmpty() || PortalServer.find(cities, "city_code", request.param("cityCode")) == null) {
			return PortalServer.status("1005", "城市未开通");
		}
		devices.put(request.param("token"), request.param("cityCode"));
		return PortalServer.ok();
	}

	private Object pushUnreg(PortalServer.Request request) {
		// Removing an unknown token still answers success.
		devices.remove(request.param("token"));
		return PortalServer.ok();
	}

	/** The messages for the registered device's city. */
	private Object pushMsg(PortalServer.Request request) {
		String cityCode = devices.get(request.param("token"));
		// Only a token registered through 1109 gets messages; an unregistered one gets 1006.
		if (cityCode == null) {
			return PortalServer.status("1006", "设备未注册");
		}
		JsonArray list = new JsonArray();
		for (JsonObject msg : pushMsgs) {
			// No matching messages still answers success, with an empty list.
			if (cityCode.equals(msg.get("cityCode").getAsString())) {
				list.add(msg);
			}
		}
		JsonObject reply = PortalServer.ok();
		reply.add("list", list);
		return reply;
	}

	/** One list of a city's content (splash images or adverts) under "list". */
	private static Object content(List<JsonObject> cityContent, PortalServer.Request request, String field) {
		// Static because it uses only the list passed in; a city entry without the field gives
		// null under "list".
		JsonObject city = PortalServer.find(cityContent, "cityCode", request.param("cityCode"));
		if (city == null) {
			return PortalServer.status("1005", "城市未开通");
		}
		JsonObject reply = PortalServer.ok();
		reply.add("list", city.get(field));
		return reply;
	}

	private Object weather(PortalServer.Request request) {
		JsonObject city = PortalServer.find(cityContent, "cityCode", request.param("cityCode"));
		if (city == null) {
			return PortalServer.status("1005", "城市未开通");
		}
		JsonObject reply = PortalServer.ok();
		// These four fields are copied from the city's content entry; a missing one is sent as
		// null.
		for (String field : new String[] { "cityName", "weather", "temperature", "wind" }) {
			reply.add(field, city.get(field));
		}
		return reply;
	}
}
