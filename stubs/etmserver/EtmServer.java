// 替身 (stand-in): ETM 平台服务器不可得. 这是一个小 HTTP 服务 (127.0.0.1:8089), 回答本应用发出的每个 action,
// 每个应答都由数据文件 stubs/etmserver/etm-data.json 计算得出 (时间在载入时按今天换算, 关注和推送 id 存在内存里).
package etmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EtmServer {
	static final String DATA = "stubs/etmserver/etm-data.json";
	static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static HttpServer server;
	static JsonObject data;
	static JsonArray positions, gps; // 载入时算好时间的最新位置和轨迹点
	static Map<Long, Set<Long>> attention; // 用户 id -> 关注的终端 id
	static Map<Long, String> pushIds; // 用户 id -> 推送 id

	// 可见范围: 用户看其客户下的终端, 终端只看自己
	static class Who {
		Long user;
		Set<Long> clients = new HashSet<>(), ters = new HashSet<>();
	}

	public static synchronized void start() {
		if (server != null)
			return;
		load();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", EtmServer::handle);
		server.start();
	}

	public static synchronized void reset() {
		load();
	}

	public static void main(String[] args) {
		start();
		System.out.println("EtmServer listening on http://127.0.0.1:8089/ (data " + DATA + ")");
	}

	public static synchronized String pushId(long userid) {
		return pushIds.get(userid);
	}

	public static synchronized Set<Long> followed(long userid) {
		return new LinkedHashSet<>(attention.getOrDefault(userid, new LinkedHashSet<>()));
	}

	// 设备上报一个新位置: 该终端的最新位置改为此刻收到, 坐标按高德 glat/glng 给出 (同数据文件), 设备坐标 lat/lng 由此反推
	public static synchronized void report(long terid, double glat, double glng) {
		for (JsonElement e : positions) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("terid").getAsLong() == terid) {
				p.addProperty("revtime", F.format(LocalDateTime.now()));
				p.addProperty("glat", glat);
				p.addProperty("glng", glng);
				wgs(p);
			}
		}
	}

	static void load() {
		try (Reader r = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		LocalDateTime now = LocalDateTime.now();
		positions = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("positions")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.addProperty("revtime", F.format(now.minusSeconds(p.remove("ago").getAsLong())));
			wgs(p);
			positions.add(p);
		}
		// 轨迹: t 为距起点的分钟数; 起点放在今天, 使末点尽量落在现在
		gps = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("tracks")) {
			JsonObject tr = e.getAsJsonObject();
			JsonArray pts = tr.getAsJsonArray("points");
			LocalDateTime base = now.minusMinutes(pts.get(pts.size() - 1).getAsJsonObject().get("t").getAsLong());
			if (base.isBefore(now.toLocalDate().atTime(0, 1)))
				base = now.toLocalDate().atTime(0, 1);
			double dist = 0, oil0 = pts.get(0).getAsJsonObject().get("oil").getAsDouble();
			JsonObject last = null;
			for (JsonElement pe : pts) {
				JsonObject p = pe.getAsJsonObject().deepCopy();
				LocalDateTime recv = base.plusMinutes(p.remove("t").getAsLong());
				p.add("terid", tr.get("terid"));
				p.addProperty("recvtime", F.format(recv));
				p.addProperty("gpstime", F.format(recv.minusSeconds(5))); // 设备时间比接收时间早几秒
				wgs(p);
				if (p.get("av").getAsInt() == 1) { // 里程只累计有效点
					if (last != null)
						dist += meters(last, p) / 1000;
					last = p;
				}
				p.addProperty("distance", round(dist));
				p.addProperty("todaydis", round(dist));
				p.addProperty("todayoil", round(oil0 - p.get("oil").getAsDouble()));
				p.addProperty("posinfo", nearest(p.get("glat").getAsDouble(), p.get("glng").getAsDouble()));
				for (String k : new String[] { "val", "val1", "val2" })
					if (!p.has(k))
						p.addProperty(k, 0.0);
				for (String k : new String[] { "temperature", "temp1", "temp2", "temp3", "temp4" })
					if (!p.has(k))
						p.addProperty(k, 127.0); // 127 表示无此传感器
				gps.add(p);
			}
		}
		attention = new HashMap<>();
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("attention").entrySet())
			attention.put(Long.valueOf(e.getKey()), new LinkedHashSet<>(ids(e.getValue())));
		pushIds = new HashMap<>();
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8", out;
		if (!path.endsWith(".action")) { // 不提供网页, 只回一个空页面
			out = "<html><body></body></html>";
			type = "text/html;charset=UTF-8";
		} else {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> form = new HashMap<>();
			for (String kv : (body + "&" + ex.getRequestURI().getRawQuery()).split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					form.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
			try {
				out = answer(path, form);
			} catch (RuntimeException e) {
				out = fail("请求错误: " + e);
			}
		}
		byte[] b = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static synchronized String answer(String path, Map<String, String> form) {
		if (path.endsWith("/etm/server/region/province.action"))
			return ok(data.get("provinces"));
		if (path.endsWith("/etm/manager/etm/public/slist.action")) {
			int pid = JsonParser.parseString(form.get("json")).getAsJsonObject().get("pid").getAsInt();
			JsonArray r = new JsonArray();
			for (JsonElement s : data.getAsJsonArray("servers"))
				if (s.getAsJsonObject().get("reginid").getAsInt() == pid)
					r.add(s);
			return ok(r);
		}
		JsonObject req = JsonParser.parseString(form.get("commonForm")).getAsJsonObject(); // 宽松解析, 容忍 [12,]
		JsonObject param = req.has("param") && req.get("param").isJsonObject() ? req.getAsJsonObject("param") : new JsonObject();
		String action = path.replaceAll(".*/etmapi/(\\w+)/api\\.action$", "$1") + "." + str(req, "method");
		if (action.equals("login.userLogin")) {
			JsonObject in = param.getAsJsonObject("user");
			for (JsonElement e : data.getAsJsonArray("users")) {
				JsonObject u = e.getAsJsonObject().deepCopy();
				if (u.get("name").getAsString().equals(str(in, "name")) && u.get("password").getAsString().equals(str(in, "password"))) {
					u.remove("password");
					u.remove("clients");
					return ok(u);
				}
			}
			return fail("用户名或密码错误");
		}
		if (action.equals("login.terminalLogin")) {
			JsonObject in = param.getAsJsonObject("terminal");
			for (JsonElement e : data.getAsJsonArray("terminals")) {
				JsonObject t = e.getAsJsonObject();
				if (t.get("tername").getAsString().equals(str(in, "tername")) && t.get("loginpass").getAsString().equals(str(in, "loginpass"))) {
					JsonObject o = terminal(t);
					o.add("token", t.get("token"));
					return ok(o);
				}
			}
			return fail("终端名或密码错误");
		}
		Who w = who(req);
		if (w == null)
			return fail("token 无效, 请重新登录");
		JsonArray r = new JsonArray();
		switch (action) {
		case "monitor.getPositionlast": {
			Set<Long> want = new HashSet<>(ids(param.get("terids")));
			if (param.has("terid") && !param.get("terid").isJsonNull())
				want.add(param.get("terid").getAsLong());
			if (param.has("clientid") && w.clients.contains(param.get("clientid").getAsLong()))
				for (JsonElement e : data.getAsJsonArray("terminals"))
					if (e.getAsJsonObject().get("clientid").getAsLong() == param.get("clientid").getAsLong())
						want.add(e.getAsJsonObject().get("id").getAsLong());
			want.retainAll(w.ters);
			String since = str(param, "timestamp"); // 刷新: 只要比 timestamp 新的位置
			for (JsonElement e : positions) {
				JsonObject p = e.getAsJsonObject();
				if (want.contains(p.get("terid").getAsLong()) && (since == null || p.get("revtime").getAsString().compareTo(since) > 0))
					r.add(p);
			}
			return ok(r);
		}
		case "monitor.getFenceLatlng": {
			Set<Long> want = new HashSet<>(ids(param.get("fenceids")));
			for (JsonElement e : data.getAsJsonArray("fences")) {
				JsonObject f = e.getAsJsonObject();
				if (want.contains(f.get("id").getAsLong()) && w.clients.contains(f.get("clientid").getAsLong()))
					for (JsonElement pt : f.getAsJsonArray("points")) {
						JsonObject v = pt.getAsJsonObject().deepCopy();
						v.add("fenceid", f.get("id"));
						r.add(v);
					}
			}
			return ok(r);
		}
		case "monitor.getGPS": {
			long ter = param.get("terid").getAsLong();
			if (!w.ters.contains(ter))
				return fail("无权查看该终端");
			String key = param.get("timetype").getAsInt() == 2 ? "gpstime" : "recvtime";
			String from = str(param, "gpsstarttime"), to = str(param, "gpsendtime");
			boolean invalid = param.get("isInvalid").getAsBoolean(), park = param.get("isPark").getAsBoolean();
			for (JsonElement e : gps) {
				JsonObject p = e.getAsJsonObject();
				String tm = p.get(key).getAsString();
				if (p.get("terid").getAsLong() != ter || tm.compareTo(from) < 0 || tm.compareTo(to) > 0)
					continue;
				if (!invalid && p.get("av").getAsInt() != 1) // av=1 定位有效
					continue;
				if (!park && p.get("veo").getAsDouble() == 0) // 速度为 0 的是停留点
					continue;
				r.add(p);
			}
			return ok(r);
		}
		case "monitor.getAttentionTer":
		case "monitor.addAttentionTer":
		case "monitor.delAttentionTer": {
			if (w.user == null)
				return fail("终端用户没有关注");
			Set<Long> att = attention.computeIfAbsent(w.user, k -> new LinkedHashSet<>());
			Set<Long> ids = ids(param.get("terids"));
			ids.retainAll(w.ters);
			if (action.equals("monitor.delAttentionTer")) { // 回删掉的终端 id
				ids.retainAll(att);
				att.removeAll(ids);
				for (Long id : ids)
					r.add(id);
				return ok(r);
			}
			if (action.equals("monitor.addAttentionTer")) { // 回新加的关注
				if (ids.isEmpty())
					return fail("没有可关注的终端");
				att.addAll(ids);
			} else
				ids = att;
			for (Long id : ids)
				if (w.ters.contains(id)) {
					JsonObject a = new JsonObject();
					a.addProperty("terid", id);
					r.add(a);
				}
			return ok(r);
		}
		case "manage.getTerminalByTerminalId": {
			Set<Long> want = new HashSet<>(ids(param.get("ids")));
			for (JsonElement e : data.getAsJsonArray("terminals")) {
				long id = e.getAsJsonObject().get("id").getAsLong();
				if (want.contains(id) && w.ters.contains(id))
					r.add(terminal(e.getAsJsonObject()));
			}
			return ok(r);
		}
		case "location.getInfo":
			return ok(new JsonPrimitive(nearest(param.get("lat").getAsDouble(), param.get("lng").getAsDouble())));
		case "server.addUserID": {
			if (w.user == null)
				return fail("终端用户不上传推送 id");
			pushIds.put(w.user, str(param, "clientid"));
			JsonObject o = new JsonObject();
			o.addProperty("userid", w.user);
			o.addProperty("clientid", pushIds.get(w.user));
			return ok(o);
		}
		default:
			return fail("未知的接口 " + action);
		}
	}

	// 按 userid + token (用户) 或只按 token (终端, userid 为 null) 认出请求者
	static Who who(JsonObject req) {
		Who w = new Who();
		String token = str(req, "token");
		if (req.has("userid") && !req.get("userid").isJsonNull()) {
			for (JsonElement e : data.getAsJsonArray("users")) {
				JsonObject u = e.getAsJsonObject();
				if (u.get("id").getAsLong() == req.get("userid").getAsLong() && u.get("token").getAsString().equals(token)) {
					w.user = u.get("id").getAsLong();
					w.clients.addAll(ids(u.get("clients")));
				}
			}
			if (w.user == null)
				return null;
			for (JsonElement e : data.getAsJsonArray("terminals"))
				if (w.clients.contains(e.getAsJsonObject().get("clientid").getAsLong()))
					w.ters.add(e.getAsJsonObject().get("id").getAsLong());
			return w;
		}
		for (JsonElement e : data.getAsJsonArray("terminals")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get("token").getAsString().equals(token)) {
				w.clients.add(t.get("clientid").getAsLong());
				w.ters.add(t.get("id").getAsLong());
				return w;
			}
		}
		return null;
	}

	// 终端信息: 去掉密码和 token, 加上客户名
	static JsonObject terminal(JsonObject t) {
		JsonObject o = t.deepCopy();
		o.remove("loginpass");
		o.remove("token");
		for (JsonElement c : data.getAsJsonArray("clients"))
			if (c.getAsJsonObject().get("id").getAsLong() == t.get("clientid").getAsLong())
				o.add("clientname", c.getAsJsonObject().get("name"));
		return o;
	}

	static String nearest(double lat, double lng) {
		JsonObject best = null;
		for (JsonElement e : data.getAsJsonArray("places"))
			if (best == null || meters(e.getAsJsonObject(), lat, lng) < meters(best, lat, lng))
				best = e.getAsJsonObject();
		return best.get("name").getAsString();
	}

	static double meters(JsonObject a, JsonObject b) {
		return meters(a, b.get("glat").getAsDouble(), b.get("glng").getAsDouble());
	}

	static double meters(JsonObject a, double lat, double lng) {
		double la = Math.toRadians(a.get("glat").getAsDouble()), lb = Math.toRadians(lat);
		double h = Math.pow(Math.sin((lb - la) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(Math.toRadians(lng - a.get("glng").getAsDouble()) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	// 由高德坐标 glat/glng (GCJ-02) 反推设备坐标 lat/lng (WGS-84)
	static void wgs(JsonObject p) {
		double glat = p.get("glat").getAsDouble(), glng = p.get("glng").getAsDouble(), x = glng - 105, y = glat - 35, pi = Math.PI;
		double dlat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3
				+ (20 * Math.sin(y * pi) + 40 * Math.sin(y / 3 * pi)) * 2 / 3 + (160 * Math.sin(y / 12 * pi) + 320 * Math.sin(y * pi / 30)) * 2 / 3;
		double dlng = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3
				+ (20 * Math.sin(x * pi) + 40 * Math.sin(x / 3 * pi)) * 2 / 3 + (150 * Math.sin(x / 12 * pi) + 300 * Math.sin(x / 30 * pi)) * 2 / 3;
		double a = 6378245.0, ee = 0.00669342162296594323, m = 1 - ee * Math.pow(Math.sin(glat / 180 * pi), 2);
		dlat = dlat * 180 / (a * (1 - ee) / (m * Math.sqrt(m)) * pi);
		dlng = dlng * 180 / (a / Math.sqrt(m) * Math.cos(glat / 180 * pi) * pi);
		p.addProperty("lat", Math.round((glat - dlat) * 1e6) / 1e6);
		p.addProperty("lng", Math.round((glng - dlng) * 1e6) / 1e6);
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static Set<Long> ids(JsonElement arr) {
		Set<Long> s = new LinkedHashSet<>();
		if (arr != null && arr.isJsonArray())
			for (JsonElement e : arr.getAsJsonArray())
				if (!e.isJsonNull())
					s.add(e.getAsLong());
		return s;
	}

	static String str(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
	}

	static String ok(JsonElement d) {
		JsonObject o = new JsonObject();
		o.addProperty("flag", true);
		o.add("data", d);
		o.addProperty("timestamp", F.format(LocalDateTime.now()));
		return o.toString();
	}

	static String fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("flag", false);
		o.addProperty("msg", msg);
		return o.toString();
	}
}
