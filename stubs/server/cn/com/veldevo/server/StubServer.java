/*
 * Stand-in for the app's backend: one small HTTP server on one port that serves every base URL of the app's settings
 * (res/values/urls.xml). Replies are computed from the in-memory state, seeded from the files in stubs/server/data.
 * Each area of the backend registers its routes from its own class (AccountApi, MarketApi, DynamicApi, TradeApi,
 * MatchApi, OtherApi).
 */
package cn.com.veldevo.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** The port that res/values/urls.xml names; the build may point the app at another (-Dstub.port). */
	public static final int DEFAULT_PORT = 18088;

	private static StubServer running;

	/** A route answers a request with a body: a String (sent as JSON or HTML text) or byte[] (an image). */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** One request: its path, form and query parameters, uploaded files and headers. */
	public static class Request {
		public final String path;
		public final String method;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> headers = new HashMap<String, String>();

		Request(String path, String method) {
			this.path = path;
			this.method = method;
		}

		public String get(String name) {
			return params.get(name);
		}

		public String get(String name, String fallback) {
			String value = params.get(name);
			return value == null || value.equals("") ? fallback : value;
		}

		public int getInt(String name, int fallback) {
			try {
				return Integer.parseInt(get(name, String.valueOf(fallback)).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	/** A user of the backend. Areas keep their own data keyed by {@link #id}. */
	public static class User {
		public int id;
		public String loginName;
		public String password;
		public String userName;
		public String portrait;
		public String mobile;
		public String email;
	}

	public final int port;
	public final Path dataDir;
	private final HttpServer mServer;
	private final Map<String, Route> mRoutes = new ConcurrentHashMap<String, Route>();
	private final Map<String, Route> mPrefixRoutes = new ConcurrentHashMap<String, Route>();
	public final List<User> users = new ArrayList<User>();
	public final Map<String, Integer> tokens = new ConcurrentHashMap<String, Integer>();
	public final Envelope envelope;
	/** Requests being answered now. */
	public final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
	public final AccountApi account;
	public final MarketApi market;
	public final DynamicApi dynamic;
	public final TradeApi trade;
	public final MatchApi match;
	public final OtherApi other;

	public StubServer(int port, Path dataDir) throws IOException {
		this.port = port;
		this.dataDir = dataDir;
		for (Object o : readArray("users.json")) {
			users.add(JSON.toJavaObject((JSONObject) o, User.class));
		}
		envelope = new Envelope(this);
		account = new AccountApi(this);
		market = new MarketApi(this);
		dynamic = new DynamicApi(this);
		trade = new TradeApi(this);
		match = new MatchApi(this);
		other = new OtherApi(this);
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.setExecutor(Executors.newFixedThreadPool(4));
		mServer.createContext("/", this::serve);
		mServer.start();
	}

	/** Starts the server once per JVM (tests) and returns it. */
	public static synchronized StubServer startOnce(int port) throws IOException {
		if (running == null) {
			running = new StubServer(port, findDataDir());
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		startOnce(port);
		System.out.println("stub server on http://127.0.0.1:" + port + "/");
	}

	static Path findDataDir() {
		Path dir = Paths.get("stubs/server/data");
		return Files.isDirectory(dir) ? dir : Paths.get("data");
	}

	/** Registers a route for one exact path. */
	public void route(String path, Route route) {
		mRoutes.put(path, route);
	}

	/** Registers a route for every path that starts with the prefix (the longest prefix wins). */
	public void routePrefix(String prefix, Route route) {
		mPrefixRoutes.put(prefix, route);
	}

	public JSONArray readArray(String file) throws IOException {
		return JSON.parseArray(new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8));
	}

	public JSONObject readObject(String file) throws IOException {
		return JSON.parseObject(new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8));
	}

	// ---- users and tokens

	public synchronized User user(int id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userByLogin(String loginName) {
		for (User u : users) {
			if (loginName != null && (loginName.equals(u.loginName) || loginName.equals(u.mobile) || loginName.equals(u.email))) {
				return u;
			}
		}
		return null;
	}

	public synchronized User addUser(String loginName, String password, String userName) {
		User u = new User();
		u.id = users.isEmpty() ? 1 : users.get(users.size() - 1).id + 1;
		u.loginName = loginName;
		u.password = password;
		u.userName = userName;
		if (loginName.indexOf('@') != -1) {
			u.email = loginName;
		} else {
			u.mobile = loginName;
		}
		users.add(u);
		return u;
	}

	public String newToken(User user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.id);
		return token;
	}

	/** The user that the request's Token header names, or null. */
	public User userOf(Request request) {
		String token = request.headers.get("token");
		Integer id = token == null ? null : tokens.get(token);
		return id == null ? null : user(id);
	}

	// ---- replies

	/** {"result":{"resultCode":code,"message":message}} */
	public static JSONObject result(int code, String message) {
		JSONObject result = new JSONObject(true);
		result.put("resultCode", code);
		result.put("message", message);
		JSONObject reply = new JSONObject(true);
		reply.put("result", result);
		return reply;
	}

	public static JSONObject ok(String message) {
		return result(1, message);
	}

	public static JSONObject fail(String message) {
		return result(0, message);
	}

	// ---- HTTP

	private void serve(HttpExchange exchange) throws IOException {
		byte[] body;
		int status = 200;
		String type = "application/json;charset=UTF-8";
		busy.incrementAndGet();
		try {
			Request request = parse(exchange);
			Route route = mRoutes.get(request.path);
			if (route == null) {
				String best = null;
				for (String prefix : mPrefixRoutes.keySet()) {
					if (request.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
						best = prefix;
					}
				}
				route = best == null ? null : mPrefixRoutes.get(best);
			}
			Object reply = route == null ? null : route.handle(request);
			if (reply == null) {
				status = 404;
				body = ("no route for " + request.path).getBytes(StandardCharsets.UTF_8);
			} else if (reply instanceof byte[]) {
				body = (byte[]) reply;
				type = "image/png";
			} else {
				String text = reply.toString();
				if (text.startsWith("<")) {
					type = "text/html;charset=UTF-8";
				}
				body = text.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		busy.decrementAndGet();
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Request parse(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange.getRequestURI().getPath(), exchange.getRequestMethod());
		for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
			request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
		}
		parseForm(exchange.getRequestURI().getRawQuery(), request.params);
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = request.headers.get("content-type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim(), request);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		return request;
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.equals("")) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headerStart);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			if (headerEnd > 0 && headerEnd < next) {
				String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
				int nameAt = headers.indexOf("name=\"");
				String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
				byte[] value = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
				if (headers.contains("filename=\"")) {
					request.files.put(name, value);
				} else {
					request.params.put(name, new String(value, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
