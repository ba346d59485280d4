// Stands in for the app's "justgood" HTTP backend: an in-memory server for every path of shared/ENDPOINTS.md.
package justgood;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves /justgood/... with form (UTF-8 url-encoded) or multipart bodies and answers JSON objects whose status
 * is "result" ("01" = ok). Users, goods, top-ups and the money log live in memory for the life of the process.
 * Uploads are served back at /justgood/upload/NAME.
 */
public class BackendServer {

	private static final String[] USER_FIELDS = {"USER_ID", "USERNAME", "NAME", "USERTYPE", "ALIPAY", "WECHAT",
			"WITHDRAWALMONEY", "PLEDGEMONEY", "ADDRESS", "LATITUDE", "LONGITUDE", "CAR_ID", "PARENT_ID", "DRIVEURL",
			"DRIVINGURL", "CREATETIME"};
	/** What a user may set at registration and change with editUserInfo.do. */
	private static final List<String> USER_EDITABLE = Arrays.asList("NAME", "ADDRESS", "LATITUDE", "LONGITUDE",
			"ALIPAY", "WECHAT", "CAR_ID", "DRIVEURL", "DRIVINGURL");
	private static final String[] GOODS_TEXT = {"GOODSNAME", "DESCRIPTION", "REMARK", "INFOR", "RECIPIENTS",
			"CPHONE", "ADDR", "SENDADDR", "CAR_ID"};
	private static final String[] GOODS_NUM = {"ADDRLAT", "ADDRLONGITUDE", "SENDADDRADDRLAT", "SENDADDRLONGITUDE",
			"BASICMONEY", "ALLMONEY", "REWARDMONEY", "INSUREDMONEY", "INSUREDCOST", "KM"};
	private static final String[] SEIZER_FIELDS = {"SEIZE_ID", "SEIZE_NAME", "SEIZE_TIME", "USERNAME2", "USERNAME3"};

	private final HttpServer server;
	private final Path uploads;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> topUps = new HashMap<String, JSONObject>();
	private final List<JSONObject> moneyLog = new ArrayList<JSONObject>();
	private final List<JSONObject> casts = new ArrayList<JSONObject>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final Random random = new SecureRandom();
	private long seq = 1000;

	private BackendServer(int port) throws IOException {
		uploads = Files.createTempDirectory("justgood-upload");
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server with empty data on the port (0 = any free port). */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("justgood backend on http://localhost:" + s.getPort() + "/justgood/");
	}

