/*
 * Replacement for the app's backend server, which cannot be had: a small HTTP server on the JDK
 * alone that answers /api.php?ac=ACTION (GET and POST; query, form, JSON and multipart bodies)
 * from in-memory state seeded from stubs/server/seed.json, serves
 * uploaded files back under /uploads/NAME and the web page of a user or a recent at /index.php.
 * It listens on 127.0.0.1 only.
 * The actions are in Actions, the state in State.
 */
package cn.nordenex.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ReplacementServer
{
	public static final int DEFAULT_PORT = 18080;
	public static final String DEFAULT_SEED = "stubs/server/seed.json";

	/** One request: its action, merged query and body fields, uploaded files, and base URL. */
	static final class Req
	{
		String method, action, base;
		final Map<String, String> params = new LinkedHashMap<>();
		final List<Part> files = new ArrayList<>();

		boolean has(String name)
		{
			return params.containsKey(name);
		}

		/** The trimmed field, or "" when absent. */
		String str(String name)
		{
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		/** The field as a number clamped to the int range, or def when absent or not a number. */
		long num(String name, long def)
		{
			try {
				long v = Long.parseLong(str(name));
				return Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, v));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** A multipart part that carried a file name. */
	static final class Part
	{
		final String name, filename;
		final byte[] data;

		Part(String name, String filename, byte[] data)
		{
			this.name = name;
			this.filename = filename;
			this.data = data;
		}
	}

	private static ReplacementServer running;

	private final HttpServer http;
	private final ExecutorService pool;
	private final State state;
	private final Actions actions;
	private final String base;

	private ReplacementServer(int port, Path seedFile) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		try {
			state = State.load(seedFile, base);
		} catch (Exception e) {
			http.stop(0);
			throw new IOException("cannot load the seed " + seedFile + ": " + e.getMessage(), e);
		}
		actions = new Actions(state);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/api.php", this::api);
		http.createContext("/uploads/", this::upload);
		http.createContext("/index.php", this::page);
		http.createContext("/", ex -> send(ex, 404, "text/plain; charset=utf-8",
				"not found".getBytes(StandardCharsets.UTF_8)));
		http.start();
	}

	/**
	 * Starts the server on 127.0.0.1:port with state from the seed file. A second call while one
	 * is running on the same port returns that one.
	 */
	public static synchronized ReplacementServer start(int port, Path seedFile) throws IOException
	{
		if (running != null && running.port() == port)
			return running;
		running = new ReplacementServer(port, seedFile);
		return running;
	}

	public static ReplacementServer start() throws IOException
	{
		return start(DEFAULT_PORT, Paths.get(DEFAULT_SEED));
	}

	public void stop()
	{
		http.stop(0);
		pool.shutdownNow();
		synchronized (ReplacementServer.class) {
			if (running == this)
				running = null;
		}
	}

	public int port()
	{
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT */
	public String baseUrl()
	{
		return base;
	}

	/** The value for the app's server_url setting: http://127.0.0.1:PORT/api.php?ac= */
	public String apiUrl()
	{
		return base + "/api.php?ac=";
	}

	/** The configured artist's uid from the seed. */
	public String artistId()
	{
		return state.artistId;
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Path seed = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
		ReplacementServer s = start(port, seed);
		System.err.println("replacement server on " + s.apiUrl());
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		try {
			Thread.currentThread().join(); // the pool's threads are daemons
		} catch (InterruptedException e) {
			s.stop();
		}
	}

	// ---- /api.php

	private void api(HttpExchange ex) throws IOException
	{
		long t0 = System.nanoTime();
		Object out;
		Req r = null;
		try {
			r = parse(ex);
			out = actions.run(r);
		} catch (Exception e) {
			out = "{\"code\":1,\"msg\":" + JSONObject.quote("请求无法处理：" + e.getMessage()) + "}";
		}
		String text = out.toString();
		String code = out instanceof JSONObject ? ((JSONObject) out).optString("code")
				: out instanceof String ? "1" : "[]";
		System.err.printf("server: %s %s -> %s (%d ms)%n", ex.getRequestMethod(),
				r == null ? "?" : r.action, code, (System.nanoTime() - t0) / 1000000);
		send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private Req parse(HttpExchange ex) throws Exception
	{
		Req r = new Req();
		r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
		parseForm(ex.getRequestURI().getRawQuery(), r.params);
		r.action = r.str("ac");
		String host = ex.getRequestHeaders().getFirst("Host");
		r.base = host != null && host.matches("[A-Za-z0-9.:\\[\\]-]+") ? "http://" + host : base;
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		if (body.length == 0)
			return r;
		if (type.toLowerCase(Locale.ROOT).contains("multipart/form-data")) {
			parseMultipart(body, type, r);
			return r;
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (type.toLowerCase(Locale.ROOT).contains("json") && text.startsWith("{")) {
			JSONObject o = new JSONObject(text);
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				r.params.put(k, o.optString(k));
			}
		} else {
			parseForm(text, r.params);
		}
		return r;
	}

	private static void parseForm(String s, Map<String, String> into)
	{
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s)
	{
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s; // a bare % from a literal URL built without encoding
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
	private static final byte[] CRLF2 = {'\r', '\n', '\r', '\n'};

	/** Splits a multipart body: parts with a filename go to files, the others to params. */
	private static void parseMultipart(byte[] body, String type, Req r)
	{
		Matcher m = BOUNDARY.matcher(type);
		if (!m.find())
			return;
		byte[] delim = ("--" + m.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n')
				start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
			int headEnd = indexOf(body, CRLF2, start);
			if (headEnd >= 0 && headEnd + 4 <= end) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				String name = attr(head, "name"), filename = attr(head, "filename");
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
				if (filename != null)
					r.files.add(new Part(name, filename, data));
				else if (name != null)
					r.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key)
	{
		Matcher m = Pattern.compile("(?i)(?<![a-z])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from)
	{
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- /index.php?act=appintro&uid=ID (a user's intro) or ?act=recent&id=ID (a share link)

	private void page(HttpExchange ex) throws IOException
	{
		String html;
		try {
			html = actions.page(parse(ex));
		} catch (Exception e) {
			html = "<!DOCTYPE html><html><body><p>页面无法显示</p></body></html>";
		}
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---- /uploads/NAME (also NAME!450 and the like)

	private void upload(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] data;
		synchronized (state) {
			data = state.file(name);
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int bang = name.indexOf('!');
		String plain = (bang < 0 ? name : name.substring(0, bang)).toLowerCase(Locale.ROOT);
		String type = plain.endsWith(".png") ? "image/png"
				: plain.endsWith(".jpg") || plain.endsWith(".jpeg") ? "image/jpeg"
				: plain.endsWith(".gif") ? "image/gif"
				: plain.endsWith(".webp") ? "image/webp" : "application/octet-stream";
		send(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (!head)
				os.write(body);
		}
	}
}
