package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoGeminiActivity extends Activity {
	TabHost mTabHost = null;
	TabWidget mTabWidget = null;
	MyListView myListView = null;
	private int needrestartp2p = 0;
	/**
	 * One preview list per date tab: list i shows the guide for previewdates[i], so list 0 is the
	 * base date and lists 1 to 6 are the earlier days.
	 */
	MyListView2 myPreviewListView0 = null ,myPreviewListView1 = null ,myPreviewListView2 = null ,myPreviewListView3 = null;
	MyListView2 myPreviewListView4 = null ,myPreviewListView5 = null ,myPreviewListView6 = null ;
	AbsoluteLayout myListLayout = null;
	/**
	 * Every channel row, built once in onCreate with the keys ItemView (icon bitmap), ItemTitle,
	 * ItemId (id zero-padded to three digits) and ItemView2 (source badge).
	 */
	private ArrayList<HashMap<String, Object>> myDataList = null;
	/**
	 * The rows of myDataList whose channel needed no type password when onCreate ran. The up/down
	 * keys index this list until the type password has been entered.
	 */
	private ArrayList<HashMap<String, Object>> DataListNoPs = null;
	/**
	 * Address that rHandler passes to the VideoView. Each message clears it first, and
	 * playVideo_p2p also assigns it.
	 */
	private String murl = null;
	/**
	 * Stream address currently chosen by playVideo. Its prefix (p2p, http, rtsp, gemini, wow, udp
	 * and others) selects both the stop path for the old stream and the play path for the new one.
	 */
	private String url = null;
	/**
	 * Password that playVideo resolved for url. The completion listener reuses it to reopen a
	 * finished p2p stream.
	 */
	private String password_url = null;
	/**
	 * Addresses of the current channel that failed. They are only checked against each other by
	 * prefix, and both lists are emptied whenever playVideo starts a channel with next == false.
	 */
	private ArrayList<String> urls_bad= new ArrayList<String>();
	/**
	 * Addresses that reached the prepared state. Once an address is here, a later failure does not
	 * put it into urls_bad, so the retry loop may come back to it.
	 */
	private ArrayList<String> urls_good= new ArrayList<String>();
	/**
	 * Channel id whose address is in url. It is set only when that channel has an address, and
	 * retries and onResume replay it.
	 */
	private String url_id = null;
	/**
	 * Position of the current candidate in the channel's address list. Each retry adds one and
	 * wraps to 0 past the end, and the password list is read at the same position.
	 */
	private int url_num = 0;
	private VideoView myVideoView = null; 
	private Runnable mRunnable = null;
	private Handler mHandler = null;
	private LinearLayout progressLayout = null,progressLayout_channel = null;
	/**
	 * The single pending delayed start created by timeVideo. A new call cancels the old one, so
	 * only the latest channel choice plays.
	 */
	private Timer pTimer = null;  
	private TimerTask pTimerTask = null;
	private boolean gplayer_thread_started = false;
	private boolean gplayer_playing = false;
	private boolean gplayer_exiting = false;
	private int gplayer_port = -1;
	private SeekBar mSeekbar = null;
	private TextView mTimenow = null,mTimetotal = null,mDatenow = null,mDatetotal = null;
	private MGtimerplayer timerplayer = null;
	private Wowplayer wowplayer =null;
	private Runnable timelayerRunnable = null;
	private LinearLayout timeLayout = null;
	private Handler myTimerHandler = null;
	private Runnable myTimerRunnable1 = null,myTimerRunnable2 = null,myTimerRunnable3 = null;
	private String preview_current = null, preview_next = null,preview_url = null,preview_id = null;
	private LinearLayout noVideoTip = null;
	private Tvmao tvmaoer = null;
	private Tvsou tvsouer = null;
	private ScrollTextView scrollText= null,scrollOneText= null;
	/**
	 * -1 while focus is on the channel list, and 0 to 6 while a date tab's preview list has focus.
	 */
	private int setCurrentTabIndex = -1;
	private PreviewsGet previewgeter = null;
	/**
	 * Seven yyyy-MM-dd strings: index 0 is the base date and each following index is one day
	 * earlier (filled by previewDate).
	 */
	private String[] previewdates = new String[7];
	/**
	 * True while a preview list has focus, so the LEFT key steps back through the tabs instead of
	 * cycling channel types.
	 */
	private boolean inPrevieList = false;
	/**
	 * type_index 0 shows all channels and 1 shows favourites. Any other value is a type position
	 * known through ValidateActivity.tv, and type_max bounds the LEFT-key cycle.
	 */
	private int type_max = 0;
	private int type_index = 0;
	private TextView myNumView = null;
	private LinearLayout myNumLayout = null;
	private TextView upDownView = null;
	private LinearLayout upDownLayout = null;
	private int keyCodeAdd = 0;
	/**
	 * Digits typed on the remote. myTimerRunnable3 reads them 2 s after the last key press.
	 */
	private StringBuffer myStrkeyCode = null;
	/**
	 * Position in the channel list reached by the last up/down key. timeVideo's start task resets
	 * it to -1.
	 */
	private int up_down_index = -1;
	private ScrollTextView scrollText_realtime= null;
	/**
	 * Last time value returned by the scroll timer. Each 5 s poll passes it back in.
	 */
	private String scrolltime = null;
	private int scrolltxttime = -1;
	private Handler scrollHander = null;
	private Runnable scrollRunnable = null;
	private Thread Thread_Reservation = null;
	private Handler previewHandler = null;
	private Runnable previewRunnable = null;
	
	/**
	 * Stall counter for p2p streams. It counts speed polls that read zero; at 10 the next
	 * candidate is tried, and 100 marks that data has arrived so counting stops until playVideo
	 * resets it to 0.
	 */
	private int precent_playnext = 0;
	private Handler myPrecentHandler = null;
	private Runnable myPrecentRunnable = null;
	private Handler reservationHander_thread = null;
	private Runnable reservationRunnable_thread = null;
	private ReservationDataBaseAdapter reservationer2 = null;
	private AlertDialog dialog = null;
	/**
	 * Once the type password is accepted, this stays true for the life of the activity, and every
	 * password check below treats protected types as open.
	 */
	private boolean is_type_ps_ok = false;
	/* ---- scrollHandler ---*/
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes from the scroll timer via scrollRunnable, carrying the text and its
			// duration. The text is also stored on ValidateActivity.tv and drawn in the real-time
			// strip at x 0, y 665, 1280 by 100.
			switch (msg.what) {
			case 0:
				String txt = msg.getData().getString("txt");
				int txttime = msg.getData().getInt("txttime");
				if(txt!=null){
					ValidateActivity.tv.scrollText_runtime = txt;
					ScrollText(txt, 0, 665, 1280, 100, 2.5f, 25, "FFFFFF",txttime);
				}
				break;
			}
		}
	};
	/* ---- reservationHandler ---*/
	private Handler reservationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 104 means the chosen programme has already started, and 90 means a reservation is
			// due on channel "id". 105 and 106 follow adding or removing a reservation and redraw
			// the guide; previewView always fills preview list 0.
			switch (msg.what) {
			case 104:
				Toast.makeText(VideoGeminiActivity.this,getString(R.string.reservation_text4).toString(),Toast.LENGTH_SHORT).show();
				break;
			case 90:
				final String id = msg.getData().getString("id");
		        // getCurrentID never returns null (it defaults to "0"), so equals can be called on
		        // it directly. When the due channel is already playing, only a toast is shown.
		        if(getCurrentID().equals(id)){
		        	Toast.makeText(VideoGeminiActivity.this, getString(R.string.reservation_text5).toString(),Toast.LENGTH_SHORT).show();
		        }else{
		        	 final AlertDialog.Builder reservation_builder=new AlertDialog.Builder(VideoGeminiActivity.this);
			         reservation_builder.setTitle(getString(R.string.reservation).toString());
			         reservation_builder.setMessage(getString(R.string.reservation_text3).toString());
			         reservation_builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener(){
			        	 public void onClick(DialogInterface dialog,final int which){
			        		 	timeVideo(id);
			        		 	mLayoutGone();
			                	reservation_builder.create().cancel();
			            }
			         });
			         reservation_builder.setNegativeButton(getString(R.string.cancel).toString(),new DialogInterface.OnClickListener(){
		                @Override  
		                public void onClick(DialogInterface dialog, int which) {
		                	reservation_builder.create().cancel();
		                }
		             }); 
		             reservation_builder.create().show();
		        }
		        break;
			case 105:
				previewView(preview_id);
				break;
			case 106:
				previewView(preview_id);
				break;
			}
		}
	};
	/**
	 * playVideo sends an empty message here after dispatching an address, so the info banner is
	 * redrawn on the UI thread.
	 */
	private Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setInfoLayout();
		}
	};
	/**
	 * Message codes: 90 p2p, 91 http/rtsp, 92 local playlist, 93 gemini, 94 retry the next
	 * candidate, 95 wow. Codes 90, 91, 92 and 95 leave an address in murl, and the common tail
	 * below hands it to the VideoView. Codes 93 and 94 end with murl null or return early.
	 */
	private Handler rHandler = new Handler()  
	{   
		public void handleMessage(Message msg) 
		{   
			String urlid = null;

			// Clearing murl first means that only cases which set it reach the VideoView calls at
			// the end. Case 90 sets it inside playVideo_p2p, which assigns the field.
			murl = null;
			switch (msg.what) 
			{   
			case 90: // play p2p video
			{
				String url = msg.getData().getString("url");
				String password = msg.getData().getString("password");
				// The key "neddrestart" must match the key that the p2p dispatch thread in
				// playVideo writes.
				int needrestart = msg.getData().getInt("neddrestart");
				playVideo_p2p(url, password,needrestart);
				break;
			}
			case 91: // play normal video(http/rtsp)
			case 92: // play local gplayer stream
				murl = msg.getData().getString("url");
				System.out.println("#################### gplayer called ####################");
				break;
			case 93:
				murl = msg.getData().getString("url");
				urlid = msg.getData().getString("urlid");
				// If gemini start fails, message 94 moves to the next candidate. On success the
				// time bar is shown now and hidden after 3 s.
				if(!timerplayer.gemini_player_start(murl,urlid)){
					Message msg1 = new Message();
					msg1.what = 94;
					rHandler.sendMessage(msg1);
					return;
				}
				myTimerHandler.removeCallbacks(timelayerRunnable);
				myTimerHandler.postDelayed(timelayerRunnable, 3000);
				setTimeLayout();
				timeLayout.setVisibility(View.VISIBLE);
				return;
			case 94:  // play failed, try the next url
				// Both branches retry with next == true. An address that once prepared is not
				// added to urls_bad, so after the index wraps it can be played again.
				if(exist_urls_good(url)){
					playVideo(url_id,true);
				}else{
					add_urls_bad(url);
					playVideo(url_id,true);
				}
				break;
			case 95:
				String u = msg.getData().getString("url");
				murl = wowplayer.getWowplayer(u);
				break;
			}
			// Pausing before setVideoPath stops the old stream's output before the new path opens.
			if(murl != null)
			{
				myVideoView.pause();
				myVideoView.setVideoPath(murl);
				myVideoView.start();
			}
		}
	};
	
	public OnErrorListener videoErrorListener = new OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) 
		{
			System.out.println("==videoErrorListener==");
			if(url ==null || !url.startsWith("p2p://")){
				// The delay call runs only after some address of this channel has already been
				// recorded as good or bad, so the first failure retries without it.
				if(good_bad_urls_exist()){
					ValidateActivity.tv.sleep(1000);
				}
				
				/* --- try the next url ----*/
			   	if(exist_urls_good(url)){
					playVideo(url_id,true);
				}else{
					add_urls_bad(url);
					playVideo(url_id,true);
				}
			}
		  	return true;
		}
 	};

	/**
	 * Reaching the prepared state marks the address as working, which keeps later failures on it
	 * from adding it to urls_bad.
	 */
	public OnPreparedListener videoPreparedListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			add_urls_good(url);
		}
	};	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videogemini);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/* --- grid menu ---*/
		gridMenuInit();
		/* --- check reservation ---*/
		reservationer2 = new ReservationDataBaseAdapter(this);
		// reservationer2 stays open for the activity's lifetime: the minute check reads it, and
		// onDestroy closes it.
		reservationer2.open();
		/* --- check preview ---*/
		previewgeter = new PreviewsGet();
		// Must run before the tabs are added, because every tab label is built from previewdates.
		previewDate();
		/* --- TextView ---*/
		type_max = ValidateActivity.tv.typeSize();
		myNumView = (TextView)findViewById(R.id.numView);
		myNumLayout = (LinearLayout)findViewById(R.id.numLayout);
		myStrkeyCode = new StringBuffer();
		upDownView = (TextView)findViewById(R.id.updownView);
		upDownLayout = (LinearLayout)findViewById(R.id.updownLayout);
		/* --- tabhost ---*/
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(); 
		mTabWidget = mTabHost.getTabWidget();
		TabWidget tabs = (TabWidget) findViewById(android.R.id.tabs);
		tabs.setFocusable(false);
		mTabHost.setFocusable(false);
		// Each label is MM-dd(weekday) from dateNoYear, so tab 1 is one day before tab 0, and so
		// on through tab 7.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setContent(R.id.LinearLayout001).setIndicator(dateNoYear(previewdates[0])));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setContent(R.id.LinearLayout002).setIndicator(dateNoYear(previewdates[1])));
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setContent(R.id.LinearLayout003).setIndicator(dateNoYear(previewdates[2])));
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setContent(R.id.LinearLayout004).setIndicator(dateNoYear(previewdates[3])));
		mTabHost.addTab(mTabHost.newTabSpec("tab5").setContent(R.id.LinearLayout005).setIndicator(dateNoYear(previewdates[4])));
		mTabHost.addTab(mTabHost.newTabSpec("tab6").setContent(R.id.LinearLayout006).setIndicator(dateNoYear(previewdates[5])));
		mTabHost.addTab(mTabHost.newTabSpec("tab7").setContent(R.id.LinearLayout007).setIndicator(dateNoYear(previewdates[6])));
		/**这句话可以去除右边的阴影的*/
		mTabWidget.setRightStripDrawable(android.R.color.transparent);
		// tvmaoer and tvsouer both rework guide text; the guide code uses tvmaoer only for ids
		// that isTvmaoID accepts.
		tvmaoer = new Tvmao();
		tvsouer = new Tvsou();
		/* --- SeekBar & textview ---*/
		mSeekbar = (SeekBar)findViewById(R.id.timeSeekBar);
		mTimenow = (TextView)findViewById(R.id.timeNow);
		mTimetotal = (TextView)findViewById(R.id.timeTotal);
		mDatenow = (TextView)findViewById(R.id.dateNow);
		mDatetotal = (TextView)findViewById(R.id.dateTotal);
		// The seek bar width is set in pixels here, overriding the layout.
		mSeekbar.getLayoutParams().width = 880;
		/* --- my videoview ---*/
		myVideoView=(VideoView)findViewById(R.id.videoView);
		myVideoView.setOnErrorListener(videoErrorListener);
		myVideoView.setOnPreparedListener(videoPreparedListener);
		
		// When a stream ends, a p2p address is reopened through playVideo_p2p, a gemini preview is
		// replayed through timerplayer, and http/rtsp moves to the next candidate. Other schemes
		// do nothing here.
		myVideoView.setOnCompletionListener(new OnCompletionListener(){
			public void onCompletion(MediaPlayer arg0) {
				if(url !=null && url.startsWith("p2p://")){
			    	// This local murl hides the field. playVideo_p2p also writes the field, so
			    	// both hold the same address.
			    	String murl = playVideo_p2p(url,password_url,0);
					myVideoView.setVideoPath(murl);
					myVideoView.start();
				}else if(preview_url !=null && preview_url.startsWith("gemini://")){
			    	System.out.println("#################### gemini reset path: "+preview_url);
			    	timerplayer.gemini_player_replay();
				}else if(url !=null && (url.startsWith("http://") || url.startsWith("rtsp://"))){
					if(exist_urls_good(url)){
						playVideo(url_id,true);
					}else{
						add_urls_bad(url);
						playVideo(url_id,true);
					}
				}
			}
		});
		/* --- gemini_init ---*/
		timerplayer = new MGtimerplayer();
		// timerplayer must be initialised before any playVideo call, because the gemini path and
		// the completion listener use it.
		timerplayer.gemini_player_init(VideoGeminiActivity.this, myVideoView, ValidateActivity.tv.getCpuID(), ValidateActivity.tv.GetMac());
		timeLayout = (LinearLayout)findViewById(R.id.timeLayout);
		wowplayer = new Wowplayer();
		/* --- progressbar ---*/
		progressLayout = (LinearLayout)findViewById(R.id.progressBar);
		progressLayout_channel = (LinearLayout)findViewById(R.id.linearLayout_channel);
		Resources resources=getResources();
		Drawable drawable = resources.getDrawable(R.drawable.list);
		progressLayout_channel.setBackgroundDrawable(drawable);
		mHandler = new Handler();
		// Polls once a second for as long as the activity lives: whenever the VideoView is not
		// playing, both loading overlays are shown, and they are hidden once it plays.
		mRunnable = new Runnable() 
		{  
			@Override  
			public void run() 
			{
				if(myVideoView.isPlaying()){
					progressLayout.setVisibility(View.GONE);
					progressLayout_channel.setVisibility(View.GONE);
				}else{
					progressLayout.setVisibility(View.VISIBLE);
					progressLayout_channel.setVisibility(View.VISIBLE);
				}
				mHandler.postDelayed(this, 1000);  
			}
		};
		mHandler.postDelayed(mRunnable, 1000);
		/* --- loading speed ---*/
		myPrecentHandler = new Handler();
		// Every 1.5 s this refreshes the loading text with a speed. For p2p it parses a byte count
		// from the local status reply and drives the stall counter; other schemes show the value
		// of getUidRxBytes.
		myPrecentRunnable = new Runnable() 
		{  
			@Override  
			public void run() 
			{
				long speed_v = 0;
				// Polling for p2p stops once precent_playnext is 100, meaning data has already
				// arrived for this address.
				if(url!=null && url.startsWith("p2p://") && precent_playnext!=100){
					String[] arrs = url.split("/");
					String[] opts = arrs[3].split("\\.");
					String info = ValidateActivity.tv.sendHttpRequestpercent(opts[0],ValidateActivity.tv.port());
					System.out.println("speed value info :"+info);
					// Empty or malformed replies reschedule and return early, so the text keeps
					// its last value until a reply parses.
					if(info.length()<=0){ myPrecentHandler.postDelayed(this, 1500); return; }
					// The offset skips the 9 characters of flowbyte= plus one more, an opening
					// quote. For flowbyte="524288" the value runs from the digit after the quote
					// to the next quote, giving 524288.
					int start = info.indexOf("flowbyte=")+10;
					if(info.length()<=start){ myPrecentHandler.postDelayed(this, 1500); return; }
					int end = info.substring(start).indexOf("\"");
					if(end<0){ myPrecentHandler.postDelayed(this, 1500); return; }
					String value =  info.substring(start,start+end);
					System.out.println("speed value:"+value);
					if(ValidateActivity.tv.isNumeric(value)){
						int vv = 0;
						// Non-digits and line breaks are removed before parsing. Continuing the
						// example, 524288 / 1024 / 8 gives 64.
						value = value.replaceAll("\\D+","").replaceAll("\r","").replaceAll("\n","").trim();
						vv = Integer.parseInt(value, 10);
						speed_v = vv/1024/8;
					}
					// A zero reading before any data has arrived counts as a stall. The tenth
					// stall (about 15 s) resets the counter and plays the next candidate; any
					// non-zero reading sets 100 and ends the counting.
					if(speed_v==0 && precent_playnext!=100){
						precent_playnext++;
						if(precent_playnext==10){
							precent_playnext = 0;
							if(exist_urls_good(url)){
								playVideo(url_id,true);
							}else{
								add_urls_bad(url);
								playVideo(url_id,true);
							}
						}
					}else{
						precent_playnext = 100;
					}
				}else{
					speed_v = ValidateActivity.tv.getUidRxBytes();
				}
				TextView tip = (TextView)findViewById(R.id.progressBar_text);
				// Both branches produce the same text.
				if(url!=null && url.startsWith("gemini://")){
					tip.setText(getString(R.string.loading_text).toString()+" " + speed_v + "kb/s");
				}else{
					tip.setText(getString(R.string.loading_text).toString()+" " + speed_v + "kb/s");
				}
				myPrecentHandler.postDelayed(this, 1500); 
			}
		};
		// The first speed update comes after 500 ms, and later ones every 1.5 s.
		myPrecentHandler.postDelayed(myPrecentRunnable, 500);
		/* --- listview ---*/
		myListLayout = (AbsoluteLayout)findViewById(R.id.listLayout);
		myListView = (MyListView)findViewById(R.id.listView);
		// Clicking a row of a locked type opens the password prompt. Otherwise the clicked channel
		// is scheduled through timeVideo's 500 ms delay and the list is hidden.
		myListView.setOnItemClickListener(new OnItemClickListener() {  
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
				if(ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type_index)).equals("1") && is_type_ps_ok == false){
					inputPasswordActivity();
				}else{
					String id = (String) ((HashMap) myListView.getItemAtPosition(arg2)).get("ItemId");
					System.out.println("id:"+id);
					timeVideo(id);
					mLayoutGone();
				}
			}  
	    });
		// Moving the highlight only records the channel as preview_id; 2 s later previewRunnable
		// draws its guide. Removing the pending runnable first means a fast scroll shows only the
		// last row.
		myListView.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if(ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type_index)).equals("1") == false || is_type_ps_ok){
					System.out.println("onItemSelected:"+arg0.getSelectedItemId());
		    		String id = (String) ((HashMap) myListView.getItemAtPosition(arg2)).get("ItemId");
		    		urlVideo(id,null);
					previewHandler.removeCallbacks(previewRunnable);
					// postDelayed can be called from any thread; previewRunnable still runs on the
					// UI thread that owns previewHandler.
					new Thread(new Runnable(){
						@Override
						public void run() {
							previewHandler.postDelayed(previewRunnable, 2000);
						}
					}).start();
				}
		    }  
			@Override
		    public void onNothingSelected(AdapterView<?> arg0) {  
		    }  
		}); 
		/* --- menu preview listview 00---*/
		myPreviewListView0 = (MyListView2)findViewById(R.id.preview_listView0);
		// Each preview list passes its own tab index so previewOnItemClick can pick the matching
		// date from previewdates.
		myPreviewListView0.setOnItemClickListener(new OnItemClickListener() { 
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
				previewOnItemClick(0,myPreviewListView0,arg0,arg1,arg2,arg3);
			}  
	    });
		/* --- menu preview listview 11---*/
		myPreviewListView1 = (MyListView2)findViewById(R.id.preview_listView1);
		myPreviewListView1.setOnItemClickListener(new OnItemClickListener() { 
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
				previewOnItemClick(1,myPreviewListView1,arg0,arg1,arg2,arg3);
			}  
	    });
		/* --- menu preview listview 22---*/
		myPreviewListView2 = (MyListView2)findViewById(R.id.preview_listView2);
		myPreviewListView2.setOnItemClickListener(new OnItemClickListener() { 
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
				previewOnItemClick(2,myPreviewListView2,arg0,arg1,arg2,arg3);
			}  
	    });
		/* --- menu preview listview 33---*/
		myPreviewListView3 = (MyListView2)findViewById(R.id.preview_listView3);
		myPreviewListView3.setOnItemClickListener(new OnItemClickListener() { 
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
				previewOnItemClick(3,myPreviewListView3,arg0,arg1,arg2,arg3);
			}  
	    });
		/* --- menu preview listview 44---*/
		myPreviewListView4 = (MyListView2)findViewById(R.id.preview_listView4);
		myPreviewListView4.setOnItemClickListener(new OnItemClickListener() { 
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
				previewOnItemClick(4,myPreviewListView4,arg0,arg1,arg2,arg3);
			}  
	    });
		/* --- menu preview listview 55---*/
		myPreviewListView5 = (MyListView2)findViewById(R.id.preview_listView5);
		myPreviewListView5.setOnItemClickListener(new OnItemClickListener() { 
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
				previewOnItemClick(5,myPreviewListView5,arg0,arg1,arg2,arg3);
			}  
	    });
		/* --- menu preview listview 66---*/
		myPreviewListView6 = (MyListView2)findViewById(R.id.preview_listView6);
		myPreviewListView6.setOnItemClickListener(new OnItemClickListener() { 
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
				previewOnItemClick(6,myPreviewListView6,arg0,arg1,arg2,arg3);
			}  
	    });
		/* --- add image to datalist array  ---*/
		myDataList = new ArrayList<HashMap<String, Object>>();  
		DataListNoPs = new ArrayList<HashMap<String, Object>>();  
	    // Builds every channel row once. The list shown is filtered later, by pageView and
	    // pageViewType.
	    int size = ValidateActivity.tv.urlSize();
	    for(int i=0;i<size;i++){
	    	HashMap<String, Object> map = new HashMap<String, Object>();
	   		// Icons are read from the app files directory under icon/, by the file name that
	   		// imageGet returns.
	   		map.put("ItemView", BitmapFactory.decodeFile(getFilesDir()+"/icon/"+ValidateActivity.tv.imageGet(i)));
	  		map.put("ItemTitle", ValidateActivity.tv.nameGet(i));
	  		map.put("ItemId", String.format("%03d", ValidateActivity.tv.idGet(i)));   // convert num to 002 001
	  		// Badge choice: source "hd" gives drawable h, "p" gives drawable p, and anything else
	  		// gives drawable s.
	  		if(ValidateActivity.tv.sourceGet(i).equals("hd")){
	  			map.put("ItemView2", R.drawable.h);
	  		}else if(ValidateActivity.tv.sourceGet(i).equals("p")){
	  			map.put("ItemView2", R.drawable.p);
	  		}else{
	  			map.put("ItemView2", R.drawable.s);
	  		}
	   		myDataList.add(map);
	   		// is_type_ps_ok is still false here, so DataListNoPs holds exactly the channels
	   		// outside every locked type and never changes later.
	   		if(getNeedPassword(ValidateActivity.tv.idGet(i)) == false){
	   			DataListNoPs.add(map);
	   		}
	    }
		// pageView fills the list before mLayoutGone hides it, so the first ENTER shows ready
		// content.
		pageView();
		setTabWidget();
		mLayoutGone();
		/* --- hide listview & timelayout---*/
		myTimerHandler = new Handler();
		// Hides the gemini time bar. showTimerProgress and message 93 post it 3 s after the last
		// seek or start.
		timelayerRunnable = new Runnable()
		{
			@Override  
			public void run() 
			{
				if(timeLayout.isShown()){  
					timeLayout.setVisibility(View.GONE);
					timeLayout.clearFocus();
				}
			}
		};
		// Hides the channel list. showListView reposts it, so the list closes 30 s after the last
		// key press that used it.
		myTimerRunnable1 = new Runnable()
		{
			@Override  
			public void run() 
			{
				if(myListLayout.isShown()){  
					mLayoutGone();
				}
			}
		};
		/* --- hide up down layout---*/
		myTimerRunnable2 = new Runnable()
		{
			// Hides the up/down channel banner 2 s after the last up/down key.
			@Override  
			public void run() 
			{
				if(upDownLayout.isShown()){  
					upDownLayout.setVisibility(View.GONE);
					upDownLayout.clearFocus();
				}
			}
		};
		/* --- hide num layout---*/
		myTimerRunnable3 = new Runnable()
		{
			@Override  
			public void run() 
			{
				// Commits a typed number 2 s after the last digit. Between 1 and 4 digits are
				// accepted: keys 1 then 2 give 12, which plays if that channel exists. Longer
				// input, or no digits, clears the buffer and shows an error toast.
				if(myNumLayout.isShown()){
					final String id = myStrkeyCode.toString();
				    if(id.length()>0 && id.length()<=4){
				    	int Strkeyint = Integer.parseInt(id);
				    	// The buffer is cleared before any dialog opens, so digits typed while the
				    	// password prompt is up start a new number.
				    	myStrkeyCode.delete(0, myStrkeyCode.length());
				    	if(ValidateActivity.tv.existVideoId(Strkeyint) && Strkeyint>=0){
				    		if(getNeedPassword(id) && is_type_ps_ok == false){
				    			AlertDialog.Builder builder = new AlertDialog.Builder(VideoGeminiActivity.this);
								LayoutInflater factory = LayoutInflater.from(VideoGeminiActivity.this);
								final View textEntryView = factory.inflate(R.layout.input, null);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle(getString(R.string.player24_text).toString());
								builder.setView(textEntryView);
								// The entry must equal the stored type password, or the default
								// type2password on ValidateActivity.tv when none has been saved. A
								// match unlocks every protected type and plays the channel.
								builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										EditText password_edit = (EditText) textEntryView.findViewById(R.id.ps_editText);
										String password = password_edit.getText().toString();
										String type_ps = getTypePassword();
										if(type_ps==null){
											type_ps = ValidateActivity.tv.type2password;
										}
										if(password.equals(type_ps)){
											is_type_ps_ok = true;
											setPreviewValue(id);
											timeVideo(id);
											// Moves the list highlight to the channel's row, by
											// the position that getVideoNum returns.
											myListView.setSelection(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)));
										}else{
											MyToast.makeText(VideoGeminiActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
										}
									}
								});
								builder.setNegativeButton(getString(R.string.cancel).toString(), null);
								builder.create().show();
								myNumLayout.setVisibility(View.GONE);
								myNumLayout.clearFocus();
				    		}else{
								setPreviewValue(id);
								timeVideo(id);
								myListView.setSelection(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)));
								myNumLayout.setVisibility(View.GONE);
								myNumLayout.clearFocus();
				    		}
				    	}else{
				    		Toast.makeText(VideoGeminiActivity.this, getString(R.string.player5_text).toString(), Toast.LENGTH_SHORT).show();
				    		myNumLayout.setVisibility(View.GONE);
				    		myNumLayout.clearFocus();
				    	}
				    }else {
				    	myStrkeyCode.delete(0, myStrkeyCode.length());
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.clearFocus();
			    		MyToast.makeText(VideoGeminiActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
				    }
				}
			}
		};
		/* --- show preview of the selected channel ---*/
		previewHandler = new Handler();
		// Draws the base-date guide for preview_id and records that channel's current address as
		// preview_url, which tells previewOnItemClick whether past programmes can be played back.
		previewRunnable = new Runnable()
		{
			@Override  
			public void run() 
			{  
				previewView(preview_id);
				urlVideo(preview_id,getFirstUrl(preview_id));
			} 
		};
	    // Start channel: the saved id, or the first channel when the saved id is not numeric or is
	    // unknown (getVideoNum returns -1). If it needs a password, the first channel is used
	    // instead, and if that one is also locked nothing plays.
	    String id = getCurrentID();
	    if(ValidateActivity.tv.isNumeric(id)){
	    	if(ValidateActivity.tv.getVideoNum(Integer.parseInt(id))== -1 && ValidateActivity.tv.urlSize()>0){
	    		id = String.valueOf(ValidateActivity.tv.idGet(0));
	    	}
	    }else{
	    	if(ValidateActivity.tv.urlSize()>0){
	    		id = String.valueOf(ValidateActivity.tv.idGet(0));
	    	}
	    }
	   	if(getNeedPassword(id)){
	   		id = String.valueOf(ValidateActivity.tv.idGet(0));
	   	}
	   	if(getNeedPassword(id) == false){
	   		playVideo(id);
	   	}
	    // Screen size picks the strip geometry: 1920 wide uses 795/1500/87 and other sizes use
	    // 530/1000/58, the same layout scaled by 1.5.
	    scrollText = (ScrollTextView)findViewById(R.id.scrolltext);
	    scrollText.setText("");
	    scrollText.init(getWindowManager());
	    if(ValidateActivity.tv.scrollText!=null){
	    	if(MGplayer.screenWidth ==1920){
				ScrollText(ValidateActivity.tv.scrollText, 0, 795, 1500, 87, 2.5f, 25, "FFFFFF");
			}else{
				ScrollText(ValidateActivity.tv.scrollText, 0, 530, 1000, 58, 2.5f, 25, "FFFFFF");
			}
	    }
	    scrollOneText = (ScrollTextView)findViewById(R.id.scrolltext_one);
	    scrollOneText.setText("");
	    scrollOneText.init(getWindowManager());
	    if(ValidateActivity.tv.onescroll_txt!=null){
	    	if(MGplayer.screenWidth ==1920){
	    		ScrollOneText(ValidateActivity.tv.onescroll_txt, 0, 15, MGplayer.screenWidth, 150, 2.5f, 25, "FFFFFF",ValidateActivity.tv.onescroll_times);
	    	}else{
    			ScrollOneText(ValidateActivity.tv.onescroll_txt, 0, 10, MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF",ValidateActivity.tv.onescroll_times);
    		}
	    }
	    // The real-time strip is set up only when openEveryScrollText is 1. ScrollText with a
	    // duration uses scrollText_realtime, so scrollHandler messages must come only after this
	    // setup.
	    if(ValidateActivity.tv.openEveryScrollText==1){
	    	scrollText_realtime  = (ScrollTextView)findViewById(R.id.scrolltext_realtime);
		    scrollText_realtime.init(getWindowManager());
		    /* --- check scroll txt ---*/
		    ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
			// The handler is registered before the timer starts, so the first text it produces has
			// somewhere to go.
			ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());
		    scrollHander = new Handler();
		    // Polls every 5 s. When a text comes back, the time values are stored and text plus
		    // duration go to scrollHandler as message 0.
		    scrollRunnable = new Runnable(){
		    	public void run(){
		    		// scrollHandler is created with the activity, so this check always passes
		    		// here.
		    		if(scrollHandler!=null){
		    			String txt = ValidateActivity.tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
		    			System.out.println("get_scroll======");
		    			if(txt!=null){
		    				scrolltime = ValidateActivity.tv.scrolltimer.ScrollTimerTime();
		    				scrolltxttime = ValidateActivity.tv.scrolltimer.ScrollTxtTime(); 
		    				Message mesasge = new Message();
		    				mesasge.what = 0;
		    				Bundle bundle = new Bundle();
		    				bundle.putString("txt",txt);
		    				bundle.putInt("txttime",scrolltxttime);
		    				mesasge.setData(bundle);
		    				scrollHandler.sendMessage(mesasge);
		    			}
		    		}
		    		scrollHander.postDelayed(this,5000);
		    		return;
		    	}
			};
			/* --- run check ---*/
			scrollHander.post(scrollRunnable);
	    }
	    /* --- Thread_Reservation ---*/
	    Thread_Reservation_Init();
	    // Only when boot_launcher is false; see showDownload.
	    showDownload();
	}
	
    /* --- =========================InvaildDialog========================= */
	private void setInvaildVideo(){
	}
    /* --- =========================infoLayout========================= */
	private void setInfoLayout() {
		// Fills the info banner for the channel in ValidateActivity.tv.iid. A password-locked
		// channel leaves the banner unchanged. The programme lines come from the saved current id
		// through setPreviewValue().
		if(getNeedPassword(String.valueOf(ValidateActivity.tv.iid)) == false){
			ImageView channel_image = (ImageView) findViewById(R.id.channel_image);
			TextView channel_name = (TextView) findViewById(R.id.channel_name);
			TextView channel_text1 = (TextView) findViewById(R.id.channel_text1);
			TextView channel_text2 = (TextView) findViewById(R.id.channel_text2);
			channel_image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()+"/icon/"+ValidateActivity.tv.iimage));
			channel_name.setText(ValidateActivity.tv.ttile);
			setPreviewValue();
			channel_text1.setText(getString(R.string.player3_text).toString()+preview_current);
			channel_text2.setText(getString(R.string.player4_text).toString()+preview_next);
		}
	}
	/**
	 * Fills the banner for a given channel id. The two programme lines still come from the saved
	 * current id, so callers save the id before calling this, as the playback branch of
	 * previewOnItemClick does.
	 */
	private void setInfoLayout(String id) {
		ImageView channel_image = (ImageView) findViewById(R.id.channel_image);
		TextView channel_name = (TextView) findViewById(R.id.channel_name);
		TextView view = (TextView) findViewById(R.id.channel_text0); 
		TextView channel_text1 = (TextView) findViewById(R.id.channel_text1);
		TextView channel_text2 = (TextView) findViewById(R.id.channel_text2);
		int mid = Integer.parseInt(id);
		String title = ValidateActivity.tv.getVideoName(mid);
		String image = ValidateActivity.tv.getVideoImage(mid);
		channel_image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()+"/icon/"+image));
		channel_name.setText(title);
		setPreviewValue();
		channel_text1.setText(getString(R.string.player3_text).toString()+preview_current);
		channel_text2.setText(getString(R.string.player4_text).toString()+preview_next);
	}
    /* --- =========================tabwidget========================= */
	private void setTabWidget(){
		// Requires exactly the seven tabs added in onCreate. Each title is re-centred and the tab
		// height is 48 px on 1920-wide screens, otherwise 32 px.
		for(int i=0;i<7;i++){ 
			View child =  mTabWidget.getChildAt(i);
			child.setFocusable(false);
			child.setBackgroundColor(Color.TRANSPARENT);
			TextView tv = (TextView)child.findViewById(android.R.id.title); 
		    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);    
		    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);  
		    if(MGplayer.screenWidth ==1920){
		    	child.getLayoutParams().height = 48;
		    }else{
		    	child.getLayoutParams().height = 32;
		    }
		}
	}
    /* --- =========================pageView========================= */
	private void pageView(){
	 	// Builds the all-channels list and leaves out channels that belong to any locked type
	 	// until the password is entered. The row of the current channel is selected; if it is not
	 	// in the list, the selection is -1.
	 	TextView t = (TextView)findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(0));
		int setSelection = -1;
        int selection_index = 0;
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<myDataList.size();i++){
			boolean isneedps = false;
			// A channel's type string is a '|'-separated list of type ids; one locked type is
			// enough to hide the channel.
			String[] ids = ValidateActivity.tv.typeGet(i).split("\\|");
			for(int ii=0;ii<ids.length;ii++){
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && is_type_ps_ok == false){
					isneedps = true;
					break;
				}
			}
			if(isneedps == false){
				if(i<=myDataList.size()-1){
					list.add(myDataList.get(i));	
				}
				// selection_index counts the rows added so far, so list.get(selection_index) is
				// the row just added: after three rows it is index 2.
				if(getCurrentID().equals(list.get(selection_index).get("ItemId"))){
					setSelection =  selection_index;
				}
				selection_index++;
			}
		}
		myListView.setList(list,12);
		myListView.setSelection(setSelection);
	}
    /* --- =========================pageCollectView========================= */
	private void pageCollectView(){ 
	 	// Favourites list: channel ids come from the "channel" column of the collecter store,
	 	// which is opened here and closed after the cursor. These ids are used as ItemId without
	 	// zero padding.
	 	TextView t = (TextView)findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(1));
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		ValidateActivity.collecter.open();
		Cursor cur = ValidateActivity.collecter.fetchAllData();  
	    cur.moveToFirst();
	    while (! cur.isAfterLast()) {
	    	// Integer.parseInt requires every stored channel value to be numeric.
	    	String id = cur.getString(cur.getColumnIndex("channel"));
	    	String image = ValidateActivity.tv.getVideoImage(Integer.parseInt(id));
	    	String name = ValidateActivity.tv.getVideoName(Integer.parseInt(id));
			String source = ValidateActivity.tv.getVideoSource(Integer.parseInt(id));
	    	System.out.println("image id name"+image+"#"+id+"id"+name+"name");
	    	HashMap<String, Object> map = new HashMap<String, Object>();
	   		map.put("ItemView", BitmapFactory.decodeFile(getFilesDir()+"/icon/"+image));
	  		map.put("ItemTitle", name);
	  		map.put("ItemId", id);
	   		if(source!=null && source.equals("hd")){
	   			map.put("ItemView2", R.drawable.h);
	  		}else if(source!=null && source.equals("p")){
	  			map.put("ItemView2", R.drawable.p);
	  		}else{
	  			map.put("ItemView2", R.drawable.s);
	  		}
	   		list.add(map);
	        cur.moveToNext();
	   	}
	    myListView.setList(list,12);
	    cur.close();
	    ValidateActivity.collecter.close();
	}
	
    /* --- =========================pageViewType view========================= */
	private void pageViewType(int type){
		// Type 0 shows all channels, type 1 favourites, and any other value one channel type. A
		// locked type shows only a password row until the password is accepted.
		if(type == 0){
			pageView();
		}else if(type ==1){
			pageCollectView();
		}else{
			if(ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type)).equals("1") && is_type_ps_ok == false){
				listviewPassword(type);
			}else{
			    TextView t = (TextView)findViewById(R.id.textView_list_title);
				t.setText(ValidateActivity.tv.typeNameGet(type));
				int setSelection = -1;
		        int selection_index = 0;
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				int size = ValidateActivity.tv.urlSize();
			    for(int i=0;i<size;i++){
			    	// Wrapping both sides in '|' makes the match exact: the list "3|12" becomes
			    	// "|3|12|", which contains "|12|" but not "|2|".
			    	if(("|"+ValidateActivity.tv.typeGet(i)+"|").indexOf("|"+ValidateActivity.tv.typeIdGet(type)+"|") >=0){
			    		HashMap<String, Object> map = new HashMap<String, Object>();
			   			map.put("ItemView", BitmapFactory.decodeFile(getFilesDir()+"/icon/"+ValidateActivity.tv.imageGet(i)));
			   	  		map.put("ItemTitle", ValidateActivity.tv.nameGet(i));
			   	  		map.put("ItemId", String.format("%03d", ValidateActivity.tv.idGet(i)));   // convert num to 002 001
			   	  		if(ValidateActivity.tv.sourceGet(i).equals("hd")){
			   	  			map.put("ItemView2", R.drawable.h);
			   	  		}else if(ValidateActivity.tv.sourceGet(i).equals("p")){
			   	  			map.put("ItemView2", R.drawable.p);
			   	  		}else{
			   	  			map.put("ItemView2", R.drawable.s);
			   	  		}
			   			list.add(map);
			   			if(getCurrentID().equals(list.get(selection_index).get("ItemId"))){
			   				setSelection =  selection_index;
			   			}
			   			selection_index++;
			   		}
			    }
			    myListView.setList(list,12);
			    myListView.setSelection(setSelection);
			}
		}
	}
    /* --- =========================urlVideo========================= */
	private void urlVideo(String id, String url){
		// Only non-null arguments overwrite, so urlVideo(id, null) changes preview_id and keeps
		// the previous preview_url.
		if(url!=null){
			preview_url = url;
		}
		if(id!=null){
			preview_id = id; 
		}
		System.out.println("preview_url:"+ preview_url+" preview_id:"+preview_id);
	}
    /* --- =========================timer========================= */
	public void timeVideo(final String id){
		/* --- check trytimes --- */
		if(ValidateActivity.tv.trytimes()>=12){
			// Try-count warnings: 12 or more shows one message, 0 to 11 shows the count against
			// 36, and negative values show nothing. These toasts never block playback.
			Toast.makeText(VideoGeminiActivity.this, getString(R.string.player19_text).toString(),Toast.LENGTH_SHORT).show();
	 	}else if(ValidateActivity.tv.trytimes()>=0){
	 		Toast.makeText(VideoGeminiActivity.this, getString(R.string.player18_text).toString() + ValidateActivity.tv.trytimes() + "/36",Toast.LENGTH_SHORT).show();
	 	}
		// A numeric id with no address returns before anything stops, so the current stream keeps
		// playing.
		if(ValidateActivity.tv.isNumeric(id)){
			int mid = Integer.parseInt(id);
			if(ValidateActivity.tv.getVideoUrl(mid) == null){
		   		return;
			}
		}  	
		/* --- check video play or pause ---*/
		if(myVideoView!=null && myVideoView.isPlaying()){
			// The current stream stops at once, while the new one starts 500 ms later from the
			// timer.
			myVideoView.stopPlayback();
			myVideoView.pause();
		}
		/* --- check ptimer is run ? ---*/
		if(pTimer!=null){
			// Cancelling the pending start means that pressing up three times within 500 ms plays
			// only the third channel.
			pTimer.cancel();
			pTimer = null;
		}
		/* --- new timer ---*/
		final Timer timer = new Timer(true);
		// new Timer(true) runs its task on a daemon thread. The task itself only posts to the UI
		// thread, because playVideo touches views.
		pTimer = timer;
		// The task runs once, hands the start to the UI thread and then cancels its own timer. The
		// 100000 ms period never repeats.
		pTimerTask = new TimerTask()
		{
			public void run() 
		    {   
				runOnUiThread(new Runnable() {
					public void run() {
						playVideo(id);
						timer.cancel();
						// Clears pTimer only if no newer timeVideo call has replaced it in the
						// meantime.
						if (pTimer == timer) pTimer = null;
						up_down_index = -1;
					}
				});
		    }   
		};
		timer.schedule(pTimerTask,500,100000);
	}
    /* --- =========================play========================= */
	public void playVideo(String id) {	
		// A fresh start: next == false clears the good and bad lists and resets the candidate
		// index to 0.
		playVideo(id,false);
	}
	
	/**
	 * Saves the id, stops the previous stream according to its prefix, picks an address and a
	 * password for the id, and dispatches by scheme. After ValidateActivity.tv.ju, an address
	 * string holds '|'-separated entries of the form label#address; an optional separator string
	 * splits it into a first and a second group.
	 */
	public void playVideo(String id,boolean next) {
		// Saving first means getCurrentID reports the new channel even when it has no address or
		// every candidate has failed.
		saveCurrentID(id); 
		
		if(url != null){
			if(url.startsWith("p2p://")){    // stop last p2p
				// Checks whether the new channel is also p2p. If it is not, the old p2p session
				// gets a stop request and the next p2p start is flagged for restart.
				String tmp = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(Integer.parseInt(id)));
				if(tmp.startsWith("p2p://")==false){
					System.out.println("####################stop p2p:" + url + "####################");
					String[] opts = url.split("/")[3].split("\\.");	
					ValidateActivity.tv.sendHttpRequestStop(opts[0]);
					needrestartp2p = 1;
				}else{
					needrestartp2p = 0;
				}
				if(myVideoView!=null && myVideoView.isPlaying()){
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
		    }else if(url.startsWith("http://") || url.startsWith("rtsp://")){  // stop last http/rtsp
				if(myVideoView!=null && myVideoView.isPlaying()){
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
		    }else if(url.startsWith("gemini://")){  // stop last gemini
		    	// gemini streams are stopped through timerplayer rather than the VideoView.
		    	myVideoView.pause();
				timerplayer.gemini_player_exit();
		    }else if(url.startsWith("wow://")){  // stop last wow
		    	if(myVideoView!=null && myVideoView.isPlaying()){
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
		    }
		}
		
		/* --- clear bad,good urls ---*/
		if(next==false){
			// Retries keep both lists and the index, and only a new channel choice clears them.
			clean_urls_bad();
			clean_urls_good();
			url_num = 0;
		}
	  	if(ValidateActivity.tv.isNumeric(id)){
		  	int mid = Integer.parseInt(id);
		  	/* --- get url ---*/
			if(ValidateActivity.tv.getVideoUrl(mid) != null){
			    String geturl = ValidateActivity.tv.getVideoUrl(mid);
			    System.out.println("geturl = " + geturl);
			   	String urlss = ValidateActivity.tv.ju(geturl);
				// Splitting on the separator string gives the first group at index 0 and, when
				// present, the second group at index 1.
				String[] urls = urlss.split("geminihighlowgemini");
				System.out.println("url length:"+ urls.length);
				// Zero parts keep the whole string as the address.
				if(urls.length<2){
					if(urls.length<1){
						url = urlss;
						url_num = 0;
					}else if(urls.length==1){
						 if(urls[0].length()>1){
							 String[] one_urls = urls[0].split("\\|");
							 if(next==true){
								 url_num++;
								 if(url_num>= one_urls.length){
									 url_num = 0; 
								 }
							 }
							 System.out.println("url_num:"+url_num);
							 String[] one_url = one_urls[url_num].split("#");
							 if(one_url.length >= 2){
								 url = one_url[1];
							 }else{
								 url = one_url[0];
							 }
						 }else{
							 // A group of 0 or 1 characters yields no address, and nothing plays.
							 url = null;
						 }
					}
				}else{
					 
					// Retry with two groups: the groups are merged, first group before second, and
					// url_num is advanced before use. With 2 + 1 entries, retries visit indices 1,
					// 2 and then wrap to 0. An entry without '#' yields null.
					if(next==true){
						url_num++;
						String[] high_urls = urls[0].split("\\|");
						String[] low_urls = urls[1].split("\\|");
						String[] all_urls = getMergeArray(high_urls,low_urls);
						if(url_num>=all_urls.length) url_num = 0;
						String[] all_url = all_urls[url_num].split("#");
						if(all_url.length >= 2){
							url = all_url[1];
						}else{
				 			url = null;
				 		}
					 }else{
						 // First attempt with two groups: the first entry of the first group, or
						 // of the second group when the first group is shorter than 2 characters.
						 if(urls[0].length()>1){
							 String[] high_urls = urls[0].split("\\|");
							 if(high_urls.length >=1){
								 String[] high_url = high_urls[0].split("#");
								 if(high_url.length >= 2){
									 url = high_url[1];
								 }else{
							 			url = null;
							 	}
							 }else{
						 			url = null;
						 	}
						 }else if(urls[1].length()>1){
							 String[] low_urls = urls[1].split("\\|");
							 if(low_urls.length >=1){
								 String[] low_url = low_urls[0].split("#");
								 if(low_url.length >= 2){
									 url = low_url[1];
								 }else{
							 			url = null;
							 	}
							 }else{
						 			url = null;
						 	}
						 }else{
							 url = null;
						 }
					}
				 }
			    url_id = id; 
			}  
		    // A new address restarts the p2p stall count.
		    precent_playnext = 0;
		    // The guide code then knows which channel and address are on screen.
		    urlVideo(url_id,url);
		    /* --- get password ---*/
		    String password_tmp = null;
		  	// Passwords share the address layout and are read at the same url_num, so a channel's
		  	// password list must have at least as many entries as its address list.
		  	if(ValidateActivity.tv.getVideoPassword(mid) != null){
			    String password_tmpss = ValidateActivity.tv.j2(ValidateActivity.tv.getVideoPassword(mid));
			   	String[] password_tmps = password_tmpss.split("geminihighlowgemini");
			   	if(password_tmps.length<2){
					 if(password_tmps.length<1){
						 password_tmp = password_tmpss;
					 }else if(password_tmps.length==1){
						 if(password_tmps[0].length()>1){
							 String[] one_pw = password_tmps[0].split("\\|");
							 String[] high_password_tmp = one_pw[url_num].split("#");
							 if(high_password_tmp.length >= 2){
								 password_tmp = high_password_tmp[1];
							 }else if(high_password_tmp.length==1){
								 password_tmp = null;
							 }else{
								 password_tmp = password_tmps[0];
							 }
						 }else{
							 password_tmp = null;
						 }
					 }
				}else{
					if(next==true){
						String[] high_pws = password_tmps[0].split("\\|");
						String[] low_pws = password_tmps[1].split("\\|");
						String[] all_pws = getMergeArray(high_pws,low_pws);
						if(url_num>=all_pws.length) url_num = 0;
						String[] all_pw = all_pws[url_num].split("#");
						if(all_pw.length>=2){
							 password_tmp = all_pw[1];
						}else{
							 password_tmp = null;
						}
					 }else{
						 if(password_tmps[0].length()>1){
							 String[] high_password_tmps = password_tmps[0].split("\\|");
							 if(high_password_tmps.length >=1){
								 String[] high_password_tmp = high_password_tmps[0].split("#");
								 if(high_password_tmp.length >= 2){
									 password_tmp = high_password_tmp[1];
								 }else{
									 password_tmp =  null;
								 }
							 }else{
								 password_tmp =  null;
							 }
						 }else if(password_tmps[1].length()>1){
							 String[] low_password_tmps = password_tmps[1].split("\\|");
							 if(low_password_tmps.length >=1){
								 String[] low_password_tmp = low_password_tmps[0].split("#");
								 if(low_password_tmp.length >= 2){
									 password_tmp = low_password_tmp[1];
								 }else{
									 password_tmp = null;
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
		  	// Inside a password the marker text stands for '#', which would otherwise split the
		  	// entry.
		  	if(password_tmp!=null){
				password_tmp = password_tmp.replace("gjinghaog", "#");
			}
		  	password_url = password_tmp;
		  	
			final String password = password_tmp;
			final String key_url = url;
			final String urlid = id;
			
			System.out.println("url:"+key_url);
	 		
		    // Schemes other than udp, rtmp, mms and ffmpeg call mediaplayerunload before dispatch.
		    // Those four schemes go through mediaplayerload below instead.
		    if(url!=null && url.startsWith("udp://")==false &&
		    	url.startsWith("rtmp://")==false && url.startsWith("mms://")==false && 
		    	url.startsWith("ffmpeg://")==false){
		    	ValidateActivity.tv.mediaplayerunload();
		    }
		    
		    if(key_url!=null){
		    	// An address that failed and never prepared is skipped, and url is set to null, so
		    	// the retry chain stops. With two candidates that both failed, the wrap back to
		    	// the first lands here and playback ends with the toast, which is not shown for
		    	// udp.
		    	if(exist_urls_bad(key_url) && exist_urls_good(key_url)==false){
			    	if(key_url.startsWith("udp://")==false){
			    		CustomToast.showToast(VideoGeminiActivity.this,getString(R.string.player37_text).toString(), 1000);
			    	}
			    	url = null;
		    	}else{
		    		// Each dispatch thread only posts a Message. Any pending message of the same
		    		// code is removed first, so a stale request for an earlier channel is not
		    		// played.
		    		if(key_url.startsWith("p2p://")){	
						/* --- play p2p ---*/
				    	new Thread(new Runnable()
						{  
							@Override  
							public void run() 
							{
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putInt("neddrestart", needrestartp2p); 
								data.putString("url", url);
								data.putString("password", password);
								msg.setData(data);
								msg.what = 90;
								if(rHandler.hasMessages(msg.what)) rHandler.removeMessages(msg.what);
								rHandler.sendMessage(msg);
							}  
						}).start();
					}else if(key_url.startsWith("http://") || key_url.startsWith("rtsp://")){		
						String key_url2 = key_url;
						if(password !=null && password.equals("geminipassword")){
							if(key_url.indexOf("?")>0){
				    			key_url2 = key_url + "&uidgemini=" + ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
				    		}else{
				    			key_url2 = key_url + "?uidgemini=" + ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
				    		}
						}
						final String key_url2p = key_url2;
						/* --- play http ---*/
						new Thread(new Runnable()
						{  
							@Override  
							public void run() 
							{
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putString("url", key_url2p); 
								msg.setData(data);
								msg.what = 91;
								if(rHandler.hasMessages(msg.what)) rHandler.removeMessages(msg.what);
								rHandler.sendMessage(msg);
							}  
						}).start();
					}else if(key_url.startsWith("udp://") || key_url.startsWith("rtmp://") || key_url.startsWith("mms://") ||  key_url.startsWith("ffmpeg://")){
						/* --- play rtmp ---*/
						new Thread(new Runnable()
						{  
							@Override  
							public void run() 
							{
								System.out.println("gplayer_thread_started is " + gplayer_thread_started);
								// Runs on the worker thread, so the id is saved again alongside
								// the port lookup for this address.
								saveCurrentID(url_id); 
								gplayer_port  = -1;
								// A negative port means the load failed: the player is unloaded
								// and message 94 moves to the next candidate.
								gplayer_port = ValidateActivity.tv.mediaplayerload(key_url,10);
								System.out.println("#################### port: " + gplayer_port + "####################");
								if(gplayer_port<0){
									ValidateActivity.tv.mediaplayerunload();
									Message msg = new Message();
									msg.what = 94;
									if(rHandler.hasMessages(msg.what)) rHandler.removeMessages(msg.what);
									rHandler.sendMessage(msg);
									gplayer_thread_started = false;
								}else{
									try {
										// The playlist is written world-readable so that a process
										// other than this app can open it. It points at one local
										// segment on the returned port and is overwritten on every
										// start.
										FileOutputStream outStream = openFileOutput("playlist.m3u8", Context.MODE_WORLD_READABLE);
										String text = "#EXTM3U\n"
											+"#EXT-X-TARGETDURATION:1\n"
											+"#EXT-X-VERSION:2\n"
											+"#EXT-X-DISCONTINUITY\n"
											+"#EXTINF:10,\n"
											+"http://127.0.0.1:"+Integer.toString(gplayer_port)+"/video.ts\n"
											+"#EXT-X-ENDLIST\n";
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
									String murl = getFilesDir()+"/playlist.m3u8";
									Message msg4 = new Message();
									Bundle data = new Bundle();
									String cpuinfo = ValidateActivity.tv.getCpuName();
									// Three named CPU models get the playlist file path, and any
									// other CPU gets the fixed local address on port 8084.
									if(cpuinfo.equals("AML8726")){
										data.putString("url", murl);
			    	   				}else if(cpuinfo.equals("HI3716M")){
			    	   					data.putString("url", murl); 
			    	   				}else if(cpuinfo.equals("MT8580")){
			    	   					data.putString("url", murl); 
			    	   				}else{
			    	   					data.putString("url", "http://127.0.0.1:8084"); 
			    	   				}
									msg4.setData(data);
									msg4.what = 92;
									if(rHandler.hasMessages(msg4.what)) rHandler.removeMessages(msg4.what);
									rHandler.sendMessage(msg4);
									gplayer_thread_started = false;
								}
							}   
						}).start();
					}else if( key_url.startsWith("gemini://")){
						/* --- play gemini ---*/
						new Thread(new Runnable()
						{  
							@Override  
							public void run() 
							{	
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putString("url", url); 
								data.putString("urlid", urlid); 
								msg.setData(data);
								msg.what = 93;
								if(rHandler.hasMessages(msg.what)) rHandler.removeMessages(msg.what);
								rHandler.sendMessage(msg); 
							}  
						}).start();
					}else if( key_url.startsWith("wow://")){
						/* --- play wow ---*/
						new Thread(new Runnable()
						{  
							@Override  
							public void run() 
							{	
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putString("url", url); 
								data.putString("urlid", urlid); 
								msg.setData(data);
								msg.what = 95;
								if(rHandler.hasMessages(msg.what)) rHandler.removeMessages(msg.what);
								rHandler.sendMessage(msg); 
							}  
						}).start();
					}
					// Sent for every dispatched address, including those whose worker thread later
					// fails, so the banner shows the chosen channel at once.
					Message msg = new Message();
					infoHandler.sendMessage(msg);
		    	}
			}   
	    }
    }

	/* --- =========================stop========================= */
    private void stopVideoWithoutTimerPlayer() {
		// Stops every source except timerplayer, so a gemini playback can start on it right
		// afterwards.
		if(myVideoView !=null){
			myVideoView.pause();
		}
		ValidateActivity.tv.mediaplayerunload();
		ValidateActivity.tv.sendHttpRequestStopAll();
	}
	
    /**
     * Full stop used on exit: timerplayer is uninitialised and speed polling ends as well.
     */
    private void stopVideo() {
		if(myVideoView !=null){
			myVideoView.pause();
		}
		if(timerplayer != null){
			timerplayer.gemini_player_uninit();
		}
		myPrecentHandler.removeCallbacks(myPrecentRunnable);
		ValidateActivity.tv.sendHttpRequestStopAll();
		ValidateActivity.tv.mediaplayerunload();
	}

	/* --- =========================play p2p========================= */
    private String playVideo_p2p(String url,String password,int needrestart) {
				String path = null;
				String userid = null;
				/* --- user play password---*/
				if( password!=null && password.indexOf("@PWUSERID@")>0 ){
					// "pw@PWUSERID@u1" gives password "pw" and user id "u1". A marker at position
					// 0 is ignored, since indexOf must be greater than 0.
					String[] pwuserid = password.split("@PWUSERID@");
					if(pwuserid.length>=2){
						password = pwuserid[0];
						userid = pwuserid[1];
					}
				}
				String[] arrs = url.split("/");
				if(arrs.length>=4){
					String[] opts = arrs[3].split("\\.");
					// s1 is called with a password and s0 without; the user id is passed when one
					// was given, otherwise the device MAC.
					if(password!=null && !password.equals("")){
						if(userid == null){
							ValidateActivity.tv.s1(opts[0],arrs[2],password,ValidateActivity.tv.GetMac(),needrestart);
						}else{
							ValidateActivity.tv.s1(opts[0],arrs[2],password,userid,needrestart);
						}
					}else{
						if(userid == null){
							ValidateActivity.tv.s0(opts[0],arrs[2],ValidateActivity.tv.GetMac(),needrestart);
						}else{
							ValidateActivity.tv.s0(opts[0],arrs[2],userid,needrestart);
						}
					}
					if(ValidateActivity.tv.getCpuName().equals("AML8726")){
						if(opts.length>=2){
							murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + opts[0] + "." + opts[1];
		    	   		}else{
		    	   			murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + arrs[3];
		    	   		}
		    	   	}else if(ValidateActivity.tv.getCpuName().equals("HI3716M")){
		    	   		if(opts.length>=2){
		    	   			createPlaylist(opts[0] + "." + opts[1],ValidateActivity.tv.port());
		    	   		}else{
		    	   			createPlaylist(arrs[3],ValidateActivity.tv.port());
		    	   		}
		    	   		// For this CPU model the local address is wrapped in the playlist file,
		    	   		// and the file path is returned instead.
		    	   		murl = getFilesDir()+"/playlist.m3u8";
		    	   	}else{
		    	   		if(opts.length>=2){
		    	   			murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + opts[0] + "." + opts[1];
		    	   		}else{
		    	   			murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + arrs[3];
		    	   		}
		    	   	}
					path = murl;
				}
				return path;
	}

	/* --- =========================SeekBar & textview========================= */
    private void setTimeLayout() {
		// The bar counts from gemini_player_mMin: with min 1000, max 4600 and offset 2800, the bar
		// runs 0 to 3600 with progress at 1800.
		mSeekbar.setMax((int) (timerplayer.gemini_player_mMax() - timerplayer.gemini_player_mMin()));
		mSeekbar.setProgress((int) (timerplayer.gemini_player_mIndexOffter() - timerplayer.gemini_player_mMin()));
		mDatenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime(),"yyyy-MM-dd"));
		mDatetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec(),"yyyy-MM-dd"));
		mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec()));
		mTimenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
		// When the current position is later than the total time, the total label shows the
		// position instead, so it never reads less than now.
		if(timerplayer.gemini_player_mIndexTime()>timerplayer.gemini_player_mSec()){
			mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
		}
	}

	/* --- =========================listViewGone =========================  */
	private void mLayoutGone(){
		myListLayout.setVisibility(View.GONE);
		myListLayout.clearFocus();
	}

	/**
	 * Shown when playback of a past programme could not start.
	 */
	private void mLayoutTimeShow(){
		Toast.makeText(VideoGeminiActivity.this, getString(R.string.novidetip).toString(), Toast.LENGTH_SHORT).show();
	}

	/* --- =========================previewView =========================  */
	private void previewsView(MyListView2 myPreviewListView,String id,int inx){
		// Guide for an earlier date tab (1 to 6). Cached text from previewgeter is reworked by
		// tvmaoer for ids that isTvmaoID accepts and by tvsouer otherwise, then written back to
		// the cache. With no cached text the list keeps its old content.
		if(id!=null){
			String preview_tmp = null;
			int week = getWeekFromDate(previewdates[inx]);
			int mid = Integer.parseInt(id);
			preview_tmp = previewgeter.preview_get(previewdates[inx],id,inx);
			if(preview_tmp == null) return;
			String previewID = ValidateActivity.tv.getIntroductionID(mid);
	    	if(previewID!=null && tvmaoer.isTvmaoID(previewID)){
				preview_tmp = tvmaoer.work(preview_tmp,previewID,tvmaoer.week(week),id,previewdates[inx]);
				previewgeter.preview_set(id,inx,preview_tmp);
			}else{
				preview_tmp = tvsouer.work(preview_tmp,previewID,tvsouer.week(week),id,previewdates[inx]);
				previewgeter.preview_set(id,inx,preview_tmp);
			}
	    	String preview = preview_tmp;
	    	String previewView_url = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));
	    	// Text of 5 characters or less counts as no guide and empties that tab's list.
	    	if(preview!=null && preview.equals("")==false && preview.length()>5){
	    		String[] previews = preview.split("\\|");
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				int i = previews.length -1 ;
				for(int ii=0;ii<previews.length;ii++){
					String[] items = previews[ii].split("#");
					HashMap<String, Object> map = new HashMap<String, Object>();  
					if(items.length >=2 ){
						map.put("PreviewTime", items[0]);
						map.put("PreviewText", items[1]);
						// On gemini channels every row of an earlier day gets the play icon,
						// because all of those programmes are in the past.
						if(previewView_url!=null && previewView_url.startsWith("gemini://")){
							map.put("PreviewImage", R.drawable.ctrlplay);
						}
						list.add(map);
					}
				}
				MySimpleAdapter2 adapter = new MySimpleAdapter2(
						VideoGeminiActivity.this, 
						list,
						R.layout.gemini_listitem,
			   			new String[]{"PreviewTime","PreviewText","PreviewImage"},
			   			new int[] {R.id.PreviewTime,R.id.PreviewText,R.id.PreviewImage});
	    		adapter.setAllTimeout();
	    		myPreviewListView.setAdapter(adapter);
	    	}else{
				previewsClear(inx);
			}
		}
	}

	private void previewView(String id){
		
	    System.out.println("previewView 1");
		Calendar calendar = Calendar.getInstance();
		// Base time is seconds_prc when it is positive, otherwise the device clock. The same rule
		// holds in every date calculation in this class.
		if(ValidateActivity.tv.seconds_prc>0){
	    	Date date = new Date(ValidateActivity.tv.seconds_prc);
	    	calendar.setTime(date);
	    }
		int nhour = calendar.get(calendar.HOUR_OF_DAY);
		int nminute = calendar.get(calendar.MINUTE);
		int week = calendar.get(calendar.DAY_OF_WEEK);
		
	    System.out.println("previewView 2");
	    
		String preview_tmp = null;
		
		if(id!=null){
			
			System.out.println("previewView 3");
			
			int mid = Integer.parseInt(id);
			preview_tmp = ValidateActivity.tv.getVideoIntroduction(mid);
			
			// Fills preview list 0 only. A channel with no introduction text leaves the list
			// unchanged.
			if(preview_tmp!=null){
				String previewID = ValidateActivity.tv.getIntroductionID(mid);
		    	if(previewID!=null && tvmaoer.isTvmaoID(previewID)){
					preview_tmp = tvmaoer.work(preview_tmp,previewID,tvmaoer.week(week),id);
					ValidateActivity.tv.setVideoIntroduction(mid, preview_tmp);
				}else{
					preview_tmp = tvsouer.work(preview_tmp,previewID,tvsouer.week(week),id);
					ValidateActivity.tv.setVideoIntroduction(mid, preview_tmp);
				}
		    	
				System.out.println("previewView 5");
				
				String preview = preview_tmp;
		    	String previewView_url = preview_url;
		    	if(preview!=null && preview.equals("")==false && preview.length()>5){
		    		String[] previews = preview.split("\\|");
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					int index = -1; 
					
					// The shared reservation store is opened for the row loop and closed on every
					// exit below, including the early return.
					ValidateActivity.reservationer.open();
					
					System.out.println("previewView 6");
					
					for(int ii=0;ii<previews.length;ii++){
						String[] items = previews[ii].split("#");
						HashMap<String, Object> map = new HashMap<String, Object>();  
						if(items.length >=2 ){
							map.put("PreviewTime", items[0]);
							
							String[] times = items[0].split(":");
							if(times.length>=2){
				    			if(times[0] == null || times[1] == null){
				    				ValidateActivity.reservationer.close();
				    				return;
				    			}
				    			int hour = Integer.parseInt(times[0]);
				    			int minute = Integer.parseInt(times[1]);
				    			// A programme later than now is upcoming and gets the clock icon
				    			// if this channel has a reservation for it. A programme at or
				    			// before now has started, and counts toward index.
				    			if(hour>nhour || (hour==nhour && minute>nminute)){
				    				// upcoming programme: mark it with a clock when reserved
				    				System.out.println("previewView 1 clock:"+ValidateActivity.reservationer.fetchData(previewdates[0] +"  "+items[0],preview_id).getCount());
				    				// The reservation key is the base date, two spaces and the
				    				// programme time, that is "yyyy-MM-dd  HH:mm", the same form
				    				// previewOnItemClick stores.
				    				if(preview_id!=null && ValidateActivity.reservationer.fetchData(previewdates[0] +"  "+items[0],preview_id).getCount()>0) {
						    			System.out.println("previewView 2 clock:" + previewdates[0] +" "+ items[0] +"#"+preview_id);
						    			map.put("PreviewImage", R.drawable.clock);
							        }
				    			}else{
				    				// programme already started
				    				if(previewView_url!=null && previewView_url.startsWith("gemini://")){
				    					map.put("PreviewImage", R.drawable.ctrlplay);
				    				}
				    				index++;
				    			}
							}
							map.put("PreviewText", items[1]);
							list.add(map);
						}
					}
					MySimpleAdapter2 adapter = new MySimpleAdapter2(
							VideoGeminiActivity.this, 
							list,
							R.layout.gemini_listitem,
				   			new String[]{"PreviewTime","PreviewText","PreviewImage"},
				   			new int[] {R.id.PreviewTime,R.id.PreviewText,R.id.PreviewImage});
					System.out.println("time:"+nhour+":"+nminute);
					System.out.println(index);
					// Example: at 10:30 with 08:00, 10:00 and 11:00, index is 1 and the 10:00 row
					// is marked and selected. If nothing has started yet, index stays -1: no row
					// is marked and row 0 is selected.
					if(index<previews.length && index >= 0 ){
						String[] items = previews[index].split("#");
						if(items.length>=2){
							adapter.setCurrentTime(items[0]);
						}
					}
					myPreviewListView0.setAdapter(adapter);
					myPreviewListView0.setSelection(Math.max(index, 0));
					
					System.out.println("previewView 7");
					
					ValidateActivity.reservationer.close();
					
		    	}else{
		    		previewClear();
		    	}
				return;
			}
		}
	}
	
	/**
	 * Empties preview list 0 with the plain row layout.
	 */
	private void previewClear(){
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.clear();
		MySimpleAdapter adapter = new MySimpleAdapter(
				VideoGeminiActivity.this, 
				list,
				R.layout.pre_listitem,
	   			new String[]{"PreviewTime","PreviewText"},
	   			new int[] {R.id.PreviewTime,R.id.PreviewText});
		myPreviewListView0.setAdapter(adapter);
	}
	
	/**
	 * Empties only the preview list of the given tab; an index outside 0 to 6 changes nothing.
	 */
	private void previewsClear(int index){
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.clear();
		MySimpleAdapter adapter = new MySimpleAdapter(
				VideoGeminiActivity.this, 
				list,
				R.layout.pre_listitem,
	   			new String[]{"PreviewTime","PreviewText"},
	   			new int[] {R.id.PreviewTime,R.id.PreviewText});
		switch(index){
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

	/* --- =========================showListView handler =========================  */
	private void showListView(){
		// Restarts the 30 s auto-hide each time a key uses the list.
		myTimerHandler.removeCallbacks(myTimerRunnable1);
		myTimerHandler.postDelayed(myTimerRunnable1,30 * 1000);
	}
	
    /* --- =========================show Progress Bar handler =========================  */
	private void showTimerProgress(){
		// Restarts the 3 s auto-hide for the gemini time bar.
		myTimerHandler.removeCallbacks(timelayerRunnable);
		myTimerHandler.postDelayed(timelayerRunnable,3000);
	}
	
    /* --- =========================setPreviewValue  =========================  */
	private void setPreviewValue(String id){
		// Sets preview_current and preview_next from the "HH:mm#title|..." text by counting
		// entries that started at or before now. At 10:30 with 08:00, 10:00 and 11:00 the count is
		// 2, so current is the 10:00 title and next the 11:00 title.
		String preview = ValidateActivity.tv.getVideoIntroduction(Integer.parseInt(id));
		Calendar calendar = Calendar.getInstance();
		if(ValidateActivity.tv.seconds_prc>0){
	    	Date date = new Date(ValidateActivity.tv.seconds_prc);
	    	calendar.setTime(date);
	    }
		int nhour = calendar.get(calendar.HOUR_OF_DAY);
		int nminute = calendar.get(calendar.MINUTE);
		// The text may be the literal string "null", which counts as no guide.
		if(preview!=null && preview.equals("null")==false && preview.length()>5){
			int index = 0;
			String[] previews = preview.split("\\|");
			for(int ii=0;ii<previews.length;ii++){
				if(previews[ii]!=null && previews[ii].equals("")==false && previews[ii].length()>1){
					String[] items = previews[ii].split("#");
					HashMap<String, Object> map = new HashMap<String, Object>();  
					map.put("PreviewTime", items[0]);
					if(items[0]!=null){
						String[] times = items[0].split(":");
						// An entry without a title or with a non-numeric hour or minute sets both
						// lines to the no-programme text and stops.
						if(items.length <2 || ValidateActivity.tv.isNumeric(times[0])==false || ValidateActivity.tv.isNumeric(times[1])==false){
							preview_current = getString(R.string.live_no_text).toString();
							preview_next = getString(R.string.live_no_text).toString();
							return;
						}
						int hour = Integer.parseInt(times[0]);
						int minute = Integer.parseInt(times[1]);
						if(hour<nhour){
							index++;
						}else if(hour==nhour){
							if(minute<=nminute){
								index++;
							}
						}
					}
				}
			}
			// When nothing has started yet, index is 0 and preview_current is the no-programme text.
			preview_current = getString(R.string.live_no_text).toString();
			if(index>=1){
				String[] items = previews[index-1].split("#");
				if(items.length >=2 ){
					preview_current =  items[1];
					System.out.println("preview_current 0:"+items[0]);
				}
			}
			// When every programme has started, next wraps to the first entry of the list.
			if(previews.length<=index) index = 0;
			String[] items_next = previews[index].split("#");
			if(items_next.length >=2 ){
				preview_next = items_next[1];
				System.out.println("preview_next 0:"+items_next[0]);
			} 
		}else{
			preview_current = getString(R.string.live_no_text).toString();
			preview_next = getString(R.string.live_no_text).toString();
		}
	}
	/**
	 * Uses the saved current channel id.
	 */
	private void setPreviewValue(){
		String id = getCurrentID();
		setPreviewValue(id);
	}
	
	/* --- =========================getYMD =========================  */
	private String getYMD(){
		Calendar calendar = Calendar.getInstance();
		if(ValidateActivity.tv.seconds_prc>0){
	    	Date date = new Date(ValidateActivity.tv.seconds_prc);
	    	calendar.setTime(date);
	    }
		int year = calendar.get(calendar.YEAR);
		int month = calendar.get(calendar.MONTH)+1;
		int day = calendar.get(calendar.DAY_OF_MONTH);
		return String.valueOf(year)+"-"+month+"-"+day+"|";
	}
	
	/* --- =========================current id =========================  */
	private void saveCurrentID(String id){
		// "current_id" in the "myconfig123" preferences survives restarts, and onCreate starts
		// from it.
		SharedPreferences.Editor sharedata = getSharedPreferences("myconfig123", 0).edit();
		sharedata.putString("current_id",id);
		sharedata.commit();
	}

	/**
	 * Returns "0" when nothing was ever saved.
	 */
	private String getCurrentID(){
		SharedPreferences read = getSharedPreferences("myconfig123", 0);
		String id = read.getString("current_id", "0");
		return id;
	}
	
	/* --- =========================scrollText =========================  */
	private void ScrollText(String str,int x,int y,int w,int h,float speed,int fontsize,String color,int time){
		System.out.println("scrollText_realtime:"+x+","+y+","+w+","+h);
		// Draws the real-time strip with a black background and a set duration. It requires the
		// setup done in onCreate when openEveryScrollText is 1.
		scrollText_realtime.setVisibility(View.VISIBLE);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)scrollText_realtime.getLayoutParams();
		lp.x = x;
		lp.y = y;
		lp.width = w;
		lp.height = h;
		scrollText_realtime.setLayoutParams(lp);
		scrollText_realtime.setScrollTime(time);
		scrollText_realtime.setTextSize(fontsize);
		scrollText_realtime.speedScroll(speed);
		scrollText_realtime.setColor(color);
		scrollText_realtime.setBackgroundColor(Color.argb(255,0,0,0));
		scrollText_realtime.setText(str);
		scrollText_realtime.init(getWindowManager());
		scrollText_realtime.startScroll();
	}

	/**
	 * Draws the bottom strip with the given geometry. init is called again after the new size and
	 * text are set.
	 */
	private void ScrollText(String str,int x,int y,int w,int h,float speed,int fontsize,String color){
		System.out.println("ScrollText:"+x+","+y+","+w+","+h);
		scrollText.setVisibility(View.VISIBLE);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)scrollText.getLayoutParams();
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
	 * Draws the top strip across the given width for the given duration.
	 */
	private void ScrollOneText(String str,int x,int y,int w,int h,float speed,int fontsize,String color,int time){
		System.out.println("scrollText_one:"+x+","+y+","+w+","+h);
		scrollOneText.setVisibility(View.VISIBLE);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)scrollOneText.getLayoutParams();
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
	
	/* --- =========================Thread Reservation =========================  */
	private void Thread_Reservation_Init(){
		// Every 60 s on the UI thread, each stored reservation is compared with the current
		// minute: one that is due is deleted and offered (or only announced, if its channel is
		// already playing), and older ones are deleted.
		reservationHander_thread = new Handler();
		reservationRunnable_thread = new Runnable(){
	        public void run(){
		    	Calendar calendar   = Calendar.getInstance();
	    		if(ValidateActivity.tv.seconds_prc>0){
	    	    	Date date = new Date(ValidateActivity.tv.seconds_prc);
	    	    	calendar.setTime(date);
	    	    }
	    	    int year =calendar.get(calendar.YEAR);
	    	    int month =calendar.get(calendar.MONTH)+1;
	    	    int day =calendar.get(calendar.DAY_OF_MONTH);
		    	int hour   = calendar.get(calendar.HOUR_OF_DAY);
		    	int minute = calendar.get(calendar.MINUTE);
		    	// Fields are not zero-padded, for example "Y-M-D 9:5:00". The stored time gets
		    	// ":00" appended so both sides resolve to whole minutes.
		    	String now_date = String.valueOf(year) + '-' + String.valueOf(month) + '-' + String.valueOf(day) + " " + String.valueOf(hour) + ":" + String.valueOf(minute)+ ":" + "00";
		    	long current = fromDateStringToLong(now_date);
	    	    Cursor cur = reservationer2.fetchAllData();  
	        	cur.moveToFirst();
	    	    while (! cur.isAfterLast()) {
	    	    	String times = cur.getString(cur.getColumnIndex("time"))+":00";
	    	    	long diff = fromDateStringToLong(times) ;
	    	    	if(diff == current){
	    	    		final String id = cur.getString(cur.getColumnIndex("channel"));
	    	    		// A due reservation is removed before anything is shown, so it fires only
	    	    		// once.
	    	    		reservationer2.deleteData(cur.getString(cur.getColumnIndex("time")),cur.getString(cur.getColumnIndex("channel")));
		    	    	if(getCurrentID().equals(id)){
				        	Toast.makeText(VideoGeminiActivity.this, getString(R.string.reservation_text5).toString(),Toast.LENGTH_SHORT).show();
				        	// The loop stops at the first due reservation, and any others wait for
				        	// the next minute's run.
				        	break;
				        }else{
				    	     AlertDialog.Builder reservation_builder=new AlertDialog.Builder(VideoGeminiActivity.this);
					         reservation_builder.setTitle(getString(R.string.reservation).toString());
					         reservation_builder.setMessage(getString(R.string.reservation_text3).toString());
					         reservation_builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener(){
					        	 public void onClick(DialogInterface dialog,final int which){
					        		 	timeVideo(id);
					        		 	mLayoutGone();
					            }
					        });
					         reservation_builder.setNegativeButton(getString(R.string.cancel).toString(),null); 
					         reservation_builder.create().show();
				         	 ValidateActivity.tv.sleep(3000);
				         	 break;
				        }
	    	    	}else if(diff < current){
	    	    		// A time that fails to parse gives -1, which is earlier than now, so that
	    	    		// row is also deleted here.
	    	    		reservationer2.deleteData(cur.getString(cur.getColumnIndex("time")),cur.getString(cur.getColumnIndex("channel")));
	    	    	}
	    	    	cur.moveToNext();
	    	    }
	    	    // Reposts itself every minute until onDestroy removes it.
	    	    reservationHander_thread.postDelayed(this,60 * 1000);
	        }
	    };
	    reservationHander_thread.post(reservationRunnable_thread);
	}

	/* --- =========================String转long =========================  */
	private long fromDateStringToLong(String inVal) 
	{ 
		// Returns epoch milliseconds, or -1 when the text does not match "yyyy-MM-dd HH:mm:ss".
		Date date = null; 
		java.text.SimpleDateFormat inputFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		try { 
			date = inputFormat.parse(inVal); 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		return date == null ? -1 : date.getTime(); 
	}

	/* --- =========================tabwhget & tvmaoer =========================  */
	private int ControlTab(boolean isRigth){
		// RIGHT cycles through tabs 0 to 6 and wraps 6 to 0, so from the list (-1) it goes to tab
		// 0. LEFT steps back, and below 0 it returns -1 without changing the visible tab.
		// previewShow does nothing for -1.
		if(isRigth){
			setCurrentTabIndex++;
			if(setCurrentTabIndex>6) setCurrentTabIndex = 0;
			mTabHost.setCurrentTab(setCurrentTabIndex);
		}else{
			setCurrentTabIndex--;
			if(setCurrentTabIndex>=0){
				mTabHost.setCurrentTab(setCurrentTabIndex);
			}else{
				setCurrentTabIndex = -1;
			}
		}
		previewShow(preview_id,setCurrentTabIndex);
		return setCurrentTabIndex;
	}

    /* --- =========================setPreviewListViewFocusable=========================  */
	private void setPreviewListViewFocusable(int inx){
    	// The channel list gives up focus so key events reach the chosen preview list.
    	myListView.setFocusable(false);
		switch(inx){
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

    /* --- =========================setListViewFocusable=========================  */
	private void setListViewFocusable() {
		// Hands focus back to the channel list, in both key and touch mode.
		myListView.setFocusable(true);        
		myListView.setFocusableInTouchMode(true);  
		myListView.requestFocus();
		myListView.requestFocusFromTouch();
	}

    /* --- =========================showControlTabLeft=========================  */
	private int showControlTabLeft(){
		// Going left past tab 0 puts focus back on the channel list.
		int inx = ControlTab(false);
		if(inx >=0){
			inPrevieList = true;
			setPreviewListViewFocusable(inx);
		}else{
			inPrevieList = false;
			setListViewFocusable();
		}
		return inx;
	}
	
    /* --- =========================showControlTabRigth=========================  */
	private void showControlTabRigth(){
		// Right never yields -1, so focus always goes to a preview list here.
		int inx = ControlTab(true);
		if(inx >=0){
			inPrevieList = true;
			setPreviewListViewFocusable(inx);
		}
	}
	
    /* --- =========================previewShow=========================  */
	private void previewShow(String id,int index){
		// Tab 0 uses previewView, which adds reservation marks and the current-programme
		// highlight. Tabs 1 to 6 use previewsView.
		switch(index){
		case 0:
			previewView(id);
			break;
		case 1:
			previewsView(myPreviewListView1,id,index);
			break;
		case 2:
			previewsView(myPreviewListView2,id,index);
			break;
		case 3:
			previewsView(myPreviewListView3,id,index);
			break;
		case 4:
			previewsView(myPreviewListView4,id,index);
			break;
		case 5:
			previewsView(myPreviewListView5,id,index);
			break;
		case 6:
			previewsView(myPreviewListView6,id,index);
			break;
		}
	}
	
    /* --- =========================previewOnItemClick=========================  */
	private void previewOnItemClick(final int inx,MyListView2 myPreviewListView,AdapterView<?> arg0, View arg1, int arg2, long arg3){
		// On a non-gemini channel a click only manages reservations. With a gemini channel, or
		// with preview_url null, the branch below also lets past programmes play back.
		if(preview_url!=null && preview_url.startsWith("gemini://")==false){
			HashMap<String, String> map = (HashMap<String, String>)myPreviewListView.getItemAtPosition(arg2);
	    	final String preview_time = map.get("PreviewTime");
			/* --- reservation ---*/
			Calendar calendar = Calendar.getInstance();
			if(ValidateActivity.tv.seconds_prc>0){
		    	Date date = new Date(ValidateActivity.tv.seconds_prc);
		    	calendar.setTime(date);
		    }
		    int year =calendar.get(calendar.YEAR);
		    int month =calendar.get(calendar.MONTH)+1;
		    int day =calendar.get(calendar.DAY_OF_MONTH);
			int hour   = calendar.get(calendar.HOUR_OF_DAY);
			int minute = calendar.get(calendar.MINUTE);
			long current = fromDateStringToLong(year+"-"+month+"-"+day+" "+hour+":"+minute+":"+"00");
			// The programme time uses the same two-space key plus ":00", so it parses with the
			// current minute on the same scale.
			long time = fromDateStringToLong((previewdates[inx] +"  "+preview_time+":00"));
			System.out.println("current time "+current+"#"+time);
			// A programme at or after its start cannot be reserved, and message 104 shows that.
			if(current >= time){
				Message msg = new Message();
				msg.what = 104;
				reservationHandler.sendMessage(msg);
			}else{
				ValidateActivity.reservationer.open();
				// Reserved for this channel at this time: offer removal (message 106). Reserved
				// for another channel at this time: offer to move it here (105). Otherwise: offer
				// a new reservation (105).
				int reservationer_count = ValidateActivity.reservationer.fetchData(previewdates[inx]+"  "+preview_time,preview_id).getCount();
				if(reservationer_count>0){
					ValidateActivity.reservationer.close();
					final AlertDialog.Builder builder=new AlertDialog.Builder(VideoGeminiActivity.this);
			        builder.setTitle(getString(R.string.reservation).toString());
			        builder.setMessage(getString(R.string.reservation_text2).toString());
			        builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener(){
			        	public void onClick(DialogInterface dialog, final int which) {
							if(preview_id!=null){
				            	ValidateActivity.reservationer.open();
				            	ValidateActivity.reservationer.deleteData(previewdates[inx]+"  "+preview_time,preview_id);
				            	ValidateActivity.reservationer.close();
				                builder.create().cancel();
				                Message msg = new Message();
					        	msg.what = 106;
					        	reservationHandler.sendMessage(msg);
				            }
			            }
			        });
			        builder.setNegativeButton(getString(R.string.cancel).toString(),new DialogInterface.OnClickListener(){  
		                @Override  
		                public void onClick(DialogInterface dialog, int which) {
		                	builder.create().cancel();
		                }
		            }); 
		            builder.create().show();
				}else{
					reservationer_count = ValidateActivity.reservationer.fetchData(previewdates[inx]+"  "+preview_time).getCount();
					ValidateActivity.reservationer.close();
					if(reservationer_count>0){
						final AlertDialog.Builder builder=new AlertDialog.Builder(VideoGeminiActivity.this);
				        builder.setTitle(getString(R.string.reservation).toString());
				        builder.setMessage(getString(R.string.reservation_text6).toString());
				        builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener(){
				        	public void onClick(DialogInterface dialog, final int which) {
								if(preview_id!=null){
					            	ValidateActivity.reservationer.open();
					            	ValidateActivity.reservationer.updateData(preview_id,ValidateActivity.tv.getVideoName(Integer.parseInt(preview_id)),previewdates[inx]+"  "+preview_time);
					            	ValidateActivity.reservationer.close();
					                builder.create().cancel();
					                Message msg = new Message();
						        	msg.what = 105;
						        	reservationHandler.sendMessage(msg);
					            }
				            }
				        });
				        builder.setNegativeButton(getString(R.string.cancel).toString(),new DialogInterface.OnClickListener(){  
			                @Override  
			                public void onClick(DialogInterface dialog, int which) {
			                	builder.create().cancel();
			                }
			            }); 
			            builder.create().show();
					}else{
						final AlertDialog.Builder builder=new AlertDialog.Builder(VideoGeminiActivity.this);
				        builder.setTitle(getString(R.string.reservation).toString());
				        builder.setMessage(getString(R.string.reservation_text1).toString());
				        builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener(){
				        	public void onClick(DialogInterface dialog, final int which) {
				            	ValidateActivity.reservationer.open();
				            	ValidateActivity.reservationer.inserDataNoreRepeat(preview_id,ValidateActivity.tv.getVideoName(Integer.parseInt(preview_id)),previewdates[inx]+"  "+preview_time);
				            	ValidateActivity.reservationer.close();
				                builder.create().cancel();
				                Message msg = new Message();
					        	msg.what = 105;
					        	reservationHandler.sendMessage(msg);
				            }
				        });
				        builder.setNegativeButton(getString(R.string.cancel).toString(),new DialogInterface.OnClickListener(){  
			                @Override  
			                public void onClick(DialogInterface dialog, int which) {
			                	builder.create().cancel();
			                }
			            }); 
			            builder.create().show();
					}
				}
			}
		}else{
			// Same reservation rules as above for future programmes. A past programme is played
			// back through timerplayer.
			final HashMap<String, String> map = (HashMap<String, String>)myPreviewListView.getItemAtPosition(arg2);
	    	final String reservation_preview_time = map.get("PreviewTime");
			/* --- reservation ---*/
			Calendar calendar = Calendar.getInstance();
			if(ValidateActivity.tv.seconds_prc>0){
		    	Date date = new Date(ValidateActivity.tv.seconds_prc);
		    	calendar.setTime(date);
		    }
		    final int year =calendar.get(calendar.YEAR);
		    final int month =calendar.get(calendar.MONTH)+1;
		    final int day =calendar.get(calendar.DAY_OF_MONTH);
			final int hour   = calendar.get(calendar.HOUR_OF_DAY);
			final int minute = calendar.get(calendar.MINUTE);
			long current = fromDateStringToLong(year+"-"+month+"-"+day+" "+hour+":"+minute+":"+"00");
			long time = fromDateStringToLong((previewdates[inx] +"  "+reservation_preview_time+":00"));
			System.out.println("current time "+current+"#"+time);
			if(current < time){
				ValidateActivity.reservationer.open();
				int reservationer_count = ValidateActivity.reservationer.fetchData(previewdates[inx]+"  "+reservation_preview_time,preview_id).getCount();
				if(reservationer_count>0){
					ValidateActivity.reservationer.close();
					final AlertDialog.Builder builder=new AlertDialog.Builder(VideoGeminiActivity.this);
			        builder.setTitle(getString(R.string.reservation).toString());
			        builder.setMessage(getString(R.string.reservation_text2).toString());
			        builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener(){
			        	public void onClick(DialogInterface dialog, final int which) {
							if(preview_id!=null){
				            	ValidateActivity.reservationer.open();
				            	ValidateActivity.reservationer.deleteData(previewdates[inx]+"  "+reservation_preview_time,preview_id);
				            	ValidateActivity.reservationer.close();
				                builder.create().cancel();
				                Message msg = new Message();
					        	msg.what = 106;
					        	reservationHandler.sendMessage(msg);
				            }
			            }
			        });
			        builder.setNegativeButton(getString(R.string.cancel).toString(),new DialogInterface.OnClickListener(){  
		                @Override  
		                public void onClick(DialogInterface dialog, int which) {
		                	builder.create().cancel();
		                }
		            }); 
		            builder.create().show();
				}else{
					reservationer_count = ValidateActivity.reservationer.fetchData(previewdates[inx]+"  "+reservation_preview_time).getCount();
					ValidateActivity.reservationer.close();
					if(reservationer_count>0){
						final AlertDialog.Builder builder=new AlertDialog.Builder(VideoGeminiActivity.this);
				        builder.setTitle(getString(R.string.reservation).toString());
				        builder.setMessage(getString(R.string.reservation_text6).toString());
				        builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener(){
				        	public void onClick(DialogInterface dialog, final int which) {
								if(preview_id!=null){
					            	ValidateActivity.reservationer.open();
					            	ValidateActivity.reservationer.updateData(preview_id,ValidateActivity.tv.getVideoName(Integer.parseInt(preview_id)),previewdates[inx]+"  "+reservation_preview_time);
					            	ValidateActivity.reservationer.close();
					                builder.create().cancel();
					                Message msg = new Message();
						        	msg.what = 105;
						        	reservationHandler.sendMessage(msg);
					            }
				            }
				        });
				        builder.setNegativeButton(getString(R.string.cancel).toString(),new DialogInterface.OnClickListener(){  
			                @Override  
			                public void onClick(DialogInterface dialog, int which) {
			                	builder.create().cancel();
			                }
			            }); 
			            builder.create().show();
					}else{
						final AlertDialog.Builder builder=new AlertDialog.Builder(VideoGeminiActivity.this);
				        builder.setTitle(getString(R.string.reservation).toString());
				        builder.setMessage(getString(R.string.reservation_text1).toString());
				        builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener(){
				        	public void onClick(DialogInterface dialog, final int which) {
				            	ValidateActivity.reservationer.open();
				            	ValidateActivity.reservationer.inserDataNoreRepeat(preview_id,ValidateActivity.tv.getVideoName(Integer.parseInt(preview_id)),previewdates[inx]+"  "+reservation_preview_time);
				            	ValidateActivity.reservationer.close();
				                builder.create().cancel();
				                Message msg = new Message();
					        	msg.what = 105;
					        	reservationHandler.sendMessage(msg);
				            }
				        });
				        builder.setNegativeButton(getString(R.string.cancel).toString(),new DialogInterface.OnClickListener(){  
			                @Override  
			                public void onClick(DialogInterface dialog, int which) {
			                	builder.create().cancel();
			                }
			            }); 
			            builder.create().show();
					}
				}
			}else{
				/* --- play back the past programme ---*/
				System.out.println("id:"+time);
				if(timerplayer!=null && preview_url!=null){
					// The playback request names the programme as "yyyy-MM-dd|HH:mm"; a return
					// value of 0 or less means it cannot be played.
					long ret = timerplayer.gemini_player_playback(previewdates[inx] +"|"+map.get("PreviewTime"),preview_url,preview_id);
					if(ret>0 && preview_id!=null){
						// Other sources stop but timerplayer stays alive for the playback. url is
						// set so LEFT and RIGHT seek, and the id is saved before setInfoLayout,
						// which reads it.
						stopVideoWithoutTimerPlayer();
						timerplayer.gemini_player_playback_start(ret,preview_url,preview_id);
						url = preview_url;
						mLayoutGone();
						saveCurrentID(preview_id);
						setInfoLayout(preview_id);
					}else{
						mLayoutGone();
						mLayoutTimeShow();
					}
				}
			}
		}
	}

	/* --- =========================preview dates=========================  */
	private void previewDate(){
		// Slot ii is the base date minus ii days. Calendar is lenient, so day 3 minus 5 gives -2,
		// which resolves to the third-to-last day of the previous month.
		for(int ii=0;ii<7;ii++){
			Calendar calendar = Calendar.getInstance();
			if(ValidateActivity.tv.seconds_prc>0){
		    	Date date = new Date(ValidateActivity.tv.seconds_prc);
		    	calendar.setTime(date);
		    }
			int day = calendar.get(calendar.DAY_OF_MONTH);
			calendar.set(calendar.DAY_OF_MONTH, day - ii);
			previewdates[ii] = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		}
	}

	/**
	 * Returns Calendar's day of the week, 1 = Sunday to 7 = Saturday. If the date fails to parse,
	 * the base time is used instead.
	 */
	public static int getWeekFromDate(String aDate){
		Calendar cFF = Calendar.getInstance();
		if(ValidateActivity.tv.seconds_prc>0){
	    	Date date = new Date(ValidateActivity.tv.seconds_prc);
	    	cFF.setTime(date);
	    }
		try {
			cFF.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(aDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cFF.get(Calendar.DAY_OF_WEEK);
	}

	/* --- MM-dd(weekday) ---*/
	private String dateNoYear(String date){
		// "yyyy-MM-dd" becomes "MM-dd(weekday)"; input with fewer than three '-' parts returns
		// null.
		String[] dates = date.split("-");
		if(dates.length>=3){
			return dates[1] + "-" + dates[2] + "(" + getWeekFromDateString(date) + ")";
		}
		return null;
	}

	/**
	 * Copies all of al followed by all of bl: lengths 2 and 1 give 3 entries, with bl's first
	 * entry at index 2.
	 */
	public String[] getMergeArray(String[] al,String[] bl){
		String[] a = al;
		String[] b = bl;
		String[] c = new String[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	private String getWeekFromDateString(String aDate){
		// Maps 1 to 7 onto weekday string resources; any other value returns null.
		int week = getWeekFromDate(aDate);
		String s = null;
		switch(week){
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

	/* --- =========================playlist=========================  */
	public void createPlaylist(String id,int port){
		// Writes a one-segment playlist with an end marker that points at the given local port and
		// path, overwriting any earlier file. Write failures are only printed.
		try {
			FileOutputStream outStream = openFileOutput("playlist.m3u8", Context.MODE_WORLD_READABLE);
			String text = "#EXTM3U\n"
				+"#EXT-X-TARGETDURATION:1\n"
				+"#EXT-X-VERSION:2\n"
				+"#EXT-X-DISCONTINUITY\n"
				+"#EXTINF:10,\n"
				+"http://127.0.0.1:"+Integer.toString(port)+"/"+id+"\n"
				+"#EXT-X-ENDLIST\n";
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

	/* --- =========================first url of a channel=========================  */
	public String getFirstUrl(String id){
		// Resolves a channel's address without advancing retries. For the channel now playing it
		// reads position url_num, so the guide matches what is on screen; other channels give
		// their first entry.
		String FirstUrl = null;
		int index = 0;
		if(id.equals(url_id)){
			index = url_num;
		}
		int mid = Integer.parseInt(id);
		if(ValidateActivity.tv.getVideoUrl(mid) != null){
			String urlss = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));
			String[] urls = urlss.split("geminihighlowgemini");
			System.out.println("url length:"+ urls.length);
			if(urls.length<2){
				if(urls.length<1){
					FirstUrl = urlss;
				}else if(urls.length==1){
					if(urls[0].length()>1){
						String[] high_urls = urls[0].split("\\|");
						String[] high_url = high_urls[index].split("#");
						if(high_url.length >= 2){
							FirstUrl = high_url[1];
						}else{
							FirstUrl = urls[0];
						}
					}else{
						FirstUrl = null;
					}
				}
			}else{
				// For the playing channel with two groups, the merged list is read at url_num,
				// wrapping to 0 past the end, just as the retry path does.
				if(id.equals(url_id)){
					String[] high_urls = urls[0].split("\\|");
					String[] low_urls = urls[1].split("\\|");
					String[] all_urls = getMergeArray(high_urls,low_urls);
					if(index>=all_urls.length) index = 0;
					String[] all_url = all_urls[index].split("#");
					if(all_url.length >= 2){
						FirstUrl = all_url[1];
					}else{
						FirstUrl = null;
					}
				}else if(urls[0].length()>1){
					String[] high_urls = urls[0].split("\\|");
					if(high_urls.length >=1){
						String[] high_url = high_urls[0].split("#");
						if(high_url.length >= 2){
							FirstUrl = high_url[1];
						}else{
							FirstUrl = null;
						}
					}else{
						FirstUrl = null;
					}
				}else if(urls[1].length()>1){
					String[] low_urls = urls[1].split("\\|");
					if(low_urls.length >=1){
						String[] low_url = low_urls[0].split("#");
						if(low_url.length >= 2){
							FirstUrl = low_url[1];
						}else{
							FirstUrl = null;
						}
					}else{
						FirstUrl = null;
					}
				}else{
					FirstUrl = null;
				}
			}
		}
		return FirstUrl;
	}

	/* --- =========================dispatchKeyEvent =========================  */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) 
    {  
        // Only key-down events are handled. Anything not returned early falls through to the
        // default dispatch.
        if(event.getAction() == KeyEvent.ACTION_DOWN)
    	{  
		    int keyCode = event.getKeyCode();
		    // Digit keys count only while the channel list is hidden. Each press restarts the 2 s
		    // commit timer, so 1 then 2 within 2 s becomes 12.
		    if(keyCode>=KeyEvent.KEYCODE_0 && keyCode<=KeyEvent.KEYCODE_9 && myListLayout.isShown()==false){
		    	/* --- num keycode ---*/
		    	myTimerHandler.removeCallbacks(myTimerRunnable3);
				myTimerHandler.postDelayed(myTimerRunnable3, 2000);
				if(upDownLayout.isShown()) { upDownLayout.setVisibility(View.GONE); upDownLayout.clearFocus();}
				myStrkeyCode.append(keyCode-KeyEvent.KEYCODE_0);
				myNumView.setText(getString(R.string.player6_text).toString() + myStrkeyCode);
				myNumLayout.setVisibility(View.VISIBLE);
				myNumLayout.requestFocus();
				// The next list opened after a typed number shows all channels.
				type_index = 0;
		    }
		    /* --- keyCode ---*/
		    switch (keyCode) {  
		    case KeyEvent.KEYCODE_BACK:
		    	// BACK hides an open list; otherwise it asks before exiting. On confirm, all
		    	// playback stops, the activity finishes, and when boot_launcher is false the
		    	// process also exits.
		    	if(myListLayout.isShown()){
		    		mLayoutGone();
				    return true;
		    	}else{
			        new AlertDialog.Builder(this).setTitle(getString(R.string.live_exit).toString()).setIcon(android.R.drawable.ic_dialog_info)
			        .setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() 
			        	{
			                @Override
			                public void onClick(DialogInterface dialog, int which) 
			                {
			                	stopVideo();
			                	finish();
			                	if(ValidateActivity.boot_launcher==false){
			                		System.exit(1);
			                	}
			                }
			        }).setNegativeButton(getString(R.string.cancel).toString(),null).show();
		    	}
		        break;
		    case KeyEvent.KEYCODE_DPAD_UP:
		    {
		    	if(myListView.isShown()){
		    		showListView();
		    	}else{
		    		myTimerHandler.removeCallbacks(myTimerRunnable2);
					myTimerHandler.postDelayed(myTimerRunnable2, 2000);
					// Any half-typed number is discarded when up or down is pressed.
					if(myNumLayout.isShown()) { keyCodeAdd = 0; myNumView.setText(""); myStrkeyCode = new StringBuffer(); myNumLayout.setVisibility(View.GONE);myNumLayout.setVisibility(View.GONE);myNumLayout.clearFocus();}
					type_index = 0;
					// Position of the current channel. The second argument follows is_type_ps_ok,
					// matching which list up_down_index indexes below.
					up_down_index = ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid,is_type_ps_ok==false);
					System.out.println("up_down_index:" + up_down_index);
					// Up from position 0 wraps to the last row of the active list.
					up_down_index = up_down_index - 1;
					if(up_down_index < 0){
						if(is_type_ps_ok){
							up_down_index = myDataList.size() - 1;
						}else{
							up_down_index = DataListNoPs.size() - 1;
						}
					}
					myListView.setSelection(up_down_index);
					String id = null, title = null;
					if(is_type_ps_ok){
						id = myDataList.get(up_down_index).get("ItemId").toString();
						title = myDataList.get(up_down_index).get("ItemTitle").toString();
					}else{
						id = DataListNoPs.get(up_down_index).get("ItemId").toString();
						title = DataListNoPs.get(up_down_index).get("ItemTitle").toString();
					}
					upDownView.setText(id + "  " + title);
					upDownLayout.setVisibility(View.VISIBLE);
					upDownLayout.requestFocus();
					setPreviewValue(id);
		    		timeVideo(id); 
		    	}
		        break;
		    }
		    case KeyEvent.KEYCODE_DPAD_DOWN:
		    {
		    	if(myListView.isShown()){
		    		showListView(); 
		    	}else{
		    		myTimerHandler.removeCallbacks(myTimerRunnable2);
					myTimerHandler.postDelayed(myTimerRunnable2, 2000);
					if(myNumLayout.isShown()) { keyCodeAdd = 0; myNumView.setText(""); myStrkeyCode = new StringBuffer(); myNumLayout.setVisibility(View.GONE);myNumLayout.clearFocus();}
					type_index = 0;
					up_down_index = ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid,is_type_ps_ok==false);
					up_down_index = up_down_index + 1;
					int list_size = is_type_ps_ok ? myDataList.size() : DataListNoPs.size();
					// Down from the last row wraps to position 0.
					if(up_down_index >= list_size) up_down_index = 0;
					myListView.setSelection(up_down_index);
					String id = null, title = null;
					if(is_type_ps_ok){
						id = myDataList.get(up_down_index).get("ItemId").toString();
						title = myDataList.get(up_down_index).get("ItemTitle").toString();
					}else{
						id = DataListNoPs.get(up_down_index).get("ItemId").toString();
						title = DataListNoPs.get(up_down_index).get("ItemTitle").toString();
					}
					upDownView.setText(id + "  " + title);
					upDownLayout.setVisibility(View.VISIBLE);
					upDownLayout.requestFocus();
					setPreviewValue(id);
		    		timeVideo(id); 
		    	}
		    	break;
		    }
		    case KeyEvent.KEYCODE_DPAD_LEFT:
		    	// On a gemini stream, the first LEFT shows the time bar and later presses rewind;
		    	// the bar hides 3 s after the last press.
		    	if(url != null  && myListView.isShown()==false &&  url.startsWith("gemini://")){
		    		showTimerProgress();
					if(timeLayout.isShown()){
						timerplayer.gemini_player_rewind();
					}else{
						timeLayout.setVisibility(View.VISIBLE);
					}
					setTimeLayout();
					return true;
		    	}
		    	if(myListView.isShown() == true){
		    		showListView();
		    		if(inPrevieList){
		    			showControlTabLeft();	
		    		}else{
		    			// In the list, LEFT cycles the channel type 0, 1, ..., type_max - 1 and
		    			// then back to 0, unless a preview list has focus.
		    			if(type_index<type_max-1){
		    				type_index++;
		    			}else{
		    				type_index = 0;
		    			}
		    			pageViewType(type_index);
		    			myListView.requestFocus();
		    			myListView.setSelection(0);
		    		}
		    		return true;
		    	}
		    	// Otherwise LEFT lowers the music volume by one step, never below 0, and RIGHT
		    	// raises it up to the stream maximum.
		    	AudioManager audio = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
				int current = audio.getStreamVolume( AudioManager.STREAM_MUSIC );
				current--;
				if( current < 0 ) current = 0;
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				break;
		    case KeyEvent.KEYCODE_DPAD_RIGHT:
		    	if(url != null  && myListView.isShown()==false &&  url.startsWith("gemini://")){
		    		showTimerProgress();
					if(timeLayout.isShown()){
						timerplayer.gemini_player_forward();
					}else{
						timeLayout.setVisibility(View.VISIBLE);
					}
					setTimeLayout();
					return true;
		    	}
		    	if(myListView.isShown() == true){
		    		showListView();
		    		showControlTabRigth();
		    		return true;
		    	}
		    	AudioManager audio1 = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
				int max1 = audio1.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
				int current1 = audio1.getStreamVolume( AudioManager.STREAM_MUSIC );
				current1++;
				if( current1 > max1 ) current1 = max1;
				audio1.setStreamVolume(AudioManager.STREAM_MUSIC, current1, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		    	break;
		    case KeyEvent.KEYCODE_DPAD_CENTER:
		    case KeyEvent.KEYCODE_ENTER:
		    	// CENTER or ENTER opens the list on the current type and starts its 30 s
		    	// auto-hide. With the list already open, the key goes to the list itself.
		    	if(myListView.isShown() == false){
		    		showListView();
		    		pageViewType(type_index);
		    		myListLayout.setVisibility(View.VISIBLE);
			   		myListLayout.requestFocus(); 
			   		return true;
		    	}
		    	break;
		    default:
		    	break; 
		    }  
    	}  
        return super.dispatchKeyEvent(event);  
	}
	/*--- ----- listview urls  ----*/
	public void add_urls_bad(String url){
		for(int ii=0;ii<urls_bad.size();ii++){
			if(url!=null && urls_bad.get(ii)!=null && (urls_bad.get(ii).equals(url)||urls_bad.get(ii).startsWith(url))){
				return;
			}
		}
		urls_bad.add(url);
	}
	/**
	 * Uses the same equal-or-prefix rule as add_urls_bad; a null url is never found.
	 */
	public boolean exist_urls_bad(String url){
		for(int ii=0;ii<urls_bad.size();ii++){
			System.out.println("exist_urls_bad = " + urls_bad.get(ii)+"@@"+url);
			if(url!=null && urls_bad.get(ii)!=null && (urls_bad.get(ii).equals(url)||urls_bad.get(ii).startsWith(url))){
				return true;
			}
		} 
		return false;
	}
	public void clean_urls_bad(){
		urls_bad.clear();
	}
	
	/**
	 * Same no-duplicate rule as add_urls_bad, applied to addresses that prepared.
	 */
	public void add_urls_good(String url){
		for(int ii=0;ii<urls_good.size();ii++){
			if(urls_good.get(ii)!=null && url!=null && (urls_good.get(ii).equals(url)||urls_good.get(ii).startsWith(url))){
				return;
			}
		}
		urls_good.add(url);
	}
	/**
	 * True when a stored good entry equals url or starts with it.
	 */
	public boolean exist_urls_good(String url){
		for(int ii=0;ii<urls_good.size();ii++){
			System.out.println("exist_urls_good = " + urls_good.get(ii)+"@@"+url);
			if(urls_good.get(ii)!=null && url!=null && (urls_good.get(ii).equals(url)||urls_good.get(ii).startsWith(url))){
				return true;
			}
		} 
		return false;
	}
	public void clean_urls_good(){
		urls_good.clear();
	}
	
	/**
	 * True once any address of the current channel has been recorded, good or bad.
	 */
	public boolean good_bad_urls_exist(){
		if(urls_good.size()>0 || urls_bad.size() > 0){
			return true;
		}else{
			return false;
		}
	}
	/*--- ----- ----  ----*/
	private final int ITEM_0 = 0;
	/**
	 * Options-menu ids 0 to 7 map to the actions in onOptionsItemSelected.
	 */
	private final int ITEM_1 = 1;
	private final int ITEM_2 = 2;
	private final int ITEM_3 = 3;
	private final int ITEM_4 = 4;
	private boolean isMore = false;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		switch(item_id){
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
        default:
			break;
		}
		return true;
	}
	/**
	 * Shows three radio choices bound to the "panel" preference (1 to 3, default 1). Picking one
	 * saves it and closes the dialog through the dialog field.
	 */
	private void panelActivity() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View DialogView = factory.inflate(R.layout.panel, null);
		RadioGroup radiogroup = (RadioGroup)DialogView.findViewById(R.id.RadioGroup);
		RadioButton radiobutton1 = (RadioButton)DialogView.findViewById(R.id.RadioDecode1);
		RadioButton radiobutton2 = (RadioButton)DialogView.findViewById(R.id.RadioDecode2);
		RadioButton radiobutton3 = (RadioButton)DialogView.findViewById(R.id.RadioDecode3);
		SharedPreferences read = getSharedPreferences("myconfig123", 0);
		// Any stored value other than 2 or 3 checks the first button.
		int inx = read.getInt("panel", 1);
		if(inx==3){
			radiobutton3.setChecked(true);
			radiobutton3.setFocusable(true);
			radiobutton3.requestFocus();
		}else if(inx==2){
			radiobutton2.setChecked(true);
			radiobutton2.setFocusable(true);
			radiobutton2.requestFocus();
		}else {
			radiobutton1.setChecked(true);
			radiobutton1.setFocusable(true);
			radiobutton1.requestFocus();
		}
		//为radiogroup添加监听事件 
		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup arg0, int arg1) 
			{ 
				int radioButtonId = arg0.getCheckedRadioButtonId(); 
				System.out.println("radioButtonId = " + radioButtonId);
				SharedPreferences.Editor sharedata = getSharedPreferences("myconfig123", 0).edit();
				switch (radioButtonId) {
				case R.id.RadioDecode1:
					sharedata.putInt("panel",1);
					sharedata.commit();
				break;
				case R.id.RadioDecode2:
					sharedata.putInt("panel",2);
					sharedata.commit();
				break;
				case R.id.RadioDecode3:
					sharedata.putInt("panel",3);
					sharedata.commit();
				break;
				}
				if(dialog!=null) dialog.cancel();
			}	                 
		});
		dialog=new AlertDialog.Builder(this).setTitle(getString(R.string.panel_text1).toString()).setView(DialogView).show();
	}
	/**
	 * Passes the playing channel as the "id" extra when one is known.
	 */
	private void collectActivity() {
		Intent intent = new Intent();
		if(url_id!=null){
			intent.putExtra("id",url_id);
		}
		intent.setClass(VideoGeminiActivity.this,CollectActivity.class);
		startActivity(intent);
	}
	private void reservationActivity() {
		Intent intent = new Intent();
		intent.setClass(VideoGeminiActivity.this,ReservationActivity.class);
		startActivity(intent);
	}
	/**
	 * Opens SetupActivity only when the typed text equals a fixed code; otherwise an error toast
	 * is shown.
	 */
	private void setupActivity() {
		final EditText input = new EditText(this);  
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle("请输入密码").setView(input)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {    
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	if(input.getText().toString().equals("11223300")){
	    		Intent intent = new Intent();
				intent.setClass(VideoGeminiActivity.this,SetupActivity.class);
				startActivity(intent);
	    	}else{
	    		Toast.makeText(VideoGeminiActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
	    	}
	    }  
	    }).setNegativeButton("取消", null).create().show();
	}
	/**
	 * Opens the system settings screen.
	 */
	private void networkActivity() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);  
		startActivity(intent);   
	}
	private void updateActivity() {
		Intent intent = new Intent();
		intent.setClass(VideoGeminiActivity.this,UpdateActivity.class);
		startActivity(intent);
	}
	private void aboutActivity() {
		Intent intent = new Intent();
		intent.setClass(VideoGeminiActivity.this,AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds the grid menu dialog once. Grid positions 0 to 7 map to the actions below, and the
	 * MENU key closes the dialog.
	 */
	private void gridMenuInit()  
	{  
		menuView = View.inflate(this, R.layout.gridview_menu, null); 
		menuDialog = new AlertDialog.Builder(this).create();  
		menuDialog.setView(menuView);  
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener()  
		{  
			@Override  
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)  
			{  
				if(keyCode ==KeyEvent.KEYCODE_MENU)  
				{  
					dialog.dismiss();  
				}  
				// Returning false leaves the key to the dialog's default handling as well.
				return false;  
			}  
		});  
		menuGrid = (GridView) menuView.findViewById(R.id.gridview);  
		menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));  
		menuGrid.setOnItemClickListener(new OnItemClickListener()  
		{  
			@Override  
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)  
			{  
				switch (arg2)
				{
				case 0:
					collectActivity();
					break;
				case 1:
					panelActivity();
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
	@Override  
	public boolean onCreateOptionsMenu(Menu menu)  
	{  
		// One placeholder item exists so that the menu key reaches onMenuOpened.
		menu.add("menu");  
		return super.onCreateOptionsMenu(menu);  
	} 
	/**
	 * Position i takes image i and text i, so both arrays must be the same length.
	 */
	private SimpleAdapter getMenuAdapter(int[] menuNameArray,int[] imageResourceArray)  
	{  
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();  
		for(int i = 0; i < menuNameArray.length; i++)  
		{  
			HashMap<String, Object> map = new HashMap<String, Object>();  
			map.put("itemImage", imageResourceArray[i]);  
			map.put("itemText", getString(menuNameArray[i]).toString());
			data.add(map);  
		}  
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.item_menu, new String[]  
				{"itemImage", "itemText"}, new int[]{R.id.item_image, R.id.item_text});  
		return simperAdapter;  
	}  
	@Override  
	public boolean onMenuOpened(int featureId, Menu menu)  
	{  
		// gridMenuInit runs in onCreate, so the grid dialog already exists and is shown again
		// here.
		if(menuDialog == null)  
		{  
			menuDialog = new AlertDialog.Builder(this) 
			.setView(menuView).show();  
		} 
		else  
		{  
			menuDialog.show();  
		}  
		return false;  
	} 
	
	
	/**
	 * Grid entries in display order; each image must sit at the same position as its text in
	 * menu_name_array.
	 */
	int[] menu_image_array = { R.drawable.collect, R.drawable.about,R.drawable.about,R.drawable.setting,
			R.drawable.input,R.drawable.net,R.drawable.update,R.drawable.about,};  
    int[] menu_name_array = { R.string.collect, R.string.panel_text0,R.string.reservation,R.string.setting,
    		R.string.player25_text,R.string.net,R.string.update2,R.string.about,}; 
	
	/**
	 * Created by gridMenuInit and reused for every menu press.
	 */
	private GridView menuGrid;  
	private AlertDialog menuDialog;// menu菜单 Dialog  
	private View menuView;// menu菜单Layout 
	
	/**
	 * Shows a single prompt row for a locked type. The row has no ItemId, and clicking it opens
	 * inputPasswordActivity through onItemClick's password branch.
	 */
	private void listviewPassword(int type){
	 	/* --- type ---*/
		TextView t = (TextView)findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(type));
		/* --- data ---*/
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();  
		map.put("ItemView", R.drawable.input);
		map.put("ItemTitle", getString(R.string.player24_text).toString());
		list.add(map);
		myListView.setList(list,12);
	}
	/**
	 * Accepts the stored type password, or the default type2password when none is stored. Success
	 * unlocks every protected type and redraws the current list.
	 */
	private void inputPasswordActivity(){
 		AlertDialog.Builder builder = new AlertDialog.Builder(VideoGeminiActivity.this);
		LayoutInflater factory = LayoutInflater.from(VideoGeminiActivity.this);
		final View textEntryView = factory.inflate(R.layout.input, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.player24_text).toString());
		builder.setView(textEntryView);
		builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				 EditText password_edit = (EditText) textEntryView.findViewById(R.id.ps_editText);
				 String password = password_edit.getText().toString();
				 String type_ps = getTypePassword();
				 if(type_ps==null){
					type_ps = ValidateActivity.tv.type2password;
				 }
				 if( password.equals(type_ps)){
					is_type_ps_ok = true;
					pageViewType(type_index);
				 }else{
					MyToast.makeText(VideoGeminiActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
				 }
			}
		});
		builder.setNegativeButton(getString(R.string.cancel).toString(),null);
		builder.create().show();
	}
	/**
	 * Changes the type password: the old entry must match the stored one, or the default when none
	 * is stored. An empty new password is saved as it is.
	 */
	private void passwordActivity(){
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoGeminiActivity.this);
		LayoutInflater factory = LayoutInflater.from(VideoGeminiActivity.this);
		final View textEntryView = factory.inflate(R.layout.passwordedit, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.player25_text).toString());
		builder.setView(textEntryView);
		builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText oldEditText = (EditText) textEntryView.findViewById(R.id.oldText);
				String oldText = oldEditText.getText().toString();
				EditText newEditText = (EditText) textEntryView.findViewById(R.id.newText);
				String newText = newEditText.getText().toString();
				String type_ps = getTypePassword();
				if(type_ps==null){
					if(oldText.equals(ValidateActivity.tv.type2password)){
						saveTypePassword(newText);
						MyToast.makeText(VideoGeminiActivity.this, getString(R.string.player27_text).toString(), Toast.LENGTH_SHORT);
					}else{
						MyToast.makeText(VideoGeminiActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
					}
				}else{
					if(oldText.equals(type_ps)){
						saveTypePassword(newText);
						MyToast.makeText(VideoGeminiActivity.this, getString(R.string.player27_text).toString(), Toast.LENGTH_SHORT);
					}else{
						MyToast.makeText(VideoGeminiActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
					}
				}
			}
		});
		builder.setNegativeButton(getString(R.string.cancel).toString(),null);
		builder.create().show();
	}
	/**
	 * Stored as "password_type" in "myconfig123"; getTypePassword returns null until the first
	 * change.
	 */
	private void saveTypePassword(String ps){
		if(ps==null) return;
		SharedPreferences.Editor sharedata = getSharedPreferences("myconfig123", 0).edit();
		sharedata.putString("password_type", ps);
		sharedata.commit();
	}
	private String getTypePassword(){
		SharedPreferences read = getSharedPreferences("myconfig123", 0);
		return read.getString("password_type", null);
	}
	/**
	 * True when any of the channel's '|'-separated types needs a password and it has not been
	 * entered: types "2|5" with 5 locked give true. A channel without types never needs one.
	 */
	private boolean getNeedPassword(String id){
 		String type = ValidateActivity.tv.getVideoType(Integer.parseInt(id));
		if(type!=null){
			String[] ids = type.split("\\|");
			for(int ii=0;ii<ids.length;ii++){
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && is_type_ps_ok == false){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	/**
	 * Same check as the String overload, for an int channel id.
	 */
	private boolean getNeedPassword(int id){
 		String type = ValidateActivity.tv.getVideoType(id);
		if(type!=null){
			String[] ids = type.split("\\|");
			for(int ii=0;ii<ids.length;ii++){
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && is_type_ps_ok == false){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	/**
	 * Only when boot_launcher is false is showDownloadActivity called with this activity.
	 */
	private void showDownload(){
		if(ValidateActivity.boot_launcher==false){
			ValidateActivity.tv.showDownloadActivity(this);
		}
	}
	/**
	 * Replays the last channel through playVideo's stop-then-start path, so returning from the
	 * settings, favourites or reservation screens resumes playback. Right after onCreate this
	 * starts the start channel a second time.
	 */
	@Override
	protected void onResume() {   
		playVideo(url_id);
		Log.v("VideoGeminiActivity", "onResume");
        super.onResume(); 
	}
	@Override
	protected void onPause() {      
        super.onPause();      
		Log.v("VideoGeminiActivity", "onPause");
	}
	/**
	 * Removes every self-reposting runnable started in onCreate, which would otherwise keep firing
	 * against this activity, and closes reservationer2, which was opened in onCreate.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mRunnable);
		myPrecentHandler.removeCallbacks(myPrecentRunnable);
		if(scrollHander!=null) scrollHander.removeCallbacks(scrollRunnable);
		reservationHander_thread.removeCallbacks(reservationRunnable_thread);
		reservationer2.close();
		super.onDestroy();
	}
}
