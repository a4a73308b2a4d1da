package com.velnero.iptv;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends one message as a single UDP datagram to the operator's report server. The send runs on
 * its own thread, as callers are on the main thread.
 */
public class UdpClient {
	private static final String HOST = "report.tvservice.example";
	private static final int PORT = 9999;

	private String message;

	public UdpClient(String message) {
		this.message = message;
	}

	public void send() {
		new Thread(new Runnable() {
			public void run() {
				DatagramSocket socket = null;
				try {
					byte[] data = message.getBytes("UTF-8");
					InetAddress address = InetAddress.getByName(HOST);
					socket = new DatagramSocket();
					socket.send(new DatagramPacket(data, data.length, address, PORT));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (socket != null) {
						socket.close();
					}
				}
			}
		}).start();
	}
}
