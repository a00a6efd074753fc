package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in server: the old-format packet commands, registered with
 * s.cmd(n, (req, reply) -> ...). Cmd 503 (sessions) is in StubServer. See StubServer's top comment.
 */
public class OldApi {

	static void register(StubServer s) {
		Consult.register(s);
		Accounts.register(s);
	}

	/**
	 * Consultations, lawyers, collections, paid questions and phone appointments. Questions are
	 * the consult area's (ConsultApi: paid text type 1, phone type 2), lawyers the seed's, collections the
	 * account's "favorites" (lawyers under "0" as in the new format, consultations under "conversation").
	 * Old states: 0 unpaid, 10 not answered, 20 answered, 30 closed by the lawyer, 31 closed, 42 rated;
	 * appointments 0 unpaid, 12 booked, 21 change asked, 22 changed, 23 done, 24 on going, 25 missed,
	 * 43 cancelled. Third-party payment never pays; the balance pays when it covers the price.
	 */
	public static class Consult {
		static final Map<StubServer, Consult> STATES = new WeakHashMap<StubServer, Consult>();
		static final String TIME = "yyyy-MM-dd HH:mm:ss";

		/** an order of cmd 18 (text) or 21 (phone) */
		static class Order {
			String id, userId, lawyerId, typeId, conversationId;
			float price;
			boolean paid;
		}

		/** a phone appointment (a type 2 question) */
		static class Appt {
			long time;
			String phone;
			int state;
		}

		final StubServer s;
		final ConsultApi api;
		final Map<String, Order> orders = new LinkedHashMap<String, Order>();
		/** order by conversation id */
		final Map<String, Order> orderOf = new HashMap<String, Order>();
		final Map<String, Appt> appts = new HashMap<String, Appt>();
		/** old dispute type id by conversation id */
		final Map<String, String> typeOf = new HashMap<String, String>();

		Consult(StubServer s) {
			this.s = s;
			api = ConsultApi.of(s);
		}

		static Consult of(StubServer s) {
			synchronized (STATES) {
				return STATES.get(s);
			}
		}

		/** what the lawyer side does: asks the user to change an appointment */
		public static void lawyerAskChange(StubServer s, String conversationId) {
			synchronized (s) {
				of(s).appts.get(conversationId).state = 21;
			}
		}

		/** what the lawyer side does: books an appointment of the user at time (a past one too), unpaid until the user pays it (19); its id */
		public static String lawyerBooked(StubServer s, String userId, String lawyerId, long time) {
			synchronized (s) {
				Consult c = of(s);
				Order o = c.newOrder(s.account(userId), lawyerId);
				o.price = c.api.lawyer(lawyerId).get("phonePrice").getAsFloat();
				Appt a = new Appt();
				a.time = time;
				a.phone = s.account(userId).phone;
				c.appts.put(c.newQuestion(o, 2).uuid, a);
				return o.conversationId;
			}
		}

		/** the appointment's time moved, as time passing does */
		public static void moveAppointment(StubServer s, String conversationId, long time) {
			synchronized (s) {
				of(s).appts.get(conversationId).time = time;
			}
		}

