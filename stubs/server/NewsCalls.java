package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The replacement server's news portal calls (/httpClientParser), on the articles of its data file.
 */
class NewsCalls {

	private final List<JsonObject> news = PortalServer.data("news.json", JsonObject.class);

	static void register(PortalServer server) {
		server.path("/httpClientParser/getNewsZWInfoById", new NewsCalls()::content);
	}

	/** The article of the given id (query or form), with its body; "1001" when there is none. */
	private Object content(PortalServer.Request request) {
		for (JsonObject article : news) {
			if (article.get("resultDetail_id").getAsString().equals(request.param("id"))) {
				JsonObject reply = PortalServer.ok();
				for (Map.Entry<String, JsonElement> field : article.entrySet()) {
					reply.add(field.getKey(), field.getValue());
				}
				return reply;
			}
		}
		return PortalServer.status("1001", "新闻不存在");
	}
}
