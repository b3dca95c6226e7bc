/*
 * RecipeService: a stand-in replacement of the recipe service (api.recipeservice.example) for
 * local runs and tests, written for this project. It also serves the picture-upload service
 * that the TwitPic client stand-in (stubs/java/com/harrison/lee/twitpic4j) talks to, under the
 * host name upload.twitpic.example. See API.md for what each path asks and answers.
 *
 * Run from the project root, JDK only:  java stubs/service/RecipeService.java [port] [data file]
 * (port 80 and stubs/service/recipes.txt by default). It listens on 127.0.0.1; stubs/hosts names
 * both hosts as 127.0.0.1. Tabs, rows, recipes and filters come from the data file; users,
 * sessions, favourites, view counts and uploads live in memory and start empty.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class RecipeService {

	static final String BASE = "http://api.recipeservice.example/";
	static final String UPLOAD_HOST = "upload.twitpic.example";

	static class Recipe {
		String id, authorId, type, title;
		Set<String> filters = new LinkedHashSet<>();
		List<String[]> info = new ArrayList<>();
	}

	static class User {
		int uid;
		String name, pass, email;
		Set<String> favorites = new LinkedHashSet<>();
	}

	static class Upload {
		String username, message;
		byte[] picture;
	}

	// from the data file
	static final Map<String, String> settings = new LinkedHashMap<>();
	static final Map<String, List<String[]>> filterGroups = new LinkedHashMap<>();
	static final Map<String, String> authors = new LinkedHashMap<>();
	static final List<String[]> tabs = new ArrayList<>();
	static final List<String[]> rows = new ArrayList<>();
	static final Map<String, Recipe> recipes = new LinkedHashMap<>();

	// in memory
	static final Map<String, User> users = new HashMap<>();
	static final Map<String, User> sessions = new HashMap<>();
	static final Map<String, Integer> views = new HashMap<>();
	static final List<Upload> uploads = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/service/recipes.txt");
		load(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", RecipeService::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("RecipeService: " + recipes.size() + " recipes from " + data + ", listening on 127.0.0.1:" + port);
	}

	static void load(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "setting": settings.put(f[1], f[2]); break;
			case "filter": filterGroups.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new String[] {f[2], f[3]}); break;
			case "author": authors.put(f[1], f[2]); break;
			case "tab": tabs.add(f); break;
			case "row": rows.add(f); break;
			case "recipe":
				Recipe r = new Recipe();
				r.id = f[1]; r.authorId = f[2]; r.type = f[3]; r.title = f[5];
				r.filters.addAll(ids(f[4]));
				recipes.put(r.id, r);
				break;
			case "info": recipes.get(f[1]).info.add(new String[] {f[2], f[3]}); break;
			default: throw new IOException("Unknown record in " + file + ": " + line);
			}
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 0) p.putAll(form(new String(body, StandardCharsets.UTF_8)));
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");

		int code = 200;
		String type = "application/json";
		byte[] out;
		try {
			String json;
			synchronized (RecipeService.class) {
				json = host.equalsIgnoreCase(UPLOAD_HOST) ? (path.equals("/upload.php") ? upload(p) : null) : answer(path, p);
			}
			if (json == null && path.equals("/image.php") && !host.equalsIgnoreCase(UPLOAD_HOST)) {
				type = "image/png";
				out = png(p.getOrDefault("id", ""));
			} else if (json == null) {
				code = 404;
				out = "{\"status\": \"fail\", \"msg\": \"Not found\"}".getBytes(StandardCharsets.UTF_8);
			} else {
				out = json.getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			code = 500;
			out = ("{\"status\": \"fail\", \"msg\": " + q(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
		}
		System.out.println(ex.getRequestMethod() + " " + host + path + " " + code);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The JSON answer of a recipe-service path, or null when the path is not a JSON one. */
	static String answer(String path, Map<String, String> p) {
		switch (path) {
		case "/index.php": {
			StringJoiner s = new StringJoiner(", ", "{", "}");
			settings.forEach((k, v) -> s.add(q(k) + ": " + (v.matches("true|false|-?\\d+") ? v : q(v))));
			StringJoiner cats = new StringJoiner(", ", "[", "]");
			for (String[] t : tabs) cats.add(cat(t[2], "tab.php?id=" + t[1], "category", "tab-" + t[1], t[3]));
			return "{\"settings\": " + s + ", \"categories\": " + cats + "}";
		}
		case "/tab.php": {
			StringJoiner cats = new StringJoiner(", ", "[", "]");
			for (String[] r : rows) {
				if (r[2].equals(p.get("id"))) {
					cats.add(cat(r[3], "row.php?id=" + r[1], "vods", "row-" + r[1], ids(r[4]).size() + " recipes"));
				}
			}
			return "{\"categories\": " + cats + "}";
		}
		case "/row.php": {
			List<Recipe> list = new ArrayList<>();
			for (String[] r : rows) {
				if (r[1].equals(p.get("id"))) for (String id : ids(r[4])) list.add(recipes.get(id));
			}
			return vods(list);
		}
		case "/recipes.php": {
			List<String> words = Arrays.asList(lower(p.getOrDefault("keys", "")).trim().split("\\s+"));
			List<String> wanted = ids(p.getOrDefault("categories", ""));
			String producer = p.getOrDefault("producer", "");
			List<Recipe> found = new ArrayList<>();
			for (Recipe r : recipes.values()) {
				String title = lower(r.title);
				boolean ok = words.stream().allMatch(title::contains)
						&& r.filters.containsAll(wanted)
						&& (producer.isEmpty() || r.authorId.equals(producer));
				if (ok) found.add(r);
			}
			int start = Math.min(found.size(), num(p.get("start-index"), 0));
			return vods(found.subList(start, Math.min(found.size(), start + num(p.get("max-results"), found.size()))));
		}
		case "/getSuggestions.php": {
			String keys = lower(p.getOrDefault("keys", "").trim());
			int max = num(p.get("max-results"), Integer.MAX_VALUE);
			StringJoiner s = new StringJoiner(", ", "[", "]");
			int n = 0;
			for (Recipe r : recipes.values()) {
				if (n < max && lower(r.title).contains(keys)) {
					s.add(q(r.title));
					n++;
				}
			}
			return "{\"suggestions\": " + s + "}";
		}
		case "/recipeInfo.php": {
			Recipe r = recipes.get(p.get("nid"));
			StringJoiner s = new StringJoiner(", ", "[", "]");
			if (r != null) {
				for (String[] i : r.info) {
					s.add("{\"type\": \"info\", \"title\": " + q(i[0]) + ", \"content\": " + q(i[1])
							+ ", \"iconUrl\": " + q(BASE + "image.php?id=icon-" + lower(i[0])) + "}");
				}
			}
			return "{\"info\": " + s + "}";
		}
		case "/category.php": {
			Map<String, List<String[]>> groups = new LinkedHashMap<>(filterGroups);
			List<String[]> producers = new ArrayList<>();
			authors.forEach((id, name) -> producers.add(new String[] {id, name}));
			groups.put("Producers", producers);
			StringJoiner s = new StringJoiner(", ", "[", "]");
			groups.forEach((name, childs) -> {
				StringJoiner c = new StringJoiner(", ", "[", "]");
				for (String[] ch : childs) c.add("{\"id\": " + q(ch[0]) + ", \"name\": " + q(ch[1]) + "}");
				s.add("{\"name\": " + q(name) + ", \"childs\": " + c + "}");
			});
			return "{\"searchCategories\": " + s + "}";
		}
		case "/register.php": {
			String name = p.getOrDefault("username", "").trim(), pass = p.getOrDefault("password", "");
			if (name.isEmpty() || pass.isEmpty()) return status("fail", "Username and password are required");
			if (users.containsKey(name)) return status("fail", "The username " + name + " is already taken");
			User u = new User();
			u.uid = users.size() + 1;
			u.name = name;
			u.pass = pass;
			u.email = p.getOrDefault("emailid", "");
			users.put(name, u);
			return login(u, "Registration successful. Welcome " + name);
		}
		case "/login.php": {
			User u = users.get(p.getOrDefault("user", "").trim());
			if (u == null || !u.pass.equals(p.get("pass"))) return status("fail", "Invalid username or password");
			return login(u, "Welcome " + u.name);
		}
		case "/logout.php": {
			if (session(p) == null) return status("fail", "Unknown session");
			sessions.remove(p.get("session-id"));
			return status("ok", "Logged out");
		}
		case "/getFavorites.php": {
			User u = session(p);
			List<Recipe> list = new ArrayList<>();
			if (u != null) for (String id : u.favorites) list.add(recipes.get(id));
			return vods(list);
		}
		case "/addFavorite.php":
		case "/removeFavorite.php": {
			User u = session(p);
			Recipe r = recipes.get(p.get("videoId"));
			if (u == null) return status("fail", "Please log in to keep favorites");
			if (r == null) return status("fail", "No such recipe");
			if (path.equals("/addFavorite.php")) {
				return u.favorites.add(r.id) ? status("ok", r.title + " was added to your favorites")
						: status("fail", r.title + " is already in your favorites");
			}
			return u.favorites.remove(r.id) ? status("ok", r.title + " was removed from your favorites")
					: status("fail", r.title + " is not in your favorites");
		}
		case "/notification.php": {
			Recipe newest = null;
			for (Recipe r : recipes.values()) {
				if (newest == null || Long.parseLong(r.id) > Long.parseLong(newest.id)) newest = r;
			}
			if (newest == null) return "{}";
			return "{\"title\": " + q("New recipe: " + newest.title) + ", \"msg\": "
					+ q("Watch " + newest.title + " by " + authors.get(newest.authorId) + " now") + "}";
		}
		case "/applogger.php":
			views.merge(p.getOrDefault("id", ""), 1, Integer::sum);
			return "{\"status\": \"ok\"}";
		default:
			return null;
		}
	}

	/** The picture-upload service: keeps the upload, an image file, with its message. */
	static String upload(Map<String, String> p) {
		byte[] picture;
		try {
			picture = Base64.getMimeDecoder().decode(p.getOrDefault("media", ""));
			if (picture.length > 0 && ImageIO.read(new ByteArrayInputStream(picture)) == null) throw new IOException("not an image file");
		} catch (IllegalArgumentException | IOException e) {
			return status("fail", "The picture can't be read");
		}
		if (picture.length == 0) return status("fail", "The picture is empty");
		Upload u = new Upload();
		u.username = p.getOrDefault("username", "");
		u.message = p.getOrDefault("message", "");
		u.picture = picture;
		uploads.add(u);
		return "{\"status\": \"ok\", \"id\": " + q(String.valueOf(uploads.size())) + ", \"msg\": \"Shared\"}";
	}

	static String login(User u, String msg) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, u);
		return "{\"status\": \"ok\", \"uid\": " + q(String.valueOf(u.uid)) + ", \"session-id\": " + q(sid) + ", \"msg\": " + q(msg) + "}";
	}

	/** The user of a live session that matches the uid parameter, else null. */
	static User session(Map<String, String> p) {
		User u = sessions.get(p.get("session-id"));
		return u != null && String.valueOf(u.uid).equals(p.get("uid")) ? u : null;
	}

	static String status(String status, String msg) {
		return "{\"status\": " + q(status) + ", \"msg\": " + q(msg) + "}";
	}

	static String cat(String title, String url, String feedType, String imageId, String description) {
		return "{\"title\": " + q(title) + ", \"url\": " + q(BASE + url) + ", \"feed_type\": " + q(feedType)
				+ ", \"imageUrl\": " + q(BASE + "image.php?id=" + imageId) + ", \"description\": " + q(description) + "}";
	}

	static String vods(List<Recipe> list) {
		StringJoiner s = new StringJoiner(", ", "[", "]");
		for (Recipe r : list) {
			s.add("{\"type\": " + q(r.type) + ", \"title\": " + q(r.title) + ", \"id\": " + q(r.id)
					+ ", \"url\": " + q(BASE + "video.php?id=" + r.id) + ", \"imageUrl\": " + q(BASE + "image.php?id=" + r.id)
					+ ", \"author\": " + q(authors.get(r.authorId)) + ", \"nodeId\": " + q(r.id) + "}");
		}
		return "{\"vods\": " + s + "}";
	}

	/** A small PNG of one colour that follows from the id. */
	static byte[] png(String id) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((Math.floorMod(id.hashCode(), 360)) / 360f, 0.45f, 0.85f));
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bytes);
		return bytes.toByteArray();
	}

	/** Decodes a form-url-encoded string ('+' and %20 both a space). */
	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null) return m;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static List<String> ids(String s) {
		List<String> l = new ArrayList<>();
		for (String id : s.split(",")) if (!id.isBlank()) l.add(id.trim());
		return l;
	}

	static int num(String s, int dflt) {
		try {
			return Math.max(0, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static String lower(String s) {
		return s.toLowerCase(Locale.ROOT);
	}

	/** A JSON string literal. */
	static String q(String s) {
		if (s == null) return "null";
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
		}
		return b.append('"').toString();
	}
}