	// ---- HTTP plumbing ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/justgood/upload/")) {
				Path f = uploads.resolve(path.substring(17)).normalize();
				if (f.startsWith(uploads) && Files.isRegularFile(f)) {
					reply(ex, 200, Files.readAllBytes(f), "image/jpeg");
				} else {
					reply(ex, 404, new byte[0], "text/plain");
				}
				return;
			}
			Map<String, String> q = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), q, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), q);
			}
			JSONObject answer = path.startsWith("/justgood/")
					? route(path.substring(10), q, files, ex.getRequestHeaders().getFirst("Host")) : null;
			if (answer == null) {
				reply(ex, 404, "{\"result\":\"404\"}".getBytes(StandardCharsets.UTF_8), "application/json");
			} else {
				reply(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
		}
	}

	private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseForm(String body, Map<String, String> q) throws IOException {
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> q, Map<String, byte[]> files) {
		Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = new String(part.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			String content = part.substring(h + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			Matcher m = name.matcher(head);
			if (!m.find()) continue;
			if (head.contains("filename=")) {
				files.put(m.group(1), bytes);
			} else {
				q.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	// ---- routes ----

	private JSONObject route(String path, Map<String, String> q, Map<String, byte[]> files, String host)
			throws Exception {
		switch (path) {
		case "appuser/reguser.do": return register(q);
		case "appuser/login.do": return login(q);
		case "appuser/getvalidcode.do": return validCode(q);
		case "appuser/upPwd.do": return upPwd(q);
		case "appuser/upPhone.do": return upPhone(q);
		case "appuser/editUserInfo.do": return editUser(q);
		case "appuser/findbyuserid.do": return userAnswer(users.get(v(q, "USER_ID")));
		case "appuser/getMoneyLogByUser.do": return moneyLogOf(q);
		case "appgoods/addgoods.do": return addGoods(q);
		case "appgoods/editgoods.do": return editGoods(q);
		case "appgoods/findGoodsById.do": return goodsAnswer(goods.get(v(q, "ID")));
		case "appgoods/calc.do": return calc(q);
		case "appgoods/carList.do": return res("01", new JSONArray()
				.put(new JSONObject().put("ID", "1").put("NAME", "私家车"))
				.put(new JSONObject().put("ID", "2").put("NAME", "面包车")));
		case "appgoods/getGoodsList.do": return list(q, "USER_ID");
		case "appgoods/getSeizeGoodsList.do": return list(q, "SEIZE_ID");
		case "appgoods/getGoodsListByTimer.do": return newestPublished();
		case "appMap/goodslist.do": return markers(q);
		case "appgoods/saveGoodsLog.do": return saveGoodsLog(q);
		case "appgoods/relieveGoodsByUser.do": return relieve(q);
		case "appgoods/sendgoods.do": return voidGoods(q);
		case "appgoods/confirmgoods.do": return confirm(q);
		case "appgoods/evagoods.do": return evaluate(q);
		case "appgoods/alipayPay.do": return pay(q);
		case "appCast/save": return cast(q);
		case "appmoney/torecharge.do": return toRecharge(q);
		case "appmoney/recharge.do": return recharge(q);
		case "appmoney/withdrawal.do": return withdraw(q);
		case "appFeedBack/save.do": return feedback(q);
		case "appPhoto/upImg.do": return upload(files.get("myFile"), host);
		default: return null;
		}
	}

	// ---- users ----

	private JSONObject register(Map<String, String> q) throws JSONException {
		String name = v(q, "USERNAME");
		if (name.isEmpty() || v(q, "PASSWORD").isEmpty() || !numeric(q, "LATITUDE", "LONGITUDE")) return res("00");
		if (byName(name) != null) return res("-1");
		JSONObject u = new JSONObject();
		for (String f : USER_FIELDS) u.put(f, "");
		for (String f : USER_EDITABLE) u.put(f, v(q, f));
		String id = nextId();
		u.put("USER_ID", id).put("USERNAME", name).put("PASSWORD", v(q, "PASSWORD"))
				.put("USERTYPE", "2".equals(v(q, "USERTYPE")) ? "2" : "1").put("PARENT_ID", v(q, "PARENT_ID"))
				.put("WITHDRAWALMONEY", "0.0").put("PLEDGEMONEY", "0.0").put("CREATETIME", now());
		users.put(id, u);
		return userAnswer(u);
	}

	private JSONObject login(Map<String, String> q) throws JSONException {
		JSONObject u = byName(v(q, "USERNAME"));
		if (u == null || !u.optString("PASSWORD").equals(v(q, "PASSWORD"))) return res("-2");
		return userAnswer(u);
	}

	/** There is no SMS gateway: the code goes back in data, which the app compares with the typed one. */
	private JSONObject validCode(Map<String, String> q) throws JSONException {
		if (v(q, "PHONE").isEmpty()) return res("-1");
		return res("01", String.format("%06d", random.nextInt(1000000)));
	}

	private JSONObject upPwd(Map<String, String> q) throws JSONException {
		JSONObject u = byName(v(q, "USERNAME"));
		if (u == null) return res("-1");
		if (v(q, "PASSWORD").isEmpty()) return res("00");
		u.put("PASSWORD", v(q, "PASSWORD"));
		return userAnswer(u);
	}

	private JSONObject upPhone(Map<String, String> q) throws JSONException {
		JSONObject u = users.get(v(q, "USER_ID"));
		String phone = v(q, "NEWUSERNAME");
		if (u == null || phone.isEmpty() || q.containsKey("OLDUSERNAME")
				&& !v(q, "OLDUSERNAME").equals(u.optString("USERNAME"))) return res("00");
		JSONObject other = byName(phone);
		if (other != null && other != u) return res("-2");
		u.put("USERNAME", phone);
		return userAnswer(u);
	}

	private JSONObject editUser(Map<String, String> q) throws JSONException {
		JSONObject u = users.get(v(q, "USER_ID"));
		if (u == null || !numeric(q, "LATITUDE", "LONGITUDE")) return res("00");
		for (String f : USER_EDITABLE) {
			if (q.containsKey(f)) u.put(f, q.get(f));
		}
		return userAnswer(u);
	}

	private JSONObject byName(String username) {
		for (JSONObject u : users.values()) {
			if (u.optString("USERNAME").equals(username)) return u;
		}
		return null;
	}

	/** "01" with data = the whole user (every field of USER_FIELDS, no password), or "00" for no user. */
	private static JSONObject userAnswer(JSONObject u) throws JSONException {
		if (u == null) return res("00");
		JSONObject pub = new JSONObject(u.toString());
		pub.remove("PASSWORD");
		return res("01", pub);
	}

	// ---- goods ----

	private JSONObject addGoods(Map<String, String> q) throws JSONException {
		JSONObject owner = users.get(v(q, "USER_ID"));
		if (owner == null || !numeric(q, GOODS_NUM)) return res("00");
		JSONObject g = new JSONObject();
		for (String f : GOODS_TEXT) g.put(f, v(q, f));
		for (String f : GOODS_NUM) g.put(f, v(q, f).isEmpty() ? "0" : v(q, f));
		for (String f : SEIZER_FIELDS) g.put(f, "");
		String id = nextId();
		String name = owner.optString("NAME").isEmpty() ? owner.optString("USERNAME") : owner.optString("NAME");
		g.put("ID", id).put("USER_ID", owner.optString("USER_ID")).put("USER_NAME", name)
				.put("USERNAME1", owner.optString("USERNAME")).put("SEND_ID", owner.optString("USER_ID"))
				.put("SEND_NAME", name).put("STATE", "1").put("EVATYPE", "0").put("CASTSTATUS", "0")
				.put("STARTTIME", now()).put("IMGURL", "");
		shares(g);
		goods.put(id, g);
		return goodsAnswer(g);
	}

	/** Edits a draft (STATE 1) of its owner; empty or missing parameters leave the fields as they are. */
	private JSONObject editGoods(Map<String, String> q) throws JSONException {
		JSONObject g = goods.get(v(q, "ID"));
		if (g == null || !"1".equals(g.optString("STATE")) || !numeric(q, GOODS_NUM)
				|| !v(q, "USER_ID").isEmpty() && !v(q, "USER_ID").equals(g.optString("USER_ID"))) return res("00");
		for (String f : GOODS_TEXT) {
			if (!v(q, f).isEmpty()) g.put(f, v(q, f));
		}
		for (String f : GOODS_NUM) {
			if (!v(q, f).isEmpty()) g.put(f, v(q, f));
		}
		shares(g);
		return goodsAnswer(g);
	}

	/**
	 * The courier's share of an order, set whenever ALLMONEY is: CBACKNOW = 80% of ALLMONEY (paid into the
	 * seizer's WITHDRAWALMONEY), CBACKPLEDGE = 10% of ALLMONEY (into the seizer's PLEDGEMONEY), EBACKNOW = 0.
	 */
	private static void shares(JSONObject g) throws JSONException {
		double all = Double.parseDouble(g.optString("ALLMONEY"));
		g.put("CBACKNOW", money(all * 0.8)).put("CBACKPLEDGE", money(all * 0.1)).put("EBACKNOW", "0");
	}

	private static JSONObject goodsAnswer(JSONObject g) throws JSONException {
		return g == null ? res("00") : res("01", g);
	}

	/** Base fare: 私家车 (ID 1) 10 元 for the first 2 km then 2 元/km; 面包车 (ID 2) 35 元 for 5 km then 3 元/km. */
	private static JSONObject calc(Map<String, String> q) throws JSONException {
		double km = number(v(q, "KM"));
		if (!(km >= 0)) return res("00");
		switch (v(q, "ID")) {
		case "1": return res("01", money(10 + Math.max(0, km - 2) * 2));
		case "2": return res("01", money(35 + Math.max(0, km - 5) * 3));
		default: return res("00");
		}
	}

	/** The goods whose field equals USER_ID, newest first, paged by currentPage/showCount; "02" when none. */
	private JSONObject list(Map<String, String> q, String field) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : goods.values()) {
			if (!v(q, "USER_ID").isEmpty() && g.optString(field).equals(v(q, "USER_ID"))) found.add(g);
		}
		if (found.isEmpty()) return res("02");
		Collections.reverse(found);
		double count = number(v(q, "showCount")), page = number(v(q, "currentPage"));
		int n = count >= 1 ? (int) count : 100, p = page >= 1 ? (int) page : 1;
		JSONArray a = new JSONArray();
		for (int i = (p - 1) * n; i < Math.min(found.size(), p * n); i++) a.put(found.get(i));
		return res("01", a).put("totalPage", String.valueOf((found.size() + n - 1) / n));
	}

	private JSONObject newestPublished() throws JSONException {
		JSONObject newest = null;
		for (JSONObject g : goods.values()) {
			if ("2".equals(g.optString("STATE"))) newest = g;
		}
		return newest == null ? res("02") : res("01", new JSONArray().put(newest));
	}

	/** Published goods whose pickup point lies in the box; "收货人" marks others' orders, "发货人" the asker's own. */
	private JSONObject markers(Map<String, String> q) throws JSONException {
		double lx = number(v(q, "lx")), ly = number(v(q, "ly")), rx = number(v(q, "rx")), ry = number(v(q, "ry"));
		if (Double.isNaN(lx + ly + rx + ry)) return res("00");
		JSONArray a = new JSONArray();
		for (JSONObject g : goods.values()) {
			double lat = number(g.optString("ADDRLAT")), lng = number(g.optString("ADDRLONGITUDE"));
			if ("2".equals(g.optString("STATE")) && lat >= Math.min(lx, rx) && lat <= Math.max(lx, rx)
					&& lng >= Math.min(ly, ry) && lng <= Math.max(ly, ry)) {
				boolean own = g.optString("USER_ID").equals(v(q, "USER_ID"));
				a.put(new JSONObject().put("发货人", own ? "发货人" : "收货人").put("id", g.optString("ID"))
						.put("x", lat).put("y", lng));
			}
		}
		return res("01").put("varList", a);
	}

	/**
	 * STATE 3 grab (from 2, any user: becomes the seizer), 4 pick up (from 3, the seizer; keeps IMGURL),
	 * 5 hand-over confirmed (from 4, the owner), 8 completion asked (from 5, the seizer).
	 */
	private JSONObject saveGoodsLog(Map<String, String> q) throws JSONException {
		JSONObject g = goods.get(v(q, "GOODS_ID")), u = users.get(v(q, "USER_ID"));
		if (g == null || u == null) return res("00");
		String state = g.optString("STATE"), uid = u.optString("USER_ID");
		boolean seizer = uid.equals(g.optString("SEIZE_ID")), owner = uid.equals(g.optString("USER_ID"));
		switch (v(q, "STATE")) {
		case "3":
			if (!"2".equals(state)) return res("00");
			g.put("SEIZE_ID", uid).put("SEIZE_NAME", u.optString("NAME").isEmpty() ? u.optString("USERNAME")
					: u.optString("NAME")).put("USERNAME2", u.optString("USERNAME"))
					.put("USERNAME3", u.optString("USERNAME")).put("SEIZE_TIME", now());
			break;
		case "4":
			if (!"3".equals(state) || !seizer) return res("00");
			if (!v(q, "IMGURL").isEmpty()) g.put("IMGURL", v(q, "IMGURL"));
			break;
		case "5":
			if (!"4".equals(state) || !owner) return res("00");
			break;
		case "8":
			if (!"5".equals(state) || !seizer) return res("00");
			break;
		default:
			return res("00");
		}
		g.put("STATE", v(q, "STATE"));
		return goodsAnswer(g);
	}

	/** A grabbed or picked-up order (3, 4) goes back to published (2) without a seizer. */
	private JSONObject relieve(Map<String, String> q) throws JSONException {
		JSONObject g = goods.get(v(q, "ID"));
		if (g == null || !Arrays.asList("3", "4").contains(g.optString("STATE"))) return res("00");
		for (String f : SEIZER_FIELDS) g.put(f, "");
		g.put("STATE", "2");
		return goodsAnswer(g);
	}

	/** Voids (7) an order in state 1, 2, 5 or 6. */
	private JSONObject voidGoods(Map<String, String> q) throws JSONException {
		JSONObject g = goods.get(v(q, "ID"));
		if (g == null || !"7".equals(v(q, "STATE")) || !Arrays.asList("1", "2", "5", "6").contains(g.optString("STATE")))
			return res("00");
		g.put("STATE", "7");
		return goodsAnswer(g);
	}

	/** Finishes (6) an order whose completion was asked (8) and is not under complaint; pays the seizer. */
	private JSONObject confirm(Map<String, String> q) throws JSONException {
		JSONObject g = goods.get(v(q, "ID"));
		JSONObject seizer = g == null ? null : users.get(g.optString("SEIZE_ID"));
		if (seizer == null || !"8".equals(g.optString("STATE")) || "1".equals(g.optString("CASTSTATUS"))
				|| !v(q, "STATE").isEmpty() && !"6".equals(v(q, "STATE"))) return res("00");
		double now = number(g.optString("CBACKNOW")), pledge = number(g.optString("CBACKPLEDGE"));
		add(seizer, "WITHDRAWALMONEY", now);
		add(seizer, "PLEDGEMONEY", pledge);
		log(seizer, now + pledge, "配送收入 订单" + g.optString("ID") + " (保证金 " + money(pledge) + ")");
		g.put("STATE", "6");
		return goodsAnswer(g);
	}

	private JSONObject evaluate(Map<String, String> q) throws JSONException {
		JSONObject g = goods.get(v(q, "ID"));
		if (g == null || !"6".equals(g.optString("STATE")) || !Arrays.asList("1", "2", "3").contains(v(q, "EVATYPE")))
			return res("00");
		if (!"0".equals(g.optString("EVATYPE"))) return res("-1");
		g.put("EVATYPE", v(q, "EVATYPE"));
		return goodsAnswer(g);
	}

	/** A complaint about the goods whose ID is CONTENT: CASTSTATUS "1". */
	private JSONObject cast(Map<String, String> q) throws JSONException {
		JSONObject g = goods.get(v(q, "CONTENT"));
		if (g == null) return res("00");
		casts.add(new JSONObject().put("ID", nextId()).put("USER_ID", v(q, "USER_ID"))
				.put("CONTENT", v(q, "CONTENT")).put("CREATETIME", now()));
		g.put("CASTSTATUS", "1");
		return goodsAnswer(g);
	}

	private JSONObject feedback(Map<String, String> q) throws JSONException {
		if (v(q, "CONTENT").isEmpty()) return res("00");
		JSONObject f = new JSONObject().put("ID", nextId()).put("CREATETIME", now());
		for (String k : new String[] {"NAME", "PHONE", "CONTENT", "USER_ID"}) f.put(k, v(q, k));
		feedbacks.add(f);
		return res("01", f);
	}

	private JSONObject upload(byte[] file, String host) throws IOException, JSONException {
		if (file == null || file.length == 0) return new JSONObject().put("RESULT", "00");
		String name = nextId() + ".jpg";
		Files.write(uploads.resolve(name), file);
		String base = "http://" + (host != null ? host : "localhost:" + getPort());
		return new JSONObject().put("RESULT", "01").put("IMGURL", base + "/justgood/upload/" + name);
	}

	// ---- money ----

	/** Pays a draft (1) and publishes it (2); with USER_ID, ALLMONEY first comes off that user's balance. */
	private JSONObject pay(Map<String, String> q) throws JSONException {
		JSONObject g = goods.get(v(q, "ID"));
		if (g == null || !"1".equals(g.optString("STATE"))) return res("00");
		if (!v(q, "USER_ID").isEmpty()) {
			JSONObject u = users.get(v(q, "USER_ID"));
			if (u == null) return res("00");
			double all = number(g.optString("ALLMONEY"));
			if (number(u.optString("WITHDRAWALMONEY")) < all) return res("-1");
			add(u, "WITHDRAWALMONEY", -all);
			log(u, -all, "余额支付 订单" + g.optString("ID"));
		}
		g.put("STATE", "2");
		return goodsAnswer(g);
	}

	private JSONObject toRecharge(Map<String, String> q) throws JSONException {
		double m = number(v(q, "MONEY"));
		if (users.get(v(q, "USER_ID")) == null || !(m > 0)) return res("00");
		String id = nextId();
		topUps.put(id, new JSONObject().put("ID", id).put("USER_ID", v(q, "USER_ID")).put("MONEY", money(m))
				.put("STATE", "0").put("CREATETIME", now()));
		return res("01", id);
	}

	/** Credits a pending top-up (from torecharge.do) once. */
	private JSONObject recharge(Map<String, String> q) throws Exception {
		JSONObject t = topUps.get(v(q, "ID"));
		JSONObject u = t == null ? null : users.get(t.optString("USER_ID"));
		if (!v(q, "FKEY").equals(fkey("recharge")) || u == null || !"0".equals(t.optString("STATE")))
			return res("00");
		double m = number(t.optString("MONEY"));
		add(u, "WITHDRAWALMONEY", m);
		log(u, m, v(q, "MSG").isEmpty() ? "充值" : v(q, "MSG"));
		t.put("STATE", "1");
		return userAnswer(u);
	}

	/** Takes MONEY off WITHDRAWALMONEY, or off PLEDGEMONEY when FKEY is formed with "withdrawalP". */
	private JSONObject withdraw(Map<String, String> q) throws Exception {
		String fkey = v(q, "FKEY");
		String field = fkey.equals(fkey("withdrawal")) ? "WITHDRAWALMONEY"
				: fkey.equals(fkey("withdrawalP")) ? "PLEDGEMONEY" : null;
		JSONObject u = users.get(v(q, "USER_ID"));
		String account = "1".equals(v(q, "ACCOUNT_TYPE")) ? "ALIPAY" : "0".equals(v(q, "ACCOUNT_TYPE")) ? "WECHAT" : null;
		double m = number(v(q, "MONEY"));
		if (field == null || u == null || account == null || u.optString(account).isEmpty() || !(m > 0)
				|| !v(q, "USERNAME").isEmpty() && !v(q, "USERNAME").equals(u.optString("USERNAME"))) return res("00");
		if (number(u.optString(field)) < m) return res("-1");
		add(u, field, -m);
		log(u, -m, ("PLEDGEMONEY".equals(field) ? "保证金提现到" : "提现到") + ("ALIPAY".equals(account) ? "支付宝" : "微信"));
		return userAnswer(u);
	}

	private JSONObject moneyLogOf(Map<String, String> q) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = moneyLog.size() - 1; i >= 0; i--) {
			JSONObject row = moneyLog.get(i);
			if (row.optString("USER_ID").equals(v(q, "USER_ID"))) a.put(row);
		}
		return res("01", a);
	}

	private void add(JSONObject u, String field, double delta) throws JSONException {
		u.put(field, money(number(u.optString(field)) + delta));
	}

	private void log(JSONObject u, double change, String type) throws JSONException {
		moneyLog.add(new JSONObject().put("ID", nextId()).put("USER_ID", u.optString("USER_ID"))
				.put("CREATETIME", now()).put("CHANGEMONEY", money(change)).put("TYPE", type));
	}

	/** md5(prefix + today as yyyyMMdd + ",justgood,") as lower-case hex. */
	static String fkey(String prefix) throws Exception {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		byte[] d = MessageDigest.getInstance("MD5").digest((prefix + day + ",justgood,").getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	// ---- helpers ----

	private static String v(Map<String, String> q, String key) {
		String s = q.get(key);
		return s == null ? "" : s;
	}

	/** NaN for text that is not a finite number. */
	private static double number(String s) {
		try {
			double d = Double.parseDouble(s.trim());
			return Double.isInfinite(d) ? Double.NaN : d;
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** True when each of the keys is missing, empty or a number. */
	private static boolean numeric(Map<String, String> q, String... keys) {
		for (String k : keys) {
			if (!v(q, k).isEmpty() && Double.isNaN(number(v(q, k)))) return false;
		}
		return true;
	}

	private static String money(double d) {
		return String.valueOf(Math.round(d * 100) / 100.0);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String nextId() {
		return String.valueOf(++seq);
	}

	private static JSONObject res(String result) throws JSONException {
		return new JSONObject().put("result", result);
	}

	private static JSONObject res(String result, Object data) throws JSONException {
		return res(result).put("data", data);
	}
}
