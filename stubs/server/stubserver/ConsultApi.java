package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server: the new-format endpoints of the consult jobs. See StubServer's top comment.
 *
 * Questions and their messages live here, per server. A user's free questions: the system's, Account.extra
 * "consultSysTimes" (default {@link #FREE_QUESTIONS}), then one per account registered with the user's
 * invite code (extra "invitedBy", AccountApi) less those used (extra "consultAwardUsed"); a free question
 * takes one of them and then allows {@link #FREE_MESSAGES} more messages ("count"); a question under an
 * e-commerce service (svId) takes one use of it ({@link ECommerceApi#useService}); any other paid question
 * (type 1 text, 2 phone) takes the user's paid, unused order (orderNo, ppay in AccountApi) of that type for at
 * least the lawyer's price. A phone question keeps its booked startTime (account/lawyerTimeSelect answers
 * them). Question status as the
 * app's QuestionStatus: 0 not answered, 1 answered, 2 closed by the user, 4 closed by the lawyer, 5 rated.
 * Lawyers and law types come from seed.json ("lawyers", "lawTypes"); so does searchlawyer/lawyerDetailSelect,
 * which only the conversation screen asks. The lawyer side has no endpoint here:
 * {@link #lawyerReply} and {@link #lawyerClose} do what it would (tests call them).
 */
public class ConsultApi {

	static final int FREE_QUESTIONS = 3;
	static final int FREE_MESSAGES = 3;
	private static final Map<StubServer, ConsultApi> APIS = new WeakHashMap<StubServer, ConsultApi>();

	/** one message of a question; userType 0 user, 1 lawyer */
	public static class Entry {
		public int userType;
		public String createTime;
		public String content;
		public String imgPath;
		/** a voice message's path (old format, media type 2), else null */
		public String audioPath;
	}

	public static class Question {
		public String uuid;
		public String userId;
		public String lawyerId;
		public String lawTypeId;
		/** 0 free text, 1 paid text, 2 phone */
		public int type;
		public int status;
		public int restTimes;
		public String createTime;
		public String score;
		public String evaluation;
		/** a phone question's booked start, yyyy-MM-dd HH:mm:ss, else null */
		public String startTime;
		public final List<Entry> entries = new ArrayList<Entry>();
	}

	private final StubServer mServer;
	/** questions by uuid, in creation order */
	public final Map<String, Question> questions = new LinkedHashMap<String, Question>();

	private ConsultApi(StubServer s) {
		mServer = s;
	}

	/** this server's consult state */
	public static synchronized ConsultApi of(StubServer s) {
		ConsultApi api = APIS.get(s);
		if (api == null) {
			api = new ConsultApi(s);
			APIS.put(s, api);
		}
		return api;
	}

	static void register(StubServer s) {
		final ConsultApi api = of(s);
		s.route("admin/getlawtypelist", req -> {
			JsonObject o = StubServer.ok();
			o.add("lawTypeList", s.seedArray("lawTypes"));
			return o;
		});
		s.route("advisory/createquestioncheck", req -> {
			StubServer.Account a = s.account(req.str("userId"));
			if (a == null) {
				return StubServer.fail("用户不存在");
			}
			JsonObject o = StubServer.ok();
			o.addProperty("sysTimes", times(a, "consultSysTimes", FREE_QUESTIONS));
			o.addProperty("awardTimes", api.awardTimes(a));
			return o;
		});
		s.route("advisory/createquestionpost", api::createQuestionPost);
		s.route("advisory/closequestion", req -> {
			Question q = api.questions.get(req.str("questionID"));
			if (q == null) {
				return StubServer.fail("问题不存在");
			}
			q.status = req.num("type", 2);
			if (q.status == 5) {
				q.score = req.str("score");
				q.evaluation = req.str("evaluation");
			}
			return StubServer.ok();
		});
		s.route("advisory/advisoryDetailSelect", req -> {
			Question q = api.questions.get(req.str("advisoryUuid"));
			if (q == null) {
				return StubServer.fail("问题不存在");
			}
			String since = req.str("selectTime") == null ? "" : req.str("selectTime");
			JsonObject lawyer = api.lawyer(q.lawyerId);
			StubServer.Account user = s.account(q.userId);
			JsonArray list = new JsonArray();
			// 新的在前
			for (int i = q.entries.size() - 1; i >= 0; i--) {
				Entry e = q.entries.get(i);
				if (e.createTime.compareTo(since) > 0) {
					JsonObject o = new JsonObject();
					o.addProperty("userType", e.userType);
					o.addProperty("createTime", e.createTime);
					o.addProperty("content", e.content);
					o.addProperty("imgPath", e.imgPath);
					o.addProperty("userUuid", q.userId);
					o.addProperty("userSelfPath", user == null ? null : user.selfPic);
					o.addProperty("lawyerUuid", q.lawyerId);
					o.addProperty("lawyerName", str(lawyer, "lawyerName"));
					o.addProperty("lawyerSelfPath", str(lawyer, "selfPath"));
					list.add(o);
				}
			}
			JsonObject o = StubServer.ok();
			o.addProperty("fkA03", q.lawyerId);
			o.addProperty("status", q.status);
			o.addProperty("tpye", q.type);
			o.add("advisoryConstentList", list);
			return o;
		});
		// 对话页顶部的律师信息
		s.route("searchlawyer/lawyerDetailSelect", req -> {
			JsonObject lawyer = api.lawyer(req.str("lawyerUuid"));
			if (lawyer == null) {
				return StubServer.fail("律师不存在");
			}
			JsonObject o = StubServer.ok();
			for (String k : new String[] { "lawyerUuid", "lawyerName", "lawFirm", "phone", "education", "goodAt",
					"welCome", "selfPath", "level", "workLength", "evaluation", "imageTextPirce", "phonePrice",
					"persionalLawyerPrice" }) {
				o.add(k, lawyer.get(k));
			}
			return o;
		});
		s.route("advisory/advisoryHistoryCustomerSelect", req -> {
			String userId = req.str("userUuid");
			int advisoryType = req.num("advisoryType", 10);
			String since = req.str("selectTime") == null ? "" : req.str("selectTime");
			List<Question> found = new ArrayList<Question>();
			for (Question q : api.questions.values()) {
				if (q.userId != null && q.userId.equals(userId) && (advisoryType == 2) == (q.type == 2)
						&& q.createTime.compareTo(since) > 0) {
					found.add(q);
				}
			}
			Collections.reverse(found);
			int start = req.num("start", 0);
			int count = req.num("count", 10);
			JsonArray list = new JsonArray();
			for (int i = start; i < found.size() && i - start < count; i++) {
				list.add(api.summary(found.get(i)));
			}
			JsonObject o = StubServer.ok();
			o.addProperty("msg", "");
			o.addProperty("totals", found.size());
			o.add("advisoryList", list);
			return o;
		});
		// 律师已结束的咨询（律师详情、付费页的列表），新的在前；没有律师（充值）时为空
		s.route("advisory/advisoryHistorySelect", req -> {
			String lawyerUuid = req.str("lawyerUuid");
			List<Question> closed = new ArrayList<Question>();
			for (Question q : api.questions.values()) {
				if (lawyerUuid != null && lawyerUuid.equals(q.lawyerId) && q.status >= 2) {
					closed.add(q);
				}
			}
			Collections.reverse(closed);
			int start = req.num("start", 0);
			JsonArray list = new JsonArray();
			for (int i = start; i < closed.size() && i - start < req.num("count", 10); i++) {
				Question q = closed.get(i);
				StubServer.Account user = s.account(q.userId);
				JsonObject o = api.summary(q);
				o.addProperty("userName", user == null ? "" : user.nickname);
				o.addProperty("content", q.entries.isEmpty() ? "" : q.entries.get(0).content);
				list.add(o);
			}
			JsonObject o = StubServer.ok();
			o.add("advisoryList", list);
			return o;
		});
		s.route("advisory/advisoryHistoryBufferSelect", req -> {
			JsonArray list = new JsonArray();
			JsonArray ids = req.json.getAsJsonArray("bufferInfoList");
			for (JsonElement id : ids == null ? new JsonArray() : ids) {
				Question q = api.questions.get(id.getAsString());
				if (q != null) {
					JsonObject o = new JsonObject();
					o.addProperty("advisoryUuid", q.uuid);
					o.addProperty("status", q.status);
					list.add(o);
				}
			}
			JsonObject o = StubServer.ok();
			o.add("advisoryList", list);
			return o;
		});
	}

	/** new question (no or unknown questionID), or a message of an existing one */
	private Object createQuestionPost(StubServer.Req req) throws Exception {
		Date now = new Date();
		Question q = questions.get(req.str("questionID"));
		String message = req.str("message");
		String imgPath = req.str("imgPath");
		if (q == null) {
			StubServer.Account a = mServer.account(req.str("userId"));
			if (a == null) {
				return StubServer.fail("用户不存在");
			}
			q = new Question();
			q.type = req.num("type", 0);
			JsonObject order = null;
			if (q.type == 0) {
				// 免费提问：先用系统次数，再用邀请奖励的次数
				int sys = times(a, "consultSysTimes", FREE_QUESTIONS);
				if (sys > 0) {
					a.extra.addProperty("consultSysTimes", sys - 1);
				} else if (awardTimes(a) > 0) {
					a.extra.addProperty("consultAwardUsed", times(a, "consultAwardUsed", 0) + 1);
				} else {
					return StubServer.fail("免费提问次数已用完");
				}
				q.restTimes = FREE_MESSAGES;
			} else {
				// 电商服务下的提问用掉该服务的一次文字或电话咨询
				if (!empty(req.str("svId"))) {
					String err = ECommerceApi.useService(mServer, a.uuid, req.str("svId"), q.type);
					if (err != null) {
						return StubServer.fail(err);
					}
				} else {
					// 其余付费提问用掉本人一张已支付、未用过的同类订单，金额不低于律师的价格
					JsonObject lawyer = lawyer(req.str("lawyerId"));
					order = ECommerceApi.order(a, req.str("orderNo"));
					if (lawyer == null || order == null || !order.get("paid").getAsBoolean() || order.has("questionID")
							|| !String.valueOf(q.type).equals(str(order, "reasonType")) || Float.parseFloat(str(order, "totalFee"))
									< lawyer.get(q.type == 2 ? "phonePrice" : "imageTextPirce").getAsFloat()) {
						return StubServer.fail("订单未支付");
					}
				}
				q.restTimes = Integer.MAX_VALUE;
			}
			q.uuid = UUID.randomUUID().toString().replace("-", "");
			if (order != null) {
				order.addProperty("questionID", q.uuid);
			}
			// 电话咨询预约的开始时间，客户端发 yyyyMMddHHmmss
			if (!empty(req.str("startTime"))) {
				q.startTime = format(new SimpleDateFormat("yyyyMMddHHmmss").parse(req.str("startTime")), "yyyy-MM-dd HH:mm:ss");
			}
			q.userId = a.uuid;
			q.lawyerId = empty(req.str("lawyerId")) ? null : req.str("lawyerId");
			q.createTime = format(now, "yyyy-MM-dd HH:mm:ss");
			questions.put(q.uuid, q);
		} else {
			if (q.status >= 2) {
				return StubServer.fail("咨询已结束");
			}
			// 付费问题先建后填，第一条不计次数
			if (!q.entries.isEmpty() || q.type == 0) {
				if (q.restTimes <= 0) {
					return StubServer.fail("提问次数已用完");
				}
				q.restTimes--;
			}
		}
		if (!empty(req.str("lawyerTypeId"))) {
			q.lawTypeId = req.str("lawyerTypeId");
		}
		if (!empty(message) || !empty(imgPath)) {
			Entry e = new Entry();
			e.userType = 0;
			e.createTime = format(now, "yyyy-MM-dd HH:mm:ss");
			e.content = empty(message) ? null : message;
			// 客户端把路径中的 "/" 换成了 "_"
			e.imgPath = empty(imgPath) ? null : imgPath.replace('_', '/');
			q.entries.add(e);
		}
		JsonObject o = StubServer.ok();
		o.addProperty("questionID", q.uuid);
		o.addProperty("time", format(now, "yyyyMMddHHmmss"));
		o.addProperty("count", String.valueOf(q.restTimes));
		return o;
	}

	/** the question as the history lists show it */
	public JsonObject summary(Question q) {
		JsonObject lawyer = lawyer(q.lawyerId);
		JsonObject o = new JsonObject();
		o.addProperty("advisoryUuid", q.uuid);
		o.addProperty("userUuid", q.userId);
		o.addProperty("lawyerUuid", q.lawyerId);
		o.addProperty("lawyerName", str(lawyer, "lawyerName"));
		o.addProperty("imgPath", str(lawyer, "selfPath"));
		o.addProperty("advisoryTypeName", lawTypeName(q.lawTypeId));
		o.addProperty("questionTpye", q.type);
		o.addProperty("content", q.entries.isEmpty() ? null : q.entries.get(q.entries.size() - 1).content);
		o.addProperty("status", q.status);
		o.addProperty("createTime", q.createTime);
		o.addProperty("evaluation", q.evaluation);
		o.addProperty("score", q.score == null ? 0 : Double.parseDouble(q.score));
		return o;
	}

	/** what the lawyer side does: the lawyer answers (and takes the question if nobody has) */
	public static void lawyerReply(StubServer s, String questionId, String lawyerId, String content) {
		synchronized (s) {
			Question q = of(s).questions.get(questionId);
			if (q.lawyerId == null) {
				q.lawyerId = lawyerId;
			}
			if (q.status == 0) {
				q.status = 1;
			}
			Entry e = new Entry();
			e.userType = 1;
			e.createTime = format(new Date(), "yyyy-MM-dd HH:mm:ss");
			e.content = content;
			q.entries.add(e);
		}
	}

	/** what the lawyer side does: the lawyer closes the question */
	public static void lawyerClose(StubServer s, String questionId) {
		synchronized (s) {
			of(s).questions.get(questionId).status = 4;
		}
	}

	/** a seed lawyer by uuid, or null */
	public JsonObject lawyer(String uuid) {
		for (JsonElement e : mServer.seedArray("lawyers")) {
			if (e.getAsJsonObject().get("lawyerUuid").getAsString().equals(uuid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String lawTypeName(String code) {
		for (JsonElement e : mServer.seedArray("lawTypes")) {
			if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
				return e.getAsJsonObject().get("name").getAsString();
			}
		}
		return null;
	}

	/** accounts registered with a's invite code, less the free questions they gave already used */
	private int awardTimes(StubServer.Account a) {
		int n = 0;
		for (StubServer.Account b : mServer.accounts.values()) {
			if (b.extra.has("invitedBy") && b.extra.get("invitedBy").getAsString().equalsIgnoreCase(a.inviteCode)) {
				n++;
			}
		}
		return n - times(a, "consultAwardUsed", 0);
	}

	private static int times(StubServer.Account a, String key, int def) {
		return a.extra.has(key) ? a.extra.get(key).getAsInt() : def;
	}

	private static String str(JsonObject o, String name) {
		return o == null || !o.has(name) ? null : o.get(name).getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static String format(Date d, String pattern) {
		return new SimpleDateFormat(pattern).format(d);
	}
}
