package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server: the new-format endpoints of the e-commerce jobs. See StubServer's top comment.
 *
 * The services on sale are seed.json's "ecServices" (operators create them): name, description, price,
 * validDays, the main lawyer, "actList" (TW01 = text questions, DH01 = phone questions, any other type an
 * extra item) and "lawyerList" (lawyerID, svPrice, svUnit, lawyerTeam; the rest comes from "lawyers").
 * A bought service is a {@link Subscription}: bought with a paid order (ppay, AccountApi) for the chosen
 * lawyer's price, shared with others through its share code, its uses counted down by {@link #useService}.
 * Only a company member may buy (account/payBefore); the company is AccountApi's.
 */
public class ECommerceApi {

	private static final Map<StubServer, ECommerceApi> APIS = new WeakHashMap<StubServer, ECommerceApi>();

	/** one bought service */
	public static class Subscription {
		public String svUuid;
		/** the lawyer chosen when buying */
		public String supUuid;
		public String shareCode;
		/** last valid day, yyyy-MM-dd */
		public String validTime;
		public int textTimes;
		public int phoneTimes;
		/** the buyer, then those who joined with the share code */
		public final List<String> members = new ArrayList<String>();
	}

	private final StubServer mServer;
	/** bought services, oldest first (tests read them) */
	public final List<Subscription> subscriptions = new ArrayList<Subscription>();

	private ECommerceApi(StubServer s) {
		mServer = s;
	}

	/** this server's e-commerce state */
	public static synchronized ECommerceApi of(StubServer s) {
		ECommerceApi api = APIS.get(s);
		if (api == null) {
			api = new ECommerceApi(s);
			APIS.put(s, api);
		}
		return api;
	}

	static void register(StubServer s) {
		final ECommerceApi api = of(s);
		s.route("advisory/queryEcSvAct", api::query);
		s.route("account/payBefore", api::payBefore);
		s.route("advisory/addSv4User", api::addSv4User);
	}

	/**
	 * A question under a service (createquestionpost with svId; type 1 text, 2 phone) takes one use of
	 * the user's service. Returns null when taken, else the reason.
	 */
	public static String useService(StubServer s, String userId, String svId, int type) {
		for (Subscription sub : of(s).mine(userId, svId)) {
			if (!expired(sub) && (type == 2 ? sub.phoneTimes : sub.textTimes) > 0) {
				if (type == 2) {
					sub.phoneTimes--;
				} else {
					sub.textTimes--;
				}
				return null;
			}
		}
		return "服务次数已用完或服务已过期";
	}

	// ---------------------------------------------------------------- routes

	/** the catalogue, or with userId the user's services; svUuid picks one; lawyers paged by userStart/userCount */
	private Object query(StubServer.Req req) {
		String userId = req.str("userId");
		String svUuid = req.str("svUuid");
		List<JsonObject> found = new ArrayList<JsonObject>();
		if (userId == null) {
			for (JsonElement e : mServer.seedArray("ecServices")) {
				JsonObject sv = e.getAsJsonObject();
				if (svUuid == null || svUuid.equals(str(sv, "uuid"))) {
					found.add(ecsv(sv, null, req));
				}
			}
		} else {
			List<Subscription> mine = mine(userId, svUuid);
			for (int i = mine.size() - 1; i >= 0; i--) {
				found.add(ecsv(service(mine.get(i).svUuid), mine.get(i), req));
			}
		}
		JsonObject o = StubServer.ok();
		o.add("ecsvList", page(found, req.num("start", 0), req.num("count", 10)));
		return o;
	}

	/** before paying for a service: the buyer must be in a company; answers the chosen lawyer's price */
	private Object payBefore(StubServer.Req req) {
		String userId = req.str("userId");
		if (mServer.account(userId) == null) {
			return StubServer.fail("用户不存在");
		}
		if (!inCompany(userId)) {
			return StubServer.fail("企业服务仅向企业用户提供，请先填写企业信息");
		}
		JsonObject lawyer = serviceLawyer(service(req.str("sourceId")), req.str("lawyerId"));
		if (!"4".equals(req.str("type")) || lawyer == null) {
			return StubServer.fail("服务不存在");
		}
		JsonObject o = StubServer.ok();
		o.addProperty("totalFee", Float.parseFloat(str(lawyer, "svPrice")));
		return o;
	}

