package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server: the new-format endpoints of the account jobs. See StubServer's top comment.
 * Log in (phone and password, or a third-party uid bound to a phone), register and reset the password
 * with SMS codes, profile, password change, company (create, edit, join by code, quit), favourites,
 * feedback, push-topic tags, recharge and payment. Third-party payment (apay, upay) only opens an order,
 * which the payment stand-ins never pay; paying from the balance (ppay) succeeds when the balance covers
 * the price. Favourites and orders are kept in Account.extra, the rest in this area's State.
 */
public class AccountApi {

	/** this area's state, one per server (tests read it) */
	public static class State {
		/** companies by uuid */
		public final Map<String, JsonObject> companies = new LinkedHashMap<String, JsonObject>();
		/** third-party uid -> account uuid */
		final Map<String, String> thirdUids = new HashMap<String, String>();
		/** third-party uid -> the last sign-in's name, selfPic and thirdTag, until a phone is bound */
		final Map<String, JsonObject> thirdPending = new HashMap<String, JsonObject>();
		/** push tags by pushUserid + "|" + pushChannelid */
		final Map<String, JsonObject> pushTags = new HashMap<String, JsonObject>();
		public final List<JsonObject> advices = new ArrayList<JsonObject>();
	}

	static final Map<StubServer, State> STATES = new HashMap<StubServer, State>();

	public static State state(StubServer s) {
		return STATES.get(s);
	}

