/*
 * Plays live TV channels, reading channel data through ValidateActivity.tv getters such as nameGet
 * and idGet. onCreate builds the channel lists, restores the saved channel and starts
 * self-reposting Handler runnables for the clock, overlays, speed display and scroll text.
 * playVideo turns a channel id into one source and password, stops the old stream by URL scheme,
 * and has worker threads post start requests to rHandler. Errors, stream ends, relay failures and
 * stalled p2p downloads call playVideo(url_id, true) for the next source, while urls_bad and
 * urls_good track failed and prepared sources. Keys and touches drive the list overlay, number
 * entry, zapping, categories, seeking and volume.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The state below is shared by UI-thread handlers, java.util.Timer threads and the worker threads
 * started in playVideo. Fields such as url, murl and the gplayer_* flags are read and written from
 * more than one of them.
 */
public class VideoActivity<ForceTv> extends Activity {
	private Button buttonleft;
	private Button buttonright;
	
	private final String myTag = "MYTAG";
	
    private VideoView myVideoView = null;
    
    /**
     * Every channel in catalogue order, as row maps with ItemView, ItemTitle, ItemId and ItemView2
     * keys; up/down zapping indexes it once the category password has been accepted.
     */
    private ArrayList<HashMap<String,Object>> myDataList = null;
    /**
     * Channels whose types were not locked when onCreate ran. It is built once while is_type_ps_ok
     * is still false, so zapping walks this list until the password is given.
     */
    private ArrayList<HashMap<String,Object>> DataListNoPs = null;
    /**
     * Page number that leftListView and rightListView step through in pages of 10.
     */
    private int myPageCurrent = 0;
    private int myIndexCurrent = 0;
    private TextView pageNumView = null;
    private TextView pageAllView = null;
    private TextView leftDayView = null;
    private MyListView myListView = null;
    private MyListView pre_ListView = null;
    private AbsoluteLayout myListLayout = null;
	private TextView myNumView = null;
	private LinearLayout myNumLayout = null;
	private TextView upDownView = null;
	private LinearLayout upDownLayout = null;
	
	/**
	 * UI-thread handler for the delayed hide and commit runnables. Each user action removes one of
	 * them and posts it again, so every delay counts from the last key press.
	 */
	private Handler myTimerHandler = null;
	private Runnable myTimerRunnable1 = null;
	private Runnable myTimerRunnable2 = null;
	private Runnable myTimerRunnable3 = null;
	
	/**
	 * Digits typed on the remote so far; myTimerRunnable3 reads and empties it 2 s after the last
	 * digit.
	 */
	private StringBuffer myStrkeyCode = null;
	private int keyCodeAdd = 0;
	
	 /**
	  * Once-a-second buffering and info box check, built in onCreate.
	  */
	 private Runnable mRunnable = null;
	 private Handler mHandler = null;
	 
	 /**
	  * True while a relay worker in playVideo is loading or shutting down the native player; read
	  * together with gplayer_port to tell a load in progress from one that has finished.
	  */
	 private boolean gplayer_thread_started = false;
	 private boolean gplayer_playing = false;
	 /**
	  * Set while a relay worker waits for an earlier load to exit, so a request that arrives
	  * meanwhile returns instead of starting a second shutdown.
	  */
	 private boolean gplayer_exiting = false;
	 /**
	  * Port returned by mediaplayerload, or -1 before a load and after a failed one. A positive
	  * value with no worker running marks a finished relay, which is unloaded before the next
	  * stream starts.
	  */
	 private int gplayer_port = -1;
	 /**
	  * Last path given to the VideoView. rHandler clears it at the start of each message, and
	  * mRunnable loads it again whenever mediaplayerreopen() returns 1.
	  */
	 private String murl = null;
	 
	 /**
	  * Sources that failed for the current channel, as exact strings; cleared when playVideo
	  * starts a channel afresh with next false.
	  */
	 private ArrayList<String> urls_bad = new ArrayList<String>();
	 /**
	  * Sources that reached onPrepared for the current channel; a later failure of such a source
	  * moves on without marking it bad.
	  */
	 private ArrayList<String> urls_good = new ArrayList<String>();
	 /**
	  * Source address now chosen for the current channel, taken out of the channel's source string
	  * by playVideo; its scheme prefix selects the playback path in every other method.
	  */
	 private String url = null;
	 /**
	  * Password that belongs to url, kept so the completion listener can restart a p2p session
	  * with it.
	  */
	 private String password_url = null;
	 /**
	  * Channel id last passed to playVideo with a source string; retries of the same channel use
	  * it.
	  */
	 private String url_id = null;
	 /**
	  * Index of url in the channel's source list, high-quality sources first and then low; it
	  * wraps to 0 past the end.
	  */
	 private int  url_num = 0;
	 
	 /**
	  * Pending delayed start created by timeVideo; each call replaces it.
	  */
	 private Timer pTimer = null;  
	 private TimerTask pTimerTask = null; 
	 
	 /**
	  * List position reached by the last up/down key; set back to -1 once timeVideo has started or
	  * skipped playback.
	  */
	 private int up_down_index = -1;
	 
	 private boolean showLayer = false;
	 /**
	  * Category shown in the list overlay: 0 is all channels, 1 the favourites, higher values the
	  * catalogue types. type_max is their count, used for wrap-around.
	  */
	 private int type_index = 0;
	 private int type_max = 0;
	 /**
	  * Page of 12 guide entries that previewView shows next; getPreviewCurrent sets it to the page
	  * holding the programme now on.
	  */
	 private int preview_page = 0;
	 /**
	  * Titles of the programme on now and the next one, shown in the channel info box while the
	  * stream is not playing.
	  */
	 private String preview_current  = null;
	 private String preview_next  = null;
	 private String preview_id  = null;
	 /**
	  * Repeats previewView every 4500 ms while the list overlay shows a guide; cancelled when the
	  * overlay hides or a new guide arrives.
	  */
	 private Timer preview_Timer = null;  
	 private TimerTask preview_TimerTask = null; 
	 
	 /**
	  * Top marquee, filled from tv.scrollText by the eight-argument ScrollText; scrollOneText is
	  * the one-shot strip.
	  */
	 private ScrollTextView scrollText = null;
	 private ScrollTextView scrollOneText = null;
	 
	 private SeekBar mSeekbar=null;
     private TextView mTimenow=null;
     private TextView mTimetotal=null;
     private TextView mDatenow=null;
     private TextView mDatetotal=null;
     private MGtimerplayer timerplayer = null;
	 private Runnable timelayerRunnable = null;
	 private LinearLayout timeLayout = null;
	 private Handler timeHander = null;
	 private Runnable timeRunnable = null; 
	 
	 /**
	  * Guide helpers; scrollPreview uses tvmaoer when isTvmaoID accepts the channel's introduction
	  * id and tvsouer otherwise.
	  */
	 private Tvmao tvmaoer = null;
	 private Tvsou tvsouer = null;
	 
	 /**
	  * Strip for text from tv.scrolltimer. It is looked up only when openEveryScrollText is 1,
	  * which is also the only case where scrollHandler is registered with the timer and polled.
	  */
	 private ScrollTextView scrollText_realtime = null;
	 /**
	  * Time value from the last scroll text received, passed back to ScrollTimerNeedFlash on the
	  * next 5 s poll; scrolltxttime is that text's value from ScrollTxtTime, later given to
	  * setScrollTime.
	  */
	 private String scrolltime = null;
	 private int scrolltxttime = -1;
	 private Handler scrollHander = null;
	 private Runnable scrollRunnable = null;
	 
	 /**
	  * 1 when the previous channel was p2p and the new one is not, after that stream was stopped;
	  * sent in message 90 under the key "neddrestart" and passed as the last argument to s0 or s1.
	  */
	 private int needrestartp2p = 0;
	 
	 /**
	  * Stall counter for p2p streams: it counts 1.5 s polls with zero speed and switches source at
	  * 10. Once any speed is seen it is pinned at 100, which stops the check until playVideo
	  * resets it to 0.
	  */
	 private int precent_playnext = 0;
	 private Handler myPrecentHandler = null;
	 private Runnable myPrecentRunnable = null;
	 /**
	  * Panel dialog, kept so its radio listener can close it after a choice.
	  */
	 private AlertDialog dialog = null;
	 
	 /**
	  * Set by a correct category password and never cleared in this class, so one entry unlocks
	  * every locked type for the life of the activity.
	  */
	 private boolean is_type_ps_ok = false;
    
    /**
     * Shows real-time scroll text on the UI thread; message 0 carries the text and its display
     * time. The text is also stored in tv.scrollText_runtime, and the strip is placed at y 665,
     * 1280 pixels wide, whatever the screen size.
     */
    private Handler scrollHandler = new Handler(){ 
        public void handleMessage(Message msg) { 
            switch (msg.what)   
            { 
                case 0:
        			String txt = msg.getData().getString("txt"); 
        			int txttime = msg.getData().getInt("txttime");
        			
        			if (txt != null){
                    	 ValidateActivity.tv.scrollText_runtime = txt;
                    	 ScrollText(txt, 0, 665, 1280, 100, 2.5f, 25, "FFFFFF", txttime);
        			}
        			
            	    break;     
            } 
        } 
    }; 
	 
	private Handler rHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Cleared first so only a case that sets murl reaches the playback tail; case 94
			// leaves it null and plays through playVideo instead.
			murl = null;
		
