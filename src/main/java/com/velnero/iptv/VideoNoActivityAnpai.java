package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoNoActivityAnpai<ForceTv> extends Activity {
	private final String myTag = "MYTAG";
	private VideoView myVideoView = null;
	private ArrayList<HashMap<String, String>> myDataList = null;
	/**
	 * Page of ten rows set by number entry or by the << and >> buttons; leftListView and
	 * rightListView keep it between 0 and the page count minus one.
	 */
	private int myPageCurrent = 0;
	private int myIndexCurrent = 0;

	private TextView pageNumView = null;
	private TextView pageAllView = null;
	private TextView leftDayView = null;
	private MyListView2 myListView = null;
	private LinearLayout myListLayout = null;
	private LinearLayout timeLayout = null;

	private TextView myNumView = null;
	private LinearLayout myNumLayout = null;
	private TextView upDownView = null;
	private LinearLayout upDownLayout = null;
	private Button buttonleft;
	private Button buttonright;
	private Handler myTimerHandler = null;
	private Runnable myTimerRunnable1 = null;
	private Runnable myTimerRunnable2 = null;
	private Runnable myTimerRunnable3 = null;
	/**
	 * Digits typed so far while the list is hidden. dispatchKeyEvent clears it as soon as the
	 * value leaves 1 to the list size, so it holds at most one digit more than the list size has
	 * and parseInt cannot overflow.
	 */
	private StringBuffer myStrkeyCode = null;
	/**
	 * Number parsed from myStrkeyCode: a 1-based list position that myTimerRunnable3 plays two
	 * seconds after the last digit.
	 */
	private int keyCodeAdd = 0;
	private Runnable mRunnable = null;
	private Handler mHandler = null;
	/**
	 * Set just before the udp, rtmp or mms loader thread starts, and cleared when that thread
	 * finishes or on message 103. While it is set, timeVideo waits 1000 ms instead of 500 ms
	 * before a udp switch.
	 */
	private boolean gplayer_thread_started = false;
	private boolean gplayer_playing = false;
	private boolean gplayer_exiting = false;
	/**
	 * Port returned by mediaplayerload for the current udp, rtmp or mms stream; a negative value
	 * means nothing is loaded or the load failed.
	 */
	private int gplayer_port = -1;
	/**
	 * Address handed to the VideoView. rHandler clears it at the start of every message and plays
	 * it if the case sets it; playVideo_p2p sets it to the local http address.
	 */
	private String murl = null;
	/**
	 * Stream URL of the current channel as returned by j2. Its scheme decides how playVideo stops
	 * the old stream and starts the new one; it is null before the first play and after onRestart
	 * clears it.
	 */
	private String url = null;
	/**
	 * Password of the current channel, kept so onCompletion can rebuild a p2p address; null or
	 * empty selects s0 instead of s1.
	 */
	private String password_url = null;
	private Timer pTimer = null;
	private TimerTask pTimerTask = null;
	/**
	 * 0-based row stepped by the up and down keys. -1 means it is read from the saved index next
	 * time; pRunnable and a same-channel timeVideo set it back to -1.
	 */
	private int up_down_index = -1;
	private boolean showLayer = false;
	private Handler pHandler = null;
	private Runnable pRunnable = null;
	private Runnable timelayerRunnable = null;
	/**
	 * 1-based list position string, such as "007", of the channel last asked for; pRunnable, the
	 * retry in case 102 and onRestart all play this.
	 */
	private String pHandler_PlayId = null;
	private MGtimerplayer timerplayer = null;
	private SeekBar mSeekbar = null;
	private TextView mTimenow = null;
	private TextView mTimetotal = null;
	private Toast udpTip = null;
	private Thread udp_thread = null;

	private ScrollTextView scrollText_realtime = null;

	private String scrolltime = null;
	private int scrolltxttime = -1;
	private Handler scrollHander = null;
	private Runnable scrollRunnable = null;

	/**
	 * Restart argument passed to s0 or s1. playVideo sets it to 1 after stopping a p2p session for
	 * a non-p2p channel and to 0 when one p2p channel follows another; onRestart sets it to 1.
	 */
	private int needrestartp2p = 0;
	private AlertDialog dialog = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videono);

		ActivityStack.add(this);
		myStrkeyCode = new StringBuffer();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		myVideoView = (VideoView) findViewById(R.id.videoView);
		// When a stream ends, a p2p channel is rebuilt from url and password_url with restart 0
		// and started again; streams of any other scheme stay stopped.
		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mPlayer) {
				if (url != null && url.startsWith("p2p://")) {
					String path = playVideo_p2p(url, password_url, 0);
					myVideoView.setVideoPath(path);
					myVideoView.start();
				}
			}
		});
		timerplayer = new MGtimerplayer();
		timerplayer.gemini_player_init(this, myVideoView, ValidateActivity.tv
				.getCpuID(), ValidateActivity.tv.GetMac());
		timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
		mSeekbar = (SeekBar) findViewById(R.id.timeSeekBar);
		mTimenow = (TextView) findViewById(R.id.timeNow);
		mTimetotal = (TextView) findViewById(R.id.timeTotal);
		myDataList = new ArrayList<HashMap<String, String>>();
		int ii = 0;
		// One row is built per entry of tv, in tv's order. ItemId is the 1-based position
		// zero-padded to three digits (index 0 gives "001", index 41 gives "042"), and timeVideo
		// turns it back into that position.
		int size = ValidateActivity.tv.urlSize();
		for (int i = 0; i < size; i++) {
			ii = i + 1;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemTitle", ValidateActivity.tv.nameGet(i));
			map.put("ItemId", String.format("%03d", ii));
			myDataList.add(map);
		}

		myListView = (MyListView2) findViewById(R.id.listView);
		// A tapped row plays the channel named by that row's ItemId and closes the list.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parentView, View clickedView,
					int position, long rowId) {
				String id = ((HashMap<String, String>) myListView
						.getItemAtPosition(position)).get("ItemId");
				timeVideo(id);
				myListLayout.setVisibility(View.GONE);
				myListLayout.clearFocus();
			}
		});
		myListView.setTextFilterEnabled(true);
		leftDayView = (TextView) findViewById(R.id.textView1);
		SharedPreferences pref = getSharedPreferences("myconfig123",
				MODE_PRIVATE);
		pref.getString("leftdays", "0");
		pageNumView = (TextView) findViewById(R.id.textView2);
		TextView slashView = (TextView) findViewById(R.id.textView3);
		slashView.setText("/");
		pageAllView = (TextView) findViewById(R.id.textView4);
		myListLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		Resources res = this.getResources();
		Drawable d = res.getDrawable(R.drawable.list_bg);
		myListLayout.setBackgroundDrawable(d);
		myNumView = (TextView) findViewById(R.id.numView);
		myNumLayout = (LinearLayout) findViewById(R.id.numLayout);
		upDownView = (TextView) findViewById(R.id.updownView);
		upDownLayout = (LinearLayout) findViewById(R.id.updownLayout);
		buttonleft = (Button) findViewById(R.id.buttonleft);
		buttonleft.setFocusable(false);
		buttonleft.setText("<<");
		buttonleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				leftListView();
			}
		});
		buttonright = (Button) findViewById(R.id.buttonright);
		buttonright.setFocusable(false);
		buttonright.setText(">>");
		buttonright.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				rightListView();
			}
		});
		myTimerHandler = new Handler();
		// myTimerRunnable1 to 3 and timelayerRunnable hide the list, up/down, number and time
		// overlays after a delay. Each caller removes the pending runnable before posting it
		// again, so the delay restarts on every key.
		myTimerRunnable1 = new Runnable() {
			public void run() {
				if (myListLayout.isShown()) {
					myListLayout.setVisibility(View.GONE);
					myListLayout.clearFocus();
				}
			}
		};
		myTimerRunnable2 = new Runnable() {
			public void run() {
				if (upDownLayout.isShown()) {
					upDownLayout.setVisibility(View.GONE);
					upDownLayout.clearFocus();
				}
			}
		};
		// Commits typed number N: the page is (N-1)/10 and the row is N%10-1, with a remainder of
		// 0 wrapping the row to 9. So 23 gives page 2, row 2, and 20 gives page 1, row 9. It then
		// clears the buffer and plays the entry at position N.
		myTimerRunnable3 = new Runnable() {
			public void run() {
				if (myNumLayout.isShown()) {
					myPageCurrent = (keyCodeAdd - 1) / 10;
					int listIdx = keyCodeAdd % 10 - 1;
					if (listIdx < 0)
						listIdx = 9;
					pageView();
					myListView.setSelection(listIdx);

					myNumView.setText("");
					myStrkeyCode.delete(0, myStrkeyCode.length());
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();

					String id = myDataList.get(keyCodeAdd - 1).get("ItemId");
					timeVideo(id);
				}
			}
		};
		timelayerRunnable = new Runnable() {
			public void run() {
				if (timeLayout.isShown()) {
					timeLayout.setVisibility(View.GONE);
					timeLayout.clearFocus();
				}
			}
		};
		pHandler = new Handler();
		// Runs the switch that timeVideo queued, then drops up_down_index so the next up or down
		// key starts again from the saved index.
		pRunnable = new Runnable() {
			@Override
			public void run() {
				playVideo(pHandler_PlayId);
				up_down_index = -1;
			}
		};

		// Centres the progress overlay on the screen: for a 1280-wide screen and a 400-wide
		// overlay, x is 640 - 200 = 440.
		final LinearLayout layout = (LinearLayout) findViewById(R.id.progressBar);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) layout
				.getLayoutParams();
		int w = params.width;
		int h = params.height;
		params.x = ValidateActivity.screenWidth / 2 - w / 2;
		params.y = ValidateActivity.screenHeight / 2 - h / 2;
		layout.setLayoutParams(params);

		params = (AbsoluteLayout.LayoutParams) myListLayout.getLayoutParams();
		w = params.width;
		h = params.height;
		Log.i(myTag + " ValidateActivity.screenWidth:",ValidateActivity.screenWidth+"#####");
		Log.i(myTag + " ValidateActivity.screenHeight:",ValidateActivity.screenHeight+"#####");
		// On screens up to 800 by 600, the list panel moves to the top-left corner and is cut to
		// the screen size; for a height of 600, FixStyle is given (600 - 40) / 30 = 18.
		if (ValidateActivity.screenWidth <= 800 && ValidateActivity.screenHeight <= 600) {
			params.x = 0;
			params.y = 0;
			if (ValidateActivity.screenWidth <= w) {
				w = ValidateActivity.screenWidth;
			}
			params.width = w;

			if (ValidateActivity.screenHeight <= h) {
				h = ValidateActivity.screenHeight;
			}
			params.height = h;
			myListLayout.setLayoutParams(params);
			FixStyle.setListViewHeightBasedOnChildren(myListView,
					(ValidateActivity.screenHeight - 40) / 30);
		}

		mHandler = new Handler();
		// Runs every 200 ms for the life of the activity. While nothing is playing it shows the
		// centred overlay with the current channel number. When mediaplayerreopen() reports 1, it
		// replays pHandler_PlayId after a 1-second delay.
		mRunnable = new Runnable() {
			public void run() {
				if(myVideoView.isPlaying()){
					layout.setVisibility(View.GONE);
				}else{
					TextView vv = (TextView) findViewById(R.id.text2);
					vv.setText(String.format(
							"%03d", (ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid) + 1))
							+ "  "
							+ ValidateActivity.tv.ttile);
					layout.setVisibility(View.VISIBLE);
				}
				if (ValidateActivity.tv.mediaplayerreopen() == 1) {
					mHandler.postDelayed(new Runnable() {
						public void run() {
							playVideo(pHandler_PlayId);
							mHandler.postDelayed(mRunnable, 200);
						}
					}, 1000);
					// Returning without posting itself again keeps a single poll chain, because
					// the delayed replay posts mRunnable again after playVideo.
					return;
				}
				mHandler.postDelayed(this, 200);
			}
		};

		mHandler.postDelayed(mRunnable, 200);
		// getIndex turns the saved 1-based id into a row. The saved channel resumes here; on a
		// first run getIndexString yields the default "0".
		myListView.setSelection(getIndex());
		if (getIndexString() != null) {
			pHandler_PlayId = getIndexString();
			playVideo(pHandler_PlayId);
		}

		// With openEveryScrollText equal to 1, the scroll timer is given scrollHandler and
		// started. scrollRunnable then polls it every 5000 ms on scrollHander, a separate Handler
		// from the scrollHandler that receives the text.
		if (ValidateActivity.tv.openEveryScrollText == 1) {// inner scroll text
			scrollText_realtime = (ScrollTextView) findViewById(R.id.scrolltext_realtime);
			scrollText_realtime.init(getWindowManager());

			ValidateActivity.tv.scrolltimer
					.ScrollTimer_Set_Handler(scrollHandler);
			ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv
					.getCpuID());
			scrollHander = new Handler();
			scrollRunnable = new Runnable() {
				public void run() {
					if (scrollHandler != null) {
								// ScrollTimerNeedFlash is given the time of the last text shown,
								// and a non-null result is new text. Its time and display duration
								// are stored so the next poll compares against them.
								String txt = ValidateActivity.tv.scrolltimer
										.ScrollTimerNeedFlash(scrolltime);
								System.out.println("get_scroll======");

								if (txt != null) {
									scrolltime = ValidateActivity.tv.scrolltimer
											.ScrollTimerTime();
									scrolltxttime = ValidateActivity.tv.scrolltimer
											.ScrollTxtTime();
									// Text and duration travel to scrollHandler as message 0,
									// which lays out the banner and starts it.
									Message mesasge = new Message();
									mesasge.what = 0;
									Bundle bundle = new Bundle();
									bundle.putString("txt", txt);
									bundle.putInt("txttime", scrolltxttime);
									mesasge.setData(bundle);
									scrollHandler.sendMessage(mesasge);
								}
						}
					scrollHander.postDelayed(this, 5000);
				}
				};
				scrollHander.post(scrollRunnable);

			}
	}


	/**
	 * Places the banner at absolute x, y with size w by h, then applies display time, font size,
	 * horizontal speed and colour. init runs again after the text is set and before startScroll,
	 * so the banner uses the new layout.
	 */
	private void ScrollText(String txt, int x, int y, int w, int h,
			float xspeed, int fontsize, String color, int time) {
		int a, b, c, d;
		a = x;
		b = y;
		c = w;
		d = h;
		System.out.println("scrollText_realtime:" + a + "," + b + "," + c + ","
				+ d);
		scrollText_realtime.setVisibility(View.VISIBLE);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) scrollText_realtime
				.getLayoutParams();
		params.x = a;
		params.y = b;
		params.width = c;
		params.height = d;
		scrollText_realtime.setLayoutParams(params);
		scrollText_realtime.setScrollTime(time);
		scrollText_realtime.setTextSize(fontsize);
		scrollText_realtime.speedScroll(xspeed);
		scrollText_realtime.setColor(color);
		scrollText_realtime.setText(txt);
		scrollText_realtime.init(getWindowManager());
		scrollText_realtime.startScroll();

	}

	/**
	 * Created as a field initializer, so it already exists when onCreate passes it to
	 * ScrollTimer_Set_Handler. Message 0 stores the text in tv.scrollText_runtime and shows it
	 * white, size 25, at speed 2.5, in a 1280 by 100 strip at y 665.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String txt = msg.getData().getString("txt");
				int txttime = msg.getData().getInt("txttime");
				if (txt != null) {
					ValidateActivity.tv.scrollText_runtime = txt;
					ScrollText(txt, 0, 665, 1280, 100, (float) 2.5, 25,
							"FFFFFF", txttime);
				}
				break;
			}
		}
	};

	/**
	 * Fills the centred overlay with the current channel: a three-digit number one above
	 * getVideoNum(iid), then its title. mRunnable shows this overlay whenever nothing is playing.
	 */
	private void setlayout() {
		TextView vv = (TextView) findViewById(R.id.text2);
		vv.setText(String.format(
				"%03d", (ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid) + 1))
				+ "  "
				+ ValidateActivity.tv.ttile);
	}

	/**
	 * Puts the player16_text string in the same overlay in place of the channel line.
	 */
	private void setlayoutPause() {
		TextView vv = (TextView) findViewById(R.id.text2);
		vv.setText(String.format(getString(R.string.player16_text).toString()));
	}

	private String playVideo_p2p(String url, String password, int needrestart) {
		String transurl = null;
		String[] arrs = url.split("/");
		String[] opts = arrs[3].split("\\.");
		// A non-empty password selects s1, which also receives it; otherwise s0 is called. Both
		// get the name, host, MAC and restart flag.
		if (password != null && !password.equals("")) {
			ValidateActivity.tv.s1(opts[0], arrs[2], password,
					ValidateActivity.tv.GetMac(), needrestart);
		} else {
			ValidateActivity.tv.s0(opts[0], arrs[2], ValidateActivity.tv
					.GetMac(), needrestart);
		}
		transurl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/"
				+ opts[0] + "." + opts[1];
		murl = transurl;
		return murl;
	}

 	/**
 	 * Entry point for every channel change from the list, number entry or up/down keys; id is a
 	 * 1-based list position string. It maps the position through idGet, compares the new URL with
 	 * the current one, and queues playVideo on pHandler instead of calling it directly.
 	 */
 	public void timeVideo(final String id) {
		// A trytimes value of 12 or more shows player19_text, and 0 to 11 shows player18_text with
		// a count such as "3/12"; a negative value shows nothing.
		if (ValidateActivity.tv.trytimes() >= 12)// reset
			Toast.makeText(this,
					getString(R.string.player19_text).toString(), Toast.LENGTH_SHORT)
					.show();
		else if (ValidateActivity.tv.trytimes() >= 0)
			Toast.makeText(this,
					getString(R.string.player18_text).toString()
							+ ValidateActivity.tv.trytimes() + "/" + "12",
					Toast.LENGTH_SHORT).show();
		int mid = Integer.parseInt(id);
		mid = ValidateActivity.tv.idGet(mid - 1);
		String new_url = null;
		if (ValidateActivity.tv.getVideoUrl(mid) != null) {
			new_url = ValidateActivity.tv.j2(ValidateActivity.tv
					.getVideoUrl(mid));
		}
		// Asking again for the URL already playing does nothing unless it is udp, which is always
		// reloaded.
		if (url != null && url.equals(new_url)
				&& url.startsWith("udp://") == false) {
			up_down_index = -1;
			return;
		} else if (new_url != null) {
			// On the first play there is no old stream to stop, so playVideo runs at once.
			if (url == null) {
				pHandler_PlayId = id;
				playVideo(id);
				return;
			}
			if (myVideoView != null && myVideoView.isPlaying()
					&& url.startsWith("udp://") == false
					&& url != null
					&& url.startsWith("udp://") == false) {
				myVideoView.pause();
			}
			System.out.println("new_url=" + new_url);
			// Removing pRunnable before each post means only the last request in a burst plays:
			// three down presses within 500 ms load only the third channel. udp waits 1000 ms
			// while a loader thread runs and 500 ms otherwise; other schemes run on the next pass
			// of the main loop.
			if (new_url.startsWith("udp://")) {
				pHandler_PlayId = id;
				pHandler.removeCallbacks(pRunnable);
				if (gplayer_thread_started) {
					pHandler.postDelayed(pRunnable, 1000);
				} else {
					pHandler.postDelayed(pRunnable, 500);
				}
			} else {
				pHandler_PlayId = id;
				pHandler.removeCallbacks(pRunnable);
				pHandler.post(pRunnable);
			}
		}
	}

	/**
	 * Stops the current stream in the way its scheme needs, then resolves id to a new URL and
	 * password. A worker thread messages rHandler, and that message is how the new stream reaches
	 * the VideoView.
	 */
	public void playVideo(final String id) {
		if (url != null) {
			// Leaving p2p for another scheme stops the old session by its name, the part before
			// the dot in the fourth '/' segment, and marks the next p2p start as a restart. Going
			// from p2p to p2p sets the flag to 0.
			if (url.startsWith("p2p://")) {// stop old
				String new_url = ValidateActivity.tv.ju(ValidateActivity.tv
						.getVideoUrl(ValidateActivity.tv.idGet(Integer.parseInt(id) - 1)));
				if (!new_url.startsWith("p2p://")) {
					System.out
							.println("####################stop p2p:" + url + "####################");
					String[] opts = url.split("/")[3].split("\\.");
					ValidateActivity.tv.sendHttpRequestStop(opts[0]);
					needrestartp2p = 1;
				} else {
					needrestartp2p = 0;
				}
				
			} else if (url.startsWith("http://") || url.startsWith("rtsp://")) {// stop old
				if (myVideoView != null && myVideoView.isPlaying()) {
					myVideoView.pause();
				}
			} else if (url.startsWith("rtmp://") || url.startsWith("mms://")) {// stop old
				if (gplayer_thread_started == false && gplayer_port > 0) {
					ValidateActivity.tv.mediaplayerunload();
				}
				if (myVideoView != null) {
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
			}
		}


		int mid = Integer.parseInt(id);
		// The channel id at that list position; the unsaved "0" names no channel.
		mid = mid > 0 ? ValidateActivity.tv.idGet(mid - 1) : -1;
		String url1 = url;
		final String url_id = id;
		// url changes only when getVideoUrl has a value for mid, while password_url is always
		// replaced, with null when the channel has no password.
		if (ValidateActivity.tv.getVideoUrl(mid) != null)
			url = ValidateActivity.tv.j2(ValidateActivity.tv
					.getVideoUrl(mid));
		String password_tmp = null;
		if (ValidateActivity.tv.getVideoPassword(mid) != null)
			password_tmp = ValidateActivity.tv.j2(ValidateActivity.tv
					.getVideoPassword(mid));
		password_url = password_tmp;
		final String password = password_tmp;
		final String urlid = id;
		
		// For p2p, http, rtsp and gemini URLs the mediaplayer is unloaded first; udp, rtmp and mms
		// go through mediaplayerload in the thread below instead.
		if (url != null && url.startsWith("udp://") == false
				&& url.startsWith("rtmp://") == false
				&& url.startsWith("mms://") == false) {
			ValidateActivity.tv.mediaplayerunload();
		}

		if (url != null) {
			if (url.startsWith("p2p://")) {
				setlayout();
				// Each branch posts from a new thread after removing any pending message of the
				// same kind, so only the latest request of each kind waits in rHandler. The thread
				// reads the url field at the moment it runs.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putInt("neddrestart", needrestartp2p);
						data.putString("url", url);
						data.putString("password", password);
						msg.setData(data);
						msg.what = 90;// p2p
						if (rHandler.hasMessages(msg.what)) {
							rHandler.removeMessages(msg.what);
						}
						rHandler.sendMessage(msg);
					}
				}).start();
			} else if (url.startsWith("http://") || url.startsWith("rtsp://")) {// http
				setlayout();

				// When a loader thread is running but has no port yet, mediaplayerexit is called
				// before the switch to http or rtsp.
				if (gplayer_thread_started && gplayer_port < 0) {
					ValidateActivity.tv.mediaplayerexit();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("url", url);
						msg.setData(data);
						msg.what = 91;// http
						if (rHandler.hasMessages(msg.what)) {
							rHandler.removeMessages(msg.what);
						}
						rHandler.sendMessage(msg);
					}
				}).start();
			} else if (url.startsWith("udp://") || url.startsWith("rtmp://")
					|| url.startsWith("mms://")) {// gemini player
				// Set before the thread starts, so timeVideo sees a load in progress and uses the
				// longer delay.
				gplayer_thread_started = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						System.out.println("gplayer_thread_started is "
								+ gplayer_thread_started);
						// The index is saved before loading, so a channel that fails to load is
						// still the one resumed next time.
						saveIndex(url_id);
						gplayer_port = -1;
						// mediaplayerload is called with the URL and 10. A negative port leads to
						// an unload, message 102 and a cleared flag.
						gplayer_port = ValidateActivity.tv.mediaplayerload(
								url, 10);

						System.out
								.println("#################### port: "
										+ gplayer_port + "####################");
						if (gplayer_port < 0) {
							ValidateActivity.tv.mediaplayerunload();
							Message msg = new Message();
							msg.what = 102;// load failed
							if (rHandler.hasMessages(msg.what)) {
								rHandler.removeMessages(msg.what);
							}
							rHandler.sendMessage(msg);
							gplayer_thread_started = false;
						} else {
							FileOutputStream outStream;
							try {
								outStream = openFileOutput("playlist.m3u8",
										Context.MODE_WORLD_READABLE);
								String ts = "#EXTM3U\n"
										+ "#EXT-X-TARGETDURATION:1\n"
										+ "#EXT-X-VERSION:2\n"
										+ "#EXT-X-DISCONTINUITY\n"
										+ "#EXTINF:10,\n"
										+ "http://127.0.0.1:"
										+ Integer.toString(gplayer_port)
										+ "/video.ts\n" + "#EXT-X-ENDLIST\n";
								try {
									outStream.write(ts.getBytes());
									outStream.flush();
									outStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
							}
							String murl = getFilesDir() + "/playlist.m3u8";
							Message msg = new Message();
							Bundle data = new Bundle();
							String cpuinfo = ValidateActivity.tv.getCpuName();
							if (cpuinfo.equals("AML8726")) {
								data.putString("url", murl);
							} else if (cpuinfo.equals("HI3716M")) {
								data.putString("url", murl);
							} else {
								data.putString("url", "http://127.0.0.1:8084");
							}
							msg.setData(data);

							msg.what = 92;// gemini_player
							if (rHandler.hasMessages(msg.what)) {
								rHandler.removeMessages(msg.what);
							}
							rHandler.sendMessage(msg);
							gplayer_thread_started = false;
						}
					}
				}).start();
			} else if (url.startsWith("gemini://")) {// timer
				setlayout();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("url", url);
						data.putString("urlid", urlid);
						msg.setData(data);
						msg.what = 93;// timer
						if (rHandler.hasMessages(msg.what)) {
							rHandler.removeMessages(msg.what);
						}
						rHandler.sendMessage(msg);
					}
				}).start();
			}
		}
	}

	/**
	 * Runs on the main thread. murl is cleared first. Cases 90, 91 and 92 leave it set and fall
	 * through to the end, which restarts the VideoView on murl and saves pHandler_PlayId; every
	 * other case returns first.
	 */
	private Handler rHandler = new Handler() {
		public void handleMessage(Message msg) {
			murl = null;
			switch (msg.what) {
			// Case 90 starts the p2p session, and playVideo_p2p leaves its local http address in
			// murl.
			case 90:
				String url = msg.getData().getString("url");
				String password = msg.getData().getString("password");
				int needrestart = msg.getData().getInt("neddrestart");
				playVideo_p2p(url, password, needrestart);
				break;
			case 91:// http
			case 92:// gemini_player
				murl = msg.getData().getString("url");
				System.out
						.println("#################### gplayer called ####################");
				break;
			// The time bar is shown and then hidden after 3000 ms, and the VideoView is not
			// restarted for this case.
			case 93:// timer
				murl = msg.getData().getString("url");
				String urlid = msg.getData().getString("urlid");
				timerplayer.gemini_player_start(murl, urlid);
				myTimerHandler.removeCallbacks(timelayerRunnable);
				myTimerHandler.postDelayed(timelayerRunnable, 3000);
				setTimeLayout();
				timeLayout.setVisibility(View.VISIBLE);
				return;
			// 101 shows player13_text, 103 marks the loader thread finished, and 104 redraws the
			// channel overlay.
			case 101:
				Toast.makeText(VideoNoActivityAnpai.this,
						getString(R.string.player13_text).toString(),
						Toast.LENGTH_SHORT).show();
				return;
			// After a failed load the same pHandler_PlayId is played again, so a udp, rtmp or mms
			// channel keeps retrying until a load succeeds or another channel is chosen.
			case 102:// load failed
				CustomToast.showToast(VideoNoActivityAnpai.this,
						getString(R.string.player17_text).toString(), 1000);
				myVideoView.pause();
				if (pHandler_PlayId != null)
					playVideo(pHandler_PlayId);
				return;
			case 103:
				gplayer_thread_started = false;
				return;
			case 104:
				setlayout();
				return;
			}
			if (murl != null) {
				myVideoView.pause();
				myVideoView.setVideoPath(murl);
				myVideoView.start();
				saveIndex(pHandler_PlayId);
			}
		}
	};

	/**
	 * Any touch that ends opens the channel list if it is closed. The event is still passed on, so
	 * a release on a visible row also reaches the list.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			showListView();
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Handles only key-down events: digits feed number entry, and Home, Back, the D-pad and OK are
	 * handled in the switch. Every key that is not consumed goes on to super.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			// Digits count only while the list is hidden. Each one restarts the 2-second commit
			// timer and is appended, so 1 then 2 gives 12. A value of 0 or one above the list size
			// shows player5_text and discards the entry.
			if (keyCode >= KeyEvent.KEYCODE_0
					&& keyCode <= KeyEvent.KEYCODE_9
					&& !myListLayout.isShown()
			) {
				myTimerHandler.removeCallbacks(myTimerRunnable3);
				myTimerHandler.postDelayed(myTimerRunnable3, 2000);
				if (upDownLayout.isShown()) {
					upDownLayout.setVisibility(View.GONE);
					upDownLayout.clearFocus();
				}
				keyCodeAdd = keyCode - KeyEvent.KEYCODE_0;
				keyCodeAdd = Integer.parseInt(myStrkeyCode
						.append(keyCodeAdd).toString());
				if (keyCodeAdd > myDataList.size() || keyCodeAdd < 1) {
					Toast.makeText(VideoNoActivityAnpai.this,
							getString(R.string.player5_text).toString(),
							Toast.LENGTH_SHORT).show();
					myNumView.setText("");
					myStrkeyCode = new StringBuffer();
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
					return true;
				} else {
					myNumView.setText(getString(R.string.player6_text)
							.toString()
							+ keyCodeAdd);
					myNumLayout.setVisibility(View.VISIBLE);
					myNumLayout.requestFocus();
				}
			}

			// Digits fall through to this switch, match no case and reach super at the end.
			switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
				System.out.println("KEYCODE_HOME");
				return true;
			// Back closes the topmost overlay, checking the list first, then number entry, then
			// up/down. With nothing open it is ignored when custom() is "anpai"; otherwise a
			// dialog asks before exiting through stopVideo.
			case KeyEvent.KEYCODE_BACK:
				if (myListLayout.isShown()) {
					myListLayout.setVisibility(View.GONE);
					myListLayout.clearFocus();
				} else if (myNumLayout.isShown()) {
					myNumView.setText("");
					myStrkeyCode = new StringBuffer();
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
				} else if (upDownLayout.isShown()) {
					upDownView.setText("");
					upDownLayout.setVisibility(View.GONE);
					upDownLayout.clearFocus();
				} else if (ValidateActivity.tv.custom().equals("anpai")) {
					return true;
				}else {
					new AlertDialog.Builder(VideoNoActivityAnpai.this)
							.setTitle(
									getString(R.string.live_exit)
											.toString())
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton(
									getString(R.string.exit)
											.toString(),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											stopVideo();
										}
									})
							.setNegativeButton(
									getString(R.string.cancel)
											.toString(),
									null).show();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				System.out.println("#########KEYCODE_DPAD_UP########");
				// With the list open, up and down only restart its 5-second hide timer and break,
				// so super moves the selection.
				if (myListLayout.isShown()) {
					myTimerHandler.removeCallbacks(myTimerRunnable1);
					myTimerHandler.postDelayed(myTimerRunnable1,
							5 * 1000);
					break;
				} else if (myNumLayout.isShown()) {
					keyCodeAdd = 0;
					myNumView.setText("");
					myStrkeyCode = new StringBuffer();
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
				}
				// The row starts from the saved index and wraps: with 5 channels, up from row 0
				// gives row 4, which plays "5".
				if (up_down_index < 0)
					up_down_index = getIndex();
				up_down_index--;
				if (up_down_index < 0) {
					up_down_index = myDataList.size() - 1;
				}
				myListView.setSelection(up_down_index);
				timeVideo(Integer.toString(up_down_index + 1));
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				System.out.println("#########KEYCODE_DPAD_DOWN########");
				if (myListLayout.isShown()) {
					myTimerHandler.removeCallbacks(myTimerRunnable1);
					myTimerHandler.postDelayed(myTimerRunnable1,
							5 * 1000);
					break;
				} else if (myNumLayout.isShown()) {
					keyCodeAdd = 0;
					myNumView.setText("");
					myStrkeyCode = new StringBuffer();
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
				}
				// Down from the last row wraps to 0, so with 5 channels, down from row 4 plays
				// "1".
				if (up_down_index < 0)
					up_down_index = getIndex();
				up_down_index++;
				if (up_down_index >= myDataList.size()) {
					up_down_index = 0;
				}
				timeVideo(Integer.toString(up_down_index + 1));
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (url != null && url.startsWith("gemini://")) {// timer
					myTimerHandler.removeCallbacks(timelayerRunnable);
					myTimerHandler.postDelayed(timelayerRunnable, 2000);
					setTimeLayout();
					timeLayout.setVisibility(View.VISIBLE);
					timerplayer.gemini_player_rewind();
				} else {
					AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
					int currentVolume = audio
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					currentVolume--;
					if (currentVolume < 0) {
						currentVolume = 0;
					}
					audio.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume,
							AudioManager.FLAG_SHOW_UI
									| AudioManager.FLAG_PLAY_SOUND);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (url != null && url.startsWith("gemini://")) {// timer
					myTimerHandler.removeCallbacks(timelayerRunnable);
					myTimerHandler.postDelayed(timelayerRunnable, 2000);
					setTimeLayout();
					timeLayout.setVisibility(View.VISIBLE);
					timerplayer.gemini_player_forward();
				} else {
					AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
					int maxVolume = audio
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					int currentVolume = audio
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					currentVolume++;
					if (currentVolume > maxVolume) {
						currentVolume = maxVolume;
					}
					audio.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume,
							AudioManager.FLAG_SHOW_UI
									| AudioManager.FLAG_PLAY_SOUND);
				}
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:/* OK */
				// OK cancels number entry and hides the up/down overlay, then opens the list at
				// the saved row with a 5-second hide timer. If the list is already open it breaks
				// to super, so the list's click handler plays the selected row.
				if (myNumLayout.isShown()) {
					keyCodeAdd = 0;
					myNumView.setText("");
					myStrkeyCode = new StringBuffer();
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
				}
				if (upDownLayout.isShown()) {
					upDownLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
				}
				if (!myListLayout.isShown()) {
					myTimerHandler.removeCallbacks(myTimerRunnable1);
					myTimerHandler.postDelayed(myTimerRunnable1,
							5 * 1000);
					pageView();
					myListLayout.setVisibility(View.VISIBLE);
					myListLayout.requestFocus();
					myListView.requestFocus();
					myListView.setSelection(getIndex());
					System.out
							.println("#################### index : "
									+ getIndex()
									+ "####################");
					return true;
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Rebuilds the adapter with every entry of myDataList, each row showing ItemId and ItemTitle.
	 * Because the adapter is new, callers set the selection afterwards.
	 */
	private void pageView() {
		int mPageCount = myDataList.size() / 10;
		if (myDataList.size() % 10 != 0) {
			mPageCount++;
		}
		ArrayList<HashMap<String, String>> viewDataList = new ArrayList<HashMap<String, String>>();
		System.out
				.println("#################### pageView : "
						+ myPageCurrent + "####################");
		for (int i = 0; i < myDataList.size(); i++) {
			if (i <= myDataList.size() - 1) {
				viewDataList.add(myDataList.get(i));
			}
		}

		SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, viewDataList,
				R.layout.listitemno, new String[] { "ItemId", "ItemTitle" },
				new int[] { R.id.ItemId, R.id.ItemTitle });
		myListView.setAdapter(mSimpleAdapter);
	}

	/**
	 * Returns true when it opened the list, and false when the list was already showing, in which
	 * case nothing changes.
	 */
	public boolean showListView() {
		boolean result = true;
		if (!myListLayout.isShown()) {
			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5 * 1000);
			pageView();
			myListView.setFocusable(true);
			myListLayout.setVisibility(View.VISIBLE);
			myListLayout.requestFocus();
			myListView.requestFocus();
			myListView.setSelection(getIndex());
			System.out.println("#################### " + getIndex()
					+ " ####################");
			// On screens up to 800 by 600, FixStyle gets screenHeight - 80, e.g. 520 for a height
			// of 600.
			if (ValidateActivity.screenWidth <= 800 && ValidateActivity.screenHeight<= 600) {
				FixStyle.setListViewHeightBasedOnChildren(myListView,
						ValidateActivity.screenHeight - 80);
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * The page count is the list size over 10, rounded up: 3 for 23 entries. Left from page 0
	 * wraps to page 2.
	 */
	public void leftListView() {
		if (myListLayout.isShown()) {
			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5 * 1000);
			int pageAll = myDataList.size() / 10;
			if (myDataList.size() % 10 != 0) {
				pageAll++;
			}
			if (myPageCurrent > 0) {
				myPageCurrent--;
				pageView();
			} else {
				myPageCurrent = pageAll - 1;
				pageView();
			}
		}
	}

	public void rightListView() {
		if (myListLayout.isShown()) {
			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5 * 1000);
			int pageAll = myDataList.size() / 10;
			if (myDataList.size() % 10 != 0) {
				pageAll++;
			}
			// The test holds while the current page is not the last, so with 3 pages right goes 0,
			// 1, 2 and back to 0.
			if ((myPageCurrent + 1) + 1 <= pageAll) {
				myPageCurrent++;
				pageView();
			} else {
				myPageCurrent = 0;
				pageView();
			}
		}
	}

	/**
	 * Stores the 1-based position string under "index" in myconfig123; commit writes before
	 * returning. A null id is ignored, so it never replaces the saved channel.
	 */
	public void saveIndex(String id) {
		if(id!=null){
			SharedPreferences.Editor editor = getSharedPreferences("myconfig123",
					MODE_PRIVATE).edit();
			editor.putString("index", id);
			editor.commit();
		}
	}

	/**
	 * Converts the saved 1-based position to a row: "3" gives 2, the default "0" gives -1, and a
	 * value above the list size ("7" with 5 entries) gives 0. A non-numeric value throws
	 * NumberFormatException.
	 */
	public int getIndex() {
		SharedPreferences pref = getSharedPreferences("myconfig123",
				MODE_PRIVATE);
		String inx = pref.getString("index", "0");
		int sinx = Integer.parseInt(inx);
		if (myDataList.size() < sinx) {
			return 0;
		} else
			return sinx - 1;
	}

	/**
	 * Returns the saved id unchanged, or "0" when none was saved.
	 */
	public String getIndexString() {
		SharedPreferences pref = getSharedPreferences("myconfig123",MODE_PRIVATE);
		return pref.getString("index", "0");
	}
	
	/**
	 * The bar spans mMin to mMax of the timer player, with progress at mIndex. Each step short of
	 * the end counts as 10 seconds before mSec: with mSec 36000, max 100 and progress 70, the
	 * current time is 36000 - 300 = 35700.
	 */
	private void setTimeLayout() {
		mSeekbar.setMax((int) (timerplayer.gemini_player_mMax() - timerplayer
				.gemini_player_mMin()));
		mSeekbar.setProgress((int) (timerplayer.gemini_player_mIndex() - timerplayer
				.gemini_player_mMin()));
		mTimetotal.setText(timerplayer.sec2HMS(timerplayer
				.gemini_player_mSec()));
		long nowT = (timerplayer.gemini_player_mSec() - ((mSeekbar.getMax() - mSeekbar
				.getProgress()) * 10));
		if (nowT < 0) {
			nowT = nowT
					- ((nowT % 86400) * 86400);
		}
		mTimenow.setText(timerplayer.sec2HMS(nowT));
		// The labels have their text now, so they can be measured; the bar gets what is left of
		// 1120.
		mTimenow.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		mTimetotal.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		mSeekbar.getLayoutParams().width = 1120 - mTimenow.getMeasuredWidth()
				- mTimetotal.getMeasuredWidth();
	}

	/**
	 * The poller is removed first so it cannot call playVideo during teardown. The exit dialog and
	 * onDestroy both call this method, so every step must tolerate running twice. The process
	 * exits unless boot_launcher is set.
	 */
	private void stopVideo() {
		mHandler.removeCallbacksAndMessages(null);
		ValidateActivity.tv.mediaplayerunload();
		myVideoView.stopPlayback();
		myVideoView.pause();
		timerplayer.gemini_player_exit();
		ValidateActivity.tv.sendHttpRequestStopAll();

		finish();
		ActivityStack.finish();
		if(ValidateActivity.boot_launcher==false){
            System.exit(1);
        }
	}

	/**
	 * Stops playback without finishing the activity or removing the poller; only the current p2p
	 * session is stopped by name. url and pHandler_PlayId are kept so onRestart can replay the
	 * channel.
	 */
	private void stopVideo2() {
		ValidateActivity.tv.mediaplayerunload();
		myVideoView.stopPlayback();
		myVideoView.pause();
		timerplayer.gemini_player_exit();
		if (url != null && url.startsWith("p2p://")) {
			System.out
					.println("####################stop p2p:" + url + "####################");
			String[] opts = url.split("/")[3].split("\\.");
			ValidateActivity.tv.sendHttpRequestStop(opts[0]);
		}
	}

	/**
	 * The scroll poller is removed before stopVideo, so it cannot post again into a finishing
	 * activity.
	 */
	public void onDestroy() {
		System.out.println("####################stop onDestroy:" + url + "####################");
		if (scrollHander != null) {
			scrollHander.removeCallbacks(scrollRunnable);
		}
		stopVideo();
		super.onDestroy();
	}

	/**
	 * Any other activity covering this one, including the menu's settings, update and about
	 * screens, stops playback; this activity stays open under it.
	 */
	public void onStop() {
		System.out.println("####################stop onStop:" + url + "####################");
		super.onStop();
	    stopVideo2();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Playback ended in onStop is started again on the same channel.
		if (url != null && pHandler_PlayId != null) {
			if (url.startsWith("p2p://"))
				needrestartp2p = 1;
			// url is cleared so playVideo skips its stop-old step, which onStop already did.
			// needrestartp2p is set just before because that skipped step would otherwise have set
			// it.
			url = null;
			playVideo(pHandler_PlayId);
		}
	}

	/**
	 * Item ids 0 to 3 match the cases of onOptionsItemSelected: settings, the system settings
	 * screen, update and about.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, getString(R.string.setting).toString()).setIcon(
				R.drawable.setting);
		menu.add(0, 1, 1, getString(R.string.net).toString()).setIcon(
				R.drawable.setting);
		menu.add(0, 2, 2, getString(R.string.update2).toString()).setIcon(
				R.drawable.setting);
		menu.add(0, 3, 3, getString(R.string.about).toString()).setIcon(
				R.drawable.about);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		switch (item_id) {
		case 0:
			setupActivity();
			break;
		case 1:
		    networkActivity();
		    break;
		case 2:
			updateActivity();
			break;
		case 3:
			aboutActivity();
			break;
		}
		return true;
	}

	private void setupActivity() {
		Intent intent = new Intent();
		intent.setClass(VideoNoActivityAnpai.this, SetupActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the system settings screen through the android.settings.SETTINGS action.
	 */
	private void networkActivity() {
		startActivity(new Intent("android.settings.SETTINGS"));
	}

	private void updateActivity() {
		Intent intent = new Intent();
		intent.setClass(VideoNoActivityAnpai.this, UpdateActivity.class);
		startActivity(intent);
	}

	private void aboutActivity() {
		Intent intent = new Intent();
		intent.setClass(VideoNoActivityAnpai.this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * Starts a thread that runs logcat for ActivityManager info lines and scans each line read. A
	 * line containing android.intent.category.HOME calls launcher(), clears the log and starts
	 * logcat again. The outer loop never ends because mutex is a constant true, and an exception
	 * only leads to another logcat run.
	 */
	private void start_home() {
		new Thread() {
			private static final String TAG = "CatchLogThread";
			// 互斥锁
			public static final boolean mutex = true;
			// 上下文引用
			private Context context;

			@Override
			public void run() {
				Process mLogcatProc = null;
				BufferedReader reader = null;
				String line;
				while (mutex) {
					try {
						// 获取logcat日志信息
						mLogcatProc = Runtime.getRuntime().exec(
								new String[] { "logcat", "ActivityManager:I *:S" });
						reader = new BufferedReader(new InputStreamReader(
								mLogcatProc.getInputStream()));
						// 读取LogCat的缓冲区
						while ((line = reader.readLine()) != null) {
							// 输出日志
							System.out.println("logcat " + line);
							// 监听home菜单
							if (line.indexOf("android.intent.category.HOME") > 0) {
								// 跳回到launcher
								Log.i(TAG, "home key pressed");
								launcher();
								Log.i(TAG, "home key pressed");
								// 清空logcat缓存区
								Runtime.getRuntime().exec("logcat -c");
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Stops playback through stopVideo, then starts the named package if the package manager
	 * returns a launch intent for it; when it returns null, nothing is started.
	 */
	private void launcher() {
		stopVideo();
		Intent i = getPackageManager().getLaunchIntentForPackage(
				"com.velnero.launcher");
		if (null != i) {
			startActivity(i);
		}

	}
}
