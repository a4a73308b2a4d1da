package com.velnero.iptv;

import static com.velnero.iptv.ValidateActivity.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoMiniActivity extends Activity {
	private AbsoluteLayout myListLayout = null;
	private AbsoluteLayout videoInfoLayout = null;
	/**
	 * Package-local VideoView with a setSurface switch; videoFullScreen and videoMiniScreen resize
	 * it by rewriting its AbsoluteLayout parameters.
	 */
	private VideoView myVideoView = null;
	private ProgressBar myVideoBar = null;
	/**
	 * Channel list whose adapter is replaced whenever the category changes, so a position only has
	 * meaning within the list currently shown; item maps carry the channel id under "ItemId".
	 */
	private MyListView2 myListView = null;
	private MyListView2 pre_ListView = null;
	private Handler myTimerHandler = null;
	/**
	 * Runs 2 s after the last digit key in full screen and plays the typed channel number.
	 */
	private Runnable TimerRunnable_PlayVideo = null;
	/**
	 * Runs 1 s after the list selection moves in full screen, so stepping through channels only
	 * starts playback once the selection rests.
	 */
	private Runnable TimerRunnable_PlayVideo_NoSelection = null;
	private String TimerRunnable_VideoId = null;
	/**
	 * Holds either digits typed on the remote or the id of the channel selected in full screen;
	 * both play runnables read it and then empty it.
	 */
	private StringBuffer myStrkeyCode = null;
	private Toast toast = null;
	/**
	 * 0 means the small video view beside the list, 1 means full screen; every place that calls
	 * videoFullScreen or videoMiniScreen updates it alongside.
	 */
	private int videoScreenState = 0;

	/**
	 * Index into the category list: pageViewType treats 0 as all channels, 1 as favourites and
	 * higher values as a category id looked up through tv.typeIdGet.
	 */
	private int type_index = 0;

	private Runnable mRunnable = null;
	private Handler mHandler = null;
	/**
	 * gplayer_thread_started, gplayer_port and gplayer_exiting together track the relay used for
	 * rtmp, udp and mms sources: started with port -1 means a load is still in progress, a
	 * positive port with started false means a relay is loaded, and exiting stops two workers
	 * tearing down the same load at once.
	 */
	private boolean gplayer_thread_started = false;
	private boolean gplayer_playing = false;
	private boolean gplayer_exiting = false;
	private int gplayer_port = -1;
	/**
	 * Timer created by timeVideo for a pending channel start; it is cancelled and replaced on each
	 * new selection so only the latest choice reaches playHandler.
	 */
	private Timer pTimer = null;
	private TimerTask pTimerTask = null;
	/**
	 * Path that rHandler hands the video view at the end of its switch; it is cleared on each
	 * message and written by the 91 and 92 cases or, for p2p, by playVideo_p2p.
	 */
	private String murl = null;
	/**
	 * Source URL currently chosen by playVideo; its scheme prefix decides how the next playVideo
	 * stops playback, how errors and completion retry, and whether the speed poll queries the p2p
	 * service.
	 */
	private String url = null;
	/**
	 * urls_bad holds sources that failed for the current channel and urls_good those that reached
	 * onPrepared; playVideo skips a source that is bad and not also good, and both lists are
	 * emptied when a new channel starts.
	 */
	private ArrayList<String> urls_bad = new ArrayList<String>();
	private ArrayList<String> urls_good = new ArrayList<String>();
	/**
	 * url_id is the channel whose sources are being tried; password_url is the credential picked
	 * for the same source position.
	 */
	private String url_id = null;
	private String password_url = null;
	/**
	 * url_num is the position of the current source in the channel's list and url_length the total
	 * entry count across the high and low groups; rHandler case 94 compares the two to decide
	 * whether another source remains.
	 */
	private int url_num = 0;
	private int url_length = 0;
	private Timer sTimer = null;
	private Timer bTimer = null;
	private Timer keyTimer = null;
	private Handler pHander = null;
	private Runnable pRunnable = null;
	private ScrollTextView scrollText = null;
	private ScrollTextView scrollOneText = null;
	/**
	 * Row data for every channel, built once in onCreate; pageView filters it, while the other
	 * categories rebuild rows straight from tv.
	 */
	private ArrayList<HashMap<String, Object>> myDataList = null;
	private Handler myPrecentHandler = null;
	private Runnable myPrecentRunnable = null;
	private Handler timeHander = null;
	private Runnable timeRunnable = null;
	/**
	 * False until 800 ms after a first Back press in the small view; while false, Back only
	 * refocuses the recorded channel instead of opening the exit dialog, and moving the list
	 * selection sets it false again.
	 */
	private boolean goback = false;

	private SeekBar mSeekbar = null;
	private TextView mTimenow = null;
	private TextView mTimetotal = null;
	private TextView mDatenow = null;
	private TextView mDatetotal = null;
	private MGtimerplayer timerplayer = null;
	private Runnable timelayerRunnable = null;
	private LinearLayout timeLayout = null;
	private TextView myNumView = null;
	private LinearLayout myNumLayout = null;
	private TextView upDownView = null;
	private LinearLayout upDownLayout = null;
	private Tvmao tvmaoer = null;
	private Tvsou tvsouer = null;

	/**
	 * True while focus sits in one of the guide tabs, so the next move back to the list only
	 * refocuses it instead of also stepping the category.
	 */
	private boolean inPrevieList = false;
	/**
	 * preview_url and preview_id describe the channel whose guide is shown, which can differ from
	 * the playing channel while the user scrolls; preview_time and preview_inx identify the past
	 * programme last started for time-shift playback.
	 */
	private String preview_url = null;
	private String preview_id = null;
	private String preview_time = null;
	private int preview_inx = -1;
	private boolean preview_playing = false;
	/**
	 * 1 when the previous channel was p2p and the new one is not, after its stream was stopped;
	 * passed to the p2p start call under the key "neddrestart".
	 */
	private int needrestartp2p = 0;
	TabHost mTabHost = null;
	TabWidget mTabWidget = null;
	MyListView2 myPreviewListView0 = null;
	MyListView2 myPreviewListView1 = null;
	MyListView2 myPreviewListView2 = null;
	MyListView2 myPreviewListView3 = null;
	MyListView2 myPreviewListView4 = null;
	MyListView2 myPreviewListView5 = null;
	MyListView2 myPreviewListView6 = null;
	private PreviewsGet previewgeter = null;
	/**
	 * previewdates[0] is today and previewdates[i] is i days earlier, all as yyyy-MM-dd; tab i and
	 * guide list i show that day.
	 */
	private String[] previewdates = new String[7];
	/**
	 * -1 means focus is on the channel list; 0 to 6 is the guide tab in focus.
	 */
	private int setCurrentTabIndex = -1;

	private ScrollTextView scrollText_realtime = null;
	/**
	 * Time mark returned by the scroll timer for the last shown text, passed back on the next poll
	 * so only changed text is posted.
	 */
	private String scrolltime = null;
	private int scrolltxttime = -1;
	private Handler scrollHandler2 = null;
	private Runnable scrollRunnable = null;

	/* ~~~~Reservation~~~ */
	private Thread Thread_Reservation = null;
	private Handler previewHandler = null;
	private Runnable previewRunnable = null;
	/**
	 * Counts one-second speed polls that read zero for the current p2p source; reaching 10 moves
	 * to the next source, and 100 marks that data has arrived so counting stops.
	 */
	private int precent_playnext = 0;

	private Handler reservationHander_thread = null;
	private Runnable reservationRunnable_thread = null;
	/**
	 * Reservation database opened in onCreate and closed in onDestroy; the minute check in
	 * Thread_Reservation_Init reads and deletes from it.
	 */
	private ReservationDataBaseAdapter reservationer2 = null;

	private AlertDialog reservation_alertdialog;
	private AlertDialog.Builder reservation_builder;
	private String reservation_id;
	private Context _this = null;
	/* ~~~~ Reservation~~~ */

	private int chuangshi_sofs = -1;
	/**
	 * Plays chuangshiPlaylistID on the main thread; the socket server sets the id and re-posts
	 * this runnable, so several play requests within one second collapse into the last.
	 */
	private Runnable chuangshiPlaylistRunnable = null;
	private String chuangshiPlaylistID = null;
	/**
	 * Decoder-choice dialog from panelActivity, kept so the radio listener can close it after a
	 * choice is saved.
	 */
	private AlertDialog dialog = null;
	
	/**
	 * Set true by any correct category password and not set back to false anywhere in this class,
	 * so one unlock opens every locked category until the activity ends.
	 */
	private boolean is_type_ps_ok = false;

	/**
	 * Receives scroll text from the poll in onCreate and shows it in the real-time ticker across
	 * the full screen width at y 670, also storing it in tv.scrollText_runtime.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				String txt = data.getString("txt");
				int txttime = data.getInt("txttime");
				if (txt != null) {
					tv.scrollText_runtime = txt;
					ScrollText(txt, 0, 670, MGplayer.screenWidth, 100, 2.5f, 35, "FFFFFF", txttime);
				}
				break;
			}
		}
	};

	/**
	 * Message 90 carries a channel id that has reached its reservation time; 104 reports that a
	 * past programme cannot be reserved; 105 and 106 redraw today's guide after a reservation is
	 * added, replaced or deleted so the clock icons match the database.
	 */
	private Handler reservationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 90:
				Bundle data = msg.getData();
				final String id = data.getString("id");
				System.out.println("####reservationHandler###" + getRecord() + "#" + id);
				// If the reserved channel is already the recorded one, a toast is enough;
				// otherwise the screen drops to the small view before the dialog asks whether to
				// switch.
				if (getRecord().equals(id)) {
					Toast.makeText(VideoMiniActivity.this, getString(R.string.reservation_text5).toString(), Toast.LENGTH_SHORT).show();
				} else {
					if (videoScreenState == 1) {
						videoMiniScreen();
						videoScreenState = 0;
					}
					new AlertDialog.Builder(_this).setTitle(getString(R.string.reservation).toString()).setMessage(getString(R.string.reservation_text3).toString())
							.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									showListview();
									playVideo(id);
									videoFullScreen(id);
									videoScreenState = 1;
									saveRecord(id);
									recoveryFocus(id);
									playPreview(id);
								}
							}).setNegativeButton(getString(R.string.cancel).toString(), null).show();
				}
				break;
			case 104:
				Toast.makeText(VideoMiniActivity.this, getString(R.string.reservation_text4).toString(), Toast.LENGTH_SHORT).show();
				break;
			case 105:
				playPreview(preview_id);
				break;
			case 106:
				playPreview(preview_id);
				break;
			}
		}
	};

	/**
	 * Carries the channel id from timeVideo's timer thread back to the main thread, where
	 * playVideo touches the views.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				String id = data.getString("id");
				playVideo(id);
				break;
			}
		}
	};

	/**
	 * Ticked once a second by bTimer: shows the buffering spinner whenever the video view is not
	 * playing and hides it while it plays.
	 */
	private Handler bHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (myVideoView.isPlaying()) {
					myVideoBar.setVisibility(View.GONE);
				} else {
					myVideoBar.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * Ticked once a second by sTimer; when a source is set it reruns the speed runnable while the
	 * info panel is visible, playback has stalled, or fewer than six zero-speed polls have passed.
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (url != null) {
					if (url != null && (videoInfoLayout.isShown() || !myVideoView.isPlaying() || precent_playnext <= 5)) {
						myTimerHandler.removeCallbacks(myPrecentRunnable);
						myTimerHandler.post(myPrecentRunnable);
					} else {
						tv.clearUidRxBytes();
					}
				}
				break;
			}
		}
	};

	/**
	 * Main-thread end of every playback request from playVideo's worker threads; each case either
	 * fills murl so the tail of this method plays it, or handles the request itself and returns.
	 */
	private Handler rHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared first so a message that does not set a path cannot replay an earlier one in
			// the tail below.
			murl = null;
			switch (msg.what) {
			case 89:
			case 90: {
				Bundle data = msg.getData();
				String url = data.getString("url");
				String password = data.getString("password");
				int needrestart = data.getInt("neddrestart");
				// playVideo_p2p starts the stream and writes the local playback path into the murl
				// field, so the break below falls into the tail that sets and starts it.
				playVideo_p2p(url, password, needrestart);
				break;
			}
			case 91:
			case 92:
				Bundle data2 = msg.getData();
				murl = data2.getString("url");
				System.out.println("#################### gplayer called ####################");
				break;
			case 93:
				Bundle data3 = msg.getData();
				murl = data3.getString("url");
				String urlid = data3.getString("urlid");
				// The gemini player plays by itself; when it refuses to start, a toast is shown
				// and message 94 asks for the next source.
				if (!timerplayer.gemini_player_start(murl, urlid)) {
					CustomToast.showToast(VideoMiniActivity.this, getString(R.string.player14_text).toString(), 1000);
					Message msg1 = new Message();
					msg1.what = 94;
					rHandler.sendMessage(msg1);
				}
				return;
			case 94:
				// Retries only while sources remain: with 3 entries, url_num 1 passes (2 > 1) but
				// url_num 2 fails (2 > 2 is false), so the last source does not wrap back to the
				// first here.
				if (url_length - 1 > url_num && url_length > 1) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							if (exist_urls_good(url)) {
								playVideo(url_id, true);
							} else {
								add_urls_bad(url);
								playVideo(url_id, true);
							}
						}
					}, 2000);
				}
				break;
			case 101:
				CustomToast.showToast(VideoMiniActivity.this, getString(R.string.player13_text).toString(), 1000);
				return;
			case 102:
				myVideoView.pause();
				return;
			case 103:
				gplayer_thread_started = false;
				return;
			}
			// Pausing before setVideoPath lets the view switch from the previous stream to the new
			// local path or URL.
			if (murl != null) {
				myVideoView.pause();
				myVideoView.setVideoPath(murl);
				myVideoView.start();
			}
		}
	};

	// ==============set play listen event=============//
	public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {

		// Any error on a non-p2p source marks it bad unless it has played before, then asks
		// playVideo for the next source of the same channel; returning true tells MediaPlayer the
		// error is handled so it does not also call onCompletion.
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			System.out.println("==videoErrorListener==");
			if (url == null || url.startsWith("p2p://")) {
				// not to do
			} else {
				// Waits 1 s before retrying once any source of this channel has been classed.
				if (good_bad_urls_exist()) {
					tv.sleep(1000);
				}

				if (exist_urls_good(url)) {
					playVideo(url_id, true);
				} else {
					add_urls_bad(url);
					playVideo(url_id, true);
				}
			}
			return true;
		}
	};

	/**
	 * Reaching prepared is what marks a source as good, which later exempts it from the bad-source
	 * skip in playVideo.
	 */
	public MediaPlayer.OnPreparedListener videoPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			add_urls_good(url);
		}
	};

	// ==============end play listen event=============//

	// ======================Menu=================================//
	private AlertDialog menuDialog;// menu菜单Dialog。
	private GridView menuGrid;
	private View menuView;
	/**
	 * Item ids used by onOptionsItemSelected; ids 5 to 7 there are written as plain numbers.
	 */
	private final int ITEM_0 = 0;
	private final int ITEM_1 = 1;
	private final int ITEM_2 = 2;
	private final int ITEM_3 = 3;
	private final int ITEM_4 = 4;

	/**
	 * Parallel to menu_name_array: position i in both gives the icon and label of grid cell i, and
	 * gridMenuInit's click switch uses the same positions.
	 */
	int[] menu_image_array = { R.drawable.collect, R.drawable.about, R.drawable.about, R.drawable.setting, R.drawable.input, R.drawable.net, R.drawable.update, R.drawable.about };

	int[] menu_name_array = { R.string.collect, R.string.panel_text0, R.string.reservation, R.string.setting, R.string.player25_text, R.string.net, R.string.update2, R.string.about };

	private boolean isMore = false;

	// ======================End Menu=================================//

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup order matters: the guide dates must exist before the tab indicators, the channel
		// rows before pageView and playRecord, and myStrkeyCode and the handlers before any key or
		// selection event can run.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videomini);
		// Hides the status bar so the absolute pixel positions used for the video view and tickers
		// line up with the screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		_this = this;

		// ======================/Menu ==============================//
		gridMenuInit();
		// ======================/Menu ================================//

		// ======================/ReservationInit ==============================//
		reservationer2 = new ReservationDataBaseAdapter(this);
		reservationer2.open();
		// ======================/ReservationInit ================================//

		previewgeter = new PreviewsGet();
		// Fills previewdates, which the seven tab indicators below read through dateNoYear.
		previewDate();
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabWidget = mTabHost.getTabWidget();

		TabWidget tabs = (TabWidget) findViewById(android.R.id.tabs);
		tabs.setFocusable(false);
		mTabHost.setFocusable(false);

		mTabHost.addTab(mTabHost.newTabSpec("tab1").setContent(R.id.LinearLayout001).setIndicator(dateNoYear(previewdates[0])));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setContent(R.id.LinearLayout002).setIndicator(dateNoYear(previewdates[1])));
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setContent(R.id.LinearLayout003).setIndicator(dateNoYear(previewdates[2])));
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setContent(R.id.LinearLayout004).setIndicator(dateNoYear(previewdates[3])));
		mTabHost.addTab(mTabHost.newTabSpec("tab5").setContent(R.id.LinearLayout005).setIndicator(dateNoYear(previewdates[4])));
		mTabHost.addTab(mTabHost.newTabSpec("tab6").setContent(R.id.LinearLayout006).setIndicator(dateNoYear(previewdates[5])));
		mTabHost.addTab(mTabHost.newTabSpec("tab7").setContent(R.id.LinearLayout007).setIndicator(dateNoYear(previewdates[6])));

		mTabWidget.setRightStripDrawable(android.R.color.transparent);
		// Styles the seven tab headers, so it must run after all seven tabs have been added.
		setTabWidget();

		timerplayer = new MGtimerplayer();
		myVideoView = (VideoView) findViewById(R.id.videoView);
		myVideoView.setSurface(false);
		myVideoView.setOnErrorListener(videoErrorListener);
		myVideoView.setOnPreparedListener(videoPreparedListener);
		// End of stream: p2p restarts the local stream, an active gemini programme replays, and
		// http or rtsp moves on to the next source like an error would.
		myVideoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (url != null && url.startsWith("p2p://")) {
					String path = playVideo_p2p(url, password_url, 0);
					myVideoView.setVideoPath(path);
					myVideoView.start();
				} else if (preview_url != null && preview_url.startsWith("gemini://")) {
					System.out.println("#################### gemini reset path: " + preview_url);
					timerplayer.gemini_player_replay();
				} else if (url != null && (url.startsWith("http://") || url.startsWith("rtsp://"))) {
					if (exist_urls_good(url)) {
						playVideo(url_id, true);
					} else {
						add_urls_bad(url);
						playVideo(url_id, true);
					}
				}
			}
		});

		myVideoView.setFocusable(false);
		// The gemini player is bound to this video view once here; timeVideo, previewOnItemClick
		// and the exit dialog later drive it.
		timerplayer.gemini_player_init(this, myVideoView, tv.getCpuID(), tv.GetMac());

		timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
		tvmaoer = new Tvmao();
		tvsouer = new Tvsou();
		mSeekbar = (SeekBar) findViewById(R.id.timeSeekBar);
		mTimenow = (TextView) findViewById(R.id.timeNow);
		mTimetotal = (TextView) findViewById(R.id.timeTotal);
		mDatenow = (TextView) findViewById(R.id.dateNow);
		mDatetotal = (TextView) findViewById(R.id.dateTotal);

		// Fixed seek bar width in pixels for the time-shift overlay.
		mSeekbar.getLayoutParams().width = 880;

		myVideoBar = (ProgressBar) findViewById(R.id.videoBar);
		scrollText = (ScrollTextView) findViewById(R.id.scrolltext);
		scrollText.setText("");
		scrollText.init(getWindowManager());
		scrollOneText = (ScrollTextView) findViewById(R.id.scrolltext_one);
		scrollOneText.setText("");
		scrollOneText.init(getWindowManager());

		myListLayout = (AbsoluteLayout) findViewById(R.id.linearLayout);
		Resources resources = getResources();
		Drawable drawable = null;
		// Background image is chosen by tv.custom(): chuangshi and chuangshi-v2 share one, jufeng
		// has its own, every other value uses list_mini.
		if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2")) {
			drawable = resources.getDrawable(R.drawable.chuangshi_background);
		} else if (tv.custom().equals("jufeng")) {
			drawable = resources.getDrawable(R.drawable.list_mini_jufeng);
		} else {
			drawable = resources.getDrawable(R.drawable.list_mini);
		}
		myListLayout.setBackgroundDrawable(drawable);

		myNumView = (TextView) findViewById(R.id.numView);
		myNumLayout = (LinearLayout) findViewById(R.id.numLayout);
		upDownView = (TextView) findViewById(R.id.updownView);
		upDownLayout = (LinearLayout) findViewById(R.id.updownLayout);

		// One row per channel, with icon bitmap if the file exists under files/icon, name, a
		// zero-padded id such as 7 becoming "007", and a quality badge.
		myDataList = new ArrayList<HashMap<String, Object>>();
		int size = tv.urlSize();
		for (int ii = 0; ii < size; ii++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String imagePath = getFilesDir() + "/" + "icon" + "/" + tv.imageGet(ii);
			if (tv.fileIsExists(imagePath)) {
				map.put("ItemView", BitmapFactory.decodeFile(imagePath));
			}
			map.put("ItemTitle", tv.nameGet(ii));
			map.put("ItemId", String.format("%03d", tv.idGet(ii)));
			// Badge resource from the channel source: "hd" gives h, "p" gives p, anything else s.
			if (tv.sourceGet(ii).equals("hd")) {
				map.put("ItemView2", R.drawable.h);
			} else if (tv.sourceGet(ii).equals("p")) {
				map.put("ItemView2", R.drawable.p);
			} else {
				map.put("ItemView2", R.drawable.s);
			}
			myDataList.add(map);
		}

		myListView = (MyListView2) findViewById(R.id.listView);
		// A click on a row in a locked category opens the password prompt; otherwise it plays or
		// toggles the channel through timeVideo and records it as the last watched.
		myListView.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (tv.type2NeedpsGet(tv.typeIdGet(type_index)).equals("1") && ! is_type_ps_ok) {
					inputPasswordActivity();
				} else {
					HashMap<String, String> map = (HashMap<String, String>) myListView.getItemAtPosition(arg2);
					String id = map.get("ItemId");
					timeVideo(id);
					saveRecord(id);
				}
			}
		});
		// Moving the selection updates the guide to the newly selected channel after a 2 s pause
		// and, in full screen, also switches playback after 1 s.
		myListView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Rows of a locked category are ignored until the password is entered.
				if (tv.type2NeedpsGet(tv.typeIdGet(type_index)).equals("1") && ! is_type_ps_ok) {
				}else{
				HashMap<String, String> map = (HashMap<String, String>) myListView.getItemAtPosition(arg2);
				String id = map.get("ItemId");
				// Reselecting the channel already shown in the guide does nothing, which avoids
				// reloading the guide when focus returns to the same row.
				if (id.equals(preview_id)) {
					System.out.println("====" + preview_id + "====");
				} else {
					urlVideo(id, null);
					// Removing first restarts the 2 s delay on each move, so fast scrolling only
					// loads the guide for the row where it stops; the runnable still runs on the
					// main thread because previewHandler was created there.
					previewHandler.removeCallbacks(previewRunnable);
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							previewHandler.postDelayed(previewRunnable, 2000);
						}
					});
					thread.start();

					// In full screen the selected id is queued in myStrkeyCode and the info panel
					// shows at once, while playback waits for the 1 s runnable.
					if (videoScreenState == 1) {
						myStrkeyCode.delete(0, myStrkeyCode.length());
						myStrkeyCode.append(id).toString();
						videoFullScreenInfo(true, id);
						myTimerHandler.removeCallbacks(TimerRunnable_PlayVideo_NoSelection);
						myTimerHandler.postDelayed(TimerRunnable_PlayVideo_NoSelection, 1000);
					} else {
						goback = false;
					}
				}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Focus goes to the channel list at start so the remote works without touching the screen.
		myListView.setFocusable(true);
		myListView.setFocusableInTouchMode(true);
		myListView.requestFocus();
		myListView.requestFocusFromTouch();

		pageView();

		// Each of the seven guide lists forwards clicks with its tab index, which
		// previewOnItemClick uses to pick the matching date from previewdates.
		myPreviewListView0 = (MyListView2) findViewById(R.id.preview_listView0);
		myPreviewListView0.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				previewOnItemClick(0, myPreviewListView0, arg0, arg1, arg2, arg3);
			}
		});

		myPreviewListView1 = (MyListView2) findViewById(R.id.preview_listView1);
		myPreviewListView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				previewOnItemClick(1, myPreviewListView1, arg0, arg1, arg2, arg3);
			}
		});

		myPreviewListView2 = (MyListView2) findViewById(R.id.preview_listView2);
		myPreviewListView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				previewOnItemClick(2, myPreviewListView2, arg0, arg1, arg2, arg3);
			}
		});

		myPreviewListView3 = (MyListView2) findViewById(R.id.preview_listView3);
		myPreviewListView3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				previewOnItemClick(3, myPreviewListView3, arg0, arg1, arg2, arg3);
			}
		});

		myPreviewListView4 = (MyListView2) findViewById(R.id.preview_listView4);
		myPreviewListView4.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				previewOnItemClick(4, myPreviewListView4, arg0, arg1, arg2, arg3);
			}
		});

		myPreviewListView5 = (MyListView2) findViewById(R.id.preview_listView5);
		myPreviewListView5.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				previewOnItemClick(5, myPreviewListView5, arg0, arg1, arg2, arg3);
			}
		});

		myPreviewListView6 = (MyListView2) findViewById(R.id.preview_listView6);
		myPreviewListView6.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				previewOnItemClick(6, myPreviewListView6, arg0, arg1, arg2, arg3);
			}
		});

		// The info panel only fills in once videoFullScreenInfo is called with a channel id.
		videoInfoLayout = (AbsoluteLayout) findViewById(R.id.videoFullInfo);
		drawable = resources.getDrawable(R.drawable.info_mini);
		videoInfoLayout.setBackgroundDrawable(drawable);

		// Starts the last watched channel once the list, guide lists and info panel exist.
		playRecord();

		myStrkeyCode = new StringBuffer();
		myTimerHandler = new Handler();
		TimerRunnable_PlayVideo = new Runnable() {
			@Override
			public void run() {
				String id = myStrkeyCode.toString();
				// Only one to four digits are accepted: pressing 1 then 2 gives "12", parsed to
				// 12, while a fifth digit makes the buffer too long and it is discarded.
				if (id.length() > 0 && id.length() <= 4) {
					int Strkeyint = Integer.parseInt(id);
					myStrkeyCode.delete(0, myStrkeyCode.length());
					// Unknown numbers clear the buffer and show a toast instead of playing.
					if (tv.existVideoId(Strkeyint) && Strkeyint >= 0) {
						if (getNeedPassword(id) && ! is_type_ps_ok) {
							AlertDialog.Builder builder = new AlertDialog.Builder(VideoMiniActivity.this);
							final View textEntryView = LayoutInflater.from(VideoMiniActivity.this).inflate(R.layout.input, null);
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setTitle(getString(R.string.player24_text).toString());
							builder.setView(textEntryView);
							builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									EditText password_edit = (EditText) textEntryView.findViewById(R.id.ps_editText);
									String password = password_edit.getText().toString();
									String type_ps = getTypePassword();
									// With no password saved in preferences, the value from
									// tv.type2password is the one to match.
									if(type_ps == null){
										type_ps = tv.type2password;
									}
									if (password.equals(type_ps)) {
										is_type_ps_ok = true;
										// Moves the list selection to the channel's row so the
										// list stays in step with playback.
										myListView.setSelection(tv.getVideoNum(Integer.parseInt(id)));
										playVideo(id);
										videoFullScreenInfo(true, id);
									} else {
										MyToast.makeText(VideoMiniActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
									}
								}
							});
							builder.setNegativeButton(getString(R.string.cancel).toString(), null);
							builder.create().show();
						} else {
							myListView.setSelection(tv.getVideoNum(Integer.parseInt(id)));
							playVideo(id);
							videoFullScreenInfo(true, id);
						}
					} else {
						// Cancelling the previous toast stops messages from queuing up when
						// numbers are entered repeatedly.
						if (toast != null) {
							toast.cancel();
						}
						toast = Toast.makeText(VideoMiniActivity.this, getString(R.string.player5_text).toString(), Toast.LENGTH_SHORT);
						myStrkeyCode.delete(0, myStrkeyCode.length());
						toast.show();
					}
				} else {
					myStrkeyCode.delete(0, myStrkeyCode.length());
				}
			}
		};

		// Plays the id queued by the list selection in full screen, asking for the category
		// password first when one of the channel's categories is locked.
		TimerRunnable_PlayVideo_NoSelection = new Runnable() {
			@Override
			public void run() {
				String id = myStrkeyCode.toString();
				myStrkeyCode.delete(0, myStrkeyCode.length());

				if (getNeedPassword(id) && ! is_type_ps_ok) {
					AlertDialog.Builder builder = new AlertDialog.Builder(VideoMiniActivity.this);
					final View textEntryView = LayoutInflater.from(VideoMiniActivity.this).inflate(R.layout.input, null);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setTitle(getString(R.string.player24_text).toString());
					builder.setView(textEntryView);
					builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							EditText password_edit = (EditText) textEntryView.findViewById(R.id.ps_editText);
							String password = password_edit.getText().toString();
							String type_ps = getTypePassword();
							if(type_ps == null){
								type_ps = tv.type2password;
							}							
							if (password.equals(type_ps)) {
								is_type_ps_ok = true;
								playVideo(id);
								videoFullScreenInfo(true, id);
							} else {
								MyToast.makeText(VideoMiniActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
							}
						}
					});
					builder.setNegativeButton(getString(R.string.cancel).toString(), null);
					builder.create().show();
				} else {
					playVideo(id);
					videoFullScreenInfo(true, id);
				}
			}
		};

		// Hides the time-shift bar; the DPAD handlers post it with a 3 s delay and remove the
		// pending one first, so the bar stays up while keys keep arriving.
		timelayerRunnable = new Runnable() {
			@Override
			public void run() {
				if (timeLayout.isShown()) {
					timeLayout.setVisibility(View.GONE);
					timeLayout.clearFocus();
				}
			}
		};

		// After the selection rests, loads today's guide for the selected channel and records that
		// channel's current source as preview_url, which previewOnItemClick checks for the gemini
		// scheme.
		previewHandler = new Handler();
		previewRunnable = new Runnable() {
			@Override
			public void run() {
				playPreview(preview_id);
				urlVideo(preview_id, getFirstUrl(preview_id));
			}
		};

		// sTimer and bTimer run on their own threads and only send empty messages, so the view
		// work happens on the main thread in sHandler and bHandler.
		sTimer = new Timer();
		sTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				sHandler.sendEmptyMessage(0);
			}
		}, 0, 1000);

		bTimer = new Timer();
		bTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				bHandler.sendEmptyMessage(0);
			}
		}, 0, 1000);

		// The top ticker spans 1440 px on 1920-wide screens or 960 px otherwise when contact text
		// is present, and the full width when it is not.
		if (tv.scrollText != null) {
			if (tv.Contact != null) {
				if (MGplayer.screenWidth == 1920) {
					ScrollText(tv.scrollText, 0, 20, 1440, 100, 2.5f, 25, "FFFFFF");
				} else {
					ScrollText(tv.scrollText, 0, 20, 960, 100, 2.5f, 25, "FFFFFF");
				}
			} else {
				ScrollText(tv.scrollText, 0, 20, MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF");
			}
		}

		// The second ticker at y 680 shows tv.onescroll_txt, with tv.onescroll_times passed as its
		// scroll time.
		if (tv.onescroll_txt != null) {
			ScrollOneText(tv.onescroll_txt, 0, 680, MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF", tv.onescroll_times);
		}

		if (tv.Contact != null) {
			MarqueeTextView contact_TextView = (MarqueeTextView) findViewById(R.id.contact_textView);
			contact_TextView.setText(tv.Contact);
		}

		// Shows the download speed: for a p2p source that is not playing it asks the local p2p
		// service and counts empty reads, otherwise it shows tv.getUidRxBytes() while the info
		// panel is visible.
		myPrecentRunnable = new Runnable() {
			@Override
			public void run() {
				TextView speed = (TextView) findViewById(R.id.textView7);
				if (url != null) {
					if (url.startsWith("p2p://") && !myVideoView.isPlaying()) {
						String[] opts = url.split("/")[3].split("\\.");
						String info = tv.sendHttpRequestpercent(opts[0], tv.port());
						System.out.println("speed value info :" + info);

						if (info.length() > 0) {
							String str = "flowbyte=";
							// skip the key and the opening quote of the value
							int start = info.indexOf(str) + str.length() + 1;
							// Only reads a value when text follows the quote; without a closing
							// quote the poll ends without updating the speed.
							if (info.length() > start) {
								String str2 = info.substring(start);
								int end = str2.indexOf("\"");
								if (end < 0) return;
								String value = info.substring(start, start + end);
								System.out.println("speed value:" + value);
								int speed_v = 0;
								if (tv.isNumeric(value)) {
									// Non-digits are stripped before parsing and the count is
									// divided by 1024 and by 8, so a value of 81920 shows as 10
									// kb/s.
									speed_v = Integer.parseInt(value.replaceAll("\\D+", "").replaceAll("\r", "").replaceAll("\n", "").trim(), 10) / 1024 / 8;
								}
								speed.setText(speed_v + "kb/s");
								// Each zero reading adds one; on the tenth the counter resets and
								// playback moves to the next source, marking the current one bad
								// unless it had played before.
								if ((speed_v == 0) && (precent_playnext != 100)) {
									precent_playnext++;
									if (precent_playnext == 10) {
										precent_playnext = 0;
										if (exist_urls_good(url)) {
											playVideo(url_id, true);
										} else {
											add_urls_bad(url);
											playVideo(url_id, true);
										}
									}
								} else {
									// Any non-zero reading sets 100, which ends zero counting for
									// this source until playVideo resets it to 0.
									precent_playnext = 100;
								}
							}
						}
					} else {
						if (videoInfoLayout.isShown()) {
							long speed_v=tv.getUidRxBytes();
							speed.setText(speed_v + "kb/s");
						}
					}
				}
			}
		};

		// leftdays is read once here, so the remaining-days text keeps that value until the
		// activity is created again.
		SharedPreferences settings = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
		String leftdays = settings.getString("leftdays", "0");
		timeHander = new Handler();
		timeRunnable = new Runnable() {
			@Override
			public void run() {
				final Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				int second = calendar.get(Calendar.SECOND);
				int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
				TextView t1 = (TextView) findViewById(R.id.textView8);
				TextView t2 = (TextView) findViewById(R.id.textView9);
				TextView t3 = (TextView) findViewById(R.id.textView10);
				TextView t4 = (TextView) findViewById(R.id.textView11);
				t1.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
				t2.setText(year + "/" + month + "/" + day);
				t4.setText(week(weekDay));
				// The remaining-days line appears only when the stored value is zero or more and
				// tv.isShowLefttime is 1; a non-numeric stored value would make parseInt throw.
				if (Integer.parseInt(leftdays) >= 0 && tv.isShowLefttime == 1) {
					t3.setText(getString(R.string.player7_text).toString() + leftdays + getString(R.string.day_text).toString());
				}
				// Re-posts itself every minute, which is enough because the clock shows hours and
				// minutes only.
				timeHander.postDelayed(this, 60000);
			}
		};
		timeHander.postDelayed(timeRunnable, 1000);

		// The real-time ticker exists only when tv.openEveryScrollText is 1; the ScrollText
		// overload that drives it relies on this block having run.
		if (tv.openEveryScrollText == 1) {
			scrollText_realtime = (ScrollTextView) findViewById(R.id.scrolltext_realtime);
			scrollText_realtime.init(getWindowManager());
			tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
			tv.scrolltimer.ScrollTimer_Start(tv.getCpuID());
			scrollHandler2 = new Handler();
			scrollRunnable = new Runnable() {
				@Override
				public void run() {
					if (scrollHandler != null) {
						// Passing the last time mark lets the scroll timer return null when
						// nothing has changed, in which case no message is sent.
						String txt = tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
						System.out.println("get_scroll======");
						if (txt != null) {
							scrolltime = tv.scrolltimer.ScrollTimerTime();
							scrolltxttime = tv.scrolltimer.ScrollTxtTime();
							Message mesasge = new Message();
							mesasge.what = 0;
							Bundle bundle = new Bundle();
							bundle.putString("txt", txt);
							bundle.putInt("txttime", scrolltxttime);
							mesasge.setData(bundle);
							scrollHandler.sendMessage(mesasge);
						}
					}
					// Polls every 5 s whether or not new text arrived.
					scrollHandler2.postDelayed(this, 5000);
				}
			};
			scrollHandler2.post(scrollRunnable);
		}
		// Starts the minute reservation check, the chuangshi polling and reporting, and the
		// download prompt after everything they touch exists.
		Thread_Reservation_Init();

		Thread_Chuangshi_Init();
		chuangshi_playlist();

		showDownload();

		
	}

	/**
	 * Places and starts the real-time ticker at the given pixel box on a black background; time is
	 * passed to setScrollTime and speed to speedScroll.
	 */
	private void ScrollText(String str, int x, int y, int w, int h, float speed, int fontsize, String color, int time) {
		System.out.println("scrollText_realtime:" + x + "," + y + "," + w + "," + h);
		scrollText_realtime.setVisibility(View.VISIBLE);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) scrollText_realtime.getLayoutParams();
		lp.x = x;
		lp.y = y;
		lp.width = w;
		lp.height = h;
		scrollText_realtime.setLayoutParams(lp);
		scrollText_realtime.setScrollTime(time);
		scrollText_realtime.setTextSize(fontsize);
		scrollText_realtime.speedScroll(speed);
		scrollText_realtime.setColor(color);
		scrollText_realtime.setBackgroundColor(Color.BLACK);
		scrollText_realtime.setText(str);
		scrollText_realtime.init(getWindowManager());
		scrollText_realtime.startScroll();
	}

	/**
	 * Same layout steps for the second ticker, without the black background.
	 */
	private void ScrollOneText(String str, int x, int y, int w, int h, float speed, int fontsize, String color, int time) {
		System.out.println("scrollText_one:" + x + "," + y + "," + w + "," + h);
		scrollOneText.setVisibility(View.VISIBLE);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) scrollOneText.getLayoutParams();
		lp.x = x;
		lp.y = y;
		lp.width = w;
		lp.height = h;
		scrollOneText.setLayoutParams(lp);

		scrollOneText.setScrollTime(time);
		scrollOneText.setTextSize(fontsize);
		scrollOneText.speedScroll(speed);
		scrollOneText.setColor(color);
		scrollOneText.setText(str);
		scrollOneText.init(getWindowManager());
		scrollOneText.startScroll();
	}

	/**
	 * Every minute compares each reservation with the current minute: earlier entries are deleted,
	 * and the first exact match is deleted and offered as a channel switch, ending that minute's
	 * walk.
	 */
	private void Thread_Reservation_Init() {
		/* ~~~~~~Reservation~~~~~ */
		reservationHander_thread = new Handler();
		reservationRunnable_thread = new Runnable() {
			@Override
			public void run() {
				final Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				// Seconds are fixed at 00 and stored times get ":00" appended, so times match by
				// minute; a string that fails to parse becomes -1 through fromDateStringToLong.
				long current = fromDateStringToLong(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + "00");

				Cursor cur = reservationer2.fetchAllData();
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					long time = fromDateStringToLong(cur.getString(cur.getColumnIndex("time")) + ":00");
					if (time != current) {
						// Past reservations are removed so they can never fire late.
						if (time < current) {
							reservationer2.deleteData(cur.getString(cur.getColumnIndex("time")), cur.getString(cur.getColumnIndex("channel")));
						}
					} else {
						final String id = cur.getString(cur.getColumnIndex("channel"));
						System.out.println("####+++++++++++++reservationHandler++++++++++++++++###" + getRecord() + "#" + id);
						reservationer2.deleteData(cur.getString(cur.getColumnIndex("time")), cur.getString(cur.getColumnIndex("channel")));
						if (getRecord().equals(id)) {
							Toast.makeText(VideoMiniActivity.this, getString(R.string.reservation_text5).toString(), Toast.LENGTH_SHORT).show();
						} else {
							if (videoScreenState == 1) {
								videoMiniScreen();
								videoScreenState = 0;
							}
							
							new AlertDialog.Builder(VideoMiniActivity.this).setTitle(getString(R.string.reservation).toString()).setMessage(getString(R.string.reservation_text3).toString())
									.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											showListview();
											playVideo(id);
											videoFullScreen(id);
											videoScreenState = 1;
											saveRecord(id);
											recoveryFocus(id);
											playPreview(id);
										}
									}).setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create().show();
							tv.sleep(3000);
						}
						break;
					}
					cur.moveToNext();
				}
				// Re-posts every minute on the main thread; onDestroy removes it.
				reservationHander_thread.postDelayed(this, 60000);
			}
		};
		reservationHander_thread.post(reservationRunnable_thread);
		/* __~~~~Reservation~~~~__ */
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" text into epoch milliseconds in the default time zone,
	 * returning -1 when parsing fails so callers compare against -1 rather than catch.
	 */
	private long fromDateStringToLong(String inVal) {
		Date date = null;
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = inputFormat.parse(inVal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date == null ? -1 : date.getTime();
	}

	/**
	 * Styles all seven tab headers: not focusable so the remote only reaches guide lists through
	 * ControlTab, transparent background, white 18-size text centred vertically, and height 48 px
	 * on 1920-wide screens or 32 px otherwise.
	 */
	private void setTabWidget() {
		for (int i = 0; i < 7; i++) {
			View child = mTabWidget.getChildAt(i);
			child.setFocusable(false);
			child.setBackgroundColor(Color.TRANSPARENT);
			TextView tabv = (TextView) child.findViewById(android.R.id.title);
			tabv.setTextColor(Color.WHITE);
			TextView tv = (TextView) child.findViewById(android.R.id.title);
			tv.setTextSize(18);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
			// Passing 0 removes the bottom alignment before the centre rule is added.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			if (MGplayer.screenWidth == 1920) {
				child.getLayoutParams().height = 48;
			} else {
				child.getLayoutParams().height = 32;
			}
		}
	}

	/**
	 * Maps "tab1".."tab7" to 0..6 ignoring case; any other id gives 0.
	 */
	private int tab_to_index(String tabId) {
		int index = 0;
		if (tabId.equalsIgnoreCase("tab1")) {
			index = 0;
		} else if (tabId.equalsIgnoreCase("tab2")) {
			index = 1;
		} else if (tabId.equalsIgnoreCase("tab3")) {
			index = 2;
		} else if (tabId.equalsIgnoreCase("tab4")) {
			index = 3;
		} else if (tabId.equalsIgnoreCase("tab5")) {
			index = 4;
		} else if (tabId.equalsIgnoreCase("tab6")) {
			index = 5;
		} else if (tabId.equalsIgnoreCase("tab7")) {
			index = 6;
		}
		return index;
	}

	/**
	 * -1 turns every tab title white, as when focus returns to the channel list; any other index
	 * turns that tab red and the rest white.
	 */
	public void onTabChanged(int index) {
		if (index == -1) {
			for (int i = 0; i < 7; i++) {
				View child = mTabWidget.getChildAt(i);
				TextView tv = (TextView) child.findViewById(android.R.id.title);
				tv.setTextColor(Color.WHITE);
			}
		} else {
			for (int i = 0; i < 7; i++) {
				View child = mTabWidget.getChildAt(i);
				TextView tv = (TextView) child.findViewById(android.R.id.title);
				if (i == index) {
					tv.setTextColor(Color.RED);
				} else {
					tv.setTextColor(Color.WHITE);
				}
			}
		}
	}

	/**
	 * String form of the same highlight, using tab_to_index, so an unknown id highlights the first
	 * tab.
	 */
	public void onTabChanged(String tabId) {
		System.out.printf("tabid = " + tabId);
		int index = tab_to_index(tabId);
		for (int i = 0; i < 7; i++) {
			View child = mTabWidget.getChildAt(i);
			TextView tv = (TextView) child.findViewById(android.R.id.title);
			if (i == index) {
				tv.setTextColor(Color.RED);
			} else {
				tv.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; other values return null.
	 */
	private String week(int id) {
		String s = null;
		switch (id) {
		case 1:
			s = getString(R.string.sunday).toString();
			break;
		case 2:
			s = getString(R.string.monday).toString();
			break;
		case 3:
			s = getString(R.string.tuesday).toString();
			break;
		case 4:
			s = getString(R.string.wednesday).toString();
			break;
		case 5:
			s = getString(R.string.thursday).toString();
			break;
		case 6:
			s = getString(R.string.friday).toString();
			break;
		case 7:
			s = getString(R.string.saturday).toString();
			break;
		}
		return s;
	}

	/**
	 * Builds the all-channels view from myDataList, dropping every channel that belongs to any
	 * locked category while the password has not been entered.
	 */
	private void pageView() {
		TextView t = (TextView) findViewById(R.id.textView_list_title);
		t.setText(tv.typeNameGet(0));

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		int selection_index = 0;
		for (int ii = 0; ii < myDataList.size(); ii++) {
			// A channel may belong to several categories written as "3|12", and one locked
			// category is enough to hide it.
			String ids[] = tv.typeGet(ii).split("\\|");
			boolean isneedps = false;
			for (int i = 0; i < ids.length; i++) {
				if (tv.type2NeedpsGet(ids[i]).equals("1") && ! is_type_ps_ok) {
					isneedps = true;
					break;
				}
			}
			if(isneedps){
				continue;
			}
			if (ii <= myDataList.size() - 1) {
				list.add(myDataList.get(ii));
			}
			if (getRecord().equals(myDataList.get(ii).get("ItemId"))) {
				selection_index = ii;
			}
			selection_index++;
		}
		// chuangshi and chuangshi-v2 use MySimpleAdapter3, others the plain SimpleAdapter, with
		// the same keys and views.
		if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2")) {
			MySimpleAdapter3 adapter = new MySimpleAdapter3(this, list, R.layout.listitemin, new String[] { "ItemView", "ItemId", "ItemTitle", "ItemView2" }, new int[] {
					R.id.ItemView, R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });

			myListView.setAdapter(adapter);
			// SimpleAdapter cannot put a Bitmap into an ImageView by itself, so this binder sets
			// icon bitmaps and returns false for other values to leave them to the default
			// binding.
			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View arg0, Object arg1, String textRepresentation) {
					boolean bin = false;
					if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) {
						ImageView imageView = (ImageView) arg0;
						Bitmap bitmap = (Bitmap) arg1;
						imageView.setImageBitmap(bitmap);
						bin = true;
					}
					return bin;
				}
			});
		} else {
			SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitemin, new String[] { "ItemView", "ItemId", "ItemTitle", "ItemView2" }, new int[] { R.id.ItemView,
					R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });
			myListView.setAdapter(adapter);
			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View arg0, Object arg1, String textRepresentation) {
					boolean bin = false;
					if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) {
						ImageView imageView = (ImageView) arg0;
						Bitmap bitmap = (Bitmap) arg1;
						imageView.setImageBitmap(bitmap);
						bin = true;
					}
					return bin;
				}
			});
		}
	}

	/**
	 * Builds the favourites view from the collect table, opening it for the read and closing it
	 * after the adapter is set.
	 */
	private void pageCollectView() {
		TextView t = (TextView) findViewById(R.id.textView_list_title);
		t.setText(tv.typeNameGet(1));

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		ValidateActivity.collecter.open();

		Cursor cur = ValidateActivity.collecter.fetchAllData();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			String id = cur.getString(cur.getColumnIndex("channel"));
			// Stored ids are parsed as numbers; ids are used as stored, so they are not
			// zero-padded like rows built from tv.
			String image = tv.getVideoImage(Integer.parseInt(id));
			String name = tv.getVideoName(Integer.parseInt(id));
			String source = tv.getVideoSource(Integer.parseInt(id));
			System.out.println("image id name" + image + "#" + id + "id" + name + "name");
			HashMap<String, Object> map = new HashMap<String, Object>();
			String imagePath = getFilesDir() + "/" + "icon" + "/" + image;
			if (tv.fileIsExists(imagePath)) {
				map.put("ItemView", BitmapFactory.decodeFile(imagePath));
			}
			map.put("ItemTitle", name);
			map.put("ItemId", id);
			if (source != null && source.equals("hd")) {
				map.put("ItemView2", R.drawable.h);
			} else if (source != null && source.equals("p")) {
				map.put("ItemView2", R.drawable.p);
			} else {
				map.put("ItemView2", R.drawable.s);
			}

			list.add(map);
			cur.moveToNext();
		}

		if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2")) {
			MySimpleAdapter3 adapter = new MySimpleAdapter3(this, list, R.layout.listitemin, new String[] { "ItemView", "ItemId", "ItemTitle", "ItemView2" }, new int[] {
					R.id.ItemView, R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });

			myListView.setAdapter(adapter);
			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View arg0, Object arg1, String textRepresentation) {
					boolean bin = false;
					if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) {
						ImageView imageView = (ImageView) arg0;
						Bitmap bitmap = (Bitmap) arg1;
						imageView.setImageBitmap(bitmap);
						bin = true;
					}
					return bin;
				}
			});
		} else {
			SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitemin, new String[] { "ItemView", "ItemId", "ItemTitle", "ItemView2" }, new int[] { R.id.ItemView,
					R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });
			myListView.setAdapter(adapter);
			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				@Override
				public boolean setViewValue(View arg0, Object arg1, String textRepresentation) {
					boolean bin = false;
					if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) {
						ImageView imageView = (ImageView) arg0;
						Bitmap bitmap = (Bitmap) arg1;
						imageView.setImageBitmap(bitmap);
						bin = true;
					}
					return bin;
				}
			});
		}

		cur.close();
		ValidateActivity.collecter.close();
	}

	/**
	 * For a schedule "HH:mm#title|HH:mm#title|...", counts entries starting at or before the
	 * current time and returns the entry at that count minus one; for a time-sorted 08:00, 12:00,
	 * 18:00 at 13:00 the count is 2, giving the 12:00 entry, and null when nothing has started.
	 */
	private String previewCurrent(String preview) {
		String items2 = null;
		if (preview != null && !preview.equals("")) {
			Calendar calendar = Calendar.getInstance();
			int nhour = calendar.get(Calendar.HOUR_OF_DAY);
			int nminute = calendar.get(Calendar.MINUTE);
			String previews[] = preview.split("\\|");
			if (previews.length > 0) {
				int index = -1;
				ArrayList<String> mm = new ArrayList<String>();
				for (int ii = 0; ii < previews.length; ii++) {
					String items[] = previews[ii].split("#");
					if (items.length >= 2) {
						String times[] = items[0].split(":");
						if (times.length >= 2) {
							int hour = Integer.parseInt(times[0]);
							int minute = Integer.parseInt(times[1]);
							if (hour < nhour) {
								index++;
								mm.add(previews[ii]);
							} else if (hour == nhour && minute <= nminute) {
								index++;
								mm.add(previews[ii]);
							}
						}
					}
				}
				if (index >= 0) {
					items2 = previews[index];
				}
			}
		}
		return items2;
	}

	/**
	 * Uses the same count as previewCurrent and returns the entry after it; in the example it
	 * returns 18:00, and null when the last programme has already begun.
	 */
	private String previewNext(String preview) {
		String items2 = null;
		if (preview != null && !preview.equals("")) {
			Calendar calendar = Calendar.getInstance();
			int nhour = calendar.get(Calendar.HOUR_OF_DAY);
			int nminute = calendar.get(Calendar.MINUTE);
			String previews[] = preview.split("\\|");
			if (previews.length > 0) {
				int index = -1;
				ArrayList<String> mm = new ArrayList<String>();
				for (int ii = 0; ii < previews.length; ii++) {
					String items[] = previews[ii].split("#");
					if (items.length >= 2) {
						String times[] = items[0].split(":");
						if (times.length >= 2) {
							int hour = Integer.parseInt(times[0]);
							int minute = Integer.parseInt(times[1]);
							if (hour < nhour) {
								index++;
								mm.add(previews[ii]);
							} else if (hour == nhour && minute <= nminute) {
								index++;
								mm.add(previews[ii]);
							}
						}
					}
				}
				if ((index + 1) < previews.length) {
					items2 = previews[index + 1];
				}
			}
		}
		return items2;
	}

	/**
	 * Runs today's schedule for the channel through tvmaoer when tvmaoer.isTvmaoID accepts its
	 * introduction id, otherwise through tvsouer, stores the result back in tv and shows it in the
	 * first guide list.
	 */
	private void playPreview(String id) {
		if (id != null) {
			int mid = Integer.parseInt(id);
			Calendar calendar = Calendar.getInstance();
			int week = calendar.get(Calendar.DAY_OF_WEEK);
			String preview_tmp = tv.getVideoIntroduction(mid);
			String previewID = tv.getIntroductionID(mid);
			if (previewID != null && tvmaoer.isTvmaoID(previewID)) {
				preview_tmp = tvmaoer.work(preview_tmp, previewID, tvmaoer.week(week), id);
				tv.setVideoIntroduction(mid, preview_tmp);
			} else {
				preview_tmp = tvsouer.work(preview_tmp, previewID, tvsouer.week(week), id);
				tv.setVideoIntroduction(mid, preview_tmp);
			}
			String preview = preview_tmp;
			previewView(preview);
		}
	}

	/**
	 * Loads the schedule for the day previewdates[inx] from the previewgeter cache, refreshes it
	 * through tvmaoer or tvsouer, stores it back and fills the given guide list; text of five
	 * characters or fewer empties that list instead.
	 */
	private void previewsView(MyListView2 myPreviewListView, String id, int inx) {
		if (id != null) {
			int week = getWeekFromDate(previewdates[inx]);
			int mid = Integer.parseInt(id);
			String preview_tmp = previewgeter.preview_get(previewdates[inx], id, inx);
			String previewID = tv.getIntroductionID(mid);
			if (previewID != null && tvmaoer.isTvmaoID(previewID)) {
				preview_tmp = tvmaoer.work(preview_tmp, previewID, tvmaoer.week(week), id, previewdates[inx]);
				previewgeter.preview_set(id, inx, preview_tmp);
			} else {
				preview_tmp = tvsouer.work(preview_tmp, previewID, tvsouer.week(week), id, previewdates[inx]);
				previewgeter.preview_set(id, inx, preview_tmp);
			}
			String preview = preview_tmp;
			String previewView_url = tv.ju(tv.getVideoUrl(mid));
			if (preview != null && !preview.equals("") && preview.length() > 5) {
				String previews[] = preview.split("\\|");
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				int index = previews.length - 1;
				for (int ii = 0; ii < previews.length; ii++) {
					String items[] = previews[ii].split("#");
					HashMap<String, Object> map = new HashMap<String, Object>();
					if (items.length >= 2) {
						map.put("PreviewTime", items[0]);
						map.put("PreviewText", items[1]);

						if (previewView_url.startsWith("gemini://")) {
							map.put("PreviewImage", R.drawable.ctrlplay);
						}
						list.add(map);
					}
				}

				if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2")) {
					MySimpleAdapter4 adapter = new MySimpleAdapter4(this, list, R.layout.pre_min_listitem, new String[] { "PreviewTime", "PreviewText", "PreviewImage" }, new int[] {
							R.id.PreviewTime, R.id.PreviewText, R.id.PreviewImage });
					adapter.setAllTimeout();
					myPreviewListView.setAdapter(adapter);
					
				} else {
					MySimpleAdapter2 adapter = new MySimpleAdapter2(this, list, R.layout.pre_min_listitem, new String[] { "PreviewTime", "PreviewText", "PreviewImage" }, new int[] {
							R.id.PreviewTime, R.id.PreviewText, R.id.PreviewImage });
					adapter.setAllTimeout();
					myPreviewListView.setAdapter(adapter);
				}
			} else {
				previewsClear(inx);
			}
		}
	}

	/**
	 * Fills today's guide list, marking started programmes with the play icon for gemini sources
	 * and future ones with the clock icon when a reservation exists, then selects the current
	 * programme.
	 */
	private void previewView(String preview) {
		if (preview != null && !preview.equals("") && preview.length() > 5) {
			Calendar calendar = Calendar.getInstance();
			// A positive tv.seconds_prc replaces the device clock when deciding which programmes
			// have started.
			if(tv.seconds_prc > 0){
				Date date = new Date(tv.seconds_prc);
				calendar.setTime(date);
			}
			
			int nhour = calendar.get(Calendar.HOUR_OF_DAY);
			int nminute = calendar.get(Calendar.MINUTE);

			String previews[] = preview.split("\\|");
			if (previews.length > 0) {
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				int index = -1;
				ValidateActivity.reservationer.open();
				for (int ii = 0; ii < previews.length; ii++) {
					String items[] = previews[ii].split("#");
					HashMap<String, Object> map = new HashMap<String, Object>();
					if (items.length >= 2) {
						String times[] = items[0].split(":");
						// One entry whose time has no ":" empties the whole guide and closes the
						// reservation table before returning.
						if (times.length < 2) {
							previewClear();
							ValidateActivity.reservationer.close();
							return;
						}
						int hour = Integer.parseInt(times[0]);
						int minute = Integer.parseInt(times[1]);
						if (hour < nhour || (hour == nhour && minute <= nminute)) {
							// already started
							if (preview_url != null && preview_url.startsWith("gemini://")) {
								map.put("PreviewImage", R.drawable.ctrlplay);
							}
							index++;
						} else {
							// still to come: mark it if reserved
							System.out.println("previewView clock:" + previewdates[0] + " " + items[0] + "#" + preview_id);
							if (preview_id != null) {
								// Reservation keys are the date, two spaces and HH:mm;
								// previewOnItemClick writes them the same way, so both sides must
								// keep that format for the clock icons to show.
								Cursor preview_c = ValidateActivity.reservationer.fetchData(previewdates[0] + "  " + items[0], preview_id);
								if (preview_c.getCount() > 0) {
									map.put("PreviewImage", R.drawable.clock);
								}
							}
						}

						map.put("PreviewTime", items[0]);
						map.put("PreviewText", items[1]);

						list.add(map);
					}
				}
				ValidateActivity.reservationer.close();

				if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2")) {
					MySimpleAdapter4 adapter = new MySimpleAdapter4(this, list, R.layout.pre_min_listitem, new String[] { "PreviewTime", "PreviewText", "PreviewImage" }, new int[] {
							R.id.PreviewTime, R.id.PreviewText, R.id.PreviewImage });

					// For 19:00, 20:00 and 21:00 at 20:10, index ends at 1, so 20:00 is marked
					// current and row 1 selected; with nothing started the selection stays on row
					// 0.
					if (index < previews.length && index >= 0) {
						String items[] = previews[index].split("#");
						if (items.length >= 2) {
							adapter.setCurrentTime(items[0]);
						}
					}
					myPreviewListView0.setAdapter(adapter);
					myPreviewListView0.setSelection(Math.max(index, 0));
				} else {
					MySimpleAdapter2 adapter = new MySimpleAdapter2(this, list, R.layout.pre_min_listitem, new String[] { "PreviewTime", "PreviewText", "PreviewImage" }, new int[] {
							R.id.PreviewTime, R.id.PreviewText, R.id.PreviewImage });

					if (index < previews.length && index >= 0) {
						String items[] = previews[index].split("#");
						if (items.length >= 2) {
							adapter.setCurrentTime(items[0]);
						}
					}
					myPreviewListView0.setAdapter(adapter);
					myPreviewListView0.setSelection(Math.max(index, 0));
				}
			} else {
				previewClear();
			}
		} else {
			previewClear();
		}
	}

	/**
	 * Replaces the first guide list's adapter with an empty one so stale programmes disappear.
	 */
	private void previewClear() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.clear();
		MySimpleAdapter adapter = new MySimpleAdapter(this, list, R.layout.pre_listitem, new String[] { "PreviewTime", "PreviewText" }, new int[] { R.id.PreviewTime, R.id.PreviewText });
		myPreviewListView0.setAdapter(adapter);
	}

	/**
	 * Empties the guide list of the given tab; indices outside 0 to 6 change nothing.
	 */
	private void previewsClear(int index) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.clear();
		MySimpleAdapter adapter = new MySimpleAdapter(this, list, R.layout.pre_listitem, new String[] { "PreviewTime", "PreviewText" }, new int[] { R.id.PreviewTime, R.id.PreviewText });
		switch (index) {
		case 0:
			myPreviewListView0.setAdapter(adapter);
			break;
		case 1:
			myPreviewListView1.setAdapter(adapter);
			break;
		case 2:
			myPreviewListView2.setAdapter(adapter);
			break;
		case 3:
			myPreviewListView3.setAdapter(adapter);
			break;
		case 4:
			myPreviewListView4.setAdapter(adapter);
			break;
		case 5:
			myPreviewListView5.setAdapter(adapter);
			break;
		case 6:
			myPreviewListView6.setAdapter(adapter);
			break;
		}
	}

	/**
	 * Shows the list for a category: 0 and 1 have their own builders, a locked category shows a
	 * single password row, and others list channels whose category string contains the id.
	 */
	private void pageViewType(int type) {
		if (type == 0) {
			pageView();
		} else if (type == 1) {
			pageCollectView();
		} else {
			if (tv.type2NeedpsGet(tv.typeIdGet(type)).equals("1") && ! is_type_ps_ok) {
				listviewPassword(type);
			} else {
				TextView t = (TextView) findViewById(R.id.textView_list_title);
				t.setText(tv.typeNameGet(type));

				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				int size = tv.urlSize();
				for (int ii = 0; ii < size; ii++) {
					// Wrapping both sides in "|" matches whole ids only: for categories "3|12" and
					// id "1", "|3|12|" does not contain "|1|", while id "12" matches.
					if (("|" + tv.typeGet(ii) + "|").indexOf("|" + tv.typeIdGet(type) + "|") >= 0) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						String imagePath = getFilesDir() + "/" + "icon" + "/" + tv.imageGet(ii);
						if (tv.fileIsExists(imagePath)) {
							map.put("ItemView", BitmapFactory.decodeFile(imagePath));
						}
						map.put("ItemTitle", tv.nameGet(ii));
						map.put("ItemId", String.format("%03d", tv.idGet(ii)));
						if (tv.sourceGet(ii).equals("hd")) {
							map.put("ItemView2", R.drawable.h);
						} else if (tv.sourceGet(ii).equals("p")) {
							map.put("ItemView2", R.drawable.p);
						} else {
							map.put("ItemView2", R.drawable.s);
						}
						list.add(map);
					}
				}

				if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2")) {
					MySimpleAdapter3 adapter = new MySimpleAdapter3(this, list, R.layout.listitemin, new String[] { "ItemView", "ItemId", "ItemTitle", "ItemView2" }, new int[] {
							R.id.ItemView, R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });

					myListView.setAdapter(adapter);
					adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
						@Override
						public boolean setViewValue(View arg0, Object arg1, String textRepresentation) {
							boolean bin = false;
							if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) {
								ImageView imageView = (ImageView) arg0;
								Bitmap bitmap = (Bitmap) arg1;
								imageView.setImageBitmap(bitmap);
								bin = true;
							}
							return bin;
						}
					});
				} else {
					SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitemin, new String[] { "ItemView", "ItemId", "ItemTitle", "ItemView2" }, new int[] {
							R.id.ItemView, R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });
					myListView.setAdapter(adapter);
					adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
						@Override
						public boolean setViewValue(View arg0, Object arg1, String textRepresentation) {
							boolean bin = false;
							if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) {
								ImageView imageView = (ImageView) arg0;
								Bitmap bitmap = (Bitmap) arg1;
								imageView.setImageBitmap(bitmap);
								bin = true;
							}
							return bin;
						}
					});
				}
			}
		}
	}

	/**
	 * Plays the id held in myStrkeyCode, selects its row and shows the info panel; the buffer must
	 * hold a numeric id or parseInt throws.
	 */
	private void fullScreenPlay() {
		String id = myStrkeyCode.toString();
		myStrkeyCode.delete(0, myStrkeyCode.length());
		myListView.setSelection(tv.getVideoNum(Integer.parseInt(id)));
		playVideo(id);
		videoFullScreenInfo(true, id);
	}

	/**
	 * Handles a click on a channel: shows the trial count, then either leaves full screen, toggles
	 * screen size for the channel already playing, or schedules a fresh start.
	 */
	private void timeVideo(String id) {
		// A try count of 12 or more shows one message, 0 to 11 shows the count out of 12, and
		// negative counts show nothing.
		if (tv.trytimes() >= 12) {
			Toast.makeText(VideoMiniActivity.this, getString(R.string.player19_text).toString(), Toast.LENGTH_SHORT).show();
		} else if (tv.trytimes() >= 0) {
			Toast.makeText(VideoMiniActivity.this, getString(R.string.player18_text).toString() + tv.trytimes() + "/12", Toast.LENGTH_SHORT).show();
		}

		// The middle branch reduces to: a channel is playing, the clicked id is the recorded one,
		// and either no past programme is active or the source is not gemini; clicking the channel
		// while one of its past programmes plays therefore restarts live.
		if (videoScreenState == 1) {
			videoMiniScreen();
			videoScreenState = 0;
		} else if (url_id != null && (!id.equals(getRecord()) || !preview_playing || !url.startsWith("gemini://")) && id.equals(getRecord())) {
			// the selected channel is already playing: toggle the screen size
			if (videoScreenState == 0) {
				videoFullScreen(id);
				videoScreenState = 1;
			} else if (videoScreenState == 1) {
				videoMiniScreen();
				videoScreenState = 0;
			}
		} else {
			System.out.println("#################### new_url id: " + id + "##################");
			preview_playing = false;
			preview_time = null;
			if (myVideoView != null && myVideoView.isPlaying()) {
				myVideoView.stopPlayback();
				myVideoView.pause();
			}
			// Cancelling the previous pending start means a quick run of clicks starts only the
			// last channel.
			if (pTimer != null) {
				pTimer.cancel();
				pTimer = null;
			}
			// Daemon timer, so a pending start does not keep the process alive.
			final Timer timer = new Timer(true);
			pTimer = timer;
			pTimerTask = new TimerTask() {
				@Override
				public void run() {
					Message mesasge = new Message();
					mesasge.what = 0;
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					mesasge.setData(bundle);
					playHandler.sendMessage(mesasge);
					timer.cancel();
					// The task cancels its timer after the first run, so the 100000 ms period
					// never repeats; pTimer is only cleared if no newer timer has replaced it.
					if (pTimer == timer) pTimer = null;
				}
			};
			// Playback starts 200 ms after the click, through playHandler on the main thread.
			timer.schedule(pTimerTask, 200, 100000);
		}
	}

	/**
	 * Starts a channel from its first source and forgets which of its sources failed before.
	 */
	public void playVideo(String id) {
		playVideo(id, false);
	}

	/**
	 * Stops whatever the previous source used, picks a source and its password for channel id,
	 * then starts it through a scheme-specific worker; next true advances to the channel's next
	 * source instead of the first.
	 */
	public void playVideo(String id, boolean next) {
		// A relay load still in progress with no port yet is told to exit before anything new
		// starts.
		if (gplayer_thread_started && gplayer_port < 0) {
			tv.mediaplayerexit();
		}
		if (url != null) {
			if (url.startsWith("p2p://")) {
				// Switching from p2p to another scheme stops the p2p stream by name and flags the
				// next p2p start to restart; p2p to p2p leaves it running.
				String tmp = tv.ju(tv.getVideoUrl(Integer.parseInt(id)));
				if (!tmp.startsWith("p2p://")) {
					System.out.println("####################stop p2p:" + url + "####################");
					String[] opts = url.split("/")[3].split("\\.");
					tv.sendHttpRequestStop(opts[0]);
					needrestartp2p = 1;
				} else {
					needrestartp2p = 0;
				}
				if (myVideoView != null && myVideoView.isPlaying()) {
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
			} else if (url.startsWith("http://") || url.startsWith("rtsp://")) {
				if (myVideoView != null && myVideoView.isPlaying()) {
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
			} else if (url.startsWith("rtmp://") || url.startsWith("udp://") || url.startsWith("mms://")) {
				// A relay that has finished loading is unloaded before the next source is chosen.
				if (!gplayer_thread_started && gplayer_port > 0) {
					tv.mediaplayerunload();
				}

				if (myVideoView != null) {
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
			} else if (url.startsWith("gemini://")) {
				myVideoView.pause();
				timerplayer.gemini_player_exit();
			}
		}

		// A new channel starts at position 0 with empty good and bad lists; retries keep both.
		if (next == false) {
			clean_urls_bad();
			clean_urls_good();
			url_num = 0;
		}

		if (tv.isNumeric(id)) {
			int mid = Integer.parseInt(id);
			if (tv.getVideoUrl(mid) != null) {
				// sources are "high" and "low" lists separated by geminihighlowgemini,
				// each a "|"-separated list of "name#url" entries
				String urlss = tv.ju(tv.getVideoUrl(mid));
				// Example: "A#u1|B#u2geminihighlowgeminiC#u3" gives groups "A#u1|B#u2" and "C#u3",
				// so url_length is 2 + 1 = 3.
				String[] urls = urlss.split("geminihighlowgemini");
				System.out.println("url length:" + urls.length);
				url_length = 0;
				for (String group : urls) url_length += group.split("\\|").length;
				// With a single group, next steps url_num through its entries and wraps to 0 past
				// the end; an entry without "#" makes the whole group string the URL.
				if (urls.length < 2) {
					if (urls.length < 1) {
						url = urlss;
						url_num = 0;
					} else if (urls.length == 1) {
						if (urls[0].length() > 1) {
							String high_urls[] = urls[0].split("\\|");
							if (next) {
								url_num++;
								if (url_num >= high_urls.length) {
									url_num = 0;
								}
							}
							String high_url[] = high_urls[url_num].split("#");
							if (high_url.length >= 2) {
								url = high_url[1];
							} else {
								url = urls[0];
							}
						} else {
							url = null;
						}
					}
				} else {

					// With two groups, retries walk the merged high-then-low list: in the example
					// url_num 1 gives u2, 2 gives u3, and 3 wraps to 0 and gives u1.
					if (next) {
						url_num++;
						String high_urls[] = urls[0].split("\\|");
						String low_urls[] = urls[1].split("\\|");
						String all_urls[] = getMergeArray(high_urls, low_urls);

						if (url_num >= all_urls.length) {
							url_num = 0;
						}
						String all_url[] = all_urls[url_num].split("#");
						if (all_url.length >= 2) {
							url = all_url[1];
						} else {
							url = null;
						}
					} else {
						// A first start takes the first high entry, or the first low entry when
						// the high group is empty.
						if (urls[0].length() > 1) {
							String high_urls[] = urls[0].split("\\|");
							if (high_urls.length >= 1) {
								String high_url[] = high_urls[0].split("#");
								if (high_url.length >= 2) {
									url = high_url[1];
								} else {
									url = null;
								}
							} else {
								url = null;
							}
						} else if (urls[1].length() > 1) {
							String low_urls[] = urls[1].split("\\|");
							if (low_urls.length >= 1) {
								String low_url[] = low_urls[0].split("#");
								if (low_url.length >= 2) {
									url = low_url[1];
								} else {
									url = null;
								}
							} else {
								url = null;
							}
						} else {
							url = null;
						}
					}
				}

				// Records the channel and its chosen source for the guide and resets the
				// zero-speed counter for the new source.
				url_id = id;
				urlVideo(url_id, url);
				precent_playnext = 0;

				// Passwords run through tv.j2 and are laid out like the URL string, so the entry
				// at url_num pairs with the source picked above.
				String password_tmp = null;
				if (tv.getVideoPassword(mid) != null) {
					String password_tmpss = tv.j2(tv.getVideoPassword(mid));
					String[] password_tmps = password_tmpss.split("geminihighlowgemini");
					if (password_tmps.length < 2) {
						if (password_tmps.length < 1) {
							password_tmp = password_tmpss;
						} else if (password_tmps.length == 1) {
							if (password_tmps[0].length() > 1) {
								String one_pw[] = password_tmps[0].split("\\|");
								// When url_num is beyond the password entries, the group is read
								// as a single "name#password" entry instead.
								if (url_num >= one_pw.length) {
									String high_password_tmp[] = password_tmps[0].split("#");
									if (high_password_tmp.length >= 2) {
										password_tmp = high_password_tmp[1];
									} else if (high_password_tmp.length == 1) {
										password_tmp = null;
									} else {
										password_tmp = password_tmps[0];
									}
								} else {
									String high_password_tmp[] = one_pw[url_num].split("#");
									if (high_password_tmp.length >= 2) {
										password_tmp = high_password_tmp[1];
									} else {
										password_tmp = password_tmps[0];
									}
								}
							} else {
								password_tmp = null;
							}
						}
					} else if (next) {
						String high_pws[] = password_tmps[0].split("\\|");
						String low_pws[] = password_tmps[1].split("\\|");
						String all_pws[] = getMergeArray(high_pws, low_pws);
						if (url_num >= all_pws.length) {
							url_num = 0;
						}
						String all_pw[] = all_pws[url_num].split("#");
						if (all_pw.length >= 2) {
							password_tmp = all_pw[1];
						} else {
							password_tmp = null;
						}
					} else if (password_tmps[0].length() > 1) {
						String high_password_tmps[] = password_tmps[0].split("\\|");
						if (high_password_tmps.length >= 1) {
							String high_password_tmp[] = high_password_tmps[0].split("#");
							if (high_password_tmp.length >= 2) {
								password_tmp = high_password_tmp[1];
							} else {
								password_tmp = null;
							}
						} else {
							password_tmp = null;
						}
					} else if (password_tmps[1].length() > 1) {
						String low_password_tmps[] = password_tmps[1].split("\\|");
						if (low_password_tmps.length >= 1) {
							String low_password_tmp[] = low_password_tmps[0].split("#");
							if (low_password_tmp.length >= 2) {
								password_tmp = low_password_tmp[1];
							} else {
								password_tmp = null;
							}
						} else {
							password_tmp = null;
						}
					} else {
						password_tmp = null;
					}
				}

				// "gjinghaog" stands for "#", which lets a password contain the character used as
				// the name separator.
				if (password_tmp != null) {
					password_tmp = password_tmp.replace("gjinghaog", "#");
				}

				password_url = password_tmp;
				final String password = password_tmp;
				final String urlid = id;

				if (url != null) {
					// A source that failed and never played is skipped: url becomes null and
					// nothing starts, leaving the next retry to callers.
					if (exist_urls_bad(url) && !exist_urls_good(url)) {
						url = null;
					} else {
						// Each scheme hands its request to a thread that posts to rHandler, first
						// removing any message of the same code still queued so only the newest
						// request of that kind plays.
						if (url.startsWith("p2p://")) {
							new Thread(new Runnable() {
								public void run() {
									Message msg = new Message();
									Bundle data = new Bundle();
									data.putInt("neddrestart", needrestartp2p);
									data.putString("url", url);
									data.putString("password", password);
									msg.setData(data);
									msg.what = 90;

									if (rHandler.hasMessages(90)) {
										rHandler.removeMessages(90);
									}
									rHandler.sendMessage(msg);
								}
							}).start();
						} else if (url.startsWith("http://") || url.startsWith("rtsp://")) {
							String key_url2 = url;
							// The password value "geminipassword" makes the URL carry a uidgemini
							// parameter, joined with "&" when the URL already has a "?" after its
							// first character and with "?" otherwise.
							if (password != null && password.equals("geminipassword")) {
								if (url.indexOf("?") > 0) {
									key_url2 = url + "&uidgemini=" + tv.key(String.valueOf(tv.seconds));
								} else {
									key_url2 = url + "?uidgemini=" + tv.key(String.valueOf(tv.seconds));
								}
							}
							final String key_url = key_url2;

							new Thread(new Runnable() {
								public void run() {
									Message msg = new Message();
									Bundle data = new Bundle();
									data.putString("url", key_url);
									msg.setData(data);
									msg.what = 91;

									if (rHandler.hasMessages(91)) {
										rHandler.removeMessages(91);
									}
									rHandler.sendMessage(msg);
								}
							}).start();
						} else if (url.startsWith("rtmp://") || url.startsWith("udp://") || url.startsWith("mms://")) {
							final String relay_url = url;
							new Thread(new Runnable() {
								public void run() {
									// A load still in progress is unloaded, given 2 s, then told
									// to exit, with up to ten 1 s checks for its flag to clear; a
									// second worker arriving meanwhile returns at once because
									// gplayer_exiting is set.
									if (gplayer_thread_started && gplayer_port < 0) {
										if (gplayer_exiting) {
											return;
										} else {
											tv.mediaplayerunload();
											gplayer_exiting = true;
											tv.sleep(2000);
											if (gplayer_thread_started && gplayer_port < 0) {
												tv.mediaplayerexit();
												for (int ii = 0; ii < 10; ii++) {
													tv.sleep(1000);
													if (!gplayer_thread_started) {
														gplayer_exiting = false;
														break;
													}
												}
											}
										}
									} else if (!gplayer_thread_started && gplayer_port > 0) {
										// A finished relay is unloaded and given 1 s before
										// loading the new one.
										tv.mediaplayerunload();
										tv.sleep(1000);
									} else if (gplayer_thread_started) {
										return;
									}
									gplayer_exiting = false;

									gplayer_thread_started = true;
									gplayer_thread_started = true;
									final int gplayer_id = 1;
									gplayer_port = -1;
									// mediaplayerload returns the local relay port, or a negative
									// value on failure, which sends message 94 to try the next
									// source.
									gplayer_port = tv.mediaplayerload(relay_url, gplayer_id);
									System.out.println("#################### port: " + gplayer_port + "##################");
									if (gplayer_port < 0) {
										gplayer_thread_started = false;
										Message msg2 = new Message();
										msg2.what = 94;
										rHandler.sendMessage(msg2);
									} else {
										// The playlist always points at the relay port, while the
										// direct URL uses port 8084; AML8726, mms and udp use the
										// playlist, HI3716M uses the playlist except for rtmp, and
										// other CPUs use the direct URL.
										createPlaylist("video.ts", gplayer_port);
										String murl = getFilesDir() + "/playlist.m3u8";
										Message msg = new Message();
										Bundle data = new Bundle();
										if (tv.getCpuName().equals("AML8726") || relay_url.startsWith("mms://") || relay_url.startsWith("udp://")) {
											data.putString("url", murl);
										} else if (tv.getCpuName().equals("HI3716M")) {
											if (relay_url.startsWith("rtmp://")) {
												data.putString("url", "http://127.0.0.1:8084/video.ts");
											} else {
												data.putString("url", murl);
											}
										} else {
											data.putString("url", "http://127.0.0.1:8084/video.ts");
										}
										msg.setData(data);
										msg.what = 92;
										if (rHandler.hasMessages(92)) {
											rHandler.removeMessages(92);
										}
										rHandler.sendMessage(msg);
										// Cleared once the path is posted, which marks the relay
										// as loaded for the next playVideo.
										gplayer_thread_started = false;
									}
								}
							}).start();
						} else if (url.startsWith("gemini://")) {
							new Thread(new Runnable() {
								public void run() {
									Message msg = new Message();
									Bundle data = new Bundle();
									data.putString("url", url);
									data.putString("urlid", urlid);
									msg.setData(data);
									msg.what = 93;
									if (rHandler.hasMessages(93)) {
										rHandler.removeMessages(93);
									}
									rHandler.sendMessage(msg);
								}
							}).start();
						}
					}
				}
			} else {
				Toast.makeText(VideoMiniActivity.this, getString(R.string.player14_text).toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Places and starts the top ticker at the given pixel box; unlike the real-time overload it
	 * takes no scroll time.
	 */
	private void ScrollText(String str, int x, int y, int w, int h, float speed, int fontsize, String color) {
		System.out.println("ScrollText:" + x + "," + y + "," + w + "," + h);
		scrollText.setVisibility(View.VISIBLE);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) scrollText.getLayoutParams();
		lp.x = x;
		lp.y = y;
		lp.width = w;
		lp.height = h;
		scrollText.setLayoutParams(lp);
		scrollText.setTextSize(fontsize);
		scrollText.speedScroll(speed);
		scrollText.setColor(color);
		scrollText.setText(str);
		scrollText.init(getWindowManager());
		scrollText.startScroll();
	}

	/**
	 * Shows the name and icon of a channel in the current-channel area of the small view.
	 */
	private void iconMiniScreen(String id) {
		TextView nameText = (TextView) findViewById(R.id.currentView);
		ImageView imageView = (ImageView) findViewById(R.id.iconView);
		int mid = Integer.parseInt(id);
		String name = tv.getVideoName(mid);
		String image = tv.getVideoImage(mid);
		nameText.setText(name);
		imageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + "icon" + "/" + image));
	}

	/**
	 * Stretches the video view to the screen width and to the screen height on 1920-wide screens
	 * or 720 px otherwise, then shows the info panel and moves the spinner to the middle.
	 */
	private void videoFullScreen(String id) {
		myVideoView.setSurface(true);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) myVideoView.getLayoutParams();
		lp.x = 0;
		lp.y = 0;
		lp.width = MGplayer.screenWidth;
		if (MGplayer.screenWidth == 1920) {
			lp.height = MGplayer.screenHeight;
		} else {
			lp.height = 720;
		}
		myVideoView.setLayoutParams(lp);
		myListView.setFocusable(true);
		videoFullScreenInfo(true, id);
		videoFullScreenBar();
	}

	/**
	 * Returns the video view to its box beside the list: 960x442 at 627,168 on 1920-wide screens,
	 * 640x295 at 418,112 otherwise, and hides the info panel.
	 */
	private void videoMiniScreen() {
		myVideoView.setSurface(true);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) myVideoView.getLayoutParams();
		if (MGplayer.screenWidth == 1920) {
			lp.x = 627;
			lp.y = 168;
			lp.width = 960;
			lp.height = 442;
		} else {
			lp.x = 418;
			lp.y = 112;
			lp.width = 640;
			lp.height = 295;
		}
		myVideoView.setLayoutParams(lp);
		myListView.setFocusable(true);
		videoFullScreenInfo(false, null);
		videoMiniScreenBar();
	}

	/**
	 * Centres the 75 px or 50 px buffering spinner on the full screen.
	 */
	private void videoFullScreenBar() {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) myVideoBar.getLayoutParams();
		if (MGplayer.screenWidth == 1920) {
			lp.x = 940;
			lp.y = 502;
			lp.width = 75;
			lp.height = 75;
		} else {
			lp.x = 615;
			lp.y = 335;
			lp.width = 50;
			lp.height = 50;
		}
		myVideoBar.setLayoutParams(lp);
	}

	/**
	 * Centres the buffering spinner on the small video box.
	 */
	private void videoMiniScreenBar() {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) myVideoBar.getLayoutParams();
		if (MGplayer.screenWidth == 1920) {
			lp.x = 1069;
			lp.y = 322;
			lp.width = 75;
			lp.height = 75;
		} else {
			lp.x = 713;
			lp.y = 215;
			lp.width = 50;
			lp.height = 50;
		}
		myVideoBar.setLayoutParams(lp);
	}

	/**
	 * Shows the info panel for a channel with its neighbours, current and next programme and
	 * source, then hides it once playback runs; isshow false hides it and removes the pending
	 * hide.
	 */
	private void videoFullScreenInfo(boolean isshow, String id) {
		if (isshow) {
			if (id != null) {
				int mid = Integer.parseInt(id);
				String name = tv.getVideoName(mid);
				String image = tv.getVideoImage(mid);
				TextView nameText = (TextView) findViewById(R.id.textView1);
				ImageView imageView = (ImageView) findViewById(R.id.imageView1);
				nameText.setText(name);
				imageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + "icon" + "/" + image));
				int size = tv.urlSize();
				TextView beforeText = (TextView) findViewById(R.id.textView2);
				TextView nextText = (TextView) findViewById(R.id.textView3);
				TextView previewText = (TextView) findViewById(R.id.textView4);
				TextView previewNextText = (TextView) findViewById(R.id.textView5);
				TextView speed = (TextView) findViewById(R.id.textView7);
				beforeText.setText("");
				nextText.setText("");
				previewText.setText("");
				previewNextText.setText("");
				speed.setText("0kb/s");
				String t = getString(R.string.player9_text).toString();
				// The lock flag is passed on so the neighbour lookup can take locked categories
				// into account.
				t += tv.getVideoNameForward(mid,!is_type_ps_ok);
				beforeText.setText(t);
				t = getString(R.string.player10_text).toString();
				t += tv.getVideoNameNext(mid,!is_type_ps_ok);
				nextText.setText(t);
				// Programme lines come from the stored introduction through previewCurrent and
				// previewNext, each shown as time and title.
				String preview_current = previewCurrent(tv.getVideoIntroduction(mid));
				if (preview_current != null) {
					String[] items = preview_current.split("#");
					previewText.setText(getString(R.string.player3_text).toString() + items[0] + " " + items[1]);
				}
				String preview_next = previewNext(tv.getVideoIntroduction(mid));
				if (preview_next != null) {
					String[] items = preview_next.split("#");
					previewNextText.setText(getString(R.string.player4_text).toString() + items[0] + " " + items[1]);
				}
				//get source
				String source = tv.sourceGet(tv.getVideoNum(mid));
				TextView st = (TextView) findViewById(R.id.textView6);
				// The source label is uppercased, so "hd" shows as HD.
				st.setText(source.toUpperCase());
				
				if (!videoInfoLayout.isShown()) {
					videoInfoLayout.setVisibility(View.VISIBLE);
				}
				// First check after 6 s, then every 3 s until the video plays, when the panel
				// hides.
				pHander = new Handler();
				pRunnable = new Runnable() {
					@Override
					public void run() {
						if (myVideoView.isPlaying()) {
							videoInfoLayout.setVisibility(View.GONE);
						} else {
							pHander.postDelayed(this, 3000);
						}
					}
				};
				pHander.postDelayed(pRunnable, 6000);
			}
		} else {
			if (videoInfoLayout != null) {
				videoInfoLayout.setVisibility(View.GONE);
			}

			if (pHander != null && pRunnable != null) {
				pHander.removeCallbacks(pRunnable);
			}
		}
	}

	/**
	 * Builds year-month-day followed by "|", with no zero padding of month or day.
	 */
	private String getYMD() {
		String s = null;
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		s = year + "-" + month + "-" + day + "|";
		return s;
	}

	private void mLayoutGone() {
		myListLayout.setVisibility(View.GONE);
		myListLayout.clearFocus();
	}

	/**
	 * Pauses the video view and unloads the relay without touching the gemini player, which is
	 * about to start a past programme.
	 */
	private void stopVideoWithoutTimerPlayer() {
		if (myVideoView != null) {
			myVideoView.pause();
		}
		tv.mediaplayerunload();
	}

	private void mLayoutTimeShow() {
		Toast.makeText(VideoMiniActivity.this, R.string.novidetip, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Focuses the channel list and selects the row for the id, using its position in tv's full
	 * list.
	 */
	private void recoveryFocus(String id) {
		myListView.requestFocus();
		myListView.setSelection(tv.getVideoNum(Integer.parseInt(id)));
	}

	/**
	 * The last watched channel id is kept under record_id in the myconfig123 preferences;
	 * getRecord returns "0" when none was saved.
	 */
	private void saveRecord(String id) {
		SharedPreferences settings = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("record_id", id);
		editor.commit();
	}

	private String getRecord() {
		SharedPreferences settings = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
		return settings.getString("record_id", "0");
	}

	/**
	 * Null arguments leave the stored guide URL or id unchanged, so either can be updated alone.
	 */
	private void urlVideo(String id, String url) {
		if (url != null) {
			preview_url = url;
		}

		if (id != null) {
			preview_id = id;
		}
		System.out.println("preview_url:" + preview_url + " preview_id:" + preview_id);
	}

	/**
	 * Toggles between full and small view and keeps videoScreenState in step.
	 */
	private void setFullOrMiniScreen(String id) {
		if (videoScreenState == 0) {
			videoFullScreen(id);
			videoScreenState = 1;
		} else if (videoScreenState == 1) {
			videoMiniScreen();
			videoScreenState = 0;
		}
	}

	/**
	 * Starts the recorded channel at launch, falling back to the first channel when the record is
	 * not numeric or no longer exists, and again when the chosen one is locked; if the first
	 * channel is locked too, nothing starts.
	 */
	private void playRecord() {
		String id = getRecord();
		if (tv.isNumeric(id)) {
			if (tv.getVideoNum(Integer.parseInt(id)) == -1) {
				if(tv.urlSize()>0){
					id = String.valueOf(tv.idGet(0));
				}
			}
		} else {
			if(tv.urlSize()>0){
				id = String.valueOf(tv.idGet(0));
			}
		}

		if (getNeedPassword(id)) {
			id = String.valueOf(tv.idGet(0));
		}

		if (!getNeedPassword(id)) {
			recoveryFocus(id);
			playPreview(id);
			timeVideo(id);
		}
	}

	/**
	 * Scales the seek bar to the player's range: with mMin 1000, mMax 4600 and offset 2800 the bar
	 * has max 3600 and progress 1800; the total time shows the play position instead when playback
	 * has passed the end.
	 */
	private void setTimeLayout() {
		mSeekbar.setMax((int) (timerplayer.gemini_player_mMax() - timerplayer.gemini_player_mMin()));
		mSeekbar.setProgress((int) (timerplayer.gemini_player_mIndexOffter() - timerplayer.gemini_player_mMin()));
		mDatenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime(), "yyyy-MM-dd"));
		mDatetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec(), "yyyy-MM-dd"));

		mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec()));
		mTimenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
		if (timerplayer.gemini_player_mIndexTime() > timerplayer.gemini_player_mSec()) {
			mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
		}
	}

	private String playVideo_p2p(String url, String password, int needrestart) {
		String furl = null;
		String ps2userid = null;
		// A password of the form "secret@PWUSERID@user" splits into password and user id; a
		// separator at position 0 leaves the password whole.
		if (password != null && password.indexOf("@PWUSERID@") > 0) {
			String[] pwuserid = password.split("@PWUSERID@");
			if (pwuserid.length >= 2) {
				password = pwuserid[0];
				ps2userid = pwuserid[1];
			}
		}
		String[] arrs = url.split("/");
		if (arrs.length < 4) {
			furl = null;
		} else {
			// With a password tv.s1 is called, otherwise tv.s0; both get the stream name, the
			// host, and the MAC address unless a user id was split off.
			String[] opts = arrs[3].split("\\.");
			if (password != null && !password.equals("")) {
				if (ps2userid == null) {
					tv.s1(opts[0], arrs[2], password, tv.GetMac(), needrestart);
				} else {
					tv.s1(opts[0], arrs[2], password, ps2userid, needrestart);
				}
			} else {
				if (ps2userid == null) {
					tv.s0(opts[0], arrs[2], tv.GetMac(), needrestart);
				} else {
					tv.s0(opts[0], arrs[2], ps2userid, needrestart);
				}
			}

			// AML8726 and unlisted CPUs play a loopback HTTP URL on tv.port(); HI3716M plays the
			// playlist file that points there.
			if (tv.getCpuName().equals("AML8726")) {
				if (opts.length >= 2) {
					murl = "http://127.0.0.1:" + tv.port() + "/" + opts[0] + "." + opts[1];
				} else {
					murl = "http://127.0.0.1:" + tv.port() + "/" + arrs[3];
				}
			} else if (tv.getCpuName().equals("HI3716M")) {
				if (opts.length >= 2) {
					createPlaylist(opts[0] + "." + opts[1], tv.port());
				} else {
					createPlaylist(arrs[3], tv.port());
				}
				murl = getFilesDir() + "/playlist.m3u8";
			} else {
				if (opts.length >= 2) {
					murl = "http://127.0.0.1:" + tv.port() + "/" + opts[0] + "." + opts[1];
				} else {
					murl = "http://127.0.0.1:" + tv.port() + "/" + arrs[3];
				}
			}
			furl = murl;
		}

		return furl;
	}

	/**
	 * Handles a click on a guide row: future programmes go through the reservation dialogs, while
	 * past ones either show a toast or, for gemini sources, start time-shift playback.
	 */
	private void previewOnItemClick(int inx, MyListView2 myPreviewListView, AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Outside gemini sources only the small view handles reservations; a click in full screen
		// just returns to the small view.
		if (preview_url != null && !preview_url.startsWith("gemini://")) {
			if (videoScreenState == 0) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) myPreviewListView.getItemAtPosition(arg2);
				final String preview_time = map.get("PreviewTime");
				final Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				// Both times are whole minutes built as text and parsed with fromDateStringToLong;
				// current at or after the programme start means it cannot be reserved.
				final long current = fromDateStringToLong(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + "00");
				final long time = fromDateStringToLong(previewdates[inx] + "  " + preview_time + ":00");
				System.out.println("current time " + current + "#" + time);
				if (current >= time) {
					Message msg = new Message();
					msg.what = 104;
					reservationHandler.sendMessage(msg);
				} else {
					/* ~~~~Reservation~~~~~ */
					ValidateActivity.reservationer.open();
					// Reservation choices: the same channel already reserved at that time offers
					// deletion; another channel at that time offers replacement; otherwise a new
					// reservation is offered.
					int reservationer_count = ValidateActivity.reservationer.fetchData(previewdates[inx] + "  " + preview_time, preview_id).getCount();
					if (reservationer_count > 0) {

						ValidateActivity.reservationer.close();
						final AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.reservation).toString());
						builder.setMessage(getString(R.string.reservation_text2).toString());
						builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (preview_id != null) {
									ValidateActivity.reservationer.open();
									ValidateActivity.reservationer.deleteData(previewdates[inx] + "  " + preview_time, preview_id);
									ValidateActivity.reservationer.close();
									builder.create().cancel();
									Message msg = new Message();
									msg.what = 106;
									reservationHandler.sendMessage(msg);
								}
							}
						});
						builder.setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								builder.create().cancel();
							}
						});
						builder.create().show();

					} else {
						reservationer_count = ValidateActivity.reservationer.fetchData(previewdates[inx] + "  " + preview_time).getCount();
						ValidateActivity.reservationer.close();
						if (reservationer_count > 0) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(VideoMiniActivity.this);
							builder.setTitle(getString(R.string.reservation).toString());
							builder.setMessage(getString(R.string.reservation_text6).toString());
							builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (preview_id != null) {
										ValidateActivity.reservationer.open();
										ValidateActivity.reservationer.updateData(preview_id, tv.getVideoName(Integer.parseInt(preview_id)), previewdates[inx] + "  " + preview_time);
										ValidateActivity.reservationer.close();
										builder.create().cancel();
										Message msg = new Message();
										msg.what = 105;
										reservationHandler.sendMessage(msg);
									}
								}
							});
							builder.setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									builder.create().cancel();
								}
							});
							builder.create().show();
						} else {
							final AlertDialog.Builder builder = new AlertDialog.Builder(VideoMiniActivity.this);
							builder.setTitle(getString(R.string.reservation).toString());
							builder.setMessage(getString(R.string.reservation_text1).toString());
							builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ValidateActivity.reservationer.open();
									ValidateActivity.reservationer.inserDataNoreRepeat(preview_id, tv.getVideoName(Integer.parseInt(preview_id)), previewdates[inx] + "  " + preview_time);
									ValidateActivity.reservationer.close();
									builder.create().cancel();
									Message msg = new Message();
									msg.what = 105;
									reservationHandler.sendMessage(msg);
								}
							});
							builder.setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									builder.create().cancel();
								}
							});
							builder.create().show();

						}
					}
					/* ~~~~/Reservation~~~~~ */
				}
			} else {
				videoMiniScreen();
				videoScreenState = 0;
			}
		} else {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) myPreviewListView.getItemAtPosition(arg2);
			final String reservation_preview_time = map.get("PreviewTime");
			final Calendar calendar = Calendar.getInstance();
			final int year = calendar.get(Calendar.YEAR);
			final int month = calendar.get(Calendar.MONTH) + 1;
			final int day = calendar.get(Calendar.DAY_OF_MONTH);
			final int hour = calendar.get(Calendar.HOUR_OF_DAY);
			final int minute = calendar.get(Calendar.MINUTE);
			final long current = fromDateStringToLong(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + "00");
			final long time = fromDateStringToLong(previewdates[inx] + "  " + reservation_preview_time + ":00");
			System.out.println("current time " + current + "#" + time);
			// For gemini sources, future programmes reuse the reservation dialogs above and past
			// ones play back.
			if (current < time) {
				/* ~~~~Reservation~~~~~ */
				ValidateActivity.reservationer.open();
				int reservationer_count = ValidateActivity.reservationer.fetchData(previewdates[inx] + "  " + reservation_preview_time, preview_id).getCount();
				if (reservationer_count > 0) {

					ValidateActivity.reservationer.close();
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.reservation).toString());
					builder.setMessage(getString(R.string.reservation_text2).toString());
					builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (preview_id != null) {
								ValidateActivity.reservationer.open();
								ValidateActivity.reservationer.deleteData(previewdates[inx] + "  " + reservation_preview_time, preview_id);
								ValidateActivity.reservationer.close();
								builder.create().cancel();
								Message msg = new Message();
								msg.what = 106;
								reservationHandler.sendMessage(msg);
							}
						}
					});
					builder.setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							builder.create().cancel();
						}
					});
					builder.create().show();

				} else {
					reservationer_count = ValidateActivity.reservationer.fetchData(previewdates[inx] + "  " + reservation_preview_time).getCount();
					ValidateActivity.reservationer.close();
					if (reservationer_count > 0) {
						final AlertDialog.Builder builder = new AlertDialog.Builder(VideoMiniActivity.this);
						builder.setTitle(getString(R.string.reservation).toString());
						builder.setMessage(getString(R.string.reservation_text6).toString());
						builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (preview_id != null) {
									ValidateActivity.reservationer.open();
									ValidateActivity.reservationer.updateData(preview_id, tv.getVideoName(Integer.parseInt(preview_id)), previewdates[inx] + "  " + reservation_preview_time);
									ValidateActivity.reservationer.close();
									builder.create().cancel();
									Message msg = new Message();
									msg.what = 105;
									reservationHandler.sendMessage(msg);
								}
							}
						});
						builder.setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								builder.create().cancel();
							}
						});
						builder.create().show();
					} else {
						final AlertDialog.Builder builder = new AlertDialog.Builder(VideoMiniActivity.this);
						builder.setTitle(getString(R.string.reservation).toString());
						builder.setMessage(getString(R.string.reservation_text1).toString());
						builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								ValidateActivity.reservationer.open();
								ValidateActivity.reservationer.inserDataNoreRepeat(preview_id, tv.getVideoName(Integer.parseInt(preview_id)), previewdates[inx] + "  " + reservation_preview_time);
								ValidateActivity.reservationer.close();
								builder.create().cancel();

								Message msg = new Message();
								msg.what = 105;
								reservationHandler.sendMessage(msg);
							}
						});
						builder.setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								builder.create().cancel();
							}
						});
						builder.create().show();

					}
				}
				/* ~~~~/Reservation~~~~~ */
			} else {
				preview_playing = true;
				final String preview_time_tmp = map.get("PreviewTime");
				// Clicking the programme already playing back from the same tab toggles the screen
				// size instead of restarting it.
				if ((preview_time_tmp != null && preview_time != null) && preview_time_tmp.equals(preview_time) && preview_inx == inx) {
					setFullOrMiniScreen(preview_id);
				} else {
					preview_time = preview_time_tmp;
					preview_inx = inx;
					System.out.println("id:" + preview_time);
					if (timerplayer != null && preview_url != null) {
						// The playback request key is "date|HH:mm"; a positive result starts that
						// programme and the channel becomes the recorded one, otherwise the toast
						// reports no recording.
						final long ret = timerplayer.gemini_player_playback(previewdates[inx] + "|" + preview_time_tmp, preview_url, preview_id);
						System.out.println("====ret====" + ret + "====");
						if (ret > 0 && preview_id != null) {
							stopVideoWithoutTimerPlayer();
							timerplayer.gemini_player_playback_start(ret, preview_url, preview_id);
							url = preview_url;
							saveRecord(preview_id);
						} else {
							preview_time = null;
							mLayoutTimeShow();
						}
					}
				}
			}
		}
	}

	/**
	 * Fills previewdates with today and the six days before, as yyyy-MM-dd; the lenient Calendar
	 * turns day numbers of 0 or less into the end of the previous month.
	 */
	private void previewDate() {
		for (int ii = 0; ii < 7; ii++) {
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.set(Calendar.DAY_OF_MONTH, day - ii);
			previewdates[ii] = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		}
	}

	/**
	 * Writes playlist.m3u8 in the app files directory: a one-entry list whose only segment is a
	 * loopback HTTP URL on the given port and path, closed with EXT-X-ENDLIST.
	 */
	public void createPlaylist(String id, int port) {
		try {
			FileOutputStream outStream = this.openFileOutput("playlist.m3u8", Context.MODE_WORLD_READABLE);
			String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://127.0.0.1:" + Integer.toString(port) + "/" + id
					+ "\n#EXT-X-ENDLIST\n";
			try {
				outStream.write(text.getBytes());
				outStream.flush();
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns focus to the channel list: from a guide tab it only refocuses, otherwise it steps
	 * the category back by one, wrapping from 0 to the last, and selects channel 1's row.
	 */
	private void setListViewFocusable() {
		myListView.setFocusable(true);
		onTabChanged(-1);
		if (inPrevieList) {
			myListView.setFocusable(true);
			myListView.setFocusableInTouchMode(true);
			myListView.requestFocus();
			myListView.requestFocusFromTouch();
			inPrevieList = false;
		} else {
			int type_max = tv.typeSize();
			if (type_index > 0) {
				type_index--;
			} else {
				type_index = type_max - 1;
			}
			pageViewType(type_index);
			recoveryFocus("001");
		}
	}

	/**
	 * Moves focus into guide list inx and highlights its tab, taking focus away from the channel
	 * list.
	 */
	private void setPreviewListViewFocusable(int inx) {
		myListView.setFocusable(false);
		onTabChanged(inx);
		switch (inx) {
		case 0:
			myPreviewListView0.setFocusable(true);
			myPreviewListView0.requestFocus();
			break;
		case 1:
			myPreviewListView1.setFocusable(true);
			myPreviewListView1.requestFocus();
			break;
		case 2:
			myPreviewListView2.setFocusable(true);
			myPreviewListView2.requestFocus();
			break;
		case 3:
			myPreviewListView3.setFocusable(true);
			myPreviewListView3.requestFocus();
			break;
		case 4:
			myPreviewListView4.setFocusable(true);
			myPreviewListView4.requestFocus();
			break;
		case 5:
			myPreviewListView5.setFocusable(true);
			myPreviewListView5.requestFocus();
			break;
		case 6:
			myPreviewListView6.setFocusable(true);
			myPreviewListView6.requestFocus();
			break;
		}
	}

	/**
	 * Returns Calendar.DAY_OF_WEEK for a yyyy-MM-dd string; text that fails to parse returns
	 * today's weekday.
	 */
	private int getWeekFromDate(String aDate) {
		Calendar cFF = Calendar.getInstance();
		try {
			cFF.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(aDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return cFF.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Short weekday name for a yyyy-MM-dd string, used in the tab labels.
	 */
	private String getWeekFromDateString(String aDate) {
		String s = null;
		int day = getWeekFromDate(aDate);
		switch (day) {
		case 1:
			s = getString(R.string.ssunday).toString();
			break;
		case 2:
			s = getString(R.string.smonday).toString();
			break;
		case 3:
			s = getString(R.string.stuesday).toString();
			break;
		case 4:
			s = getString(R.string.swednesday).toString();
			break;
		case 5:
			s = getString(R.string.sthursday).toString();
			break;
		case 6:
			s = getString(R.string.sfriday).toString();
			break;
		case 7:
			s = getString(R.string.ssaturday).toString();
			break;
		}
		return s;
	}

	/**
	 * Loads the guide for tab index: 0 reloads today through playPreview, 1 to 6 load older days,
	 * and -1 loads nothing.
	 */
	private void previewShow(String id, int index) {
		switch (index) {
		case 0:
			playPreview(id);
			break;
		case 1:
			previewsView(myPreviewListView1, id, index);
			break;
		case 2:
			previewsView(myPreviewListView2, id, index);
			break;
		case 3:
			previewsView(myPreviewListView3, id, index);
			break;
		case 4:
			previewsView(myPreviewListView4, id, index);
			break;
		case 5:
			previewsView(myPreviewListView5, id, index);
			break;
		case 6:
			previewsView(myPreviewListView6, id, index);
			break;
		}
	}

	/**
	 * Right steps 0 to 6 and wraps back to 0; left steps down and stops at -1, which means the
	 * channel list and leaves the shown tab unchanged.
	 */
	private int ControlTab(boolean isRigth) {
		if (isRigth) {
			setCurrentTabIndex++;
			if (setCurrentTabIndex > 6) {
				setCurrentTabIndex = 0;
			}
			mTabHost.setCurrentTab(setCurrentTabIndex);
		} else {
			setCurrentTabIndex--;
			if (setCurrentTabIndex >= 0) {
				mTabHost.setCurrentTab(setCurrentTabIndex);
			} else {
				setCurrentTabIndex = -1;
			}
		}
		previewShow(preview_id, setCurrentTabIndex);

		return setCurrentTabIndex;
	}

	/**
	 * Returns focus from the guide to the channel list without loading a guide.
	 */
	private void showListview() {
		setCurrentTabIndex = -1;
		previewShow(preview_id, setCurrentTabIndex);
		setListViewFocusable();
	}

	/**
	 * Left from the first tab returns to the channel list; left while already on the list steps
	 * the category back through setListViewFocusable.
	 */
	private int showControlTabLeft() {
		int inx = ControlTab(false);
		if (inx >= 0) {
			inPrevieList = true;
			setPreviewListViewFocusable(inx);
		} else {
			setListViewFocusable();
		}
		return inx;
	}

	private int showControlTabRigth() {
		int inx = ControlTab(true);
		if (inx >= 0) {
			inPrevieList = true;
			setPreviewListViewFocusable(inx);
		}
		return inx;
	}

	/**
	 * Turns yyyy-MM-dd into MM-dd followed by the short weekday name in parentheses; text with
	 * fewer than three "-" parts gives null.
	 */
	private String dateNoYear(String date) {
		String[] dates = date.split("-");
		String s = null;
		if (dates.length >= 3) {
			s = dates[1] + "-" + dates[2] + "(" + getWeekFromDateString(date) + ")";
		}
		return s;
	}

	/**
	 * Returns high followed by low in one new array, so ["a","b"] and ["c"] give ["a","b","c"].
	 */
	public String[] getMergeArray(String[] high, String[] low) {
		String[] highCopy;
		String[] lowCopy;
		String[] merged = new String[(lowCopy = low).length + (highCopy = high).length];
		System.arraycopy(highCopy, 0, merged, 0, highCopy.length);
		System.arraycopy(lowCopy, 0, merged, highCopy.length, lowCopy.length);
		return merged;
	}

	/**
	 * Returns the source that playVideo would use for the channel: the current position when id is
	 * the channel being tried, otherwise the first high entry, or the first low one when the high
	 * group is empty.
	 */
	public String getFirstUrl(String id) {
		int index = 0;
		String FirstUrl = null;
		if (id.equals(url_id)) {
			index = url_num;
		}
		int mid = Integer.parseInt(id);
		if (tv.getVideoUrl(mid) != null) {
			String urlss = tv.ju(tv.getVideoUrl(mid));
			String[] urls = urlss.split("geminihighlowgemini");
			System.out.println("url length:" + urls.length);
			if (urls.length < 2) {
				if (urls.length < 1) {
					FirstUrl = urlss;
				} else if (urls.length == 1) {
					if (urls[0].length() > 1) {
						String high_urls[] = urls[0].split("\\|");
						String high_url[] = high_urls[index].split("#");
						if (high_url.length >= 2) {
							FirstUrl = high_url[1];
						} else {
							FirstUrl = urls[0];
						}
					} else {
						FirstUrl = null;
					}
				}
			} else {
				if (id.equals(url_id)) {
					String high_urls[] = urls[0].split("\\|");
					String low_urls[] = urls[1].split("\\|");
					String all_urls[] = getMergeArray(high_urls, low_urls);

					if (index >= all_urls.length) {
						index = 0;
					}
					String all_url[] = all_urls[index].split("#");
					if (all_url.length >= 2) {
						FirstUrl = all_url[1];
					} else {
						FirstUrl = null;
					}
				} else {
					if (urls[0].length() > 1) {
						String high_urls[] = urls[0].split("\\|");
						if (high_urls.length >= 1) {
							String high_url[] = high_urls[0].split("#");
							if (high_url.length >= 2) {
								FirstUrl = high_url[1];
							} else {
								FirstUrl = null;
							}
						} else {
							FirstUrl = null;
						}
					} else if (urls[1].length() > 1) {
						String low_urls[] = urls[1].split("\\|");
						if (low_urls.length >= 1) {
							String low_url[] = low_urls[0].split("#");
							if (low_url.length >= 2) {
								FirstUrl = low_url[1];
							} else {
								FirstUrl = null;
							}
						} else {
							FirstUrl = null;
						}
					} else {
						FirstUrl = null;
					}
				}
			}
		}
		return FirstUrl;
	}

	/**
	 * For the chuangshi values, polls the server every 10 minutes starting after 1 s; the first
	 * numeric reply of 1 to 4 sends a report at once, and a second loop sends another every 10
	 * minutes while the last reply is 2 or 4.
	 */
	public void Thread_Chuangshi_Init() {
		if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2")) {
			final Handler Chuangshisofs_Hander = new Handler();
			final Runnable Chuangshisofs_Runnable = new Runnable() {
				@Override
				public void run() {
					System.out.println("Thread_Chuangshi_Init 1");
					String id_str = tv.sendServerCmd("http://status.tvservice.example/sofs.php").trim();
					System.out.println("Thread_Chuangshi_Init 2 " + id_str);
					if (tv.isNumeric(id_str)) {
						System.out.println("Thread_Chuangshi_Init 3 " + chuangshi_sofs);
						// -1 marks that no reply has arrived yet, so the immediate report is only
						// possible on the first numeric reply.
						if (chuangshi_sofs == -1) {
							chuangshi_sofs = Integer.parseInt(id_str);
							if (chuangshi_sofs == 1 || chuangshi_sofs == 2 || chuangshi_sofs == 3 || chuangshi_sofs == 4) {
								System.out.println("Thread_Chuangshi_Init 4 " + chuangshi_sofs);
								chuangshi_send();
							}
						} else {
							chuangshi_sofs = Integer.parseInt(id_str);
						}
					}
					Chuangshisofs_Hander.postDelayed(this, 600000);
				}
			};
			Chuangshisofs_Hander.postDelayed(Chuangshisofs_Runnable, 1000);
		}

		// position auto update (10minute), while the poll above has chuangshi_sofs 2 or 4
			if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2")) {
				final Handler ChuangshiHander = new Handler();
				final Runnable ChuangshiRunnable = new Runnable() {
					@Override
					public void run() {
						if (chuangshi_sofs == 2 || chuangshi_sofs == 4) {
							chuangshi_send();
						}
						ChuangshiHander.postDelayed(this, 600000);
					}
				};
				ChuangshiHander.postDelayed(ChuangshiRunnable, 600000);
			}
	}

	public void chuangshi_send() {
		// position auto update
		if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2")) {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			// The time is joined with "gemini" between parts, month to second zero-padded to two
			// digits.
			String send_time = year + "gemini" + String.format("%02d", month) + "gemini" + String.format("%02d", day) + "gemini" + String.format("%02d", hour) + "gemini"
					+ String.format("%02d", minute) + "gemini" + String.format("%02d", second);

			String id = null;
			// chuangshi-v2 ends the signed part with "$2" and the message with "|2|"; chuangshi
			// uses 1.
			if (tv.custom().equals("chuangshi-v2")) {
				id = "|" + tv.GetMac() + "|" + tv.j1(tv.getCpuID() + "$" + tv.GetMac() + "$" + send_time + "$2") + "|2|";
			} else {
				id = "|" + tv.GetMac() + "|" + tv.j1(tv.getCpuID() + "$" + tv.GetMac() + "$" + send_time + "$1") + "|1|";
			}

			System.out.println("####################send check u:" + id + "####################");
			UdpClient client = new UdpClient(id);
			client.send();
		}
	}

	/**
	 * For the chuangshi values, reports MAC and local IP, prepares the channel and category lists,
	 * and starts a thread serving TCP port 54321, where each connection sends one line and gets
	 * one reply.
	 */
	public void chuangshi_playlist() {
		if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2")) {
			String ip = null;
			try {
				ip = tv.getLocalIpAddress();
			} catch (SocketException e1) {
				e1.printStackTrace();
			}
			final String mac = tv.GetMac();
			final String ip2 = ip;
			tv.sendServerCmd(tv.gete() + "/admin/set_phone_playlist.php?value=" + mac + "$" + ip2);
			PlaylistXML playxml = new PlaylistXML();
			for (int ii = 0; ii < tv.urlSize(); ii++) {
				int id = tv.idGet(ii);
				String name = tv.nameGet(ii);
				String image = tv.imageGet(ii);
				String type = tv.typeGet(ii);
				String introduction = tv.introductionGet(ii);
				String source = tv.sourceGet(ii);
				String introid = tv.introidGet(ii);
				playxml.add_json_playlist(id, name, image, type, introduction, source, introid);
			}
			playxml.end_json_playlist();

			for (int ii = 0; ii < tv.typeSize(); ii++) {
				String id = tv.typeIdGet(ii);
				String name = tv.typeNameGet(ii);
				playxml.add_json_typelist(id, name);
			}
			playxml.end_json_typelist();

			chuangshiPlaylistRunnable = new Runnable() {
				@Override
				public void run() {
					String id = chuangshiPlaylistID;
					// Requests for unknown, non-numeric or locked channels are ignored.
					if (id == null || !tv.isNumeric(id) || !tv.existVideoId(Integer.parseInt(id)) || getNeedPassword(id)) {
						return;
					}
					myListView.setSelection(tv.getVideoNum(Integer.parseInt(id)));
					playVideo(id);
				}
			};
			new Thread() {
				@Override
				public void run() {
					try {
						ServerSocket serverSocket = new ServerSocket(54321);
						while (true) {
							Socket client = serverSocket.accept();
							System.out.println("accept");
							try {
								BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
								String str = in.readLine();
								System.out.println("read:" + str);
								// "playlist" and "typelist" return the prepared lists; "play#id"
								// schedules that channel and replies with a stream URL; "getid#"
								// replies with the URL of the current stream; anything else gets
								// "error".
								if (str.equals("playlist") || str.equals("typelist")) {
									playxml.outPrint(str, client);
								} else if (str.startsWith("play#")) {
									String strs[] = str.split("#");
									if (strs.length >= 2) {
										chuangshiPlaylistID = strs[1];
										// Playback is posted to the main thread 1 s later, since
										// views cannot be touched from this socket thread.
										myTimerHandler.removeCallbacks(chuangshiPlaylistRunnable);
										myTimerHandler.postDelayed(chuangshiPlaylistRunnable, 1000);

										if(url == null){
											playxml.socketOutPrint(client, "error");
											continue;
										}else{
											System.out.println("url = " + url);
										}
										String arrs[] = url.split("/");
										if (arrs.length < 4) {
											playxml.socketOutPrint(client, "error");
											continue;
										}
										String opts[] = arrs[3].split("\\.");
										if (arrs.length < 4 || opts.length < 2) {
											playxml.socketOutPrint(client, "error");
											continue;
										}

										// The reply is built from the source playing at request
										// time, before the requested switch happens: the device
										// IP, tv.port() and the stream name with ".ts", so for
										// abc.ts it ends in /abc.ts.
										String cmd = "http://" + ip2 + ":" + tv.port() + "/" + opts[0] + ".ts";
										playxml.socketOutPrint(client, cmd);
									}

								} else if (url != null && str.startsWith("getid#")) {
									String arrs[] = url.split("/");
									if (arrs.length < 4) {
										playxml.socketOutPrint(client, "error");
										continue;
									}
									String opts[] = arrs[3].split("\\.");
									System.out.println("geid url: " + url);
									if (arrs.length < 4 || opts.length < 2) {
										playxml.socketOutPrint(client, "error");
										continue;
									}
									String cmd = "http://" + ip2 + ":" + tv.port() + "/" + opts[0] + ".ts";
									playxml.socketOutPrint(client, cmd);
								} else {
									playxml.socketOutPrint(client, "error");
								}

								in.close();
							} catch (Exception e) {
								System.out.println(e.getMessage());
								e.printStackTrace();
							} finally {
								// The finally block closes each client socket, including replies
								// that left through continue before in.close().
								client.close();
								System.out.println("close");
							}
						}
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
			}.start();
		}
	}

	/**
	 * Appends url once; a value already present is not added again.
	 */
	public void add_urls_bad(String url) {
		for (int ii = 0; ii < urls_bad.size(); ii++) {
			if (urls_bad.get(ii).equals(url)) {
				return;
			}
		}
		urls_bad.add(url);
	}

	public boolean exist_urls_bad(String url) {
		for (int ii = 0; ii < urls_bad.size(); ii++) {
			System.out.println("exist_urls_bad = " + urls_bad.get(ii) + "@@" + url);
			if (urls_bad.get(ii).equals(url)) {
				return true;
			}
		}
		return false;
	}

	public void clean_urls_bad() {
		urls_bad.clear();
	}

	public void add_urls_good(String url) {
		for (int ii = 0; ii < urls_good.size(); ii++) {
			if (urls_good.get(ii).equals(url) || urls_good.get(ii).startsWith(url)) {
				return;
			}
		}
		urls_good.add(url);
	}

	public boolean exist_urls_good(String url) {
		for (int ii = 0; ii < urls_good.size(); ii++) {
			System.out.println("exist_urls_good = " + urls_good.get(ii) + "@@" + url);
			if (urls_good.get(ii).equals(url) || urls_good.get(ii).startsWith(url)) {
				return true;
			}
		}
		return false;
	}

	public void clean_urls_good() {
		urls_good.clear();
	}

	/**
	 * True once any source of the current channel has been classed as good or bad.
	 */
	public boolean good_bad_urls_exist() {
		if (urls_good.size() > 0 || urls_bad.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Remote key handling: digits type a channel in full screen, left and right move guide tabs in
	 * the small view and seek or change volume in full screen, Back guards exit, and page keys
	 * jump 13 rows.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode;
		System.out.println("dispatchkeyevent:" + event.getKeyCode() + "==" + event.getAction());
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			keyCode = event.getKeyCode();
			// digit keys build a channel number, only in full screen
			if (keyCode >= 7 && keyCode <= 16) {
				// Digits are consumed in both views but only collected in full screen; each press
				// restarts the 2 s wait before playing.
				if (videoScreenState == 1) {
					myTimerHandler.removeCallbacks(TimerRunnable_PlayVideo);
					// KEYCODE_0 is 7, so a key code of 12 appends the digit 5.
					myStrkeyCode.append(keyCode - 7);
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(VideoMiniActivity.this, getString(R.string.player6_text).toString() + myStrkeyCode, Toast.LENGTH_SHORT);
					toast.show();
					myTimerHandler.postDelayed(TimerRunnable_PlayVideo, 2000);
					return true;
				}
				return true;
			}

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (videoScreenState == 1) {
					// For gemini playback the first press only shows the time bar; later presses
					// within 3 s seek.
					if ((url != null && url.startsWith("gemini://"))) {
						myTimerHandler.removeCallbacks(timelayerRunnable);
						myTimerHandler.postDelayed(timelayerRunnable, 3000);
						if (!timeLayout.isShown()) {
							timeLayout.setVisibility(View.VISIBLE);
						} else {
							timerplayer.gemini_player_forward();
						}
						setTimeLayout();
						return true;
					} else {
						// Other sources raise the music volume by one step, capped at the stream
						// maximum.
						AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
						current++;
						if (current > max) {
							current = max;
						}
						audio.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
						return true;
					}
				} else {
					showControlTabRigth();
					return true;
				}
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (videoScreenState == 1) {
					if ((url != null && url.startsWith("gemini://"))) {
						myTimerHandler.removeCallbacks(timelayerRunnable);
						myTimerHandler.postDelayed(timelayerRunnable, 3000);
						if (!timeLayout.isShown()) {
							timeLayout.setVisibility(View.VISIBLE);
						} else {
							timerplayer.gemini_player_rewind();
						}
						setTimeLayout();
						return true;
					} else {
						AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
						current--;
						if (current < 0) {
							current = 0;
						}
						audio.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
					}
				} else {
					showControlTabLeft();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				// The first Back in the small view refocuses the recorded channel; after 800 ms
				// the next Back opens the exit dialog, while full screen opens it at once.
				if (!goback && videoScreenState == 0) {
					String id = getRecord();
					recoveryFocus(id);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							goback = true;
						}
					}, 800);
					Toast.makeText(VideoMiniActivity.this, getString(R.string.player12_text).toString(), Toast.LENGTH_SHORT).show();
					return true;
				}
				else{
				
				// Exiting cancels sTimer, shuts down the gemini player, unloads the relay, stops
				// all p2p streams, and ends the process unless ValidateActivity.boot_launcher is
				// set.
				new AlertDialog.Builder(VideoMiniActivity.this).setTitle(getString(R.string.live_exit).toString())
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (Thread_Reservation != null) {
									Thread_Reservation.interrupt();
								}
								sTimer.cancel();
								timerplayer.gemini_player_uninit();
								tv.mediaplayerunload();
								tv.sendHttpRequestStopAll();
								finish();
								if(!ValidateActivity.boot_launcher){
									 System.exit(1);
								}
							}
						}).setNegativeButton(getString(R.string.cancel).toString(), null).show();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
			case KeyEvent.KEYCODE_PAGE_UP:
				// The jump is measured from preview_id's position in tv's full list: position 5
				// goes to 0 and 40 to 27; down from 40 with 50 channels goes to 49.
				if (videoScreenState == 0) {
					int i = tv.getVideoNum(Integer.parseInt(preview_id));
					if (i - 13 < 0) {
						i = 0;
					} else {
						i = i - 13;
					}
					myListView.setSelection(i);
				}
				return true;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			case KeyEvent.KEYCODE_PAGE_DOWN:
				if (videoScreenState == 0) {
					int i = tv.getVideoNum(Integer.parseInt(preview_id));
					if (i + 13 >= (tv.urlSize() - 1)) {
						i = tv.urlSize() - 1;
					} else {
						i = i + 13;
					}
					myListView.setSelection(i);
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Maps menu item ids 0 to 7 to their actions and reports every item as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		switch (item_id) {
		case ITEM_0:
			setupActivity();
			break;
		case ITEM_1:
			networkActivity();
			break;
		case ITEM_2:
			updateActivity();
			break;
		case ITEM_3:
			aboutActivity();
			break;
		case ITEM_4:
			reservationActivity();
			break;
		case 5:
			collectActivity();
			break;
		case 6:
			panelActivity();
			break;
		case 7:
			passwordActivity();
			break;
		}

		return true;
	}

	/**
	 * Shows the decoder choice as radio buttons preset from the stored "panel" value, default 1;
	 * choosing one saves 1, 2 or 3 and closes the dialog.
	 */
	private void panelActivity() {

		View decodeActivity = LayoutInflater.from(VideoMiniActivity.this).inflate(R.layout.panel, null);
		RadioGroup radiogroup = (RadioGroup) decodeActivity.findViewById(R.id.RadioGroup);
		RadioButton radiobutton1 = (RadioButton) decodeActivity.findViewById(R.id.RadioDecode1);
		RadioButton radiobutton2 = (RadioButton) decodeActivity.findViewById(R.id.RadioDecode2);
		RadioButton radiobutton3 = (RadioButton) decodeActivity.findViewById(R.id.RadioDecode3);

		// show savedata
		SharedPreferences settings = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
		int inx = settings.getInt("panel", 1);

		// select me
		if (inx == 3) {
			radiobutton3.setChecked(true);
			radiobutton3.setFocusable(true);
			radiobutton3.requestFocus();
		} else if (inx == 2) {
			radiobutton2.setChecked(true);
			radiobutton2.setFocusable(true);
			radiobutton2.requestFocus();
		} else {
			radiobutton1.setChecked(true);
			radiobutton1.setFocusable(true);
			radiobutton1.requestFocus();
		}

		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				int radioButtonId = arg0.getCheckedRadioButtonId();
				System.out.println("radioButtonId = " + radioButtonId);
				// use SharedPreferences
				SharedPreferences settings = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				switch (radioButtonId) {
				case R.id.RadioDecode1:
					editor.putInt("panel", 1);
					editor.commit();
					break;
				case R.id.RadioDecode2:
					editor.putInt("panel", 2);
					editor.commit();
					break;
				case R.id.RadioDecode3:
					editor.putInt("panel", 3);
					editor.commit();
					break;
				}
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});

		dialog = new AlertDialog.Builder(VideoMiniActivity.this).setTitle(getString(R.string.panel_text1)).setView(decodeActivity).show();
	}

	/**
	 * Opens favourites, passing the channel being played when there is one.
	 */
	private void collectActivity() {
		Intent intent = new Intent();
		if (null != url_id) {
			intent.putExtra("id", url_id);
		}
		intent.setClass(this, CollectActivity.class);
		this.startActivity(intent);
	}

	private void reservationActivity() {
		Intent intent = new Intent();
		intent.setClass(this, ReservationActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Opens setup only when the typed text equals a literal held in this method.
	 */
	private void setupActivity() {// 设置对话框函数
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		new AlertDialog.Builder(this).setTitle("请输入密码").setView(input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				if (value.equals("SETUP_PASSWORD_PLACEHOLDER")) {
					Intent intent = new Intent();
					intent.setClass(VideoMiniActivity.this, SetupActivity.class);
					VideoMiniActivity.this.startActivity(intent);
				} else {
					Toast.makeText(VideoMiniActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
				}
			}
		}).setNegativeButton("取消", null).create().show();
	}

	private void networkActivity() {
		startActivity(new Intent("android.settings.SETTINGS"));
	}

	private void updateActivity() {
		Intent intent = new Intent();
		intent.setClass(this, UpdateActivity.class);
		this.startActivity(intent);
	}

	private void aboutActivity() {
		Intent intent = new Intent();
		intent.setClass(this, AboutActivity.class);
		VideoMiniActivity.this.startActivity(intent);
	}

	/**
	 * 初始化Menu
	 */
	private void gridMenuInit() {
		// Builds the grid menu once; onMenuOpened shows it in place of the system menu.
		menuView = View.inflate(this, R.layout.gridview_menu, null);
		// 创建AlertDialog
		menuDialog = new AlertDialog.Builder(this).create();
		menuDialog.setView(menuView);
		// The menu key closes the grid; returning false lets the key continue to default handling.
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					dialog.dismiss();
				}
				return false;
			}
		});
		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
		/** 监听menu选项 **/
		menuGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				switch (arg2) {
				case 0:
					collectActivity();
					break;
				case 1:
					panelActivity(); // 设置选择
					break;
				case 2:
					reservationActivity();
					break;
				case 3:
					setupActivity();
					break;
				case 4:
					passwordActivity();
					break;
				case 5:
					networkActivity();
					break;
				case 6:
					updateActivity();
					break;
				case 7:
					aboutActivity();
					break;
				}
			}
		});
	}

	/* 添加Menu项 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One dummy item is added so the menu opens and reaches onMenuOpened.
		menu.add("menu");// 必须创建一项
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 获取Adapter
	 */
	private SimpleAdapter getMenuAdapter(int[] menuNameArray, int[] imageResourceArray) {
		// Builds one grid cell per name; the image array must be at least as long as the name
		// array.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", getString(menuNameArray[i]).toString());
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.item_menu, new String[] { "itemImage", "itemText" }, new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;
	}

	/** 监听menu展开事件 **/
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the system menu closed after the grid dialog is shown.
		if (menuDialog == null) {
			menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
		} else {
			menuDialog.show();
		}
		return false;
	}

	/**
	 * Replaces the list with a single password row for a locked category; clicking it opens
	 * inputPasswordActivity through the list's click handler.
	 */
	private void listviewPassword(int type) {
		TextView t = (TextView) findViewById(R.id.textView_list_title);
		t.setText(tv.typeNameGet(type));

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemView", R.drawable.input);
		map.put("ItemTitle", getString(R.string.player24_text).toString());
		list.add(map);
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitemtype, new String[] { "ItemView", "ItemId", "ItemTitle", "ItemView2" }, new int[] { R.id.ItemView,
				R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });

		myListView.setAdapter(adapter);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View arg0, Object arg1, String textRepresentation) {
				boolean bin = false;
				if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) {
					ImageView imageView = (ImageView) arg0;
					Bitmap bitmap = (Bitmap) arg1;
					imageView.setImageBitmap(bitmap);
					bin = true;
				}
				return bin;
			}
		});
	}

	/**
	 * A correct category password unlocks all categories and reloads the current one.
	 */
	private void inputPasswordActivity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoMiniActivity.this);
		final View textEntryView = LayoutInflater.from(VideoMiniActivity.this).inflate(R.layout.input, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.player24_text).toString());
		builder.setView(textEntryView);
		builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText password_edit = (EditText) textEntryView.findViewById(R.id.ps_editText);
				String password = password_edit.getText().toString();
				String type_ps = getTypePassword();
				if(type_ps == null){
					type_ps = tv.type2password;
				}
				if (password.equals(type_ps)) {
					is_type_ps_ok = true;
					pageViewType(type_index);
				} else {
					MyToast.makeText(VideoMiniActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel).toString(), null);
		builder.create().show();
	}

	/**
	 * Changing the category password requires the old one, checked against the saved value or
	 * tv.type2password when none is saved.
	 */
	private void passwordActivity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoMiniActivity.this);
		final View textEntryView = LayoutInflater.from(VideoMiniActivity.this).inflate(R.layout.passwordedit, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.player25_text).toString());
		builder.setView(textEntryView);
		builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText oldEditText = (EditText) textEntryView.findViewById(R.id.oldText);
				String oldText = oldEditText.getText().toString();

				EditText newEditText = (EditText) textEntryView.findViewById(R.id.newText);
				String newText = newEditText.getText().toString();

				String type_ps = getTypePassword();
				if(type_ps == null){
					if(oldText.equals(tv.type2password)){
						saveTypePassword(newText);
						MyToast.makeText(VideoMiniActivity.this, getString(R.string.player27_text).toString(), Toast.LENGTH_SHORT);
					}else{
						MyToast.makeText(VideoMiniActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
					}
				}else{
					if (oldText.equals(type_ps)) {
						saveTypePassword(newText);
						MyToast.makeText(VideoMiniActivity.this, getString(R.string.player27_text).toString(), Toast.LENGTH_SHORT);
					} else {
						MyToast.makeText(VideoMiniActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
					}
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel).toString(), null);
		builder.create().show();
	}

	/**
	 * Saves the category password under password_type; null is ignored.
	 */
	private void saveTypePassword(String ps) {
		if (ps != null) {
			// use SharedPreferences
			SharedPreferences settings = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("password_type", ps);
			editor.commit();
		}
	}

	private String getTypePassword() {
		SharedPreferences settings = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
		return settings.getString("password_type", null);
	}

	/**
	 * True when any of the channel's "|" separated categories is flagged "1" and no password has
	 * been entered; id must be numeric.
	 */
	private boolean getNeedPassword(String id) {
		String type = tv.getVideoType(Integer.parseInt(id));
		boolean ret = false;
		if (type != null) {
			String ids[] = type.split("\\|");
			for (int i = 0; i < ids.length; i++) {
				if (tv.type2NeedpsGet(ids[i]).equals("1") && ! is_type_ps_ok) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Shows the download screen unless ValidateActivity.boot_launcher is set.
	 */
	private void showDownload() {
		if(!ValidateActivity.boot_launcher){
			tv.showDownloadActivity(VideoMiniActivity.this);
		}
	}

	/**
	 * Each resume restarts the current channel from its first source, because the one-argument
	 * playVideo clears the retry state.
	 */
	@Override
	protected void onResume() {
		playVideo(url_id);
		Log.v("VideoMiniActivity", "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("VideoMiniActivity", "onPause");
	}

	/**
	 * Stops the one-second timers, removes the clock, scroll, reservation and info-panel
	 * callbacks, and closes the reservation database.
	 */
	@Override
	protected void onDestroy() {
		sTimer.cancel();
		bTimer.cancel();
		timeHander.removeCallbacks(timeRunnable);
		if (scrollHandler2 != null) {
			scrollHandler2.removeCallbacks(scrollRunnable);
		}
		reservationHander_thread.removeCallbacks(reservationRunnable_thread);
		if (pHander != null && pRunnable != null) {
			pHander.removeCallbacks(pRunnable);
		}
		reservationer2.close();
		super.onDestroy();
	}
}
