package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The replacement server's photo calls (拍拍拍 / 随手拍), on the photos and activities of its data files.
 */
class PhotoCalls {

	private final List<JsonObject> photos = PortalServer.data("photos.json", JsonObject.class);
	private final List<JsonObject> shareActivities = PortalServer.data("share_activities.json", JsonObject.class);

	static void register(PortalServer server) {
		PhotoCalls calls = new PhotoCalls();
		server.path("/icity/getRBParam.shtml", calls::shareInfo);
		server.serviceType("1052", calls::clickCount);
	}

	/** The share activities of the app type in the JSON body (CommonStandardTask). */
	private Object shareInfo(PortalServer.Request request) throws Exception {
		JsonObject body = PortalServer.GSON.fromJson(request.bodyText(), JsonObject.class);
		String appType = body.get("app_type").getAsString();
		JsonArray data = new JsonArray();
		for (JsonObject activity : shareActivities) {
			if (appType.equals(activity.get("app_type").getAsString())) {
				data.add(activity);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("data", data);
		reply.addProperty("result_code", "0");
		reply.addProperty("result_desc", "成功");
		reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
		return reply;
	}

	/** Counts one view of a photo. */
	private Object clickCount(PortalServer.Request request) {
		JsonObject photo = photo(request.param("guid"));
		if (photo == null) {
			return PortalServer.status("1001", "照片不存在");
		}
		photo.addProperty("clickCount", photo.get("clickCount").getAsInt() + 1);
		return PortalServer.ok();
	}

	JsonObject photo(String guid) {
		for (JsonObject photo : photos) {
			if (photo.get("guid").getAsString().equals(guid)) {
				return photo;
			}
		}
		return null;
	}
}
