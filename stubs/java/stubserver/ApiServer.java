package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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
 * so no URL in the app changes. Images are blank placeholder PNGs.
 */
public class ApiServer implements HttpHandler {

	private final HttpServer server;
	private final JSONArray articles;
	private final JSONObject comments;
	private final JSONArray apps;
	/** ding (good) and cai (bad) counts by aid, raised by setDing */
	private final Map<String, int[]> dings = new HashMap<String, int[]>();

	public ApiServer(File dataDir) throws Exception {
		articles = new JSONArray(read(new File(dataDir, "articles.json"), "[]"));
		comments = new JSONObject(read(new File(dataDir, "comments.json"), "{}"));
		apps = new JSONArray(read(new File(dataDir, "apps.json"), "[]"));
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
				send(ex, 200, "image/png", blankPng());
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

	private synchronized int[] ding(JSONObject a) throws Exception {
		String aid = a == null ? "" : a.getString("aid");
		if (!dings.containsKey(aid)) {
			dings.put(aid, new int[] { a == null ? 0 : a.optInt("goodpost"), a == null ? 0 : a.optInt("badpost") });
		}
		return dings.get(aid);
	}

	private JSONObject article(String aid) throws Exception {
		for (int i = 0; i < articles.length(); i++) {
			if (articles.getJSONObject(i).getString("aid").equals(aid)) {
				return articles.getJSONObject(i);
			}
		}
		return null;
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

	private static byte[] blankPng() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", out);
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
