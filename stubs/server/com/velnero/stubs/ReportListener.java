/*
 * Stand-in for the operator's UDP report server (the app's UdpClient sends its reports to
 * report.tvservice.example port 9999, which the hosts file maps to this machine): it listens on
 * 127.0.0.1:9999, prints each datagram and keeps it as UTF-8 text, so a test can see what arrived.
 * It answers nothing.
 *
 * From a test: ReportListener reports = ReportListener.start() (9999) or start(port); ... reports.await(1, 5000);
 *              reports.stop();
 * Run alone: java com.velnero.stubs.ReportListener [port]  (default 9999)
 */
package com.velnero.stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ReportListener {
	public static final int DEFAULT_PORT = 9999;

	private final DatagramSocket socket;
	private final List<String> received = new ArrayList<>();
	private Thread thread;

	private ReportListener(DatagramSocket socket) {
		this.socket = socket;
	}

	public static ReportListener start() throws IOException {
		return start(DEFAULT_PORT);
	}

	public static ReportListener start(int port) throws IOException {
		ReportListener listener = new ReportListener(
				new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port)));
		listener.thread = new Thread(listener::listen, "report-listener-stand-in");
		listener.thread.setDaemon(true);
		listener.thread.start();
		return listener;
	}

	public void stop() {
		socket.close();
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** The datagrams received so far, as UTF-8 text, oldest first. */
	public synchronized List<String> received() {
		return new ArrayList<>(received);
	}

	/** Waits until at least count datagrams arrived or millis passed; returns those received. */
	public synchronized List<String> await(int count, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		long left;
		while (received.size() < count && (left = end - System.currentTimeMillis()) > 0) {
			wait(left);
		}
		return new ArrayList<>(received);
	}

	private void listen() {
		byte[] buffer = new byte[65536];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				break;
			}
			String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
			System.out.println("ReportListener: " + packet.getAddress().getHostAddress() + ": " + text);
			synchronized (this) {
				received.add(text);
				notifyAll();
			}
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		ReportListener listener = start(port);
		System.out.println("Report listener stand-in on udp 127.0.0.1:" + port);
		// The listening thread is a daemon: stay until it ends.
		listener.thread.join();
	}
}
