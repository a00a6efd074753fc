package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.altalix.goodlawyer.util.CRC32;
import com.altalix.goodlawyer.util.ZipUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the app's server (替代服务器): the real one can't be had here. A small working
 * replacement with in-memory state, the JDK's com.sun.net.httpserver and Gson. Compiled with the tests;
 * runs on its own with {@link #main} (TLS port argument, default 8080), see the README.
 *
 * <h3>Transport</h3>
 * Two listeners with the same handling: plain HTTP ({@link #port()}) and HTTPS ({@link #tlsPort()}), the
 * latter with the key pair for localhost in localhost.p12 (password "stubserver"; beside seed.json). Request
 * targets may be absolute URLs (the app reaches the plain one as the JVM's http proxy,
 * http.proxyHost/http.proxyPort); host and path prefix are ignored.
 * <ul>
 * <li>New format (MsgSenderUtil): the route is the last two path segments, "module/action" (case is
 * ignored). GET: the last segment is URL-encoded JSON, decoded into {@link Req#json}. POST form: the
 * fields go into {@link Req#json} as strings. POST with a raw body (file/upload): the JSON of the last
 * segment goes into {@link Req#json}, the bytes into {@link Req#body}. The handler answers a JsonObject
 * (or any object, written with Gson; a byte[] is sent as a package file); {@link #ok()} gives {"code":"0","returnCode":"0","msg":"成功"},
 * {@link #fail(String)} the same with "1" and the message. Returning null answers 404.</li>
 * <li>Images: a GET whose path ends with the path of an uploaded image ({@link #saveImage}) gets its bytes;
 * else, the seed's images (e.g. /img/lawyer_l1.jpg) get the placeholder of that file name in stubs/server/img/,
 * and the web pages the app opens (e.g. /GoServer/html/help_goodlawyer.html) the stand-in page of that file name
 * in stubs/server/html/ ({@link #findFile}).</li>
 * <li>Old format: a POST whose (URL-encoded) body starts with "BGL" is an old packet: header, uid,
 * content = Base64(DESede(gzip(JSON ClientRequestData))), key null for public commands
 * (pub.ProtocolPacket.isNotInterceptPacket), else the session id; crc = util.CRC32 over the content text.
 * Request JSON: {"cmdid","userId","requestId","params":{..},"postJasonContent"}. Reply JSON
 * (ServerResponseData): {"cmdId","responseId","userId","mResult":{"mResultCode","mResultInfo"},
 * "params":{..},"returnJsonContent"}, packed the same way under the request's key. A session command
 * whose uid has no session gets a "BGS" packet. Cmd 503 {uuid} opens a session (params session_id,
 * request_id) bound to the account with that uuid ({@link #openSession}, which cmd 1 calls too);
 * {@link OldReq#user} is that account.</li>
 * </ul>
 *
 * <h3>Area files</h3>
 * AccountApi, ConsultApi, LawyerApi, OpinionApi, ECommerceApi, OldApi each have
 * {@code static void register(StubServer s)}, called once at start. In it the area calls
 * {@code s.route("module/action", req -> {...})} for new-format routes and
 * {@code s.cmd(n, (req, reply) -> {...})} for old commands (OldReply: resultCode 0 = ok, see pub.Result;
 * params; returnJsonContent via {@link OldReply#json}, written with dates as "yyyy-MM-dd HH:mm:ss").
 * Handlers run one at a time (under the server's lock), so state needs no more locking. An area keeps
 * its own state in static-free fields of its own (e.g. a map per server, keyed by the StubServer) or
 * in {@link Account#extra}.
 *
 * <h3>Shared state</h3>
 * {@link #accounts} (one store for both formats; {@link #findByPhone}, {@link #newAccount}),
 * SMS codes ({@link #sendSms} makes one per phone and prints it; tests read {@link #smsCode}),
 * uploaded images, {@link #seed}: seed.json (its "accounts" are created at start) beside this file (on the test class path, or
 * stubs/server/seed.json from the working directory): what only operators create. Each area adds its
 * own top-level keys to it.
 *
 * <h3>Tests</h3>
 * {@link #startForTests()} starts one server per JVM (class loader) on free ports, sets the JVM's
 * http.proxyHost/http.proxyPort to the plain listener (https URLs opened through java.net.URL go to it as plain HTTP too)
 * and makes the JVM trust localhost.p12's certificate (javax.net.ssl.trustStore);
 * the test-side TestUtil.waitFor idles the main looper until a
 * condition holds. The old path connects over HTTPS straight to res/raw/server's host and port (its Apache
 * client ignores the proxy); a test of it points AppConfigManager's port at {@link #tlsPort()}, the start
 * command starts the TLS listener on that port.
 */
public class StubServer {

	/** A new-format handler: answers a JsonObject (or any Gson-writable object, or a String as is). */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** An old-format command handler: fills the reply. */
	public interface CmdHandler {
		void handle(OldReq req, OldReply reply) throws Exception;
	}

	/** A new-format request. */
	public static class Req {
		public String method;
		public String path;
		public String route;
		/** GET: the decoded JSON segment; POST form: the fields (strings); upload: the JSON segment */
		public JsonObject json = new JsonObject();
		/** the raw body (upload), else empty */
		public byte[] body = new byte[0];

		/** a field as text, null when absent or null */
		public String str(String name) {
			JsonElement e = json.get(name);
			return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		/** a field as int, def when absent or not a number */
		public int num(String name, int def) {
			try {
				return Integer.parseInt(str(name).trim());
			} catch (Exception e) {
				try {
					return (int) Double.parseDouble(str(name).trim());
				} catch (Exception e2) {
					return def;
				}
			}
		}
	}

	/** An old-format request (ClientRequestData). */
	public static class OldReq {
		public int cmd;
		public String userId;
		public int requestId;
		public Map<String, String> params = new HashMap<String, String>();
		public String postJasonContent;
		/** the account of the session (session commands), or null */
		public Account user;

		public String param(String name) {
			return params.get(name);
		}
	}

	/** An old-format reply (ServerResponseData). */
	public static class OldReply {
		public int resultCode = 0;
		public String resultInfo = "";
		public Map<String, String> params = new HashMap<String, String>();
		public String returnJsonContent;
		public String userId;

		/** returnJsonContent = o as JSON, dates as "yyyy-MM-dd HH:mm:ss" */
		public void json(Object o) {
			returnJsonContent = DATE_GSON.toJson(o);
		}

		public void fail(int code, String info) {
			resultCode = code;
			resultInfo = info;
		}
	}

	/** One account, for both wire formats. */
	public static class Account {
		public String uuid;
		public String phone;
		/** lower-case hex md5 of the password (the old format sends md5, the new one plain text) */
		public String pwdMd5;
		public String nickname = "";
		public String name = "";
		public String sex = "";
		public String email = "";
		public String selfPic = "";
		public String inviteCode;
		public long birthday;
		public float balance;
		public String qqUid;
		public String weiboUid;
		/** area-specific data */
		public JsonObject extra = new JsonObject();

		public void setPassword(String plain) {
			pwdMd5 = md5(plain);
		}

		public boolean checkPassword(String plain) {
			return plain != null && md5(plain).equals(pwdMd5);
		}
	}

	public static final Gson GSON = new Gson();
	public static final Gson DATE_GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	private static StubServer sInstance;

	private HttpServer mHttp;
	private HttpsServer mHttps;
	/** whether the last old packet came over the TLS listener */
	public volatile boolean lastOldTls;
	private final Map<String, Handler> mRoutes = new HashMap<String, Handler>();
	private final Map<Integer, CmdHandler> mCmds = new HashMap<Integer, CmdHandler>();
	/** the request targets received, as a server's or proxy's access log keeps them */
	public final java.util.List<String> accessLog = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
	/** accounts by uuid */
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** last SMS code by phone number */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** uploaded images by path */
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** old sessions: user uuid -> session id */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** seed.json */
	public final JsonObject seed;
	private final Random mRandom = new Random();

	public StubServer() {
		seed = loadSeed();
		for (JsonElement e : seedArray("accounts")) {
			JsonObject o = e.getAsJsonObject();
			Account a = newAccount(o.get("phone").getAsString(), md5(o.get("password").getAsString()));
			a.nickname = o.get("nickname").getAsString();
		}
		route("file/upload", req -> {
			String type = req.str("imgType") == null ? "jpg" : req.str("imgType");
			String path = req.str("imgPath") != null && req.str("imgPath").length() > 0
					? req.str("imgPath").replace('_', '/')
					: "/images/" + req.str("userId") + "/" + UUID.randomUUID() + "." + type;
			JsonObject o = ok();
			o.addProperty("imgPath", saveImage(path, req.body));
			return o;
		});
		route("account/updateApp", req -> {
			JsonObject v = seed.getAsJsonObject("version");
			if (v == null || req.num("versionCode", 0) >= v.get("versionCode").getAsInt()) {
				return fail("已是最新版本");
			}
			JsonObject o = ok();
			o.add("returnMsg", v);
			return o;
		});
		// 更新包下载（version.url）：不是真正的APK，只是服务器生成的一个小zip包
		route("website/download.jsp", req -> {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bo)) {
				zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
				zip.write(GSON.toJson(seed.get("version")).getBytes(StandardCharsets.UTF_8));
			}
			return bo.toByteArray();
		});
		cmd(503, (req, reply) -> openSession(req.param("uuid"), reply));
		AccountApi.register(this);
		ConsultApi.register(this);
		LawyerApi.register(this);
		OpinionApi.register(this);
		ECommerceApi.register(this);
		OldApi.register(this);
	}

	// ---------------------------------------------------------------- API for the areas

	public void route(String moduleAction, Handler h) {
		mRoutes.put(moduleAction.toLowerCase(), h);
	}

	public void cmd(int cmd, CmdHandler h) {
		mCmds.put(cmd, h);
	}

	public static JsonObject ok() {
		return result("0", "成功");
	}

	public static JsonObject fail(String msg) {
		return result("1", msg);
	}

	public static JsonObject result(String code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("returnCode", code);
		o.addProperty("msg", msg);
		return o;
	}

	public synchronized Account account(String uuid) {
		return uuid == null ? null : accounts.get(uuid);
	}

	public synchronized Account findByPhone(String phone) {
		for (Account a : accounts.values()) {
			if (phone != null && phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	/** a new account; pwdMd5 may be null (third-party accounts) */
	public synchronized Account newAccount(String phone, String pwdMd5) {
		Account a = new Account();
		a.uuid = UUID.randomUUID().toString().replace("-", "");
		a.phone = phone;
		a.pwdMd5 = pwdMd5;
		a.inviteCode = a.uuid.substring(0, 6).toUpperCase();
		accounts.put(a.uuid, a);
		return a;
	}

	/** makes a new 6-digit code for the phone, prints it, and returns it */
	public synchronized String sendSms(String phone) {
		String code = String.format("%06d", mRandom.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[stubserver] SMS to " + phone + ": " + code);
		return code;
	}

	/** the last code sent to the phone, or null */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** true when code is the last code sent to phone; a matched code is used up */
	public synchronized boolean checkSms(String phone, String code) {
		if (code == null || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	/** a new old-format session for the user uuid: reply params session_id and request_id (cmds 503 and 1) */
	public synchronized void openSession(String uuid, OldReply reply) {
		String sid = UUID.randomUUID().toString();
		sessions.put(uuid, sid);
		reply.params.put("session_id", sid);
		reply.params.put("request_id", "0");
	}

	/** stores an image under path (starting with "/"), returns the path */
	public synchronized String saveImage(String path, byte[] data) {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		images.put(path, data);
		return path;
	}

	/** a top-level array of the seed, empty when absent */
	public JsonArray seedArray(String name) {
		JsonArray a = seed.getAsJsonArray(name);
		return a == null ? new JsonArray() : a;
	}

	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static String md5(String s) {
		return com.altalix.goodlawyer.util.Tools.md5(s);
	}

	// ---------------------------------------------------------------- start

	/** plain HTTP on port, HTTPS on tlsPort (0: a free one) */
	public synchronized StubServer start(int port, int tlsPort) throws Exception {
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore().toPath())) {
			ks.load(in, "stubserver".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "stubserver".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		mHttps.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer h : new HttpServer[] {mHttp, mHttps}) {
			h.createContext("/", this::serve);
			h.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			h.start();
		}
		System.out.println("[stubserver] listening on 127.0.0.1:" + port() + ", TLS on 127.0.0.1:" + tlsPort());
		return this;
	}

	public int port() {
		return mHttp.getAddress().getPort();
	}

	public int tlsPort() {
		return mHttps.getAddress().getPort();
	}

	/** localhost.p12 on the test class path, or stubs/server/localhost.p12 from the working directory */
	public static File keystore() throws Exception {
		URL u = StubServer.class.getResource("/localhost.p12");
		return u != null ? new File(u.toURI()) : new File("stubs/server/localhost.p12");
	}

	/** one server per JVM on free ports, the plain one set as the JVM's http proxy */
	public static StubServer startForTests() {
		return startForTests(0);
	}

	/** the same with TLS on that port (0: a free one); the start command uses res/raw/server's, which the old protocol reaches */
	public static synchronized StubServer startForTests(int tlsPort) {
		if (sInstance == null) {
			try {
				// the JVM trusts the stand-in's certificate (only it: there is no other server here)
				System.setProperty("javax.net.ssl.trustStore", keystore().getPath());
				System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
				System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
				sInstance = new StubServer().start(0, tlsPort);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(sInstance.port()));
			// https requests of URL.openConnection (Universal-Image-Loader's) go as plain HTTP through that proxy too
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				protected URLConnection openConnection(URL u) throws IOException {
					return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
				}
			});
		}
		return sInstance;
	}

	public static void main(String[] args) throws Exception {
		new StubServer().start(0, args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		Thread.currentThread().join();
	}

	private static JsonObject loadSeed() {
		try {
			InputStream in = StubServer.class.getResourceAsStream("/seed.json");
			if (in == null) {
				in = Files.newInputStream(new File("stubs/server/seed.json").toPath());
			}
			try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return JsonParser.parseReader(r).getAsJsonObject();
			}
		} catch (Exception e) {
			System.out.println("[stubserver] no seed.json: " + e);
			return new JsonObject();
		}
	}

	// ---------------------------------------------------------------- serving

	private void serve(HttpExchange ex) {
		try {
			byte[] body = readAll(ex.getRequestBody());
			String method = ex.getRequestMethod();
			accessLog.add(ex.getRequestURI().toString());
			String rawPath = ex.getRequestURI().getRawPath();
			if (rawPath == null) {
				rawPath = "/";
			}
			if ("POST".equals(method) && body.length >= 3 && body[0] == 'B' && body[1] == 'G' && body[2] == 'L') {
				lastOldTls = ex instanceof HttpsExchange;
				String reply;
				synchronized (this) {
					reply = servePacket(URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8"));
				}
				send(ex, 200, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req req = new Req();
			req.method = method;
			req.path = rawPath;
			java.util.List<String> segs = new java.util.ArrayList<String>();
			for (String s : rawPath.split("/")) {
				if (s.length() > 0) {
					segs.add(s);
				}
			}
			if (!segs.isEmpty()) {
				String last = URLDecoder.decode(segs.get(segs.size() - 1), "UTF-8").trim();
				if (last.startsWith("{")) {
					req.json = JsonParser.parseString(last).getAsJsonObject();
					segs.remove(segs.size() - 1);
				}
			}
			if (segs.size() >= 2) {
				req.route = (segs.get(segs.size() - 2) + "/" + segs.get(segs.size() - 1)).toLowerCase();
			}
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if ("POST".equals(method) && ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) {
				for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
					int i = pair.indexOf('=');
					if (i > 0) {
						req.json.addProperty(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
								URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
					}
				}
			} else {
				req.body = body;
			}
			Handler h = req.route == null ? null : mRoutes.get(req.route);
			Object out = null;
			if (h != null) {
				synchronized (this) {
					out = h.handle(req);
				}
			} else if ("GET".equals(method)) {
				byte[] file = findFile(URLDecoder.decode(rawPath, "UTF-8"));
				if (file != null) {
					send(ex, 200, rawPath.endsWith(".html") ? "text/html; charset=UTF-8" : rawPath.endsWith(".png") ? "image/png" : "image/jpeg", file);
					return;
				}
			}
			if (out == null) {
				System.out.println("[stubserver] 404 " + method + " " + ex.getRequestURI());
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			if (out instanceof byte[]) {
				send(ex, 200, "application/vnd.android.package-archive", (byte[]) out);
				return;
			}
			String json = out instanceof String ? (String) out : GSON.toJson(out);
			System.out.println("[stubserver] " + method + " " + req.route + " " + req.json + " -> " + json);
			send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * the file whose path the given path or URL ends with: an uploaded image, else a placeholder image under
	 * stubs/server/img/ or stand-in page under stubs/server/html/ (on the test class path as /img/, /html/) with the
	 * same file name; null when none
	 */
	public synchronized byte[] findFile(String path) throws Exception {
		for (Map.Entry<String, byte[]> e : images.entrySet()) {
			if (path.endsWith(e.getKey())) {
				return e.getValue();
			}
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (!name.matches("[\\w.-]+\\.(jpg|png|html)")) {
			return null;
		}
		String dir = name.endsWith(".html") ? "/html/" : "/img/";
		InputStream in = StubServer.class.getResourceAsStream(dir + name);
		File f = new File("stubs/server" + dir + name);
		if (in == null && f.isFile()) {
			in = Files.newInputStream(f.toPath());
		}
		if (in == null) {
			return null;
		}
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	// ---------------------------------------------------------------- old packets

	private static boolean isPublic(int cmd) {
		switch (cmd) {
		case 0: case 1: case 2: case 4: case 5: case 6: case 7: case 14: case 23: case 24: case 25:
		case 31: case 33: case 34: case 35: case 37: case 44: case 500: case 501: case 502: case 503:
		case 1000: case 1001: case 1003: case 1004:
			return true;
		}
		return false;
	}

	/** unpacks a transfer string, runs its command and packs the reply */
	private String servePacket(String packet) throws Exception {
		java.util.Base64.Decoder b64 = java.util.Base64.getDecoder();
		byte[] head = b64.decode(packet.substring(3, 19));
		int cmd = java.nio.ByteBuffer.wrap(head).getInt(0);
		int crc = java.nio.ByteBuffer.wrap(head).getInt(4);
		int uidLen = java.nio.ByteBuffer.wrap(head).getInt(8);
		String uid = uidLen > 0 ? new String(b64.decode(packet.substring(19, 19 + uidLen)), StandardCharsets.UTF_8) : null;
		String content = packet.substring(19 + uidLen);
		String key = null;
		if (!isPublic(cmd)) {
			key = uid == null ? null : sessions.get(uid);
			if (key == null) {
				System.out.println("[stubserver] old cmd " + cmd + ": no session for " + uid);
				return pack("BGS", cmd, "0");
			}
		}
		OldReply reply = new OldReply();
		OldReq req = new OldReq();
		req.cmd = cmd;
		String json = crc == CRC32.getCRC(content) ? ZipUtils.decompressData(content, "DESede", key) : null;
		JsonObject o = null;
		try {
			o = JsonParser.parseString(json).getAsJsonObject();
		} catch (Exception e) {
			reply.fail(1, "bad packet");
		}
		if (o != null) {
			req.userId = o.has("userId") ? o.get("userId").getAsString() : null;
			req.requestId = o.has("requestId") ? o.get("requestId").getAsInt() : 0;
			if (o.has("params")) {
				for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("params").entrySet()) {
					req.params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
				}
			}
			req.postJasonContent = o.has("postJasonContent") ? o.get("postJasonContent").getAsString() : null;
			req.user = key == null ? null : account(uid);
			reply.userId = req.userId;
			CmdHandler h = mCmds.get(cmd);
			if (h == null) {
				reply.fail(1, "unknown cmd " + cmd);
			} else {
				h.handle(req, reply);
			}
		}
		JsonObject res = new JsonObject();
		res.addProperty("cmdId", cmd);
		res.addProperty("responseId", req.requestId);
		res.addProperty("userId", reply.userId);
		JsonObject r = new JsonObject();
		r.addProperty("mResultCode", reply.resultCode);
		r.addProperty("mResultInfo", reply.resultInfo);
		res.add("mResult", r);
		res.add("params", GSON.toJsonTree(reply.params));
		res.addProperty("returnJsonContent", reply.returnJsonContent);
		String out = GSON.toJson(res);
		System.out.println("[stubserver] old cmd " + cmd + " " + json + " -> " + out);
		return pack("BGL", cmd, ZipUtils.compressData(out, "DESede", key));
	}

	private static String pack(String tag, int cmd, String content) {
		byte[] head = java.nio.ByteBuffer.allocate(12).putInt(cmd).putInt(CRC32.getCRC(content)).putInt(0).array();
		return tag + java.util.Base64.getEncoder().encodeToString(head) + content;
	}
}
