// Stand-in for the app's HTTP API server, which can't be had: the endpoints the app calls (paths as in
// res/values/strings.xml), on the JDK alone. State lives in memory per instance; doctors, health articles
// and the latest release come from stubs/server/seed.txt. Run: java stubs/server/ApiServer.java [port]
// Tests: ApiServer.start(port) (0 picks a free port), then stop().

package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {
	static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final int OK = 1000, FAIL = 1001;

	static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	static class User {
		long id, doctorId;
		String mobile = "", password, openId, name = "", nickname = "", avatar = "", history = "", pushId = "", loginFlag = "";
		int age, gender = -1, status = 1, type = 1, height, weight, canSee = 1;
		LocalDateTime birth;
		String createdAt, updatedAt;
	}

	static class Doctor {
		long id, userId;
		int gender;
		String name, skill, description, hospital, position, image;
	}

	static class Ask {
		long id, userId, doctorUserId, sessionId, lastMessageId, lastSuggestId;
		String content, attachment = "", lastTxt = "", lastImg = "", lastDate;
	}

	static class Msg {
		long id, sessionId, userId, targetUser;
		int status, type;
		String msg, imageUrl, createdAt;
	}

	static class Article {
		long id;
		int type;
		String title, keyWord, image, createdAt, updatedAt;
		List<Map<String, String>> paragraphs = new ArrayList<>();
	}

	static class Test {
		long id, userId;
		String title, content, createdAt;
	}

	final HttpServer server;
	final int port;
	final String base;
	final Random random = new Random();
	final Map<Long, User> users = new LinkedHashMap<>();
	final List<Doctor> doctors = new ArrayList<>();
	final List<Article> articles = new ArrayList<>();
	final List<Ask> asks = new ArrayList<>();
	final List<Msg> messages = new ArrayList<>();
	final List<Test> tests = new ArrayList<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	Map<String, String> release;
	long nextUser = 100, nextAsk = 1, nextSession = 1, nextMsg = 1, nextTest = 1, nextFile = 1;

	// ---- start / stop ----

	public static void main(String[] args) throws Exception {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("ApiServer listening on " + s.base);
		Thread.currentThread().join();
	}

	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	ApiServer(int wanted) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wanted), 0);
		port = server.getAddress().getPort();
		base = "http://127.0.0.1:" + port + "/";
		loadSeed();
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return port;
	}

	// ---- helpers for tests ----

	/** Makes the given version the latest release that app/checkrelease returns. */
	public synchronized void setRelease(int versionCode, String versionName, String versionNote, String updateUrl) {
		String now = now();
		release.put("id", String.valueOf(Long.parseLong(release.get("id")) + 1));
		release.put("version_code", String.valueOf(versionCode));
		release.put("version_name", versionName);
		release.put("version_note", versionNote);
		release.put("update_url", updateUrl);
		release.put("created_at", now);
		release.put("updated_at", now);
	}

	/** Registers a user directly, as user/registe does; returns its id. */
	public synchronized long addUser(String mobile, String password) {
		return register(mobile, password).id;
	}

	/** The SMS code last made for this mobile, or null. */
	public synchronized String smsCode(String mobile) {
		return codes.get(mobile);
	}

	/** The doctor of the session answers: the message is stored, and the push payload the app would get is returned. */
	public synchronized String doctorReply(long sessionId, String text) {
		Ask ask = askOfSession(sessionId);
		Msg m = addMessage(ask, ask.doctorUserId, ask.userId, text, "");
		return json(envelope(OK, "", msgJson(m), brief(users.get(ask.doctorUserId)), askJson(ask)));
	}

	// ---- seed ----

	void loadSeed() throws IOException {
		Path p = Path.of("stubs/server/seed.txt");
		if (!Files.exists(p))
			p = Path.of("seed.txt");
		Map<Long, Article> byId = new HashMap<>();
		for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] parts = line.split("\t");
			Map<String, String> f = new LinkedHashMap<>();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				if (eq > 0)
					f.put(parts[i].substring(0, eq), parts[i].substring(eq + 1).replace("\\n", "\n"));
			}
			switch (parts[0]) {
			case "release":
				release = f;
				break;
			case "doctor":
				Doctor d = new Doctor();
				d.id = Long.parseLong(f.get("id"));
				d.userId = Long.parseLong(f.get("user_id"));
				d.gender = Integer.parseInt(f.getOrDefault("gender", "-1"));
				d.name = f.get("name");
				d.skill = f.getOrDefault("skill", "");
				d.description = f.getOrDefault("description", "");
				d.hospital = f.getOrDefault("hospital_name", "");
				d.position = f.getOrDefault("position_name", "");
				d.image = seedImage(f.get("image"));
				doctors.add(d);
				User u = new User();
				u.id = d.userId;
				u.doctorId = d.id;
				u.type = 2;
				u.name = d.name;
				u.nickname = d.name;
				u.gender = d.gender;
				u.avatar = d.image;
				u.createdAt = u.updatedAt = "2015-06-01 09:00:00";
				users.put(u.id, u);
				nextUser = Math.max(nextUser, u.id + 1);
				break;
			case "article":
				Article a = new Article();
				a.id = Long.parseLong(f.get("id"));
				a.type = Integer.parseInt(f.getOrDefault("type", "2"));
				a.title = f.get("title");
				a.keyWord = f.getOrDefault("key_word", "");
				a.image = seedImage(f.get("image"));
				a.createdAt = f.get("created_at");
				a.updatedAt = f.getOrDefault("updated_at", a.createdAt);
				f.put("image", a.image);
				articles.add(a);
				byId.put(a.id, a);
				break;
			case "paragraph":
				f.put("image", seedImage(f.get("image")));
				byId.get(Long.parseLong(f.get("article"))).paragraphs.add(f);
				break;
			default:
				throw new IOException("seed.txt: unknown record " + parts[0]);
			}
		}
		if (release == null)
			throw new IOException("seed.txt: no release");
	}

	/** A seed image name gets a made-up plain picture; a URL is kept as it is. */
	String seedImage(String name) {
		if (name == null || name.isEmpty() || name.startsWith("http"))
			return name == null ? "" : name;
		files.put(name, png(name.hashCode() & 0x7f7f7f | 0x404040));
		return name;
	}

	/** A file name becomes its URL on this server; a URL or "" stays as it is. */
	String url(String name) {
		return name == null || name.isEmpty() || name.startsWith("http") ? (name == null ? "" : name) : base + "files/" + name;
	}

	// ---- HTTP ----

	synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				String name = path.substring(7);
				byte[] bytes = files.get(name);
				if (bytes == null) {
					send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
				} else {
					String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
					send(ex, 200, bytes, type);
				}
				return;
			}
			if (path.startsWith("/qq/avatar/")) {
				// the QQ stand-in's account pictures (com.tencent.tauth.Tencent.accountAvatarUrl)
				send(ex, 200, png(path.hashCode() & 0x7f7f7f | 0x404040), "image/png");
				return;
			}
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> parts = new HashMap<>();
			parseQuery(ex.getRequestURI().getRawQuery(), params);
			// passwords are taken from the request body only, never from the URL
			params.keySet().removeAll(List.of("password", "oldpassword", "newpassword"));
			byte[] body = readAll(ex.getRequestBody());
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.startsWith("multipart/form-data"))
				parseMultipart(body, ctype, params, parts);
			else if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded"))
				parseQuery(new String(body, StandardCharsets.ISO_8859_1), params);
			Object[] r;
			try {
				r = route(path.substring(1), params, parts);
			} catch (Fail f) {
				reply(ex, 200, envelope(FAIL, f.getMessage(), null, null, null));
				return;
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply(ex, 200, envelope(1002, "服务器内部错误：" + e, null, null, null));
				return;
			}
			if (r == null)
				reply(ex, 404, envelope(1004, "接口不存在：" + path, null, null, null));
			else
				reply(ex, 200, envelope(OK, "", r[0], r.length > 1 ? r[1] : null, r.length > 2 ? r[2] : null));
		} finally {
			ex.close();
		}
	}

	void reply(HttpExchange ex, int status, Map<String, Object> env) throws IOException {
		send(ex, status, json(env).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static Map<String, Object> envelope(int code, String error, Object data, Object r1, Object r2) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("resultCode", code);
		m.put("error", error);
		m.put("message", "");
		m.put("data", data);
		m.put("dataReserve1", r1);
		m.put("dataReserve2", r2);
		return m;
	}

	static Object[] ok(Object... data) {
		return data;
	}

	// ---- endpoints ----

	Object[] route(String path, Map<String, String> p, Map<String, byte[]> parts) {
		switch (path) {
		case "app/send_mobilecode": {
			String mobile = mobile(p);
			String code = String.valueOf(1000 + random.nextInt(9000));
			codes.put(mobile, code);
			System.out.println("SMS code for " + mobile + ": " + code);
			return ok("");
		}
		case "app/check_mobilecode":
			checkCode(mobile(p), need(p, "code"));
			return ok("");
		case "app/checkrelease": {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", Long.parseLong(release.get("id")));
			m.put("version_name", release.get("version_name"));
			m.put("version_code", Integer.parseInt(release.get("version_code")));
			m.put("version_note", release.get("version_note"));
			m.put("update_url", url(release.get("update_url")));
			m.put("app_type", Integer.parseInt(release.getOrDefault("app_type", "1")));
			m.put("created_at", release.get("created_at"));
			m.put("updated_at", release.get("updated_at"));
			return ok(m);
		}
		case "user/registe": {
			String mobile = mobile(p);
			checkCode(mobile, need(p, "code"));
			return ok(userJson(register(mobile, password(p, "password"))));
		}
		case "user/login": {
			User u = byMobile(mobile(p));
			if (u == null)
				throw new Fail("该手机号未注册");
			if (u.password == null)
				throw new Fail("该账号未设置密码，请用验证码登录");
			if (!u.password.equals(need(p, "password")))
				throw new Fail("密码错误");
			u.loginFlag = p.getOrDefault("login_flag", "");
			return ok(userJson(u));
		}
		case "user/login_q": {
			String mobile = mobile(p);
			checkCode(mobile, need(p, "mobile_code"));
			User u = byMobile(mobile);
			if (u == null)
				u = newUser(mobile);
			u.loginFlag = p.getOrDefault("login_flag", "");
			return ok(userJson(u));
		}
		case "user/loaduser_open": {
			String openId = p.getOrDefault("open_id", "").trim();
			if (openId.isEmpty())
				throw new Fail("缺少参数：open_id");
			User u = null;
			for (User x : users.values())
				if (openId.equals(x.openId))
					u = x;
			if (u == null) {
				u = newUser("13000000000");
				u.openId = openId;
				u.nickname = p.getOrDefault("nickname", "").isEmpty() ? "QQ用户" : p.get("nickname");
				u.name = u.nickname;
				u.avatar = p.getOrDefault("avatar", "");
			}
			return ok(userJson(u));
		}
		case "user/resetpassword": {
			String mobile = mobile(p);
			checkCode(mobile, need(p, "code"));
			User u = byMobile(mobile);
			if (u == null)
				throw new Fail("该手机号未注册");
			u.password = password(p, "password");
			touch(u);
			return ok("");
		}
		case "user/updatepassword": {
			User u = user(p, "user_id");
			if (u.password != null && !u.password.equals(need(p, "oldpassword")))
				throw new Fail("原密码错误");
			u.password = password(p, "newpassword");
			touch(u);
			return ok("");
		}
		case "user/logout": {
			User u = user(p, "user_id");
			u.pushId = "";
			u.loginFlag = "";
			return ok("");
		}
		case "user/bind": {
			User u = user(p, "user_id");
			u.pushId = need(p, "bd_userid");
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("bd_userid", u.pushId);
			return ok(m);
		}
		case "user/updatename": {
			User u = user(p, "user_id");
			String name = need(p, "name").trim();
			if (name.isEmpty() || name.length() > 10)
				throw new Fail("昵称须为1到10个字");
			u.name = name;
			u.nickname = name;
			return ok(userJson(touch(u)));
		}
		case "user/updatesex": {
			User u = user(p, "user_id");
			int sex = number(p, "sex", -1, 2);
			if (sex == 0)
				throw new Fail("性别参数错误");
			u.gender = sex;
			return ok(userJson(touch(u)));
		}
		case "user/update_birth_date": {
			User u = user(p, "user_id");
			LocalDateTime birth = parseDate(need(p, "birth_date"));
			if (birth.isAfter(LocalDateTime.now()))
				throw new Fail("出生日期不能晚于今天");
			u.birth = birth;
			u.age = Period.between(birth.toLocalDate(), LocalDate.now()).getYears();
			return ok(userJson(touch(u)));
		}
		case "user/updateheight": {
			User u = user(p, "user_id");
			u.height = number(p, "height", 0, 300);
			return ok(userJson(touch(u)));
		}
		case "user/updateweight": {
			User u = user(p, "user_id");
			u.weight = number(p, "weight", 0, 300);
			return ok(userJson(touch(u)));
		}
		case "user/updatehistory": {
			User u = user(p, "user_id");
			String h = p.getOrDefault("history", "");
			if (h.length() > 300)
				throw new Fail("病史不能超过300字");
			u.history = h;
			return ok(userJson(touch(u)));
		}
		case "user/updateage": {
			User u = user(p, "user_id");
			u.age = number(p, "age", 0, 150);
			return ok(userJson(touch(u)));
		}
		case "user/updatecan": {
			User u = user(p, "user_id");
			u.canSee = number(p, "can_see", 0, 1);
			return ok(userJson(touch(u)));
		}
		case "user/updateavatar": {
			User u = user(p, "user_id");
			u.avatar = storeFile(parts, "avatar", true);
			return ok(userJson(touch(u)));
		}
		case "doctor/list": {
			List<Object> list = new ArrayList<>();
			for (Doctor d : doctors)
				list.add(doctorJson(d));
			return ok(list);
		}
		case "doctor/detail": {
			Doctor found = null;
			long uid = id(p, "user_id");
			for (Doctor d : doctors)
				if (d.userId == uid)
					found = d;
			if (found == null)
				throw new Fail("医生不存在");
			return ok(doctorJson(found));
		}
		case "doctor/list_brief": {
			user(p, "user_id");
			List<Object> list = new ArrayList<>();
			for (Doctor d : doctors)
				list.add(brief(users.get(d.userId)));
			return ok(list);
		}
		case "ask/add_get":
		case "ask/add_post": {
			User u = user(p, "userid");
			String content = need(p, "content").trim();
			if (content.isEmpty())
				throw new Fail("请输入咨询内容");
			if (content.length() > 250)
				throw new Fail("您的咨询内容过长，请简要编写");
			Ask a = new Ask();
			a.id = nextAsk++;
			a.userId = u.id;
			a.content = content;
			a.attachment = url(storeFile(parts, "image", false));
			a.lastDate = now();
			asks.add(a);
			Doctor d = leastLoaded();
			if (d != null) {
				a.doctorUserId = d.userId;
				a.sessionId = nextSession++;
				addMessage(a, u.id, d.userId, content, a.attachment);
			}
			return ok(askJson(a));
		}
		case "ask/listAllByUserId": {
			User u = user(p, "userId");
			List<Object> list = new ArrayList<>();
			for (int i = asks.size() - 1; i >= 0; i--)
				if (asks.get(i).userId == u.id)
					list.add(askJson(asks.get(i)));
			return ok(page(list, p));
		}
		case "asksessionmessage/add_get":
		case "asksessionmessage/add_post": {
			User u = user(p, "userid");
			Ask a = askOfSession(id(p, "session_id"));
			long other;
			if (a.userId == u.id)
				other = a.doctorUserId;
			else if (a.doctorUserId == u.id)
				other = a.userId;
			else
				throw new Fail("不是该会话的成员");
			if (p.containsKey("target_user") && id(p, "target_user") != other)
				throw new Fail("接收人与会话不符");
			String msg = p.getOrDefault("msg", "");
			String image = url(storeFile(parts, "image", false));
			if (msg.trim().isEmpty() && image.isEmpty())
				throw new Fail("内容不能为空");
			if (msg.length() > 250)
				throw new Fail("字数过多");
			Msg m = addMessage(a, u.id, other, msg, image);
			return ok(msgJson(m), brief(u), askJson(a));
		}
		case "app/appnotify": {
			user(p, "user_id");
			List<Object> list = new ArrayList<>();
			for (Article a : newestFirst()) {
				StringBuilder text = new StringBuilder();
				for (Map<String, String> para : a.paragraphs)
					text.append(text.length() > 0 ? "\n" : "").append(para.get("content"));
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", a.id);
				m.put("type", a.type);
				m.put("title", a.title);
				m.put("content", text.toString());
				m.put("created_at", a.createdAt);
				m.put("updated_at", a.updatedAt);
				m.put("image_url", url(a.image));
				list.add(m);
			}
			return ok(page(list, p));
		}
		case "app/appnotify2": {
			user(p, "user_id");
			List<Object> list = new ArrayList<>();
			for (Article a : newestFirst()) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", a.id);
				m.put("type", a.type);
				m.put("title", a.title);
				m.put("key_word", a.keyWord);
				m.put("created_at", a.createdAt);
				m.put("updated_at", a.updatedAt);
				m.put("image_url", url(a.image));
				list.add(m);
			}
			return ok(page(list, p));
		}
		case "app/appnotify_detail": {
			user(p, "user_id");
			long nid = id(p, "notify_id");
			for (Article a : articles) {
				if (a.id != nid)
					continue;
				List<Object> list = new ArrayList<>();
				for (Map<String, String> para : a.paragraphs) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("id", Long.parseLong(para.get("id")));
					m.put("sort", Integer.parseInt(para.get("sort")));
					m.put("content", para.get("content"));
					m.put("created_at", a.createdAt);
					m.put("updated_at", a.updatedAt);
					m.put("image_url", url(para.get("image")));
					list.add(m);
				}
				list.sort((x, y) -> (Integer) ((Map<?, ?>) x).get("sort") - (Integer) ((Map<?, ?>) y).get("sort"));
				return ok(list);
			}
			throw new Fail("资讯不存在");
		}
		case "user/test_add": {
			User u = user(p, "user_id");
			Test t = new Test();
			t.id = nextTest++;
			t.userId = u.id;
			t.title = need(p, "title");
			t.content = p.getOrDefault("content", "");
			t.createdAt = now();
			tests.add(t);
			return ok(testJson(t));
		}
		case "user/test_list": {
			User u = user(p, "user_id");
			List<Object> list = new ArrayList<>();
			for (int i = tests.size() - 1; i >= 0; i--)
				if (tests.get(i).userId == u.id)
					list.add(testJson(tests.get(i)));
			return ok(page(list, p));
		}
		default:
			return null;
		}
	}

	// ---- model work ----

	User register(String mobile, String password) {
		if (byMobile(mobile) != null)
			throw new Fail("该手机号已注册");
		if (password == null || password.isEmpty())
			throw new Fail("密码不能为空");
		User u = newUser(mobile);
		u.password = password;
		return u;
	}

	static String password(Map<String, String> p, String key) {
		String v = need(p, key);
		if (v.isEmpty())
			throw new Fail("密码不能为空");
		return v;
	}

	User newUser(String mobile) {
		User u = new User();
		u.id = nextUser++;
		u.mobile = mobile;
		u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
		u.createdAt = u.updatedAt = now();
		users.put(u.id, u);
		return u;
	}

	/** The patient registered with this mobile (QQ accounts, which share a placeholder mobile, are not found). */
	User byMobile(String mobile) {
		for (User u : users.values())
			if (u.type == 1 && u.openId == null && u.mobile.equals(mobile))
				return u;
		return null;
	}

	User touch(User u) {
		u.updatedAt = now();
		return u;
	}

	void checkCode(String mobile, String code) {
		String made = codes.get(mobile);
		if (made == null)
			throw new Fail("请先获取验证码");
		if (!made.equals(code.trim()))
			throw new Fail("验证码错误");
	}

	Doctor leastLoaded() {
		Doctor best = null;
		int bestCount = Integer.MAX_VALUE;
		for (Doctor d : doctors) {
			int n = 0;
			for (Ask a : asks)
				if (a.doctorUserId == d.userId)
					n++;
			if (n < bestCount) {
				best = d;
				bestCount = n;
			}
		}
		return best;
	}

	Ask askOfSession(long sessionId) {
		for (Ask a : asks)
			if (a.sessionId == sessionId && sessionId > 0)
				return a;
		throw new Fail("会话不存在");
	}

	Msg addMessage(Ask a, long from, long to, String text, String image) {
		Msg m = new Msg();
		m.id = nextMsg++;
		m.sessionId = a.sessionId;
		m.userId = from;
		m.targetUser = to;
		m.msg = text;
		m.imageUrl = image;
		m.type = text.contains("#99999#") ? 3 : image.isEmpty() ? 1 : 2;
		m.createdAt = now();
		messages.add(m);
		a.lastMessageId = m.id;
		a.lastTxt = text;
		a.lastImg = image;
		a.lastDate = m.createdAt;
		if (m.type == 3)
			a.lastSuggestId = m.id;
		return m;
	}

	/** Keeps an uploaded file part and returns its stored name, or "" when there is none and none is needed. */
	String storeFile(Map<String, byte[]> parts, String field, boolean needed) {
		byte[] bytes = parts.get(field);
		if (bytes == null || bytes.length == 0) {
			if (needed)
				throw new Fail("请上传图片（" + field + "）");
			return "";
		}
		String name = "upload-" + (nextFile++) + ".jpg";
		files.put(name, bytes);
		return name;
	}

	List<Article> newestFirst() {
		List<Article> list = new ArrayList<>(articles);
		list.sort((x, y) -> y.createdAt.compareTo(x.createdAt));
		return list;
	}

	static List<Object> page(List<Object> list, Map<String, String> p) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1").trim()));
		} catch (NumberFormatException e) {
			throw new Fail("page参数错误");
		}
		int from = Math.min(list.size(), (page - 1) * 20);
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + 20)));
	}

	// ---- JSON shapes ----

	Map<String, Object> userJson(User u) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", u.id);
		m.put("mobile", u.mobile);
		m.put("name", u.name);
		m.put("nickname", u.nickname);
		m.put("avatar", url(u.avatar));
		m.put("age", u.age);
		m.put("gender", u.gender);
		m.put("status", u.status);
		m.put("type", u.type);
		m.put("height", u.height);
		m.put("weight", u.weight);
		m.put("history", u.history);
		m.put("can_see", u.canSee);
		m.put("created_at", u.createdAt);
		m.put("updated_at", u.updatedAt);
		m.put("push_user_id", u.pushId);
		m.put("birth_date", u.birth == null ? null : u.birth.format(MINUTE));
		return m;
	}

	Map<String, Object> brief(User u) {
		Doctor d = null;
		for (Doctor x : doctors)
			if (x.userId == u.id)
				d = x;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("user_id", u.id);
		m.put("nickname", u.nickname);
		m.put("avatar", url(u.avatar));
		m.put("type", u.type);
		m.put("updated_at", u.updatedAt);
		m.put("doctor_id", d == null ? 0 : d.id);
		m.put("position_name", d == null ? "" : d.position);
		m.put("hospital_name", d == null ? "" : d.hospital);
		return m;
	}

	Map<String, Object> doctorJson(Doctor d) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", d.id);
		m.put("user_id", d.userId);
		m.put("name", d.name);
		m.put("skill", d.skill);
		m.put("description", d.description);
		m.put("hospital_name", d.hospital);
		m.put("position_name", d.position);
		m.put("gender", d.gender);
		m.put("image_url", url(d.image));
		return m;
	}

	Map<String, Object> askJson(Ask a) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("ask_id", a.id);
		m.put("ask_content", a.content);
		m.put("ask_attachment", a.attachment);
		m.put("user_id", a.userId);
		m.put("doctor_user_id", a.doctorUserId);
		m.put("session_id", a.sessionId);
		m.put("last_message_id", a.lastMessageId);
		m.put("last_message_txt", a.lastTxt);
		m.put("last_message_img", a.lastImg);
		m.put("last_suggest_id", a.lastSuggestId);
		m.put("last_date", a.lastDate);
		return m;
	}

	static Map<String, Object> msgJson(Msg x) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", x.id);
		m.put("session_id", x.sessionId);
		m.put("user_id", x.userId);
		m.put("target_user", x.targetUser);
		m.put("msg", x.msg);
		m.put("status", x.status);
		m.put("type", x.type);
		m.put("image_url", x.imageUrl);
		m.put("created_at", x.createdAt);
		m.put("updated_at", x.createdAt);
		return m;
	}

	static Map<String, Object> testJson(Test t) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", t.id);
		m.put("title", t.title);
		m.put("content", t.content);
		m.put("created_at", t.createdAt);
		m.put("updated_at", t.createdAt);
		return m;
	}

	// ---- parameters ----

	static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null)
			throw new Fail("缺少参数：" + key);
		return v;
	}

	static long id(Map<String, String> p, String key) {
		try {
			return Long.parseLong(need(p, key).trim());
		} catch (NumberFormatException e) {
			throw new Fail("参数错误：" + key);
		}
	}

	static int number(Map<String, String> p, String key, int min, int max) {
		int v;
		try {
			v = Integer.parseInt(need(p, key).trim());
		} catch (NumberFormatException e) {
			throw new Fail("请输入数字：" + key);
		}
		if (v < min || v > max)
			throw new Fail("参数超出范围：" + key);
		return v;
	}

	static String mobile(Map<String, String> p) {
		String m = need(p, "mobile").trim();
		if (!m.matches("1[0-9]{10}"))
			throw new Fail("手机号格式错误");
		return m;
	}

	/** The user named by the first of these keys present; unknown → error. */
	User user(Map<String, String> p, String key) {
		User u = users.get(id(p, key));
		if (u == null)
			throw new Fail("用户不存在");
		return u;
	}

	static LocalDateTime parseDate(String s) {
		try {
			return LocalDateTime.parse(s.trim(), FULL);
		} catch (DateTimeParseException e) {
			throw new Fail("日期格式错误，应为 yyyy-MM-dd HH:mm:ss");
		}
	}

	static String now() {
		return LocalDateTime.now().format(FULL);
	}

	static void parseQuery(String q, Map<String, String> into) {
		if (q == null || q.isEmpty())
			return;
		for (String pair : q.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.putIfAbsent(decode(k), decode(v));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try (in) {
			return in.readAllBytes();
		}
	}

	/** Splits a multipart/form-data body: file parts into files, text parts into params. */
	static void parseMultipart(byte[] body, String ctype, Map<String, String> params, Map<String, byte[]> files) {
		Matcher bm = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(ctype);
		if (!bm.find())
			throw new Fail("multipart 缺少 boundary");
		byte[] delim = ("--" + (bm.group(1) != null ? bm.group(1) : bm.group(2))).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern namePat = Pattern.compile(";\\s*name=\"([^\"]*)\"");
		Pattern filePat = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2;
			int headEnd = indexOf(body, blank, start);
			if (headEnd < 0)
				break;
			int next = indexOf(body, delim, headEnd + 4);
			if (next < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher nm = namePat.matcher(head);
			if (nm.find()) {
				if (filePat.matcher(head).find())
					files.put(nm.group(1), content);
				else
					params.putIfAbsent(nm.group(1), new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- JSON writing ----

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object x : (Collection<?>) o) {
				if (!first)
					sb.append(',');
				first = false;
				write(sb, x);
			}
			sb.append(']');
		} else {
			String s = o.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c == '\n')
					sb.append("\\n");
				else if (c == '\r')
					sb.append("\\r");
				else if (c == '\t')
					sb.append("\\t");
				else if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
			sb.append('"');
		}
	}

	// ---- placeholder pictures (a plain 64x64 PNG of one colour) ----

	static byte[] png(int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < 64; y++) {
				raw.write(0);
				for (int x = 0; x < 64; x++) {
					raw.write(rgb >> 16 & 0xff);
					raw.write(rgb >> 8 & 0xff);
					raw.write(rgb & 0xff);
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw.toByteArray());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put(new byte[] { 8, 2, 0, 0, 0 }).array());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