	static void register(final StubServer s) {
		final State st = new State();
		STATES.put(s, st);

		// ------------------------------------------------ log in, register, password
		s.route("account/customerlogin", req -> {
			StubServer.Account a = s.findByPhone(req.str("regPhone"));
			if (a == null) {
				return StubServer.fail("该手机号未注册");
			}
			if (!a.checkPassword(req.str("passwd"))) {
				return StubServer.fail("密码错误");
			}
			JsonObject o = StubServer.result("0", "登录成功");
			o.addProperty("userId", a.uuid);
			return o;
		});
		s.route("account/thirdcustomerlogin", req -> {
			String uid = req.str("userId");
			if (uid == null || uid.length() == 0) {
				return StubServer.fail("授权信息错误");
			}
			String uuid = st.thirdUids.get(uid);
			if (uuid == null) {
				// 未绑定手机号：记下第三方信息，绑定时使用
				st.thirdPending.put(uid, req.json);
				return StubServer.result("1", "请绑定手机号");
			}
			JsonObject o = StubServer.result("0", "登录成功");
			o.addProperty("userId", uuid);
			return o;
		});
		s.route("account/checkphone", req -> {
			String phone = req.str("regPhone");
			if (!isMobile(phone)) {
				return StubServer.fail("手机号格式错误");
			}
			if (s.findByPhone(phone) != null) {
				return StubServer.fail("该手机号已注册");
			}
			s.sendSms(phone);
			return StubServer.result("0", "验证码已发送");
		});
		s.route("account/customerregister", req -> {
			String phone = req.str("regPhone");
			if (s.findByPhone(phone) != null) {
				return StubServer.fail("该手机号已注册");
			}
			String pwd = req.str("passwd");
			if (pwd == null || pwd.length() < 6 || pwd.length() > 32) {
				return StubServer.fail("密码位数错误");
			}
			if (!s.checkSms(phone, req.str("validateCode"))) {
				return StubServer.fail("验证码错误");
			}
			StubServer.Account a = s.newAccount(phone, StubServer.md5(pwd));
			String invite = req.str("inviteCode");
			if (invite != null && invite.length() > 0) {
				a.extra.addProperty("invitedBy", invite);
			}
			return StubServer.result("0", "注册成功");
		});
		s.route("account/thirdbindingphone", req -> {
			String phone = req.str("bindingPhone");
			String uid = req.str("userId");
			if (uid == null || uid.length() == 0) {
				return StubServer.result("2", "未授权");
			}
			JsonObject third = st.thirdPending.containsKey(uid) ? st.thirdPending.get(uid) : new JsonObject();
			if (!s.checkSms(phone, req.str("validateCode"))) {
				return StubServer.fail("验证码错误");
			}
			if (s.findByPhone(phone) != null) {
				return StubServer.fail("该手机号已注册");
			}
			StubServer.Account a = s.newAccount(phone, null);
			a.nickname = str(third, "name");
			a.selfPic = str(third, "selfPic");
			if ("QQ".equals(str(third, "thirdTag"))) {
				a.qqUid = uid;
			}
			st.thirdUids.put(uid, a.uuid);
			st.thirdPending.remove(uid);
			JsonObject o = StubServer.result("0", "绑定成功");
			o.addProperty("userId", a.uuid);
			return o;
		});
		s.route("account/checkPhoneToSetPs", req -> {
			String phone = req.str("regPhone");
			if (s.findByPhone(phone) == null) {
				return StubServer.fail("该手机号未注册");
			}
			s.sendSms(phone);
			return StubServer.result("0", "验证码已发送");
		});
		s.route("account/passwordSet", req -> {
			String phone = req.str("regPhone");
			StubServer.Account a = s.findByPhone(phone);
			if (a == null) {
				return StubServer.fail("该手机号未注册");
			}
			if (!s.checkSms(phone, req.str("validateCode"))) {
				return StubServer.fail("验证码错误");
			}
			// 新密码以短信发给用户
			String pwd = s.sendSms(phone);
			a.setPassword(pwd);
			return StubServer.result("0", "新密码已通过短信发送");
		});
		s.route("account/customerpwdchange", req -> {
			StubServer.Account a = s.account(req.str("userId"));
			if (a == null) {
				return StubServer.fail("用户不存在");
			}
			if (!a.checkPassword(req.str("passwd"))) {
				return StubServer.fail("原密码错误");
			}
			String pwd = req.str("newpwd");
			if (pwd == null || pwd.length() < 6 || pwd.length() > 32) {
				return StubServer.fail("密码位数错误");
			}
			a.setPassword(pwd);
			return StubServer.result("0", "密码修改成功");
		});

		// ------------------------------------------------ profile
		s.route("account/customerinfoget", req -> {
			StubServer.Account a = s.account(req.str("userId"));
			if (a == null) {
				return StubServer.fail("用户不存在");
			}
			JsonObject o = StubServer.ok();
			o.addProperty("userId", a.uuid);
			o.addProperty("regPhone", a.phone);
			o.addProperty("phone", a.phone);
			o.addProperty("nickname", a.nickname);
			o.addProperty("sex", a.sex);
			o.addProperty("email", a.email);
			o.addProperty("inviteCode", a.inviteCode);
			o.addProperty("selfPic", a.selfPic);
			o.addProperty("score", a.extra.has("score") ? a.extra.get("score").getAsInt() : 0);
			o.addProperty("blance", a.balance);
			return o;
		});
		s.route("account/customerinfosave", req -> {
			StubServer.Account a = s.account(req.str("userId"));
			if (a == null) {
				return StubServer.fail("用户不存在");
			}
			String phone = req.str("phone");
			if (phone != null && phone.length() > 0 && !phone.equals(a.phone)) {
				if (!isMobile(phone)) {
					return StubServer.fail("手机号格式错误");
				}
				if (s.findByPhone(phone) != null) {
					return StubServer.fail("该手机号已被使用");
				}
				a.phone = phone;
			}
			a.nickname = nvl(req.str("nickname"));
			a.email = nvl(req.str("email"));
			a.sex = nvl(req.str("sex"));
			// 上传的图片路径以 '_' 代替 '/' 传回；第三方头像是完整地址
			String pic = nvl(req.str("selfPic"));
			a.selfPic = pic.contains("/") ? pic : pic.replace('_', '/');
			return StubServer.result("0", "保存成功");
		});
		s.route("account/advice", req -> {
			st.advices.add(req.json);
			return StubServer.result("0", "感谢您的反馈");
		});

		// ------------------------------------------------ company
		s.route("account/selectCompany", req -> {
			String code = req.str("companyCode");
			JsonObject c = null;
			for (JsonObject x : st.companies.values()) {
				if (code != null ? code.equalsIgnoreCase(str(x, "companyCode")) : members(x).contains(req.str("userUuid"))) {
					c = x;
				}
			}
			if (c == null) {
				return StubServer.fail("没有企业");
			}
			JsonObject o = StubServer.ok();
			for (Map.Entry<String, JsonElement> e : c.entrySet()) {
				if (!"members".equals(e.getKey())) {
					o.add(e.getKey(), e.getValue());
				}
			}
			return o;
		});
		s.route("account/companyInsert", req -> {
			String user = req.str("userUuid");
			if (s.account(user) == null) {
				return StubServer.fail("用户不存在");
			}
			if (companyOf(st, user) != null) {
				return StubServer.fail("您已加入企业");
			}
			if (nvl(req.str("companyName")).length() == 0 || nvl(req.str("certPath")).length() == 0) {
				return StubServer.fail("企业信息不完整");
			}
			JsonObject c = new JsonObject();
			c.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
			c.addProperty("companyCode", c.get("uuid").getAsString().substring(0, 8).toUpperCase());
			c.addProperty("userUuid", user);
			// 0-待审核，1-已认证（认证由运营完成）
			c.addProperty("status", 0);
			copyCompany(req, c);
			JsonArray m = new JsonArray();
			m.add(user);
			c.add("members", m);
			st.companies.put(c.get("uuid").getAsString(), c);
			return StubServer.result("0", "企业创建成功");
		});
		s.route("account/updateCompanyInfo", req -> {
			JsonObject c = st.companies.get(req.str("uuid"));
			if (c == null) {
				return StubServer.fail("企业不存在");
			}
			if (!str(c, "userUuid").equals(req.str("userUuid"))) {
				return StubServer.fail("只有企业创建者可以修改");
			}
			String name = str(c, "companyName");
			String cert = str(c, "certPath");
			copyCompany(req, c);
			if (c.get("status").getAsInt() == 1) {
				// 已认证的企业名称和证件照不能修改
				c.addProperty("companyName", name);
				c.addProperty("certPath", cert);
			}
			return StubServer.result("0", "修改成功");
		});
		s.route("account/companyUpdateByCode", req -> {
			String user = req.str("userUuid");
			if (s.account(user) == null) {
				return StubServer.fail("用户不存在");
			}
			if (companyOf(st, user) != null) {
				return StubServer.fail("您已加入企业");
			}
			for (JsonObject c : st.companies.values()) {
				if (nvl(req.str("companyCode")).equalsIgnoreCase(str(c, "companyCode"))) {
					c.getAsJsonArray("members").add(user);
					return StubServer.result("0", "加入成功");
				}
			}
			return StubServer.fail("企业编码错误");
		});
		s.route("account/companyDelete", req -> {
			String user = req.str("userUuid");
			JsonObject c = st.companies.get(req.str("uuid"));
			if (c == null || !members(c).contains(user)) {
				return StubServer.fail("您不在该企业");
			}
			if (str(c, "userUuid").equals(user)) {
				// 创建者退出即解散企业
				st.companies.remove(str(c, "uuid"));
			} else {
				JsonArray m = new JsonArray();
				for (String u : members(c)) {
					if (!u.equals(user)) {
						m.add(u);
					}
				}
				c.add("members", m);
			}
			return StubServer.result("0", "已退出企业");
		});

		// ------------------------------------------------ favourites (0 律师, 2 观点, 3 新闻)
		s.route("account/favoritesInsert", req -> {
			StubServer.Account a = s.account(req.str("userId"));
			if (a == null) {
				return StubServer.fail("请先登录");
			}
			JsonArray list = favorites(a, req.str("type"));
			String id = req.str("favoriteId");
			for (JsonElement e : list) {
				if (e.getAsString().equals(id)) {
					return StubServer.fail("已收藏");
				}
			}
			list.add(id);
			return StubServer.result("0", "收藏成功");
		});
		s.route("account/favoritesSelect", req -> {
			String type = req.str("type");
			StubServer.Account a = s.account(req.str("userId"));
			JsonObject o = a == null ? StubServer.fail("请先登录") : StubServer.ok();
			o.addProperty("type", type);
			JsonArray out = new JsonArray();
			if (a != null) {
				JsonArray ids = favorites(a, type);
				int start = Math.max(0, req.num("start", 0));
				int end = Math.min(ids.size(), start + req.num("count", 10));
				for (int i = start; i < end; i++) {
					String id = ids.get(i).getAsString();
					JsonObject item = findSeedItem(s, id);
					JsonObject f = new JsonObject();
					f.addProperty("uuid", id);
					for (String k : new String[] { "title", "picTiny", "description", "pubTime", "selfPath", "welCome", "goodAt", "lawFirm" }) {
						f.addProperty(k, item == null ? null : str(item, k));
					}
					f.addProperty("name", item == null ? null : item.has("lawyerName") ? str(item, "lawyerName") : str(item, "name"));
					out.add(f);
				}
			}
			o.add("list", out);
			return o;
		});

		// ------------------------------------------------ push-topic tags (0 通知, 1 新闻, 2 系统)
		s.route("pushmsg/queryusertag", req -> {
			JsonObject o = StubServer.ok();
			JsonObject tags = pushTags(st, req);
			for (String k : new String[] { "noticetag", "newstag", "systag" }) {
				o.add(k, tags.get(k));
			}
			return o;
		});
		s.route("pushmsg/settag", req -> {
			pushTags(st, req).addProperty(tagName(req.str("tag")), "0");
			return StubServer.ok();
		});
		s.route("pushmsg/deletetag", req -> {
			pushTags(st, req).remove(tagName(req.str("tag")));
			return StubServer.ok();
		});

		// ------------------------------------------------ recharge and payment
		s.route("apay/trade", req -> openOrder(s, req, "lanchPay"));
		s.route("upay/trade", req -> openOrder(s, req, "serialNo"));
		s.route("ppay/trade", req -> {
			StubServer.Account a = s.account(req.str("userId"));
			if (a == null) {
				return StubServer.fail("用户不存在");
			}
			float fee;
			try {
				fee = Float.parseFloat(req.str("totalFee"));
			} catch (Exception e) {
				return StubServer.fail("金额错误");
			}
			// 余额只能用来付费，不能给自己充值
			if (req.num("type", 0) != 1 || fee <= 0) {
				return StubServer.fail("金额错误");
			}
			if (a.balance < fee) {
				return StubServer.fail("余额不足");
			}
			a.balance -= fee;
			JsonObject order = newOrder(a, req);
			order.addProperty("paid", true);
			JsonObject o = StubServer.result("0", "支付成功");
			o.addProperty("orderNo", str(order, "orderNo"));
			return o;
		});
		s.route("account/lawyerTimeSelect", req -> {
			JsonObject lawyer = findSeedItem(s, req.str("lawyerUuid"));
			JsonObject o = StubServer.ok();
			o.addProperty("systemDate", StubServer.now("yyyy-MM-dd HH:mm:ss"));
			// 已被预约的时间：该律师的电话咨询的开始时间
			JsonArray booked = new JsonArray();
			for (ConsultApi.Question q : ConsultApi.of(s).questions.values()) {
				if (q.startTime != null && q.lawyerId != null && q.lawyerId.equals(req.str("lawyerUuid"))) {
					JsonObject t = new JsonObject();
					t.addProperty("startTime", q.startTime);
					booked.add(t);
				}
			}
			o.add("startTimeList", booked);
			JsonArray times = lawyer != null && lawyer.has("timeList") ? lawyer.getAsJsonArray("timeList") : null;
			if (times == null) {
				// 未设置时间表的律师：周一至周五，时段 1-8
				times = new JsonArray();
				for (int day = 1; day <= 5; day++) {
					for (int t = 1; t <= 8; t++) {
						JsonObject x = new JsonObject();
						x.addProperty("planNum", 1);
						x.addProperty("circulNum", day);
						x.addProperty("timeNum", t);
						times.add(x);
					}
				}
			}
			o.add("timeList", times);
			return o;
		});
	}

