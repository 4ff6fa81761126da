package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's web server (the hosts of JiuJiuAPIClient, *.artportal.example, and the few
 * hosts written inline in the activities), which can't be had here. It answers the app's requests
 * by real work on the data of stubs/server/data.json, loaded at start and kept in memory for the run.
 *
 * It listens on port 80 of the address that the hosts file (stubs/hosts, passed as
 * -Djdk.net.hosts.file) gives www.artportal.example, tells the hosts apart by the Host header, then
 * by path and query: name/action on www, a= on news, mod= on club. Image URLs of the data point at
 * the server itself (any path ending in .png or .jpg), answered with a plain placeholder PNG or with
 * a photo that the app uploaded.
 */
public class ArtServer {
	/** One request: its path and parameters (query, form or multipart parts). */
	public static class Req {
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String get(String key) {
			String value = params.get(key);
			return value == null ? "" : value;
		}
	}

	/** Answers one kind of request with a JSON object (or the bytes of an image). */
	public interface Api {
		Object answer(Req req) throws Exception;
	}

	private static ArtServer server;

	public final JsonObject data;
	/** The answers of the start, whose helpers the other answers use. */
	public final MainApi main;
	/** The users' answers, whose lookup the scene upload uses. */
	public final UserApi users;
	/** Photos the app uploaded, by their path. */
	public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final HttpServer http;
	private int lastId = 10000;

	/** Starts the server once per JVM; it stops when the JVM ends. */
	public static synchronized ArtServer start() throws Exception {
		if (server == null) {
			server = new ArtServer(new File("stubs/server/data.json"));
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					server.http.stop(0);
				}
			});
		}
		return server;
	}

	ArtServer(File dataFile) throws Exception {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		main = new MainApi(this);
		new ActionApi(this);
		new MapApi(this);
		new CommentApi(this);
		new SettingsApi(this);
		users = new UserApi(this);
		new NewsApi(this);
		new PictureApi(this);
		new MineApi(this);
		new ExhibitApi(this);
		InetAddress address = InetAddress.getByName("www.artportal.example");
		http = HttpServer.create(new InetSocketAddress(address, 80), 50);
		http.createContext("/", exchange -> {
			try {
				answer(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		http.start();
	}

	/**
	 * Registers an answer under the request's key: "www:" + name + "." + action, "news:" + a,
	 * "club:" + mod, or "image" for the image paths.
	 */
	public void route(String key, Api api) {
		apis.put(key, api);
	}

	/** The answer registered under that key, or null (for answers that pass a request on). */
	public Api api(String key) {
		return apis.get(key);
	}

	private void answer(HttpExchange exchange) throws Exception {
		Req req = new Req();
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":\\d+$", "");
		req.path = exchange.getRequestURI().getPath();
		parseForm(exchange.getRequestURI().getRawQuery(), req.params);
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.contains("multipart/form-data")) {
			parseMultipart(body, contentType.replaceAll(".*boundary=", "").replaceAll(";.*", ""), req);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), req.params);
		}
		String key;
		if (req.path.endsWith(".png") || req.path.endsWith(".jpg")) {
			key = "image";
		} else if (host.startsWith("news.")) {
			key = "news:" + req.get("a");
		} else if (host.startsWith("club.") || host.startsWith("login.")) {
			key = "club:" + req.get("mod");
		} else {
			key = "www:" + req.get("name") + "." + req.get("action");
		}
		Api api = apis.get(key);
		if (api == null) {
			send(exchange, 404, "text/plain", ("no answer for " + key).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Object reply = api.answer(req);
		if (reply instanceof byte[]) {
			send(exchange, 200, "image/png", (byte[]) reply);
		} else {
			send(exchange, 200, "application/json; charset=utf-8",
					reply.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws java.io.IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String text, Map<String, String> into) throws Exception {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** Splits a multipart/form-data body into its text parts and its file parts. */
	private static void parseMultipart(byte[] body, String boundary, Req req) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4, part.length() - 2);
			String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				req.files.put(name, bytes);
			} else {
				req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	// ---- helpers for the answers ----

	/** A new id, unique for the run. */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** The list of the data file under that name, created empty when missing. */
	public JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The item of that list with that id, or null. */
	public JsonObject find(String list, String id) {
		for (JsonElement item : list(list)) {
			if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The item that a request's type and id name: news, topic, image, exhibit, comment,
	 * exhibit_scene, or a photo of a topic (topicimg) or a work of an exhibition (exhibit_works).
	 */
	public JsonObject item(String type, String id) {
		switch (type) {
		case "news":
			return find("news", id);
		case "topic":
			return find("topics", id);
		case "image":
			return find("images", id);
		case "exhibit":
			return find("exhibitions", id);
		case "comment":
			return find("comments", id);
		case "exhibit_scene":
			return find("scenes", id);
		case "topicimg":
			return nested("topics", "photos", id);
		case "exhibit_works":
			return nested("exhibitions", "works", id);
		}
		return null;
	}

	private JsonObject nested(String list, String inner, String id) {
		for (JsonElement parent : list(list)) {
			for (JsonElement item : parent.getAsJsonObject().getAsJsonArray(inner)) {
				if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
					return item.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** 1 when the user has collected the item of that type and id, else 0. */
	public int collected(String uid, String type, String id) {
		return list("collects").contains(new com.google.gson.JsonPrimitive(uid + "|" + type + "|" + id)) ? 1 : 0;
	}

	/** A status reply: {"code":200,"reason":...} or another code. */
	public static JsonObject status(int code, String reason) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("reason", reason);
		return reply;
	}

	/**
	 * One page of the items, as the list replies carry it: "articles", "hasnextpage" (0 on the last
	 * page), "thispagenumber" and "totalcount". first is the number the client gives its first page.
	 */
	public static JsonObject page(JsonArray items, String page, int first, int size) {
		int number = page.isEmpty() ? first : Integer.parseInt(page);
		int from = (number - first) * size;
		JsonArray articles = new JsonArray();
		for (int i = Math.max(from, 0); i < items.size() && i < from + size; i++) {
			articles.add(items.get(i));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "200");
		reply.add("articles", articles);
		reply.addProperty("hasnextpage", from + size < items.size() ? 1 : 0);
		reply.addProperty("thispagenumber", String.valueOf(number));
		reply.addProperty("totalcount", String.valueOf(items.size()));
		return reply;
	}

	/** A plain placeholder PNG: a solid square whose colour comes from the path. */
	public static byte[] placeholder(String path) throws java.io.IOException {
		int size = 64, rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buffer = new byte[raw.length];
		byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", idat);
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] body)
			throws java.io.IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		png.write(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
		png.write(name);
		png.write(body);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(body);
		png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
