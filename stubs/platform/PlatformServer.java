/*
 * Stand-in for the platform's server (the /pgp4 client APIs and SDK web pages), used by the tests
 * and by the start. The real server can't be had: this one computes every answer from the request
 * and from stubs/platform/init_game.json, and keeps its members in memory only.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import fororojar.util.Utils;

import sdk.panggame.ui.android.pgmp2sdk.AppDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.NetDataUtils;

/**
 * The platform's stand-in on http://127.0.0.1:18999/pgp4/. Client APIs (POST {"appdata","netdata"})
 * answer {"code","message","open_type","response"}; pages (GET ?appdata=&netdata=) answer HTML whose
 * script is written as pgmpsdk_bridge.METHOD('arg', ...) calls.
 */
public class PlatformServer {

	private static final int PORT = 18999;
	private static final String INIT_FILE = "stubs/platform/init_game.json";
	private static final String CONTEXT = "/pgp4/";
	private static final String API = "pgmp/api/client/";

	/** idsort: PgpGoogle.isUseOnlyGoogleSignIn treats 8 as the platform's own id login. */
	private static final int IDSORT_GUEST = 1, IDSORT_GOOGLE = 2, IDSORT_NAVER = 4, IDSORT_ID = 8;
	private static final int CODE_OK = 1, CODE_WITHDRAWN = 1104;
	private static final int CODE_UNKNOWN_APP = 9001, CODE_BAD_APPDATA = 9002, CODE_BAD_APPKEY = 9003,
			CODE_BAD_LOGINKEY = 9004, CODE_BAD_REQUEST = 9005, CODE_NOT_GUEST = 9006, CODE_ACCOUNT_TAKEN = 9007;

	private static final String[] APIS = {"init_game.jsp", "google_login.jsp", "naver_login.jsp", "upgrade_guest_to_google.jsp", "upgrade_guest_to_naver.jsp",
			"gameuser_level.jsp", "google_achievements_log.jsp", "game_grade_log.jsp", "admob_reward_log.jsp"};
	private static final String[] PAGES = {"login.jsp", "logout.jsp", "home.jsp", "board.jsp", "cscenter.jsp", "notice.jsp",
			"delete_member.jsp", "block_member.jsp", "unrecover.jsp", "guest_upgrade_success.jsp"};

	private static boolean started = false;
	private static JSONObject init = null;

	/** Members by login key ("id:", "guest:", "google:", "naver:" + account) and by guid. */
	private static final Map<String, Member> members = new HashMap<String, Member>();
	private static final Map<Long, Member> membersByGuid = new HashMap<Long, Member>();
	private static long lastGuid = 10000000L;

	private static final Map<String, List<JSONObject>> received = new HashMap<String, List<JSONObject>>();

	private static class Member {
		long guid;
		String key;
		String id;
		String email = "";
		int isGuest;
		int idsort;
		String loginkey;
		boolean withdrawn;
	}

	private PlatformServer() {
	}

