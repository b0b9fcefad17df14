// Stand-in for the outside web servers the app names (Deezer's API, last.fm's API, four lyrics
// sites and the image hosts), which cannot be reached here. It runs on 127.0.0.1 on the JDK's own
// HTTP server; start() sets http.proxyHost/http.proxyPort so every http:// URL the app builds
// reaches it. Each answer is computed from the request and the catalogue in catalogue.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StandInServer {

	private static HttpServer server;
	private static StandInServer current;
	private final JsonObject catalogue;
	private final JsonObject user;
	private final Map<Long, JsonObject> artists = new LinkedHashMap<>();
	private final Map<Long, JsonObject> albums = new LinkedHashMap<>();
	private final Map<Long, JsonObject> tracks = new LinkedHashMap<>();
	private final Map<Long, JsonObject> playlists = new LinkedHashMap<>();
	private long nextPlaylistId = 1000;

	/**
	 * Starts the server once for the process and points the http proxy settings at it; each start
	 * answers from the catalogue as shipped again.
	 */
	public static synchronized int start() throws IOException {
		current = new StandInServer();
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", ex -> current.handle(ex));
			server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		}
		return server.getAddress().getPort();
	}

	StandInServer() {
		catalogue = JsonParser.parseReader(new InputStreamReader(
				StandInServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		user = catalogue.getAsJsonObject("user");
		for (JsonElement a : catalogue.getAsJsonArray("artists")) {
			artists.put(a.getAsJsonObject().get("id").getAsLong(), a.getAsJsonObject());
		}
		for (JsonElement e : catalogue.getAsJsonArray("albums")) {
			JsonObject al = e.getAsJsonObject();
			albums.put(al.get("id").getAsLong(), al);
			JsonArray list = al.getAsJsonArray("tracks");
			for (int i = 0; i < list.size(); i++) {
				JsonObject t = new JsonObject();
				// Track ids exist only here: the album id times 100 plus the one-based position,
				// so the second track of album 3 gets id 302, whereas real Deezer ids follow no
				// such rule.
				t.addProperty("id", al.get("id").getAsLong() * 100 + i + 1);
				t.addProperty("title", list.get(i).getAsJsonArray().get(0).getAsString());
				t.addProperty("duration", list.get(i).getAsJsonArray().get(1).getAsInt());
				t.addProperty("album", al.get("id").getAsLong());
				tracks.put(t.get("id").getAsLong(), t);
			}
		}
		for (JsonElement p : catalogue.getAsJsonArray("playlists")) {
			playlists.put(p.getAsJsonObject().get("id").getAsLong(), p.getAsJsonObject());
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").split(":")[0];
		Map<String, String> q = params(uri.getRawQuery());
		if (ex.getRequestMethod().equals("POST")) {
			q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		String path = uri.getPath();
		Object body;
		String type = "text/html; charset=utf-8";
		if (host.equals("api.deezer.com") && path.startsWith("/2.0/")) {
			body = deezer(ex.getRequestMethod(), path.substring(5), q).toString();
			type = "application/json";
		} else if (host.equals("ws.audioscrobbler.com")) {
			body = lastfm(q).toString();
			type = "application/json";
		} else if (host.endsWith("lyrics.com") || host.endsWith("paroles.net") || host.endsWith("azlyrics.com")) {
			body = lyricsPage(host, path);
		} else if (path.startsWith("/images/") || path.startsWith("/i/u/")) {
			body = image(path);
			type = "image/png";
		} else {
			body = null;
		}
		byte[] bytes = body == null ? new byte[0] : body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(body == null ? 404 : 200, ex.getRequestMethod().equals("HEAD") || bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0 && !ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseBody().write(bytes);
		}
		ex.close();
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String kv : raw.split("&")) {
				String[] p = kv.split("=", 2);
				m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
			}
		}
		return m;
	}

	// ---------------------------------------------------------------- Deezer API

	private JsonObject deezer(String method, String path, Map<String, String> q) {
		String[] p = path.split("/");
		String token = q.get("access_token");
		if ((p[0].equals("user") || method.equals("POST")) && (token == null || token.isEmpty() || token.equals("null"))) {
			return error("OAuthException", "An active access token must be used to query information about the current user", 200);
		}
		try {
			String sub = p.length > 2 ? p[2] : "";
			switch (p[0]) {
			case "search":
				// Matching is a case-insensitive substring test over the catalogue in map order,
				// not Deezer's ranked search. A track also matches on "title artist" or "artist
				// title", so a query naming both the band and the song still finds it.
				String text = q.getOrDefault("q", "").toLowerCase();
				List<JsonObject> found = new ArrayList<>();
				if (p[1].equals("artist")) {
					for (Long id : artists.keySet()) if (artistJson(id).get("name").getAsString().toLowerCase().contains(text)) found.add(artistJson(id));
				} else if (p[1].equals("album")) {
					for (Long id : albums.keySet()) if (albumJson(id).get("title").getAsString().toLowerCase().contains(text)) found.add(albumJson(id));
				} else {
					for (Long id : tracks.keySet()) {
						JsonObject t = trackJson(id);
						String all = t.get("title").getAsString() + " " + t.getAsJsonObject("artist").get("name").getAsString();
						if (all.toLowerCase().contains(text) || (t.getAsJsonObject("artist").get("name").getAsString() + " " + t.get("title").getAsString()).toLowerCase().contains(text)) found.add(t);
					}
				}
				return page(path, q, found, Integer.parseInt(q.getOrDefault("nb_items", "25")));
			case "user":
				if (p.length == 2) return userJson();
				if (method.equals("POST") && sub.equals("playlists")) {
					JsonObject pl = new JsonObject();
					// Playlists created by POST get ids counting up from 1000 and are kept only in
					// these in-memory maps.
					pl.addProperty("id", nextPlaylistId++);
					pl.addProperty("title", q.get("title"));
					pl.add("tracks", new JsonArray());
					playlists.put(pl.get("id").getAsLong(), pl);
					user.getAsJsonArray("playlists").add(pl.get("id").getAsLong());
					JsonObject r = new JsonObject();
					r.addProperty("id", pl.get("id").getAsLong());
					return r;
				}
				List<JsonObject> items = new ArrayList<>();
				for (JsonElement id : user.getAsJsonArray(sub)) {
					long i = id.getAsLong();
					items.add(sub.equals("albums") ? albumJson(i) : sub.equals("artists") ? artistJson(i) : sub.equals("playlists") ? playlistJson(i) : trackJson(i));
				}
				return page(path, q, items, Integer.parseInt(q.getOrDefault("nb_items", "25")));
			case "artist":
				long artistId = Long.parseLong(p[1]);
				if (sub.isEmpty()) return artistJson(artistId);
				List<JsonObject> ofArtist = new ArrayList<>();
				for (Long id : sub.equals("albums") ? albums.keySet() : tracks.keySet()) {
					JsonObject o = sub.equals("albums") ? albumJson(id) : trackJson(id);
					if (o.getAsJsonObject("artist").get("id").getAsLong() == artistId) ofArtist.add(o);
				}
				return page(path, q, ofArtist, 25);
			case "album":
				long albumId = Long.parseLong(p[1]);
				if (sub.isEmpty()) return albumJson(albumId);
				List<JsonObject> ofAlbum = new ArrayList<>();
				for (Long id : tracks.keySet()) if (tracks.get(id).get("album").getAsLong() == albumId) ofAlbum.add(trackJson(id));
				return page(path, q, ofAlbum, 25);
			case "playlist":
				JsonObject pl = playlists.get(Long.parseLong(p[1]));
				if (sub.isEmpty()) return playlistJson(pl.get("id").getAsLong());
				if (method.equals("POST")) {
					for (String id : q.getOrDefault("songs", "").split(",")) {
						if (!id.isEmpty()) pl.getAsJsonArray("tracks").add(trackJson(Long.parseLong(id)).get("id").getAsLong());
					}
					return new JsonObject();
				}
				List<JsonObject> ofPlaylist = new ArrayList<>();
				for (JsonElement id : pl.getAsJsonArray("tracks")) ofPlaylist.add(trackJson(id.getAsLong()));
				return page(path, q, ofPlaylist, 25);
			case "track":
				return trackJson(Long.parseLong(p[1]));
			default:
				return error("DataException", "no data", 800);
			}
		} catch (RuntimeException e) {
			return error("DataException", "no data", 800);
		}
	}

	private static JsonObject error(String type, String message, int code) {
		JsonObject e = new JsonObject();
		e.addProperty("type", type);
		e.addProperty("message", message);
		e.addProperty("code", code);
		JsonObject r = new JsonObject();
		r.add("error", e);
		return r;
	}

	/** One page of size items from "index", with "total" and, while more remain, "next". */
	private static JsonObject page(String path, Map<String, String> q, List<JsonObject> all, int size) {
		int index = Integer.parseInt(q.getOrDefault("index", "0"));
		JsonArray data = new JsonArray();
		for (int i = index; i < Math.min(all.size(), index + size); i++) data.add(all.get(i));
		JsonObject r = new JsonObject();
		r.add("data", data);
		r.addProperty("total", all.size());
		if (index + size < all.size()) {
			StringBuilder next = new StringBuilder("https://api.deezer.com/2.0/" + path + "?");
			for (Map.Entry<String, String> e : q.entrySet()) {
				if (!e.getKey().equals("index")) next.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
			r.addProperty("next", next + "index=" + (index + size));
		}
		return r;
	}

	private static String image(String kind, long id) {
		return "http://e-cdns-images.dzcdn.net/images/" + kind + "/" + id + ".png";
	}

	private JsonObject artistJson(long id) {
		JsonObject a = artists.get(id).deepCopy();
		a.addProperty("picture", image("artist", id));
		a.addProperty("link", "http://www.deezer.com/artist/" + id);
		return a;
	}

	private JsonObject albumJson(long id) {
		JsonObject al = albums.get(id);
		JsonObject r = new JsonObject();
		r.addProperty("id", id);
		r.addProperty("title", al.get("title").getAsString());
		r.addProperty("cover", image("cover", id));
		r.addProperty("link", "http://www.deezer.com/album/" + id);
		r.addProperty("nb_tracks", al.getAsJsonArray("tracks").size());
		r.add("artist", artistJson(al.get("artist").getAsLong()));
		return r;
	}

	private JsonObject trackJson(long id) {
		JsonObject t = tracks.get(id).deepCopy();
		JsonObject al = albumJson(t.get("album").getAsLong());
		t.addProperty("readable", true);
		t.addProperty("link", "http://www.deezer.com/track/" + id);
		t.add("artist", al.remove("artist"));
		t.add("album", al);
		return t;
	}

	private JsonObject playlistJson(long id) {
		JsonObject pl = playlists.get(id);
		int duration = 0;
		for (JsonElement t : pl.getAsJsonArray("tracks")) duration += tracks.get(t.getAsLong()).get("duration").getAsInt();
		JsonObject r = new JsonObject();
		r.addProperty("id", id);
		r.addProperty("title", pl.get("title").getAsString());
		r.addProperty("duration", duration);
		r.addProperty("nb_tracks", pl.getAsJsonArray("tracks").size());
		r.addProperty("picture", image("playlist", id));
		r.addProperty("link", "http://www.deezer.com/playlist/" + id);
		return r;
	}

	private JsonObject userJson() {
		JsonObject u = new JsonObject();
		u.addProperty("id", user.get("id").getAsLong());
		u.addProperty("name", user.get("name").getAsString());
		u.addProperty("picture", image("user", user.get("id").getAsLong()));
		return u;
	}

	// ---------------------------------------------------------------- last.fm

	private JsonObject lastfm(Map<String, String> q) {
		boolean albumSearch = "album.search".equals(q.get("method"));
		String text = q.getOrDefault(albumSearch ? "album" : "artist", "").toLowerCase();
		int limit = Integer.parseInt(q.getOrDefault("limit", "30"));
		JsonArray list = new JsonArray();
		// Only name and image are filled in for each match, whereas last.fm's own results carry
		// further fields, such as url, that are never sent here.
		for (Long id : albumSearch ? albums.keySet() : artists.keySet()) {
			String name = albumSearch ? albums.get(id).get("title").getAsString() : artists.get(id).get("name").getAsString();
			if (name.toLowerCase().contains(text) && list.size() < limit) {
				JsonObject o = new JsonObject();
				o.addProperty("name", name);
				JsonArray images = new JsonArray();
				for (String size : new String[] { "34s", "64s", "174s", "300x300" }) {
					JsonObject img = new JsonObject();
					img.addProperty("#text", "http://lastfm.freetls.fastly.net/i/u/" + size + "/" + (albumSearch ? "album" : "artist") + id + ".png");
					img.addProperty("size", size);
					images.add(img);
				}
				o.add("image", images);
				list.add(o);
			}
		}
		JsonObject matches = new JsonObject();
		matches.add(albumSearch ? "album" : "artist", list);
		JsonObject results = new JsonObject();
		results.add(albumSearch ? "albummatches" : "artistmatches", matches);
		JsonObject r = new JsonObject();
		r.add("results", results);
		return r;
	}

	// ---------------------------------------------------------------- lyrics sites

	private static String key(String s) {
		return s.toLowerCase().replaceAll("[^\\p{L}\\p{N}]", "");
	}

	/** The page of one site for the band and title its URL names, or null (404) without lyrics. */
	private String lyricsPage(String host, String path) {
		String band, title;
		String[] p = path.split("/");
		if (host.endsWith("www.lyrics.com")) {
			String name = p[1].replaceAll("\\.html$", "");
			int cut = name.lastIndexOf("-lyrics-");
			if (cut < 0) return null;
			title = name.substring(0, cut);
			band = name.substring(cut + 8);
		} else if (host.endsWith("paroles.net")) {
			if (p.length < 3 || !p[2].startsWith("paroles-")) return null;
			band = p[1];
			title = p[2].substring(8);
		} else if (host.endsWith("azlyrics.com")) {
			if (p.length < 4) return null;
			band = p[2];
			title = p[3].replaceAll("\\.html$", "");
		} else {
			if (p.length < 3 || !p[2].endsWith("-lyrics")) return null;
			band = p[1];
			title = p[2].substring(0, p[2].length() - 7);
		}
		String lyrics = null;
		for (Map.Entry<String, JsonElement> e : catalogue.getAsJsonObject("lyrics").entrySet()) {
			String[] bt = e.getKey().split("\\|");
			if (key(bt[0]).equals(key(band)) && key(bt[1]).equals(key(title))) lyrics = e.getValue().getAsString();
		}
		if (lyrics == null) return null;
		String html = lyrics.replace("&", "&amp;").replace("<", "&lt;");
		// Each site's page is cut down to the single element that holds the lyrics, whereas the
		// real pages wrap that element in their full layout.
		if (host.endsWith("www.lyrics.com")) return "<html><body><div id=\"lyric_space\">" + html + "</div></body></html>";
		if (host.endsWith("paroles.net")) return "<html><body><div class=\"song-text\">" + html + "</div></body></html>";
		if (host.endsWith("azlyrics.com")) return "<html><body><div><!-- start of lyrics -->" + html.replace("\n", "<br />\n") + "<br />\n<!-- end of lyrics --></div></body></html>";
		return "<html><body><p class=\"songLyricsV14\">" + html + "</p></body></html>";
	}

	// ---------------------------------------------------------------- images

	/** A plain square PNG whose colour follows the path, so each picture differs. */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		// Real image hosts return the actual picture, but here the path's hash picks only the hue:
		// for example, a hash whose low 16 bits are 32768 gives a hue of about 0.5.
		Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.6f, 0.8f);
		for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
