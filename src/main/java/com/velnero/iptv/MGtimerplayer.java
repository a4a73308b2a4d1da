package com.velnero.iptv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;

public class MGtimerplayer {
	private Context mContext;

	/**
	 * LOCAL_URL below reads this value once, when the field is initialised, so the two must be
	 * changed together.
	 */
	private int LOCAL_PORT = 8893;
	private String LOCAL_URL = "http://127.0.0.1:" + LOCAL_PORT + "/";
	private String SERVER_URL = null;
	/**
	 * Milliseconds a seek waits before it takes effect; each further rewind or forward press
	 * within this time restarts the wait.
	 */
	private int TIME_OUT = 1000;

	/**
	 * Index of the segment the playlist currently names; seeks set it and processRequest advances
	 * it after each segment is served.
	 */
	private long mIndex = 0L;
	/**
	 * Raised on every playlist rewrite and written as EXT-X-MEDIA-SEQUENCE, so the player treats
	 * each rewrite as a new segment.
	 */
	private long mSeq = 0L;
	/**
	 * mMin, mMax, mSSec and mSec are all loaded from info.dat by while_httpinfo.
	 */
	private long mMin = 0L;// can't jump souther than mMin
	private long mMax = 0L;// can't jump north than mMax
	private long mSSec = 0L;
	/**
	 * Treated as the time in milliseconds of segment mMax; FRIndex and gemini_player_mIndexTime
	 * count back from it.
	 */
	private long mSec = 0L;

	private boolean processAccepted_init = false;
	private VideoView VideoPlayer = null;
	/**
	 * Cleared to make a waiting processRequest return; playVideo sets it again.
	 */
	private boolean whileAccept = true;

	private Socket socket = null;
	private ServerSocket server = null;

	private ArrayList<String> timeList = null;
	/**
	 * Once set, this stops both the accept loop and the ticker posted in gemini_player_init.
	 */
	private boolean uninit = false;
	private boolean stopAccepted = false;
	long startMili = 0L;
	long endMili = 0L;
	long startIndex = 0L;
	/**
	 * Segment index reported to the progress bar; the ticker adds one per slice while no seek is
	 * pending.
	 */
	long startOffter = 0L;
	Thread thread_processRequest = null;

	String CPUID = null;
	String MAC = null;

	/**
	 * Segment length in seconds; 90 until times.dat supplies a value.
	 */
	int slices_times = 90;
	boolean startOfftering = false;
	/**
	 * True while following the live edge; processRequest then skips ahead to mMax when it has
	 * fallen behind.
	 */
	boolean liveing = false;

	/**
	 * Message 0 plays the position reached by rewind or forward, 1 reloads a stopped player, and 2
	 * returns to live; each one stops playback before rewriting the playlist, so the request
	 * thread drops its wait first.
	 */
	private Handler mPlay = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// A seek pending flag is cleared here so the ticker starts counting startOffter again.
			startOfftering = false;
			switch (msg.what) {
			case 0:

				if (mIndex == mMax) {
					startOffter = mIndex;
					liveing = true;
				} else {
					// Off the live edge, the step count is turned back into a time and looked up
					// in the time list, so the index comes from table.dat rather than from
					// counting steps.
					long frindex = FRIndex();

					// On a failed lookup the message is dropped and the current stream keeps
					// playing.
					if (frindex < 0L)
						return;
					mIndex = frindex;
					startOffter = frindex;
				}
				stopVideo();
				updateM3u8Playlist();
				playVideo();
				break;
			case 1:

				replayVideo();
				break;
			case 2:
				liveing = true;
				startOffter = mIndex;
				stopVideo();
				updateM3u8Playlist();
				playVideo();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Call once before gemini_player_start. The ticker reads slices_times each time it reposts, so
	 * after start loads times.dat it ticks at the new slice length.
	 */
	public void gemini_player_init(Context context, VideoView vp, String acpuid, String amac) {

		mContext = context;
		timeList = new ArrayList<String>();
		VideoPlayer = vp;
		CPUID = acpuid;
		MAC = amac;
		uninit = false;
		final Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				if (startOfftering == false)
					startOffter += 1L;
				if (uninit)
					return;
				mHandler.postDelayed(this, slices_times * 1000);
			}
		};
		mHandler.postDelayed(mRunnable, slices_times * 1000);

