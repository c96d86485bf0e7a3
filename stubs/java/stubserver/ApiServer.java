package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's HTTP API (all the *.example hosts), which can't be reached from here.
 * It answers from the data files in stubs/data in the JSON shapes that the app's NetAddress
 * parsers read: it filters, pages and counts for real and keeps what the app posts while it runs.
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort (see {@link #startAsProxy}),
 * so no URL in the app changes. Images are placeholder PNGs of one colour.
 */
public class ApiServer implements HttpHandler {

	private final HttpServer server;
	private final JSONArray articles;
	private final JSONObject comments;
	private final JSONArray apps;
	private final JSONArray gifts;
	private final JSONArray users;
	private final JSONArray forum;
	private final JSONArray adverts;
	private final File updateXml;
	/** each user's gift codes (my gifts), by uid */
	private final Map<String, JSONArray> boxes = new HashMap<String, JSONArray>();
	private int nextBoxId = 1;
	/** ding (good) and cai (bad) counts by aid, raised by setDing */
	private final Map<String, int[]> dings = new HashMap<String, int[]>();

	public ApiServer(File dataDir) throws Exception {
		articles = new JSONArray(read(new File(dataDir, "articles.json"), "[]"));
		comments = new JSONObject(read(new File(dataDir, "comments.json"), "{}"));
		apps = new JSONArray(read(new File(dataDir, "apps.json"), "[]"));
		gifts = new JSONArray(read(new File(dataDir, "gifts.json"), "[]"));
		users = new JSONArray(read(new File(dataDir, "users.json"), "[]"));
		forum = new JSONArray(read(new File(dataDir, "forum.json"), "[]"));
		adverts = new JSONArray(read(new File(dataDir, "adverts.json"), "[]"));
		updateXml = new File(dataDir, "update.xml");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
	}

	/** Starts a server on the data in dataDir and sends the JVM's http traffic to it. */
	public static ApiServer startAsProxy(File dataDir) throws Exception {
		ApiServer api = new ApiServer(dataDir);
		api.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(api.server.getAddress().getPort()));
		return api;
	}

	public void stop() {
		server.stop(0);
	}

	private static String read(File file, String missing) throws IOException {
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : missing;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			Map<String, String> q = query(uri.getRawQuery());
			String route = host.substring(0, host.indexOf('.')) + " " + q.get("m") + "/" + q.get("a");
			JSONObject a = article(q.get("aid"));
			if (host.startsWith("img.")) {
				send(ex, 200, "image/png", placeholderPng(uri.getPath()));
			} else if (host.startsWith("update.") && updateXml.exists()) {
				send(ex, 200, "text/xml; charset=utf-8", Files.readAllBytes(updateXml.toPath()));
			} else if (host.startsWith("download.") && uri.getPath().endsWith(".apk")) {
				// a blank package of 64 KiB: enough for the app's progress and install steps
				send(ex, 200, "application/vnd.android.package-archive", new byte[64 * 1024]);
			} else if (route.equals("zhushouapi Advert/lists")) {
				sendJson(ex, new JSONObject().put("data", adverts));
			} else if (route.equals("zhushouapi Article/lists")) {
				sendJson(ex, lists(q));
			} else if (route.equals("zhushouapi Article/view")) {
				sendJson(ex, a == null ? new JSONObject() : view(a));
			} else if (route.equals("zhushouapi Article/show")) {
				send(ex, a == null ? 404 : 200, "text/html; charset=utf-8",
						("<html><body>" + (a == null ? "" : a.getString("body")) + "</body></html>")
								.getBytes(StandardCharsets.UTF_8));
			} else if (route.equals("zhushouapi Article/getDing")) {
				int[] ding = ding(a);
				sendJson(ex, new JSONObject().put("data", new JSONObject().put("goodpost", String.valueOf(ding[0]))
						.put("badpost", String.valueOf(ding[1]))));
			} else if (route.equals("zhushouapi Article/setDing")) {
				if (a != null) {
					ding(a)["bad".equals(q.get("type")) ? 1 : 0]++;
				}
				sendJson(ex, new JSONObject().put("data", a == null ? 0 : 1));
			} else if (route.equals("zhushouapi heji/view")) {
				sendJson(ex, page(apps, q));
			} else if (route.startsWith("ka apizhushou/")) {
				sendJson(ex, gift(q.get("a"), q));
			} else if (host.startsWith("pass.") && uri.getPath().startsWith("/user/loginjsonp")) {
				// the credentials come in the POST form body, never in the address
				Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				JSONObject user = find(users, "username", form.get("username"));
				sendJson(ex, user != null && user.getString("password").equals(form.get("password"))
						? new JSONObject().put("status", 1).put("info", new JSONObject().put("uid", user.getString("uid")))
						: new JSONObject().put("status", 0).put("msg", "用户名或密码错误"));
			} else if (host.startsWith("bbs.") && "lostpasswd".equals(q.get("mod"))) {
				sendJson(ex, find(users, "email", q.get("email")) != null ? new JSONObject().put("status", 1)
						: new JSONObject().put("status", 0).put("msg", "该邮箱没有注册"));
			} else if (host.startsWith("forum.")) {
				sendJson(ex, page(forum(q), q));
			} else if (route.equals("pinglun apizhushou/lists")) {
				JSONArray list = comments.optJSONArray(String.valueOf(q.get("aid")));
				sendJson(ex, page(list == null ? new JSONArray() : list, q));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** m=Article&a=lists: filtered by typeid/arcenumid/flag/keyword, paged by page/pageSize */
	private JSONObject lists(Map<String, String> q) throws Exception {
		JSONArray hits = new JSONArray();
		for (int i = 0; i < articles.length(); i++) {
			JSONObject a = articles.getJSONObject(i);
			if (matches(a, "typeid", q) && matches(a, "arcenumid", q) && flagged(a, q.get("flag"))
					&& (isEmpty(q.get("keyword")) || a.getString("title").contains(q.get("keyword")))) {
				hits.put(summary(a));
			}
		}
		return page(hits, q);
	}

	/** one page of rows: {next, data} */
	static JSONObject page(JSONArray rows, Map<String, String> q) throws Exception {
		int page = Math.max(1, toInt(q.get("page"), 1));
		int size = Math.max(1, toInt(q.get("pageSize"), toInt(q.get("pagesize"), 20)));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(rows.length(), page * size); i++) {
			data.put(rows.get(i));
		}
		return new JSONObject().put("next", page * size < rows.length()).put("data", data);
	}

	private static boolean matches(JSONObject a, String key, Map<String, String> q) throws Exception {
		if (isEmpty(q.get(key))) {
			return true;
		}
		JSONArray ids = a.getJSONArray(key);
		for (int i = 0; i < ids.length(); i++) {
			if (String.valueOf(ids.get(i)).equals(q.get(key))) {
				return true;
			}
		}
		return false;
	}

	private static boolean flagged(JSONObject a, String flags) throws Exception {
		if (isEmpty(flags)) {
			return true;
		}
		for (String flag : flags.split(",")) {
			if (a.getString("flag").contains(flag)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject summary(JSONObject a) throws Exception {
		JSONObject s = new JSONObject();
		for (String key : new String[] { "aid", "title", "shorttitle", "description", "pubdate", "litpic", "arcurl" }) {
			s.put(key, a.getString(key));
		}
		return s;
	}

	/** the gift endpoints of the ka host: lists, hot words, taking a code, my codes, deleting one */
	private synchronized JSONObject gift(String action, Map<String, String> q) throws Exception {
		if (action.equals("cardlist") || action.equals("hotsearch")) {
			JSONArray rows = new JSONArray();
			for (int i = 0; i < gifts.length(); i++) {
				JSONObject g = gifts.getJSONObject(i);
				boolean hot = g.getBoolean("hot");
				String keyword = q.get("keyword");
				if ((action.equals("hotsearch") || "hot".equals(q.get("order"))) && !hot
						|| !isEmpty(keyword) && !g.getString("shorttitle").contains(keyword)) {
					continue;
				}
				JSONObject row = new JSONObject();
				for (String key : new String[] { "aid", "shorttitle", "icon", "reward", "beginline", "endline", "dname", "status" }) {
					row.put(key, g.get(key));
				}
				rows.put(row.put("proportion", g.getJSONArray("codes").length() * 100 / g.getInt("total")));
			}
			if ("new".equals(q.get("order"))) {
				rows = sorted(rows, "beginline");
			}
			return page(rows, q);
		}
		JSONArray box = boxes.get(q.get("uid"));
		if (box == null) {
			boxes.put(q.get("uid"), box = new JSONArray());
		}
		if (action.equals("linghao")) {
			JSONObject g = find(gifts, "aid", q.get("aid"));
			if (g == null || g.getJSONArray("codes").length() == 0) {
				return new JSONObject().put("status", 0).put("msg", g == null ? "礼包不存在" : "该礼包已经领完了");
			}
			String number = (String) g.getJSONArray("codes").remove(0);
			box.put(new JSONObject().put("id", String.valueOf(nextBoxId++)).put("fid", g.getString("aid"))
					.put("ftitle", g.getString("shorttitle")).put("number", number).put("icon", g.getString("icon"))
					.put("dname", g.getString("dname")));
			return new JSONObject().put("status", 1).put("number", number);
		}
		if (action.equals("cardboxdele")) {
			for (int i = 0; i < box.length(); i++) {
				if (box.getJSONObject(i).getString("id").equals(q.get("id"))) {
					box.remove(i);
					return new JSONObject().put("result", true);
				}
			}
			return new JSONObject().put("result", false);
		}
		return page(box, q);
	}

	/** forum api: action=list the threads of fid, action=view the posts of tid (the first post first) */
	private JSONArray forum(Map<String, String> q) throws Exception {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < forum.length(); i++) {
			JSONObject t = forum.getJSONObject(i);
			JSONArray posts = t.getJSONArray("posts");
			if ("list".equals(q.get("action")) && t.getString("fid").equals(q.get("fid"))) {
				rows.put(new JSONObject().put("tid", t.getString("tid")).put("subject", t.getString("subject"))
						.put("dateline", t.getString("dateline")).put("author", t.getString("author"))
						.put("authoricon", t.getString("authoricon")).put("views", t.getString("views"))
						.put("replies", String.valueOf(posts.length() - 1)));
			} else if ("view".equals(q.get("action")) && t.getString("tid").equals(q.get("tid"))) {
				for (int j = 0; j < posts.length(); j++) {
					JSONObject p = posts.getJSONObject(j);
					rows.put(new JSONObject(p.toString()).put("tid", t.getString("tid")).put("first", j == 0 ? "1" : "0")
							.put("subject", t.getString("subject")).put("views", t.getString("views"))
							.put("replies", String.valueOf(posts.length() - 1)));
				}
			}
		}
		return rows;
	}

	private static JSONArray sorted(JSONArray rows, final String key) throws Exception {
		java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			list.add(rows.getJSONObject(i));
		}
		java.util.Collections.sort(list, new java.util.Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(key).compareTo(a.optString(key));
			}
		});
		return new JSONArray(list);
	}

	private static JSONObject find(JSONArray rows, String key, String value) throws Exception {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString(key).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private synchronized int[] ding(JSONObject a) throws Exception {
		String aid = a == null ? "" : a.getString("aid");
		if (!dings.containsKey(aid)) {
			dings.put(aid, new int[] { a == null ? 0 : a.optInt("goodpost"), a == null ? 0 : a.optInt("badpost") });
		}
		return dings.get(aid);
	}

	private JSONObject article(String aid) throws Exception {
		return find(articles, "aid", aid);
	}

	/** m=Article&a=view: the header of the detail page and its video urls */
	private JSONObject view(JSONObject a) throws Exception {
		return summary(a).put("url", "http://zhushouapi.site.example/index.php?m=Article&a=show&aid=" + a.getString("aid"))
				.put("bodyshipinarray", a.getJSONArray("videos"));
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** one colour for each path: square for app and gift icons and faces, 4:3 for the rest */
	private static byte[] placeholderPng(String path) throws IOException {
		boolean square = path.matches("/(app|gift|face)/.*");
		BufferedImage image = new BufferedImage(square ? 96 : 160, square ? 96 : 120, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.5f, 0.85f));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
