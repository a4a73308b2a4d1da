package com.velnero.iptv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Base64;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * The engine every screen reaches through ValidateActivity.tv: the box's identity, the settings and
 * the channel catalogue the portal answered at sign-in (ValidateActivity fills them), file and
 * network helpers, and the playback members that talk over loopback HTTP to the P2P client
 * (127.0.0.1:port()) and to the stream relay (control on 127.0.0.1:8085).
 *
 * Channels are asked for in two ways: xxxGet(i) takes a position in the list (0..urlSize()-1),
 * getVideoXxx(id), existVideoId(id) and getVideoNum(id) take the channel id the portal gave.
 * Types: position 0 is all channels and 1 the favourites; the portal's types follow from 2.
 */
public class MGplayer {

	// Screen size in pixels and the portal address without a trailing slash; ValidateActivity sets
	// them before any other screen opens.
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static String epg = null;

	// Port of the P2P client on this box.
	private static final int P2P_PORT = 9906;
	// Control port of the stream relay on this box.
	private static final int RELAY_PORT = 8085;

	public Context _this = null;
	public ScrollTimer scrolltimer = new ScrollTimer();

	// Settings from the portal; a string the portal leaves empty is null here.
	String custom = "";
	String launcher = "";
	int trytimes = -1;
	String u = "";
	public int live_panal = 0;
	public String Background = null;
	public String adPic = null;
	public String scrollText = null;
	public String onescroll_txt = null;
	public int onescroll_times = 0;
	public int openEveryScrollText = 0;
	public String Contact = null;
	public int isShowLefttime = 0;
	public String type2password = null;
	public long seconds = 0;
	// The portal's clock in ms: the sign-in gives it, and the screens read it as "now" (the guide,
	// the reservation checker); a tick every second keeps it running on (see clockTick).
	public long seconds_prc = 0;
	public String download_url = null;
	public String download_tip = null;
	public String download_date = null;
	public String proxyName = "";
	public String hotlink = null;
	// Written by the screens: the last real-time scroll text.
	public String scrollText_runtime = null;

	// The channel being tuned (id, name, icon file); see getVideoPassword.
	public int iid = 0;
	public String ttile = null;
	public String iimage = null;

	private String mac = null;
	private String cpuid = null;
	private String cpuname = null;

	private ArrayList<Type2Status> types = new ArrayList<Type2Status>();
	private ArrayList<String> typeNames = new ArrayList<String>();

	private ArrayList<Integer> ids = new ArrayList<Integer>();
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> typeOfs = new ArrayList<String>();
	private ArrayList<String> introductions = new ArrayList<String>();
	private ArrayList<String> sources = new ArrayList<String>();
	private ArrayList<String> introids = new ArrayList<String>();
	private ArrayList<String> urls = new ArrayList<String>();
	private ArrayList<String> passwords = new ArrayList<String>();
	// Guides of other days, by id + "#" + day.
	private HashMap<String, String> dayIntroductions = new HashMap<String, String>();

	private int collectIndex = 0;
	private Handler clock = new Handler(Looper.getMainLooper());
	private long clockValue = 0;
	private long clockAt = 0;
	// Moves seconds_prc on by the box's elapsed time since the last tick; a value set anew (the
	// sign-in) is taken as it is.
	private Runnable clockTick = new Runnable() {
		public void run() {
			long now = SystemClock.elapsedRealtime();
			if (seconds_prc > 0 && seconds_prc == clockValue) seconds_prc += now - clockAt;
			clockValue = seconds_prc;
			clockAt = now;
			clock.postDelayed(this, 1000);
		}
	};
	private long rxBytes = -1;
	private long rxTime = 0;

	/**
	 * Reads the box's identity as the device reports it, and puts the two fixed categories, all
	 * channels and favourites, in front of the portal's types.
	 */
	public MGplayer(Context context) {
		_this = context;
		mac = readMac(context);
		cpuid = readCpuinfo("Serial");
		if (cpuid == null) cpuid = Build.SERIAL;
		cpuname = readCpuinfo("Hardware");
		if (cpuname == null) cpuname = Build.HARDWARE;
		if (cpuid == null) cpuid = "";
		if (cpuname == null) cpuname = "";
		addType("0", context.getString(R.string.all_text), "0", "");
		addType("1", context.getString(R.string.collect), "0", "");
		clock.post(clockTick);
	}

	void addType(String id, String name, String needps, String ps) {
		Type2Status type = new Type2Status();
		type.id = id;
		type.needps = needps;
		type.ps = ps;
		types.add(type);
		typeNames.add(name);
	}

