package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The replacement server's photo calls (拍拍拍 / 随手拍), on the photos, topics, comments and activities of
 * its data files: lists paged by date or by votes, votes and favourites per mobile, comments, search,
 * topics, publishing, and the upload and serving of images under the image root.
 */
class PhotoCalls {

	/** Photo images under the image root: uploads in memory, seeds in data/images. */
	private static final String IMAGES = "/image/photo/";
	private static final Comparator<JsonObject> LATEST = Comparator
			.comparing((JsonObject p) -> p.get("pubDate").getAsString())
			.thenComparing(p -> p.get("guid").getAsLong()).reversed();
	private static final Comparator<JsonObject> BY_VOTES = Comparator
			.comparing((JsonObject p) -> -p.get("voteCount").getAsInt()).thenComparing(LATEST);

	private final List<JsonObject> photos = PortalServer.data("photos.json", JsonObject.class);
	private final List<JsonObject> topics = PortalServer.data("topics.json", JsonObject.class);
	private final List<JsonObject> comments = PortalServer.data("comments.json", JsonObject.class);
	private final List<JsonObject> shareActivities = PortalServer.data("share_activities.json", JsonObject.class);
	/** The mobiles that voted for / keep each photo, by guid. */
	private final Map<Long, Set<String>> voters = new HashMap<Long, Set<String>>();
	private final Map<Long, Set<String>> collectors = new HashMap<Long, Set<String>>();
	/** Uploaded images by their path under the image root. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private long nextGuid = 1000;
	private long nextCommentId = 1000;

	static void register(PortalServer server) {
		PhotoCalls calls = new PhotoCalls();
		server.path("/icity/getRBParam.shtml", calls::shareInfo);
		server.path("/image/uploadFile.action", calls::upload);
		server.path(IMAGES, calls::image);
		server.path("/image/video/", calls::image);
		server.path("/image/city/", calls::image);
		server.path("/image/news/", calls::image);
		server.serviceType("1052", calls::clickCount);
		server.serviceType("2000", r -> calls.photoPage(r, PhotoCalls::isPublic, BY_VOTES));
		server.serviceType("2001", r -> calls.photoPage(r, PhotoCalls::isPublic, LATEST));
		server.serviceType("2013", r -> calls.photoPage(r, PhotoCalls::isPublic, LATEST));
		server.serviceType("2008", r -> calls.photoPage(r, p -> isPublic(p) && matches(p, r.param("key_word").trim(),
				"title", "desc", "locationName", "subjectName"), LATEST));
		server.serviceType("2007", r -> calls.photoPage(r, p -> r.param("mobile").equals(text(p, "trueMobile")), LATEST));
		server.serviceType("2010", r -> calls.photoPage(r, p -> isPublic(p)
				&& calls.who(calls.collectors, p).contains(r.param("mobile")), LATEST));
		server.serviceType("1051", r -> calls.toggle(r, calls.voters, "voteCount", true));
		server.serviceType("2002", r -> calls.toggle(r, calls.voters, "voteCount", false));
		server.serviceType("2006", r -> calls.toggle(r, calls.collectors, "collectCount", true));
		server.serviceType("2009", r -> calls.toggle(r, calls.collectors, "collectCount", false));
		server.serviceType("2003", calls::publish);
		server.serviceType("2004", calls::remove);
		server.serviceType("1050", calls::comments);
		server.serviceType("1054", calls::addComment);
		server.serviceType("2005", calls::removeComment);
		server.serviceType("2011", r -> calls.topics(r, ""));
		server.serviceType("2012", r -> calls.topics(r, r.param("key_word").trim()));
		server.serviceType("2014", calls::activityTopics);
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
		JsonObject photo = PortalServer.find(photos, "guid", request.param("guid"));
		if (photo == null) {
			return PortalServer.status("1001", "照片不存在");
		}
		photo.addProperty("clickCount", photo.get("clickCount").getAsInt() + 1);
		return PortalServer.ok();
	}

	/**
	 * One page of the photos that pass the filter and the request's subjectId, activityId and
	 * city_code (each when given), in the given order, with the asking mobile's vote and collect flags.
	 */
	private Object photoPage(PortalServer.Request r, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
		String subjectId = r.param("subjectId");
		String activityId = r.param("activityId");
		String city = r.param("city_code");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : photos) {
			if (filter.test(p) && (subjectId.isEmpty() || subjectId.equals(text(p, "subjectId")))
					&& (activityId.isEmpty() || activityId.equals(text(PortalServer.find(topics, "id", text(p, "subjectId")), "activityId")))
					&& (city.isEmpty() || city.equals(text(p, "cityCode")))) {
				list.add(p);
			}
		}
		list.sort(order);
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject p : list) {
			JsonObject view = p.deepCopy();
			view.addProperty("vote", who(voters, p).contains(r.param("mobile")));
			view.addProperty("collect", who(collectors, p).contains(r.param("mobile")));
			view.addProperty("commentCount", commentsOf(p.get("guid").getAsLong()).size());
			views.add(view);
		}
		return PortalServer.page(views, r);
	}

	/** A vote or favourite of the mobile added or cancelled, with the photo's count. */
	private Object toggle(PortalServer.Request r, Map<Long, Set<String>> map, String count, boolean add) {
		JsonObject photo = PortalServer.find(photos, "guid", r.param("guid"));
		String mobile = r.param("mobile");
		if (photo == null) {
			return PortalServer.status("1001", "照片不存在");
		}
		if (mobile.isEmpty()) {
			return PortalServer.status("1002", "请先登录");
		}
		Set<String> who = who(map, photo);
		if (add ? !who.add(mobile) : !who.remove(mobile)) {
			return PortalServer.status("1003", add ? "不能重复操作" : "没有可取消的操作");
		}
		photo.addProperty(count, photo.get(count).getAsInt() + (add ? 1 : -1));
		return PortalServer.ok();
	}

	/** Publishes a photo from the paths that the upload returned; there is no review, it shows at once. */
	private Object publish(PortalServer.Request r) {
		String mobile = r.param("mobile");
		if (mobile.isEmpty() || !uploads.containsKey(r.param("filePath"))) {
			return PortalServer.status("1004", "发布失败");
		}
		JsonObject p = new JsonObject();
		p.addProperty("guid", nextGuid++);
		p.addProperty("link", r.param("filePath"));
		p.addProperty("thumbnail", r.param("thumbnailFilePath"));
		p.addProperty("photoUrl", "");
		p.addProperty("pubDate", now());
		p.addProperty("title", r.param("title"));
		p.addProperty("desc", r.param("description"));
		p.addProperty("locationName", r.param("locationName"));
		p.addProperty("lng", r.param("lng"));
		p.addProperty("lat", r.param("lat"));
		p.addProperty("subjectId", r.param("subjectId"));
		p.addProperty("subjectName", r.param("subjectName"));
		p.addProperty("mobile", mask(mobile));
		p.addProperty("trueMobile", mobile);
		p.addProperty("userName", mask(mobile));
		p.addProperty("cityCode", r.param("city_code"));
		p.addProperty("action_category", r.param("action_category"));
		p.addProperty("voteCount", 0);
		p.addProperty("collectCount", 0);
		p.addProperty("clickCount", 0);
		p.addProperty("check", true);
		p.addProperty("del", false);
		p.addProperty("audit", false);
		photos.add(p);
		return PortalServer.ok();
	}

	/** Removes a photo with its comments, votes and favourites. */
	private Object remove(PortalServer.Request r) {
		JsonObject photo = PortalServer.find(photos, "guid", r.param("guid"));
		if (photo == null) {
			return PortalServer.status("1001", "照片不存在");
		}
		long guid = photo.get("guid").getAsLong();
		photos.remove(photo);
		comments.removeAll(commentsOf(guid));
		voters.remove(guid);
		collectors.remove(guid);
		return PortalServer.ok();
	}

	/** A page of a photo's comments, newest first, with the photo's total; an empty page is a success. */
	private Object comments(PortalServer.Request r) {
		JsonObject photo = PortalServer.find(photos, "guid", r.param("guid"));
		if (photo == null) {
			return PortalServer.status("1001", "照片不存在");
		}
		List<JsonObject> list = commentsOf(photo.get("guid").getAsLong());
		list.sort(Comparator.comparing((JsonObject c) -> c.get("commentId").getAsLong()).reversed());
		JsonObject reply = PortalServer.page(list, r);
		if (!reply.has("list")) {
			reply = PortalServer.ok();
			reply.add("list", new JsonArray());
		}
		reply.addProperty("commentCount", list.size());
		return reply;
	}

	private Object addComment(PortalServer.Request r) {
		JsonObject photo = PortalServer.find(photos, "guid", r.param("guid"));
		String mobile = r.param("mobile");
		if (photo == null || mobile.isEmpty() || r.param("content").trim().isEmpty()) {
			return PortalServer.status("1004", "评论失败");
		}
		JsonObject c = new JsonObject();
		c.addProperty("commentId", nextCommentId++);
		c.add("guid", photo.get("guid"));
		c.addProperty("mobile", mask(mobile));
		c.addProperty("trueMobile", mobile);
		c.addProperty("createTime", now());
		c.addProperty("content", r.param("content"));
		comments.add(c);
		return PortalServer.ok();
	}

	private Object removeComment(PortalServer.Request r) {
		JsonObject c = PortalServer.find(comments, "commentId", r.param("commentId"));
		if (c == null) {
			return PortalServer.status("1001", "评论不存在");
		}
		comments.remove(c);
		return PortalServer.ok();
	}

	/** A page of the city's topics whose name holds the key word. */
	private Object topics(PortalServer.Request r, String keyWord) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : topics) {
			if (r.param("city_code").equals(text(t, "cityCode")) && matches(t, keyWord, "subjectName")) {
				list.add(t);
			}
		}
		return PortalServer.page(list, r);
	}

	/** A page of an activity's topics, under "subjectList", with the activity's name. */
	private Object activityTopics(PortalServer.Request r) {
		String activityId = r.param("activityId");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject t : topics) {
			if (activityId.equals(text(t, "activityId"))) {
				list.add(t);
			}
		}
		JsonObject reply = PortalServer.page(list, r);
		if (reply.has("list")) {
			reply.add("subjectList", reply.remove("list"));
			for (JsonObject a : shareActivities) {
				if (activityId.equals(text(a, "ACTIVITY_ID"))) {
					reply.addProperty("activityName", text(a, "ACTIVITY_NAME"));
				}
			}
		}
		return reply;
	}

	/**
	 * Stores the first file of a multipart upload and its thumbnail, both then served under the image
	 * root; replies with their paths. Another business's file (the recorded videos) is stored as it is,
	 * under its business and user.
	 */
	private Object upload(PortalServer.Request r) throws Exception {
		byte[] file = firstFile(r);
		if (file != null && !"photo".equals(r.param("businessType"))) {
			String prefix = r.param("businessType") + "/" + r.param("userid") + "/";
			int n = 1;
			while (uploads.containsKey(prefix + n)) {
				n++;
			}
			uploads.put(prefix + n, file);
			return uploaded(prefix + n, "");
		}
		BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
		if (image == null) {
			return PortalServer.status("1005", "上传的文件不是图片");
		}
		int w = Math.min(160, image.getWidth());
		int h = Math.max(1, image.getHeight() * w / image.getWidth());
		BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream thumbnail = new ByteArrayOutputStream();
		ImageIO.write(small, "jpg", thumbnail);
		String name = IMAGES.substring("/image/".length()) + "upload/" + (uploads.size() / 2 + 1);
		uploads.put(name + ".jpg", file);
		uploads.put(name + "_s.jpg", thumbnail.toByteArray());
		return uploaded(name + ".jpg", name + "_s.jpg");
	}

	private static JsonObject uploaded(String filePath, String thumbnailFilePath) {
		JsonObject item = new JsonObject();
		item.addProperty("filePath", filePath);
		item.addProperty("thumbnailFilePath", thumbnailFilePath);
		JsonArray list = new JsonArray();
		list.add(item);
		JsonObject reply = PortalServer.ok();
		reply.add("list", list);
		return reply;
	}

	/** An image under the image root: an upload, or a seed image of data/images. */
	private Object image(PortalServer.Request r) throws Exception {
		String path = r.path.substring("/image/".length());
		if (uploads.containsKey(path)) {
			return uploads.get(path);
		}
		InputStream in = PortalServer.class.getResourceAsStream("data/images/" + path);
		if (in == null) {
			return null;
		}
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}

	/** The content of the first part of a multipart body that carries a file name. */
	private static byte[] firstFile(PortalServer.Request r) throws Exception {
		int at = r.contentType.indexOf("boundary=");
		if (at < 0) {
			return null;
		}
		String body = new String(r.body, "ISO-8859-1");
		for (String part : body.split(Pattern.quote("--" + r.contentType.substring(at + 9)))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("filename=") && part.endsWith("\r\n")) {
				return part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1");
			}
		}
		return null;
	}

	private List<JsonObject> commentsOf(long guid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			if (c.get("guid").getAsLong() == guid) {
				list.add(c);
			}
		}
		return list;
	}

	private Set<String> who(Map<Long, Set<String>> map, JsonObject photo) {
		return map.computeIfAbsent(photo.get("guid").getAsLong(), k -> new HashSet<String>());
	}

	/** Approved, and neither deleted nor rejected. */
	private static boolean isPublic(JsonObject p) {
		return p.get("check").getAsBoolean() && !p.get("del").getAsBoolean() && !p.get("audit").getAsBoolean();
	}

	private static boolean matches(JsonObject o, String keyWord, String... fields) {
		for (String field : fields) {
			if (text(o, field).contains(keyWord)) {
				return true;
			}
		}
		return false;
	}

	/** A field's text, "" when the object or the field is absent. */
	private static String text(JsonObject o, String field) {
		return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** 13812345678 → 138****5678 */
	static String mask(String mobile) {
		return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
	}
}