		processAccepted();
	}

	/**
	 * Returns false when the URL cannot be resolved or info.dat does not load in ten tries. On
	 * success playback starts at mMax in live mode, with the playlist naming hls<mMax>.ts.
	 */
	public boolean gemini_player_start(String aServerUrl, String id) {

		boolean ret = false;
		if (timeList != null)
			timeList.clear();
		clearM3u8Playlist();
		aServerUrl = turnUrl(aServerUrl, id, MAC, CPUID);
		System.out.println("nurl = "+aServerUrl);
		if (aServerUrl == null)
			return ret;
		setVideo(aServerUrl);
		if (httpInfo()) {
			slices_times = get_slices_times();
			liveing = true;
			mIndex = mMax;
			startOffter = mMax;
			updateM3u8Playlist();
			playVideo();
			ret = true;
		}

		return ret;
	}

	/**
	 * Stops playback and drops the current connection but leaves the accept thread running;
	 * gemini_player_uninit ends it.
	 */
	public void gemini_player_exit() {
		whileAccept = false;
		try {
			Thread.sleep(200L);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if (timeList != null)
			timeList.clear();
		if (VideoPlayer.isPlaying()) {
			VideoPlayer.stopPlayback();
			VideoPlayer.pause();
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closing the server socket makes a blocked accept() throw, which ends the accept thread; the
	 * uninit flag stops the ticker and the loop.
	 */
	public void gemini_player_uninit() {

		if (timeList != null)
			timeList.clear();
		liveing = false;
		whileAccept = false;
		uninit = true;
		try {
			Thread.sleep(200L);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		if (server != null) {
			try {
				server.close();
				server = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (thread_processRequest != null)
			thread_processRequest.interrupt();

	}

	/**
	 * Each press moves one segment back, never below mMin, and restarts the delay for message 0.
	 * Example with mIndex 100 and mMin 98: three presses give 99, 98, then 98 again, because 97 is
	 * clamped back up.
	 */
	public void gemini_player_rewind() {

		System.out.println("===gemini_player_rewind===:" + mIndex + "#" + mMax);
		startOfftering = true;
		liveing = false;
		if (mIndex >= mMin) {
			mIndex -= 1L;
			if (mIndex <= mMin)
				mIndex = mMin;
			startOffter = mIndex;
			recountTimer();
		}

	}

	/**
	 * Each press moves one segment forward, never past mMax. Reaching mMax schedules message 2,
	 * which goes back to live, instead of message 0.
	 */
	public void gemini_player_forward() {

		startOfftering = true;
		liveing = false;
		if (mIndex <= mMax) {
			mIndex += 1L;
			if (mIndex >= mMax)
				mIndex = mMax;
			startOffter = mIndex;
			System.out.println("===gemini_player_forward===:" + mIndex + "#" + mMax);
			if (mIndex == mMax) {
				recountTimer2();
			} else {
				recountTimer();
			}
		}

	}

	/**
	 * Only resolves a date string to a segment index, after pointing SERVER_URL at the channel;
	 * playback does not change. The result is -1 outside [mMin, mMax] and is meant for
	 * gemini_player_playback_start.
	 */
	public long gemini_player_playback(String strdata, String aServerUrl, String id) {

		long ret = -1;
		aServerUrl = turnUrl(aServerUrl, id, MAC, CPUID);
		System.out.println("nurl = "+aServerUrl);
		if (aServerUrl == null)
			return ret;
		setVideo(aServerUrl);
		ret = getIndex(strdata);
		System.out.println("===gemini_player_playback===" + ret);
		if (ret > mMax || ret == -1 || ret < mMin)
			ret = -1;
		return ret;
	}

	/**
	 * Accepts only a positive pos with mMin < pos <= mMax, then plays it off the live edge.
	 */
	public boolean gemini_player_playback_start(long pos, String aServerUrl, String id) {

		boolean ret = false;
		if (!this.isStarted())
			gemini_player_start(aServerUrl, id);
		System.out.println("===gemini_player_playback===" + pos);
		liveing = false;
		if (pos > 0 && pos <= mMax && pos > mMin) {
			mIndex = pos;
			startOffter = mIndex;
			stopVideo();
			updateM3u8Playlist();
			playVideo();
			ret = true;
		}
		return ret;
	}

	public void gemini_player_replay() {

		playVideo();

	}

	/**
	 * Looks up the index for the time of the current mIndex.
	 */
	private long FRIndex() {
		// The time is mSec minus one slice per step behind mMax. Example: 4 steps at 90 s gives
		// mSec - 360000 ms, formatted "yyyy-MM-dd|HH:mm" for getIndex.
		String aTimer = fromLongToYearNoSecondString(mSec - (mMax - mIndex) * slices_times * 1000L);
		System.out.println("===FRIndex===" + aTimer);
		return getIndex(aTimer);
	}

	/**
	 * Reads the whole times.dat body, trims it and parses it as an integer number of seconds.
	 */
	private int get_slices_times() {
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			URL url = new URL(SERVER_URL + "/times.dat");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(3000);
			con.setReadTimeout(3000);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(con.getInputStream()));
			try {
				while (true) {
					line = buffer.readLine();
					if (line == null)
						break;
					sb.append(line);
				}
			} finally {
				buffer.close();
				con.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// On a network failure or a body that is not a number the current slice length is kept.
			return slices_times;
		} catch (IOException e) {
			e.printStackTrace();
			return slices_times;
		}
		line = sb.toString().trim();
		System.out.println("===get_slices_times===" + line);
		try {
			return Integer.valueOf(line);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return slices_times;
		}
	}

	/**
	 * Builds a distribution_get.php request on the host part before '?', sending id, mac and
	 * cpuid. The reply must hold a host between "geminiurl#" and "#geminiurl" that is at least 7
	 * characters long. The result is that host plus the text after the first '=' of the query.
	 */
	private String turnUrl(String url, String id, String mac, String cpuid) {

		String[] urls1 = url.split("://");
		if (urls1.length < 2)
			return null;
		System.out.println("===urls_1[1]===" + urls1[1]);
		String[] urls2 = urls1[ValidateActivity.tv.gnb1()].split("\\?");
		if (urls2.length < 2)
			return null;
		String[] urls3 = urls2[1].split("=");
		if (urls3.length < ValidateActivity.tv.gnb2())
			return null;
		url = "http://" + urls2[0] + "/admin/distribution_get.php?id=" + id + "&mac=" + mac + "&cpuid=" + cpuid;
		String gemini_url = ValidateActivity.tv.sendServerCmd(url);
		int index1 = gemini_url.indexOf("geminiurl#");
		int index2 = gemini_url.indexOf("#geminiurl");
		// The marker is 10 characters long, so index1 + 10 is the first character of the host.
		if (index1 < 0 || index2 <= 0 || index2 - (index1 + 10) < 7)
			return null;
		gemini_url = gemini_url.substring(index1 + 10, index2);
		url = "http://" + gemini_url + "/" + urls3[1];
		return url;
	}

	/**
	 * Reflects whileAccept, which playVideo sets and stopVideo, replayVideo and exit clear.
	 */
	private boolean isStarted() {

		return whileAccept;
	}

	/**
	 * The player is always given the local playlist URL; the remote server is reached only through
	 * the redirects in processRequest.
	 */
	private void playVideo() {

		System.out.println("===playVideo()===");
		whileAccept = true;
		if (VideoPlayer != null) {
			String path = LOCAL_URL + "hls.m3u8";
			System.out.println("===playVideo()===:" + path);
			if (VideoPlayer.isPlaying()) {
				VideoPlayer.stopPlayback();
				VideoPlayer.pause();
			}
			VideoPlayer.setVideoPath(path);
			VideoPlayer.start();
		}

	}

	/**
	 * Only acts when the player has stopped. Briefly clearing whileAccept lets a waiting request
	 * return before its socket is closed and the playlist is reloaded.
	 */
	private void replayVideo() {

		System.out.println("===replayVideo()===");
		if (VideoPlayer != null && !VideoPlayer.isPlaying()) {
			String path = LOCAL_URL + "hls.m3u8";
			System.out.println("===replayVideo()===:" + path);
			whileAccept = false;
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			whileAccept = true;
			VideoPlayer.pause();
			VideoPlayer.setVideoPath(path);
			VideoPlayer.start();
		}

	}

	/**
	 * The 200 ms sleep gives the request thread time to notice the cleared flag, which it checks
	 * every 5 ms while waiting, before the socket is closed under it.
	 */
	private void stopVideo() {

		whileAccept = false;
		try {
			Thread.sleep(200L);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if (VideoPlayer != null && VideoPlayer.isPlaying()) {
			VideoPlayer.stopPlayback();
			VideoPlayer.pause();
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Swaps whatever scheme the URL has for http and makes sure it ends with '/'.
	 */
	private void setVideo(String url) {

		String gurl = null;
		String[] urls = url.split("://");
		if (urls.length > 1) {
			gurl = "http://" + urls[1];
		}
		if (!gurl.endsWith("/")) {
			gurl += "/";
		}

		SERVER_URL = gurl;

		System.out.println("===SERVER_URL===" + SERVER_URL);

	}

	public long gemini_player_mMax() {

		return mMax;
	}

	public long gemini_player_mMin() {

		return mMin;
	}

	public long gemini_player_mIndex() {

		return mIndex;
	}

	public long gemini_player_mSec() {

		return mSec;
	}

	public long gemini_player_mSSec() {

		return mSSec;
	}

	/**
	 * Time in milliseconds of the current section, shown by the playback
	 * progress bar.
	 */
	public long gemini_player_mIndexTime() {

		// Example: mSec 7,200,000 ms, startOffter two behind mMax and 90 s slices give (7200 -
		// 180) * 1000 = 7,020,000 ms. The division drops any part of mSec below a second.
		return (gemini_player_mSec() / 1000L - (gemini_player_mMax() - startOffter) * slices_times) * 1000L;
	}

	public long gemini_player_mIndexOffter() {

		return startOffter;
	}

	/**
	 * Hours and minutes of a time in seconds, as "HH:mm".
	 */
	public String sec2HMS(long timer) {

		// Example: 3725 gives hour 1 and minute 2, so "01:02"; whole days wrap through % 24.
		long hour = (timer / 3600) % 24;
		long minute = (timer / 60) % 60;
		return String.format("%02d", hour) + ":" + String.format("%02d", minute);
	}

	/**
	 * Both overloads pass the value to Date, so it is read as milliseconds, not seconds.
	 */
	public String sec2YMDHMS(long timer) {

		return fromLongToDateString(timer);
	}

	public String sec2YMDHMS(long timer, String format) {

		return fromLongToDateString(timer, format);
	}

	/**
	 * Up to ten tries, 500 ms apart. A cleared whileAccept also ends the loop with true.
	 */
	private boolean httpInfo() {

		for (int ii = 0; ii < 10; ii++) {
			if (while_httpinfo() || !whileAccept)
				return true;
			else {
				ValidateActivity.tv.sleep(500);
			}
		}
		return false;
	}

	/**
	 * The body must be at least 25 characters long. After passing through j2 it must split on
	 * "#@#" into at least four fields: mMin, mMax, mSSec and mSec. A field that is not numeric
	 * keeps its old value, while fewer than four fields zero all four and fail.
	 */
	private boolean while_httpinfo() {

		boolean ret = true;
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			URL url = new URL(SERVER_URL + "/info.dat");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(500);
			con.setReadTimeout(500);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(con.getInputStream()));
			try {
				while (true) {
					line = buffer.readLine();
					if (line == null)
						break;
					sb.append(line);
				}
			} finally {
				buffer.close();
				con.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		line = sb.toString().trim();
		if (line.isEmpty() || line.length() < 25)
			return false;
		line = ValidateActivity.tv.j2(line);
		System.out.println("===line()===" + line);
		String[] lines = line.split("#@#");
		if (lines.length >= 4) {
			if (ValidateActivity.tv.isNumeric(lines[0]))
				mMin = Long.parseLong(lines[0]);
			if (ValidateActivity.tv.isNumeric(lines[1]))
				mMax = Long.parseLong(lines[1]);
			if (ValidateActivity.tv.isNumeric(lines[2]))
				mSSec = Long.parseLong(lines[2]);
			if (ValidateActivity.tv.isNumeric(lines[3]))
				mSec = Long.parseLong(lines[3]);
		} else {
			mSec = 0L;
			mSSec = 0L;
			mMax = 0L;
			mMin = 0L;
			ret = false;
		}
		return ret;
	}

	/**
	 * Removing the pending message first means only the last seek within TIME_OUT gets played.
	 */
	private void recountTimer() {

		if (mPlay.hasMessages(0))
			mPlay.removeMessages(0);
		mPlay.sendEmptyMessageDelayed(0, TIME_OUT);

	}

	private void recountTimer2() {

		if (mPlay.hasMessages(2))
			mPlay.removeMessages(2);
		mPlay.sendEmptyMessageDelayed(2, TIME_OUT);

	}

	/**
	 * Sent at once, with no delay, when serving the playlist fails.
	 */
	private void sendReplay() {

		if (mPlay.hasMessages(1))
			mPlay.removeMessages(1);
		mPlay.sendEmptyMessage(1);
	}

	private void setBarval() {

	}

	/**
	 * Memory-maps table.dat and copies it out 16384 bytes at a time; timeList is only cleared, not
	 * filled.
	 */
	public void readResource() {

		timeList.clear();
		File ff = new File(mContext.getFilesDir() + "/table.dat");
		long fsize = ff.length();
		try {
			RandomAccessFile rfile = new RandomAccessFile(ff, "r");
			try {
			FileChannel fchannel = rfile.getChannel();
			MappedByteBuffer inputBuffer = fchannel.map(FileChannel.MapMode.READ_ONLY, 0L, fsize);
			final int size = 16384;
			byte[] goodBytes = new byte[size];
			for (int i = 0; i < fsize; i += size) {
				if (fsize - i >= size) {
					for (int j = 0; j < size; j++) {
						goodBytes[j] = inputBuffer.get(i + j);
					}
				} else {
					for (int j = 0; j < fsize - i; j++) {
						goodBytes[j] = inputBuffer.get(i + j);
					}
				}
				Scanner scan = new Scanner(new ByteArrayInputStream(goodBytes));
				System.out.print("treadResource finish" + scan.toString());
				scan.close();
			}
			} finally {
				rfile.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the stored table.dat as GB2312, one list entry per line after passing it through j2.
	 */
	private void file2list() {

		timeList.clear();
		try {
			File dir = new File(mContext.getFilesDir() + "/table.dat");
			if (dir.exists()) {
				InputStreamReader is = new InputStreamReader(new FileInputStream(mContext.getFilesDir() + "/table.dat"), "GB2312");
				BufferedReader buffer = new BufferedReader(is);
				while (true) {
					String line = buffer.readLine();
					if (line == null)
						break;
					timeList.add(ValidateActivity.tv.j2(line));
				}
				System.out.println("===httpInfo2() length===" + timeList.size());
				buffer.close();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same ten-try loop as httpInfo, for table.dat.
	 */
	private boolean httpInfo2() {

		for (int ii = 0; ii < 10; ii++) {
			if (while_httpInfo2() || !whileAccept)
				return true;
			else {
				ValidateActivity.tv.sleep(500);
			}
		}
		return false;
	}

	private boolean while_httpInfo2() {

		boolean ret = false;
		String line;
		// The list is cleared before downloading, so a failed read leaves it empty or partly
		// filled.
		timeList.clear();
		try {
			URL url = new URL(SERVER_URL + "/table.dat");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(500);
			con.setReadTimeout(500);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(con.getInputStream()));
			try {
				while (true) {
					line = buffer.readLine();
					if (line == null)
						break;
					timeList.add(ValidateActivity.tv.j2(line));
				}
				System.out.println("===httpInfo2() length===" + timeList.size());
			} finally {
				buffer.close();
				con.disconnect();
			}
			ret = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The index is padded to 16 digits and followed by '#'; for example 42 matches
	 * "0000000000000042#". The second '#'-separated field of the first matching line is returned.
	 */
	private String getTimelistTimer(int index) {

		String str = String.format("%016d", index);
		for (int ii = 0; ii < timeList.size(); ii++) {
			String line = timeList.get(ii);
			if (line.contains(str + "#")) {
				String [] items = line.split("#");
				if (items.length >= 2)
					return items[1];
			}
		}
		return null;
	}

	/**
	 * Finds the index of the time list entry nearest to a "yyyy-MM-dd|HH:mm"
	 * date.
	 */
	private long getTimelistIndex(String data) {

		long ret = -1;
		String[] items = data.split("\\|");
		if (items.length < 2)
			return ret;
		String time = items[1];
		String[] times = time.split(":");
		if (times.length < 2)
			return ret;
		long timesOnlineSec = fromDateStringToLong(items[0] + " " + items[1] + ":" + "00");
		if (timesOnlineSec == -1)
			return ret;
		long betreenTime = -1L;
		long index = -1;
		for (int ii = 0; ii < timeList.size(); ii++) {
			String line = timeList.get(ii);
			String[] str = line.split("#@#");
			if (str.length < 4)
				return 0L;
			long between = Long.parseLong(str[3]) - timesOnlineSec;
			if (Math.abs(between) < Math.abs(betreenTime) || betreenTime == -1L) {
				betreenTime = between;
				index = Long.parseLong(str[1]);
			}
		}
		System.out.println("===betreenTime===:" + betreenTime);
		// The nearest entry is at or after the target, so step back one segment per full slice of
		// difference, capped at 1800 / slices_times. Example: 270,000 ms at 90 s slices steps back
		// 3; the cap is 20.
		if (betreenTime >= 0L) {
			int bindex = (int) Math.abs(betreenTime / (slices_times * 1000));
			if (bindex > (1800 / slices_times))
				bindex = (1800 / slices_times);
			index = index - bindex;
			if (index < 0L)
				index = 0L;
		} else {
			int bindex = (int) Math.abs(betreenTime / (slices_times * 1000));
			if (bindex > (1800 / slices_times))
				bindex = (1800 / slices_times);
			index = index + bindex;
			System.out.println("===bindex=index==:" + bindex + "==" + index);
			if (!httpInfo())
				return -1;
			if (index >= mMax)
				index = mMax;
		}
		return index;
	}

	/**
	 * Looks in the cached list first and downloads table.dat only on a miss, then looks once more.
	 */
	private String getTimer(int index) {

		String timer = getTimelistTimer(index);
		if (timer == null) {
			httpInfo2();
			timer = getTimelistTimer(index);
		}
		return timer;
	}

	/**
	 * A failed lookup triggers one table.dat download and a single retry.
	 */
	private long getIndex(String str) {

		long index = getTimelistIndex(str);
		System.out.println("===getIndex()===:" + index);
		if (index > -1)
			return index;
		else {
			if (httpInfo2())
				return getTimelistIndex(str);
			else {
				return -1;
			}
		}
	}

	public void donwFile(String urlStr, String saveStr) throws IOException {

		System.out.println("str:" + urlStr + " !save:" + saveStr);
		String savepath = null;
		String fileName = null;
		if (saveStr.startsWith("file://"))
			saveStr = saveStr.substring(7);
		String[] savepaths = saveStr.split("/");
		savepath = "";
		for (int i = 0; i < savepaths.length - 1; i++) {
			savepath += savepaths[i] + "/";
		}
		fileName = savepaths[savepaths.length - 1];
		System.out.println("path:" + savepath + "#fileName:" + fileName);
		URL myURL = new URL(urlStr);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		int fileSize = conn.getContentLength();

		if (fileSize > 0) {
			InputStream is = conn.getInputStream();
			if (is == null) {
				System.out.println("WGET DOWN NULL");
			}

			System.out.println("WGET 1");
			String aSaveFileName = savepath + fileName;
			File myTempFile = new File(aSaveFileName);
			FileOutputStream fos = new FileOutputStream(myTempFile);
			try {
				byte[] buf = new byte[1024];
				int numread;
				while ((numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
				}
			} finally {
				fos.close();
				is.close();
			}
		}
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" to milliseconds, -1 on failure.
	 */
	private long fromDateStringToLong(String inVal) {

		Date date = null; // 定义时间类型
		// Parsed in the device's default time zone.
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = inputFormat.parse(inVal); // 将字符型转换成日期型
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date == null ? -1 : date.getTime();
	}

	private String fromLongToDateString(long time) {

		Date date = new Date(time); // 定义时间类型
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(date);
	}

	private String fromLongToDateString(long time, String format) {

		Date date = new Date(time); // 定义时间类型
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}

	private String fromLongToYearString(long time) {

		Date date = new Date(time); // 定义时间类型
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd|HH:mm:ss");
		return formatter.format(date);
	}

	private String fromLongToYearNoSecondString(long time) {

		Date date = new Date(time); // 定义时间类型
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd|HH:mm");
		return formatter.format(date);
	}

	/**
	 * Writes a one-entry playlist with no end tag, which HLS players treat as live and poll again.
	 * Example: mIndex 1234 and 90 s slices give "#EXTINF:90," followed by the local URL with
	 * "hls1234.ts".
	 */
	private void updateM3u8Playlist() {

		FileOutputStream fout;
		try {
			fout = ValidateActivity.tv._this.openFileOutput("hls.m3u8", Context.MODE_PRIVATE);
			try {
				mSeq += 1;
				String text = "#EXTM3U\n" + "#EXT-X-VERSION:3\n" + "#EXT-X-TARGETDURATION:" + slices_times + "\n" + "#EXT-X-ALLOW-CACHE:YES\n" + "#EXT-X-MEDIA-SEQUENCE:" + mSeq + "\n#EXTINF:" + slices_times
						+ ",\n" + LOCAL_URL + "hls" + mIndex + ".ts\n";
				try {
					fout.write(text.getBytes());
					fout.flush();
				} finally {
					fout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deleting the file means no stale segment is served before the first rewrite.
	 */
	private void clearM3u8Playlist() {

		String fileRoot = mContext.getFilesDir().toString();
		String path = fileRoot + "/" + "hls.m3u8";
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Listens only on the loopback address and handles one connection at a time on this thread.
	 * The socket field is shared so that stopVideo and the other stop paths can close the
	 * connection from another thread.
	 */
	private void processAccepted() {

		thread_processRequest = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					server = new ServerSocket(LOCAL_PORT, 50, InetAddress.getByName("127.0.0.1"));
					while (true) {
						// uninit is checked only between connections; a blocked accept() is ended
						// by gemini_player_uninit closing the server.
						if (uninit)
							break;
						if (server != null) {
							System.out.println("server accept");
							socket = server.accept();
						}
						if (socket != null) {
							System.out.println("processRequest start");
							processRequest(socket);
							socket.close();
							socket = null;
						}
						System.out.println("===thread_processRequest()===");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread_processRequest.start();

	}

	/**
	 * Only the request line is read. A ".m3u8" request returns the stored playlist, while a ".ts"
	 * request is redirected and then held open until the next segment is available.
	 */
	private void processRequest(Socket s) {

		try {
			InputStream inputstream = s.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(inputstream));
			String line = in.readLine();
			if (line == null || line.length() <= 4) {
				System.out.println("null line:" + line);
				inputstream.close();
				return;
			}
			System.out.println("line:" + line);
			if (line == null || line.length() <= 4 || !line.substring(0, 3).equalsIgnoreCase("GET")) {
				inputstream.close();
				return;
			}
			if (line.contains(".m3u8")) {
				try {
					OutputStream outputstream = s.getOutputStream();
					File f = new File(ValidateActivity.tv._this.getFilesDir() + "/hls.m3u8");
					// Content-Length is the file's size, and the body below is that many bytes
					// read in one piece.
					String returnStr = "HTTP/1.1 200 OK\r\n" + "Content-Type: text/html\r\n" + "Content-Length: " + f.length() + "\r\n\r\n";
					outputstream.write(returnStr.getBytes());
					DataInputStream in2 = new DataInputStream(new FileInputStream(f));
					byte[] buffer = new byte[(int) f.length()];
					in2.readFully(buffer);
					in2.close();
					outputstream.write(buffer);
					outputstream.flush();
					outputstream.close();
				} catch (Exception e) {
					e.printStackTrace();
					sendReplay();
				}
			}
			// redirect segment requests to the server
			if (line.contains(".ts")) {
				// Example: "GET /hls1234.ts HTTP/1.1" gives "hls1234.ts", so the digits between
				// "hls" and ".ts" parse to 1234.
				String aTs = line.split(" ")[1];
				aTs = aTs.substring(1);
				int m = aTs.indexOf("hls");
				int n = aTs.indexOf(".ts");
				long index = Long.parseLong(aTs.substring(m + 3, n));
				System.out.println("===processRequest===:" + index + "#" + mMax);

				OutputStream os = s.getOutputStream();
				String head = "HTTP/1.1 301 Moved Permanently\r\nDate: \r\n"
						+ "Server: \r\n" + "Location: "
						+ SERVER_URL + "hls"
						+ index + ".ts" + "\r\n"
						+ "Connection: close\r\n"
						+ "Content-Type: text/html\r\n\r\n";
				os.write(head.getBytes());
				os.flush();
				os.close();

				// The redirect has already been sent; refreshing the bounds here decides whether
				// mIndex can move on.
				if (!httpInfo()) {
					inputstream.close();
					return;
				}
				// At the live edge mIndex equals mMax, so this waits until the server publishes a
				// newer segment. The inner loop stops after up to slices_times*1000/3/5 sleeps of
				// 5 ms (6000 for 90 s), or as soon as whileAccept is cleared.
				while (mIndex >= mMax || mIndex < mMin) {
					try {
						for (int ii = ValidateActivity.tv.gnb0(); ii < (slices_times * 1000 / 3 / 5); ii++) {

							if (!whileAccept) {
								inputstream.close();
								return;
							}
							Thread.sleep(5L);
						}
						System.out.println("processRequest wait " + mIndex + " " + mMax);
						if (!httpInfo()) {
							inputstream.close();
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (whileAccept) {
					System.out.println("processRequest run " + mIndex + " " + mMax + " " + liveing);
					// While live, falling more than one segment behind jumps straight to mMax;
					// otherwise playback moves on by one segment.
					if (liveing && (mIndex < (mMax - 1L)))
						mIndex = mMax;
					else
						mIndex += 1L;
					updateM3u8Playlist();
				}
			}
			inputstream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