			switch(msg.what){
			
			// The key "neddrestart" is spelt exactly as playVideo writes it; if the two differed,
			// getInt would return 0.
			case 90:
				String url = msg.getData().getString("url");
				String password = msg.getData().getString("password");
				int needrestart = msg.getData().getInt("neddrestart");
				
				// playVideo_p2p sets the field murl as a side effect, so the tail below plays the
				// local address. When the URL has fewer than four '/' parts it returns before
				// setting murl, and nothing is played.
				playVideo_p2p(url, password, needrestart);
				break;
			
			// No break: 91 falls into 92, so both only copy the message's url into murl and let
			// the tail play it.
			case 91:
				
			case 92:
				murl = msg.getData().getString("url");
				System.out.println("#################### gplayer called ####################");
				break;
				
			case 93:
				murl = msg.getData().getString("url");
				String urlid = msg.getData().getString("urlid");
				
				if (timerplayer.gemini_player_start(murl, urlid) == false){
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
    
			// The field is written as VideoActivity.this.url because the local url declared in
			// case 90 stays in scope for the rest of the switch block. A source that was ever
			// prepared is retried without being marked bad; either way playVideo(url_id, true)
			// moves to the next source.
			case 94:
					if (exist_urls_good(VideoActivity.this.url)){
							playVideo(url_id, true);
					}else{
							add_urls_bad(VideoActivity.this.url);
							playVideo(url_id, true);
					}
				break;
			
			}

			
			// pause, setVideoPath and start run in this order for every case that set murl,
			// replacing whatever the view was playing.
			if (murl != null) {
				myVideoView.pause();
				myVideoView.setVideoPath(murl);
				myVideoView.start();
			}  
		}
	};
	
	/**
	 * Receives the delayed message from scrollPreviewSelected and loads the guide for that id on
	 * the UI thread.
	 */
	private Handler scrollPreviewSelectedHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what)   { 
                case 0: 
                    String id = msg.getData().getString("id");
                    scrollPreview(id);
                    break; 
            } 
        } 
	};
	
	/**
	 * Displays a guide produced by scrollPreview. Any running page timer is stopped first and an
	 * empty guide clears the list; otherwise the current page is found and a new Timer shows one
	 * page at once and another every 4500 ms.
	 */
	private Handler scrollPreviewHandler = new Handler(){
        public void handleMessage(Message msg) {
        	System.out.println("======scrollPreviewHandler========1");
            switch (msg.what) {
                case 0:
                	if (preview_Timer != null) {
                        preview_Timer.cancel();      
                        preview_Timer = null;  
                    }
                	
                    String preview = msg.getData().getString("scrollpreview");
                    System.out.println("======scrollPreviewHandler========1" + preview);
                    // Returns before a new timer is made, so an empty guide leaves no timer
                    // running.
                    if (preview == null || preview.equals("")){
                    	previewClear();
                    	return;
                    }
                    
                    // Sets preview_page to the page holding the programme on now, so the first
                    // tick shows that page.
                    getPreviewCurrent(preview);
                    
                    // The TimerTask runs on the timer's own thread, so it only posts to
                    // preview_Handler, which changes the list on the UI thread.
                    preview_Timer = new Timer(true);  
                    preview_TimerTask = new TimerTask(){  
                        public void run() {  
                        	Message msg = new Message();
                        	Bundle data = new Bundle();            	
                        	data.putString("preview", preview);
                        	msg.setData(data);
                        	msg.what = 0;

                        	preview_Handler.sendMessage(msg);
                        }  
                    }; 
                    
                    int every_proview_time = 4500;
                    preview_Timer.schedule(preview_TimerTask, 0, every_proview_time);
                    
                    break; 
            } 
        } 
	};
	
	/**
	 * UI-thread side of the guide timer; each tick renders one page.
	 */
	private Handler preview_Handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what)   
            { 
                case 0: 
                    String preview = msg.getData().getString("preview");                                     
                    previewView(preview);
                    break; 
            } 
        } 
	};
	
	public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			System.out.println("==videoErrorListener==");
			if (url != null && !url.startsWith("p2p://")){
				// Waits 1 s before switching once any source of this channel has been classed good
				// or bad, which spaces out repeated failures while rotating.
				if (good_bad_urls_exist()){
					ValidateActivity.tv.sleep(1000);
				}
				
				// A source that reached onPrepared once is not marked bad, so the rotation can
				// come back to it; one that never prepared is marked and later refused by
				// playVideo.
				if (exist_urls_good(url)){
					playVideo(url_id, true);
				}else{
					add_urls_bad(url);
					playVideo(url_id, true);
				}
			}
			return true;
		}
	};
	
	/**
	 * Records the source that reached prepared; exist_urls_good then keeps it out of urls_bad on
	 * later errors.
	 */
	public MediaPlayer.OnPreparedListener videoPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			add_urls_good(url);
		}
	};
	
	 /**
	  * Builds the screen and the channel lists, registers listeners and periodic runnables, then
	  * plays the saved or first channel. playVideo and the runnables use the views, lists and
	  * timerplayer set up earlier in this method, so the order matters.
	  */
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	      
	        setContentView(R.layout.video);
	        
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        // Builds the grid menu dialog that onMenuOpened shows in place of the system options
	        // menu.
	        gridMenuInit();
	        ActivityStack.add(this);
	        // Category count used for the left/right wrap in dispatchKeyEvent.
	        type_max = ValidateActivity.tv.typeSize();
	        myStrkeyCode = new StringBuffer();	        
	        timerplayer = new MGtimerplayer();
	        myVideoView = (VideoView) findViewById(R.id.videoView);
	        myVideoView.setOnErrorListener(videoErrorListener);
	        myVideoView.setOnPreparedListener(videoPreparedListener);
	        // At end of stream a p2p source restarts its session at the same address with
	        // needrestart 0, and http/rtsp sources move on to the next source; other schemes are
	        // left stopped.
	        myVideoView.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (url != null && url.startsWith("p2p://")){
							String path = playVideo_p2p(url, password_url, 0);
					        myVideoView.setVideoPath(path);   
					        myVideoView.start();
						}else if (url != null && (url.startsWith("http://") || url.startsWith("rtsp://"))) {
							if (exist_urls_good(url)){
								playVideo(url_id, true);
							}else{
								add_urls_bad(url);
								playVideo(url_id, true);
							}
						}
					}
	        });
	        
	        // Not focusable, so the video view cannot take focus from the list overlay.
	        myVideoView.setFocusable(false);	        
	        timerplayer.gemini_player_init(this, myVideoView, ValidateActivity.tv.getCpuID(), ValidateActivity.tv.GetMac());
	        timeLayout = (LinearLayout)findViewById(R.id.timeLayout);
	        mSeekbar = (SeekBar)findViewById(R.id.timeSeekBar);
			mTimenow = (TextView)findViewById(R.id.timeNow);
	        mTimetotal=(TextView)findViewById(R.id.timeTotal);
	        mDatenow=(TextView)findViewById(R.id.dateNow);
	        mDatetotal=(TextView)findViewById(R.id.dateTotal);
			
	        // Fixed pixel width for the seek bar, set in code over the layout value.
	        mSeekbar.getLayoutParams().width = 880;
	        
	        // init receives the window manager; the ScrollText methods call it again after each
	        // new text.
	        scrollText = (ScrollTextView)findViewById(R.id.scrolltext);
	        scrollText.setText("");
	        scrollText.init(this.getWindowManager());
	        
	        scrollOneText = (ScrollTextView)findViewById(R.id.scrolltext_one);
	        scrollOneText.setText("");
	        scrollOneText.init(this.getWindowManager());
	        
	        myDataList = new ArrayList<HashMap<String,Object>>();
	        DataListNoPs = new ArrayList<HashMap<String,Object>>();
	        
	        // One row per catalogue channel. ItemId is zero-padded to three digits (id 7 gives
	        // "007"), and pageView compares it as a string with the saved current_id. ItemView2 is
	        // the badge: source "hd" gives R.drawable.h, "p" gives R.drawable.p, anything else
	        // R.drawable.s.
	        int size = ValidateActivity.tv.urlSize();
	        for (int i = 0; i < size; i++) {
	        	HashMap<String, Object> map = new HashMap<String, Object>();
	        	map.put("ItemView", BitmapFactory.decodeFile(getFilesDir()+"/icon/"+ValidateActivity.tv.imageGet(i)));
	        	map.put("ItemTitle", ValidateActivity.tv.nameGet(i));
	        	map.put("ItemId", String.format("%03d",ValidateActivity.tv.idGet(i)));
	        	
	        	if (ValidateActivity.tv.sourceGet(i).equals("hd")) {
	            	map.put("ItemView2", R.drawable.h);
	        	} else if (ValidateActivity.tv.sourceGet(i).equals("p")) {
	            	map.put("ItemView2", R.drawable.p);
	        	} else {
	        		map.put("ItemView2", R.drawable.s);
	        	}
	        	
	        	myDataList.add(map);
	        	// The same map object goes into both lists.
	        	if (!getNeedPassword(ValidateActivity.tv.idGet(i))) DataListNoPs.add(map);
	        }
	        
	        myListView = (MyListView)findViewById(R.id.listView);
	        myListView.setOnItemClickListener(new OnItemClickListener() {
	        	@Override
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	        		// A click plays the channel only when the category on screen is not locked or
	        		// the password was given; otherwise it opens the password prompt. The
	        		// placeholder row from listviewPassword has no ItemId, and this check sends
	        		// its click to the prompt before ItemId is read.
	        		if (!ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type_index)).equals("1") || is_type_ps_ok){
		        		String id = (String)((HashMap)myListView.getItemAtPosition(arg2)).get("ItemId");
		        		
		        		getPreviewCurrentById(id);
		        		timeVideo(id);
		        		mLayoutGone();
	        		}else{
	        			 inputPasswordActivity();
	        		}
	        	}
	        });
	        myListView.setOnItemSelectedListener(new OnItemSelectedListener(){
	            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	            	// Selection only schedules the guide for the highlighted channel, 1 s after
	            	// the last move, and refreshes the page counter; it does not change the
	            	// channel.
	            	if (!ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type_index)).equals("1") || is_type_ps_ok){
	            		System.out.println("onItemSelected:" + arg0.getSelectedItemId());
	            		String id = (String)((HashMap)myListView.getItemAtPosition(arg2)).get("ItemId");
		            	             
		            	scrollPreviewSelected(id);
		            	
		                pageNumView.setText(Integer.toString(myListView.getPage() + 1));
		                pageAllView.setText(Integer.toString(myListView.getTotalPage()));	        			
	        		}
	            }
	            public void onNothingSelected(AdapterView<?> arg0) {
	            }          
	        });
	        
	        myListView.setTextFilterEnabled(true);
	        
	        // The guide list is not focusable, so D-pad focus stays on the channel list.
	        pre_ListView = (MyListView)findViewById(R.id.preview_listView);
	        pre_ListView.setFocusable(false);
	        pre_ListView.setTextFilterEnabled(true);
	        
	        leftDayView = (TextView) findViewById(R.id.textView1);
	        SharedPreferences settings = getSharedPreferences("myconfig123", 
					Context.MODE_PRIVATE);
			// "leftdays" is read as a string: "-1" selects the player1_text label, and any other
			// value is shown as a day count, for example "30" gives player2_text, then 30, then
			// day_text.
			String days = settings.getString("leftdays", "0");
			if (days.equals("-1")){
				 leftDayView.setText(getString(R.string.player1_text).toString());
			}else{
				 leftDayView.setText(getString(R.string.player2_text).toString() + " " + days +" " + getString(R.string.day_text));
			}
			
			pageNumView = (TextView)findViewById(R.id.textView2);
	        TextView pageSpeView = (TextView)findViewById(R.id.textView3);
	        pageSpeView.setText("/");
	        pageAllView = (TextView)findViewById(R.id.textView4);
	        
	        myListLayout = (AbsoluteLayout) findViewById(R.id.linearLayout1);
	        
	        Drawable drawable;
	        Resources resources= getResources();
	        
	        // The English background is used for one custom() value or any language other than
	        // "cn" or "zh"; the other artwork is used otherwise.
	        String lan = Locale.getDefault().getLanguage();
	        System.out.println("#################### lan ####################" + lan);
	        
	        if (ValidateActivity.tv.custom().equals("sosy")) {
	        	drawable = resources.getDrawable(R.drawable.list_interface_en);
	        	myListLayout.setBackgroundDrawable(drawable);
			} else if (!lan.equals("cn") && !lan.equals("zh")) {
				drawable = resources.getDrawable(R.drawable.list_interface_en);
	        	myListLayout.setBackgroundDrawable(drawable);
			} else {
				drawable = resources.getDrawable(R.drawable.list_interface);
	        	myListLayout.setBackgroundDrawable(drawable);
			}
	        
	        myNumView = (TextView) findViewById(R.id.numView);
	        myNumLayout = (LinearLayout) findViewById(R.id.numLayout);
	        
	        upDownView = (TextView) findViewById(R.id.updownView);
	        upDownLayout = (LinearLayout) findViewById(R.id.updownLayout);
	        
	        
	        buttonleft = (Button)findViewById(R.id.buttonleft);
	     	buttonleft.setFocusable(false);
	     	buttonleft.setText("<<");
	     	buttonleft.setOnClickListener(new OnClickListener(){          
	     		public void onClick(View arg0) {
	     			leftListView();
	     		}  
	     	}); 
	     	
	     	buttonright = (Button)findViewById(R.id.buttonright);
	     	buttonright.setFocusable(false);
	     	buttonright.setText(">>");
	     	buttonright.setOnClickListener(new OnClickListener(){          
	     		public void onClick(View arg0) {
	     			rightListView();
	     		}  
	     	});
	        
	        // Buffering box and channel info box, captured final for the runnables below.
	        final LinearLayout layout = (LinearLayout) findViewById(R.id.progressBar);
	        final LinearLayout layout_channel = (LinearLayout) findViewById(R.id.linearLayout_channel);
	        
	        drawable =resources.getDrawable(R.drawable.list);
    		layout_channel.setBackgroundDrawable(drawable);
        	
    		// Centres the buffering box using its layout size; a 400x200 box on a 1280x720 screen
    		// goes to x 440, y 260.
    		AbsoluteLayout.LayoutParams linearParams =(LayoutParams) layout.getLayoutParams();
    		int width = linearParams.width;			
    		int height = linearParams.height;
    		linearParams.x = ValidateActivity.screenWidth/2 - width/2;
    		linearParams.y = ValidateActivity.screenHeight/2 - height/2;
	        layout.setLayoutParams(linearParams); 
	        
	        myTimerHandler = new Handler();
	        
	        // Hides the list overlay; posted 30 s after list activity, or 5 s after the paging
	        // buttons.
	        myTimerRunnable1 = new Runnable(){  
	            public void run(){
	            	if (myListLayout.isShown()){
	            		mLayoutGone();
	            	}
	            }
	        };
	        
	        // Hides the up/down channel banner 2 s after the last up or down key.
	        myTimerRunnable2 = new Runnable(){  
	            public void run(){
	            	if (upDownLayout.isShown()){
	            		upDownLayout.setVisibility(View.GONE);
	            		upDownLayout.clearFocus();
	            	}
	            }
	        };
	        
	        // runs once the typed channel number is complete
	        myTimerRunnable3 = new Runnable(){  
	            public void run(){  
	            	if (myNumLayout.isShown()){
	            		final String id = myStrkeyCode.toString();
	            		
	            		// Only one to four digits are accepted; anything else, such as "12345", is
	            		// dropped without feedback.
	            		if (id.length() <= 0 || id.length() > 4){
	            			myStrkeyCode.delete(0, myStrkeyCode.length());
	    					myNumLayout.setVisibility(View.GONE);
	    					myNumLayout.clearFocus();
	    				}else{
	    					// parseInt cannot fail here because only digit keys are appended and
	    					// four digits fit an int; the buffer is cleared before any branch, so
	    					// the next key starts a new number.
	    					int Strkeyint = Integer.parseInt(id);
	    					myStrkeyCode.delete(0, myStrkeyCode.length());
	    					if (ValidateActivity.tv.existVideoId(Strkeyint) && Strkeyint >= 0){
	    						// A locked channel asks for the category password in a dialog; the
	    						// number box hides at once, and the channel plays only after a
	    						// correct entry.
	    						if (getNeedPassword(id) && !is_type_ps_ok){
	    							AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
	    							
	   							    LayoutInflater factory = LayoutInflater.from(VideoActivity.this);
	   							    final View textEntryView = factory.inflate(R.layout.input,null);  

	   							    builder.setIcon(android.R.drawable.ic_dialog_info);  
	   							    builder.setTitle(getString(R.string.player24_text).toString());  
	   							    builder.setView(textEntryView);              
	   							    
	   							    builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
	   							        @Override  
	   							        public void onClick(DialogInterface dialog, int whichButton) {
	   							        	EditText password_edit = (EditText)textEntryView.findViewById(R.id.ps_editText);  
	   													  
	   							            String password = password_edit.getText().toString();
	   							            // A password saved by passwordActivity under
	   							            // "password_type" takes precedence; with none saved,
	   							            // the input is compared with tv.type2password.
	   							            String type_ps = getTypePassword();
	   							            if (type_ps == null) type_ps = ValidateActivity.tv.type2password;
	   							            
	   							            // A match unlocks every locked category and plays the
	   							            // typed channel through timeVideo, then moves the list
	   							            // selection to it.
	   							            if (password.equals(type_ps)){
		   	   							            			is_type_ps_ok = true;		
		   	   							            		
		   	   							            		timeVideo(id);
		   	   							            		myListView.setSelection(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)));
		   	   							            	}else {
		   	   							                         MyToast.makeText(VideoActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
		   	   							            	}
	   							        }  
	   							    });    
	                            
	   							    builder.setNegativeButton(getString(R.string.cancel).toString(), null);  
	   							    builder.create().show(); 
	    								
	        	    							myNumLayout.setVisibility(View.GONE);
		   	    						myNumLayout.clearFocus();
	    						}else{
	        	    					// For an unlocked channel the guide titles are refreshed
	        	    					// before timeVideo, so the info box reads the new
	        	    					// channel's programmes.
	        	    					getPreviewCurrentById(id);
	        	    					timeVideo(id);
	    	    						myListView.setSelection(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)));
	    								
	        	    					myNumLayout.setVisibility(View.GONE);
		   	    						myNumLayout.clearFocus();
	    						}
	    					}else{
	    	    				// The typed number is not a known channel id.
	    	    				Toast.makeText(VideoActivity.this, getString(R.string.player5_text).toString(), Toast.LENGTH_SHORT).show();
	    	    				myNumLayout.setVisibility(View.GONE);
	    						myNumLayout.clearFocus();
	    					}
	            		}    					
	            	}
	            }  
	        };  
	        
	        timelayerRunnable = new Runnable(){  
	            public void run(){  
	            	if (timeLayout.isShown()){
	            		timeLayout.setVisibility(View.GONE);
	            		timeLayout.clearFocus();
	            	}
	            }  
	        };  
	        
	        // shows the download speed and switches to the next source when a p2p stream stalls
	        myPrecentHandler = new Handler();
	        // Runs every 1.5 s. For a p2p source with the stall check armed it asks
	        // tv.sendHttpRequestpercent for the stream's info and parses a speed from it;
	        // otherwise it shows the value of getUidRxBytes.
	        myPrecentRunnable = new Runnable(){  
	            public void run(){  
	            	 int speed_v = 0;
	            	if (url != null && url.startsWith("p2p://") && precent_playnext != 100){
	            			String[] opts = url.split("/")[3].split("\\.");
	            			
	            			String info = ValidateActivity.tv.sendHttpRequestpercent(opts[0], ValidateActivity.tv.port());
		    				System.out.println("speed value info :" + info);
		    				// Empty or unparsable replies reschedule and return early, leaving the
		    				// stall counter unchanged.
		    				if (info.length() <= 0) { myPrecentHandler.postDelayed(this, 1500); return; }
		    				// Adding 10 steps past the nine characters of flowbyte= and one more
		    				// for the opening quote, so flowbyte="81920" puts start on the 8. If
		    				// the key is missing, indexOf gives -1 and start becomes 9.
		    				int start = info.indexOf("flowbyte=") + 10;
		    				
		    				if (info.length() <= start) { myPrecentHandler.postDelayed(this, 1500); return; }
		    				int end = info.substring(start).indexOf("\"");
		    				if (end < 0) { myPrecentHandler.postDelayed(this, 1500); return; }
		    				
		    				String value = info.substring(start, start + end);
		    				System.out.println("speed value:" + value);
		    				
		    				if (ValidateActivity.tv.isNumeric(value)){
		    					value = value.replaceAll("\\D+","");
		    					value = value.replaceAll("\r","");
		    					value = value.replaceAll("\n","");
		    					value = value.trim(); 
		    					
			    				speed_v = Integer.parseInt(value, 10);
			    				// Divided by 1024 and then by 8: 81920 becomes 80 and then 10, the
			    				// number shown with kb/s.
			    				speed_v = (speed_v / 1024) / 8;
		    				}
		    				
		    				// Ten zero readings before any nonzero one (about 15 s) move to the
		    				// next source, marking this one bad only if it never prepared. Any
		    				// nonzero reading sets 100, which disarms the check until playVideo
		    				// resets it.
		    				if (speed_v == 0 && precent_playnext != 100) {
		    					precent_playnext++;
		    					if (precent_playnext == 10 ) {
		    						precent_playnext = 0;
		    						
		    						if (exist_urls_good(url)){
		    							playVideo(url_id, true);
		    						}else {
		    							add_urls_bad(url);
		    							playVideo(url_id, true);
		    						}
		    					}
		    				} else {
		    					precent_playnext = 100;
		    				}
	            	}else{
		    			// Used for other schemes and for p2p once the check is disarmed.
		    			speed_v = (int)ValidateActivity.tv.getUidRxBytes();
	            	}
	            	
	            	// The speed text is refreshed only while the video is not playing or the
	            	// buffering box is still visible.
	            	if (!myVideoView.isPlaying() || layout.isShown()){
		    			TextView t=(TextView)findViewById(R.id.text7);
		    			if (url != null && url.startsWith("gemini://")){
		    				t.setText(getString(R.string.loading_text).toString()+" "+speed_v+"kb/s");
		    			}else{
		    				t.setText(getString(R.string.loading_text).toString()+" "+speed_v+"kb/s");
		    			}	
	            	}
	            	myPrecentHandler.postDelayed(this, 1500);
	            }
	        };
	        
	        // First run 500 ms after creation; the runnable then reposts itself until the exit
	        // dialog or onDestroy removes it.
	        myPrecentHandler.postDelayed(myPrecentRunnable, 500);

	        // Every 1 s it shows or hides the buffering box and channel info box according to
	        // isPlaying(), and reloads murl when tv.mediaplayerreopen() returns 1.
	        mHandler = new Handler();
	        mRunnable = new Runnable(){  
	            public void run(){
	                if (myVideoView.isPlaying()){
	                	layout.setVisibility(View.GONE);	
	                	layout_channel.setVisibility(View.GONE);
	                } else {
	                	layout.setVisibility(View.VISIBLE);
	                	// The info box is filled only when the channel id in tv.iid is not locked,
	                	// so a locked channel's name and guide are not written; the box itself is
	                	// shown either way.
	                	if (!getNeedPassword(String.valueOf(ValidateActivity.tv.iid))){
		                	ImageView channel_image=(ImageView)findViewById(R.id.channel_image);
		                	TextView channel_name=(TextView)findViewById(R.id.channel_name);
		                	TextView channel_text0=(TextView)findViewById(R.id.channel_text0);
		                	TextView channel_text1=(TextView)findViewById(R.id.channel_text1);
		                	TextView channel_text2=(TextView)findViewById(R.id.channel_text2);
		                	TextView channel_text3=(TextView)findViewById(R.id.channel_text3);
		                	TextView channel_text4=(TextView)findViewById(R.id.channel_text4);
		                	TextView channel_text5=(TextView)findViewById(R.id.channel_text5);
		                	
		                	channel_image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()+"/icon/"+ValidateActivity.tv.iimage));
		                	channel_name.setText(ValidateActivity.tv.ttile);
		                	channel_text0.setText("");
		                	channel_text1.setText(getString(R.string.player3_text).toString()+preview_current);
		                	channel_text2.setText(getString(R.string.player4_text).toString()+preview_next);
		                	channel_text3.setText("");
		                	channel_text4.setText("");
		                	channel_text5.setText("");
	                	}
	                	layout_channel.setVisibility(View.VISIBLE);
	                }
	             
	                // Reloads the last path, which may be a local p2p address, the relay playlist
	                // or another address rHandler stored.
	                if (ValidateActivity.tv.mediaplayerreopen() == 1){
	                		ValidateActivity.tv.sleep(1000);
				     		 myVideoView.pause();
				     		 myVideoView.setVideoPath(murl);
				     		 myVideoView.start();
	                }
	                
	                mHandler.postDelayed(this, 1000);
	            }  
	        };
	        mHandler.postDelayed(mRunnable, 1000);
	        
	        timeHander = new Handler();
	        // Repaints the clock first 1 s after creation and then every 60 s; hour 9 and minute 5
	        // show as 09:05, while month and day are printed without padding.
	        timeRunnable = new Runnable(){  
	            public void run(){ 
	            	Calendar c = Calendar.getInstance();
	            	
	            	int year = c.get(Calendar.YEAR); 
	            	// Calendar.MONTH counts from 0, hence the + 1.
	            	int month = c.get(Calendar.MONTH) + 1; 
	            	int day = c.get(Calendar.DAY_OF_MONTH); 
	            	int hour = c.get(Calendar.HOUR_OF_DAY); 
	            	int minute = c.get(Calendar.MINUTE); 
	            	int second = c.get(Calendar.SECOND); 
	            	
	            	int week = c.get(Calendar.DAY_OF_WEEK); 
	            	
	            	
	            	TextView t1 = (TextView)findViewById(R.id.time_hour);
	            	TextView t2 = (TextView)findViewById(R.id.time_year);
	            	TextView t3 = (TextView)findViewById(R.id.time_week);
	            	
	                t1.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
	                t2.setText(Integer.toString(year) + "/" + month + "/" + day);
	                // week() maps DAY_OF_WEEK 1 to 7 onto the Sunday to Saturday strings.
	                t3.setText(week(week));
	                timeHander.postDelayed(this, 60000);
	            }  
	        };
	        timeHander.postDelayed(timeRunnable, 1000);
	        
	        SharedPreferences settings5 = getSharedPreferences("myconfig123", 
					Context.MODE_PRIVATE);
			// Picks the start channel: the saved current_id (default "1") when it is numeric and
			// known to getVideoNum, else the first catalogue channel. A locked choice is also
			// replaced by the first channel, and nothing plays if that one is locked too.
			String id = settings5.getString("current_id", "1");
			
		    if (ValidateActivity.tv.isNumeric(id)){		    
		    	if (ValidateActivity.tv.getVideoNum(Integer.parseInt(id)) == -1){
		    		if (ValidateActivity.tv.urlSize() > 0){
		    			id = String.valueOf(ValidateActivity.tv.idGet(0));
		    		}
		    	}
		    }else{
		    	if (ValidateActivity.tv.urlSize() > 0){
		    		id = String.valueOf(ValidateActivity.tv.idGet(0));
		    	}
		    }
		    
		    if (getNeedPassword(id)){
		    	id = String.valueOf(ValidateActivity.tv.idGet(0));
		    }

	        if (!getNeedPassword(id)){
	        	playVideo(id);
	        	// Fills preview_current and preview_next for the info box from the stored
	        	// introduction.
	        	getPreviewCurrent(ValidateActivity.tv.getVideoIntroduction(Integer.parseInt(id)));          
	        }
	               
	        // Top marquee geometry: with a contact line the marquee is 1140 or 760 wide, without
	        // one 1440 or 960; the larger value of each pair is used on a 1920-wide screen.
	        if (ValidateActivity.tv.scrollText != null){
	        	if (ValidateActivity.tv.Contact != null){
	        		if (MGplayer.screenWidth == 1920){
	        			ScrollText(ValidateActivity.tv.scrollText, 0, 30, 1140, 150, 2.5f, 25, "FFFFFF");
	        		}else{
	        			ScrollText(ValidateActivity.tv.scrollText, 0, 20, 760, 100, 2.5f, 25, "FFFFFF");
	        		}
	        	}else{	        		
	        		if (MGplayer.screenWidth == 1920){
	        			ScrollText(ValidateActivity.tv.scrollText, 0, 20, 1440, 100, 2.5f, 25, "FFFFFF");
	        		}else{
	        			ScrollText(ValidateActivity.tv.scrollText, 0, 20, 960, 100, 2.5f, 25, "FFFFFF");
	        		}
	        	}
	        }
	        
	        // One-shot strip across the full screen width at y 680, given tv.onescroll_times as
	        // its scroll time.
	        if (ValidateActivity.tv.onescroll_txt != null){
	        	ScrollOneText(ValidateActivity.tv.onescroll_txt, 0, 680, MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF", ValidateActivity.tv.onescroll_times);
	        }
	        
	        if (ValidateActivity.tv.Contact != null){
	        	MarqueeTextView contact_TextView = (MarqueeTextView)findViewById(R.id.contact_textView);
	        	contact_TextView.setText(ValidateActivity.tv.Contact);
	        }
	        
	        tvmaoer = new Tvmao();
	        tvsouer = new Tvsou();
	        
	        // Real-time scroll text: the timer receives scrollHandler and the CPU id, then this
	        // runnable polls ScrollTimerNeedFlash every 5 s with the last time value and forwards
	        // any non-null text as message 0 with its display time.
	        if (ValidateActivity.tv.openEveryScrollText == 1 ){	
	        	scrollText_realtime = (ScrollTextView)findViewById(R.id.scrolltext_realtime);
	        	scrollText_realtime.init(this.getWindowManager());
	        	ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
	        	ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());
	        	
	        	scrollHander = new Handler();
		        scrollRunnable = new Runnable(){  
	        		public void run(){
	        			if (scrollHandler != null){
	        				String txt = ValidateActivity.tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
	        				System.out.println("get_scroll======");
	        				
	        				if (txt != null){
	        					 	scrolltime = ValidateActivity.tv.scrolltimer.ScrollTimerTime();
	        					 	scrolltxttime = ValidateActivity.tv.scrolltimer.ScrollTxtTime();
		 	        				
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
	        
	        // showDownload runs last, after playback has been requested.
	        showDownload();
	 }
	 
	 /**
	  * Nine-argument overload for the real-time strip; the eight-argument one further down drives
	  * the top marquee. The strip is sized and given its scroll time, font size, speed, colour and
	  * a black background, and init runs after setText and before startScroll.
	  */
	 private void ScrollText(String str, int x, int y, int w, int h, float speed,int fontsize,String color, int time){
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
		  scrollText_realtime.init(this.getWindowManager());
		  scrollText_realtime.startScroll();          
	 }
	 
	/**
	 * Returns the localised weekday for Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday;
	 * any other value gives null.
	 */
	private String week(int id) {
		String a;
		
        switch(id) {
        case 1:
             a = getString(R.string.sunday).toString();
             break;
        case 2:
        	 a = getString(R.string.monday).toString();
             break;
        case 3:
        	 a = getString(R.string.tuesday).toString();
             break;
        case 4:
        	 a = getString(R.string.wednesday).toString();
             break;
        case 5:
        	 a = getString(R.string.thursday).toString();
             break;
        case 6:
        	 a = getString(R.string.friday).toString();
             break;
        case 7:
        	 a = getString(R.string.saturday).toString();
             break;
        default:
        	 a = null;
	 }
        
        return a;
	}
    
    private String playVideo_p2p(String url, String password, int needrestart){
    	String userid = null;
    	
    	// the password may carry a user id as "password@PWUSERID@userid"
    	if (password != null && password.indexOf("@PWUSERID@") > 0){
	    		// indexOf > 0 honours the marker only after a non-empty password; "pw@PWUSERID@u1"
	    		// gives password "pw" and user id "u1".
	    		String[] pwuserid = password.split("@PWUSERID@");
	    		if (pwuserid.length >= 2){
	    			password = pwuserid[0];
	    			userid = pwuserid[1];
	    		}
    	}
    	
		String[] arrs = url.split("/");
		// Fewer than four parts means no stream name; returns null without touching murl.
		if (arrs.length < 4) return null;
		String[] opts = arrs[3].split("\\.");
		
		if (password != null && !password.equals("")){
			if (userid == null) ValidateActivity.tv.s1(opts[0], arrs[2], password, ValidateActivity.tv.GetMac(), needrestart);
			else ValidateActivity.tv.s1(opts[0], arrs[2], password, userid, needrestart);
		}else {
			if (userid == null)  ValidateActivity.tv.s0(opts[0], arrs[2], ValidateActivity.tv.GetMac(), needrestart);
			else  ValidateActivity.tv.s0(opts[0], arrs[2], userid, needrestart);
		}
		
		if (ValidateActivity.tv.getCpuName().equals("AML8726")){
			if (opts.length >= 2)
				murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + opts[0] + "." + opts[1];
			else
				murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + arrs[3];
		}else if (ValidateActivity.tv.getCpuName().equals("HI3716M")){
			if (opts.length >= 2)
				createPlaylist(opts[0]+"."+ opts[1], ValidateActivity.tv.port());
			else
				createPlaylist(arrs[3], ValidateActivity.tv.port());
			
			murl = getFilesDir() + "/playlist.m3u8";
		}else{
			if (opts.length >= 2)
				murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + opts[0] + "." + opts[1];
			else
				murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + arrs[3];
		}
		
		
		return murl;
	}
    
    /**
     * Hides the channel list and stops the guide page timer, because the guide list belongs to the
     * overlay being hidden.
     */
    public void mLayoutGone(){
		myListLayout.setVisibility(View.GONE);
		myListLayout.clearFocus();
		
		if (preview_Timer != null) {
			preview_Timer.cancel();      
			preview_Timer = null;  
        }
	}
    
    /**
     * Debounced channel change used by list clicks, typed numbers and up/down. The try-count toast
     * shows a fixed message from 12 upward and "n/12" for 0 to 11; negative counts show nothing.
     */
    public void timeVideo(String id){
				if (ValidateActivity.tv.trytimes() >= 12){
		        	MyToast.makeText(this, getString(R.string.player19_text).toString(), Toast.LENGTH_SHORT);
				}else if (ValidateActivity.tv.trytimes() >= 0){
					MyToast.makeText(this, getString(R.string.player18_text).toString() + ValidateActivity.tv.trytimes() + "/12", Toast.LENGTH_SHORT);
				}
				
			// new_url is the whole string ju returns for the channel, and the early return happens
			// only when it equals url, the source now in use.
			String new_url = null;
			int mid = Integer.parseInt(id);
			
			if (ValidateActivity.tv.getVideoUrl(mid) != null){
				new_url = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));
			}
				
			if (url != null && url.equals(new_url)) {
					up_down_index = -1;
					return;
			}
			
	   	  // Current playback stops at once, so the old channel is silent during the 200 ms wait.
	   	  if (myVideoView != null && myVideoView.isPlaying()) {
				 myVideoView.stopPlayback();
				 myVideoView.pause();
			}
    		
	   	   	// Debounce: each call cancels the pending start, so rapid key presses play only the
	   	   	// last channel, 200 ms after it. The task cancels its own timer after one run, so the
	   	   	// long period never repeats. playVideo then runs on the UI thread.
	   	   	if (pTimer != null) {
				pTimer.cancel();      
				pTimer = null;  
	        }
	    	
	   	   	final Timer timer = new Timer(true);
	   	   	pTimer = timer;
	   	   	pTimerTask = new TimerTask() {       	  
	   	   		public void run() {       
	   	   			runOnUiThread(new Runnable() {
	   	   				public void run() {
	   	   					playVideo(id);
	   	   					timer.cancel();
	   	   					if (pTimer == timer) pTimer = null;
	   	   					up_down_index = -1;
	   	   				}
	   	   			});
	   	        }  
	   	    }; 
	   	    timer.schedule(pTimerTask, 200, 100000);
	}
    
    /**
     * Fresh start of a channel: next false clears the good and bad lists and begins with the first
     * source.
     */
    public void playVideo(String id){
    	playVideo(id, false);
    }
    
    /**
     * Plays channel id. With next true it keeps the source lists and advances url_num; with next
     * false it starts at the first source. It saves the id as current_id, stops the current stream
     * by scheme, picks url and its password, then starts the new source on a worker thread that
     * messages rHandler.
     */
    public void playVideo(final String id, boolean next){
     	{
  		 	// Same write as saveCurrentID; the id is stored as passed, so it may be "007" from the
  		 	// list or "7" from typed digits.
  		 	SharedPreferences settings = getSharedPreferences("myconfig123", 
  	 				Context.MODE_PRIVATE); 
  	 		SharedPreferences.Editor editor = settings.edit();
  	 		editor.putString("current_id", id);
  	 		
  	 	    editor.commit();
  	 	}

     	// A relay load is still in progress: if it is already exiting, this call returns before
     	// tearing down or starting anything; otherwise the native player is told to exit first.
     	if (gplayer_thread_started && gplayer_port < 0) {
     		if (gplayer_exiting) return;
     		ValidateActivity.tv.mediaplayerexit();
    	}    	
	    	
        if (url != null) {
        	 // Leaving a p2p stream: when the new channel is not p2p, the session is stopped by
        	 // stream name and needrestartp2p becomes 1; a p2p-to-p2p switch does not stop it here
        	 // and sets 0.
        	 if (url.startsWith("p2p://")) {
        		 String tmp = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(Integer.parseInt(id)));
             	
             	if (!tmp.startsWith("p2p://")) {
             			System.out.println("####################stop p2p:"+ url +"####################");
             			String[] opts = url.split("/")[3].split("\\.");
             			ValidateActivity.tv.sendHttpRequestStop(opts[0]);	
             			needrestartp2p = 1;
             	}else{
         			 needrestartp2p = 0;
             	}
             	
        		 if (myVideoView != null && myVideoView.isPlaying())  {
     				 myVideoView.stopPlayback();
     				 myVideoView.pause();
     			}
        	 } else if (url.startsWith("http://") || url.startsWith("rtsp://")) {        		
    			 if (myVideoView != null && myVideoView.isPlaying())  {
     				 myVideoView.stopPlayback();
     				 myVideoView.pause();
     			 }
         } else if (url.startsWith("rtmp://") || url.startsWith("udp://") || url.startsWith("mms://")){
        	 // A finished relay (port set, no worker running) is unloaded before the next stream.
        	 if (!gplayer_thread_started && gplayer_port > 0){
          		   ValidateActivity.tv.mediaplayerunload();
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
        
        
        // next false marks a new channel: the lists from the previous channel are dropped and the
        // source index goes back to 0.
        if (next != true){
         	clean_urls_bad();
         	clean_urls_good();
         	url_num = 0;
        }

        // A non-numeric id stops here, after the old stream has been torn down.
        if (!ValidateActivity.tv.isNumeric(id))
      	  return;
      
        int mid = Integer.parseInt(id);
        String urlss = null;
        
        // "geminihighlowgemini" separates the high and low quality source lists,
        // sources are separated by "|" and each entry is "name#address"
        if (ValidateActivity.tv.getVideoUrl(mid) != null){  
        	     urlss = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));
             String[] urls = urlss.split("geminihighlowgemini");
             
             System.out.println("url length:" + urls.length);
             // Fewer than two halves means no separator (one part) or a string made only of
             // separators (zero parts, in which case url becomes the whole string).
             if (urls.length < 2){
            	 if (urls.length < 1){
                     url = urlss;
                     url_num = 0;
            	 }else if (urls.length == 1){
	             if (urls[0].length() > 1){
	             	 String[] high_urls = urls[0].split("\\|");
	             	 
	             			if (next == true){		             			
	             					url_num++;
	             					if (url_num >= high_urls.length){
	             						url_num = 0;
	             					}
	             			}
	             			
	             			 String[] high_url = high_urls[url_num].split("#");
	             			 if (high_url.length >= 2){
	             				 url = high_url[1];
	             			 }else{
	             				 url = urls[0];        			 
	             			 }
	             }else{
	                 url = null;
	             	}
            	}
             }else{   
            	 	// Both halves with next true: the high and low lists are merged high first, so
            	 	// for high "A#h1|B#h2" and low "C#l1" index 2 is l1 and index 3 wraps to 0,
            	 	// h1. An entry without '#' gives a null url.
            	 	if (next == true){       			 
           			 	url_num++;
        			 
	        			 String[] high_urls = urls[0].split("\\|");
	                	 String[] low_urls = urls[1].split("\\|");
	                	 String[] all_urls = getMergeArray(high_urls, low_urls);
	                	 
	            		if (url_num >= all_urls.length) url_num = 0;
	            			
	            		String[] all_url = all_urls[url_num].split("#");
	        			 if (all_url.length >= 2){
	        				 url = all_url[1];
	        			 }else{
	        				 url = null;        			 
	        			 }
	            	
            	 }else{    
            		  // First attempt with both halves: the first high-quality entry, or the first
            		  // low one when the high half has at most one character.
            		  if (urls[0].length() > 1){
		             		 String[] high_urls = urls[0].split("\\|");
		             		 if (high_urls.length >= 1){
			             		 String[] high_url = high_urls[0].split("#");
			             		 if (high_url.length >= 2){
			             			 url = high_url[1];
			             		 }else{
			                		 url = null; 
			             		 }
		             		 }else{
		                		 url = null; 
		             		 }
		             }else if (urls[1].length() > 1) {
		                 	 String[] low_urls = urls[1].split("\\|");
		                 	 if (low_urls.length >= 1){
		                 		 String[] low_url = low_urls[0].split("#");                        	 
		                 		 if (low_url.length >= 2){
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
             
             // url_id changes only when the channel has a source string.
             url_id = id;
        }
        
        String password = null;
        // Passwords use the same layout as the sources, read from the string j2 returns, and are
        // taken at the same url_num or first position, so each source gets the password in the
        // matching slot.
        if (ValidateActivity.tv.getVideoPassword(mid) != null){
        	String password_tmp = ValidateActivity.tv.getVideoPassword(mid);
            String  password_tmpss = ValidateActivity.tv.j2(password_tmp);
                                String[] password_tmps = password_tmpss.split("geminihighlowgemini");
                                
                                if (password_tmps.length < 2){
                                	if (password_tmps.length < 1){
                                			password = password_tmpss;                        			
                                	}else if (password_tmps.length == 1){
                                			if (password_tmps[0].length() > 1){        			
                                				String[] one_pw = password_tmps[0].split("\\|");
                                				
                                				// In a single list, entry "A#pw1" gives "pw1", and
                                				// an entry without '#' gives null.
                                				String[] high_password_tmp = one_pw[url_num].split("#");                                				
                                                if (high_password_tmp.length >= 2){
                                                	password = high_password_tmp[1];
                                                }else if (high_password_tmp.length == 1){
                                                	password = null;
                                                }else{
                                                	password = password_tmps[0];
                                                }
                                            }else{
                                                    password = null;
                                            }
                                	}
                                }else{                	 
                                	// Merged and wrapped the same way as the sources, high then
                                	// low, so the indices line up.
                                	if (next == true){       			            	 
                               			String[] high_pws = password_tmps[0].split("\\|");
                               			String[] low_pws = password_tmps[1].split("\\|"); 
                               			String[] all_pws = getMergeArray(high_pws, low_pws);
                               			
                                		if (url_num >= all_pws.length)
                                				url_num = 0;
                               			
                               			String[] all_pw = all_pws[url_num].split("#");
                       			 		if (all_pw.length >= 2){
                       			 				password = all_pw[1];
                       			 		}else{
                       			 				password = null; 
                       			 		}                              			 	 
                           			}else{                            			 					
                               			// Not advancing: the first high entry's password, or the
                               			// first low one when the high half has at most one
                               			// character.
                               			if (password_tmps[0].length() > 1){
	                               			String[] high_password_tmps = password_tmps[0].split("\\|");
	                               			if (high_password_tmps.length >= 1){
	                               				String[] high_password_tmp = high_password_tmps[0].split("#");
		                                        if (high_password_tmp.length >= 2){
		                                        		password = high_password_tmp[1];
		                                        }else{            				               
		                                        		password = null; 
		                                        }
	                               			}else{            				               
	                               					password = null; 
	                               			}
                               			}else if (password_tmps[1].length() > 1) {
                                            	String[] low_password_tmps = password_tmps[1].split("\\|");
                                            	if (low_password_tmps.length >= 1){
                                            		String[] low_password_tmp = low_password_tmps[0].split("#");
                                            		if (low_password_tmp.length >= 2){
                                            			password = low_password_tmp[1];
                                            		}else{
                               				               password = null; 
                                            		}
                                            	}else{
                           				               password = null; 
                                            	}
                       			  }else{            				               
                       				    password = null; 
                       					}
                        			 }   
                               }
           }
        	
           // "#" is stored escaped as "gjinghaog"
           if (password != null){
        	   password = password.replace("gjinghaog", "#");
           }
           
           // Kept for the completion listener, which restarts p2p sessions with it.
           password_url = password;
           
           final String password_tmp = password;
           final String urlid = id;
           // Re-arms the p2p stall check for the new source.
           precent_playnext = 0;
           
           if (url != null) {
        	   		// A source already marked bad and never prepared is refused: url becomes null
        	   		// and nothing starts, so a rotation that comes round to such a source ends
        	   		// there.
        	   		if (exist_urls_bad(url) && !exist_urls_good(url)){ 
        	   				url = null;
        	   				return;
        	   		}
        	   		
          			 // Each scheme gets its own worker thread that posts one message to rHandler;
          			 // a pending message of the same kind is removed first, so only the latest
          			 // request is acted on.
          			 if (url.startsWith("p2p://")) {	
	                     new Thread(new Runnable() {
	                        @Override  
	                        public void run() {
	              	         	Message msg = new Message();
	              	         	Bundle data = new Bundle();
	              	         	
	              	         	data.putInt("neddrestart", needrestartp2p);
	              	         	// url here is the field, read when the thread runs rather than
	              	         	// when playVideo ran.
	              	         	data.putString("url", url);
	              	         	data.putString("password", password_tmp);
	              	         	
	              	         	msg.setData(data);
	              	         	msg.what = 90;
	              	         	
	              	         	if (rHandler.hasMessages(90)){
	              	         		rHandler.removeMessages(90);
	              	         	}
	              	         	
	              	         	rHandler.sendMessage(msg);
	              	        }
	              	    }).start();
             			 		
                } else 	if (url.startsWith("http://") || url.startsWith("rtsp://")) {    
         			 String tmp_url = url;
         			 
         			 if (password_tmp != null){
         				 if (password_tmp.equals("geminipassword")){
         					 if (url.indexOf("?") > 0){
         						 tmp_url = url + "&uidgemini=" +   ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
         					}else{
         						 tmp_url = url + "?uidgemini=" +  ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
         					 }
         				 }
         			 }
         			 
         			 	final String key_url = tmp_url;
              	    // Stops a relay load still in progress before the plain stream starts.
              	    if (gplayer_thread_started && gplayer_port < 0) {
              	    	ValidateActivity.tv.mediaplayerexit();
                 	}
              	    
         			new Thread(new Runnable() {
                        @Override  
                        public void run() {
                        	Message msg = new Message();
              	         	Bundle data = new Bundle();
              	         	
              	         	data.putString("url", key_url);
              	         	msg.setData(data);
              	         	msg.what = 91;
              	         	
              	         	if (rHandler.hasMessages(91)){
              	         		rHandler.removeMessages(91);
              	         	}
              	         	
              	         	rHandler.sendMessage(msg);
                        }
              	    }).start();               
         		} else if (url.startsWith("rtmp://") || url.startsWith("udp://") || url.startsWith("mms://")) {
         			// these streams are relayed by the native player on a local port
         			final String relay_url = url;
         			new Thread(new Runnable() {
                         @Override 
                         public void run() {
               			// Four starting states: a load still in progress is unloaded, given 2 s,
               			// told to exit and then waited on for up to 10 more seconds; a finished
               			// relay is unloaded with a 1 s pause; a running worker whose port is
               			// already known makes this request return; with nothing running it
               			// proceeds directly.
               			if (gplayer_thread_started && gplayer_port < 0) {
               				if (gplayer_exiting) return;
               				ValidateActivity.tv.mediaplayerunload();
               				gplayer_exiting = true;
               				
               				ValidateActivity.tv.sleep(2000);
               				
               				if (gplayer_thread_started && gplayer_port < 0){
                    			ValidateActivity.tv.mediaplayerexit();
                    			
                    			for (int ii = 0; ii < 10; ii++) {
	               			 		ValidateActivity.tv.sleep(1000);
	               			 		if (gplayer_thread_started == false){
	               			 			gplayer_exiting = false;
	               			 			break;
	               			 		}
               				 	}
               				}
               			} else if (!gplayer_thread_started && gplayer_port > 0) {
               				ValidateActivity.tv.mediaplayerunload();
                   			 ValidateActivity.tv.sleep(1000);
               			} else if (gplayer_thread_started) {
               			 	return;
               			}
               			 
                       	// Marks the worker running with no port before the blocking load, so
                       	// playVideo and other workers see a load in progress.
                       	gplayer_exiting = false;
                       	gplayer_thread_started = true;	    
                   		
               			gplayer_thread_started = true;
            			gplayer_port = -1;

            			gplayer_port = ValidateActivity.tv.mediaplayerload(relay_url, 1);
            			System.out.println("#################### port: " + gplayer_port);
            			// A negative port means the load failed: the running flag drops and
            			// message 94 moves to the next source.
            			if (gplayer_port < 0) {
            				gplayer_thread_started = false;
           					 Message msg = new Message();
           					 msg.what = 94;
           					 if (rHandler.hasMessages(94)){
           						 rHandler.removeMessages(94); 
           					 }
           					 rHandler.sendMessage(msg); 
  
            			} else {
            				 // On success a one-entry HLS playlist pointing at video.ts on the
            				 // relay port is written to the app's files as playlist.m3u8, the same
            				 // file createPlaylist writes.
            				 try {
							     		FileOutputStream outStream = openFileOutput("playlist.m3u8", Activity.MODE_WORLD_READABLE);
							     		String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://127.0.0.1:" + Integer.toString(gplayer_port) + "/video.ts" + "\n#EXT-X-ENDLIST\n";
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
            				
            				// This local murl shadows the field; the field is set only when
            				// rHandler handles message 92.
            				String murl = null;
            				
            				murl = getFilesDir() + "/playlist.m3u8";
            				
            					Message msg = new Message();
            					Bundle data = new Bundle();
            					
								 if (ValidateActivity.tv.getCpuName().equals("AML8726") || relay_url.startsWith("udp://")){
									data.putString("url", murl);
								 }else{
									data.putString("url", "http://127.0.0.1:8084/video.ts");
								 }
            					
            					msg.setData(data);
                	         	msg.what = 92;
                	         	
                	         	if (rHandler.hasMessages(92)){
                	         		rHandler.removeMessages(92);
                	         	}
                	         	
                	         	rHandler.sendMessage(msg);
            				 
               				 // The running flag drops after message 92 is posted while
               				 // gplayer_port keeps the port, which is the finished-relay state the
               				 // next switch unloads.
               				 gplayer_thread_started = false;
            			}
                   }
                }).start();
         		}else if (url.startsWith("gemini://")){
         			 new Thread(new Runnable() {
		                  @Override  
		                  public void run() {
		          	         	Message msg = new Message();
		          	         	Bundle data = new Bundle();
		          	         	
		          	         	data.putString("url", url);
		          	         	data.putString("urlid", urlid);
		          	         	msg.setData(data);
		          	         	msg.what = 93;
			          	         	if (rHandler.hasMessages(93)){
			          	         		rHandler.removeMessages(93);
			          	         	}
			          	         	rHandler.sendMessage(msg);
		          	      }
		               	}).start(); 
         		}
         	}
    }
    
    /**
     * Every touch release opens the channel list if it is hidden; the event is still passed on.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
	
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				showListView();
				break;
		
		}
		return super.dispatchTouchEvent(event);
	}
    
    /**
     * Only key-down events are handled; every event still reaches super.dispatchKeyEvent unless a
     * branch returns true.
     */
    public boolean dispatchKeyEvent(KeyEvent event){
    	if (event.getAction() == KeyEvent.ACTION_DOWN)
          {
            int keyCode = event.getKeyCode();
            
            // Digits build a channel number while the list is hidden: KEYCODE_0 is 7 and KEYCODE_9
            // is 16, so keyCode - 7 is the digit. Each digit restarts the 2 s commit timer, hides
            // the up/down banner and resets the category to 0.
            if (keyCode == KeyEvent.KEYCODE_0
            		|| keyCode == KeyEvent.KEYCODE_1
            		|| keyCode == KeyEvent.KEYCODE_2
            		|| keyCode == KeyEvent.KEYCODE_3
            		|| keyCode == KeyEvent.KEYCODE_4
            		|| keyCode == KeyEvent.KEYCODE_5
            		|| keyCode == KeyEvent.KEYCODE_6
            		|| keyCode == KeyEvent.KEYCODE_7
            		|| keyCode == KeyEvent.KEYCODE_8
            		|| keyCode == KeyEvent.KEYCODE_9
            		 ){
            	if (!myListLayout.isShown()){
                	myTimerHandler.removeCallbacks(myTimerRunnable3);
                	myTimerHandler.postDelayed(myTimerRunnable3, 2000);
            	
                	if (upDownLayout.isShown()){
            			upDownLayout.setVisibility(View.GONE);
                		upDownLayout.clearFocus();
            		}
            	 
            		myStrkeyCode.append(keyCode - 7);
            		myNumView.setText(getString(R.string.player6_text).toString()+myStrkeyCode);	    
            	 	myNumLayout.setVisibility(View.VISIBLE);
            	 	myNumLayout.requestFocus();
            	 	type_index = 0;
            	}
            }
            
            switch (keyCode) {
             // Back closes the top overlay in the order list, number entry, banner; with none
             // showing it asks to leave. Leaving stops two pollers, shuts down timerplayer, stops
             // all p2p sessions and the relay, finishes this and the stacked activities, and ends
             // the process when ValidateActivity.boot_launcher is false.
             case KeyEvent.KEYCODE_BACK:
            	 if (myListLayout.isShown()){ 
            		 mLayoutGone();
            		 return true;
            	 }else if (myNumLayout.isShown()){
            		 myNumView.setText("");
             	    myStrkeyCode.delete(0, myStrkeyCode.length());
            		 
            		 myNumLayout.setVisibility(View.GONE);
            		 myNumLayout.clearFocus();
            		 return true;
            	 }else if (upDownLayout.isShown()){
            		 upDownView.setText("");
            		 upDownLayout.setVisibility(View.GONE);
            		 upDownLayout.clearFocus();
            		 return true;
            	 }else{
                    
            		 new AlertDialog.Builder(VideoActivity.this)
             		 .setTitle(getString(R.string.live_exit).toString())
             		 .setIcon(android.R.drawable.ic_dialog_info)
             		 .setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	mHandler.removeCallbacks(mRunnable);
		                    	myPrecentHandler.removeCallbacks(myPrecentRunnable);
		                    	
		                    	timerplayer.gemini_player_uninit();
		                    	ValidateActivity.tv.sendHttpRequestStopAll();
		                    	ValidateActivity.tv.mediaplayerunload();
		                    	
		                    	finish();
		                    	ActivityStack.finish();
		       					if (ValidateActivity.boot_launcher == false) System.exit(1);
		                    }
                     	})
                     	.setNegativeButton(getString(R.string.cancel).toString(), null)
                     	.show();     
            	 }
            	 break;
            	 
            // With the list showing, up only extends the hide timer to 30 s and focuses the list,
            // which moves its own selection. Otherwise it zaps back: typed digits are dropped, the
            // position of tv.iid from getVideoNum steps back, wrapping from 0 to the last entry
            // (49 for 50 channels) of myDataList or DataListNoPs depending on is_type_ps_ok.
            case KeyEvent.KEYCODE_DPAD_UP:
             	if (myListLayout.isShown()){
            		myTimerHandler.removeCallbacks(myTimerRunnable1);
               	 	myTimerHandler.postDelayed(myTimerRunnable1, 30000);
               	 	myListView.requestFocus();
            	 } else {
                 	myTimerHandler.removeCallbacks(myTimerRunnable2);
                	 	myTimerHandler.postDelayed(myTimerRunnable2, 2000);
                 	
                 	if (myNumLayout.isShown()) {
                 		keyCodeAdd = 0;
                 		myNumView.setText("");
                 	    myStrkeyCode.delete(0, myStrkeyCode.length());
                 	    
                 	    myNumLayout.setVisibility(View.GONE);
                 	    myNumLayout.setVisibility(View.GONE);
                 	    myNumLayout.clearFocus();
                 	}		            
                 	
                 	type_index = 0;
                	 
                 	up_down_index = ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid, !is_type_ps_ok);
                	 
                	System.out.println("up_down_index:" + up_down_index);
                	
                	up_down_index--;
                	
                	if (up_down_index < 0){
                		if (is_type_ps_ok) up_down_index = myDataList.size() - 1;
                		else up_down_index = DataListNoPs.size() - 1;
                	}
                 	
                 	myListView.setSelection(up_down_index);
                 	
                 	String id = null;
                 	String title = null;
                 	
                 	if (is_type_ps_ok){
                 		id = myDataList.get(up_down_index).get("ItemId").toString();
                		title = myDataList.get(up_down_index).get("ItemTitle").toString();
                 	}else{
                 		id = DataListNoPs.get(up_down_index).get("ItemId").toString();
                		title = DataListNoPs.get(up_down_index).get("ItemTitle").toString();
                 	}
                 	
                	// The banner shows the zero-padded id and title, for example "007  News", for
                	// 2 s.
                	upDownView.setText(id + "  " + title);
                 	   		
                	upDownLayout.setVisibility(View.VISIBLE);
                 	upDownLayout.requestFocus();
                 	
                 	getPreviewCurrentById(id);
                 	timeVideo(id);
            	 }
            	 
            	 break;
            	 
            // Down mirrors up, stepping forward and wrapping from the last entry back to 0.
            case KeyEvent.KEYCODE_DPAD_DOWN:
            	if (myListLayout.isShown()){
            		myTimerHandler.removeCallbacks(myTimerRunnable1);
               	 	myTimerHandler.postDelayed(myTimerRunnable1, 30000);
               	 	myListView.requestFocus();
            	 } else {
                 	myTimerHandler.removeCallbacks(myTimerRunnable2);
             	 	myTimerHandler.postDelayed(myTimerRunnable2, 2000);
             	 	
                 	if (myNumLayout.isShown()) {
                 		keyCodeAdd = 0;
                 		myNumView.setText("");
                 	    myStrkeyCode.delete(0, myStrkeyCode.length());
                 	    
                 	    myNumLayout.setVisibility(View.GONE);
                 	    myNumLayout.clearFocus();
                 	}		            
                 	
                 	type_index = 0;
                	 
                 	up_down_index = ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid, !is_type_ps_ok);
                	
                	up_down_index++;
                	
                	if (up_down_index >= (is_type_ps_ok ? myDataList.size() : DataListNoPs.size())){
                		up_down_index = 0;
                	}
                 	
                 	myListView.setSelection(up_down_index);
                 	
                 	String id = null;
                 	String title = null;
                 	
                 	if (is_type_ps_ok){
                 		id = myDataList.get(up_down_index).get("ItemId").toString();
                		title = myDataList.get(up_down_index).get("ItemTitle").toString();
                 	}else{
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
             
             case KeyEvent.KEYCODE_DPAD_LEFT:
            	if (myListLayout.isShown()) {
            		myTimerHandler.removeCallbacks(myTimerRunnable1);
               	 	myTimerHandler.postDelayed(myTimerRunnable1, 30000);
               	 	if (type_index > 0)
            		 type_index--;
            	 else
            		 type_index = type_max - 1;         		 
            	 
            	 	pageViewType(type_index);
            	 	myListView.requestFocus(); 
            	 	myListView.setSelection(0);
            	 }else if (url != null && url.startsWith("gemini://")){
                 	// The first press only shows the bar; presses while it is shown rewind. The
                 	// bar hides 3 s after the last press, and the key is consumed.
                 	myTimerHandler.removeCallbacks(timelayerRunnable);
               	 	myTimerHandler.postDelayed(timelayerRunnable, 3000);
               	 	
               	 	if (timeLayout.isShown()){
               	 		timerplayer.gemini_player_rewind();
               	 	}else{
               	 		timeLayout.setVisibility(View.VISIBLE);
               	 	}
               	 	
               	 	setTimeLayout();
               	 	
               	 	return true;
                 }else{
             		 AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
             		 int current_volume = (int)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 

             		if (--current_volume < 0){
             			current_volume = 0;
             		}       		
             		
         		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current_volume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            	 }
            	
            	 break;
            	
             case KeyEvent.KEYCODE_DPAD_RIGHT:
            	 if (myListLayout.isShown()) {
            		 myTimerHandler.removeCallbacks(myTimerRunnable1);
    	             myTimerHandler.postDelayed(myTimerRunnable1, 30000);
            		 if (type_index < type_max - 1)
            			 type_index++;
            		 else
            			 type_index = 0;         		 
            	 
            		 pageViewType(type_index);
            		 myListView.requestFocus(); 
            		 myListView.setSelection(0);
        	     }else if (url != null && url.startsWith("gemini://")){
                 	myTimerHandler.removeCallbacks(timelayerRunnable);
               	 	myTimerHandler.postDelayed(timelayerRunnable, 3000);
               	 	
               	 	if (timeLayout.isShown()){
               	 		timerplayer.gemini_player_forward();
               	 	}else{
               	 		timeLayout.setVisibility(View.VISIBLE);
               	 	}
               	 	
               	 	setTimeLayout();
               	 	
               	 	return true;
                 }else{
            		 AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            		 int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
            		 int current_volume = (int)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
            		
            		if (++current_volume > maxVolume){
            			current_volume = maxVolume;
            		}
            		
            		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current_volume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
               	 }
            		
               	 break;
           
             // Centre/Enter drops any typed number and the banner. With the list hidden it opens
             // it on the current category and consumes the key; with the list shown the key falls
             // through to super, so the list handles the click.
             case KeyEvent.KEYCODE_DPAD_CENTER:
             case KeyEvent.KEYCODE_ENTER:
            	
            	if (myNumLayout.isShown()){
               	 	keyCodeAdd = 0;
	         		myNumView.setText("");
	         	    myStrkeyCode.delete(0, myStrkeyCode.length());
	         	   
	         	    myNumLayout.setVisibility(View.GONE);
	         	    myNumLayout.clearFocus();
            	}
            	
            	if (upDownLayout.isShown()){
               	 	upDownLayout.setVisibility(View.GONE);
               	 	myNumLayout.clearFocus();
            	}
            	
            	if (!myListLayout.isShown()) {
            		 myTimerHandler.removeCallbacks(myTimerRunnable1);
            	     myTimerHandler.postDelayed(myTimerRunnable1, 30000);
            		
            		pageViewType(type_index);
            		myListLayout.setVisibility(View.VISIBLE);
            		myListLayout.requestFocus(); 
            				
            		 return true;
            	}
            	break;            
             
            }
         }
    	
    	return super.dispatchKeyEvent(event);
    }
 
    /**
     * Renders category 0: every channel except those in a locked type while the password is not
     * given, selecting the row whose ItemId equals the saved current_id, or -1 when none does.
     */
    private void pageView(){

    		TextView t=(TextView)findViewById(R.id.textView_list_title);
    		t.setText(ValidateActivity.tv.typeNameGet(0));

            ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();  
            System.out.println("#################### pageView : "+myPageCurrent+"####################");
            
            int setSelection = -1;
            int selection_index = 0;
            
            for (int i = 0; i < myDataList.size(); i++) {
            	// typeGet(i) is read by catalogue position, which matches myDataList because both
            	// follow the same order.
            	String[] ids = ValidateActivity.tv.typeGet(i).split("\\|");
            	
            	boolean isneedps = false;
            	for (int ii = 0; ii < ids.length; ii++){
            		if (ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok) {
            			isneedps = true;
            			break;
            		}
            	}
            	
            	if (!isneedps) {
            		if (i<=myDataList.size()-1){            		
	                		list.add(myDataList.get(i));
	                }
            		
	            	if (getCurrentID().equals(myDataList.get(i).get("ItemId"))){
	            		setSelection = selection_index;
	            	}
	            	
	            	selection_index++;
            	}
            }
            
            // The page counters below read back from myListView after setList(list, 12).
            myListView.setList(list,12);

            pageNumView.setText(Integer.toString(myListView.getPage() + 1));
            pageAllView.setText(Integer.toString(myListView.getTotalPage())); 
    		myListView.setSelection(setSelection);
    }
    
    /**
     * Renders category 1 from the favourites table, looking up each stored "channel" id in the
     * catalogue. Ids are used as stored, without the zero padding other categories apply, and a
     * null source gets the R.drawable.s badge.
     */
    private void pageCollectView(){
    	TextView t=(TextView)findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(1));

        ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();  

		// The table is opened here and closed, with the cursor, after the rows are built.
		ValidateActivity.collecter.open();
		Cursor cur = ValidateActivity.collecter.fetchAllData();
		cur.moveToFirst();
		
		while (!cur.isAfterLast()) {
			String id = cur.getString(cur.getColumnIndex("channel")); 
			String image = ValidateActivity.tv.getVideoImage(Integer.parseInt(id)); 
			String name = ValidateActivity.tv.getVideoName(Integer.parseInt(id)); 
			String source = ValidateActivity.tv.getVideoSource(Integer.parseInt(id)); 
			
			System.out.println("image id name" + image + "#" + id + "id"+ name +"name");

			HashMap<String, Object> map = new HashMap<String, Object>();
	        	map.put("ItemView", BitmapFactory.decodeFile(getFilesDir()+"/icon/"+image));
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
		
		myListView.setList(list,12);
		cur.close();
		ValidateActivity.collecter.close();
    }
    
    /**
     * Dispatches a category: 0 and 1 have their own builders, a locked category shows the single
     * password row, and any other lists the channels whose type string contains its id.
     */
    private void pageViewType(int type){
    	if (type == 0) {
    		pageView();
    		return;
    	} else if (type == 1) {
    		pageCollectView();
    		return;
    	}
    	
	    if (ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type)).equals("1") && !is_type_ps_ok) {
	    		listviewPassword(type);
	        return;
	    }
    		
    		TextView t=(TextView)findViewById(R.id.textView_list_title);
    		t.setText(ValidateActivity.tv.typeNameGet(type));
    			

			ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();  
			int setSelection = -1;
			int selection_index = 0;
			
        	int size = ValidateActivity.tv.urlSize();
            for (int i = 0; i < size; i++) {
            	// Type ids are matched as whole "|"-separated entries of the channel's type string.
            	if (("|" + ValidateActivity.tv.typeGet(i) + "|").indexOf("|" + ValidateActivity.tv.typeIdGet(type) + "|") >= 0) {
            		// For type string "3|12" the test string is "|3|12|", which matches id "12"
            		// but not "2".
            		HashMap<String, Object> map = new HashMap<String, Object>();
                	map.put("ItemView", BitmapFactory.decodeFile(getFilesDir()+"/icon/"+ValidateActivity.tv.imageGet(i)));
                	map.put("ItemTitle", ValidateActivity.tv.nameGet(i));
                	map.put("ItemId", String.format("%03d",ValidateActivity.tv.idGet(i)));
                	
                	if (ValidateActivity.tv.sourceGet(i).equals("hd")) {
                		map.put("ItemView2", R.drawable.h);
                	} else if (ValidateActivity.tv.sourceGet(i).equals("p")) {
                		map.put("ItemView2", R.drawable.p);
                	} else {
                		map.put("ItemView2", R.drawable.s);
                	}
                	
                	list.add(map);
                	
               	 	// list.get(selection_index) is the row just added, so the selection follows
               	 	// the saved current_id.
               	 	if (getCurrentID().equals(list.get(selection_index).get("ItemId"))){
               	 		setSelection = selection_index;
	            	}
               	 	selection_index++;
            	}
            }
            
            myListView.setList(list,12);
            pageNumView.setText(Integer.toString(myListView.getPage() + 1));
            pageAllView.setText(Integer.toString(myListView.getTotalPage())); 
            // The selection is left as is when the current channel is not in this category.
            if (setSelection >= 0){
            	myListView.setSelection(setSelection);
            }
    }
    
    /**
     * Installs an empty guide adapter, the same as previewClear.
     */
    private void previewsClear(){
    	ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
        list.clear();
        
        MySimpleAdapter adapter = new MySimpleAdapter(VideoActivity.this, 
			 		    list, 
			 		    R.layout.pre_listitem,
			 		    new String[] {"PreviewTime", "PreviewText"},
			 		    new int[] {R.id.PreviewTime, R.id.PreviewText}
        );

        pre_ListView.setAdapter(adapter);
    }
    
    /**
     * Debounces guide loading for the highlighted row: pending messages are removed, then a short
     * thread posts a new one with a 1 s delay, which the handler still runs on the UI thread.
     */
    private void scrollPreviewSelected(String id){
	    	Message msg = new Message();
         	Bundle data = new Bundle();
         	
         	data.putString("id", id);
         	msg.setData(data);
         	msg.what = 0;

         	scrollPreviewSelectedHandler.removeMessages(0);         	
			new Thread(new Runnable() {
				public void run() {
					 scrollPreviewSelectedHandler.sendMessageDelayed(msg, 1000); 
				}   
    	    }).start();
    }
    
    /**
     * Loads and stores one channel's guide. The weekday comes from tv.seconds_prc when positive
     * (taken as milliseconds by Date) or from the device clock, the helper is chosen by the
     * introduction id, and the result is written back with setVideoIntroduction, so later
     * getPreviewCurrentById calls read it.
     */
    private void scrollPreview(String id) {
	    	int mid = Integer.parseInt(id);
	    	
	    	Calendar calendar = Calendar.getInstance();
	    	
	    	if (ValidateActivity.tv.seconds_prc > 0){
			    Date date = new Date(ValidateActivity.tv.seconds_prc);
			    calendar.setTime(date);
	    	}
	    	
	        int week = calendar.get(Calendar.DAY_OF_WEEK); 
        	
        	String preview_tmp = ValidateActivity.tv.getVideoIntroduction(mid);
            String previewID = ValidateActivity.tv.getIntroductionID(mid);
            
            if (previewID != null && tvmaoer.isTvmaoID(previewID)){
            		preview_tmp = tvmaoer.work(preview_tmp, previewID, tvmaoer.week(week), id);
            		ValidateActivity.tv.setVideoIntroduction(mid, preview_tmp);
            }else{            
            		preview_tmp = tvsouer.work(preview_tmp, previewID, tvsouer.week(week), id);
            		ValidateActivity.tv.setVideoIntroduction(mid, preview_tmp);
            }
        	
        	Message msg = new Message(); 
        	Bundle data = new Bundle();
        	
        	data.putString("scrollpreview", preview_tmp);
        	msg.setData(data);
        	msg.what = 0;
        	
        	// Display goes through scrollPreviewHandler, which restarts the page timer.
        	scrollPreviewHandler.sendMessage(msg);
    }
    
    // the programme guide is "HH:mm#title|HH:mm#title|..."
    private void getPreviewCurrent(String preview) {
	    	// Counts entries starting at or before now (index); current is entry index - 1, next
	    	// is entry index, wrapping to the first. With "08:00#News|12:00#Film|20:00#Show" at
	    	// 13:30, index is 2: current Film, next Show. At 21:00 current is Show and next wraps
	    	// to News; at 07:00 current is the no-text string and next is News.
	    	Calendar c=Calendar.getInstance();
	    	int nhour = c.get(Calendar.HOUR_OF_DAY); 
	    	int nminute = c.get(Calendar.MINUTE); 
  	  	
           	// A missing or one-character guide, or the text "null", sets both titles to the
           	// no-text string and the page to 0.
           	if (preview == null || preview.equals("null") || preview.length() <= 1) {
	        		 preview_current = getString(R.string.live_no_text).toString();
	                 preview_next = getString(R.string.live_no_text).toString();
	                 preview_page = 0;
           	  	return;
           	}
           	
           	String[] previews = preview.split("\\|");
           	
       		int index = 0;
       		
        	for (int ii = 0; ii < previews.length; ii++){                     	
           		if (previews[ii] != null && !previews[ii].equals("") && previews[ii].length() > 1) {
               	  	String[] items = previews[ii].split("#");	 
               	  	HashMap<String, Object> map = new HashMap<String, Object>();
               	  	map.put("PreviewTime", items[0]);                     	  	                     	  
               	  	
               	  	if (items[0] != null) {
               	  			String[] times = items[0].split(":");
               	  			// An entry without '#' ends the scan with both titles set to the
               	  			// no-text string.
               	  			if (items.length < 2) {
	            			 		 preview_current = getString(R.string.live_no_text).toString();
	                                 preview_next = getString(R.string.live_no_text).toString();
	                                 preview_page = 0;	       	
	                                 return;    		
               	  			}
               	  			
               	  			int hour = Integer.parseInt(times[0]);
        	            	int minute = Integer.parseInt(times[1]);
        	            	
        	            	// Compared as hour then minute, so a 12:00 entry counts from 12:00
        	            	// exactly.
        	            	if (hour < nhour){
        	            		index++;
        	            	} else if (hour==nhour && minute<=nminute) {
        	            		index++;
        	            	}
        	            	
        	            	// Page of the current entry, ceil(index / 12) - 1: index 2 gives 0, 12
        	            	// gives 0, 13 gives 1, and 0 (nothing started yet) gives 0.
        	            	preview_page = index/12;	
                    		if (index % 12 > 0) preview_page++;  
                    		if (preview_page > 0) preview_page--;
               	  	}
           		}
        	}
        	
        	preview_current = getString(R.string.live_no_text).toString();
        	if (index >= 1){
            	String[] items = previews[index - 1].split("#");
                if (items.length >= 2){
                	preview_current = items[1];
                	System.out.println("preview_current 0:" + items[0]);
                }
        	}
        	
            // When every entry has started, next wraps to the first entry.
            if(previews.length <= index){
            		index = 0;
            }
            	
        	String[] items_next = previews[index].split("#");
        	
            if (items_next.length >= 2){
            	preview_next = items_next[1];
            	System.out.println("preview_next 0:" + items_next[0]);
            }
    }
    
    /**
     * Reads the stored introduction of a channel and refreshes the current and next titles.
     */
    private void getPreviewCurrentById(String id) {
	    	String preview = ValidateActivity.tv.getVideoIntroduction(Integer.parseInt(id));
	    	getPreviewCurrent(preview);
    }
    
    /**
     * Eight-argument overload for the top marquee; unlike the real-time strip it sets no scroll
     * time or background.
     */
    private void ScrollText(String str, int x, int y, int w, int h, float speed,int fontsize,String color){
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
        scrollText.init(this.getWindowManager());
        scrollText.startScroll();          
    }
    
    /**
     * Sizes and starts the one-shot strip; time goes to setScrollTime.
     */
    private void ScrollOneText(String str, int x, int y, int w, int h, float speed,int fontsize,String color, int time){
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
        scrollOneText.init(this.getWindowManager());
        scrollOneText.startScroll();          
	 }
    
    // shows one page of 12 guide entries and advances to the next page
    private void previewView(String preview){       
        // An empty guide clears the list.
        if (preview == null || preview.equals("")) {
       	 	previewClear();
        	return;
        }
        
        Calendar c=Calendar.getInstance();
    	int nhour = c.get(Calendar.HOUR_OF_DAY); 
    	int nminute = c.get(Calendar.MINUTE); 

        String[] previews = preview.split("\\|");
        
        if (previews.length > 0) {
      	 	// The page count rounds up: 30 entries give 30/12 = 2 plus 1 for the remainder of 6,
      	 	// so 3 pages.
      	 	int preview_page_total = previews.length/12;
      	 	if (previews.length % 12 > 0) preview_page_total++;

            ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
            int index = -1;
            
             // Lists every entry from preview_page * 12 to the end of the guide, so with 30
             // entries page 2 shows entries 24 to 29 and page 0 lists all 30; entries without '#'
             // are left out.
             for (int ii = preview_page * 12; ii < previews.length; ii++)
             {   	     
          	    if (ii < 0 || ii >= previews.length ){
              		   previewClear();
          		   return;
          	    }
          	  	
          	  	String[] items = previews[ii].split("#");	 
  	       	  	HashMap<String, Object> map = new HashMap<String, Object>();
  	       	  	
  	       	  	if (items.length >= 2) {  	       
  		       	  			map.put("PreviewTime", items[0]);
  		       	  			String[] times = items[0].split(":");
  		       	  			// index starts at -1 and counts listed entries already started, so it
  		       	  			// ends on the row of the programme now on, for example 1 for 08:00,
  		       	  			// 12:00, 20:00 at 13:30, and -1 when none has started.
  		       	  			if (times.length >= 2) {
  		       	  				int hour = Integer.parseInt(times[0]);
  		        	            	int minute = Integer.parseInt(times[1]);
  		        	            	
  		        	            	if (hour < nhour){
  		        	            		index++;
  		        	            	} else if (hour==nhour && minute<=nminute) {
  		        	            		index++;
  		        	            	}
  		       	  			}
  		       	  			
  	                     	  	map.put("PreviewText", items[1]);                     	  	                     	  
  	                     	  	list.add(map);
  	       	  	}
             }

             // Advances to the page for the next timer tick, wrapping to 0 after the last.
             preview_page++;
             if (preview_page >= preview_page_total){
            	 preview_page = 0;
             }
        
             MySimpleAdapter adapter = new MySimpleAdapter(VideoActivity.this, 
        		 		    list, 
        		 		    R.layout.pre_listitem,
        		 		    new String[] {"PreviewTime", "PreviewText"},
        		 		    new int[] {R.id.PreviewTime, R.id.PreviewText}
             );
             
             System.out.println("time:" + nhour + ":" + nminute);
             System.out.println(index);
             // The adapter marks row index as the programme now on.
             adapter.setCurrentIndex(index);
             
             pre_ListView.setAdapter(adapter);
        }
    }
    
    /**
     * Installs an empty adapter so the guide list shows no rows.
     */
    private void previewClear(){
    	ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
        list.clear();
        
        MySimpleAdapter adapter = new MySimpleAdapter(VideoActivity.this, 
			 		    list, 
			 		    R.layout.pre_listitem,
			 		    new String[] {"PreviewTime", "PreviewText"},
			 		    new int[] {R.id.PreviewTime, R.id.PreviewText}
        );

        pre_ListView.setAdapter(adapter);
    }
    
    /**
     * Fills the time-shift bar from timerplayer: the range is mMax - mMin and the position
     * mIndexOffter - mMin, so with 1000, 4600 and 2800 the bar runs 0 to 3600 and sits at 1800,
     * halfway.
     */
    private void setTimeLayout(){
	    	mSeekbar.setMax((int)(timerplayer.gemini_player_mMax() - timerplayer.gemini_player_mMin()));
	    	mSeekbar.setProgress((int)(timerplayer.gemini_player_mIndexOffter() - timerplayer.gemini_player_mMin()));
	    	mDatenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime(), "yyyy-MM-dd"));
	    	mDatetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec(), "yyyy-MM-dd"));
	    	mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec()));
	    	mTimenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
			
	    	// When the playing position is past mSec, the total label shows the position instead,
	    	// so the now label never reads later than the total.
	    	if (timerplayer.gemini_player_mIndexTime() > timerplayer.gemini_player_mSec()) {
				  mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
			  }
     }
    
    /**
     * Opens the list overlay when hidden, with a 30 s hide timer and focus on the list; returns
     * true only when it opened it.
     */
    public boolean showListView(){	       
	        if (!myListLayout.isShown()) {
	        	myTimerHandler.removeCallbacks(myTimerRunnable1);
                myTimerHandler.postDelayed(myTimerRunnable1, 30000);
                
                myListView.setFocusable(true);
                myListLayout.setVisibility(View.VISIBLE);
	   			myListLayout.requestFocus();		   			
	   			myListView.requestFocus();
	
	   			// On screens up to 800x600 the list height is fitted to the screen height minus 80
	   			// pixels.
	   			if (ValidateActivity.screenWidth <= 800 && ValidateActivity.screenHeight <= 600) {
	   				FixStyle.setListViewHeightBasedOnChildren(myListView, ValidateActivity.screenHeight - 80);
	   			}
	   			return true;
	        }
	        return false;
    }
    
    /**
     * Previous page of 10 channels with wrap; the page count rounds up, so 25 channels give 3
     * pages and page 0 wraps to 2. The hide timer becomes 5 s, and pageView redraws the list.
     */
    public void leftListView(){
    	if (myListLayout.isShown()) {
	  			myTimerHandler.removeCallbacks(myTimerRunnable1);
	               myTimerHandler.postDelayed(myTimerRunnable1, 5000);
	
	               int total = myDataList.size()/10;		
	
	  			if (myDataList.size()%10 != 0){
	  				total += 1;
	  			}
	  			
	  			if (myPageCurrent > 0) {
					myPageCurrent--;
					pageView();
	
				} else {
					myPageCurrent = total - 1;
					pageView();
				}
	           }
	}
    
    /**
     * Next page of 10, with the same 5 s hide timer and page count as leftListView.
     */
    public void rightListView(){
    		if (myListLayout.isShown()) {
			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5000);

			int total = myDataList.size() / 10;

			if (myDataList.size() % 10 != 0) {
				total += 1;
			}

			// Advances while another page remains (page + 2 <= total): with 3 pages, page 1 goes
			// to 2 and page 2 wraps to 0.
			if ((myPageCurrent + 2) <= total) {
				myPageCurrent++;
				pageView();

			} else {
				myPageCurrent = 0;
				pageView();
			}
		}
	}

    	/**
    	 * Concatenates the arrays, first then second; applied alike to source and password lists,
    	 * so their indices match.
    	 */
    	public String[] getMergeArray(String[] firstSource, String[] secondSource) {
		String[] first = firstSource;
		String[] second = secondSource;
		
		String[] merged = new String[first.length + second.length];       

		System.arraycopy(first, 0, merged, 0, first.length);  
		System.arraycopy(second, 0, merged, first.length, second.length);  
		return merged;
	}
    	
    	public void createPlaylist(String id, int port)
		{
			 try {
				     		FileOutputStream outStream = openFileOutput("playlist.m3u8", Activity.MODE_WORLD_READABLE);
				     		String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://127.0.0.1:" + Integer.toString(port) + "/" + id + "\n#EXT-X-ENDLIST\n";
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
		 * Stores current_id; playVideo writes the same key inline.
		 */
		private void saveCurrentID(String id){
			SharedPreferences settings = getSharedPreferences("myconfig123", 
	 				Context.MODE_PRIVATE); 
	 		SharedPreferences.Editor editor = settings.edit();
	 		editor.putString("current_id", id);
	 		
	 	    editor.commit();
		}
		
		/**
		 * Saved channel id, or "0" when none; pageView and pageViewType compare it with ItemId.
		 */
		private String getCurrentID(){
			SharedPreferences settings = getSharedPreferences("myconfig123", 
	 				Context.MODE_PRIVATE); 
			return settings.getString("current_id", "0");
		}
		
 		/**
 		 * Adds url unless the same string is already listed, so each bad source appears once.
 		 */
 		public void add_urls_bad(String url){
 			for (int ii = 0; ii < urls_bad.size(); ii++)
				if (urls_bad.get(ii).equals(url))
					return;
			
			urls_bad.add(url);
		}
	    
	    /**
	     * Exact string match against the bad list.
	     */
	    public boolean exist_urls_bad(String url){
	    	for (int ii = 0; ii < urls_bad.size(); ii++)
			{
	    		System.out.println("exist_urls_bad = " + urls_bad.get(ii) + "@@" + url);
				if (urls_bad.get(ii).equals(url)){
					return true;
				}
			}

			return false;
		}
		
	    public void clean_urls_bad()
		{
	    	urls_bad.clear();
		}
	    
	    public void add_urls_good(String url){
 			for (int ii = 0; ii < urls_good.size(); ii++)
				if (urls_good.get(ii).equals(url) || urls_good.get(ii).startsWith(url))
					return;
			
 			urls_good.add(url);
		}
	    
	    public boolean exist_urls_good(String url){
	    	for (int ii = 0; ii < urls_good.size(); ii++)
			{
	    		System.out.println("exist_urls_good = " + urls_good.get(ii) + "@@" + url);
	    		
				if (urls_good.get(ii).equals(url) || urls_good.get(ii).startsWith(url)){
					return true;
				}
			}

			return false;
		}
		
	    public void clean_urls_good()
		{
	    	urls_good.clear();
		}
	    
	    /**
	     * True once any source of the current channel has been classed either way; onError uses it
	     * to add a 1 s pause.
	     */
	    public boolean good_bad_urls_exist(){
	    		return (urls_good.size() > 0 || urls_bad.size() > 0);
	    }
	    
	    /**
	     * Maps item ids 0 to 6 to the same screens as the grid menu, in a different order; the
	     * single item added in onCreateOptionsMenu has id 0, so selecting it opens the setup
	     * prompt.
	     */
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
	     * Panel dialog: the radio buttons reflect the stored "panel" value (1 by default, or 2 or
	     * 3), and a change writes the new value at once and closes the dialog.
	     */
	    private void panelActivity(){
	    		LayoutInflater factory = LayoutInflater.from(this);
	    		final View decodeActivity = factory.inflate(R.layout.panel, null); 
	    		
	    		RadioGroup radiogroup = (RadioGroup)decodeActivity.findViewById(R.id.RadioGroup);
	    		RadioButton radiobutton1 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode1);
	    		RadioButton radiobutton2 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode2);
	    		RadioButton radiobutton3 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode3);
	    		
	    		SharedPreferences settings = getSharedPreferences("myconfig123", 
	    				Context.MODE_PRIVATE); 
	    		
	    		int inx = settings.getInt("panel", 1);
	    		
	    		if (inx == 3){
		    		radiobutton3.setChecked(true);
				radiobutton3.setFocusable(true);
				radiobutton3.requestFocus();
	    		}else if(inx == 2){
	    			radiobutton2.setChecked(true);
				radiobutton2.setFocusable(true);
				radiobutton2.requestFocus();
	    		}else{
	    			radiobutton1.setChecked(true);
				radiobutton1.setFocusable(true);
				radiobutton1.requestFocus();
	    		}
	    		
	    		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
				    int radioButtonId = arg0.getCheckedRadioButtonId();
				    System.out.println("radioButtonId = " + radioButtonId); 
				    
				    SharedPreferences settings = getSharedPreferences("myconfig123", 
		 				Context.MODE_PRIVATE); 
	 			SharedPreferences.Editor editor = settings.edit();
				    
				    switch (radioButtonId){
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
				    
		    			if (dialog != null)
		    				dialog.cancel();
				}});

	    		// Stored in dialog so the listener built above can cancel it.
	    		dialog=new AlertDialog.Builder(this)
	    					 	   .setTitle(getString(R.string.panel_text1))
	    					 	   .setView(decodeActivity)
	    					 	   .show();  
	    }

	    /**
	     * Opens CollectActivity with the current url_id as extra "id".
	     */
	    private void collectActivity() {
			Intent intent = new Intent();
			
			intent.putExtra("id", url_id);
			intent.setClass(VideoActivity.this, CollectActivity.class); 

			startActivity(intent);
	    }
	    
	    /**
	     * Guards SetupActivity behind a password prompt; the input is compared with a fixed string
	     * in the code, and a mismatch shows a toast.
	     */
	    private void setupActivity() {
		        final EditText input = new EditText(this);
		        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		        new AlertDialog.Builder(this).setTitle("请输入密码").setView(input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	if (input.getText().toString().equals("11223300")){                    		
	                    		Intent intent = new Intent(); 
			   	                intent.setClass(VideoActivity.this, SetupActivity.class); 
			   	                startActivity(intent);
	                    	}else{
	                    		Toast.makeText(VideoActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
	                    	}
	                    }
	            		})
	            		.setNegativeButton("取消", null)
	            		.create()
	            		.show(); 
	    }
	    
	    /**
	     * Opens the system settings screen.
	     */
	    private void networkActivity() {
	    		startActivity(new Intent(Settings.ACTION_SETTINGS));
	    }
	    
	    private void updateActivity() {
    				Intent intent = new Intent(); 
	                intent.setClass(VideoActivity.this, UpdateActivity.class); 
	                startActivity(intent);		    				
	    }
	    
	    private void aboutActivity() {
			Intent intent = new Intent(); 
	                intent.setClass(VideoActivity.this, AboutActivity.class); 
	                startActivity(intent);
	    }
	    
	    /**
	     * Placeholder for a locked category: one row with the input icon and prompt text and no
	     * ItemId; the click listener's lock check sends clicks on it to inputPasswordActivity.
	     */
	    private void listviewPassword(int type){
		    	TextView t=(TextView)findViewById(R.id.textView_list_title);
		        t.setText(ValidateActivity.tv.typeNameGet(type));
		        
		        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();  
		        HashMap<String, Object> map = new HashMap<String, Object>();
		        map.put("ItemView", R.drawable.input);
		        map.put("ItemTitle", getString(R.string.player24_text).toString());
		        list.add(map);
		        
		        myListView.setList(list,12);
	    }
	    
	    /**
	     * Asks for the category password; a match unlocks all locked categories and redraws the
	     * current one, and a mismatch shows player26_text.
	     */
	    private void inputPasswordActivity(){
	    		 AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
	    		 
		   		 LayoutInflater factory = LayoutInflater.from(VideoActivity.this);  
		   		 final View textEntryView = factory.inflate(R.layout.input, null);   

		   		 builder.setIcon(android.R.drawable.ic_dialog_info);  
		   		 builder.setTitle(getString(R.string.player24_text).toString());  
		   		 builder.setView(textEntryView);              
		   		    
		   		 builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
		   		        public void onClick(DialogInterface dialog, int whichButton) {
		   					  EditText password_edit = (EditText)textEntryView.findViewById(R.id.ps_editText);  
		   					  
		   		            String password = password_edit.getText().toString();
		   		            String type_ps = getTypePassword();
		   		            if (type_ps == null) type_ps = ValidateActivity.tv.type2password;
		   		            
		   		            if (password.equals(type_ps)){
		   		            		is_type_ps_ok = true;		
		   		            	
		   		            	pageViewType(type_index);
		   		            }else {
		   		                    MyToast.makeText(VideoActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
		   		            }
		   		        }  
		   		    });    
		   		   
		   		    builder.setNegativeButton(getString(R.string.cancel).toString(), null);  
		   		    builder.create().show();  
	    }
	    
	    /**
	     * Changes the category password: the old one must equal the saved password, or
	     * tv.type2password when none is saved; the new text is saved as typed, empty included.
	     */
	    private void passwordActivity(){
	    		AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);  
		         LayoutInflater factory = LayoutInflater.from(this);
	    		 final View textEntryView = factory.inflate(R.layout.passwordedit, null);   
	    		 
	    		 builder.setIcon(android.R.drawable.ic_dialog_info);  
		         builder.setTitle(getString(R.string.player25_text).toString());  
		         builder.setView(textEntryView);              
		   		    
		         builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
		   		        public void onClick(DialogInterface dialog, int whichButton) {
		   					  EditText oldEditText = (EditText)textEntryView.findViewById(R.id.oldText);  
		   		            String oldText = oldEditText.getText().toString();
		   		            
		   		            EditText newEditText = (EditText)textEntryView.findViewById(R.id.newText);  
		   		            String newText = newEditText.getText().toString();
		   		            
		   		            String type_ps = getTypePassword();
		   		            if (type_ps == null){
		   		            		if (oldText.equals(ValidateActivity.tv.type2password)){
			   		    		    		   saveTypePassword(newText);
			   		                     MyToast.makeText(VideoActivity.this, getString(R.string.player27_text).toString(), Toast.LENGTH_SHORT);
		   		            		}else{
	   		                    		   MyToast.makeText(VideoActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
	   		            	   	}
		   		            }else if (oldText.equals(type_ps)){
		   		            		saveTypePassword(newText);
		   		                    MyToast.makeText(VideoActivity.this, getString(R.string.player27_text).toString(), Toast.LENGTH_SHORT);
		   		            }else{
		   		                    MyToast.makeText(VideoActivity.this, getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
		   		            }
		   		        }  
		   		    });    
		   		   
		   		    builder.setNegativeButton(getString(R.string.cancel).toString(), null);  
		   		    builder.create().show();  
	    }
	    
	    /**
	     * Ignores null; otherwise stores under "password_type", which getTypePassword and both
	     * prompts read.
	     */
	    private void saveTypePassword(String ps){
	    		if (ps != null){
		    			SharedPreferences settings = getSharedPreferences("myconfig123", 
		    				Context.MODE_PRIVATE); 
		    			SharedPreferences.Editor editor = settings.edit();
		    			editor.putString("password_type", ps);
		    			
		    			editor.commit();
	    		}
	    }
	    
	    /**
	     * null when no password was ever saved, which makes callers compare with tv.type2password.
	     */
	    private String getTypePassword(){
	    		SharedPreferences settings = getSharedPreferences("myconfig123", 
	    			Context.MODE_PRIVATE); 
	    		
	    		return settings.getString("password_type", null);
	    }
	    
	    /**
	     * True when any '|'-separated type of the channel has type2NeedpsGet "1" and the password
	     * has not been given; a channel without a type is not locked. The id is parsed as an int,
	     * so "007" and "7" name the same channel.
	     */
	    private boolean getNeedPassword(String id){
	    		String type = ValidateActivity.tv.getVideoType(Integer.parseInt(id));
	    		if (type != null) {
	    			String[] ids = type.split("\\|");
	    			
	    			for (int ii = 0; ii < ids.length; ii++){
	        		if (ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok){
	        			return true;
	        		}
	        	}
	    		} 
	    		
	    		return false;
	    }
	    
	    /**
	     * Same test by numeric id, used while building DataListNoPs in onCreate.
	     */
	    private boolean getNeedPassword(int id){
	    		String type = ValidateActivity.tv.getVideoType(id);
	    		if (type != null) {
	    			String[] ids = type.split("\\|");
	    			
	    			for (int ii = 0; ii < ids.length; ii++){
	        		if (ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok){
	        			return true;
	        		}
	        	}
	    		} 
	    		
	    		return false;
	    }
	    
	    /**
	     * Passes this activity to tv.showDownloadActivity unless ValidateActivity.boot_launcher is
	     * set.
	     */
	    private void showDownload(){
	    		if (ValidateActivity.boot_launcher == false){
	    			ValidateActivity.tv.showDownloadActivity(this);
	    		}
	    }
	    
	    /**
	     * Grid menu. menu_image_array and menu_name_array are parallel, and a cell's position
	     * picks the action in onItemClick, so all three must keep the same order.
	     */
	    private GridView menuGrid;
		private AlertDialog menuDialog;
		private View menuView;
		private boolean isMore = false;
		int[] menu_image_array = {R.drawable.collect, R.drawable.about, R.drawable.setting, R.drawable.input, R.drawable.net, R.drawable.update, R.drawable.about};
		int[] menu_name_array = {R.string.collect, R.string.panel_text0, R.string.setting, R.string.player25_text, R.string.net, R.string.update2, R.string.about};
		
		/**
		 * Builds the grid dialog once; the MENU key dismisses it, and returning false lets the key
		 * continue to normal handling.
		 */
		private void gridMenuInit() {
			menuView = View.inflate(this, R.layout.gridview_menu, null);
			menuDialog = new AlertDialog.Builder(this).create();
			menuDialog.setView(menuView);
			menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_MENU)) {
						dialog.dismiss();
					}
					return false;
				}
			});
			menuGrid = (GridView) menuView.findViewById(R.id.gridview);

			menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
			menuGrid.setOnItemClickListener(new OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Position 0 opens favourites, 1 panel, 2 setup, 3 password change, 4 network,
					// 5 update, 6 about, matching menu_name_array.
					switch (arg2) {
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
		
	    /**
	     * One placeholder item makes the options menu available, which leads to onMenuOpened.
	     */
	    public boolean onCreateOptionsMenu(Menu menu){  
	    	menu.add("menu");
	    	return super.onCreateOptionsMenu(menu);
	    }  
	    
		private SimpleAdapter getMenuAdapter(int[] menuNameArray, int[] imageResourceArray) {
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < menuNameArray.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("itemImage", imageResourceArray[i]);
				map.put("itemText", getString(menuNameArray[i]).toString());
				data.add(map);
			}
			
			SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
					R.layout.item_menu, new String[] { "itemImage", "itemText" }, new int[] { R.id.item_image, R.id.item_text });
			return simperAdapter;
		}
		
		/**
		 * Shows the grid dialog and returns false, which keeps the system options menu from
		 * opening.
		 */
		@Override
		public boolean onMenuOpened(int featureId, android.view.Menu menu) {
			if (menuDialog == null) {
				menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
			} else {
				menuDialog.show();
			}
			return false;
		}
	    
		/**
		 * Replays url_id on every resume, including the first one right after onCreate, so the
		 * current channel restarts from its first source after returning from another screen.
		 */
		@Override
		protected void onResume() {
			playVideo(url_id);
			Log.v("VideoActivity", "onResume");
			super.onResume();
		}
		
		@Override
		protected void onPause() {
			
			super.onPause();
			Log.v("VideoActivity", "onPause");
		}
		
		/**
		 * Removes the self-reposting runnables and cancels the guide timer so they stop touching
		 * the views; scrollHander exists only when real-time scroll text was enabled, hence the
		 * null check.
		 */
		@Override
		protected void onDestroy() {
			mHandler.removeCallbacks(mRunnable);
			myPrecentHandler.removeCallbacks(myPrecentRunnable);
			timeHander.removeCallbacks(timeRunnable);
			if (scrollHander != null) scrollHander.removeCallbacks(scrollRunnable);
			myTimerHandler.removeCallbacksAndMessages(null);
			if (preview_Timer != null) {
				preview_Timer.cancel();
				preview_Timer = null;
			}
			super.onDestroy();
		}
		
}