	/**
	 * Binds 127.0.0.1:18999 once. When another copy of this class (another sandbox class loader of
	 * this JVM) already holds the port, that copy serves and this one carries on.
	 */
	public static synchronized void start() {
		if(started)
			return;
		try {
			init = (JSONObject)new JSONParser().parse(new String(Files.readAllBytes(Paths.get(INIT_FILE)), StandardCharsets.UTF_8));
			final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext(CONTEXT, new Handler());
			server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "platform-stand-in");
					thread.setDaemon(true);
					return thread;
				}
			}));
			// the dispatcher thread takes its daemon flag from the thread that starts the server
			Thread starter = new Thread(new Runnable() {
				public void run() {
					server.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch(BindException e) {
			// already served by another copy of this class
		} catch(Exception e) {
			throw new IllegalStateException("platform stand-in: can't start (" + INIT_FILE + " read from " + Paths.get("").toAbsolutePath() + ")", e);
		}
		started = true;
	}

	/** The decoded netdata of each call of that API (e.g. "pgmp/api/client/gameuser_level.jsp"); for init_game.jsp its appdata. */
	public static List<JSONObject> received(String apiName) {
		synchronized(received) {
			List<JSONObject> list = received.get(apiName);
			return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
		}
	}

	public static void clearReceived() {
		synchronized(received) {
			received.clear();
		}
	}

	private static void record(String apiName, JSONObject data) {
		synchronized(received) {
			if(!received.containsKey(apiName))
				received.put(apiName, new ArrayList<JSONObject>());
			received.get(apiName).add(data);
		}
	}

	private static class Handler implements HttpHandler {
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + CONTEXT;
				boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String answer = null;
				if(path.startsWith(API) && post) {
					synchronized(PlatformServer.class) {
						answer = api(path, body, base);
					}
					if(answer != null) {
						send(exchange, 200, "application/json; charset=UTF-8", answer);
						return;
					}
				} else if(path.startsWith(pageDir())) {
					if(post) {
						// the SDK's connectivity check (SubHttpURLObj.isConnected): 200, no side effect
						send(exchange, 200, "text/plain; charset=UTF-8", "OK");
						return;
					}
					synchronized(PlatformServer.class) {
						answer = page(path.substring(pageDir().length()), query(exchange.getRequestURI().getRawQuery()), base);
					}
					if(answer != null) {
						send(exchange, 200, "text/html; charset=UTF-8", answer);
						return;
					}
				}
				send(exchange, 404, "text/plain; charset=UTF-8", "no such API or page: " + path);
			} catch(Exception e) {
				send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e));
			}
		}
	}

	//[APIs] ----------------------------------------------------------------------------------------

	private static String api(String apiName, String body, String base) {
		String api = apiName.substring(API.length());
		if(!Arrays.asList(APIS).contains(api))
			return null;
		JSONObject request = parseObject(body);
		if(request == null)
			return result(CODE_BAD_REQUEST, "request body is not a JSON object", 0, null);
		JSONObject app = AppDataUtils.decryptJson(str(request.get("appdata")));
		if(app == null)
			return result(CODE_BAD_APPDATA, "appdata can't be read", 0, null);

		if(api.equals("init_game.jsp")) {
			record(apiName, app);
			if(!str(init.get("app_id")).equals(str(app.get("app_id"))))
				return result(CODE_UNKNOWN_APP, "unknown app id: " + str(app.get("app_id")), 0, null);
			JSONObject response = new JSONObject();
			for(String key : new String[] {"appno", "appkey", "netkey", "sdk_type", "game_option", "google_api", "naver_api", "cafe_url"})
				response.put(key, init.get(key));
			return result(CODE_OK, "", 0, response);
		}
		if(!isThisApp(app))
			return result(CODE_BAD_APPKEY, "appno/appkey are not this app's", 0, null);
		String netText = str(request.get("netdata"));
		JSONObject net = netText.isEmpty() ? new JSONObject() : NetDataUtils.decryptJson(str(init.get("netkey")), netText);
		if(net == null)
			return result(CODE_BAD_REQUEST, "netdata can't be read with this app's netkey", 0, null);
		record(apiName, net);

		JSONObject data = objectOf(net.get("data_json"));
		JSONObject upgrade = objectOf(net.get("upgrade_data_json"));
		if(api.equals("google_login.jsp"))
			return providerLogin("google", str(data.get("id")), firstOf(str(net.get("google_email")), str(data.get("emailValue"))), IDSORT_GOOGLE, base);
		if(api.equals("naver_login.jsp"))
			return providerLogin("naver", naverAccount(str(data.get("access_token"))), "", IDSORT_NAVER, base);
		if(api.equals("upgrade_guest_to_google.jsp"))
			return upgradeGuest(net, "google", str(upgrade.get("id")), firstOf(str(net.get("google_email")), str(upgrade.get("emailValue"))), IDSORT_GOOGLE, base);
		if(api.equals("upgrade_guest_to_naver.jsp"))
			return upgradeGuest(net, "naver", naverAccount(str(upgrade.get("access_token"))), "", IDSORT_NAVER, base);
		// the log APIs (gameuser_level, google_achievements_log, game_grade_log, admob_reward_log): recorded above
		return result(CODE_OK, "", 0, new JSONObject());
	}

	/**
	 * The stand-in can't ask Naver whose token it is; the Naver login stand-in's tokens carry the
	 * user id ("NAVERAT.<id>.<random>"), any other token stands for the account itself.
	 */
	private static String naverAccount(String token) {
		return token.startsWith("NAVERAT.") && token.lastIndexOf('.') > 7 ? token.substring(8, token.lastIndexOf('.')) : token;
	}

	private static String providerLogin(String provider, String account, String email, int idsort, String base) {
		if(account.isEmpty())
			return result(CODE_BAD_REQUEST, provider + " account is missing in data_json", 0, null);
		Member member = members.get(provider + ":" + account);
		if(member == null)
			member = join(provider + ":" + account, provider + "_" + account, 0, idsort);
		if(!email.isEmpty())
			member.email = email;
		member.loginkey = UUID.randomUUID().toString();
		if(member.withdrawn)
			return result(CODE_WITHDRAWN, "This account was withdrawn. Recover it to play again.", 0, loginMap(member, base));
		return result(CODE_OK, "", openType(), loginMap(member, base));
	}

	/** A logged-in guest becomes the provider's member; its guid and loginkey stay. */
	private static String upgradeGuest(JSONObject net, String provider, String account, String email, int idsort, String base) {
		Member member = loggedIn(net);
		if(member == null)
			return result(CODE_BAD_LOGINKEY, "not logged in (guid/loginkey don't match)", 0, null);
		if(member.isGuest != 1)
			return result(CODE_NOT_GUEST, "only a guest can be upgraded", 0, null);
		if(account.isEmpty())
			return result(CODE_BAD_REQUEST, provider + " account is missing in upgrade_data_json", 0, null);
		String key = provider + ":" + account;
		if(members.containsKey(key))
			return result(CODE_ACCOUNT_TAKEN, "this " + provider + " account is already a member", 0, null);
		members.remove(member.key);
		member.key = key;
		member.id = provider + "_" + account;
		member.email = email;
		member.isGuest = 0;
		member.idsort = idsort;
		members.put(key, member);
		return result(CODE_OK, "", 0, loginMap(member, base));
	}

	//[Pages] ---------------------------------------------------------------------------------------

	private static String page(String name, Map<String, String> q, String base) {
		if(name.equals("popup.jsp"))
			return popupPage(q.get("seq"), base);
		if(!Arrays.asList(PAGES).contains(name))
			return null;
		JSONObject app = AppDataUtils.decryptJson(get(q, "appdata"));
		if(app == null || !isThisApp(app))
			return html("Error", "<p>appdata is missing or not this app's.</p>" + closeButton());
		JSONObject net = NetDataUtils.decryptJson(str(init.get("netkey")), get(q, "netdata"));
		if(net == null)
			return html("Error", "<p>netdata can't be read with this app's netkey.</p>" + closeButton());
		Member member = loggedIn(net);

		if(name.equals("login.jsp"))
			return loginPage(q, net, base);
		if(name.equals("logout.jsp")) {
			String payload;
			if(member == null) {
				payload = result(CODE_BAD_LOGINKEY, "not logged in (guid/loginkey don't match)", 0, null);
			} else {
				member.loginkey = null;
				payload = result(CODE_OK, "", 0, guidMap(member));
			}
			return html("Logout", "<p>" + (member == null ? "Not logged in." : "Logged out.") + "</p>"
					+ script(bridge("webViewResponse", "webview_response_logout", Utils.urlEncode(payload), "true")) + closeButton());
		}
		if(name.equals("home.jsp") || name.equals("board.jsp")) {
			boolean home = name.equals("home.jsp");
			String other = home ? "board.jsp" : "home.jsp";
			return html(home ? "Home" : "Board", "<p>" + (home ? "Official home." : "Community board.") + "</p><ul>"
					+ "<li><a href=\"sms:01012345678?body=Hello\">Send an SMS</a></li>"
					+ "<li><a href=\"tel:0212345678\">Call the help desk</a></li>"
					+ "<li><a href=\"https://www.facebook.com/game\">Facebook</a></li>"
					+ "<li><a href=\"market://details?id=com.example.newgame\">Our new game</a></li>"
					+ "<li><a href=\"" + esc(pageUrl(base, other, q, "")) + "\">" + (home ? "Board" : "Home") + "</a></li>"
					+ "</ul>" + closeButton());
		}
		if(name.equals("cscenter.jsp")) {
			if(member == null)
				return html("Customer center", "<p>Login is required.</p>" + closeButton());
			JSONObject levelProduct = new JSONObject();
			levelProduct.put("level_product_json", ((JSONArray)init.get("level_product")).toJSONString());
			return html("Customer center", "<p>ID: " + esc(member.id) + "<br>Member number: " + member.guid + "</p>"
					+ button("Copy member number", bridge("webViewClipBoard", String.valueOf(member.guid)))
					+ button("Level products", bridge("webViewResponse", "webview_response_level_product_json", Utils.urlEncode(result(CODE_OK, "", 0, levelProduct)), "false"))
					+ closeButton());
		}
		if(name.equals("notice.jsp"))
			return html("Notice", "<p>Server maintenance every Wednesday 06:00-08:00 (KST).</p>" + closeButton());
		if(name.equals("block_member.jsp"))
			return html("Blocked", "<p>This account is blocked. Contact the customer center.</p>" + closeButton());
		if(name.equals("guest_upgrade_success.jsp")) {
			JSONObject upgraded = objectOf(net.get("upgrade"));
			return html("Account linked", "<p>Your guest account is now linked: " + esc(str(upgraded.get("id")))
					+ " (member number " + esc(str(upgraded.get("guid"))) + ").</p>" + closeButton());
		}
		if(name.equals("delete_member.jsp")) {
			if(member == null)
				return html("Withdraw", "<p>Login is required.</p>" + closeButton());
			if(!"1".equals(q.get("confirm")))
				return html("Withdraw", "<p>Withdraw the account " + esc(member.id) + "?</p><a href=\""
						+ esc(pageUrl(base, name, q, "&confirm=1")) + "\">Withdraw</a>" + closeButton());
			member.withdrawn = true;
			member.loginkey = null;
			return html("Withdraw", "<p>The account was withdrawn.</p>"
					+ script(bridge("webViewResponse", "webview_response_logout", Utils.urlEncode(result(CODE_OK, "", 0, guidMap(member))), "true")));
		}
		if(name.equals("unrecover.jsp")) {
			if(member == null)
				return html("Recover", "<p>Login is required.</p>" + closeButton());
			if(!member.withdrawn)
				return html("Recover", "<p>The account " + esc(member.id) + " is in use.</p>" + closeButton());
			if(!"1".equals(q.get("confirm")))
				return html("Recover", "<p>The account " + esc(member.id) + " was withdrawn. Recover it?</p><a href=\""
						+ esc(pageUrl(base, name, q, "&confirm=1")) + "\">Recover</a>" + closeButton());
			member.withdrawn = false;
			return html("Recover", "<p>The account " + esc(member.id) + " was recovered.</p>" + closeButton());
		}
		return null;
	}

	/** Without id: the form. With id (or guest=1): that member logs in and the script answers the SDK. */
	private static String loginPage(Map<String, String> q, JSONObject net, String base) {
		boolean guest = "1".equals(q.get("guest"));
		String id = get(q, "id").trim();
		if(!guest && id.isEmpty()) {
			String hidden = "<input type=\"hidden\" name=\"appdata\" value=\"" + esc(get(q, "appdata")) + "\">"
					+ "<input type=\"hidden\" name=\"netdata\" value=\"" + esc(get(q, "netdata")) + "\">";
			return html("Login", "<form method=\"get\" action=\"login.jsp\">" + hidden
					+ "<input type=\"text\" name=\"id\" placeholder=\"ID\"> <button type=\"submit\">Login</button></form>"
					+ "<form method=\"get\" action=\"login.jsp\">" + hidden
					+ "<input type=\"hidden\" name=\"id\" value=\"\"><input type=\"hidden\" name=\"guest\" value=\"1\">"
					+ "<button type=\"submit\">Guest</button></form>" + closeButton());
		}
		String key;
		if(guest) {
			String androidId = str(net.get("android_id"));
			if(androidId.isEmpty())
				return html("Login", "<p>A guest login needs the device's android_id.</p>" + closeButton());
			key = "guest:" + androidId;
			id = "guest_" + androidId;
		} else {
			key = "id:" + id;
		}
		Member member = members.get(key);
		if(member == null)
			member = join(key, id, guest ? 1 : 0, guest ? IDSORT_GUEST : IDSORT_ID);
		if(member.withdrawn)
			return html("Login", "<p>The account " + esc(member.id) + " was withdrawn.</p>" + closeButton());
		member.loginkey = UUID.randomUUID().toString();
		return html("Login", "<p>Welcome, " + esc(member.id) + ".</p>"
				+ script(bridge("webViewResponse", "webview_response_login", Utils.urlEncode(result(CODE_OK, "", openType(), loginMap(member, base))), "true")));
	}

	private static String popupPage(String seq, String base) {
		for(Object item : (JSONArray)init.get("popup_list")) {
			JSONObject popup = (JSONObject)item;
			if(str(popup.get("seq")).equals(seq))
				return html(str(popup.get("title")), "<p>" + esc(str(popup.get("content"))) + "</p><a href=\""
						+ esc(absolute(base, str(popup.get("link_url")))) + "\">More</a>");
		}
		return html("Popup", "<p>No such popup.</p>");
	}

	//[Members] -------------------------------------------------------------------------------------

	private static Member join(String key, String id, int isGuest, int idsort) {
		Member member = new Member();
		member.guid = ++lastGuid;
		member.key = key;
		member.id = id;
		member.isGuest = isGuest;
		member.idsort = idsort;
		members.put(key, member);
		membersByGuid.put(member.guid, member);
		return member;
	}

	/** The member whose guid and loginkey the netdata carries, or null. */
	private static Member loggedIn(JSONObject net) {
		Member member;
		try {
			member = membersByGuid.get(Long.parseLong(str(net.get("guid"))));
		} catch(NumberFormatException e) {
			return null;
		}
		String loginkey = str(net.get("loginkey"));
		return member != null && member.loginkey != null && !loginkey.isEmpty() && member.loginkey.equals(loginkey) ? member : null;
	}

	private static JSONObject loginMap(Member member, String base) {
		JSONArray popupList = new JSONArray();
		for(Object item : (JSONArray)init.get("popup_list")) {
			JSONObject popup = (JSONObject)item;
			JSONObject entry = new JSONObject();
			entry.put("seq", popup.get("seq"));
			entry.put("url", absolute(base, str(popup.get("url"))));
			entry.put("link_url", absolute(base, str(popup.get("link_url"))));
			entry.put("is_newapp", popup.get("is_newapp"));
			popupList.add(entry);
		}
		JSONObject map = guidMap(member);
		map.put("loginkey", member.loginkey);
		map.put("id", member.id);
		map.put("email", member.email);
		map.put("is_guest", member.isGuest);
		map.put("idsort", member.idsort);
		map.put("popup_list", popupList.toJSONString());
		map.put("level_product_json", ((JSONArray)init.get("level_product")).toJSONString());
		return map;
	}

	private static JSONObject guidMap(Member member) {
		JSONObject map = new JSONObject();
		map.put("guid", member.guid);
		return map;
	}

	private static int openType() {
		return ((JSONArray)init.get("popup_list")).isEmpty() ? 4100 : 4130;
	}

	//[Helpers] -------------------------------------------------------------------------------------

	private static boolean isThisApp(JSONObject app) {
		return str(init.get("appno")).equals(str(app.get("appno"))) && str(init.get("appkey")).equals(str(app.get("appkey")));
	}

	private static String pageDir() {
		return "pgmp/" + str(((JSONObject)init.get("game_option")).get("android_webview_directory")) + "/";
	}

	private static String pageUrl(String base, String name, Map<String, String> q, String extra) {
		return base + pageDir() + name + "?appdata=" + Utils.urlEncode(get(q, "appdata")) + "&netdata=" + Utils.urlEncode(get(q, "netdata")) + extra;
	}

	/** A URL of the init data: one without a scheme is a path under this server's /pgp4/. */
	private static String absolute(String base, String url) {
		return url.isEmpty() || url.contains(":") ? url : base + url;
	}

	private static String result(int code, String message, int openType, JSONObject response) {
		JSONObject result = new JSONObject();
		result.put("code", code);
		result.put("message", message);
		result.put("open_type", openType);
		result.put("response", response == null ? new JSONObject() : response);
		return result.toJSONString();
	}

	/** pgmpsdk_bridge.METHOD('a', 'b'): the args must hold no quote or backslash (URL-encode payloads). */
	private static String bridge(String method, String... args) {
		StringBuilder call = new StringBuilder("pgmpsdk_bridge." + method + "(");
		for(int i = 0; i < args.length; i++)
			call.append(i > 0 ? ", '" : "'").append(args[i]).append("'");
		return call.append(")").toString();
	}

	private static String script(String call) {
		return "<script>" + call + ";</script>";
	}

	private static String button(String label, String call) {
		return "<button onclick=\"" + call + "\">" + esc(label) + "</button>";
	}

	private static String closeButton() {
		return button("Close", bridge("webViewClose", ""));
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> map = new HashMap<String, String>();
		if(rawQuery != null) {
			for(String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if(eq > 0)
					map.put(Utils.urlDecode(pair.substring(0, eq)), Utils.urlDecode(pair.substring(eq + 1)));
				else if(!pair.isEmpty())
					map.put(Utils.urlDecode(pair), "");
			}
		}
		return map;
	}

	private static String get(Map<String, String> q, String key) {
		return q.get(key) == null ? "" : q.get(key);
	}

	private static String str(Object value) {
		return value == null ? "" : value.toString();
	}

	private static String firstOf(String a, String b) {
		return a.isEmpty() ? b : a;
	}

	private static JSONObject parseObject(String text) {
		try {
			Object value = new JSONParser().parse(text);
			return value instanceof JSONObject ? (JSONObject)value : null;
		} catch(Exception e) {
			return null;
		}
	}

	/** A JSON object, or JSON text of one; otherwise an empty object. */
	private static JSONObject objectOf(Object value) {
		if(value instanceof JSONObject)
			return (JSONObject)value;
		JSONObject parsed = value instanceof String ? parseObject((String)value) : null;
		return parsed == null ? new JSONObject() : parsed;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
