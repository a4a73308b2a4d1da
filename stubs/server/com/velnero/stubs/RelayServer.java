/*
 * Stand-in for the stream relay that runs beside the app on a box (the app's tv.mediaplayerload,
 * mediaplayerunload, mediaplayerexit and mediaplayerreopen talk to it): it takes one source at a time
 * and serves what it received so far to the player. Two small HTTP servers on 127.0.0.1, control on
 * port 8085 and the stream on port 8084. It converts nothing: the bytes are served as received.
 *
 * Control (8085):
 * - /load?url=URLENCODED&n=N -> "8084" (the stream port) when it can read the scheme, else "-1".
 *   udp://[@][HOST]:PORT: binds a UDP socket on 127.0.0.1:PORT and keeps every datagram's bytes
 *   ("-1" when the port cannot be bound); http://: fetches the URL in the background and keeps the
 *   bytes. Any other scheme: "-1". A load ends the stream before it. n is not used.
 * - /unload -> "ok", ends the current stream; /exit -> "ok", the same.
 * - /reopen -> "1" once after the UDP source went silent for 10 s after data (the player then opens
 *   the stream again), else "0". It never asks for a pause ("2").
 * Stream (8084): / or /video.ts -> 200, the bytes received so far (video/mp2t, Content-Length set);
 * 404 when no stream is loaded.
 *
 * From a test: RelayServer relay = RelayServer.start() (8085, 8084) or start(control, stream); ... relay.stop();
 * Run alone: java com.velnero.stubs.RelayServer [control port] [stream port]  (defaults 8085, 8084)
 */
package com.velnero.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RelayServer {
	public static final int DEFAULT_CONTROL_PORT = 8085;
	public static final int DEFAULT_STREAM_PORT = 8084;
	/** Silence after data, in ms, after which /reopen answers 1. */
	static final int SILENCE_MS = 10000;

	private final HttpServer control;
	private final HttpServer stream;
	private final ExecutorService executor;
	private Source current;
	private volatile boolean reopen;

	private RelayServer(HttpServer control, HttpServer stream, ExecutorService executor) {
		this.control = control;
		this.stream = stream;
		this.executor = executor;
	}

	public static RelayServer start() throws IOException {
		return start(DEFAULT_CONTROL_PORT, DEFAULT_STREAM_PORT);
	}

	public static RelayServer start(int controlPort, int streamPort) throws IOException {
		HttpServer control = HttpServer.create(new InetSocketAddress("127.0.0.1", controlPort), 0);
		HttpServer stream;
		try {
			stream = HttpServer.create(new InetSocketAddress("127.0.0.1", streamPort), 0);
		} catch (IOException e) {
			control.stop(0);
			throw e;
		}
		ExecutorService executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "relay-stand-in");
			t.setDaemon(true);
			return t;
		});
		final RelayServer relay = new RelayServer(control, stream, executor);
		control.createContext("/", exchange -> relay.serve(exchange, true));
		stream.createContext("/", exchange -> relay.serve(exchange, false));
		control.setExecutor(executor);
		stream.setExecutor(executor);
		control.start();
		stream.start();
		return relay;
	}

	public void stop() {
		control.stop(0);
		stream.stop(0);
		unload();
		executor.shutdownNow();
	}

	private void serve(HttpExchange exchange, boolean isControl) {
		try {
			if (isControl) {
				control(exchange);
			} else {
				stream(exchange);
			}
		} catch (Exception e) {
			System.err.println("RelayServer: " + exchange.getRequestURI() + ": " + e);
		} finally {
			exchange.close();
		}
	}

	private void control(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		switch (uri.getPath()) {
		case "/load":
			String url = PortalServer.query(uri.getRawQuery(), "url");
			reply(exchange, 200, "text/plain", load(url == null ? "" : url) ? String.valueOf(stream.getAddress().getPort()) : "-1");
			break;
		case "/unload":
		case "/exit":
			unload();
			reply(exchange, 200, "text/plain", "ok");
			break;
		case "/reopen":
			boolean asked = reopen;
			reopen = false;
			reply(exchange, 200, "text/plain", asked ? "1" : "0");
			break;
		default:
			reply(exchange, 404, "text/plain", "not found");
		}
	}

	private void stream(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Source source;
		synchronized (this) {
			source = current;
		}
		if (!(path.equals("/") || path.equals("/video.ts")) || source == null) {
			reply(exchange, 404, "text/plain", "no stream");
			return;
		}
		byte[] body = source.bytes();
		exchange.getResponseHeaders().set("Content-Type", "video/mp2t");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}

	private synchronized boolean load(String url) {
		unload();
		Source source;
		if (url.startsWith("udp://")) {
			String address = url.substring("udp://".length());
			int colon = address.lastIndexOf(':');
			int port;
			try {
				port = Integer.parseInt(address.substring(colon + 1).replaceAll("[/?].*", ""));
			} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
				return false;
			}
			DatagramSocket socket;
			try {
				socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
				socket.setSoTimeout(SILENCE_MS);
			} catch (IOException e) {
				System.err.println("RelayServer: " + url + ": " + e);
				return false;
			}
			source = new UdpSource(socket);
		} else if (url.startsWith("http://")) {
			source = new HttpSource(url);
		} else {
			return false;
		}
		current = source;
		executor.execute(source::receive);
		return true;
	}

	private synchronized void unload() {
		if (current != null) {
			current.stop();
			current = null;
		}
		reopen = false;
	}

	/** One loaded source and the bytes received from it so far. */
	private abstract class Source {
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		volatile boolean stopped;

		abstract void receive();

		void stop() {
			stopped = true;
		}

		void keep(byte[] data, int off, int len) {
			synchronized (received) {
				received.write(data, off, len);
			}
		}

		byte[] bytes() {
			synchronized (received) {
				return received.toByteArray();
			}
		}
	}

	private class UdpSource extends Source {
		private final DatagramSocket socket;

		UdpSource(DatagramSocket socket) {
			this.socket = socket;
		}

		@Override
		void receive() {
			byte[] buffer = new byte[65536];
			boolean gotData = false;
			try {
				while (!stopped) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						socket.receive(packet);
					} catch (SocketTimeoutException e) {
						// Silent for SILENCE_MS after data: ask the player to open the stream again.
						if (gotData && !stopped) reopen = true;
						gotData = false;
						continue;
					}
					keep(packet.getData(), packet.getOffset(), packet.getLength());
					gotData = true;
				}
			} catch (IOException e) {
				if (!stopped) System.err.println("RelayServer: udp: " + e);
			} finally {
				socket.close();
			}
		}

		@Override
		void stop() {
			super.stop();
			socket.close();
		}
	}

	private class HttpSource extends Source {
		private final String url;
		private volatile InputStream in;

		HttpSource(String url) {
			this.url = url;
		}

		@Override
		void receive() {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				in = connection.getInputStream();
				byte[] buffer = new byte[8192];
				int n;
				while (!stopped && (n = in.read(buffer)) >= 0) {
					keep(buffer, 0, n);
				}
			} catch (IOException e) {
				if (!stopped) System.err.println("RelayServer: " + url + ": " + e);
			} finally {
				close();
			}
		}

		@Override
		void stop() {
			super.stop();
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
	}

	private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
		PortalServer.reply(exchange, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws IOException {
		int controlPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_CONTROL_PORT;
		int streamPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_STREAM_PORT;
		start(controlPort, streamPort);
		System.out.println("Stream relay stand-in: control on http://127.0.0.1:" + controlPort
				+ "/, stream on http://127.0.0.1:" + streamPort + "/");
	}
}