	/** apay/upay: opens an unpaid order; the stand-in payers never pay it */
	private static Object openOrder(StubServer s, StubServer.Req req, String payField) {
		StubServer.Account a = s.account(req.str("userId"));
		if (a == null) {
			return StubServer.fail("用户不存在");
		}
		JsonObject order = newOrder(a, req);
		JsonObject o = StubServer.ok();
		o.addProperty("orderNo", str(order, "orderNo"));
		o.addProperty(payField, "out_trade_no=\"" + str(order, "orderNo") + "\"&total_fee=\"" + req.str("totalFee") + "\"");
		return o;
	}

	private static JsonObject newOrder(StubServer.Account a, StubServer.Req req) {
		JsonObject order = req.json.deepCopy();
		order.addProperty("orderNo", StubServer.now("yyyyMMddHHmmss") + UUID.randomUUID().toString().substring(0, 6));
		order.addProperty("paid", false);
		if (!a.extra.has("orders")) {
			a.extra.add("orders", new JsonArray());
		}
		a.extra.getAsJsonArray("orders").add(order);
		return order;
	}

	static JsonArray favorites(StubServer.Account a, String type) {
		if (!a.extra.has("favorites")) {
			a.extra.add("favorites", new JsonObject());
		}
		JsonObject f = a.extra.getAsJsonObject("favorites");
		if (!f.has(type)) {
			f.add(type, new JsonArray());
		}
		return f.getAsJsonArray(type);
	}

