/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on loopback that speaks
 * the app's contract (URL = BASE_URL_FRONT + "/" + action; params in the query string or a form
 * body; replies {"code","msg","data"}). Its state lives in memory, seeded from stubs/seed.json, and
 * every reply is computed from the request and that state.
 * Start alone: mvn -q exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=com.weltanix.saoqianbao.stub.LocalServer -Dexec.args=8765
 */
package com.weltanix.saoqianbao.stub;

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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LocalServer {
	static final String PREFIX = "/v1.0";
	/** a verification code is valid for 10 minutes */
	static final long CODE_VALID_MS = 10 * 60 * 1000;

	static final String OK = "200", NOT_FOUND = "404", BAD_FORMAT = "400", NICK_TAKEN = "1001",
			PHONE_UNKNOWN = "1002", USER_UNKNOWN = "1003", LOGIN_NAME = "1101", PASSWORD = "1102",
			OLD_PASSWORD = "1103", CODE_TIME_OUT = "1201";

	static class User {
		String userId, mobile, nickname, password;
		String gender = "", birthday = "", idNumber = "", address = "", portrait = "";
		String toggleSqbNotice = "1", toggleMessage = "1", toggleAcceptNotice = "1";
		/** scan and award entries, newest last */
		final List<JsonObject> ledger = new ArrayList<JsonObject>();
		/** cumulative points per brand id */
		final Map<String, Integer> brandPoints = new LinkedHashMap<String, Integer>();
		/** successful scans */
		int scans;
		/** points spent on exchanges */
		int spent;
		/** grade rises not yet reported */
		final List<JsonObject> upgrades = new ArrayList<JsonObject>();
		/** payout accounts (deleted ones carry isDeleted "1") */
		final List<JsonObject> accounts = new ArrayList<JsonObject>();
		/** exchange records, newest last */
		final List<JsonObject> exchanges = new ArrayList<JsonObject>();
		/** profile fields already awarded */
		final Set<String> awarded = new HashSet<String>();
	}

	static class Code {
		final String code;
		final long time;

		Code(String code, long time) {
			this.code = code;
			this.time = time;
		}
	}

	/** a reply: code, msg and data */
	static class Reply {
		final String code;
		final String msg;
		final JsonElement data;

		Reply(String code, String msg, JsonElement data) {
			this.code = code;
			this.msg = msg;
			this.data = data;
		}
	}

	interface Action {
		Reply handle(Map<String, String> p);
	}

	interface UserAction {
		Reply handle(User u);
	}

	private final HttpServer http;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, String> pages = new HashMap<String, String>();
	final Map<String, User> usersById = new LinkedHashMap<String, User>();
	/** mobile + "#" + action -> the last code sent */
	final Map<String, Code> codes = new HashMap<String, Code>();
	final SecureRandom random = new SecureRandom();
	private int nextUserId = 10001;
	final JsonObject seed;
	final Points points;

	public LocalServer(int port) throws IOException {
		seed = new Gson().fromJson(readSeed(), JsonObject.class);
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			User user = newUser(u.get("mobile").getAsString(), u.get("nickname").getAsString(), u.get("password").getAsString());
			user.portrait = u.has("portrait") ? u.get("portrait").getAsString() : "";
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
			pages.put(e.getKey(), e.getValue().getAsString());
		}
		Accounts.register(this);
		points = new Points(this);
		Messages.register(this);
		Exchanges.register(this);
		Payouts.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(PREFIX, this::serve);
	}

	/** the stubs folder: seed data and images */
	static Path stubsDir() {
		return Paths.get(System.getProperty("user.dir"), "stubs");
	}

	private static String readSeed() throws IOException {
		return new String(Files.readAllBytes(stubsDir().resolve("seed.json")), StandardCharsets.UTF_8);
	}

	void addPage(String path, String html) {
		pages.put(path, html);
	}

	void on(String method, String action, Action handler) {
		actions.put(method + " " + action, handler);
	}

	/** runs the action for the request's user (userId), or answers USER_UNKNOWN */
	Reply forUser(Map<String, String> p, UserAction action) {
		User u = usersById.get(p.getOrDefault("userId", ""));
		return u == null ? fail(USER_UNKNOWN, "unknown user") : action.handle(u);
	}

	public LocalServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** what BASE_URL_FRONT is set to */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
	}

	User newUser(String mobile, String nickname, String password) {
		User u = new User();
		u.userId = String.valueOf(nextUserId++);
		u.mobile = mobile;
		u.nickname = nickname;
		u.password = password;
		usersById.put(u.userId, u);
		return u;
	}

	User byMobile(String mobile) {
		for (User u : usersById.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	User byNickname(String nickname) {
		for (User u : usersById.values()) {
			if (u.nickname.equals(nickname)) {
				return u;
			}
		}
		return null;
	}

	/** what the last SMS to mobile for action carried, as its owner reads it */
	public String sentCode(String mobile, String action) {
		Code c = codes.get(mobile + "#" + action);
		return c == null ? null : c.code;
	}

	/** the code last sent to mobile for one of the actions, if still valid */
	boolean validCode(String mobile, String authCode, String... forActions) {
		for (String a : forActions) {
			Code c = codes.get(mobile + "#" + a);
			if (c != null && c.code.equals(authCode) && System.currentTimeMillis() - c.time <= CODE_VALID_MS) {
				return true;
			}
		}
		return false;
	}

	static Reply ok(JsonElement data) {
		return new Reply(OK, "ok", data);
	}

	static Reply fail(String code, String msg) {
		return new Reply(code, msg, new JsonObject());
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(PREFIX.length() + 1);
		byte[] body;
		String type = "application/json; charset=UTF-8";
		String page = pages.get(path);
		Path img = stubsDir().resolve(path);
		if (path.startsWith("img/") && Files.isRegularFile(img)) {
			body = Files.readAllBytes(img);
			type = "image/png";
		} else if (page != null) {
			body = page.getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=UTF-8";
		} else {
			Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
			p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
			Action a = actions.get(ex.getRequestMethod().toUpperCase() + " " + path);
			Reply r;
			synchronized (this) {
				r = a == null ? fail(NOT_FOUND, "no such action") : a.handle(p);
			}
			JsonObject o = new JsonObject();
			o.addProperty("code", r.code);
			o.addProperty("msg", r.msg);
			o.add("data", r.data);
			body = o.toString().getBytes(StandardCharsets.UTF_8);
			System.out.println("[server] " + ex.getRequestMethod() + " " + path + " " + p + " -> " + r.code);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** a query string or form body; a missing key and an empty value are alike */
	static Map<String, String> parse(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			if (!v.isEmpty()) {
				m.put(k, v);
			}
		}
		return m;
	}

	public static void main(String[] args) throws IOException {
		LocalServer s = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
		System.out.println("local server at " + s.baseUrl());
	}
}
