package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * The WiFi module's calls: the ChinaNet hotspot (AP) search of the app's backend, and Baidu's
 * coordinate conversion (api.map.baidu.com reaches this server through the proxy setting).
 */
class WifiCalls {

	/** A hotspot of data/hotspots.json; coordinates in WGS84 decimal degrees. */
	static class Ap {
		String ap_latitude, ap_longitude, ap_location, ap_zone_desc, hptype;
	}

	static void register(PortalServer server) {
		final List<Ap> hotspots = PortalServer.data("hotspots.json", Ap.class);
		server.path("/icity/wifi/getAps.action", request -> search(hotspots, request));
		server.path("/ag/coord/convert", WifiCalls::convert);
	}

	/**
	 * getApsRequest {lat, lng, range, keyword, hptype}: the hotspots within range metres of the
	 * point whose location holds the keyword and whose type is one of hptype's (comma list); no
	 * "aps" when none.
	 */
	static JsonObject search(List<Ap> hotspots, PortalServer.Request request) {
		JsonObject q = JsonParser.parseString(request.param("getApsRequest")).getAsJsonObject();
		double lat = q.get("lat").getAsDouble(), lng = q.get("lng").getAsDouble();
		String keyword = q.has("keyword") ? q.get("keyword").getAsString() : "";
		String hptype = q.has("hptype") ? q.get("hptype").getAsString() : "";
		int range = q.get("range").getAsInt();
		List<String> types = Arrays.asList(hptype.split(","));
		List<Ap> found = new ArrayList<Ap>();
		for (Ap ap : hotspots) {
			if (metres(lat, lng, Double.parseDouble(ap.ap_latitude), Double.parseDouble(ap.ap_longitude)) <= range
					&& ap.ap_location.contains(keyword)
					&& (hptype.isEmpty() || types.contains(ap.hptype))) {
				found.add(ap);
			}
		}
		JsonObject reply = PortalServer.ok();
		if (!found.isEmpty()) {
			reply.add("aps", PortalServer.GSON.toJsonTree(found));
		}
		return reply;
	}

	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	/**
	 * from=0 (WGS84) to=4 (Baidu BD09) of the point x (longitude), y (latitude): through the
	 * national GCJ-02 offset, then Baidu's; x and y come back Base64-encoded, as that service sends
	 * them.
	 */
	static JsonObject convert(PortalServer.Request request) {
		// The from and to parameters are never read in this stub, so every request gets the
		// WGS84-to-BD09 result, unlike Baidu's service, which converts from the coordinate system
		// that from names (such as from=2 for GCJ-02 input).
		JsonObject reply = new JsonObject();
		double lon, lat;
		try {
			lon = Double.parseDouble(request.param("x"));
			lat = Double.parseDouble(request.param("y"));
		} catch (NumberFormatException e) {
			reply.addProperty("error", 1);
			return reply;
		}
		double x = lon - 105, y = lat - 35, waves = (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
		double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + waves
				+ (20 * Math.sin(y * Math.PI) + 40 * Math.sin(y / 3 * Math.PI)) * 2 / 3
				+ (160 * Math.sin(y / 12 * Math.PI) + 320 * Math.sin(y * Math.PI / 30)) * 2 / 3;
		double dLon = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + waves
				+ (20 * Math.sin(x * Math.PI) + 40 * Math.sin(x / 3 * Math.PI)) * 2 / 3
				+ (150 * Math.sin(x / 12 * Math.PI) + 300 * Math.sin(x / 30 * Math.PI)) * 2 / 3;
		double a = 6378245.0, ee = 0.00669342162296594323, rad = Math.toRadians(lat);
		double magic = 1 - ee * Math.sin(rad) * Math.sin(rad), sqrt = Math.sqrt(magic);
		double gLat = lat + dLat * 180 / (a * (1 - ee) / (magic * sqrt) * Math.PI);
		double gLon = lon + dLon * 180 / (a / sqrt * Math.cos(rad) * Math.PI);
		double xPi = Math.PI * 3000 / 180;
		double z = Math.sqrt(gLon * gLon + gLat * gLat) + 0.00002 * Math.sin(gLat * xPi);
		double theta = Math.atan2(gLat, gLon) + 0.000003 * Math.cos(gLon * xPi);
		reply.addProperty("error", 0);
		reply.addProperty("x", base64(z * Math.cos(theta) + 0.0065));
		reply.addProperty("y", base64(z * Math.sin(theta) + 0.006));
		return reply;
	}

	private static String base64(double value) {
		return Base64.getEncoder().encodeToString(String.valueOf(value).getBytes());
	}
}