	/** with orderNo: the paid order buys the service for its buyer; else joins the service of shareCode */
	private Object addSv4User(StubServer.Req req) {
		StubServer.Account a = mServer.account(req.str("userUuid"));
		if (a == null) {
			return StubServer.fail("用户不存在");
		}
		String orderNo = req.str("orderNo");
		if (orderNo == null || orderNo.length() == 0) {
			String code = req.str("shareCode") == null ? "" : req.str("shareCode").trim();
			for (Subscription sub : subscriptions) {
				if (code.length() > 0 && code.equalsIgnoreCase(sub.shareCode)) {
					if (expired(sub)) {
						return StubServer.fail("该服务已过期");
					}
					if (sub.members.contains(a.uuid)) {
						return StubServer.fail("您已加入该服务");
					}
					sub.members.add(a.uuid);
					return StubServer.ok();
				}
			}
			return StubServer.fail("服务共享码不存在");
		}
		JsonObject sv = service(req.str("svUuid"));
		JsonObject lawyer = serviceLawyer(sv, req.str("supUuid"));
		JsonObject order = order(a, orderNo);
		if (lawyer == null) {
			return StubServer.fail("服务不存在");
		}
		if (order == null || !order.get("paid").getAsBoolean() || order.has("svUuid") || !"4".equals(str(order, "reasonType"))
				|| Float.parseFloat(str(order, "totalFee")) < Float.parseFloat(str(lawyer, "svPrice"))) {
			return StubServer.fail("订单未支付");
		}
		order.addProperty("svUuid", str(sv, "uuid"));
		Subscription sub = new Subscription();
		sub.svUuid = str(sv, "uuid");
		sub.supUuid = str(lawyer, "lawyerID");
		sub.shareCode = UUID.randomUUID().toString().substring(0, 6).toUpperCase();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, sv.get("validDays").getAsInt());
		sub.validTime = new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		sub.textTimes = times(sv, "TW01");
		sub.phoneTimes = times(sv, "DH01");
		sub.members.add(a.uuid);
		subscriptions.add(sub);
		sv.addProperty("saleTimes", sv.get("saleTimes").getAsInt() + 1);
		return StubServer.ok();
	}

	// ---------------------------------------------------------------- helpers

	/** one ECSV of the reply: the service as sold, or as the user has it (sub) */
	private JsonObject ecsv(JsonObject sv, Subscription sub, StubServer.Req req) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "uuid", "name", "description", "picInfoPath", "price", "validDays", "saleTimes", "affectAddress" }) {
			o.add(k, sv.get(k));
		}
		JsonObject main = lawyer(sub == null ? str(sv, "lawyerUuid") : sub.supUuid);
		o.addProperty("lawyerUuid", str(main, "lawyerUuid"));
		o.addProperty("lawyerName", str(main, "lawyerName"));
		o.addProperty("lawyerFirm", str(main, "lawFirm"));
		o.addProperty("lawyerPath", str(main, "selfPath"));
		int valid = sub == null || !expired(sub) ? 1 : 0;
		o.addProperty("valid", valid);
		o.addProperty("isExpired", valid);
		o.addProperty("validTime", sub == null ? "" : sub.validTime);
		o.addProperty("shareCode", sub == null ? "" : sub.shareCode);
		JsonArray acts = new JsonArray();
		for (JsonElement e : sv.getAsJsonArray("actList")) {
			JsonObject act = e.getAsJsonObject().deepCopy();
			// 已购服务显示剩余次数
			if (sub != null && "TW01".equals(str(act, "actType"))) {
				act.addProperty("actValue", String.valueOf(sub.textTimes));
			} else if (sub != null && "DH01".equals(str(act, "actType"))) {
				act.addProperty("actValue", String.valueOf(sub.phoneTimes));
			}
			acts.add(act);
		}
		o.add("actList", acts);
		List<JsonObject> lawyers = new ArrayList<JsonObject>();
		for (JsonElement e : sv.getAsJsonArray("lawyerList")) {
			JsonObject l = e.getAsJsonObject().deepCopy();
			JsonObject info = lawyer(str(l, "lawyerID"));
			l.addProperty("lawyerName", str(info, "lawyerName"));
			l.addProperty("lawyerFirm", str(info, "lawFirm"));
			l.addProperty("imgPath", str(info, "selfPath"));
			l.addProperty("goodAt", str(info, "goodAt"));
			l.addProperty("welCome", str(info, "welCome"));
			lawyers.add(l);
		}
		int userCount = req.num("userCount", 0);
		o.add("lawyerList", page(lawyers, req.num("userStart", 0), userCount > 0 ? userCount : lawyers.size()));
		return o;
	}

	/** the user's services (as buyer or by share code), oldest first; svUuid null for all */
	private List<Subscription> mine(String userId, String svUuid) {
		List<Subscription> l = new ArrayList<Subscription>();
		for (Subscription sub : subscriptions) {
			if (sub.members.contains(userId) && (svUuid == null || svUuid.equals(sub.svUuid))) {
				l.add(sub);
			}
		}
		return l;
	}

	private static boolean expired(Subscription sub) {
		return sub.validTime.compareTo(StubServer.now("yyyy-MM-dd")) < 0;
	}

	private boolean inCompany(String userId) {
		for (JsonObject c : AccountApi.state(mServer).companies.values()) {
			for (JsonElement m : c.getAsJsonArray("members")) {
				if (m.getAsString().equals(userId)) {
					return true;
				}
			}
		}
		return false;
	}

	private JsonObject service(String uuid) {
		return find(mServer.seedArray("ecServices"), "uuid", uuid);
	}

	private JsonObject lawyer(String uuid) {
		return find(mServer.seedArray("lawyers"), "lawyerUuid", uuid);
	}

	private static JsonObject serviceLawyer(JsonObject sv, String lawyerId) {
		return sv == null ? null : find(sv.getAsJsonArray("lawyerList"), "lawyerID", lawyerId);
	}

	static JsonObject order(StubServer.Account a, String orderNo) {
		return a.extra.has("orders") ? find(a.extra.getAsJsonArray("orders"), "orderNo", orderNo) : null;
	}

	/** the count of an act type (TW01, DH01) of the service, 0 when absent */
	private static int times(JsonObject sv, String actType) {
		JsonObject act = find(sv.getAsJsonArray("actList"), "actType", actType);
		return act == null ? 0 : (int) Double.parseDouble(str(act, "actValue"));
	}

	private static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a) {
			if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray page(List<JsonObject> l, int start, int count) {
		JsonArray a = new JsonArray();
		for (int i = Math.max(start, 0); i < l.size() && i < start + count; i++) {
			a.add(l.get(i));
		}
		return a;
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