	void addChannel(int id, String name, String image, String type, String introduction, String source,
			String introid, String url, String password) {
		ids.add(id);
		names.add(name);
		images.add(image);
		typeOfs.add(type);
		introductions.add(introduction);
		sources.add(source);
		introids.add(introid);
		urls.add(url);
		passwords.add(password);
	}

	/* ---------------- settings ---------------- */

	public String custom() {
		return custom;
	}

	public int trytimes() {
		return trytimes;
	}

	public String u() {
		return u;
	}

	public String gete() {
		return epg;
	}

	/* ---------------- identity ---------------- */

	public String GetMac() {
		return mac;
	}

	public String getCpuID() {
		return cpuid;
	}

	public String getCpuName() {
		return cpuname;
	}

	/**
	 * The first IPv4 address of this box that is not a loopback one, or null.
	 */
	public String getLocalIpAddress() throws SocketException {
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces != null && interfaces.hasMoreElements()) {
			Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
			while (addresses.hasMoreElements()) {
				InetAddress address = addresses.nextElement();
				if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
					return address.getHostAddress();
				}
			}
		}
		return null;
	}

	// eth0, then wlan0, then any other interface with a hardware address; then the Wi-Fi service;
	// "00:00:00:00:00:00" only when nothing reports one.
	private static String readMac(Context context) {
		try {
			String[] names = { "eth0", "wlan0" };
			for (int i = 0; i < names.length; i++) {
				NetworkInterface ni = NetworkInterface.getByName(names[i]);
				if (ni != null && macText(ni.getHardwareAddress()) != null) {
					return macText(ni.getHardwareAddress());
				}
			}
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (!ni.isLoopback() && macText(ni.getHardwareAddress()) != null) {
					return macText(ni.getHardwareAddress());
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String wifiMac = wifi.getConnectionInfo().getMacAddress();
			if (wifiMac != null && wifiMac.length() > 0) {
				return wifiMac.toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "00:00:00:00:00:00";
	}

	private static String macText(byte[] address) {
		if (address == null || address.length != 6) return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < address.length; i++) {
			if (i > 0) sb.append(':');
			sb.append(String.format("%02X", address[i] & 0xff));
		}
		return sb.toString();
	}

	// The value of a "key : value" line of /proc/cpuinfo, or null.
	private static String readCpuinfo(String key) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int colon = line.indexOf(':');
					if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
						String value = line.substring(colon + 1).trim();
						return value.length() > 0 ? value : null;
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/* ---------------- channel list by position ---------------- */

	public int urlSize() {
		return ids.size();
	}

	public int idGet(int i) {
		return ids.get(i);
	}

	public String nameGet(int i) {
		return names.get(i);
	}

	public String imageGet(int i) {
		return images.get(i);
	}

	// The channel's type ids, separated by "|".
	public String typeGet(int i) {
		return typeOfs.get(i);
	}

	public String introductionGet(int i) {
		return introductions.get(i);
	}

	public String sourceGet(int i) {
		return sources.get(i);
	}

	public String introidGet(int i) {
		return introids.get(i);
	}

	/* ---------------- types ---------------- */

	public int typeSize() {
		return types.size();
	}

	public String typeIdGet(int i) {
		return types.get(i).id;
	}

	public String typeNameGet(int i) {
		return typeNames.get(i);
	}

	/**
	 * "1" for a type that asks for the type password; "0" for any other id, known or not.
	 */
	public String type2NeedpsGet(String typeId) {
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).id.equals(typeId)) {
				return "1".equals(types.get(i).needps) ? "1" : "0";
			}
		}
		return "0";
	}

	/* ---------------- channels by id ---------------- */

	private int indexOf(int id) {
		for (int i = 0; i < ids.size(); i++) {
			if (ids.get(i) == id) return i;
		}
		return -1;
	}

	// True when one of the channel's types asks for the type password.
	private boolean isLocked(int i) {
		String[] typeIds = typeOfs.get(i).split("\\|");
		for (int ii = 0; ii < typeIds.length; ii++) {
			if (type2NeedpsGet(typeIds[ii]).equals("1")) return true;
		}
		return false;
	}

	public boolean existVideoId(int id) {
		return indexOf(id) >= 0;
	}

	/**
	 * Position of the channel in the whole list, or -1.
	 */
	public int getVideoNum(int id) {
		return getVideoNum(id, false);
	}

	/**
	 * With skipLocked, the position among the channels of no locked type (the list the screens
	 * zap through while the type password is not given), or -1 when the channel is not in it.
	 */
	public int getVideoNum(int id, boolean skipLocked) {
		int num = 0;
		for (int i = 0; i < ids.size(); i++) {
			if (skipLocked && isLocked(i)) continue;
			if (ids.get(i) == id) return num;
			num++;
		}
		return -1;
	}

	// Name of the channel step places after (or before) id in that list, wrapping round; "" when
	// id is not in it.
	private String neighbourName(int id, boolean skipLocked, int step) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < ids.size(); i++) {
			if (!skipLocked || !isLocked(i)) list.add(i);
		}
		for (int k = 0; k < list.size(); k++) {
			if (ids.get(list.get(k)) == id) {
				int n = (k + step + list.size()) % list.size();
				return names.get(list.get(n));
			}
		}
		return "";
	}

	public String getVideoNameNext(int id) {
		return neighbourName(id, false, 1);
	}

	public String getVideoNameNext(int id, boolean skipLocked) {
		return neighbourName(id, skipLocked, 1);
	}

	public String getVideoNameForward(int id) {
		return neighbourName(id, false, -1);
	}

	public String getVideoNameForward(int id, boolean skipLocked) {
		return neighbourName(id, skipLocked, -1);
	}

	public String getVideoName(int id) {
		int i = indexOf(id);
		return i < 0 ? null : names.get(i);
	}

	public String getVideoImage(int id) {
		int i = indexOf(id);
		return i < 0 ? null : images.get(i);
	}

	public String getVideoSource(int id) {
		int i = indexOf(id);
		return i < 0 ? null : sources.get(i);
	}

	public String getVideoType(int id) {
		int i = indexOf(id);
		return i < 0 ? null : typeOfs.get(i);
	}

	/**
	 * The channel's source list as the portal sent it (Base64; ju decodes it), or null.
	 */
	public String getVideoUrl(int id) {
		int i = indexOf(id);
		return i < 0 ? null : urls.get(i);
	}

	/**
	 * The channel's password list as the portal sent it (Base64; j2 decodes it), or null. The
	 * screens ask for it each time they tune a channel and only then, so this is where the channel
	 * being tuned is recorded: iid, ttile and iimage, which the screens read and nothing else sets.
	 */
	public String getVideoPassword(int id) {
		iid = id;
		ttile = getVideoName(id);
		iimage = getVideoImage(id);
		int i = indexOf(id);
		return i < 0 ? null : passwords.get(i);
	}

	/**
	 * Today's guide of the channel, "HH:mm#title|HH:mm#title|...", or null.
	 */
	public String getVideoIntroduction(int id) {
		int i = indexOf(id);
		return i < 0 ? null : introductions.get(i);
	}

	public void setVideoIntroduction(int id, String introduction) {
		int i = indexOf(id);
		if (i >= 0) introductions.set(i, introduction);
	}

	public String getIntroductionID(int id) {
		int i = indexOf(id);
		return i < 0 ? null : introids.get(i);
	}

	public String getVideoIntroductions(int id, int day) {
		return dayIntroductions.get(id + "#" + day);
	}

	public void setVideoIntroductions(int id, int day, String introduction) {
		dayIntroductions.put(id + "#" + day, introduction);
	}

	/* ---------------- favourites screen focus: 0 the title button, 1 the list ---------------- */

	public void collect_cc() {
		collectIndex = 0;
	}

	public int collect_ci() {
		return collectIndex;
	}

	public void collect_cu() {
		if (collectIndex > 0) collectIndex--;
	}

	public void collect_cd() {
		if (collectIndex < 1) collectIndex++;
	}

	/* ---------------- helpers ---------------- */

	public boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	public boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	public void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * GET url into the file path, making its folders.
	 */
	public void donwFile(String url, String path) throws IOException {
		byte[] data = fetch(url, 10000);
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * Deletes what the folder holds, and the folder itself when deleteThisPath is set.
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath) throws IOException {
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) file.delete();
	}

	/**
	 * GET url and the body as text, "" when it cannot be had.
	 */
	public String sendServerCmd(String url) {
		return sendServerCmd(url, 5000);
	}

	/**
	 * The same with ms as the connect and read timeout.
	 */
	public String sendServerCmd(String url, int ms) {
		try {
			return new String(fetch(url, ms), "UTF-8");
		} catch (IOException e) {
			System.out.println("sendServerCmd " + url + ": " + e);
			return "";
		}
	}

	/**
	 * GET url, the body's bytes. The screens call the network members from their main thread too,
	 * where Android refuses network I/O, so the request runs on a thread of its own and the caller
	 * waits for it.
	 */
	byte[] fetch(final String url, final int ms) throws IOException {
		final Object[] result = new Object[1];
		Thread thread = new Thread() {
			public void run() {
				try {
					result[0] = read(url, ms);
				} catch (Exception e) {
					result[0] = e;
				}
			}
		};
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			throw new InterruptedIOException(url);
		}
		if (result[0] instanceof IOException) throw (IOException) result[0];
		if (result[0] instanceof Exception) throw new IOException((Exception) result[0]);
		return (byte[]) result[0];
	}

	private static byte[] read(String url, int ms) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(ms);
			con.setReadTimeout(ms);
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			con.disconnect();
		}
	}

	// A query value: URL-encoded, but colons (MACs, host:port) are legal in a query and stay.
	private static String query(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("%3A", ":");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Received kilobytes per second of this app since the last call (or clearUidRxBytes), from the
	 * traffic counters of the app's uid; 0 when the device keeps none.
	 */
	public long getUidRxBytes() {
		long bytes = TrafficStats.getUidRxBytes(Process.myUid());
		long now = SystemClock.elapsedRealtime();
		long speed = 0;
		if (bytes >= 0 && rxBytes >= 0 && now > rxTime) {
			speed = (bytes - rxBytes) * 1000 / (now - rxTime) / 1024;
		}
		rxBytes = bytes;
		rxTime = now;
		return speed;
	}

	public void clearUidRxBytes() {
		rxBytes = TrafficStats.getUidRxBytes(Process.myUid());
		rxTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Opens DownloadActivity when the portal offers a download whose date the box has not put off
	 * (DownloadActivity's "later" stores that date in prefs "data", key "downloaddate").
	 */
	public void showDownloadActivity(Context context) {
		if (download_url == null) return;
		String postponed = context.getSharedPreferences("data", 0).getString("downloaddate", null);
		if (download_date != null && download_date.equals(postponed)) return;
		Intent intent = new Intent();
		intent.setClass(context, DownloadActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Text size of the dialog's message, in sp.
	 */
	public void setDialogFontSize(Dialog dialog, int size) {
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		if (message != null) message.setTextSize(size);
	}

	/* ---------------- encodings: standard Base64 of UTF-8 text ---------------- */

	public String ju(String s) {
		return decode(s);
	}

	// VideoControlActivity decodes its absent password (null) and splits what comes back.
	public String j2(String s) {
		return s == null ? "" : decode(s);
	}

	public String j1(String s) {
		return encode(s);
	}

	// The uidgemini token.
	public String key(String s) {
		return encode(s);
	}

	private static String decode(String s) {
		if (s == null) return null;
		try {
			return new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static String encode(String s) {
		if (s == null) return null;
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	// What MGtimerplayer parses a gemini:// address with: the loop start of its segment wait, the
	// part after "://", and the fewest "="-parts the query must have.
	public int gnb0() {
		return 0;
	}

	public int gnb1() {
		return 1;
	}

	public int gnb2() {
		return 2;
	}

	/* ---------------- P2P client on 127.0.0.1:port() ---------------- */

	public int port() {
		return P2P_PORT;
	}

	private String p2p(String request) {
		return sendServerCmd("http://127.0.0.1:" + P2P_PORT + request, 3000);
	}

	public String s0(String id, String host, String userid, int needrestart) {
		return p2p("/start?id=" + query(id) + "&host=" + query(host) + "&user=" + query(userid)
				+ "&restart=" + needrestart);
	}

	public String s1(String id, String host, String password, String userid, int needrestart) {
		return p2p("/start?id=" + query(id) + "&host=" + query(host) + "&user=" + query(userid)
				+ "&restart=" + needrestart + "&password=" + query(password));
	}

	/**
	 * The client's status line of the channel, with flowbyte="N" the bytes received so far.
	 */
	public String sendHttpRequestpercent(String id, int port) {
		return sendServerCmd("http://127.0.0.1:" + port + "/status?id=" + query(id), 3000);
	}

	public String sendHttpRequestStop(String id) {
		return p2p("/stop?id=" + query(id));
	}

	public String sendHttpRequestStopAll() {
		return p2p("/stopall");
	}

	/* ---------------- stream relay, control on 127.0.0.1:8085 ---------------- */

	private String relay(String request, int ms) {
		return sendServerCmd("http://127.0.0.1:" + RELAY_PORT + request, ms);
	}

	private static int number(String text, int value) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return value;
		}
	}

	// No HLS plugin is installed on this box: http sources go to the VideoView.
	public boolean isUseHlsPlugin(String url) {
		return false;
	}

	/**
	 * Hands url to the relay; the port it serves the stream on, -1 when it cannot.
	 */
	public int mediaplayerload(String url, int n) {
		String encoded;
		try {
			encoded = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
		return number(relay("/load?url=" + encoded + "&n=" + n, 10000), -1);
	}

	public void mediaplayerunload() {
		relay("/unload", 3000);
	}

	public void mediaplayerexit() {
		relay("/exit", 3000);
	}

	/**
	 * 1 when the relay asks for the stream to be opened again, 2 to pause, else 0.
	 */
	public int mediaplayerreopen() {
		return number(relay("/reopen", 3000), 0);
	}
}