	/** the seed object (lawyer, viewpoint, news …) whose id field equals id */
	private static JsonObject findSeedItem(StubServer s, String id) {
		if (id == null) {
			return null;
		}
		for (Map.Entry<String, JsonElement> e : s.seed.entrySet()) {
			if (!e.getValue().isJsonArray()) {
				continue;
			}
			for (JsonElement x : e.getValue().getAsJsonArray()) {
				if (x.isJsonObject()) {
					JsonObject o = x.getAsJsonObject();
					for (String k : new String[] { "lawyerUuid", "viewpointUuid", "uuid" }) {
						if (id.equals(str(o, k))) {
							return o;
						}
					}
				}
			}
		}
		return null;
	}

	private static JsonObject companyOf(State st, String user) {
		for (JsonObject c : st.companies.values()) {
			if (members(c).contains(user)) {
				return c;
			}
		}
		return null;
	}

	private static List<String> members(JsonObject c) {
		List<String> l = new ArrayList<String>();
		for (JsonElement e : c.getAsJsonArray("members")) {
			l.add(e.getAsString());
		}
		return l;
	}

	private static void copyCompany(StubServer.Req req, JsonObject c) {
		for (String k : new String[] { "companyName", "certPath", "phone", "area", "address", "website", "mail" }) {
			c.addProperty(k, nvl(req.str(k)));
		}
	}

	private static JsonObject pushTags(State st, StubServer.Req req) {
		String key = nvl(req.str("pushUserid")) + "|" + nvl(req.str("pushChannelid"));
		if (!st.pushTags.containsKey(key)) {
			st.pushTags.put(key, new JsonObject());
		}
		return st.pushTags.get(key);
	}

	private static String tagName(String tag) {
		return "0".equals(tag) ? "noticetag" : "1".equals(tag) ? "newstag" : "systag";
	}

	private static boolean isMobile(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}
}
