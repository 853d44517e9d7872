package server;

import com.google.gson.JsonObject;

import java.util.List;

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
		JsonObject article = PortalServer.find(news, "resultDetail_id", request.param("id"));
		return article == null ? PortalServer.status("1001", "新闻不存在") : PortalServer.ok(article);
	}
}