		static void register(StubServer s) {
			final Consult c = new Consult(s);
			synchronized (STATES) {
				STATES.put(s, c);
			}
			// 按纠纷类型、用户（含未支付）或律师分页列出咨询
			s.cmd(5, (req, reply) -> {
				String user = req.param("user_id");
				String lawyer = req.param("lawyer_id");
				String type = req.param("type_id");
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (ConsultApi.Question q : c.newestFirst()) {
					boolean match = q.type != 2 && (user != null ? user.equals(q.userId)
							: q.status >= 1 && c.state(q) != 0 && (lawyer != null ? lawyer.equals(q.lawyerId) : c.typeMatches(type, q)));
					if (match) {
						list.add(c.conversation(q, req.userId));
					}
				}
				reply.json(page(list, req));
			});
			s.cmd(4, (req, reply) -> {
				String type = req.param("type_id");
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonElement e : s.seedArray("lawyers")) {
					JsonObject l = e.getAsJsonObject();
					boolean match = type == null && req.userId == null;
					for (JsonElement t : l.getAsJsonArray("lawTypes")) {
						match |= type != null && category(t.getAsString()).equals(category(type));
					}
					for (ConsultApi.Question q : c.api.questions.values()) {
						match |= type == null && req.userId != null && req.userId.equals(q.userId) && str(l, "lawyerUuid").equals(q.lawyerId);
					}
					if (match) {
						list.add(c.lawyer(l, req.userId));
					}
				}
				reply.json(page(list, req));
			});
			s.cmd(37, (req, reply) -> {
				JsonObject l = c.api.lawyer(req.param("lawyer_id"));
				if (l == null) {
					reply.fail(1, "律师不存在");
				} else {
					reply.json(c.lawyer(l, req.userId));
				}
			});
			s.cmd(6, (req, reply) -> {
				JsonObject l = c.api.lawyer(req.param("lawyer_id"));
				if (l == null) {
					reply.fail(1, "律师不存在");
					return;
				}
				JsonObject o = new JsonObject();
				o.addProperty("uuid", str(l, "lawyerUuid"));
				o.addProperty("mStrenthContent", str(l, "goodAt"));
				o.addProperty("mPersonalInfoContent", str(l, "education") + "，执业" + str(l, "workLength") + "年，" + str(l, "level"));
				o.addProperty("mLawyerOfficeDetail", str(l, "lawFirm") + "（" + str(l, "province") + str(l, "city") + "）");
				reply.json(o);
			});
			// 律师今后 7 天的时段（每天 9 点到 16 点整点），已被预约的为占用
			s.cmd(7, (req, reply) -> {
				String lawyer = req.param("lawyer_id");
				Map<String, List<JsonObject>> days = new LinkedHashMap<String, List<JsonObject>>();
				for (long day : days()) {
					List<JsonObject> slots = new ArrayList<JsonObject>();
					for (int h = 9; h <= 16; h++) {
						JsonObject t = new JsonObject();
						t.addProperty("mTime", day + h * 3600000L);
						t.addProperty("isOccupied", c.taken(lawyer, day + h * 3600000L));
						slots.add(t);
					}
					days.put(String.valueOf(day), slots);
				}
				reply.json(days);
			});
			s.cmd(8, (req, reply) -> collect(req.user, "0", req.param("lawyer_id"), "true".equals(req.param("boolean"))));
			s.cmd(9, (req, reply) -> collect(req.user, "conversation", req.param("conversation_id"), "true".equals(req.param("boolean"))));
			s.cmd(11, (req, reply) -> {
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonElement id : favorites(req.user, "0")) {
					JsonObject l = c.api.lawyer(id.getAsString());
					if (l != null) {
						list.add(c.lawyer(l, req.user.uuid));
					}
				}
				reply.json(page(list, req));
			});
			s.cmd(12, (req, reply) -> {
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonElement id : favorites(req.user, "conversation")) {
					ConsultApi.Question q = c.api.questions.get(id.getAsString());
					if (q != null) {
						list.add(c.conversation(q, req.user.uuid));
					}
				}
				reply.json(page(list, req));
			});
			s.cmd(15, (req, reply) -> reply.params.put("gold_balance", String.valueOf(req.user.balance)));
			s.cmd(18, (req, reply) -> {
				Order o = c.newOrder(req.user, req.param("lawyer_id"));
				o.typeId = req.param("type_id");
				JsonObject l = c.api.lawyer(o.lawyerId);
				o.price = l != null ? l.get("imageTextPirce").getAsFloat() : Float.parseFloat(req.param("consult_price"));
				reply.params.put("order_id", o.id);
			});
			s.cmd(40, (req, reply) -> {
				Order o = c.orders.get(req.param("trading_record_id"));
				if (o == null || !o.userId.equals(req.user.uuid)) {
					reply.fail(1, "订单不存在");
					return;
				}
				if (o.conversationId == null) {
					ConsultApi.Question q = c.newQuestion(o, 1);
					c.typeOf.put(q.uuid, o.typeId);
					q.lawTypeId = lawTypeCode(o.typeId);
				}
				reply.params.put("conversation_id", o.conversationId);
			});
			s.cmd(41, (req, reply) -> {
				Order o = c.orderOf.get(req.param("conversation_id"));
				if (o == null || !o.userId.equals(req.user.uuid)) {
					reply.fail(1, "订单不存在");
				} else {
					reply.params.put("trading_record_id", o.id);
				}
			});
			s.cmd(42, (req, reply) -> {
				ConsultApi.Question q = c.api.questions.get(req.param("conversation_id"));
				if (q == null || !q.userId.equals(req.user.uuid) || q.status >= 2) {
					reply.fail(1, "咨询不存在或已结束");
					return;
				}
				if ("true".equals(req.param("boolean"))) {
					q.entries.removeIf(e -> e.userType == 0);// 首次提交（重新支付时再交一次）是整组问题，取代先前所交
				}
				for (JsonElement e : JsonParser.parseString(req.postJasonContent).getAsJsonArray()) {
					JsonObject item = e.getAsJsonObject();
					ConsultApi.Entry entry = new ConsultApi.Entry();
					entry.createTime = StubServer.now(TIME);
					if (item.get("mType").getAsInt() == 0) {
						entry.content = str(item, "mContent");
					} else if (item.has("mResourceDataBuffer")) {
						entry.imgPath = s.saveImage("/images/" + q.userId + "/" + UUID.randomUUID() + "_" + str(item, "mResourceFileName"),
								java.util.Base64.getMimeDecoder().decode(str(item, "mResourceDataBuffer")));
					} else {
						continue;
					}
					q.entries.add(entry);
				}
			});
			// 记账：绿色通道用一次免费图文咨询，个人账户从余额扣除；第三方支付从未到账
			s.cmd(19, (req, reply) -> {
				Order o = c.orders.get(req.param("order_id"));
				if (o == null || o.paid || !o.userId.equals(req.user.uuid)) {
					reply.fail(1, "订单不存在或已支付");
					return;
				}
				float total = 0, fromBalance = 0;
				int free = 0;
				for (JsonElement e : JsonParser.parseString(req.postJasonContent).getAsJsonArray()) {
					JsonObject item = e.getAsJsonObject();
					int way = item.get("mPayWay").getAsInt();
					float money = item.get("payMoney").getAsFloat();
					if (way == 0 && !c.appts.containsKey(o.conversationId)) {
						free++;
					} else if (way == 2) {
						fromBalance += money;
					} else {
						reply.fail(1, "未支付");
						return;
					}
					total += money;
				}
				if (free > freeGraphic(req.user) || free == 0 && Math.abs(total - o.price) > 0.01f || fromBalance > req.user.balance) {
					reply.fail(1, "余额不足");
					return;
				}
				req.user.balance -= fromBalance;
				req.user.extra.addProperty("free_graphic_consult", freeGraphic(req.user) - free);
				o.paid = true;
				Appt a = c.appts.get(o.conversationId);
				if (a != null) {
					a.state = 12;
				}
			});
			s.cmd(21, (req, reply) -> {
				long time = Long.parseLong(req.param("appoint_date_time"));
				String lawyer = req.param("lawyer_id");
				JsonObject l = c.api.lawyer(lawyer);
				if (l == null || !c.isSlot(time) || c.taken(lawyer, time)) {
					reply.fail(1, "该时段已被预约");
					return;
				}
				Order o = c.newOrder(req.user, lawyer);
				o.price = l.get("phonePrice").getAsFloat();
				ConsultApi.Question q = c.newQuestion(o, 2);
				Appt a = new Appt();
				a.time = time;
				a.phone = req.param("appoint_phone_number");
				c.appts.put(q.uuid, a);
				reply.params.put("order_id", o.id);
				reply.params.put("conversation_id", q.uuid);
			});
			s.cmd(10, (req, reply) -> reply.json(page(c.appointments(req.user, "true".equals(req.param("flag_is_show_not_paid_consult")), false), req)));
			s.cmd(22, (req, reply) -> reply.json(c.appointments(req.user, false, true)));
			s.cmd(23, (req, reply) -> {
				ConsultApi.Question q = c.api.questions.get(req.param("conversation_id"));
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (ConsultApi.Entry e : q == null ? new ArrayList<ConsultApi.Entry>() : q.entries) {
					JsonObject o = new JsonObject();
					o.addProperty("content", e.content);
					o.addProperty("mType", e.userType);
					o.addProperty("mResourceFilePath", e.audioPath != null ? e.audioPath : e.imgPath);
					o.addProperty("mSendTime", e.createTime);
					o.addProperty("mMediaType", e.audioPath != null ? 2 : e.imgPath != null ? 1 : 0);
					list.add(o);
				}
				reply.json(list);
			});
			s.cmd(24, (req, reply) -> {
				int[] stars = new int[6];
				for (ConsultApi.Question q : c.rated(req.param("lawyer_id"))) {
					stars[Math.max(1, Math.min(5, Math.round(Float.parseFloat(q.score))))]++;
				}
				String[] names = { null, "one_star", "two_star", "three_star", "four_star", "five_star" };
				for (int i = 1; i <= 5; i++) {
					reply.params.put(names[i], String.valueOf(stars[i]));
				}
			});
			s.cmd(25, (req, reply) -> {
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (ConsultApi.Question q : c.rated(req.param("lawyer_id"))) {
					StubServer.Account a = s.account(q.userId);
					JsonObject o = new JsonObject();
					o.addProperty("mStar", Float.parseFloat(q.score));
					o.addProperty("mEvaluateContent", q.evaluation);
					o.addProperty("mEvaluateDate", q.entries.isEmpty() ? q.createTime : q.entries.get(q.entries.size() - 1).createTime);
					o.addProperty("mEvaluateUserName", a == null ? "" : a.nickname);
					o.addProperty("mGender", a == null ? "" : a.sex);
					list.add(o);
				}
				reply.json(page(list, req));
			});
			s.cmd(26, (req, reply) -> {
				ConsultApi.Question q = c.mine(req);
				int state = q == null ? -1 : c.state(q);
				if (state != 30 && state != 31 && state != 23 && state != 25) {
					reply.fail(1, "该咨询不能评价");
					return;
				}
				q.status = 5;
				q.score = req.param("star_level");
				q.evaluation = req.param("evaluation");
			});
			s.cmd(27, (req, reply) -> {
				ConsultApi.Question q = c.mine(req);
				if (q == null) {
					reply.fail(1, "预约不存在");
				} else {
					reply.json(c.lawyer(c.api.lawyer(q.lawyerId), req.user.uuid));
				}
			});
			s.cmd(28, (req, reply) -> {
				ConsultApi.Question q = c.mine(req);
				long time = Long.parseLong(req.param("appoint_date_time"));
				if (q == null || !c.appts.containsKey(q.uuid) || !c.isSlot(time) || c.taken(q.lawyerId, time)) {
					reply.fail(1, "该时段已被预约");
					return;
				}
				c.appts.get(q.uuid).time = time;
				c.appts.get(q.uuid).state = 22;
			});
			s.cmd(29, (req, reply) -> c.setAppt(req, reply, 43));
			s.cmd(32, (req, reply) -> c.setAppt(req, reply, 24));
			s.cmd(30, (req, reply) -> {
				ConsultApi.Question q = c.mine(req);
				if (q == null || q.status >= 2 && q.status != 4) {
					reply.fail(1, "咨询不存在或已关闭");
				} else {
					q.status = 2;
				}
			});
			s.cmd(31, (req, reply) -> {
				ConsultApi.Question q = c.api.questions.get(req.param("conversation_id"));
				if (q == null) {
					reply.fail(1, "咨询不存在");
				} else {
					reply.params.put("conversation_state", String.valueOf(c.state(q)));
				}
			});
			s.cmd(36, (req, reply) -> {
				ConsultApi.Question q = c.api.questions.get(req.param("conversation_id"));
				if (q == null) {
					reply.fail(1, "咨询不存在");
				} else {
					reply.json(c.conversation(q, req.user.uuid));
				}
			});
		}

		/** the old state of a question (see the class comment) */
		int state(ConsultApi.Question q) {
			Order o = orderOf.get(q.uuid);
			Appt a = appts.get(q.uuid);
			if (q.status == 5) {
				return 42;
			}
			if (o != null && !o.paid) {
				return a != null && a.state == 43 ? 43 : 0;
			}
			if (a != null) {
				long end = a.time + 30 * 60000L;
				if (System.currentTimeMillis() > end && (a.state == 12 || a.state == 22 || a.state == 24)) {
					a.state = a.state == 24 ? 23 : 25;
				}
				return a.state;
			}
			return q.status == 0 ? 10 : q.status == 1 ? 20 : q.status == 4 ? 30 : 31;
		}

		JsonObject conversation(ConsultApi.Question q, String userId) {
			JsonObject l = api.lawyer(q.lawyerId);
			Order o = orderOf.get(q.uuid);
			JsonObject c = new JsonObject();
			c.addProperty("uuid", q.uuid);
			for (ConsultApi.Entry e : q.entries) {
				if (e.content != null && !c.has(e.userType == 0 ? "mQuestion" : "mAnswer")) {
					c.addProperty(e.userType == 0 ? "mQuestion" : "mAnswer", e.content);
				}
			}
			c.addProperty("mLawyerOffice", l == null ? null : str(l, "lawFirm"));
			c.addProperty("mActiveTime", q.entries.isEmpty() ? q.createTime : q.entries.get(q.entries.size() - 1).createTime);
			c.addProperty("mLawyerName", l == null ? null : str(l, "lawyerName"));
			c.addProperty("mIconContent", l == null ? null : str(l, "selfPath"));
			int count = 0;
			for (StubServer.Account a : s.accounts.values()) {
				count += contains(favorites(a, "conversation"), q.uuid) ? 1 : 0;
			}
			c.addProperty("mCollectedCount", count);
			c.addProperty("mEvaluteLevel", q.score == null ? 0 : Float.parseFloat(q.score));
			c.addProperty("mPrice", o == null ? 0 : o.price);
			c.addProperty("mTypeName", typeName(q));
			c.addProperty("isCollectedByUser", contains(favorites(s.account(userId), "conversation"), q.uuid));
			c.addProperty("mCurrentState", state(q));
			c.addProperty("mIsGreenWay", false);
			c.addProperty("mLawyerId", q.lawyerId);
			return c;
		}

		JsonObject lawyer(JsonObject l, String userId) {
			String id = str(l, "lawyerUuid");
			int solved = 0, rated = rated(id).size();
			for (ConsultApi.Question q : api.questions.values()) {
				solved += id.equals(q.lawyerId) && q.status >= 2 ? 1 : 0;
			}
			JsonObject o = new JsonObject();
			o.addProperty("uuid", id);
			o.addProperty("mLawyerName", str(l, "lawyerName"));
			o.addProperty("mStrenth", str(l, "goodAt"));
			o.addProperty("mLawyerOffice", str(l, "lawFirm"));
			o.addProperty("mSolvedCount", solved);
			o.addProperty("mEvalutedCount", rated);
			o.addProperty("mRating", l.get("evaluation").getAsFloat());
			o.addProperty("mTextConsultPrice", l.get("imageTextPirce").getAsFloat());
			o.addProperty("mPhoneConsultPrice", l.get("phonePrice").getAsFloat());
			o.addProperty("isCollectedByUser", contains(favorites(s.account(userId), "0"), id));
			o.addProperty("icon_content", str(l, "selfPath"));
			return o;
		}

		/** the user's appointments, newest first; unpaid ones only when asked, or only today's booked ones */
		List<JsonObject> appointments(StubServer.Account user, boolean unpaid, boolean today) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			long day = days()[0];
			for (ConsultApi.Question q : newestFirst()) {
				Appt a = appts.get(q.uuid);
				int state = a == null ? -1 : state(q);
				if (a == null || !q.userId.equals(user.uuid) || state == 0 && !unpaid
						|| today && (a.time < day || a.time >= day + 86400000L || state != 12 && state != 22)) {
					continue;
				}
				JsonObject l = api.lawyer(q.lawyerId);
				JsonObject o = new JsonObject();
				o.addProperty("relatedConsultId", q.uuid);
				o.addProperty("lawyerId", q.lawyerId);
				o.addProperty("price", orderOf.get(q.uuid).price);
				o.addProperty("appointmentDate", new SimpleDateFormat(TIME).format(new Date(a.time)));
				o.addProperty("phoneNumber", a.phone);
				o.addProperty("lawyerName", str(l, "lawyerName"));
				o.addProperty("lawyerOffice", str(l, "lawFirm"));
				o.addProperty("strenth", str(l, "goodAt"));
				o.addProperty("currentState", state);
				o.addProperty("iconContent", str(l, "selfPath"));
				o.addProperty("lawyerPhoneNumber", str(l, "phone"));
				list.add(o);
			}
			return list;
		}

		void setAppt(StubServer.OldReq req, StubServer.OldReply reply, int state) {
			ConsultApi.Question q = mine(req);
			if (q == null || !appts.containsKey(q.uuid)) {
				reply.fail(1, "预约不存在");
			} else {
				appts.get(q.uuid).state = state;
			}
		}

		/** the session user's question named by conversation_id, or null */
		ConsultApi.Question mine(StubServer.OldReq req) {
			ConsultApi.Question q = api.questions.get(req.param("conversation_id"));
			return q != null && q.userId.equals(req.user.uuid) ? q : null;
		}

		Order newOrder(StubServer.Account user, String lawyerId) {
			Order o = new Order();
			o.id = StubServer.now("yyyyMMddHHmmss") + UUID.randomUUID().toString().substring(0, 6);
			o.userId = user.uuid;
			o.lawyerId = lawyerId == null || lawyerId.isEmpty() ? null : lawyerId;
			orders.put(o.id, o);
			return o;
		}

		ConsultApi.Question newQuestion(Order o, int type) {
			ConsultApi.Question q = new ConsultApi.Question();
			q.uuid = UUID.randomUUID().toString().replace("-", "");
			q.userId = o.userId;
			q.lawyerId = o.lawyerId;
			q.type = type;
			q.restTimes = Integer.MAX_VALUE;
			q.createTime = StubServer.now(TIME);
			api.questions.put(q.uuid, q);
			o.conversationId = q.uuid;
			orderOf.put(q.uuid, o);
			return q;
		}

		List<ConsultApi.Question> newestFirst() {
			List<ConsultApi.Question> list = new ArrayList<ConsultApi.Question>(api.questions.values());
			Collections.reverse(list);
			return list;
		}

		List<ConsultApi.Question> rated(String lawyerId) {
			List<ConsultApi.Question> list = new ArrayList<ConsultApi.Question>();
			for (ConsultApi.Question q : newestFirst()) {
				if (q.status == 5 && q.score != null && q.lawyerId != null && q.lawyerId.equals(lawyerId)) {
					list.add(q);
				}
			}
			return list;
		}

		/** a booked (or unpaid, not cancelled) appointment of the lawyer at time */
		boolean taken(String lawyerId, long time) {
			for (Map.Entry<String, Appt> e : appts.entrySet()) {
				ConsultApi.Question q = api.questions.get(e.getKey());
				if (e.getValue().time == time && q.lawyerId.equals(lawyerId) && e.getValue().state != 43) {
					return true;
				}
			}
			return false;
		}

		boolean isSlot(long time) {
			for (long day : days()) {
				long h = (time - day) / 3600000L;
				if ((time - day) % 3600000L == 0 && h >= 9 && h <= 16 && time > System.currentTimeMillis()) {
					return true;
				}
			}
			return false;
		}

		boolean typeMatches(String type, ConsultApi.Question q) {
			String qType = typeOf.containsKey(q.uuid) ? typeOf.get(q.uuid) : q.lawTypeId;
			if (type == null) {
				return true;
			}
			if (qType == null) {
				return false;
			}
			// 新版的问题只有类别（法律类型），按类别比较
			return type.length() >= 3 && qType.length() >= 3 ? type.equals(qType) : category(type).equals(category(qType));
		}

		String typeName(ConsultApi.Question q) {
			String code = q.lawTypeId != null ? q.lawTypeId : lawTypeCode(typeOf.get(q.uuid));
			for (JsonElement e : s.seedArray("lawTypes")) {
				if (str(e.getAsJsonObject(), "code").equals(code)) {
					return str(e.getAsJsonObject(), "name");
				}
			}
			return null;
		}

		/** today and the next 6 days, at midnight */
		static long[] days() {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			long[] days = new long[7];
			for (int i = 0; i < 7; i++) {
				days[i] = cal.getTimeInMillis();
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			return days;
		}

		/** the dispute category of an old type id ("101" is in category "1") or a law type code ("01") */
		static String category(String id) {
			if (id == null) {
				return "";
			}
			try {
				return String.valueOf(Integer.parseInt(id.length() >= 3 ? id.substring(0, id.length() - 2) : id));
			} catch (NumberFormatException e) {
				return id;
			}
		}

		/** the new format's law type code of an old type or category id */
		static String lawTypeCode(String id) {
			try {
				return String.format("%02d", Integer.parseInt(category(id)));
			} catch (NumberFormatException e) {
				return null;
			}
		}

		static int freeGraphic(StubServer.Account a) {
			return a.extra.has("free_graphic_consult") ? a.extra.get("free_graphic_consult").getAsInt() : 0;
		}

		static JsonArray favorites(StubServer.Account a, String type) {
			return a == null ? new JsonArray() : AccountApi.favorites(a, type);
		}

		static void collect(StubServer.Account a, String type, String id, boolean add) {
			JsonArray list = favorites(a, type);
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).getAsString().equals(id)) {
					list.remove(i);
				}
			}
			if (add && id != null) {
				list.add(id);
			}
		}

		static boolean contains(JsonArray list, String id) {
			for (JsonElement e : list) {
				if (e.getAsString().equals(id)) {
					return true;
				}
			}
			return false;
		}

		/** start_pos .. end_pos of the list */
		static List<JsonObject> page(List<JsonObject> all, StubServer.OldReq req) {
			int start = Math.max(0, Integer.parseInt(req.param("start_pos")));
			int end = Math.min(all.size(), Integer.parseInt(req.param("end_pos")));
			return start >= end ? new ArrayList<JsonObject>() : all.subList(start, end);
		}

		static String str(JsonObject o, String name) {
			return o == null || !o.has(name) || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
		}
	}

	/**
	 * Accounts on the old path (the same accounts as the new format), SMS codes, feedback,
	 * invitations, resources (cmd 502) and the app config (cmd 1003). Session expiry: a session that
	 * the server has expired is answered with -303 on these commands (see {@link #expireSessions}).
	 */
	public static class Accounts {
		static final Map<StubServer, Accounts> STATES = new WeakHashMap<StubServer, Accounts>();
		/** expired session ids */
		final java.util.Set<String> expired = new java.util.HashSet<String>();
		/** feedback: {suggest_content, contact_way, userId} */
		public final List<Map<String, String>> suggestions = new ArrayList<Map<String, String>>();

		/** marks every open session expired, as after the server's idle timeout */
		public static synchronized void expireSessions(StubServer s) {
			synchronized (s) {
				STATES.get(s).expired.addAll(s.sessions.values());
			}
		}

		public static List<Map<String, String>> suggestions(StubServer s) {
			return STATES.get(s).suggestions;
		}

		/** true (and reply -303) when the request's session has expired */
		boolean expired(StubServer.OldReq req, StubServer.OldReply reply) {
			if (req.user == null || expired.contains(req.param("session_id"))) {
				reply.fail(-303, "session expired");
				return true;
			}
			return false;
		}

		static int num(JsonObject o, String name) {
			return o.has(name) ? o.get(name).getAsInt() : 0;
		}

		static JsonObject info(StubServer.Account a) {
			JsonObject o = new JsonObject();
			o.addProperty("uuid", a.uuid);
			o.addProperty("name", a.name);
			o.addProperty("sex", a.sex);
			o.addProperty("birthday", a.birthday);
			o.addProperty("phoneNumber", a.phone);
			o.addProperty("invitCode", a.inviteCode);
			o.addProperty("userNickName", a.nickname);
			return o;
		}

		/** the account of a QQ / Weibo uid, made on first sign-in */
		static StubServer.Account third(StubServer s, String uid, boolean qq, StubServer.OldReply reply) {
			if (uid == null || uid.length() == 0) {
				reply.fail(1, "授权信息错误");
				return null;
			}
			for (StubServer.Account a : s.accounts.values()) {
				if (uid.equals(qq ? a.qqUid : a.weiboUid)) {
					return a;
				}
			}
			StubServer.Account a = s.newAccount(null, null);
			if (qq) {
				a.qqUid = uid;
			} else {
				a.weiboUid = uid;
			}
			return a;
		}

		static void register(final StubServer s) {
			final Accounts st = new Accounts();
			STATES.put(s, st);
			// 手机号登录：-1 用户不存在，-2 密码错误；成功时同时建立会话
			s.cmd(1, (req, reply) -> {
				StubServer.Account a = s.findByPhone(req.param("user_name"));
				if (a == null) {
					reply.fail(-1, "用户不存在");
				} else if (a.pwdMd5 == null || !a.pwdMd5.equals(req.param("pass_wd"))) {
					reply.fail(-2, "密码错误");
				} else {
					reply.params.put("uuid", a.uuid);
					s.openSession(a.uuid, reply);
					reply.json(info(a));
				}
			});
			s.cmd(2, (req, reply) -> {
				String phone = req.param("user_name");
				if (s.findByPhone(phone) != null) {
					reply.fail(100, "该手机号已注册");
				} else if (phone == null || !phone.matches("^1[0-9]{10}$") || req.param("pass_wd") == null) {
					reply.fail(1, "注册失败");
				} else {
					StubServer.Account a = s.newAccount(phone, req.param("pass_wd"));
					String invite = req.param("invite_code");
					for (StubServer.Account b : s.accounts.values()) {
						// 邀请人每邀请一位好友得一次免费图文咨询
						if (invite != null && invite.equalsIgnoreCase(b.inviteCode) && b != a) {
							a.extra.addProperty("invitedBy", b.inviteCode);
							b.extra.addProperty("free_graphic_consult", num(b.extra, "free_graphic_consult") + 1);
						}
					}
				}
			});
			s.cmd(33, (req, reply) -> {
				String phone = req.param("phone_number");
				if (phone == null || !phone.matches("^1[0-9]{10}$")) {
					reply.fail(5, "短信发送失败");
				} else {
					s.sendSms(phone);
				}
			});
			// 只核对验证码；重设密码（35）时才用掉
			s.cmd(34, (req, reply) -> {
				String code = s.smsCode(req.param("phone_number"));
				if (code == null) {
					reply.fail(3, "验证码不存在");
				} else if (!code.equals(req.param("verification_code"))) {
					reply.fail(4, "验证码错误");
				}
			});
			s.cmd(35, (req, reply) -> {
				String phone = req.param("phone_number");
				StubServer.Account a = s.findByPhone(phone);
				if (a == null) {
					reply.fail(2, "该手机号未注册");
				} else if (s.smsCode(phone) == null) {
					reply.fail(3, "验证码不存在");
				} else if (!s.checkSms(phone, req.param("verification_code"))) {
					reply.fail(4, "验证码错误");
				} else {
					a.pwdMd5 = req.param("pass_wd");
				}
			});
			s.cmd(13, (req, reply) -> {
				if (!st.expired(req, reply)) {
					if (req.user.pwdMd5 == null || !req.user.pwdMd5.equals(req.param("old_password"))) {
						reply.fail(-1, "原密码错误");
					} else {
						req.user.pwdMd5 = req.param("new_password");
					}
				}
			});
			s.cmd(14, (req, reply) -> {
				if (req.param("suggest_content") == null || req.param("suggest_content").trim().length() == 0) {
					reply.fail(1, "提交失败");
				} else {
					Map<String, String> m = new HashMap<String, String>(req.params);
					m.put("userId", req.userId);
					st.suggestions.add(m);
				}
			});
			s.cmd(16, (req, reply) -> {
				if (!st.expired(req, reply)) {
					req.user.nickname = req.param("nick_name");
					if (req.param("birthday") != null) {
						req.user.birthday = Long.parseLong(req.param("birthday"));
					}
					if (req.param("user_sex") != null) {
						req.user.sex = req.param("user_sex");
					}
				}
			});
			s.cmd(999, (req, reply) -> {
				if (!st.expired(req, reply)) {
					reply.params.put("nick_name", req.user.nickname);
					// a new user has given neither birthday nor sex yet: those params are left out
					if (req.user.birthday != 0) {
						reply.params.put("birthday", String.valueOf(req.user.birthday));
					}
					if (req.user.sex != null && req.user.sex.length() > 0) {
						reply.params.put("user_sex", req.user.sex);
					}
				}
			});
			s.cmd(44, (req, reply) -> {
				StubServer.Account a = s.account(req.userId);
				if (a == null) {
					reply.fail(1, "用户不存在");
				} else {
					a.extra.addProperty("device_id", req.param("device_id"));
					a.extra.addProperty("channel_id", req.param("channel_id"));
				}
			});
			s.cmd(500, (req, reply) -> {
				StubServer.Account a = third(s, req.param("weibo_uid"), false, reply);
				if (a != null) {
					reply.userId = a.uuid;
					reply.json(info(a));
				}
			});
			s.cmd(501, (req, reply) -> {
				StubServer.Account a = third(s, req.param("qq_uid"), true, reply);
				if (a != null) {
					reply.userId = a.uuid;
					reply.json(info(a));
				}
			});
			s.cmd(998, (req, reply) -> {
				if (!st.expired(req, reply)) {
					int invited = 0;
					for (StubServer.Account b : s.accounts.values()) {
						if (req.user.inviteCode.equals(Consult.str(b.extra, "invitedBy"))) {
							invited++;
						}
					}
					reply.params.put("invite_code", req.user.inviteCode);
					reply.params.put("invite_friends_number", String.valueOf(invited));
					reply.params.put("free_graphic_consult", String.valueOf(num(req.user.extra, "free_graphic_consult")));
					reply.params.put("free_phone_consult", String.valueOf(num(req.user.extra, "free_phone_consult")));
				}
			});
			// 邀请方式：2 QQ，3 微信，4 微博
			s.cmd(997, (req, reply) -> {
				String style = req.param("invite_style");
				if (st.expired(req, reply)) {
					return;
				}
				if (!"2".equals(style) && !"3".equals(style) && !"4".equals(style)) {
					reply.fail(1, "提交失败");
				} else {
					req.user.extra.addProperty("invites_" + style, num(req.user.extra, "invites_" + style) + 1);
				}
			});
			s.cmd(502, (req, reply) -> {
				String url = req.param("resource_url");
				byte[] data = url == null ? null : s.findFile(url);
				if (data == null) {
					reply.fail(1, "资源不存在");
				} else {
					reply.params.put("resource_url", url);
					reply.params.put("reousrce_data", java.util.Base64.getEncoder().encodeToString(data));
				}
			});
			s.cmd(1003, (req, reply) -> {
				JsonObject v = s.seed.getAsJsonObject("version");
				reply.params.put("server_center_number", "4000000000");
				if (v != null) {
					reply.params.put("version_code", v.get("versionCode").getAsString());
					reply.params.put("version_name", v.get("versionName").getAsString());
					reply.params.put("version_force_upgrade", v.get("forceUpdateFlag").getAsString());
					reply.params.put("upgrade_url", v.get("url").getAsString());
				}
				reply.params.put("phone_number_regexp", "^1[0-9]{10}$");
				reply.params.put("g_question_price", "29");
				reply.params.put("acceptable_delay_days", "10");
				reply.params.put("icon_pic_limit", "200");
				reply.params.put("conversation_pic_limit", "200");
				reply.params.put("default_phone_consult_time_unit", "30");
				reply.resultInfo = StubServer.GSON.toJson(s.seedArray("disputeCategories"));
			});
		}
	}
}
