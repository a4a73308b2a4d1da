/*
 * Stand-in for the operator's portal (sign-in service and file server): a small HTTP server on
 * this machine that lets the app run. It grants nothing the app checks: every reply comes from the
 * data files in stubs/portal/, which a user edits. Nothing in this file decides what a box gets.
 *
 * - Any file under the data folder is served by its path (query ignored, double slashes folded,
 *   Content-Length always set); 404 otherwise.
 * - /admin/login.php?mac=MAC&cpuid=CPUID: the sign-in reply is admin/login.json, with each channel's
 *   "url" and "password" (kept in plain text there) Base64-encoded; a MAC listed in refused.txt
 *   gets {"status":"refused","reason":"..."} with the reason written beside it.
 * - /p2p/ID: the file p2p/ID, sent in small pieces over a short time like a live source (the P2P
 *   client stand-in fetches it).
 * - /admin/getpreview.php?urlid=ID: a channel's guide of today, the file previews/ID.txt (ID
 *   without leading zeros);
 *   /admin/previews_get.php?urlid=ID&date=yyyy-MM-dd: its guide of that day, previews/ID/DATE.txt;
 *   404 when there is none. A guide is "HH:mm#title|HH:mm#title|..."; the app keeps one only when
 *   it is longer than 64 characters, or, for a channel whose introid is of the tvmao kind, when it
 *   has a programme from 18:00 on (today's then written between "<encodepreview#>" and
 *   "<#encodepreview>"). /admin/setpreview.php (a guide the app uploads) is answered with the file
 *   admin/setpreview.php and the guide dropped.
 * - /tools/purl?purl=P (the Korean VOD player's source resolver): the file tools/purl/P.
 * Later jobs add data files (pages, lists, images) rather than code.
 *
 * Run alone: java com.velnero.stubs.PortalServer [port] [data folder]  (defaults 8780, stubs/portal)
 */
package com.velnero.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
	public static final int DEFAULT_PORT = 8780;
	public static final String DEFAULT_DATA = "stubs/portal";

	private static final Pattern ENCODED = Pattern.compile("(\"(?:url|password)\"\\s*:\\s*\")((?:[^\"\\\\]|\\\\.)*)\"");

	private final HttpServer server;
	private final File dataDir;

	private PortalServer(HttpServer server, File dataDir) {
		this.server = server;
		this.dataDir = dataDir;
	}

	public static PortalServer start(int port, File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final PortalServer portal = new PortalServer(server, dataDir);
		server.createContext("/", exchange -> {
			try {
				portal.handle(exchange);
			} catch (Exception e) {
				System.err.println("PortalServer: " + exchange.getRequestURI() + ": " + e);
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "portal-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return portal;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		// a path starting with "//" parses as an authority: take the text as sent
		String raw = uri.getScheme() == null ? uri.getRawSchemeSpecificPart()
				: uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
		String rawQuery = raw.indexOf('?') < 0 ? null : raw.substring(raw.indexOf('?') + 1);
		if (rawQuery != null) raw = raw.substring(0, raw.indexOf('?'));
		String path = URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
		// the app gives the channel id as the portal sent it or zero-padded ("001")
		String urlid = String.valueOf(query(rawQuery, "urlid")).replaceFirst("^0+(?=\\d)", "");
		if (path.equals("/admin/getpreview.php")) path = "/previews/" + urlid + ".txt";
		if (path.equals("/admin/previews_get.php")) path = "/previews/" + urlid + "/" + query(rawQuery, "date") + ".txt";
		if (path.equals("/tools/purl")) path += "/" + query(rawQuery, "purl");
		if (path.equals("/admin/login.php")) {
			login(exchange, query(rawQuery, "mac"));
		} else if (path.startsWith("/p2p/")) {
			stream(exchange, file(path));
		} else {
			File f = file(path);
			if (f != null && f.isDirectory()) f = new File(f, "index.html");
			if (f == null || !f.isFile()) {
				reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				reply(exchange, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
			}
		}
	}

	// The sign-in reply: refused for a MAC listed in refused.txt, else login.json as served.
	private void login(HttpExchange exchange, String mac) throws IOException {
		File refused = new File(dataDir, "refused.txt");
		if (mac != null && refused.isFile()) {
			for (String line : Files.readAllLines(refused.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				String[] parts = line.split("\\s+", 2);
				if (parts[0].equalsIgnoreCase(mac.trim())) {
					String reason = parts.length > 1 ? parts[1] : "";
					System.out.println("portal stand-in: sign-in of " + mac + ": refused");
					reply(exchange, 200, "application/json; charset=utf-8",
							("{\"status\":\"refused\",\"reason\":\"" + escape(reason) + "\"}").getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
		}
		String json = new String(Files.readAllBytes(new File(dataDir, "admin/login.json").toPath()), StandardCharsets.UTF_8);
		int channels = Math.max(json.indexOf("\"channels\""), 0);
		Matcher m = ENCODED.matcher(json.substring(channels));
		StringBuffer out = new StringBuffer(json.substring(0, channels));
		while (m.find()) {
			String plain = unescape(m.group(2));
			String coded = Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
			m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + coded + "\""));
		}
		m.appendTail(out);
		System.out.println("portal stand-in: sign-in of " + mac + ": admin/login.json");
		reply(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	// The P2P source: the whole file, Content-Length set, written in pieces 100 ms apart.
	private void stream(HttpExchange exchange, File f) throws IOException {
		if (f == null || !f.isFile()) {
			reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = Files.readAllBytes(f.toPath());
		exchange.getResponseHeaders().set("Content-Type", "video/mp2t");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		for (int off = 0; off < body.length; off += 376) {
			os.write(body, off, Math.min(376, body.length - off));
			os.flush();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	private File file(String path) throws IOException {
		File f = new File(dataDir, path).getCanonicalFile();
		return f.toPath().startsWith(dataDir.getCanonicalFile().toPath()) ? f : null;
	}

	static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		// -1 still sends "Content-Length: 0" for an empty body
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}

	private static String type(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "ts": return "video/mp2t";
		case "m3u8": return "application/vnd.apple.mpegurl";
		case "json": return "application/json; charset=utf-8";
		case "html": case "htm": case "php": return "text/html; charset=utf-8";
		case "xml": return "text/xml; charset=utf-8";
		case "txt": case "dat": return "text/plain; charset=utf-8";
		case "zip": return "application/zip";
		case "apk": return "application/vnd.android.package-archive";
		default: return "application/octet-stream";
		}
	}

	static String query(String rawQuery, String key) {
		if (rawQuery == null) return null;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(key)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\' || i + 1 >= s.length()) {
				b.append(c);
				continue;
			}
			char n = s.charAt(++i);
			switch (n) {
			case 'n': b.append('\n'); break;
			case 't': b.append('\t'); break;
			case 'r': b.append('\r'); break;
			case 'b': b.append('\b'); break;
			case 'f': b.append('\f'); break;
			case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
			default: b.append(n);
			}
		}
		return b.toString();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
		start(port, data);
		System.out.println("Portal stand-in on http://127.0.0.1:" + port + "/ serving " + data.getAbsolutePath());
	}
}
