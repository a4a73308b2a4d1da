/*
 * Stand-in for the P2P client that runs beside the app on a box (the app's tv.s0/s1,
 * sendHttpRequestpercent, sendHttpRequestStop and sendHttpRequestStopAll talk to it): a small HTTP
 * server on 127.0.0.1 (port 9906, tv.port()) that fetches a channel from its source and serves what
 * it received so far. It has no peers: the "source" is plain HTTP.
 *
 * - /start?id=ID&host=HOST&user=USER&restart=N[&password=PW] -> "ok". Fetches http://HOST/p2p/ID in
 *   the background and keeps the bytes. restart=1, or an id not started, begins a new fetch; with
 *   restart=0 a started id goes on as it is. user and password are not used.
 * - /ID.EXT (the name before the first dot is a started id) -> 200, the bytes received so far
 *   (video/mp2t, Content-Length set); 404 for an id not started.
 * - /status?id=ID -> <channel id="ID" flowbyte="N"/>, N the bytes received so far (0 if none).
 * - /stop?id=ID -> "ok", ends that fetch and forgets the id; /stopall -> "ok", all of them.
 *
 * From a test: P2pServer p2p = P2pServer.start(9906) (or start() on 9906); ... p2p.stop();
 * Run alone: java com.velnero.stubs.P2pServer [port]  (default 9906)
 */
package com.velnero.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class P2pServer {
	public static final int DEFAULT_PORT = 9906;

	private final HttpServer server;
	private final ExecutorService executor;
	private final Map<String, Channel> channels = new ConcurrentHashMap<>();

	private P2pServer(HttpServer server, ExecutorService executor) {
		this.server = server;
		this.executor = executor;
	}

	public static P2pServer start() throws IOException {
		return start(DEFAULT_PORT);
	}

	public static P2pServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		ExecutorService executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "p2p-stand-in");
			t.setDaemon(true);
			return t;
		});
		final P2pServer p2p = new P2pServer(server, executor);
		server.createContext("/", exchange -> {
			try {
				p2p.handle(exchange);
			} catch (Exception e) {
				System.err.println("P2pServer: " + exchange.getRequestURI() + ": " + e);
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(executor);
		server.start();
		return p2p;
	}

	public void stop() {
		server.stop(0);
		stopAll();
		executor.shutdownNow();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		String id = PortalServer.query(uri.getRawQuery(), "id");
		if (path.equals("/start")) {
			String host = PortalServer.query(uri.getRawQuery(), "host");
			if (id == null || host == null) {
				reply(exchange, 400, "text/plain", "missing id or host");
				return;
			}
			Channel old = channels.get(id);
			if (old == null || "1".equals(PortalServer.query(uri.getRawQuery(), "restart"))) {
				if (old != null) old.stop();
				Channel channel = new Channel("http://" + host + "/p2p/" + id);
				channels.put(id, channel);
				executor.execute(channel::fetch);
			}
			reply(exchange, 200, "text/plain", "ok");
		} else if (path.equals("/status")) {
			Channel channel = id == null ? null : channels.get(id);
			long n = channel == null ? 0 : channel.size();
			reply(exchange, 200, "text/xml", "<channel id=\"" + id + "\" flowbyte=\"" + n + "\"/>");
		} else if (path.equals("/stop")) {
			Channel channel = id == null ? null : channels.remove(id);
			if (channel != null) channel.stop();
			reply(exchange, 200, "text/plain", "ok");
		} else if (path.equals("/stopall")) {
			stopAll();
			reply(exchange, 200, "text/plain", "ok");
		} else {
			String name = path.substring(path.lastIndexOf('/') + 1);
			int dot = name.indexOf('.');
			Channel channel = channels.get(dot < 0 ? name : name.substring(0, dot));
			if (channel == null) {
				reply(exchange, 404, "text/plain", "not started");
			} else {
				PortalServer.reply(exchange, 200, "video/mp2t", channel.bytes());
			}
		}
	}

	private void stopAll() {
		for (String id : channels.keySet()) {
			Channel channel = channels.remove(id);
			if (channel != null) channel.stop();
		}
	}

	/** One channel: its source and the bytes received from it so far. */
	private static class Channel {
		private final String source;
		private final ByteArrayOutputStream received = new ByteArrayOutputStream();
		private volatile boolean stopped;
		private volatile InputStream in;

		Channel(String source) {
			this.source = source;
		}

		void fetch() {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				in = connection.getInputStream();
				byte[] buffer = new byte[8192];
				int n;
				while (!stopped && (n = in.read(buffer)) >= 0) {
					synchronized (received) {
						received.write(buffer, 0, n);
					}
				}
			} catch (IOException e) {
				if (!stopped) System.err.println("P2pServer: " + source + ": " + e);
			} finally {
				close();
			}
		}

		void stop() {
			stopped = true;
			close();
		}

		private void close() {
			InputStream s = in;
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}

		long size() {
			synchronized (received) {
				return received.size();
			}
		}

		byte[] bytes() {
			synchronized (received) {
				return received.toByteArray();
			}
		}
	}

	private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
		PortalServer.reply(exchange, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("P2P client stand-in on http://127.0.0.1:" + port + "/");
	}
}
