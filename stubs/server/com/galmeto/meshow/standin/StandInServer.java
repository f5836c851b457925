// Stand-in for the live-show backend's hosts (API, CDN, file host, statistics beacons), for tests.
package com.galmeto.meshow.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the live-show backend and every host the app names (API, CDN, file host,
 * statistics beacons). The app keeps its URLs; the JVM's proxy settings send each request here
 * with its absolute URL. State is the data file's JSON, kept and edited in memory.
 *
 * It reads HTTP itself over a plain socket: the app puts raw JSON ({, ") in its query strings,
 * which com.sun.net.httpserver refuses (its request-line URI parse answers 400).
 *
 * Operations are answered by the ops classes of each area (OPS below, the ones present are
 * loaded): each has a public constructor taking (StandInServer) or (JSONObject data), and a
 * public method JSONObject answer(int funcTag, JSONObject params) returning null for a tag that
 * isn't its own, and/or void register(ChatServer) adding its socket operations. A FuncTag nobody
 * answers gets HTTP 404.
 */
public final class StandInServer {
	static final String[] OPS = { "CoreOps", "AccountOps", "MainOps", "CardsOps", "ShopOps", "ChatOps", "MediaOps" };
	public static final String FILE_HOST = "http://files.example:5888";

	public final JSONObject data;
	public ChatServer chat;
	/** The file host's files, by path. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The data file's folder; its files/ folder holds the placeholders of the files the data names. */
	private final File dir;
	private final List<Object> ops = new ArrayList<Object>();
	private final List<Method> answers = new ArrayList<Method>();
	private ServerSocket socket;

	public StandInServer(File dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		dir = dataFile.getParentFile();
	}

	/** Starts listening on a loopback port; returns the port. */
	public int start() throws Exception {
		for (String name : OPS) {
			Class<?> c;
			try {
				c = Class.forName(StandInServer.class.getPackage().getName() + "." + name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			Object o;
			try {
				Constructor<?> k = c.getConstructor(StandInServer.class);
				o = k.newInstance(this);
			} catch (NoSuchMethodException e) {
				o = c.getConstructor(JSONObject.class).newInstance(data);
			}
			ops.add(o);
			Method answer = null;
			try {
				answer = c.getMethod("answer", int.class, JSONObject.class);
			} catch (NoSuchMethodException e) {
				// socket operations only
			}
			answers.add(answer);
		}
		chat = new ChatServer(this).startAndWait();
		for (Object o : ops) {
			try {
				o.getClass().getMethod("register", ChatServer.class).invoke(o, chat);
			} catch (NoSuchMethodException e) {
				// HTTP operations only
			}
		}
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket c = socket.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(c);
							}
						}, "standin-conn").start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "standin-http");
		t.setDaemon(true);
		t.start();
		return socket.getLocalPort();
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** The ops object of an area, e.g. ops(CardsOps.class). */
	public <T> T ops(Class<T> type) {
		for (Object o : ops) {
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		return null;
	}

	/** The user of the request: userId and token must match a user of the data file, else null. */
	public synchronized JSONObject user(JSONObject p) {
		JSONObject u = userById(p.optInt("userId"));
		if (u != null && p.optString("token").length() > 0 && p.optString("token").equals(u.optString("token"))) {
			return u;
		}
		return null;
	}

	public synchronized JSONObject userById(int userId) {
		JSONArray users = data.optJSONArray("users");
		for (int i = 0; users != null && i < users.length(); i++) {
			if (users.optJSONObject(i).optInt("userId") == userId) {
				return users.optJSONObject(i);
			}
		}
		return null;
	}

	/** A text parameter as the app sent it, URL-decoded (the app URL-encodes names and passwords). */
	public static String text(JSONObject p, String key) {
		try {
			return URLDecoder.decode(p.optString(key), "UTF-8");
		} catch (Exception e) {
			return p.optString(key);
		}
	}

	/** An answer with only the result code. */
	public static JSONObject result(int tagCode) throws Exception {
		return new JSONObject().put("TagCode", tagCode);
	}

	/** Answers one operation; null when no area answers it. */
	public JSONObject answer(int funcTag, JSONObject p) throws Exception {
		for (int i = 0; i < ops.size(); i++) {
			Object r = answers.get(i) == null ? null : answers.get(i).invoke(ops.get(i), funcTag, p);
			if (r != null) {
				return (JSONObject) r;
			}
		}
		return null;
	}

	private void serve(Socket c) {
		try {
			InputStream in = new BufferedInputStream(c.getInputStream());
			String line = readLine(in);
			if (line == null || line.indexOf(' ') < 0) {
				c.close();
				return;
			}
			String method = line.substring(0, line.indexOf(' '));
			String url = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			int length = 0;
			String h;
			while ((h = readLine(in)) != null && h.length() > 0) {
				if (h.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(h.substring(15).trim());
				}
			}
			byte[] body = new byte[length];
			for (int n = 0; n < length;) {
				int r = in.read(body, n, length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			int status = 200;
			byte[] answer;
			try {
				answer = dispatch(method, url, body);
				if (answer == null) {
					status = 404;
					answer = new byte[0];
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				answer = new byte[0];
			}
			OutputStream out = c.getOutputStream();
			out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Length: " + answer.length
					+ "\r\nContent-Type: text/plain; charset=utf-8\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(answer);
			out.flush();
			c.close();
		} catch (IOException e) {
			// the client went away
		}
	}

	private byte[] dispatch(String method, String url, byte[] body) throws Exception {
		String rest = url.startsWith("http://") ? url.substring(7) : url;
		String host = rest.indexOf('/') < 0 ? rest : rest.substring(0, rest.indexOf('/'));
		String path = rest.substring(host.length());
		String query = path.indexOf('?') < 0 ? "" : path.substring(path.indexOf('?') + 1);
		path = path.indexOf('?') < 0 ? path : path.substring(0, path.indexOf('?'));
		if (host.startsWith("www.stats-log.example")) {
			return new byte[0];
		}
		JSONObject answer = null;
		String page = path.startsWith("/m/") ? ops(CardsOps.class).page(path, params(query)) : null;
		if (path.startsWith("/CDN/output/I/")) {
			// /CDN/output/I/<FuncTag>/P/<key-value_key-value>/json.js
			String[] parts = path.split("/");
			JSONObject p = new JSONObject();
			for (String kv : parts[6].split("_")) {
				int dash = kv.indexOf('-');
				if (dash > 0) {
					p.put(kv.substring(0, dash), kv.substring(dash + 1));
				}
			}
			answer = answer(Integer.parseInt(parts[4]), p);
		} else if (query.startsWith("parameter={") || query.startsWith("params={")) {
			String json = query.substring(query.indexOf('=') + 1, query.lastIndexOf('}') + 1);
			JSONObject p = new JSONObject(json);
			answer = answer(p.optInt("FuncTag"), p);
		} else if ("POST".equals(method) && path.startsWith("/upload")) {
			answer = upload(params(query), body);
		} else if ("POST".equals(method) && path.startsWith("/livefs")) {
			// room media: the raw file of user u, fetched back as http://lfs.example/<u><path>
			String name = "/file/" + (files.size() + 1) + (body.length > 1 && (body[0] & 0xff) == 0xff && (body[1] & 0xff) == 0xd8 ? ".jpg" : ".amr");
			synchronized (this) {
				files.put("/" + params(query).optString("u") + name, body);
			}
			answer = result(0).put("path", name);
		} else if (page != null) {
			return page.getBytes(StandardCharsets.UTF_8);
		} else if (files.containsKey(path)) {
			return files.get(path);
		} else if (names("http://" + host + path)) {
			// a file the data names (banner, gift icon or animation, car, photo): the placeholder of
			// its folder and kind, e.g. files/gift.png for /gift/rose.png
			return Files.readAllBytes(new File(dir, "files/" + path.split("/")[1] + path.substring(path.lastIndexOf('.'))).toPath());
		}
		return answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
	}

	private synchronized boolean names(String url) {
		return data.toString().replace("\\/", "/").contains("\"" + url + "\"");
	}

	/** The file host: stores a multipart upload (type 1 avatar, 2 name card photo, else media). */
	private synchronized JSONObject upload(JSONObject p, byte[] body) throws Exception {
		JSONObject user = user(p);
		if (user == null) {
			return result(30001005);
		}
		String s = new String(body, StandardCharsets.ISO_8859_1);
		int from = s.indexOf("\r\n\r\n") + 4;
		int to = s.lastIndexOf("\r\n--");
		byte[] file = new byte[Math.max(0, to - from)];
		System.arraycopy(body, from, file, 0, file.length);
		int type = p.optInt("type");
		String path = "/file/" + (files.size() + 1) + (type == 1 || type == 2 ? ".jpg" : ".amr");
		files.put(path, file);
		String url = FILE_HOST + path;
		JSONObject a = result(0);
		if (type == 1) {
			user.put("avatar", url);
			return a.put("portrait_path_1280", url).put("portrait_path_128", url);
		}
		if (type == 2) {
			CardsOps cards = ops(CardsOps.class);
			JSONObject photo = cards != null ? cards.addPhoto(user.optInt("userId"), url) : null;
			return a.put("photoId", photo != null ? photo.optInt("photoId") : files.size())
					.put("photo_path_1280", url).put("photo_path_128", url);
		}
		return a.put("path", url);
	}

	private static JSONObject params(String query) throws Exception {
		JSONObject p = new JSONObject();
		for (String kv : query.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				p.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return c < 0 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.UTF_8);
	}
}
