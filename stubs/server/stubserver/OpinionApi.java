/*
 * Keeps one opinion state per StubServer in a weak map, deep-copying the seeded viewpoint comments
 * the first time that server is used, and registers routes that list seeded viewpoints by type,
 * return a viewpoint's detail, and return its hot or newest comments. Other routes add comments or
 * up and down votes to that shared in-memory list. Every list is paged by the request's start and
 * count, and comment counts are recomputed from the shared list on each request.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server: the new-format endpoints of the opinion jobs. See StubServer's top comment.
 *
 * Viewpoints come from seed.json "viewpoints" (type 0 专业点评, 1 点评资讯; "top" ones head the
 * gallery); their comments start from "viewpointComments" and grow per server. The app's request
 * codes: tens digit 1 = type 0, 2 = type 1; units digit 1 = top items, 0 = the list.
 */
public class OpinionApi {
	private static final Map<StubServer, OpinionApi> APIS = new WeakHashMap<StubServer, OpinionApi>();

	private final StubServer mServer;
	/** all comments, oldest first */
	public final List<JsonObject> comments = new ArrayList<JsonObject>();

	private OpinionApi(StubServer s) {
		mServer = s;
		for (JsonElement e : s.seedArray("viewpointComments")) {
			comments.add(e.getAsJsonObject().deepCopy());
		}
	}

	/** this server's opinion state */
	public static synchronized OpinionApi of(StubServer s) {
		OpinionApi api = APIS.get(s);
		if (api == null) {
			api = new OpinionApi(s);
			APIS.put(s, api);
		}
		return api;
	}

	static void register(StubServer s) {
		final OpinionApi api = of(s);
		s.route("viewpoint/viewpointSelect", req -> api.list(req, false));
		s.route("viewpoint/viewpointTopSelect", req -> api.list(req, true));
		s.route("viewpoint/viewpointDetailSelect", req -> {
			JsonObject v = api.viewpoint(req.str("viewpointUuid"));
			if (v == null) {
				return StubServer.fail("观点不存在");
			}
			JsonObject o = StubServer.ok();
			for (String f : new String[] { "title", "content", "pubTime" }) {
				o.add(f, v.get(f));
			}
			o.addProperty("commentsNum", api.commentsOf(v.get("viewpointUuid").getAsString()).size());
			return o;
		});
		// 热门评论：被顶过的，顶的多的在前
		s.route("viewpoint/viewpointHotCommentSelect", req -> {
			List<JsonObject> hot = new ArrayList<JsonObject>();
			for (JsonObject c : api.commentsOf(req.str("viewpointUuid"))) {
				if (c.get("upTimes").getAsInt() > 0) {
					hot.add(c);
				}
			}
			hot.sort((a, b) -> b.get("upTimes").getAsInt() - a.get("upTimes").getAsInt());
			return commentPage(hot, req);
		});
		// 最新评论：新的在前
		s.route("viewpoint/viewpointCommonCommentSelect", req -> {
			List<JsonObject> all = api.commentsOf(req.str("viewpointUuid"));
			java.util.Collections.reverse(all);
			return commentPage(all, req);
		});
		s.route("viewpoint/viewpointCommentInsert", req -> {
			String content = req.str("content");
			StubServer.Account user = s.account(req.str("userId"));
			if (api.viewpoint(req.str("viewpointUuid")) == null || user == null) {
				return StubServer.fail("评论失败");
			}
			if (content == null || content.trim().length() == 0) {
				return StubServer.fail("评论内容不能为空");
			}
			JsonObject c = new JsonObject();
			c.addProperty("commentUuid", UUID.randomUUID().toString().replace("-", ""));
			c.addProperty("viewpointUuid", req.str("viewpointUuid"));
			c.addProperty("userId", user.uuid);
			c.addProperty("userType", req.num("userType", 0));
			c.addProperty("userName", user.nickname.length() > 0 ? user.nickname : user.phone);
			c.addProperty("content", content);
			c.addProperty("createTime", StubServer.now("yyyy-MM-dd HH:mm:ss"));
			c.addProperty("upTimes", 0);
			c.addProperty("downTimes", 0);
			api.comments.add(c);
			return StubServer.result("0", "评论成功");
		});
		// type 0 顶，1 踩
		s.route("viewpoint/viewpointCommentUpDownInsert", req -> {
			for (JsonObject c : api.comments) {
				if (c.get("commentUuid").getAsString().equals(req.str("fkD02"))) {
					String field = req.num("type", 0) == 0 ? "upTimes" : "downTimes";
					c.addProperty(field, c.get(field).getAsInt() + 1);
					return StubServer.ok();
				}
			}
			return StubServer.fail("评论不存在");
		});
	}

	/** a seed viewpoint by uuid, or null (also for the favourites list) */
	public JsonObject viewpoint(String uuid) {
		for (JsonElement e : mServer.seedArray("viewpoints")) {
			if (e.getAsJsonObject().get("viewpointUuid").getAsString().equals(uuid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** the comments of one viewpoint, oldest first */
	public List<JsonObject> commentsOf(String viewpointUuid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			if (c.get("viewpointUuid").getAsString().equals(viewpointUuid)) {
				list.add(c);
			}
		}
		return list;
	}

	/** the list or the top items of the kind the request code names, newest first */
	private JsonObject list(StubServer.Req req, boolean top) {
		int code = req.num("code", 10);
		int type = code / 10 == 2 ? 1 : 0;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : mServer.seedArray("viewpoints")) {
			JsonObject v = e.getAsJsonObject();
			if (v.get("type").getAsInt() == type && (!top || v.get("top").getAsBoolean())) {
				JsonObject item = v.deepCopy();
				item.remove("content");
				item.addProperty("commentsNum", commentsOf(v.get("viewpointUuid").getAsString()).size());
				found.add(item);
			}
		}
		found.sort((a, b) -> b.get("pubTime").getAsString().compareTo(a.get("pubTime").getAsString()));
		JsonObject o = StubServer.ok();
		o.add("viewPointInfoList", page(found, req.num("start", 0), req.num("count", 5)));
		return o;
	}

	private static JsonObject commentPage(List<JsonObject> list, StubServer.Req req) {
		JsonObject o = StubServer.ok();
		o.add("commentList", page(list, req.num("start", 0), req.num("count", 10)));
		return o;
	}

	private static JsonArray page(List<JsonObject> all, int start, int count) {
		JsonArray a = new JsonArray();
		for (int i = Math.max(start, 0); i < all.size() && i < start + count; i++) {
			a.add(all.get(i));
		}
		return a;
	}
}
