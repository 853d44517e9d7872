package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The replacement server's news portal calls (/httpClientParser), on the articles of its data file,
 * with each article's comments in memory.
 */
class NewsCalls {

	private final List<JsonObject> news = PortalServer.data("news.json", JsonObject.class);
	/** Each article's comments, newest first, by resultDetail_id. */
	private final Map<String, List<JsonObject>> comments = new HashMap<String, List<JsonObject>>();

	static void register(PortalServer server) {
		NewsCalls calls = new NewsCalls();
		server.path("/httpClientParser/getNewsZWInfoById", calls::content);
		server.path("/httpClientParser/getNewsCommentList", calls::comments);
		server.path("/httpClientParser/addNewsComment", calls::addComment);
	}

	/** The article of the given id (query or form), with its body; "1001" when there is none. */
	private Object content(PortalServer.Request request) {
		JsonObject article = PortalServer.find(news, "resultDetail_id", request.param("id"));
		return article == null ? PortalServer.status("1001", "新闻不存在") : PortalServer.ok(article);
	}

	/** The comments of the article of the given id under "list", newest first; "1001" when there is none. */
	private Object comments(PortalServer.Request request) {
		List<JsonObject> list = commentsOf(request.param("id"));
		if (list == null) {
			return PortalServer.status("1001", "新闻不存在");
		}
		JsonObject reply = PortalServer.ok();
		reply.add("list", PortalServer.GSON.toJsonTree(list));
		return reply;
	}

	/** Adds a comment to the article of the given id, its mobile (may be empty) masked as the photo comments'. */
	private Object addComment(PortalServer.Request request) {
		List<JsonObject> list = commentsOf(request.param("id"));
		if (list == null) {
			return PortalServer.status("1001", "新闻不存在");
		}
		JsonObject c = new JsonObject();
		c.addProperty("mobile", PhotoCalls.mask(request.param("mobile")));
		c.addProperty("createTime", PhotoCalls.now());
		c.addProperty("content", request.param("content"));
		list.add(0, c);
		return PortalServer.ok();
	}

	/** The article's comments, or null when there is no article of that id. */
	private List<JsonObject> commentsOf(String id) {
		if (PortalServer.find(news, "resultDetail_id", id) == null) {
			return null;
		}
		return comments.computeIfAbsent(id, k -> new ArrayList<JsonObject>());
	}
}
