/*
 * Runs a full-screen live-channel player: onCreate builds the channel rows, picks the saved or
 * first unlocked channel and starts two repeating loops, one that watches playback every second
 * and one that shows a speed figure every 1.5 s. playVideo breaks a channel's stored source string
 * into alternatives, picks one by url_num and hands it by scheme to a short worker thread, which
 * posts a numbered message to rHandler; rHandler turns it into a path for myVideoView. Sources
 * that reach onPrepared go into urls_good, and failed ones go into urls_bad before
 * playVideo(url_collect_id, true) moves to the next alternative. dispatchKeyEvent drives number
 * entry, up/down zapping, category paging, volume and time-shift seeking. Overlays hide themselves
 * through delayed runnables on myTimerHandler. A password flag, is_type_ps_ok, unlocks the
 * protected categories for the rest of the activity's life.
 */
package com.velnero.iptv;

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
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoTypeActivity3<ForceTv> extends Activity {

	private Button buttonleft;
	private Button buttonright;
	private final String myTag = "MYTAG";
	/**
	 * Playback surface that every scheme ends in; the gemini path also hands it to timerplayer in
	 * onCreate, so both paths write to the same view.
	 */
	private VideoView myVideoView = null;
	/**
	 * One row per catalog channel, in catalog order, built once in onCreate. Keys: ItemView (a
	 * Bitmap, only when the icon file exists), ItemTitle, ItemId (id padded to three digits) and
	 * ItemView2 (badge drawable).
	 */
	private ArrayList<HashMap<String, Object>> myDataList = null;
	/**
	 * The rows of myDataList whose channel needed no password when onCreate ran (is_type_ps_ok was
	 * still false then). Up/down zapping indexes this list until the category password is entered.
	 */
	private ArrayList<HashMap<String, Object>> DataListNoPs = null;
	/**
	 * Page number in pages of 10 rows, stepped and wrapped by leftListView and rightListView.
	 */
	private int myPageCurrent = 0;
	private int myIndexCurrent = 0;
	private TextView leftDayView = null;
	private MyListView2 myListView = null;
	private MyListView pre_ListView;
	private LinearLayout myListLayout = null;
	private TextView myNumView = null;
	private LinearLayout myNumLayout = null;
	private TextView upDownView = null;
	private LinearLayout upDownLayout = null;
	private Handler myTimerHandler = null;
	private Runnable myTimerRunnable1 = null;
	private Runnable myTimerRunnable2 = null;
	private Runnable myTimerRunnable3 = null;
	/**
	 * Digits typed on the remote; each digit restarts a 2 s wait, after which myTimerRunnable3
	 * reads and clears the buffer.
	 */
	private StringBuffer myStrkeyCode = null;
	/**
	 * Cleared together with the number overlay when up, down or enter is pressed.
	 */
	private int keyCodeAdd = 0;
	private AlertDialog menuDialog;// menu菜单dialog
	private GridView menuGrid;
	private View menuView;
	private Runnable mRunnable = null;
	private Handler mHandler =null;
	private boolean gplayer_thread_started = false;
	private boolean gplayer_playing = false;
	private boolean gplayer_exiting = false;
	/**
	 * Port returned by mediaplayerload for the current source; a negative value marks a failed
	 * load, and the rtsp branch reads it together with gplayer_thread_started.
	 */
	private int gplayer_port = -1;
	/**
	 * Last path handed to myVideoView. rHandler resets it to null on every message, and the
	 * monitor loop reloads it when mediaplayerreopen() returns 1.
	 */
	private String murl = null;
	/**
	 * The single source (one alternative of the channel) now selected. It is the key for the good
	 * and bad lists, and delayed callbacks compare against it to drop work for a source already
	 * left.
	 */
	private String url = null;
	/**
	 * Password that belongs to url; kept so the completion listener can restart a p2p stream with
	 * the same credentials.
	 */
	private String password_url = null;	
	/**
	 * Sources of the current channel that failed; cleared when a channel is started fresh (next ==
	 * false).
	 */
	private ArrayList<String> urls_bad = new ArrayList<String>();
	/**
	 * Sources of the current channel that reached onPrepared; a source in here is never marked bad
	 * by the retry paths.
	 */
	private ArrayList<String> urls_good = new ArrayList<String>();
	/**
	 * Channel id whose alternatives are being tried; every failover path replays this id with next
	 * == true.
	 */
	private String url_collect_id = null;
	/**
	 * Index of the chosen alternative within the channel's source list; the same index also
	 * selects the matching password entry.
	 */
	private int url_num = 0;
	/**
	 * Timer for the pending delayed switch in timeVideo; replaced on each call, so quick zapping
	 * only plays the last channel chosen.
	 */
	private Timer pTimer = null;
	private TimerTask pTimerTask = null;
	/**
	 * Row index reached by up/down zapping; reset to -1 once the delayed switch runs or when the
	 * channel is unchanged.
	 */
	private int up_down_index = -1;
	private boolean showLayer = false;
	/**
	 * Category shown in the list: 0 is all channels, 1 is favorites, 2 and up are catalog types
	 * looked up with typeIdGet.
	 */
	private int type_index = 0;
	/**
	 * Number of categories, used to wrap type_index at both ends.
	 */
	private int type_max = 0;
	/**
	 * Page of 12 schedule rows for previewView; getPreviewCurrent sets it from the current time,
	 * and each previewView call advances it.
	 */
	private int preview_page = 0;
	private String preview_current = null;
	private String preview_next = null;
	private String preview_id = null;
	private Timer preview_Timer = null;
	private TimerTask preview_TimerTask = null;
	private ScrollTextView scrollText;
	private ScrollTextView scrollOneText;
	
	/**
	 * Names of the neighbouring channels, shown in the loading panel while a source is not yet
	 * playing.
	 */
	private String before_progream = null;
	private String next_progream = null;
	// time
	private SeekBar mSeekbar;
	private TextView mTimenow,mTimetotal,mDatenow,mDatetotal;
	private MGtimerplayer timerplayer;
	private Runnable timelayerRunnable = null;
	private LinearLayout timeLayout = null;
	private Handler timeHander = null;
	private Runnable timeRunnable = null;
	private Tvmao tvmaoer = null;
	private Toast udpTip = null;	
	private Thread udp_thread = null;

    private ScrollTextView scrollText_realtime = null;
    private String scrolltime = null;
    private int scrolltxttime = -1;
    private Handler scrollHander = null;
    private Runnable scrollRunnable = null;

    /**
     * Set to 1 when playVideo leaves a p2p source for a non-p2p one and stops its stream. It
     * travels with message 90 as the restart flag for the next p2p start.
     */
    private int needrestartp2p = 0;
    /**
     * Counter of zero-speed samples for a p2p source. Ten in a row trigger failover; 100 marks
     * data as flowing and stops further sampling until playVideo resets it to 0.
     */
    private int precent_playnext = 0;
    private Handler myPrecentHandler = null;
    private Runnable myPrecentRunnable = null;
	private Wowplayer wowplayer = null;
	private AlertDialog dialog = null;
    /**
     * Becomes true once a correct category password is entered; every lock check returns false
     * from then on.
     */
    private boolean is_type_ps_ok = false;
    /**
     * Seconds an rtsp source already known good has spent not playing; after the eighth such
     * second the channel is restarted.
     */
    private int reconnect_times = 0;
	
	/**
	 * Receives message 0 from scrollRunnable carrying the text and its display time. The bar's y
	 * is screenHeight minus screenHeight/674*9; for 1080 that is 1080 - 14 = 1066.
	 */
	private Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				String txt = msg.getData().getString("txt");
				final int txttime = msg.getData().getInt("txttime");
				if(txt!=null)
				{
					// The latest text is also recorded on scrollText_runtime before it is drawn.
					ValidateActivity.tv.scrollText_runtime=txt;
					ScrollText(txt, 0, MGplayer.screenHeight-((int)(((float)MGplayer.screenHeight/674f)*9)), MGplayer.screenWidth, 100, 2.5f, 25,
							"FFFFFF",txttime);
				}
				break;
			}
			
		}
	};
	/**
	 * Main-thread end of playVideo's worker threads: 90 p2p, 91 rtsp, 92 local media-player
	 * stream, 93 gemini, 94 load failure, 95 wow. Cases that break share the start-playback code
	 * at the bottom; 93 and 94 return early because they start nothing through it.
	 */
	private Handler rHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Cleared first so that a case producing no path leaves the current playback alone.
			murl = null;
			switch (msg.what) {
			case 90: {
				String url = msg.getData().getString("url");
				String password = msg.getData().getString("password");
				// The key spelling must match the one playVideo uses when it sends message 90.
				int needrestart= msg.getData().getInt("neddrestart");
				murl = playVideo_p2p(url, password,needrestart);
				break;
			}
			case 91:
			case 92:
				murl = msg.getData().getString("url");
				System.out.println("#################### " + murl+ " gplayer called ####################");
				break;
			case 93:
				murl = msg.getData().getString("url");
				String urlid = msg.getData().getString("urlid");

				// When gemini start fails, message 94 is posted instead of retrying here, so the
				// failover runs as its own message after this one returns.
				if (!timerplayer.gemini_player_start(murl, urlid)) {
					Message msg1 = new Message();
					msg1.what = 94;
					rHandler.sendMessage(msg1);					
					return;
				}
				
				// Restarts the 3 s auto-hide of the time bar before showing it with fresh values.
				myTimerHandler.removeCallbacks(timelayerRunnable);
				myTimerHandler.postDelayed(timelayerRunnable,3000);
				setTimeLayout();
				timeLayout.setVisibility(View.VISIBLE);
				return;
			case 94:
				ValidateActivity.tv.sleep(2000);
				// Retry rule shared by every failover path: a source already in urls_good stays
				// out of urls_bad. playVideo(url_collect_id, true) then moves url_num on to the
				// next alternative.
				if (exist_urls_good(url)) {
					playVideo(url_collect_id,true);
				} else {
					add_urls_bad(url);
					playVideo(url_collect_id,true);
				}				
				return;

			case 95:
				String u = msg.getData().getString("url");
				murl = wowplayer.getWowplayer(u);
				break;
			}
			// 如果URL有效
			if (murl != null) {
				myVideoView.stopPlayback();
				myVideoView.pause();// 播放前先停止并释放内存
				myVideoView.setVideoPath(murl);// 指定视频的路径
				myVideoView.start();// 开始播放
			}
		}
	};
	private Handler preview_Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String preview = msg.getData().getString("preview");
				previewView(preview);
				break;
			}
		}
	};
	/**
	 * Failover on player errors applies only to sources outside p2p, http, rtmp and udp. Those
	 * schemes fail over through the completion listener, the speed loop or message 94 instead.
	 */
	public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
		/**
		 * 出错处理调用该方法
		 */
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			System.out.println("==videoErrorListener==");
			if (url != null && !(url.startsWith("p2p://") || url.startsWith("http://")|| url.startsWith("rtmp://")|| url.startsWith("udp://"))) {

				// Waits a second only when some source has already been judged, which spaces out
				// repeated retries inside one channel.
				if(good_bad_urls_exist()){ValidateActivity.tv.sleep(1000);}
				if (exist_urls_good(url)) {
					playVideo(url_collect_id,true);
				} else {
					add_urls_bad(url);
					playVideo(url_collect_id,true);
				}
			}

			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener.
			return true;
		}
	};

	public MediaPlayer.OnPreparedListener videoPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// A source that reached prepared is marked good, which keeps it out of urls_bad on
			// later errors.
			add_urls_good(url);
		}
	};

	private boolean isMore = false;
	/**
	 * Parallel to menu_name_array: index i gives the icon and title of grid cell i, and
	 * gridMenuInit's switch maps each position to its action, so all three must keep the same
	 * order.
	 */
	int[] menu_image_array = { R.drawable.collect, R.drawable.about, R.drawable.setting, R.drawable.input,
			R.drawable.net, R.drawable.update, R.drawable.about };
	int[] menu_name_array = { R.string.collect, R.string.panel_text0, R.string.setting, R.string.player25_text,
			R.string.net, R.string.update2, R.string.about };


	/**
	 * Builds the screen, the channel rows, the list callbacks, the overlay timers and the two
	 * repeating loops. It then starts the saved or first channel, sets up the scrolling texts and
	 * shows the remaining-days label.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videotype);

	      
		// 全屏模式
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		// The grid menu dialog is built once here; onMenuOpened only shows it.
		gridMenuInit();
		
		ActivityStack.add(VideoTypeActivity3.this);
		type_max = ValidateActivity.tv.typeSize();
		myStrkeyCode = new StringBuffer();
		
		wowplayer = new Wowplayer();
		timerplayer = new MGtimerplayer();
		// 找到VideoView控件
		myVideoView = (VideoView) findViewById(R.id.videoView);
		myVideoView.setOnErrorListener(videoErrorListener);
		myVideoView.setOnPreparedListener(videoPreparedListener);
		// p2p sources are restarted in place when they end. For http and rtsp the listener waits 5
		// s, then fails over unless the user has switched source meanwhile.
		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				if (url != null && url.startsWith("p2p://")) {
					
					String path = playVideo_p2p(url, password_url,0);
					myVideoView.setVideoPath(path);// 指定循环播放的视频的路径
					myVideoView.start();// 视频播放完成后循环播放视频
				} else if (url != null && (url.startsWith("http://") || url.startsWith("rtsp://"))) {
					final String doneUrl = url;
					mHandler.postDelayed(new Runnable() {
						public void run() {
							// doneUrl is captured when playback ends; if url has changed since,
							// this retry belongs to a source already left and is dropped.
							if (!doneUrl.equals(url)) return;
							if (exist_urls_good(url)) {
								playVideo(url_collect_id,true);
							} else {
								add_urls_bad(url);
								playVideo(url_collect_id,true);
							}
						}
					}, 5000);
				}
			}
		});
		// Kept unfocusable so key focus stays with the list and overlays.
		myVideoView.setFocusable(false);
		
		// Binds the time-shift player to the same view before any gemini source can be played.
		timerplayer.gemini_player_init(this, myVideoView, ValidateActivity.tv.getCpuID(), ValidateActivity.tv.GetMac());
	
		//time
		timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
		mSeekbar = (SeekBar)findViewById(R.id.timeSeekBar);
		mTimenow = (TextView)findViewById(R.id.timeNow);
		mTimetotal = (TextView)findViewById(R.id.timeTotal);
	    mDatenow = (TextView)findViewById(R.id.dateNow);
		mDatetotal = (TextView)findViewById(R.id.dateTotal);
		// Fixed pixel width for the time-shift seek bar.
		mSeekbar.getLayoutParams().width=880;


		int size = 0;
		myDataList = new ArrayList<HashMap<String, Object>>();
		DataListNoPs = new ArrayList<HashMap<String, Object>>();

		size = ValidateActivity.tv.urlSize();

		// One row per catalog entry; the index i is shared with the catalog, so later code that
		// walks myDataList by index can read typeGet(i) for the same channel.
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			String imagePath = getFilesDir() + "/icon/"
					+ ValidateActivity.tv.imageGet(i);

			if (ValidateActivity.tv.fileIsExists(imagePath))
				map.put("ItemView", BitmapFactory.decodeFile(imagePath));
			map.put("ItemTitle", ValidateActivity.tv.nameGet(i)); // 设置名称
			// Padded to three digits, e.g. id 7 becomes "007"; Integer.parseInt("007") later gives
			// back 7.
			map.put("ItemId", String.format("%03d", ValidateActivity.tv.idGet(i)));

			// Badge by source type: "hd" and "p" have their own drawables, anything else gets the
			// default.
			if (ValidateActivity.tv.sourceGet(i).equals("hd")) {
				map.put("ItemView2", R.drawable.h);
			} else if (ValidateActivity.tv.sourceGet(i).equals("p")) {
				map.put("ItemView2", R.drawable.p);
			} else {
				map.put("ItemView2", R.drawable.s);
			}
			myDataList.add(map);
			
			// 免密码后
			if (!getNeedPassword(ValidateActivity.tv.idGet(i))) {
				DataListNoPs.add(map);
			}
		}

		myListView = (MyListView2) findViewById(R.id.listView);
		// A click inside a locked category that is not yet unlocked asks for the password;
		// otherwise the clicked channel plays and the list closes.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				if(ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type_index)).equals("1")&&!is_type_ps_ok){
					inputPasswordActivity();
				}else{
					// The row's ItemId is the zero-padded id string that getPreviewCurrentById and
					// timeVideo parse.
					String id = (String) ((HashMap<String, Object>) myListView
							.getItemAtPosition(position)).get("ItemId");// 记住我们添加到SimpleAdapter中的数据，即"id"
					if (id != null) {
						getPreviewCurrentById(id);	
						timeVideo(id);				
						mLayoutGone();
					}
				}
			}
		});
		// Selection changes are only logged; the channel changes on click.
		myListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				System.out.println("onItemSelected:" + parent.getSelectedItemId());
				String id = (String) ((HashMap<String, Object>) myListView.getItemAtPosition(position)).get("ItemId");
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		myListView.setTextFilterEnabled(true);
		
		myListLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		myNumView = (TextView) findViewById(R.id.numView);
		myNumLayout = (LinearLayout) findViewById(R.id.numLayout);
		upDownView = (TextView) findViewById(R.id.updownView);
		upDownLayout = (LinearLayout) findViewById(R.id.updownLayout);

		myTimerHandler = new Handler();
		// Hides the channel list when its 30 s (or 5 s when paging) timeout runs out.
		myTimerRunnable1 = new Runnable() {
			public void run() {
				if (myListLayout.isShown()) {
					mLayoutGone();
				}
			}
		};
		// Hides the up/down channel banner 2 s after the last zap.
		myTimerRunnable2 = new Runnable() {
			public void run() {
				if (upDownLayout.isShown()) {
					upDownLayout.setVisibility(View.GONE);
					upDownLayout.clearFocus();
				}
			}
		};
		// Runs 2 s after the last digit. It accepts 1 to 4 digits, e.g. "12" gives channel 12,
		// checks that the channel exists, asks for the password if the channel is locked, and
		// otherwise plays it and moves the list selection to it.
		myTimerRunnable3 = new Runnable() {
			public void run() {
				if (myNumLayout.isShown()) {
					String id = myStrkeyCode.toString();
					// The length bound keeps parseInt within int range and rejects an empty
					// buffer.
					if (id.length() > 0 && id.length() <= 4) {
						int Strkeyint = Integer.parseInt(id);

						// The buffer is cleared before any dialog opens, so digits typed
						// afterwards start a new number.
						myStrkeyCode.delete(0, myStrkeyCode.length());
						if (ValidateActivity.tv.existVideoId(Strkeyint)
								&& Strkeyint >= 0) {
							if(getNeedPassword(id)&&!is_type_ps_ok){
								//密码
								AlertDialog.Builder builder = new AlertDialog.Builder(VideoTypeActivity3.this);		
								final View textEntryView = LayoutInflater.from(VideoTypeActivity3.this).inflate(R.layout.input, null);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle(getString(R.string.player24_text).toString());
								builder.setView(textEntryView);
								builder.setPositiveButton(getString(R.string.tip_true).toString(),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {				
										EditText password_edit = (EditText)textEntryView.findViewById(R.id.ps_editText);									
										String password = password_edit.getText().toString();
										// A stored password replaces the built-in type2password;
										// null means none has been stored yet.
										String type_ps = getTypePassword();
										
										// 自带密码
										if(type_ps==null)
										{
											type_ps = ValidateActivity.tv.type2password;
										}
										
										if(password.equals(type_ps)){
											is_type_ps_ok=true;		
											getPreviewCurrentById(id);	
											timeVideo(id);		
											// Moves the list highlight to the channel's position
											// as given by getVideoNum.
											myListView.setSelection(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)));
										}else{
				    	   					MyToast.makeText(VideoTypeActivity3.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
										}
									}
								});
								builder.setNegativeButton(getString(R.string.cancel).toString(),null);
								builder.create().show();
								myNumLayout.setVisibility(View.GONE);
								myNumLayout.clearFocus();
							}else{
								getPreviewCurrentById(id);	
								timeVideo(id);		
								myListView.setSelection(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)));
								myNumLayout.setVisibility(View.GONE);
								myNumLayout.clearFocus();
							}
						} else {
							MyToast.makeText(VideoTypeActivity3.this,
									getString(R.string.player5_text).toString(), Toast.LENGTH_SHORT);
							myNumLayout.setVisibility(View.GONE);
							myNumLayout.clearFocus();
						}
					} else {
						MyToast.makeText(VideoTypeActivity3.this,
								getString(R.string.player5_text).toString(), Toast.LENGTH_SHORT);
						myStrkeyCode.delete(0, myStrkeyCode.length());
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.clearFocus();
					}
				}
			}
		};
		
		// Hides the time-shift bar 3 s after the last seek key.
		timelayerRunnable = new Runnable() {
			public void run() {
				if (timeLayout.isShown()) {				
					timeLayout.setVisibility(View.GONE);
					timeLayout.clearFocus();
				}
			}
		};
		// Centres the loading panel on screen: x = screenWidth/2 - width/2, so a 400 px panel on a
		// 1920 px screen sits at x = 760.
		LinearLayout layout = (LinearLayout) findViewById(R.id.progressBar);
		LinearLayout layout_channel = (LinearLayout) findViewById(R.id.linearLayout_channel);
		Drawable drawable;	
		Resources resources = getResources();
		drawable = resources.getDrawable(R.drawable.list);
		layout_channel.setBackgroundDrawable(drawable);
		
		AbsoluteLayout.LayoutParams linearParams =(AbsoluteLayout.LayoutParams) layout.getLayoutParams();
		int width = linearParams.width;
		int height = linearParams.height;  			
		linearParams.x = (ValidateActivity.screenWidth/2)-(width/2);
		linearParams.y = (ValidateActivity.screenHeight/2)-(height/2);
				
		layout.setLayoutParams(linearParams);		
		mHandler = new Handler();
		// Watch loop, once a second. While playing, it hides the loading and channel panels and
		// resets the rtsp counter. Otherwise it shows the loading panel and the channel's name,
		// icon and neighbours, and counts stalled seconds for a known-good rtsp source.
		mRunnable = new Runnable() {

			@Override
			public void run() {
				if (myVideoView.isPlaying()) {
					layout.setVisibility(View.GONE);				
					layout_channel.setVisibility(View.GONE);
					reconnect_times = 0;
				} else {
					layout.setVisibility(View.VISIBLE);

				    // Channel details appear only when the current channel is not locked or the
				    // password has been entered.
				    if(!getNeedPassword(String.valueOf(ValidateActivity.tv.iid))||is_type_ps_ok){
					    ImageView channel_image = (ImageView) findViewById(R.id.channel_image);
					    TextView channel_name = (TextView) findViewById(R.id.channel_name);					    
					    TextView channel_text0 = (TextView) findViewById(R.id.channel_text0);
					    TextView channel_text1 = (TextView) findViewById(R.id.channel_text1);
					    TextView channel_text2 = (TextView) findViewById(R.id.channel_text2);

						
						// 本地图标icon
						String path = getFilesDir() + "/icon/" + ValidateActivity.tv.iimage;						
						if(ValidateActivity.tv.fileIsExists(path))
						{
							channel_image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()+ "/icon/" + ValidateActivity.tv.iimage));
						}
						channel_name.setText(ValidateActivity.tv.ttile);
				    	channel_text0.setText("");
						channel_text1.setText(getString(R.string.player9_text).toString()+before_progream);
						channel_text2.setText(getString(R.string.player10_text).toString()+next_progream);
					}
					
					layout_channel.setVisibility(View.VISIBLE);
				    
				    // After 8 stalled seconds on a good rtsp source (reconnect_times goes past 7),
				    // the channel restarts with next == false. This clears both lists and begins
				    // again at the first alternative.
				    if(exist_urls_good(url)&&url.startsWith("rtsp://"))
                    {
                        reconnect_times++;
                        if(reconnect_times>7){
                            reconnect_times=0;
                            if(url_collect_id!=null)
                            {
                                playVideo(url_collect_id);
                            }
                        }
                    }
					
				}

				// 打开mediaplyer后的错误重连
				if(ValidateActivity.tv.mediaplayerreopen()==1)
				{
                    ValidateActivity.tv.sleep(1000);
					myVideoView.pause();// 播放前先停止并释放内存
					myVideoView.setVideoPath(murl);// 指定视频的路径
					myVideoView.start();// 开始播放
				}
				
				// Reschedules itself; only onDestroy and the exit dialog remove it.
				mHandler.postDelayed(this, 1000);
			}
		};
		mHandler.postDelayed(mRunnable,1000);

		 //播放百分比
 		myPrecentHandler = new Handler();
 		// Speed loop every 1.5 s. For a p2p source not yet confirmed, and while the panel is up or
 		// nothing plays, it reads the local service's byte counter; otherwise, while the panel is
 		// up, it uses getUidRxBytes. The figure shows as kb/s.
 		myPrecentRunnable = new Runnable(){
 			 public void run(){
                long v = 0;
 				if (url != null && url.startsWith("p2p://")&&precent_playnext!=100&&(layout_channel.isShown()||!myVideoView.isPlaying())) {
 					// 从本地p2p服务读取下载流量
 					String[] opts = url.split("/")[3].split("\\.");
 					String info = ValidateActivity.tv.sendHttpRequestpercent(opts[0], ValidateActivity.tv.port());
 					System.out.println("speed value info :" + info);
 					if (info.length() <= 0) {
 						myPrecentHandler.postDelayed(this, 1500);
 						return;
 					}
 					// start skips the 9-character key and one more character (the opening quote);
 					// end is the next double quote after that.
 					int start = info.indexOf("flowbyte=") + 10;
 					if (info.length() <= start) {
 						myPrecentHandler.postDelayed(this, 1500);
 						return;
 					}
 					int end = info.substring(start).indexOf("\"");
 					if (end < 0) {
 						myPrecentHandler.postDelayed(this, 1500);
 						return;
 					}
 					String value = info.substring(start, start + end);
 					System.out.println("speed value:" + value);
 					if (ValidateActivity.tv.isNumeric(value)) {
 						// Non-digits are stripped, then the value is divided by 1024 and by 8, so
 						// 81920 becomes 80 and then 10.
 						v = Integer.parseInt(value.replaceAll("\\D+", "").replaceAll("\r", "").replaceAll("\n", "").trim(), 10) / 1024 / 8;
 					}
 					// Ten zero samples in a row (about 15 s) trigger failover. Any non-zero sample
 					// sets the counter to 100, which ends p2p sampling for this source.
 					if (v == 0 && precent_playnext != 100) {
 						precent_playnext++;
 						if (precent_playnext == 10) {
 							precent_playnext = 0;
 							ValidateActivity.tv.sleep(2000);
 							if (exist_urls_good(url)) {
 								playVideo(url_collect_id,true);
 							} else {
 								add_urls_bad(url);
 								playVideo(url_collect_id,true);
 							}
 						}
 					} else {
 						precent_playnext = 100;
 					}
 				} else if (layout_channel.isShown()) {
					v = ValidateActivity.tv.getUidRxBytes();
 				}

				TextView tip = (TextView) findViewById(R.id.text7);  
                 if(url!=null&&url.startsWith("gemini://")){
                    tip.setText(getString(R.string.loading_text).toString() + " " + v + "kb/s");
                 }else{
                    tip.setText(getString(R.string.loading_text).toString() + " " + v + "kb/s");
                 }
 			        
                 myPrecentHandler.postDelayed(this, 1500);	
 			     }
 		   };
 		   // First sample after half a second.
 		   myPrecentHandler.postDelayed(myPrecentRunnable, 500);       


		
		// Startup channel: the saved id is used if it is numeric and in the catalog; otherwise, or
		// if it is locked, the first catalog channel is used. Playback starts only when the chosen
		// id is unlocked.
		String id=getCurrentID();					


            if(ValidateActivity.tv.isNumeric(id))
            {
                if(ValidateActivity.tv.getVideoNum(Integer.parseInt(id))==-1&&ValidateActivity.tv.urlSize()>0)
                {
                    id = String.valueOf(ValidateActivity.tv.idGet(0));
                }
            }
            else
            {
                 if(ValidateActivity.tv.urlSize()>0)
                {
                    id = String.valueOf(ValidateActivity.tv.idGet(0));
                }           
            }  

            if(getNeedPassword(id)){
                id = String.valueOf(ValidateActivity.tv.idGet(0));
            }

            if(!getNeedPassword(id)){
                playVideo(id);
                
                // Seeds the current and next schedule entries from the channel's stored
                // introduction.
                getPreviewCurrent(ValidateActivity.tv.getVideoIntroduction(Integer.parseInt(id)));
           }

		scrollText = (ScrollTextView)findViewById(R.id.scrolltext);
		scrollText.setText("");
		scrollText.init(getWindowManager());
    	if(ValidateActivity.tv.scrollText!=null)
    	{
			// Same bottom position as the realtime bar, but the eight-argument ScrollText only
			// logs the position values.
			ScrollText(ValidateActivity.tv.scrollText, 0, MGplayer.screenHeight-((int)(((float)MGplayer.screenHeight/674f)*9)), MGplayer.screenWidth, 100, 2.5f, 25,
			"FFFFFF");
	        scrollText.setVisibility(View.GONE);
    	}  
		
		scrollOneText = (ScrollTextView)findViewById(R.id.scrolltext_one);
		scrollOneText.setText("");
		scrollOneText.init(getWindowManager());
    	if(ValidateActivity.tv.onescroll_txt!=null)
    	{
			// The one-shot text sits near the top: y = 10*screenHeight/674, so 16 px on a 1080 px
			// screen.
			ScrollOneText(ValidateActivity.tv.onescroll_txt, 0, (int) (10 * (MGplayer.screenHeight / 674f)), MGplayer.screenWidth, 100, 2.5f, 25,
			"FFFFFF",ValidateActivity.tv.onescroll_times);
    	}   

    	// Realtime scrolling text: the scroll timer is started with the CPU id, and every 5 s
    	// ScrollTimerNeedFlash(scrolltime) is polled. Non-empty text records the new time and
    	// duration and is passed to scrollHandler as message 0.
    	if(ValidateActivity.tv.openEveryScrollText==1){

            scrollText_realtime = (ScrollTextView)findViewById(R.id.scrolltext_realtime);
            scrollText_realtime.init(getWindowManager());
            ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
            ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());          
        
            scrollHander = new Handler();
            scrollRunnable = new Runnable() {
                public void run() {
                    if(scrollHandler!=null){
                        
                        String txt = ValidateActivity.tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
                        System.out.println("get_scroll======");
                        if (txt!=null&&txt.length()>0) {
                            scrolltime = ValidateActivity.tv.scrolltimer.ScrollTimerTime();
                            scrolltxttime = ValidateActivity.tv.scrolltimer.ScrollTxtTime();
                            Message mesasge = new Message();
                            mesasge.what = 0x0;
                            Bundle bundle = new Bundle();
                            bundle.putString("txt", txt);
                            bundle.putInt("txttime", scrolltxttime);
                            mesasge.setData(bundle);
                            scrollHandler.sendMessage(mesasge);
                        }
                     }
                     scrollHander.postDelayed(this,5000);
                 }
            };
            scrollHander.post(scrollRunnable);
        }

		SharedPreferences mySharedPreferences = getSharedPreferences("myconfig123",MODE_PRIVATE);
		// Stored as a string with default "0"; the value -1 selects the player30_text label
		// instead of a day count.
		String leftdays = mySharedPreferences.getString("leftdays", "0");  
		TextView t3 = (TextView)findViewById(R.id.textView_lefttime);
		if(ValidateActivity.tv.isShowLefttime==1)
		{
			if (Integer.parseInt(leftdays)==-1) {
				t3.setText(getString(R.string.player7_text).toString()+":"+getString(R.string.player30_text).toString());
			} else {
				t3.setText(getString(R.string.player7_text).toString()+":"+leftdays + getString(R.string.day_text).toString());
			}
		}

	     // The download screen is offered only when not running as the boot launcher.
	     showDownload();
	}
	/**
	 * Places the realtime bar at absolute x, y with size w by h, sets duration, font size, speed
	 * and colour on a black background, then re-initialises and starts scrolling.
	 */
	private void ScrollText(String str,int x,int y,int w,int h,float speed,int fontsize,String color,int time)
	{
		
    	System.out.println("scrollText_realtime:"+x+","+y+","+w+","+h);
    	scrollText_realtime.setVisibility(View.VISIBLE);
    	AbsoluteLayout.LayoutParams lp=(AbsoluteLayout.LayoutParams) scrollText_realtime.getLayoutParams();
 
    	lp.x=x;
    	lp.y=y;
    	lp.width=w;
    	lp.height=h;
    	scrollText_realtime.setLayoutParams(lp);
    	scrollText_realtime.setScrollTime(time);
    	scrollText_realtime.setTextSize(fontsize);
    	scrollText_realtime.speedScroll(speed);
    	scrollText_realtime.setColor(color);
    	scrollText_realtime.setBackgroundColor(android.graphics.Color.BLACK);
    	scrollText_realtime.setText(str);
    	scrollText_realtime.init(getWindowManager());
    	scrollText_realtime.startScroll();              
	}
	/**
	 * Maps Calendar.DAY_OF_WEEK (1 is Sunday through 7 is Saturday) to localized names; any other
	 * value returns null.
	 */
	private String week(int id)
	{
		String w=null;
	    switch (id){
            case 1:w=getString(R.string.sunday).toString();break;
            case 2:w=getString(R.string.monday).toString();break;
            case 3:w=getString(R.string.tuesday).toString();break;
            case 4:w=getString(R.string.wednesday).toString();break;
            case 5:w=getString(R.string.thursday).toString();break;
            case 6:w=getString(R.string.friday).toString();break;
            case 7:w=getString(R.string.saturday).toString();break;
	    }
	    return w;
	}
	private String playVideo_p2p(String url,String password,int needrestart) 
	{
		String userid=null;
		String arrs0 = null;
		String[] arrs = null;
		String[] opts = null;
		String s = null;
		// A password may carry a user id after the @PWUSERID@ marker; indexOf > 0 requires the
		// marker after the first character. The user id then replaces the MAC address passed to s1
		// or s0.
		if(password!=null&&password.indexOf("@PWUSERID@")>0){
			String[] pwuserid = password.split("@PWUSERID@");
			if(pwuserid.length>=2){
				password=pwuserid[0];
				userid=pwuserid[1];
			}
		}
		
		arrs0 = url;    
		arrs = arrs0.split("/");    
		if(arrs.length<4)
		{
			s = null; 
		}else{
			opts = arrs[3].split("\\.");
		
			if(password!=null&&!password.equals("")){
				if(userid==null){
					ValidateActivity.tv.s1(opts[0], arrs[2],password,ValidateActivity.tv.GetMac(),needrestart);
				}else{
					ValidateActivity.tv.s1(opts[0], arrs[2],password,userid,needrestart);
				}
			}else{
				if(userid==null){
					ValidateActivity.tv.s0(opts[0], arrs[2],ValidateActivity.tv.GetMac(),needrestart);
				}else{
					ValidateActivity.tv.s0(opts[0], arrs[2],userid,needrestart);
				}
			} 
			
			// Only the first two dot-separated parts are kept, so "abc.ts.x" is requested as
			// "abc.ts"; a name without a dot is used whole.
			if (ValidateActivity.tv.getCpuName().equals("AML8726")) {
				if(opts.length>=2){
					murl = "http://127.0.0.1:" + ValidateActivity.tv.port()+ "/" + opts[0]+"."+opts[1];
				}else{
					murl = "http://127.0.0.1:" + ValidateActivity.tv.port()+ "/" + arrs[3];
				}
			}else if(ValidateActivity.tv.getCpuName().equals("HI3716M")) {
				if(opts.length>=2){
					createPlaylist(opts[0] + "." + opts[1], ValidateActivity.tv.port());
				}else{
					createPlaylist(arrs[3], ValidateActivity.tv.port());
				}
                // On HI3716M the player is given a one-entry playlist file that points at the
                // local stream, not the stream itself.
                murl = getFilesDir() + "/playlist.m3u8";
             } else {
				if (opts.length >= 2) {
					murl = "http://127.0.0.1:" + ValidateActivity.tv.port()+ "/" + opts[0] + "." + opts[1]; 
				} else {
					murl = "http://127.0.0.1:" + ValidateActivity.tv.port()+ "/" + arrs[3]; 
				} 
			}
			
			s = murl;
		}	
		
		return s;
	}
	/**
	 * Closes the channel list and the marquee, and stops the schedule refresh timer so nothing
	 * redraws the hidden list.
	 */
	public void mLayoutGone() {
		myListLayout.setVisibility(View.GONE);
		scrollText.setVisibility(View.GONE);
		myListLayout.clearFocus();
		if (preview_Timer != null) {
			preview_Timer.cancel();
			preview_Timer = null;
		}		
	}
	
	/**
	 * Switches channel after a 500 ms delay so quick key repeats collapse into one switch. It
	 * first shows a try-count toast: 12 or more shows a limit message, 0 to 11 shows "n/12", and a
	 * negative count shows nothing.
	 */
	public void timeVideo(String id) {
		if(ValidateActivity.tv.trytimes()>=12)
			Toast.makeText(this,getString(R.string.player19_text).toString(),
					Toast.LENGTH_SHORT).show();
		else if(ValidateActivity.tv.trytimes()>=0)
		    Toast.makeText(this,getString(R.string.player18_text).toString()+ValidateActivity.tv.trytimes()+"/12",
				Toast.LENGTH_SHORT).show();
		
		int mid=Integer.parseInt(id);
		String new_url=null;
		
		if(ValidateActivity.tv.getVideoUrl(mid)!=null)
	    	new_url=ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));
		
		 // The channel's full ju() result equals url only when the selected single source is
		 // already that text, so nothing is replayed.
		 if(url!=null&&url.equals(new_url)){			
			up_down_index = -1;
		}
		else{
			if (myVideoView != null && myVideoView.isPlaying()) {
				myVideoView.stopPlayback();
				myVideoView.pause();// 播放前先停止并释放内存
			}
			if (pTimer != null) {
				pTimer.cancel();
				pTimer = null;
			}
			
			// A daemon timer: the 100000 ms period never matters because the task cancels its own
			// timer after the first run.
			final Timer timer = new Timer(true);
			pTimer = timer;
			pTimerTask = new TimerTask() {
				@Override
				public void run() {
					// The switch runs on the main thread because it touches views and handlers.
					runOnUiThread(new Runnable() {
						public void run() {
							playVideo(id);

							timer.cancel();
							// pTimer is cleared only if it still points to this timer, so a newer
							// switch scheduled meanwhile is not lost.
							if (pTimer == timer) pTimer = null;

							up_down_index = -1;
						}
					});
				}
			};
			timer.schedule(pTimerTask, 500, 100000);
		}
		
	}	
	/**
	 * Starts a channel fresh: both lists are cleared and the first alternative is chosen.
	 */
	public void playVideo(String id) {    
		playVideo(id,false);
	}
	/**
	 * Picks one source of channel id and starts it. With next == false the lists and url_num are
	 * reset; with next == true url_num moves to the following alternative and wraps. Playback then
	 * runs asynchronously through rHandler.
	 */
	public void playVideo(String id,boolean next) {
		
	    int mid = 0;
		String urlss=null;
		String tmp=null;
		String[] urls = null;
		String[] high_urls = null;
		String[] high_url = null;
		String[] low_urls = null;
		String[] low_url = null;
		String[] all_urls = null;
		String[] all_url = null;
		String password_tmp =null;
		String password_tmpss =null;
		String[] password_tmps = null;
		String[] high_password_tmps = null;
		String[] high_password_tmp = null;
		String[] low_password_tmps = null;
		String[] low_password_tmp = null;
		String[] high_pws = null;
		String[] low_pws = null;
		String[] all_pws = null;
		String[] all_pw = null;
		String[] one_pw = null;
		
		// The id is saved first because getBeforeNextProgreamName reads the current id back from
		// preferences.
		saveCurrentID(id);
		getBeforeNextProgreamName();

		// Stops the old source according to its scheme. A p2p stream is stopped at the service
		// only when the new channel's source is not p2p, and needrestartp2p records that for the
		// next p2p start.
		if (url != null) {			
            System.out.println("####################stop " + url+ "####################");
		    if(url.startsWith("p2p://"))
		    {
    			tmp=ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(Integer.parseInt(id)));
    			if(!tmp.startsWith("p2p://"))
    			{
    				System.out.println("####################stop p2p:" + url+ "####################");
                    String[] opts = url.split("/")[3].split("\\.");
                    ValidateActivity.tv.sendHttpRequestStop(opts[0]);
                    needrestartp2p=1;
    			}
    			else
    			{
    				needrestartp2p=0;
    			}
    			
    			if (myVideoView != null && myVideoView.isPlaying()) {
    				myVideoView.stopPlayback();
    				myVideoView.pause();// 播放前先停止并释放内存
    			}
		    }
    		else if(url.startsWith("rtsp://"))
    		{
    			if (myVideoView != null && myVideoView.isPlaying()) {
					myVideoView.stopPlayback();
    				myVideoView.pause();// 播放前先停止并释放内存
    			}
    		}
    		else if(url.startsWith("gemini://"))
    		{
    			myVideoView.pause();// 播放前先停止并释放内存
    			timerplayer.gemini_player_exit();							
    		}
    		else if(url.startsWith("wow://"))
    		{
    			if (myVideoView != null && myVideoView.isPlaying()) {
    				myVideoView.stopPlayback();
    				myVideoView.pause();// 播放前先停止并释放内存
    			}
    		}
    		else if(url.startsWith("http://")||url.startsWith("udp://"))
    		{
				myVideoView.stopPlayback();
    			myVideoView.pause();
    		}
		}
		
		final String url1 = url;
		final String url_id = id;
		// A fresh channel start clears the lists and the index, so every alternative gets tried
		// again.
		if (!next){
		    clean_urls_bad();
		    clean_urls_good();
			url_num = 0;
		}
		
		// A non-numeric id changes nothing beyond the id saved above and the old source stopped.
		if(ValidateActivity.tv.isNumeric(id))
		{
			mid = Integer.parseInt(id);
	    	if(ValidateActivity.tv.getVideoUrl(mid)!=null){
	    		urlss=ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));
	    		// Source format: a high group and a low group split by the marker
	    		// "geminihighlowgemini". Each group is split on "|", and the part after "#" in an
	    		// entry is the URL. "a#u1|b#u2geminihighlowgeminic#u3" gives high [a#u1, b#u2] and
	    		// low [c#u3].
	    		urls=urlss.split("geminihighlowgemini");

				System.out.println("url length:" + urls.length);
				if (urls.length < 2) {

					// split returns no elements only when the string is nothing but the marker;
					// the raw string is then used as the URL.
					if (urls.length < 1) {
						url = urlss;
						url_num = 0;
					} else if (urls.length == 1) {
                        // A single group needs more than one character. With next, url_num steps
                        // through its entries and wraps: with 3 entries, 2 becomes 3, then 0. An
                        // entry without "#" falls back to the whole group text.
                        if(urls[0].length()>1){
                            high_urls = urls[0].split("\\|");
                            if(next)
                            {
                                url_num++;
                                if(url_num>=high_urls.length)
                                {
                                    url_num = 0;
                                }
                            }                               
                            
                            high_url = high_urls[url_num].split("#");
                            if(high_url.length>=2)
                            {
                                url = high_url[1];
                            }
                            else
                            {
                                url=urls[0];
                            }
                        }else{
                            url = null;
                        }
                        
					}
    
				} else {
                   // Two groups with next: high entries come before low ones in the merged list,
                   // and url_num wraps over the total. With 2 high and 1 low, url_num goes 1, 2,
                   // 0.
                   if(next){
					    url_num++;
                        high_urls = urls[0].split("\\|");
                        low_urls = urls[1].split("\\|");
                        
                        all_urls = getMergeArray(high_urls, low_urls);
                        
						if (url_num >= all_urls.length) {
							url_num = 0;
						}
                        
                        all_url = all_urls[url_num].split("#");
                        if(all_url.length>=2)
                        {
                            url = all_url[1];
                        }
                        else
                        {
                            url=null;
                        }
			        }
                    else
                    {
                        // On a fresh start only the first high entry is used, or the first low
                        // entry when the high group is one character or less; a group that short
                        // counts as empty.
                        if(urls[0].length()>1){
                            high_urls = urls[0].split("\\|");
                            if(high_urls.length>=1){
                                high_url = high_urls[0].split("#");
                            }else{
                                high_url=null;
                            }
                            
                            if(high_url!=null)
                            {
                                if(high_url.length>=2)
                                {
                                    url = high_url[1];
                                }
                                else
                                {
                                    url=null;
                                }
                            }
                            else
                            {
                                url=null;
                            }
                        }else if(urls[1].length()>1){
                            low_urls = urls[1].split("\\|");
                            if(low_urls.length>=1){
                                low_url = low_urls[0].split("#");
                            }else{
                                low_url=null;
                            }
                            if(low_url!=null)
                            {
                                if(low_url.length>=2)
                                {
                                    url = low_url[1];
                                }
                                else
                                {
                                    url=null;
                                }
                            }
                            else
                            {
                                url=null;
                            }
                        }else{
                            url = null;
                        }
                    }
    
				}
				
				// Retries replay this id, so it is set only when the channel has a URL string.
				url_collect_id=id;	
	    	}
	    	
	    	// Passwords follow the same group and entry layout, read through j2. The same url_num
	    	// indexes them, so password entry n belongs to URL entry n and the lists are expected
	    	// to line up one-to-one.
	    	password_tmp =null;
	    	if(ValidateActivity.tv.getVideoPassword(mid)!=null)
	    	{
	    		password_tmpss=ValidateActivity.tv.j2(ValidateActivity.tv.getVideoPassword(mid));
	    		password_tmps=password_tmpss.split("geminihighlowgemini");
	    		
	    		if (password_tmps.length < 2) {

					if (password_tmps.length < 1) {
						password_tmp = password_tmpss;
					} else if (password_tmps.length == 1) {
                        
                        if(password_tmps[0].length()>1){
                            one_pw = password_tmps[0].split("\\|");
                            
                            // An entry with no "#" part gives a null password, meaning the source
                            // is opened without one.
                            high_password_tmp = one_pw[url_num].split("#");
							if (high_password_tmp.length >= 2) {
								password_tmp = high_password_tmp[1];
							}
                            else if (high_password_tmp.length == 1) {
								password_tmp = null;
							}
							else {
								password_tmp = password_tmps[0];
							}
                        }else{
                            password_tmp = null;
                        }
					}

				} else {
					if (next) {
						high_pws = password_tmps[0].split("\\|");
						low_pws = password_tmps[1].split("\\|");

						all_pws = getMergeArray(high_pws, low_pws);
						if (url_num >= all_pws.length) {
							url_num = 0;
						}
						all_pw = all_pws[url_num].split("#");
	                    if(all_pw.length>=2)
	                    {
	                        password_tmp = all_pw[1];
	                    }
	                    else
	                    {
	    					password_tmp = null;
	                    }

					}

                    else
                    {
                        if(password_tmps[0].length()>1){
                            high_password_tmps = password_tmps[0].split("\\|");
                            if(high_password_tmps.length>=1){
                                high_password_tmp = high_password_tmps[0].split("#");
                            }else{
                                high_password_tmp=null;
                            }
                            if(high_password_tmp!=null){
                                    if(high_password_tmp.length>=2)
                                    {
                                        password_tmp = high_password_tmp[1];
                                    }
                            }else{
                                password_tmp = null;
                            }
                            
                        }else if(password_tmps[1].length()>1){
                            low_password_tmps = password_tmps[1].split("\\|");
                            if(low_password_tmps.length>=1){
                                low_password_tmp = low_password_tmps[0].split("#");
                            }else{
                                low_password_tmp=null;
                            }
                            if(low_password_tmp!=null){
                                    if(low_password_tmp.length>=2)
                                    {
                                        password_tmp = low_password_tmp[1];
                                    }
                            }else{
                                password_tmp = null;
                            }
                        }else{
                            password_tmp = null;
                        }
                    }
				}
	    	}
			if(password_tmp!=null)
			{
				// Passwords store "#" as "gjinghaog" because "#" separates fields in the entry;
				// this puts it back.
				password_tmp = password_tmp.replace("gjinghaog", "#");
			}

			// Kept so the completion listener can restart a p2p stream with the same password.
			password_url = password_tmp;
			final String password = password_tmp;
			final String urlid = id;
			// Resets the zero-speed counter so the speed loop samples the new source from scratch.
			precent_playnext = 0;
			if(url != null){
				// Schemes that do not go through mediaplayerload unload that player before
				// starting.
				if (!url.startsWith("udp://") && !url.startsWith("rtmp://") && !url.startsWith("mms://") && !url.startsWith("ffmpeg://") && !url.startsWith("http://")) {
					ValidateActivity.tv.mediaplayerunload();
				}
			}
			
			if(url!=null){
				// A source already marked bad and not good is skipped: url becomes null and
				// nothing starts in this call. A toast is shown except for udp and http.
				if(exist_urls_bad(url)&&(!exist_urls_good(url))){
					if(url!=null&&!url.startsWith("udp://")&&!url.startsWith("http://")){
						CustomToast.showToast(this, getString(R.string.player37_text).toString(), 1000);
					}
					url = null;
				}else if(url.startsWith("p2p://")){
					
					// Each scheme posts from a short worker thread. Any pending message of the
					// same kind is removed first, so rHandler only handles the latest request.
					new Thread(new Runnable(){
						
						@SuppressWarnings("static-access")
						@Override
						public void run() {
								Message msg = new Message();
								Bundle data = new Bundle();  
								data.putString("url", url);
								data.putString("password", password);
								data.putInt("neddrestart", needrestartp2p);
						        msg.setData(data);
						        msg.what = 90;
						        
								if (rHandler.hasMessages(90)) {
									rHandler.removeMessages(90);
								}
						        rHandler.sendMessage(msg);				
						}	
					}).start();
					
					
				}else if(url.startsWith("rtsp://")){
					final String key_url = 	password!=null&&password.equals("geminipassword")?(url.indexOf("?")>0?url+"&uidgemini="+ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds)):url+"?uidgemini="+ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds))):url;
					// 如果线程已启动
					if (gplayer_thread_started == true && gplayer_port < 0) {

						ValidateActivity.tv.mediaplayerexit();
					}
					
					new Thread(new Runnable(){

						@SuppressWarnings("static-access")
						@Override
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
					
					
				}else if(url.startsWith("udp://")||url.startsWith("rtmp://")||url.startsWith("mms://")||url.startsWith("ffmpeg://")||url.startsWith("http://")){
					new Thread(new Runnable(){
						@Override
						public void run() {
							
							System.out.println("gplayer_thread_started is "+ gplayer_thread_started);
							// Saves the id again from the worker thread, so the stored current
							// channel matches the source being loaded.
							saveCurrentID(url_id);
							final String key_url = password!=null&&password.equals("geminipassword")?(url.indexOf("?")>0?url+"&uidgemini="+ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds)):url+"?uidgemini="+ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds))):url;
							gplayer_port = -1;
							gplayer_port = ValidateActivity.tv.mediaplayerload(key_url, 10);

							System.out.println("#################### port: "+ gplayer_port + "####################");
							if (gplayer_port < 0) {
								// 缓冲数据过少退出播放器
								ValidateActivity.tv.mediaplayerunload();
								Message msg = new Message();
								msg.what = 94;

								if (rHandler.hasMessages(94)) {
									rHandler.removeMessages(94);
								}

								rHandler.sendMessage(msg);

								gplayer_thread_started = false;
							} else {
							    try {

	                                FileOutputStream outStream = openFileOutput("playlist.m3u8", Context.MODE_WORLD_READABLE);
	                                // A one-segment playlist with a very large target duration and
	                                // an end tag, so the player reads one live stream from the
	                                // local port.
	                                String text = "#EXTM3U\n#EXT-X-TARGETDURATION:99999999\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://127.0.0.1:"+ Integer.toString(gplayer_port) + "/video.ts\n#EXT-X-ENDLIST\n";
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

								final String murl = getFilesDir() + "/playlist.m3u8";
								Bundle data = new Bundle();
								String cpuinfo =ValidateActivity.tv.getCpuName();
	                            if (cpuinfo.equals("AML8726")) {
									data.putString("url", murl);
								} else if (cpuinfo.equals("HI3716M")||cpuinfo.equals("HIK3V2")) {
									data.putString("url", murl);
								} else {
									data.putString("url", "http://127.0.0.1:8084");
								}
	                            Message msg4 = new Message();
	                            msg4.setData(data);
	                            msg4.what = 92;

	                            if (rHandler.hasMessages(92)) {
	                                rHandler.removeMessages(92);
	                            }

	                            rHandler.sendMessage(msg4);
	                            gplayer_thread_started = false;
							}
						}
					}).start();
		

				}else if(url.startsWith("gemini://")){
					// gemini sources go to message 93, where timerplayer starts them with the
					// channel id.
					new Thread(new Runnable(){

						@Override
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
				else if(url.startsWith("wow://")){
					// wow sources go to message 95, where getWowplayer turns the address into a
					// playable path.
					new Thread(new Runnable(){

						@Override
						public void run() {										
							Message msg = new Message();
							Bundle data = new Bundle();  
							data.putString("url", url);
							data.putString("urlid", urlid);
					        msg.setData(data);
					        msg.what = 95;
					        
							if (rHandler.hasMessages(95)) {
								rHandler.removeMessages(95);
							}
					        rHandler.sendMessage(msg);					
						}					
						
					}).start();
				}
			}
		}
	}
	/**
	 * Any finger release opens the channel list; the event still goes on to the views.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			this.showListView();
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	/**
	 * Handles only key-down events. Digits go to number entry while the list is hidden. Back
	 * closes the topmost overlay or asks to exit; up and down zap channels or move in the list;
	 * left and right change category, volume or time-shift position; enter opens the list.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			int keyCode = event.getKeyCode();
			//获取列表数据
			if ((keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9)) {
				if (!myListLayout.isShown()) {
					myTimerHandler.removeCallbacks(myTimerRunnable3);
					myTimerHandler.postDelayed(myTimerRunnable3, 2000);
					if (upDownLayout.isShown()) {
						upDownLayout.setVisibility(View.GONE);
						upDownLayout.clearFocus();
					}
					// Appends the digit value keyCode - KEYCODE_0; the 0 key yields 0 through the
					// other branch.
					myStrkeyCode.append((KeyEvent.KEYCODE_0 - keyCode)!= 0 ? (keyCode - KeyEvent.KEYCODE_0): 0);
					myNumView.setText(getString(R.string.player6_text).toString() + myStrkeyCode);
					myNumLayout.setVisibility(View.VISIBLE);
					myNumLayout.requestFocus();
					// Number entry returns the list category to all channels.
					type_index=0;
				}
				return true;
			}
			switch (keyCode) 
			{
			case KeyEvent.KEYCODE_BACK: {
				// Closes overlays in order: list, number entry, then the zap banner. The exit
				// dialog appears only when none is showing.
				if (myListLayout.isShown()) {
					mLayoutGone();
					return true;
				}
				if (myNumLayout.isShown()) {
					myNumView.setText("");
					myStrkeyCode = new StringBuffer();
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
					return true;
				}
				if (upDownLayout.isShown()) {
					upDownView.setText("");
					upDownLayout.setVisibility(View.GONE);
					upDownLayout.clearFocus();
					return true;
				}
				
				new AlertDialog.Builder(this)
						.setTitle(
								getString(R.string.live_exit).toString())
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton(getString(R.string.tip_true).toString(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Exit stops both loops, shuts down the time-shift player,
										// stops all p2p streams and unloads the media player
										// before finishing. The process exits only when not
										// running as the boot launcher.
										mHandler.removeCallbacks(mRunnable);
										myPrecentHandler.removeCallbacks(myPrecentRunnable); 
										timerplayer.gemini_player_uninit();
										ValidateActivity.tv.sendHttpRequestStopAll();																				
										ValidateActivity.tv.mediaplayerunload();         //释放

										finish();
										ActivityStack.finish();
										if (!ValidateActivity.boot_launcher) {
											System.exit(1);
										}
									}
								}).setNegativeButton(getString(R.string.cancel).toString(), null)
						.show();
				break;
			}
			case KeyEvent.KEYCODE_DPAD_UP: {
				// With the list open the key only moves within it, and the 30 s hide timer
				// restarts.
				if (myListLayout.isShown()) {					
					myTimerHandler.removeCallbacks(myTimerRunnable1);
					myTimerHandler.postDelayed(myTimerRunnable1, 30000);
		            myListView.requestFocus();
				} else {
					myTimerHandler.removeCallbacks(myTimerRunnable2);
					myTimerHandler.postDelayed(myTimerRunnable2, 2000);
					if (myNumLayout.isShown()) {
						keyCodeAdd = 0;
						myNumView.setText("");
						myStrkeyCode = new StringBuffer();
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.clearFocus();
					}
					type_index=0;
           
					// getVideoNum with !is_type_ps_ok gives the position in the same list that is
					// read below (myDataList once unlocked, DataListNoPs before). Position 0 minus
					// one wraps to the last row.
					up_down_index = ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid,!is_type_ps_ok);                  
					up_down_index--;
					if (up_down_index < 0){
                        if(is_type_ps_ok)
                        {
                            up_down_index = myDataList.size() - 1;
                        }
                        else
                        {
						    up_down_index = DataListNoPs.size() - 1;
                        }
					}

					Log.i(myTag + " index:", up_down_index + "");

					myListView.setSelection(up_down_index);   
					String id ;
					String title;
                    if(is_type_ps_ok)
                    {
					    id = myDataList.get(up_down_index).get("ItemId").toString();
					    title = myDataList.get(up_down_index).get("ItemTitle").toString();
					}
                    else
                    {
					    id = DataListNoPs.get(up_down_index).get("ItemId").toString();
					    title = DataListNoPs.get(up_down_index).get("ItemTitle").toString();
                    }
					upDownView.setText(id + "  " + title);
					upDownLayout.setVisibility(View.VISIBLE);
					upDownLayout.requestFocus();
					// The banner shows at once while timeVideo delays the actual switch by 500 ms.
					getPreviewCurrentById(id);	
					timeVideo(id);
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				if (myListLayout.isShown()) {
					myTimerHandler.removeCallbacks(myTimerRunnable1);
					myTimerHandler.postDelayed(myTimerRunnable1, 30000);
					myListView.requestFocus();
				} else {
					myTimerHandler.removeCallbacks(myTimerRunnable2);
					myTimerHandler.postDelayed(myTimerRunnable2, 2000);
					if (myNumLayout.isShown()) {
						keyCodeAdd = 0;
						myNumView.setText("");
						myStrkeyCode = new StringBuffer();
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.clearFocus();
					}
					type_index=0;
					
					// Next row, wrapping to 0 at the end of whichever list matches the lock state;
					// with 20 unlocked rows, row 19 goes to 0.
					up_down_index = ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid,!is_type_ps_ok);                 
					up_down_index++;
					int count = is_type_ps_ok ? myDataList.size() : DataListNoPs.size();
					if (up_down_index >= count)
						up_down_index = 0;

					Log.i(myTag + " index:", up_down_index + "");
					Log.i(myTag + " page:", myPageCurrent + "");
					
					myListView.setSelection(up_down_index);   
					String id ;
					String title;
                    if(is_type_ps_ok)
                    {
					    id = myDataList.get(up_down_index).get("ItemId").toString();
					    title = myDataList.get(up_down_index).get("ItemTitle").toString();
					}
                    else
                    {
					    id = DataListNoPs.get(up_down_index).get("ItemId").toString();
					    title = DataListNoPs.get(up_down_index).get("ItemTitle").toString();
                    }
					
					upDownView.setText(id + "  " + title);
					upDownLayout.setVisibility(View.VISIBLE);
					upDownLayout.requestFocus();
					getPreviewCurrentById(id);	
					timeVideo(id);
				}               
				
				break;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				if (myListLayout.isShown()) {
					myTimerHandler.removeCallbacks(myTimerRunnable1);
                	myTimerHandler.postDelayed(myTimerRunnable1, 30000);
					// Previous category, wrapping from 0 to type_max - 1; the list is rebuilt and
					// its selection returns to the top.
					if (type_index > 0) {
						type_index--;
					} else {
						type_index = type_max - 1;
					}
					pageViewType(type_index);
					myListView.requestFocus();
					myListView.setSelection(0);
				} else {
					// For a time-shift source, the first press only shows the bar and later
					// presses rewind. Each press restarts the 3 s hide timer and refreshes the
					// bar.
					if (url != null && url.startsWith("gemini://")) {
						myTimerHandler.removeCallbacks(timelayerRunnable);
						myTimerHandler.postDelayed(timelayerRunnable, 3000);
						if (timeLayout.isShown()) {
							timerplayer.gemini_player_rewind();
						}
						else
						{
							timeLayout.setVisibility(View.VISIBLE);
						}
						
						setTimeLayout();
						return true;
					}
					// Otherwise the key lowers media volume by one step, not below 0, with the
					// system volume UI and a click.
					AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
					if (--current < 0)
						current = 0;
					audio.setStreamVolume(AudioManager.STREAM_MUSIC, current,
							AudioManager.FLAG_SHOW_UI
									| AudioManager.FLAG_PLAY_SOUND);					
				}
			
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				if (myListLayout.isShown()) {
					myTimerHandler.removeCallbacks(myTimerRunnable1);
					myTimerHandler.postDelayed(myTimerRunnable1, 30000);
					// Next category, wrapping from type_max - 1 back to 0.
					if (type_index < (type_max - 1)) {
						type_index++;
					} else {
						type_index = 0;
					}
					pageViewType(type_index);
					myListView.requestFocus();
					myListView.setSelection(0);
				} else {
					// For a time-shift source, the first press shows the bar and later presses
					// seek forward.
					if (url != null && url.startsWith("gemini://")) {
						myTimerHandler.removeCallbacks(timelayerRunnable);
						myTimerHandler.postDelayed(timelayerRunnable, 3000);
						if (timeLayout.isShown()) {
							timerplayer.gemini_player_forward();
						}
						else
						{
							timeLayout.setVisibility(View.VISIBLE);
						}
						
						setTimeLayout();
						return true;
					}
					// Otherwise volume goes up one step, capped at the stream maximum.
					AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
					if (++current > max)
						current = max;
					audio.setStreamVolume(AudioManager.STREAM_MUSIC, current,
							AudioManager.FLAG_SHOW_UI
									| AudioManager.FLAG_PLAY_SOUND);					
				}
							
				break;
			}
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				 // Enter cancels number entry and hides the zap banner.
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
				// Opens the list and consumes the key when it is hidden; when it is shown, the key
				// passes to super so the list handles the click.
				if (!myListLayout.isShown()) {
					this.showListView();
					return true;
				}
				
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Category 0 (all channels): every row of myDataList whose types are all unlocked, or every
	 * row once unlocked. The highlight goes to the row whose ItemId string equals the saved
	 * current id.
	 */
	private void pageView() {
		//设置标题
		TextView t = (TextView) findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(0));
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		int setSelection=-1;
		boolean isneedps = false;
		int selection_index = 0;
		String ids[]=null;
		for (int i = 0; i < myDataList.size(); i++) {
			// typeGet(i) reads the catalog entry at the same index, which matches row i because
			// myDataList was built in catalog order.
			ids = ValidateActivity.tv.typeGet(i).split("\\|");
			isneedps = false;
			for(int ii=0;ii<ids.length;ii++){
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1")&&!is_type_ps_ok){
					isneedps = true;
					break;
				}	
			}
			
			if(!isneedps){
				if(i<=myDataList.size()-1)
				list.add(myDataList.get(i));				
				// list.get(selection_index) is the row just added, so this compares the new row's
				// padded id with the saved id as strings.
				if(getCurrentID().equals(list.get(selection_index).get("ItemId"))){
					setSelection = selection_index;
				}
				selection_index++;
			}
		}
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.listitemtype, new String[] { "ItemView", "ItemId",
						"ItemTitle", "ItemView2" }, new int[] { R.id.ItemView,
						R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });
		myListView.setAdapter(adapter);

		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if ((view instanceof ImageView) & (data instanceof Bitmap)) {
					ImageView imageView = (ImageView) view;
					Bitmap bitmap = (Bitmap) data;
					imageView.setImageBitmap(bitmap);
					return true;
				}
				return false;
			}
		});
		
		//返回选中频道
		myListView.setSelection(setSelection);
	}

	/**
	 * Category 1 (favorites): one row per favorite in the collecter's cursor, with name, icon and
	 * badge looked up by channel id. ItemId here is the stored value without padding. The cursor
	 * and the store are closed when done.
	 */
	private void pageCollectView() {
		String image =null;
		String id = null;
		String name = null;
		String source = null;
		
		//设置标题
		TextView t = (TextView) findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(1));
		
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		
		
		ValidateActivity.collecter.open();
		Cursor cur = ValidateActivity.collecter.fetchAllData();
		cur.moveToFirst();		 
        
		while (!cur.isAfterLast()) {
			id = cur.getString(cur.getColumnIndex("channel"));
			image = ValidateActivity.tv.getVideoImage(Integer.parseInt(id));
			name = ValidateActivity.tv.getVideoName(Integer.parseInt(id));
			source = ValidateActivity.tv.getVideoSource(Integer.parseInt(id));
		
			System.out.println("image id name"+image+"#"+id+"id"+name+"name");			
			HashMap<String, Object> map = new HashMap<String, Object>();					
					
			//本地图标icon
			String imagePath = getFilesDir() + "/icon/" + image;
			File imagePathFile = new File(imagePath);
			// Icons are decoded only for an existing regular file; rows without one show no image.
			if (!imagePathFile.isDirectory()&& imagePathFile.exists())
				map.put("ItemView", BitmapFactory.decodeFile(imagePath));
							
			map.put("ItemTitle", name); // 设置名称
			map.put("ItemId","" + id);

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
			
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.listitemtype, new String[] { "ItemView", "ItemId",
						"ItemTitle", "ItemView2" }, new int[] { R.id.ItemView,
						R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });
		myListView.setAdapter(adapter);

		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if ((view instanceof ImageView) & (data instanceof Bitmap)) {
					ImageView imageView = (ImageView) view;
					Bitmap bitmap = (Bitmap) data;
					imageView.setImageBitmap(bitmap);
					return true;
				}
				return false;
			}
		});
		
		cur.close();
		ValidateActivity.collecter.close();
	}

	/**
	 * Rebuilds the list for the category: 0 all channels, 1 favorites, 2 and up the channels of
	 * that catalog type. A locked type that is not yet unlocked shows a single password row
	 * instead.
	 */
	private void pageViewType(int type) {
		System.out.println("pageViewType=" + type);
		if(type==0){
			pageView();
		}else if(type==1){
			pageCollectView();
		}else{		
			if(ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type)).equals("1")&&!is_type_ps_ok){
				listviewPassword(type);
			}else{
				//设置标题
				TextView t = (TextView) findViewById(R.id.textView_list_title);
				t.setText(ValidateActivity.tv.typeNameGet(type));
				
				int setSelection=-1;
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				int size = ValidateActivity.tv.urlSize();
				int selection_index = 0;
				// Example of the membership test: the type string "3|12" becomes "|3|12|", which
				// holds "|12|" but not "|1|".
				for (int i = 0; i < size; i++) {
					// Membership is a whole-entry test on the channel's "|"-separated type string.
					if (("|" + ValidateActivity.tv.typeGet(i) + "|").indexOf("|" + ValidateActivity.tv.typeIdGet(type) + "|") >= 0) {
						HashMap<String, Object> map = new HashMap<String, Object>();
		
						String imagePath = getFilesDir() + "/icon/"
								+ ValidateActivity.tv.imageGet(i);
		
						if (ValidateActivity.tv.fileIsExists(imagePath))
							map.put("ItemView", BitmapFactory.decodeFile(imagePath));
						map.put("ItemTitle", ValidateActivity.tv.nameGet(i)); // 设置名称
						map.put("ItemId", String.format("%03d", ValidateActivity.tv.idGet(i)));
		
						if (ValidateActivity.tv.sourceGet(i).equals("hd")) {
							map.put("ItemView2", R.drawable.h);
						} else if (ValidateActivity.tv.sourceGet(i).equals("p")) {
							map.put("ItemView2", R.drawable.p);
						} else {
							map.put("ItemView2", R.drawable.s);
						}
						list.add(map);
						
						if(getCurrentID().equals(list.get(selection_index).get("ItemId"))){
							setSelection = selection_index;
						}
						selection_index++;
					}
				}
		
				SimpleAdapter adapter = new SimpleAdapter(this, list,
						R.layout.listitemtype, new String[] { "ItemView", "ItemId",
								"ItemTitle", "ItemView2" }, new int[] { R.id.ItemView,
								R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });
				myListView.setAdapter(adapter);
				adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
					public boolean setViewValue(View view, Object data,
							String textRepresentation) {
						if ((view instanceof ImageView) & (data instanceof Bitmap)) {
							ImageView imageView = (ImageView) view;
							Bitmap bitmap = (Bitmap) data;
							imageView.setImageBitmap(bitmap);
							return true;
						}
						return false;
					}
				});
				// The highlight moves only when the current channel is in this category.
				if(setSelection>=0){
					//返回选中频道
					myListView.setSelection(setSelection);
				}
				  
			}
			
		}
	}
	
	/**
	 * Loads the schedule for channel id. When the stored text fails tvmaoGetRight and the
	 * introduction id is a tvmao id, today's schedule is fetched and, if valid, saved locally and
	 * on the server. A non-empty schedule is then redrawn by previewView every 4.5 s.
	 */
	private void scrollPreview(final String id){
                 
		if (preview_Timer != null) {
			preview_Timer.cancel();
			preview_Timer = null;
		}		
    	int mid = Integer.parseInt(id);
    	//今天
        Calendar ca=null;
		int week = 0;
		String preview_tmp = null;
		String previewID = null;
        ca=Calendar.getInstance();
        week=ca.get(Calendar.DAY_OF_WEEK);
	    preview_tmp=ValidateActivity.tv.getVideoIntroduction(mid);
		previewID=ValidateActivity.tv.getIntroductionID(mid);
	    if(tvmaoer.isTvmaoID(previewID)&&!tvmaoer.tvmaoGetRight(preview_tmp))
	    {
		    preview_tmp=tvmaoer.getPreview(previewID,tvmaoer.week(week),id);
			if(tvmaoer.tvmaoGetRight(preview_tmp)){
		    	ValidateActivity.tv.setVideoIntroduction(mid, preview_tmp);
		    	tvmaoer.setPreviewToServer(id, preview_tmp);
			}
	    }
	    final String preview = preview_tmp;

	    if(preview!=null&&!preview.equals("")){
			getPreviewCurrent(preview);
				preview_Timer = new Timer(true); 
				preview_TimerTask = new TimerTask() {
					@Override
					public void run() {
						Message msg = new Message();
						Bundle data = new Bundle();  
				        data.putString("preview", preview); 
				        msg.setData(data);  
				        msg.what = 0;
						preview_Handler.sendMessage(msg);
					}
				};
				preview_Timer.schedule(preview_TimerTask, 0, 4500);
		}else{
			previewClear();
		}
	}
	/**
	 * Reads the names of the channels before and after the saved current id, in the lock-filtered
	 * order when the password has not been entered.
	 */
	private void getBeforeNextProgreamName(){
		int index=Integer.parseInt(getCurrentID());
		next_progream = ValidateActivity.tv.getVideoNameNext(index,!is_type_ps_ok);
		before_progream = ValidateActivity.tv.getVideoNameForward(index,!is_type_ps_ok);
	}
	/**
	 * Finds the programme on now and the next one from a schedule of the form
	 * "HH:MM#title|HH:MM#title", assumed in time order. index counts entries that started at or
	 * before now; "08:00#A|12:00#B|20:00#C" at 13:05 gives index 2, current B and next C.
	 */
	private void getPreviewCurrent(final String preview){

 	    //今天
		Calendar ca=Calendar.getInstance();
		int nhour=ca.get(Calendar.HOUR_OF_DAY);
		int nminute=ca.get(Calendar.MINUTE);
		String[] previews=null;
		String[] items=null;
		int index= 0;
		// A null, "null" or one-character schedule counts as none, and both texts are set to the
		// "no programme" string.
		if(preview!=null&&!preview.equals("null")&&preview.length()>1){
			previews=preview.split("\\|");
			String[] times=null;
			int hour = 0;
			int minute = 0;
			
			for(int ii=0;ii<previews.length;ii++){
				if(previews[ii]!=null&&!previews[ii].equals("")&&previews[ii].length()>1){
					items=previews[ii].split("#");
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("PreviewTime", items[0]);			
					if(items[0]!=null){
						times=items[0].split(":");
						// An entry with no "#" part stops parsing and sets both texts to "no
						// programme".
						if(items.length<2){
							preview_current=getString(R.string.live_no_text).toString();
							preview_next=getString(R.string.live_no_text).toString();
							preview_page=0;
							return;
						}
						
						hour = Integer.parseInt(times[0]);
		     			minute = Integer.parseInt(times[1]);
		     			
						if(hour<nhour){		     				
			     	        index++;
			     		}else if(hour==nhour){
			     			if(minute<=nminute){
			     			    index++;
			     			}
			     		} 
						
						// Page = ceil(index/12) - 1: index 2 gives 0, index 13 gives 1, and index
						// 0 gives -1.
						preview_page = index/12;
						if(index%12>0){
							preview_page = preview_page + 1;
						}  
						preview_page = preview_page - 1;
					}
				}
			}
			
		     // With index 0 (nothing started yet) preview_current keeps its previous value.
		     if(index>=1){
				   items=previews[index-1].split("#");
				   if(items.length>=2)
				   {
					   preview_current=items[1];
				       System.out.println("preview_current 0:"+items[0]);
				   }
		     }



			 // Past the last entry, the next programme wraps to the first entry.
			 if(previews.length<=index) index=0;
		     items=previews[index].split("#");
		     if(items.length>=2)
		     {
			     preview_next=items[1];
			     System.out.println("preview_next 0:"+items[0]);
			 }
	    }else{
	    	preview_current=getString(R.string.live_no_text).toString();
	    	preview_next=getString(R.string.live_no_text).toString();
	    	preview_page=0;

	    }	
	}
	
	/**
	 * Reads the stored introduction of channel id and derives the current and next programmes from
	 * it.
	 */
	private void getPreviewCurrentById(final String id){

		final String preview ;
		preview=ValidateActivity.tv.getVideoIntroduction(Integer.parseInt(id));
		getPreviewCurrent(preview);

	}
	
	/**
	 * Shows the marquee on scrollText with the given size, speed and colour. x, y, w and h are
	 * only logged, so the view keeps its layout position.
	 */
	private void ScrollText(String str,int x,int y,int w,int h,float speed,int fontsize,String color)
	{
    	System.out.println("ScrollText:"+x+","+y+","+w+","+h);
	    scrollText.setVisibility(View.VISIBLE);

    	scrollText.setTextSize(fontsize);
    	scrollText.speedScroll(speed);
    	scrollText.setColor(color);
    	scrollText.setText(str);
    	scrollText.init(getWindowManager());
    	scrollText.startScroll();              
	}
	
	/**
	 * Places the one-shot text at absolute x, y with size w by h and a display time, then starts
	 * it scrolling.
	 */
	private void ScrollOneText(String str,int x,int y,int w,int h,float speed,int fontsize,String color,int time)
	{
    	System.out.println("scrollText_one:"+x+","+y+","+w+","+h);
    	scrollOneText.setVisibility(View.VISIBLE);
    	AbsoluteLayout.LayoutParams lp=(AbsoluteLayout.LayoutParams) scrollOneText.getLayoutParams();
 
    	lp.x=x;
    	lp.y=y;
    	lp.width=w;
    	lp.height=h;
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
	 * Shows schedule rows from preview_page*12 to the last entry, highlights the last one already
	 * started, then moves preview_page to the next page, wrapping at ceil(n/12). With 30 entries
	 * there are 3 pages, and page 2 wraps to 0.
	 */
	private void previewView(String preview){
		if(preview!=null&&!preview.equals("")){

 	    //今天
			Calendar ca=Calendar.getInstance();
			int nhour=ca.get(Calendar.HOUR_OF_DAY);
			int nminute=ca.get(Calendar.MINUTE);	
		    String[] items=null;		
	        String[] previews=preview.split("\\|");

	        if(previews.length>0){
	        int preview_page_total = previews.length / 12;
	     	if (previews.length % 12 > 0) {
	    		preview_page_total = preview_page_total + 1;
	    	}
	        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		    String[] times=null;
	        int index = -1;
	        int hour = 0;
			int minute = 0;
         	for (int ii = preview_page * 12 ; ii < previews.length; ii++) {
     			// A negative page (getPreviewCurrent gives -1 before the first programme) makes ii
     			// start below 0, which clears the list and returns.
     			if (ii >= 0 && ii < previews.length) {
     				items = previews[ii].split("#");
     				HashMap<String, Object> map = new HashMap<String, Object>();
     				// Entries without a "#" part are skipped, and only rows with a valid HH:MM
     				// time move the highlight.
     				if (items.length >= 2) {
     					map.put("PreviewTime", items[0]);
     					times = items[0].split(":");
     					if (times.length >= 2) {
     						hour = Integer.parseInt(times[0]);
     						minute = Integer.parseInt(times[1]);
     						
     						if (hour < nhour) {
     							index++;
     						} else if (hour == nhour) {
     							if (minute <= nminute) {
     								index++;
     							}
     						}
     					}
     					map.put("PreviewText", items[1]);
     					list.add(map);
     				}
     				
     			} else {
     				previewClear();
     				return;
     			}
     		}
	        
	     	preview_page = preview_page + 1;
	     	if (preview_page >= preview_page_total) {
	     		preview_page = 0;
	     	}
            
 			MySimpleAdapter adapter = new MySimpleAdapter(VideoTypeActivity3.this, list,
 					R.layout.pre_listitem, new String[] { "PreviewTime",
 							"PreviewText" }, new int[] { R.id.PreviewTime,
 							R.id.PreviewText });
 			System.out.println("time:"+nhour+":"+nminute);			
 			System.out.println(index);
 			adapter.setCurrentIndex(index);
 			pre_ListView.setAdapter(adapter);
	     	
	     }
            
		}else{
			previewClear();
		}
	}
	/**
	 * Replaces the schedule list's adapter with one over an empty list.
	 */
	private void previewClear(){
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.clear();
			MySimpleAdapter adapter = new MySimpleAdapter(VideoTypeActivity3.this, list,
					R.layout.pre_listitem, new String[] { "PreviewTime",
							"PreviewText" }, new int[] { R.id.PreviewTime,
							R.id.PreviewText });
		pre_ListView.setAdapter(adapter);
	}
	/**
	 * Seek range is mMax - mMin and progress is the offset from mMin. The total-time label moves
	 * up to the current time when the current time has passed mSec.
	 */
	private void setTimeLayout(){
		mSeekbar.setMax((int)(timerplayer.gemini_player_mMax()-timerplayer.gemini_player_mMin()));
		mSeekbar.setProgress((int)(timerplayer.gemini_player_mIndexOffter()-timerplayer.gemini_player_mMin()));
		mDatenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime(),"yyyy-MM-dd"));
		mDatetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec(),"yyyy-MM-dd"));
		mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec()));
		mTimenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
		if(timerplayer.gemini_player_mIndexTime()>timerplayer.gemini_player_mSec()){
			mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
		}
	}
	/**
	 * Opens the list on the current category with a 30 s auto-hide; returns true only when it was
	 * hidden before.
	 */
	public boolean showListView() {
		boolean isShown = false;
		if (!myListLayout.isShown() ) {
			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 30000);
			pageViewType(type_index);
			myListLayout.setVisibility(View.VISIBLE);
			scrollText.setVisibility(View.VISIBLE);
			myListLayout.requestFocus();
			isShown = true;
		} 
		return isShown;
	}

	/**
	 * Steps back one page of 10 rows, wrapping to the last page: total = ceil(size/10), so 25 rows
	 * give 3 pages and page 0 wraps to 2.
	 */
	public void leftListView() {
		if (myListLayout.isShown()) {
			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5000);
			int total = myDataList.size() / 10;
			if ((myDataList.size()) % 10 != 0)
				total++;
			if (myPageCurrent > 0) {
				myPageCurrent--;
				pageView();
			} else {
				myPageCurrent = (total - 1);
				pageView();
			}
		}
	}

	/**
	 * myPageCurrent + 2 <= total means the current page is not the last; the last page wraps to 0.
	 */
	public void rightListView() {
		if (myListLayout.isShown()) {
			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5000);
			int total = myDataList.size() / 10;
			if ((myDataList.size()) % 10 != 0)
				total++;
			if (myPageCurrent + 2 <= total) {
				myPageCurrent++;
				pageView();
			} else {
				myPageCurrent = 0;
				pageView();
			}
		}
	}
	
	/**
	 * Returns bl followed by al in a new array; playVideo passes high then low, so high
	 * alternatives come first.
	 */
	public String[] getMergeArray(String[] bl,String[] al) {
		String[] s = new String[al.length+bl.length];
        System.arraycopy(bl, 0, s, 0, bl.length);
        System.arraycopy(al, 0, s, bl.length, al.length);
		return s;
	}	
	/**
	 * Writes a one-entry playlist pointing at the local port and stream name; the HI3716M p2p path
	 * plays this file.
	 */
	public void createPlaylist(String url, int port) {
        FileOutputStream outStream = null;
        try {
            outStream = openFileOutput("playlist.m3u8", Context.MODE_WORLD_READABLE);
            String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n"
            		+ "#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n"
            		+ "#EXTINF:10,\nhttp://127.0.0.1:" 
            		+ Integer.toString(port) + "/" + url + "\n#EXT-X-ENDLIST\n";  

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
	 * Adds url unless an equal entry is already present.
	 */
	public void add_urls_bad(String url){
		for(int ii=0;ii<urls_bad.size();ii++){
			if(urls_bad.get(ii).equals(url))
			return;
		}
		urls_bad.add(url);
	}
	/**
	 * Exact-match lookup; a null url never matches.
	 */
	public boolean exist_urls_bad(String url){
		for(int ii=0;ii<urls_bad.size();ii++){
			System.out.println("exist_urls_bad = "+urls_bad.get(ii)+"@@"+url);
			if(urls_bad.get(ii)!=null&&url!=null&&urls_bad.get(ii).equals(url))
			return true;
		}
		return false; 
	}
	public void clean_urls_bad(){
		urls_bad.clear();
	}
	/**
	 * Skips the add when an entry equals url or begins with it.
	 */
	public void add_urls_good(String url){
		for(int ii=0;ii<urls_good.size();ii++){
			if(urls_good.get(ii).equals(url)||urls_good.get(ii).startsWith(url))
			return;
		}
		urls_good.add(url);
	}
	public boolean exist_urls_good(String url){
		for(int ii=0;ii<urls_good.size();ii++){
			if(urls_good.get(ii)!=null&&url!=null){
			System.out.println("exist_urls_good = "+urls_good.get(ii)+"@@"+url);
			    if(urls_good.get(ii).equals(url)||urls_good.get(ii).startsWith(url))
			        return true;
			}
		}
		return false; 
	}
	public void clean_urls_good(){
		urls_good.clear();
	}
	/**
	 * True when any source of this channel has already been judged good or bad.
	 */
	public boolean good_bad_urls_exist(){
		if(urls_good.size()>0||urls_bad.size()>0) return true;
		else return false;
	}
	/**
	 * Saves the id as the current channel; a null id is ignored, and commit writes synchronously.
	 */
	private void saveCurrentID(String id){
		if(id!=null){
			SharedPreferences ids = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = ids.edit();
			editor.putString("current_id", id);
			editor.commit();//写入配置文件
		}
	}
	/**
	 * Returns the saved current channel id, or "0" when none has been saved.
	 */
	private String getCurrentID(){

		SharedPreferences ids = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
		String strCatID = ids.getString("current_id", "0");//取出上次保存的类别
		return strCatID;
	
	}
	/**
	 * Maps option ids 0 to 6 to the menu actions; the single item added in onCreateOptionsMenu has
	 * id 0.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id=item.getItemId();
		switch (item_id){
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
		  case 4:
			  collectActivity();
		      break;
		  case 5:
			  panelActivity();
		      break;
		  case 6:
			  passwordActivity();
		      break;
	    }
		
		return true;		
  	}
	/**
	 * Decoder choice dialog: the stored "panel" value (1 to 3, default 1) is checked and focused.
	 * A new choice is saved and the dialog closes.
	 */
	private void panelActivity()
	{
		final View decodeActivity = LayoutInflater.from(this).inflate(R.layout.panel, null);
		final RadioGroup radiogroup = (RadioGroup)decodeActivity.findViewById(R.id.RadioGroup);
		final RadioButton radiobutton1 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode1);
		final RadioButton radiobutton2 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode2);
		final RadioButton radiobutton3 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode3);
		SharedPreferences ids = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
		int inx=ids.getInt("panel", 1);//取出上次保存的类别
		if(inx==3)
		{
		    radiobutton3.setChecked(true);
		    radiobutton3.setFocusable(true);
		    radiobutton3.requestFocus();	
		}
		else if(inx==2)
		{
			radiobutton2.setChecked(true);
		    radiobutton2.setFocusable(true);
		    radiobutton2.requestFocus();	
		}
		else
		{
		    radiobutton1.setChecked(true);
		    radiobutton1.setFocusable(true);
		    radiobutton1.requestFocus();	
		}
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				int radioButtonId = radiogroup.getCheckedRadioButtonId();
                System.out.println("radioButtonId = " + radioButtonId);
				SharedPreferences ids = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = ids.edit();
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
				if(dialog!=null){
					dialog.cancel();
				}
			}
		});	
		dialog = new AlertDialog.Builder(this)
	     .setTitle(getString(R.string.panel_text1).toString())
	     .setView(decodeActivity)
	     .show();			
	}
	/**
	 * Opens the favorites screen with the current channel id.
	 */
	private void collectActivity()
	{
		Intent intent = new Intent();
		intent.putExtra("id", url_collect_id);
    	intent.setClass(this, CollectActivity.class);
        startActivity(intent);
				
	}
	/**
	 * Setup is protected by a typed password compared with a fixed string; only a match opens
	 * SetupActivity.
	 */
	private void setupActivity()
	{
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	     new AlertDialog.Builder(this) .setTitle("请输入密码")
	     .setView(input)
	     .setPositiveButton("确定", new DialogInterface.OnClickListener() 
	     {
	    	   public void onClick(DialogInterface dialog, int which) 
	    	   {
	    		   if(input.getText().toString().equals("11223300")){
	    			   Intent intent = new Intent();
	    			   intent.setClass(VideoTypeActivity3.this, SetupActivity.class);
	    			   startActivity(intent);
	    		   }
	    		   else
	    		   {
	    			   Toast.makeText(VideoTypeActivity3.this, "密码错误",Toast.LENGTH_SHORT).show();
	    		   }
	    	   }
	     }).setNegativeButton("取消", null).create().show();		
		
	}
	private void networkActivity()
	{
		// Opens the system settings screen.
		startActivity(new Intent("android.settings.SETTINGS"));
	}	
	private void updateActivity()
	{
		Intent intent = new Intent();
		intent.setClass(this, UpdateActivity.class);
	    startActivity(intent);
	}
	
	private void aboutActivity()
	{
		Intent intent = new Intent();
		intent.setClass(this, AboutActivity.class);
	    startActivity(intent);
		
	}
	
	/**
	 * Shows a single password row for a locked category. Its ItemView is a resource id, which the
	 * binder passes on to SimpleAdapter's default handling. Clicking it reaches
	 * inputPasswordActivity through the list's click check.
	 */
	private void listviewPassword(int type) {

		// 设置标题
		TextView t = (TextView) findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(type));

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemView", R.drawable.input);
		map.put("ItemTitle", getString(R.string.player24_text).toString());
		list.add(map);

		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.listitemtype, new String[] { "ItemView", "ItemId",
						"ItemTitle", "ItemView2" }, new int[] { R.id.ItemView,
						R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });
		myListView.setAdapter(adapter);

		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if ((view instanceof ImageView) & (data instanceof Bitmap)) {
					ImageView imageView = (ImageView) view;
					Bitmap bitmap = (Bitmap) data;
					imageView.setImageBitmap(bitmap);
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Asks for the category password; a match sets is_type_ps_ok and redraws the current category
	 * with its channels.
	 */
	private void inputPasswordActivity(){
		//密码
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoTypeActivity3.this);		
		final View textEntryView = LayoutInflater.from(VideoTypeActivity3.this).inflate(R.layout.input, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.player24_text).toString());
		builder.setView(textEntryView);
		builder.setPositiveButton(getString(R.string.tip_true).toString(),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {				
				EditText password_edit = (EditText)textEntryView.findViewById(R.id.ps_editText);									
				String password = password_edit.getText().toString();
				String type_ps = getTypePassword();
				// 自带密码
				if(type_ps==null)
				{
					type_ps = ValidateActivity.tv.type2password;
				}
				// The stored password takes priority; the built-in one applies only until a
				// password has been saved.
				if(password.equals(type_ps)){
					is_type_ps_ok=true;		
					pageViewType(type_index);
				}else{
  	   					MyToast.makeText(VideoTypeActivity3.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel).toString(),null);
		builder.create().show();
	}
	/**
	 * Changes the category password: the old entry must match the stored password, or the built-in
	 * one when none is stored, before the new one is saved.
	 */
	private void passwordActivity() {
		// 密码
		AlertDialog.Builder builder = new AlertDialog.Builder(
				VideoTypeActivity3.this);
		final View textEntryView = LayoutInflater.from(
				VideoTypeActivity3.this).inflate(R.layout.passwordedit, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.player25_text).toString());
		builder.setView(textEntryView);
		builder.setPositiveButton(getString(R.string.tip_true).toString(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						EditText oldEditText = (EditText) textEntryView
								.findViewById(R.id.oldText);
						String oldText = oldEditText.getText().toString();
						EditText newEditText = (EditText) textEntryView
								.findViewById(R.id.newText);
						String newText = newEditText.getText().toString();
						String type_ps = getTypePassword();
						if (type_ps == null) {
							if (oldText.equals(ValidateActivity.tv.type2password)) {
								saveTypePassword(newText);
								MyToast.makeText(VideoTypeActivity3.this, getString(R.string.player27_text).toString(), Toast.LENGTH_SHORT);
							} else {
								MyToast.makeText(VideoTypeActivity3.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
							}
						} else {
							if (oldText.equals(type_ps)) {
								saveTypePassword(newText);
								MyToast.makeText(VideoTypeActivity3.this, getString(R.string.player27_text).toString(), Toast.LENGTH_SHORT);

							} else {
								MyToast.makeText(VideoTypeActivity3.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
							}
						}
					}
				});
		builder.setNegativeButton(getString(R.string.cancel).toString(), null);
		builder.create().show();
	}

	/**
	 * Builds the grid menu dialog; the menu key dismisses it and positions 0 to 6 follow the order
	 * of the two menu arrays.
	 */
	private void gridMenuInit(){

		menuView = View.inflate(this, R.layout.gridview_menu, null);
		menuDialog = new AlertDialog.Builder(this).create();
		menuDialog.setView(menuView);
		
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU){			
					dialog.dismiss();
				}			
				return false;
			}
		});//监听menu按钮
		
		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		menuGrid.setAdapter(getMenuAdapter(menu_name_array,menu_image_array));
		//监听menu选项
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long rowId) {
				switch(position){
				case 0:
					collectActivity();
					break;
				case 1:
					panelActivity();
					break;
				case 2:
					setupActivity();
					break;
				case 3:
					passwordActivity();
					break;
				case 4:
					networkActivity();
					break;
				case 5:
					updateActivity();
					break;
				case 6:
					aboutActivity();
					break;
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

			menu.add("menu");
	
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Builds a grid adapter from parallel arrays: name i and image i form cell i.
	 */
	private SimpleAdapter getMenuAdapter(int[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", getString(menuNameArray[i]).toString());
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;
	}
		
	/**
	 * Shows the grid menu dialog instead of the system menu, except when custom() returns
	 * "koreayh"; returning false keeps the system panel closed.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		//功能面板
		if(!ValidateActivity.tv.custom().equals("koreayh")){

			if(menuDialog==null){
				
				menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
			}
			else{
				
				menuDialog.show();
			}
		}
		return false;
	}
	/**
	 * Saves the category password; null is ignored.
	 */
	private void saveTypePassword(String ps){
		if(ps!=null){
			SharedPreferences ids = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = ids.edit();
			editor.putString("password_type", ps);
			editor.commit();//写入配置文件
		}
	}
	/**
	 * Returns the stored category password, or null when none was saved, which makes callers use
	 * the built-in password.
	 */
	private String getTypePassword(){
		SharedPreferences ids = getSharedPreferences("myconfig123", Activity.MODE_PRIVATE);
		return ids.getString("password_type", null);	
	}
	/**
	 * A channel is locked when any of its "|"-separated types has a needps flag of "1" and the
	 * password has not been entered; a channel with no type is never locked. The id string is
	 * parsed, so "007" means channel 7.
	 */
	private boolean getNeedPassword(String id){
		String type=ValidateActivity.tv.getVideoType(Integer.parseInt(id));
		if(type!=null){
			String ids[] = type.split("\\|");
			boolean isneedps=false;
			for(int ii=0;ii<ids.length;ii++){
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1")&&!is_type_ps_ok){
					isneedps = true;
					break;
				}	
			}
			return isneedps;
		}else{
			return false;
		}
	}
	/**
	 * Same check for an integer id; once is_type_ps_ok is true it returns false for every channel.
	 */
	private boolean getNeedPassword(int id){
		String type=ValidateActivity.tv.getVideoType(id);
		if(type!=null){
			String ids[] = type.split("\\|");
			boolean isneedps=false;
			for(int ii=0;ii<ids.length;ii++){
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1")&&!is_type_ps_ok){
					isneedps = true;
					break;
				}	
			}
			return isneedps;
		}else{
			return false;
		}
	}
    /**
     * Shows the download screen only when not running as the boot launcher.
     */
    private void showDownload(){
    	if(!ValidateActivity.boot_launcher){
    		ValidateActivity.tv.showDownloadActivity(this);
    	}    	
    }
    
    @Override
    protected void onResume() {
        Log.v("VideoType", "onResume");
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Log.v("VideoType", "onPause");
        
    }
    
    /**
     * Stops the watch loop (including any delayed completion retry on mHandler), the speed loop,
     * the scroll poll and the schedule timer before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        myPrecentHandler.removeCallbacks(myPrecentRunnable);
        if (scrollHander != null) scrollHander.removeCallbacks(scrollRunnable);
        if (preview_Timer != null) {
            preview_Timer.cancel();
            preview_Timer = null;
        }
        super.onDestroy();
    }
}
