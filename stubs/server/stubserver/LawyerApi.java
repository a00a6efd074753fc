package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server: the new-format endpoints of the lawyer jobs. See StubServer's top comment.
 *
 * Ads ("ads") and lawyers ("lawyers", with their law types, prices, province and city) come from
 * seed.json. Closed consultations are the consult area's questions (ConsultApi) closed or rated.
 */
class LawyerApi {

	static void register(StubServer s) {
		s.route("searchAdvertisement/advertisementList", req -> {
			JsonObject o = StubServer.ok();
			o.add("advertisementList", s.seedArray("ads"));
			return o;
		});
		// 省级合计（childArea 为空）与各区县人数
		s.route("searchlawyer/countLawyerByArea", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : s.seedArray("lawyers")) {
				JsonObject l = e.getAsJsonObject();
				count(list, str(l, "province"), null);
				count(list, str(l, "province"), str(l, "city"));
			}
			JsonObject o = StubServer.ok();
			o.add("lawyerCountList", list);
			return o;
		});
		s.route("searchlawyer/lawyerTypeSearch", req -> {
			int code = req.num("code", 0);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.seedArray("lawyers")) {
				JsonObject l = e.getAsJsonObject();
				boolean match = code == 0;
				for (JsonElement t : l.getAsJsonArray("lawTypes")) {
					match |= Integer.parseInt(t.getAsString()) == code;
				}
				if (match) {
					found.add(l);
				}
			}
			return lawyerPage(s, req, found);
		});
		s.route("searchlawyer/lawyerAreaSearch", req -> {
			String address = req.str("address");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : s.seedArray("lawyers")) {
				JsonObject l = e.getAsJsonObject();
				if (address != null && (address.equals(str(l, "province")) || address.equals(str(l, "city")))) {
					found.add(l);
				}
			}
			return lawyerPage(s, req, found);
		});
		// 费用：标志 0 表示已开通
		s.route("account/priceSelect", req -> {
			JsonObject l = ConsultApi.of(s).lawyer(req.str("userUuid"));
			if (l == null) {
				return StubServer.fail("律师不存在");
			}
			JsonObject price = new JsonObject();
			price.addProperty("textPrice", l.get("imageTextPirce").getAsFloat());
			price.addProperty("phonePrice", l.get("phonePrice").getAsFloat());
			price.addProperty("personnalLawyerPrice", l.get("persionalLawyerPrice").getAsFloat());
			price.addProperty("textFlag", 0);
			price.addProperty("phoneFlag", 0);
			price.addProperty("personnalLawyerFlag", 0);
			JsonObject o = StubServer.ok();
			o.add("priceMsg", price);
			return o;
		});
		// 律师已结束的咨询，新的在前
		s.route("advisory/advisoryCloseInfoSelect", req -> {
			String lawyerUuid = req.str("lawyerUuid");
			List<JsonObject> closed = new ArrayList<JsonObject>();
			for (ConsultApi.Question q : ConsultApi.of(s).questions.values()) {
				if (lawyerUuid != null && lawyerUuid.equals(q.lawyerId) && q.status >= 2) {
					StubServer.Account user = s.account(q.userId);
					JsonObject c = new JsonObject();
					c.addProperty("advisoryUuid", q.uuid);
					c.addProperty("userUuid", q.userId);
					c.addProperty("userName", user == null ? "" : user.nickname);
					c.addProperty("evaluation", q.evaluation);
					c.addProperty("content", q.entries.isEmpty() ? "" : q.entries.get(0).content);
					c.addProperty("score", q.score == null ? 0 : Double.parseDouble(q.score));
					c.addProperty("type", String.valueOf(q.type));
					closed.add(c);
				}
			}
			Collections.reverse(closed);
			JsonObject o = StubServer.ok();
			o.add("advisoryCloseInfoList", page(closed, req.num("start", 0), req.num("count", 10)));
			return o;
		});
	}

	/** evaluation "0" sorts by score, "1" by the number of rated consultations; echoes evaluation */
	private static JsonObject lawyerPage(StubServer s, StubServer.Req req, List<JsonObject> found) {
		final String evaluation = req.str("evaluation");
		final ConsultApi consult = ConsultApi.of(s);
		found.sort((a, b) -> "1".equals(evaluation) ? rated(consult, b) - rated(consult, a)
				: Float.compare(b.get("evaluation").getAsFloat(), a.get("evaluation").getAsFloat()));
		JsonObject o = StubServer.ok();
		o.addProperty("evaluation", evaluation);
		o.add("lawyerList", page(found, req.num("start", 0), req.num("count", 10)));
		return o;
	}

	private static int rated(ConsultApi consult, JsonObject lawyer) {
		int n = 0;
		for (ConsultApi.Question q : consult.questions.values()) {
			if (q.status == 5 && str(lawyer, "lawyerUuid").equals(q.lawyerId)) {
				n++;
			}
		}
		return n;
	}

	private static JsonArray page(List<JsonObject> all, int start, int count) {
		JsonArray a = new JsonArray();
		for (int i = Math.max(start, 0); i < all.size() && i < start + count; i++) {
			a.add(all.get(i));
		}
		return a;
	}

	private static void count(JsonArray list, String parent, String child) {
		for (JsonElement e : list) {
			JsonObject c = e.getAsJsonObject();
			if (parent.equals(str(c, "parentArea")) && (child == null ? !c.has("childArea") : child.equals(str(c, "childArea")))) {
				c.addProperty("lawyerNum", c.get("lawyerNum").getAsInt() + 1);
				return;
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("parentArea", parent);
		if (child != null) {
			c.addProperty("childArea", child);
		}
		c.addProperty("lawyerNum", 1);
		list.add(c);
	}

	private static String str(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}
}
