/*
 * Plays live channels full-screen and lets the user browse them by category, with remote-control
 * zapping, number entry and password-locked categories. onCreate builds the channel maps from
 * ValidateActivity.tv, wires the VideoView listeners and starts repeating Handler jobs: a status
 * panel every second, a p2p speed poll every 1.5 s and an optional scroll-text poll every 5 s. It
 * then resumes the channel id saved in SharedPreferences. Channel changes go through timeVideo,
 * which delays playVideo by 500 ms; playVideo picks one source from the channel's source string by
 * url_num and hands it to a short thread that posts to rHandler, which sets the VideoView path on
 * the main thread. Errors, completion, stalls and reopen requests call playVideo(url_collect_id,
 * true) to step to the next source, using urls_bad and urls_good to decide whether the failed one
 * is marked bad.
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

public class VideoTypeActivity2<ForceTv> extends Activity {
	private Button buttonleft;
	private Button buttonright;
	private final String myTag = "MYTAG";
	private  VideoView  myVideoView = null;
	/**
	 * One map per channel, in the same index order as ValidateActivity.tv, with keys ItemView (a
	 * Bitmap, present only when the icon file exists), ItemTitle, ItemId (the id zero-padded to
	 * three digits, so 7 becomes "007") and ItemView2 (a badge drawable id). DataListNoPs holds
	 * the same map objects minus the channels that needed a password when onCreate ran.
	 */
	private ArrayList<HashMap<String,Object>> myDataList = null;
	private ArrayList<HashMap<String,Object>> DataListNoPs = null;
	private int  myPageCurrent=0;
	private int  myIndexCurrent=0; 
	private TextView leftDayView = null; 
	private MyListView2 myListView = null;
	private MyListView pre_ListView = null;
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
	 * Digits typed on the remote, appended by dispatchKeyEvent and read by myTimerRunnable3 two
	 * seconds after the last digit.
	 */
	private StringBuffer myStrkeyCode = null;
	private int keyCodeAdd = 0;
	private Runnable mRunnable = null;
    private Handler  mHandler = null;
    private boolean  gplayer_thread_started = false;
    private boolean  gplayer_playing = false;
    private boolean  gplayer_exiting = false;
    /**
     * Port returned by mediaplayerload for the current load thread; set to -1 before each load, so
     * a negative value means loading or failed.
     */
    private int gplayer_port = -1;
    /**
     * url is the single source playVideo chose for the current channel; its scheme decides how the
     * old stream is stopped, which thread starts the new one and whether errors trigger a retry.
     * murl is the path rHandler hands to the VideoView and is reset at the start of every rHandler
     * message.
     */
    private String url = null;
    private String murl = null;
    private String password_url = null;
    /**
     * Per-channel source history: urls_bad holds sources that failed before ever preparing,
     * urls_good holds sources that reached onPrepared. Both are emptied when playVideo runs with
     * next false, that is on a fresh channel choice rather than a retry.
     */
    private ArrayList<String>  urls_bad =  new ArrayList<String>();
    private ArrayList<String>  urls_good =  new ArrayList<String>();
    /**
     * Id of the channel whose sources are being cycled; every retry path calls
     * playVideo(url_collect_id, true) so it stays on the same channel.
     */
    private String url_collect_id = null;
    /**
     * Index into the channel's "|"-separated source entries; wraps to 0 when it passes the last
     * entry, and also picks the matching password entry.
     */
    private int url_num = 0;
    /**
     * Holds the pending delayed start from timeVideo; each new channel request cancels the
     * previous one, so only the last request in quick succession plays.
     */
    private Timer pTimer = null;
    private TimerTask pTimerTask = null;
    private int up_down_index = -1;
    private boolean showLayer = false;
    /**
     * Current category shown in the list: 0 is handled by pageView, 1 by pageCollectView, any
     * other index by the ValidateActivity.tv type at that index. LEFT and RIGHT wrap it within
     * 0..type_max-1.
     */
    private int type_index = 0;
    private int type_max = 0;
    /**
     * Page of twelve schedule entries that previewView draws next; getPreviewCurrent sets it from
     * the current time and previewView advances it after each draw.
     */
    private int preview_page = 0;
    private String preview_current = null;
    private String preview_next = null; 
    private String preview_id = null;
    private Timer preview_Timer = null;
    private TimerTask preview_TimerTask = null;
    private ScrollTextView scrollText = null;
    private ScrollTextView scrollOneText = null;
    /**
     * Names from getVideoNameForward and getVideoNameNext for the saved current id, written by
     * getBeforeNextProgreamName and shown in the channel panel while not playing.
     */
    private String before_progream = null;
    private String next_progream = null;
    private SeekBar mSeekbar = null;
    private TextView mTimenow = null;
    private TextView mTimetotal = null;
    private TextView mDatenow = null;
    private TextView mDatetotal = null;
    private MGtimerplayer timerplayer = null;
    private Runnable timelayerRunnable = null;
    private LinearLayout timeLayout = null;
    private Handler timeHander = null;
    private Runnable timeRunnable = null;
    private Tvmao tvmaoer = null;
    private Toast udpTip = null;
    private Thread udp_thread = null;  
    private ScrollTextView scrollText_realtime = null;
    private String scrolltime = null;
    private int scrolltxttime =-1;
    private Handler scrollHander = null;
    private Runnable scrollRunnable = null;
    /**
     * Set to 1 when playVideo leaves a p2p stream for a non-p2p source, 0 when switching p2p to
     * p2p; the value travels in the 90 message to playVideo_p2p as needrestart.
     */
    private int needrestartp2p = 0;
    /**
     * Counts consecutive 1.5 s polls with zero p2p speed; reaching 10 switches source and resets
     * it, and the value 100 marks that data was seen so polling stops until playVideo resets it to
     * 0.
     */
    private int precent_playnext = 0;
    private Handler myPrecentHandler =null;
    private Runnable myPrecentRunnable = null;
    private Wowplayer wowplayer = null;
    /**
     * The panel choice dialog built in panelActivity; the radio listener cancels it as soon as a
     * choice is saved.
     */
    private AlertDialog dialog = null;
    /**
     * Becomes true once any category password is accepted, and nothing in this class sets it back
     * to false; while false, locked channels are hidden from zapping, lists and startup.
     */
    private boolean is_type_ps_ok = false;
    private int reconnect_times = 0;
    
	/**
	 * Receives message 0 from scrollRunnable carrying the text and its display time, keeps the
	 * text in ValidateActivity.tv.scrollText_runtime and shows it in the real-time marquee along
	 * the bottom edge.
	 */
	private Handler scrollHandler = new Handler() {
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                case 0: {   //scroll text
                	String txt = msg.getData().getString("txt");
                	int txttime = msg.getData().getInt("txttime");
                	if(txt != null){
                		ValidateActivity.tv.scrollText_runtime = txt;
                		// The y position scales 9 pixels of a 674-pixel-high design to the screen:
                		// for a 720-pixel screen 9*(720/674.0) is 9.61, cast to 9, giving y = 711.
                		ScrollText(txt, 0, MGplayer.screenHeight-(int)(9.0f*(MGplayer.screenHeight/674.0f)), MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF",txttime);
                	}
                	break;
                }
            }
        }
    };
    
    private Handler rHandler = new Handler() {
        @Override  
        public void handleMessage(Message msg) {  
            // Cleared first so a message that yields no path, such as 94, leaves the current
            // playback untouched.
            murl = null;
            switch(msg.what){
	            case 90:{   //p2p
	            	String url = msg.getData().getString("url");
	            	String password = msg.getData().getString("password");
	            	// The key "neddrestart" must match the one playVideo puts in the bundle, or
	            	// the value reads as 0.
	            	int needrestart = msg.getData().getInt("neddrestart"); 
	            	murl  = playVideo_p2p(url,password,needrestart);
	            	break;
	            }
	            case 91:   //gplayer
	            case 92:{
	            	murl = msg.getData().getString("url");
	            	System.out.println("#################### gplayer called ####################");
	            	break;
	            }
	            case 93:{  //gplayer
	            	murl = msg.getData().getString("url");
	            	String urlid = msg.getData().getString("urlid");
	            	// On failure a 94 message is queued and the method returns, so the shared
	            	// setVideoPath block below never runs with the gemini source.
	            	if(!timerplayer.gemini_player_start(murl,urlid)) { 
	            		msg = new Message();
	            		msg.what = 94;
	            		rHandler.sendMessage(msg);
	            		return;
	            	}
	            	// Restarting the hide timer keeps the time bar visible for 3 s after the timed
	            	// player starts, and setTimeLayout fills it before it is shown.
	            	myTimerHandler.removeCallbacks(timelayerRunnable);
	    			myTimerHandler.postDelayed(timelayerRunnable, 3000); 
	    			VideoTypeActivity2.this.setTimeLayout();
	    			timeLayout.setVisibility(View.VISIBLE);
	            	return;
	            }
	            // A source that once prepared stays out of urls_bad so the cycle can come back to
	            // it; any other source is marked bad. Either way next=true moves url_num to the
	            // following entry.
	            case 94:{   //gplayer failed, try the next source
	            	ValidateActivity.tv.sleep(2000);
					if(VideoTypeActivity2.this.exist_urls_good(url)){
						VideoTypeActivity2.this.playVideo(url_collect_id,true);
					} else {
						VideoTypeActivity2.this.add_urls_bad(url);
						VideoTypeActivity2.this.playVideo(url_collect_id,true); 
					}
	            	
	            	break;
	            }
	            case 95:   //wowplayer
	            {  
	            	String u = msg.getData().getString("url");
	            	murl  = wowplayer.getWowplayer(u);
	            	break;
	            }
            }
            if(murl!=null) {
            	myVideoView.pause();	
            	myVideoView.setVideoPath(murl);
				myVideoView.start();
            }
        }  
    };  
 
    /**
     * Bridges the preview_Timer thread to the main thread: each tick posts the schedule string
     * here and previewView redraws the schedule list from it.
     */
    private Handler preview_Handler = new Handler() {
        @Override  
        public void handleMessage(Message msg) {  
            switch(msg.what){
	            case 0:{   //preview
	            	String preview = msg.getData().getString("preview");
	            	previewView(preview);
	            	break;
	            } 
            }
        }  
    };  
    
   /**
    * Returning true marks the error as handled, so MediaPlayer does not go on to call the
    * completion listener for the same failure.
    */
   public MediaPlayer.OnErrorListener  videoErrorListener =  new MediaPlayer.OnErrorListener(){

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			System.out.println("==videoErrorListener==");
			// p2p, rtmp and udp sources are left to their own recovery paths, such as
			// myPrecentRunnable for p2p stalls, so errors from them change nothing here.
			if(url==null || url.startsWith("p2p://") || url.startsWith("rtmp://") || url.startsWith("udp://")) {
				return true;
			} 
			
			// The extra one-second wait only applies once some source in this channel has already
			// been recorded as good or bad, so the first error retries without it.
			if(VideoTypeActivity2.this.good_bad_urls_exist()) ValidateActivity.tv.sleep(1000);
			if(VideoTypeActivity2.this.exist_urls_good(url)){
				VideoTypeActivity2.this.playVideo(url_collect_id,true);
			} else {
				VideoTypeActivity2.this.add_urls_bad(url);
				VideoTypeActivity2.this.playVideo(url_collect_id,true); 
			}
			
			return true;
		}
    	
    };
    
    /**
     * Recording the source as good on prepare means a later error or end of stream retries it
     * without adding it to urls_bad.
     */
    public MediaPlayer.OnPreparedListener videoPreparedListener = new MediaPlayer.OnPreparedListener(){

		@Override
		public void onPrepared(MediaPlayer mp) {
			VideoTypeActivity2.this.add_urls_good(url);
		}
    	
    };
    
    private boolean isMore = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videotype);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// Builds menuDialog and its grid before any menu key can reach onMenuOpened.
		gridMenuInit();
		ActivityStack.add(this);

		// Upper bound for type_index when LEFT and RIGHT cycle categories.
		type_max = ValidateActivity.tv.typeSize();
		myStrkeyCode = new StringBuffer();
		wowplayer = new Wowplayer();
		
		timerplayer = new MGtimerplayer();
		myVideoView = (VideoView) findViewById(R.id.videoView); 
        myVideoView.setOnErrorListener(videoErrorListener);
        myVideoView.setOnPreparedListener(videoPreparedListener);
        myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				System.out.println("========onCompletion======");
				
				if(url!=null && url.startsWith("p2p://")){
					String path = playVideo_p2p(url,password_url,0);
					myVideoView.setVideoPath(path);
					myVideoView.start();
				} else if(url!=null && (url.startsWith("http://") || url.startsWith("rtsp://"))) {
					if(VideoTypeActivity2.this.exist_urls_good(url)) { 
						VideoTypeActivity2.this.playVideo(url_collect_id,true);
					} else {
						VideoTypeActivity2.this.add_urls_bad(url);
						VideoTypeActivity2.this.playVideo(url_collect_id,true);
					}
				}
			}
		});
 
        myVideoView.setFocusable(false);
        // timerplayer needs the VideoView, so this has to follow findViewById and the listener
        // setup above.
        timerplayer.gemini_player_init(this, myVideoView,ValidateActivity.tv.getCpuID(),ValidateActivity.tv.GetMac());
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        mSeekbar = (SeekBar) findViewById(R.id.timeSeekBar);
        mTimenow= (TextView) findViewById(R.id.timeNow);
        mTimetotal= (TextView) findViewById(R.id.timeTotal);
        mDatenow= (TextView) findViewById(R.id.dateNow);
        mDatetotal= (TextView) findViewById(R.id.dateTotal);
        // The seek bar width is forced to 880 pixels regardless of the layout file.
        mSeekbar.getLayoutParams().width = 880;	

		myDataList = new ArrayList<HashMap<String,Object>>();
		DataListNoPs = new ArrayList<HashMap<String,Object>>();
		int size = ValidateActivity.tv.urlSize();
		for (int i = 0; i < size; i++)  
		{  
			HashMap<String,Object> map = new HashMap<String,Object>(); 
			String imagePath = getFilesDir() + "/" + "icon" + "/" + ValidateActivity.tv.imageGet(i);
			
			if(ValidateActivity.tv.fileIsExists(imagePath)) map.put("ItemView", BitmapFactory.decodeFile(imagePath));
			map.put("ItemTitle", ValidateActivity.tv.nameGet(i));   
			// The padded ItemId is what list clicks and zapping pass on to timeVideo and
			// saveCurrentID, and what pageView and pageViewType compare with the saved current id.
			map.put("ItemId", String.format("%03d", ValidateActivity.tv.idGet(i)));
			// Badge choice by source tag: "hd" gives drawable h, "p" gives drawable p, anything
			// else gives drawable s.
			if(ValidateActivity.tv.sourceGet(i).equals("hd")){
				map.put("ItemView2", R.drawable.h); 
			} else if(ValidateActivity.tv.sourceGet(i).equals("p")){ 
				map.put("ItemView2", R.drawable.p); 
			} else   {
				map.put("ItemView2", R.drawable.s); 
			}
			
			myDataList.add(map);   
			// DataListNoPs is filled once here while is_type_ps_ok is still false, so it never
			// changes after a later unlock; zapping switches to myDataList instead.
			if(!getNeedPassword(ValidateActivity.tv.idGet(i))){
				DataListNoPs.add(map);
			}
		}
		
		myListView = (MyListView2)findViewById(R.id.listView); 
    	myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3 ) {
					// The lock test uses the category on screen, not the clicked channel, so any
					// click in a locked category, including on the placeholder row, opens the
					// password prompt.
					if(ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type_index)).equals("1") && !is_type_ps_ok){
						inputPasswordActivity();
					} else {
						// The placeholder row from listviewPassword has no ItemId, so id can be
						// null and the click does nothing.
						String id = (String)((HashMap<String,Object>) myListView.getItemAtPosition(arg2)).get("ItemId");
						if(id != null){
							getPreviewCurrentById(id);
							timeVideo(id);
							mLayoutGone();
						}
					}
			}
		});
		// Selection only logs; moving the highlight never changes the channel.
		myListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					 System.out.println("onItemSelected:"+arg0.getSelectedItemId());
					 String id = (String)((HashMap<String,Object>) myListView.getItemAtPosition(arg2)).get("ItemId");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
    	myListView.setTextFilterEnabled(true);
		myListLayout = (LinearLayout)findViewById(R.id.linearLayout1);
		myNumView = (TextView)findViewById(R.id.numView);
		myNumLayout = (LinearLayout)findViewById(R.id.numLayout);
		upDownView = (TextView)findViewById(R.id.updownView);
		upDownLayout = (LinearLayout)findViewById(R.id.updownLayout);
		 
		myTimerHandler = new Handler();
		// Hides the channel list; key handlers post it 30 s ahead, leftListView and rightListView
		// 5 s ahead.
		myTimerRunnable1 = new Runnable() {
			@Override
			public void run() {
			    if (myListLayout.isShown()) {
			    	mLayoutGone();
				}
				}
			};
		// Hides the up/down banner two seconds after the last UP or DOWN key.
		myTimerRunnable2 = new Runnable() {
			@Override
			public void run() {
				if (upDownLayout.isShown()){
					upDownLayout.setVisibility(View.GONE);
					upDownLayout.clearFocus(); 
				}
			}
		};
		
		// Commits the typed number two seconds after the last digit. One to four digits are
		// accepted and parsed with leading zeros allowed, so "0012" becomes 12; an empty or
		// five-digit entry shows an error toast and is discarded.
		myTimerRunnable3 = new Runnable() {
			@Override
			public void run() {
				  if (myNumLayout.isShown()) {
					  String id = myStrkeyCode.toString();
					  if(id.length() <= 0 || id.length() > 4){
						 MyToast.makeText(VideoTypeActivity2.this,getString(R.string.player5_text).toString(), Toast.LENGTH_SHORT);
					     myStrkeyCode.delete(0, myStrkeyCode.length());
					     myNumLayout.setVisibility(View.GONE);
						 myNumLayout.clearFocus(); 
					  } else {
						  int Strkeyint = Integer.parseInt(id);
						  myStrkeyCode.delete(0, myStrkeyCode.length());
						  // Unknown ids show the same error toast as bad input; the typed buffer
						  // was already emptied above either way.
						  if(ValidateActivity.tv.existVideoId(Strkeyint) ) {
							  if(Strkeyint >= 0 ){
								  // A channel in a locked category opens the password dialog; only
								  // a correct password plays it, and a correct one also unlocks
								  // every locked category.
								  if(getNeedPassword(id) && !is_type_ps_ok){
								     AlertDialog.Builder builder = new AlertDialog.Builder(VideoTypeActivity2.this);  
									 final View textEntryView = LayoutInflater.from(VideoTypeActivity2.this).inflate(R.layout.input, null);
									 builder.setIcon(android.R.drawable.ic_dialog_info);  
									 builder.setTitle(VideoTypeActivity2.this.getString(R.string.player24_text).toString());
									 builder.setView(textEntryView);  
									 builder.setPositiveButton(VideoTypeActivity2.this.getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {  
										public void onClick(DialogInterface dialog, int whichButton) {
											EditText password_edit = (EditText)textEntryView.findViewById(R.id.ps_editText);
											String password = password_edit.getText().toString();
											String type_ps = VideoTypeActivity2.this.getTypePassword();
											// A password saved through passwordActivity takes
											// precedence; with none saved, the default in
											// ValidateActivity.tv.type2password applies.
											if(type_ps == null) type_ps = ValidateActivity.tv.type2password;
									  		if(password.equals(type_ps) ) {
									  			is_type_ps_ok = true;
									  			getPreviewCurrentById(id);
									  			timeVideo(id);
									  		    // Moves the list highlight to the played channel
									  		    // using the position getVideoNum returns for it.
									  		    myListView.setSelection(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)));
											} else {
									  		  MyToast.makeText(VideoTypeActivity2.this,VideoTypeActivity2.this.getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
									  		}
										}  
									 });  
									 builder.setNegativeButton(VideoTypeActivity2.this.getString(R.string.cancel).toString(), null);  
									 builder.create().show();
									 myNumLayout.setVisibility(View.GONE);
									 myNumLayout.clearFocus(); 
								  } else {
							        getPreviewCurrentById(id);
							        timeVideo(id);
							        myListView.setSelection(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)));
							        myNumLayout.setVisibility(View.GONE);
							        myNumLayout.clearFocus(); 
								  }
							  }
						  } else {
							  MyToast.makeText(VideoTypeActivity2.this,getString(R.string.player5_text).toString(), Toast.LENGTH_SHORT);
						      myNumLayout.setVisibility(View.GONE);
							  myNumLayout.clearFocus(); 
						  }
					  }
				}
			}
		};
		
		timelayerRunnable = new Runnable() {
			@Override
			public void run() {
				  if (timeLayout.isShown()) {
					  timeLayout.setVisibility(View.GONE);
					  timeLayout.clearFocus();
				   }
			}
		};
		
			// Centres the loading panel: x = screenWidth/2 - width/2, so a 400-pixel panel on a
			// 1280-pixel screen sits at x = 440.
			LinearLayout layout = (LinearLayout) findViewById(R.id.progressBar);
			LinearLayout layout_channel = (LinearLayout)findViewById(R.id.linearLayout_channel);
			Resources resources = getResources();
			Drawable drawable = resources.getDrawable(R.drawable.list);
			layout_channel.setBackgroundDrawable(drawable);  
	        
			AbsoluteLayout.LayoutParams linearParams =(AbsoluteLayout.LayoutParams)  layout.getLayoutParams(); 
			int width = linearParams.width;
			int height = linearParams.height;
			linearParams.x = ValidateActivity.screenWidth/2 - width/2;
			linearParams.y = ValidateActivity.screenHeight/2 - height/2; 
            layout.setLayoutParams(linearParams); 
            
            mHandler = new Handler(); 
          
           	// Every second: show or hide the loading and channel info panels
           	mRunnable = new Runnable() {
           		 @Override
           		 public void run() {
           			
           			 // Playing hides both the loading and channel panels and resets
           			 // reconnect_times; not playing shows the loading panel and the channel panel.
           			 if(myVideoView.isPlaying()){
           				 layout.setVisibility(View.GONE);
           				 layout_channel.setVisibility(View.GONE);
           				 reconnect_times = 0;
           			 } else {
           				layout.setVisibility(View.VISIBLE);
            			// The channel fields are refilled only when the current channel is not
            			// locked; for a locked one the panel is still shown with whatever it held
            			// before.
            			if(!getNeedPassword(String.valueOf(ValidateActivity.tv.iid)) || is_type_ps_ok) {  
            			   ImageView channel_image = (ImageView)findViewById(R.id.channel_image);
                		   TextView channel_name = (TextView)findViewById(R.id.channel_name);
                		   TextView channel_text0 = (TextView)findViewById(R.id.channel_text0);
                		   TextView channel_text1 = (TextView)findViewById(R.id.channel_text1);
                		   TextView channel_text2 = (TextView)findViewById(R.id.channel_text2);
                		   if(ValidateActivity.tv.fileIsExists(getFilesDir() + "/" + "icon" + "/" + ValidateActivity.tv.iimage)) {
                			    channel_image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir() + "/" + "icon" + "/" +ValidateActivity.tv.iimage));    
                		   }
                		   channel_name.setText(ValidateActivity.tv.ttile);
                		   channel_text0.setText("");
                		   channel_text1.setText(getString(R.string.player9_text).toString()+VideoTypeActivity2.this.before_progream);
                		   channel_text2.setText(getString(R.string.player10_text).toString()+VideoTypeActivity2.this.next_progream);
           				}
           				layout_channel.setVisibility(View.VISIBLE);
           			 }
 
           			// A reopen request of 1 from ValidateActivity.tv makes this tick retry the
           			// channel with next=true, which also moves url_num to the next source.
           			if(ValidateActivity.tv.mediaplayerreopen() == 1){
           				ValidateActivity.tv.sleep(1000);
						VideoTypeActivity2.this.playVideo(VideoTypeActivity2.this.url_collect_id,true);
					}
           			 
                    // Reposts itself every second; the exit dialog and onDestroy remove it.
                    mHandler.postDelayed(this, 1000);
                 }
             };
             
             mHandler.postDelayed(mRunnable, 1000);
             
             
            
            myPrecentHandler =new Handler();
           	// Periodically shows the download speed and switches source when a p2p stream stalls
             myPrecentRunnable = new Runnable() {
           		 @Override
           		 public void run() {
           			long speed_v = 0;
           			// The poll only applies to p2p sources, stops once precent_playnext reaches
           			// 100, and runs only while the channel panel is visible or the video is not
           			// playing.
           			if(url!=null && url.startsWith("p2p://") && precent_playnext != 100 && (layout_channel.isShown() || !myVideoView.isPlaying())) {
	        			String[] opts=url.split("/")[3].split("\\.");
	        			String info = ValidateActivity.tv.sendHttpRequestpercent(opts[0],ValidateActivity.tv.port());
	        			System.out.println("speed value info :"+info);
	        			// Each early return reposts the runnable first, so a malformed or empty
	        			// reply only skips one poll.
	        			if(info.length() <= 0 ) { myPrecentHandler.postDelayed(this, 1500); return; }
	        			// The offset 10 skips the nine characters of "flowbyte=" plus the
	        			// character after them. For a reply containing flowbyte="81920" the value
	        			// runs up to the next quote, giving "81920". A missing key makes indexOf
	        			// return -1 and the offset 9.
	        			int index=info.indexOf("flowbyte=")+10;
	        			if(info.length() <= index ) { myPrecentHandler.postDelayed(this, 1500); return; }
	        			int end = info.substring(index).indexOf("\"");
	        			if(end < 0) { myPrecentHandler.postDelayed(this, 1500); return; }
	        			String value = info.substring(index, index+end);
	        			System.out.println("speed value:"+value);
	        			if(ValidateActivity.tv.isNumeric(value)){
	        					String s_v = value.replaceAll("\\D+","").replaceAll("\r", "").replaceAll("\n", "").trim();
								// Non-digits are stripped before parsing; the byte count is
								// divided by 1024 and then by 8, so 81920 becomes 80 and then 10,
								// shown as 10kb/s.
								speed_v = Integer.parseInt(s_v,10)/1024/8; 
	        			}
	        			
	        			// Ten zero readings at 1.5 s intervals, about 15 s of stall, trigger a
	        			// switch to the next source with the same good/bad marking as the error
	        			// listener. Any non-zero reading sets 100 and ends the polling for this
	        			// source.
	        			if(speed_v == 0 && precent_playnext != 100) {
	               			precent_playnext++; 
	               			
	            			if(precent_playnext == 10) {
	            				precent_playnext = 0; 
	            				
	            				ValidateActivity.tv.sleep(2000);	                			
	            				if(VideoTypeActivity2.this.exist_urls_good(url)){
	            					VideoTypeActivity2.this.playVideo(url_collect_id,true);
	            				} else {
	            					VideoTypeActivity2.this.add_urls_bad(url);
	            					VideoTypeActivity2.this.playVideo(url_collect_id,true); 
	            				}
	            				
	            			}
	        			} else {
	        				precent_playnext = 100;
	        			}
	        			
           			} else if(layout_channel.isShown()){
           				// Other schemes show the value of ValidateActivity.tv.getUidRxBytes
           				// instead, and only while the channel panel is visible.
           				speed_v = ValidateActivity.tv.getUidRxBytes();
           			}
           			
           			TextView tip = (TextView) findViewById(R.id.text7);
           			// Both branches set the same text.
           			if(url != null && url.startsWith("gemini://")) {
	           			tip.setText(getString(R.string.loading_text).toString()+" " + speed_v+"kb/s"); 
           			} else {
           				tip.setText(getString(R.string.loading_text).toString()+" " + speed_v+"kb/s");
           			}
           			

           			 myPrecentHandler.postDelayed(this, 1500);  
          		 }
          	 };
          	 
          	 // The first poll runs 500 ms after start, then every 1.5 s.
          	 myPrecentHandler.postDelayed(myPrecentRunnable, 500); 
             
      
        // Startup channel: the saved id if numeric and known to ValidateActivity.tv, otherwise the
        // first channel; a locked choice also falls back to the first channel, and if that one is
        // locked too nothing plays.
        String id = getCurrentID();
        if(ValidateActivity.tv.isNumeric(id)) {
        	if(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)) == -1 && ValidateActivity.tv.urlSize() > 0){
        		id =  String.valueOf(ValidateActivity.tv.idGet(0));
        	}
        } else if(ValidateActivity.tv.urlSize() > 0){
        	id =  String.valueOf(ValidateActivity.tv.idGet(0));
        }
        
        if(getNeedPassword(id)) id =  String.valueOf(ValidateActivity.tv.idGet(0));
        if(!getNeedPassword(id)) {
        	playVideo(id);
        	// Fills preview_current and preview_next for the channel just started.
        	getPreviewCurrent(ValidateActivity.tv.getVideoIntroduction(Integer.parseInt(id)));
        }
        
        scrollText = (ScrollTextView) findViewById(R.id.scrolltext);
        scrollText.setText("");
        scrollText.init(this.getWindowManager());
        if(ValidateActivity.tv.scrollText != null ) {
        	// The static marquee is set up at the bottom and hidden at once; showListView shows it
        	// together with the channel list and mLayoutGone hides it again.
        	this.ScrollText(ValidateActivity.tv.scrollText, 0, MGplayer.screenHeight-(int)(9.0f*(MGplayer.screenHeight/674.0f)), MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF");
        	scrollText.setVisibility(View.GONE);
        }
        
        scrollOneText = (ScrollTextView) findViewById(R.id.scrolltext_one);
        scrollOneText.setText("");
        scrollOneText.init(this.getWindowManager());
        if(ValidateActivity.tv.onescroll_txt != null ) {
        	// The one-shot marquee sits near the top: 10*(720/674.0) is 10.68, cast to 10, on a
        	// 720-pixel screen; its display time comes from onescroll_times.
        	this.ScrollOneText(ValidateActivity.tv.onescroll_txt, 0, (int)(10.0f*(MGplayer.screenHeight/674.0f)), MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF",ValidateActivity.tv.onescroll_times);
        }
        
        // The real-time marquee exists only when openEveryScrollText is 1; scrolltimer gets
        // scrollHandler as target and scrollRunnable polls it every 5 s. scrollHander (the poller)
        // and scrollHandler (the receiver) are different objects.
        if(ValidateActivity.tv.openEveryScrollText == 1){
	        scrollText_realtime = (ScrollTextView) findViewById(R.id.scrolltext_realtime);
	        scrollText_realtime.init(this.getWindowManager());
	        
	        ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
	        ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());	
	        scrollHander = new Handler();
	        scrollRunnable = new Runnable() {
				@Override
				public void run() {
					if(scrollHandler != null){
						// The last seen time is passed in; non-empty text means new content, and
						// the new time and display duration are kept so the next poll compares
						// against them.
						String txt = ValidateActivity.tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
						System.out.println("get_scroll======");
						if( txt != null&& txt.length()>0 ){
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
        
        // leftdays is stored as a string; "-1" shows the player30_text label instead of a day
        // count. The line appears only when isShowLefttime is 1.
        SharedPreferences settings = getSharedPreferences("myconfig123", 0);
		String leftdays = settings.getString("leftdays", "0");
		TextView t3 = ((TextView) findViewById(R.id.textView_lefttime));
		if(ValidateActivity.tv.isShowLefttime == 1) {
			if(Integer.parseInt(leftdays) == -1){
				t3.setText( 
						new StringBuilder(String.valueOf(this.getString(R.string.player7_text).toString()))
						.append(":").append(this.getString(R.string.player30_text).toString()).toString());
			} else {
				t3.setText( 
						new StringBuilder(String.valueOf(this.getString(R.string.player7_text).toString()))
						.append(":").append(leftdays).append(this.getString(R.string.day_text).toString()).toString());
			}
		}
        // The download screen is shown only when ValidateActivity.boot_launcher is false.
        showDownload();
     
    }

    /**
     * Places the real-time marquee at the given absolute position and size, gives it a black
     * background and the display time, then restarts scrolling. scrollText_realtime exists only
     * when openEveryScrollText was 1 in onCreate, which is also the only case in which
     * scrollHandler receives messages.
     */
    private void ScrollText(String str, int x,  int y, int w, int h, float speed, int fontsize, String color,int time){  
    	System.out.println("scrollText_realtime:"+x+","+y+","+w+","+h);
    	scrollText_realtime.setVisibility(View.VISIBLE);
    	AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)  scrollText_realtime.getLayoutParams();
    	lp.x = x;
    	lp.y = y;
    	lp.width = w;
    	lp.height = h;
    	scrollText_realtime.setLayoutParams(lp);
    	scrollText_realtime.setScrollTime(time);
		scrollText_realtime.setTextSize(fontsize);
		scrollText_realtime.speedScroll(speed);
		scrollText_realtime.setColor(color);
		scrollText_realtime.setBackgroundColor(0xff000000);
		scrollText_realtime.setText(str);
		scrollText_realtime.init(this.getWindowManager());
		scrollText_realtime.startScroll();
    }
    
    /**
     * Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to localized day
     * names; any other value gives null.
     */
    private String week(int id){
    	String s = null; 
    	switch(id){
		case 1:
			s = this.getString(R.string.sunday).toString();
			break;
		case 2:
			s = this.getString(R.string.monday).toString();
			break;
		case 3:
			s = this.getString(R.string.tuesday).toString();
			break;
		case 4:
			s = this.getString(R.string.wednesday).toString();
			break;	
		case 5:
			s = this.getString(R.string.thursday).toString();
			break;	
		case 6:
			s = this.getString(R.string.friday).toString();
			break;
		case 7:
			s = this.getString(R.string.saturday).toString();
			break;	
    	}
    	
    	return s;
    }
    
    private String playVideo_p2p(String u,String ps,int needrestart){
    	String s = null;
    	String url = u;
    	String password = ps;
    	String userid = null;
    	// A password of the form "pw@PWUSERID@uid" is split into password pw and user id uid; the
    	// marker must come after the first character, so a password starting with it is kept
    	// whole.
    	if(password != null && password.indexOf("@PWUSERID@")>0){
    		String[] pwuserid = password.split("@PWUSERID@");
    		if(pwuserid.length>=2){
    			password = pwuserid[0];
    			userid= pwuserid[1];
    		}
    	}
    	
    	// arrs[2] is the host part and arrs[3] the file part, whose first dot-separated piece is
    	// passed to s1 or s0.
    	String[] arrs=url.split("/");
		if (arrs.length < 4) return s;
    	String[] opts = arrs[3].split("\\.");
		// With a non-empty password s1 is called, otherwise s0; the user id from the password wins
		// over ValidateActivity.tv.GetMac().
		if (password != null && !password.equals("")) {
			if(userid == null) {
				ValidateActivity.tv.s1(opts[0], arrs[2], password, ValidateActivity.tv.GetMac(),needrestart);
			} else {
				ValidateActivity.tv.s1(opts[0], arrs[2], password, userid,needrestart);
			}
		} else {
			if(userid == null){
				ValidateActivity.tv.s0(opts[0], arrs[2], ValidateActivity.tv.GetMac(),needrestart);
			} else {
				ValidateActivity.tv.s0(opts[0], arrs[2], userid,needrestart);
			}
		}

		if(ValidateActivity.tv.getCpuName().equals("AML8726")){
			if(opts.length >= 2){
				murl = "http://127.0.0.1:" + ValidateActivity.tv.port()+ "/"+opts[0]+"."+opts[1];
			} else {
				murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + arrs[3];					
			}
		} else if(ValidateActivity.tv.getCpuName().equals("HI3716M")) {
			if(opts.length >= 2){
				createPlaylist(opts[0]+"."+opts[1],ValidateActivity.tv.port());
			} else {
				createPlaylist(arrs[3], ValidateActivity.tv.port());
			}
			murl = getFilesDir() + "/" + "playlist.m3u8";
		} else {
			if(opts.length >= 2){
				murl = "http://127.0.0.1:" + ValidateActivity.tv.port()+ "/"+opts[0]+"."+opts[1];
			} else {
				murl = "http://127.0.0.1:" + ValidateActivity.tv.port()+ "/"+arrs[3];
			}
		}
		
		s = murl;
		
		return s;
    }
    
    
    /**
     * Hides the channel list and static marquee and stops the preview timer that scrollPreview may
     * have started.
     */
    public void mLayoutGone(){
        myListLayout.setVisibility(View.GONE);
        scrollText.setVisibility(View.GONE);
        myListLayout.clearFocus();
        if(preview_Timer != null) {
	       		preview_Timer.cancel();
	       		preview_Timer = null;
        }
    }
    
    /**
     * Shows a try-count toast (the limit message at 12 or more, "n/12" for 0 to 11, nothing when
     * negative), then schedules playVideo for the channel half a second later unless it is the
     * source already playing.
     */
    public void timeVideo(final String id){
    	if(ValidateActivity.tv.trytimes()>=12){
			Toast.makeText(this, this.getString(R.string.player19_text).toString(), Toast.LENGTH_SHORT).show();
		} else if(ValidateActivity.tv.trytimes()>=0){
			Toast.makeText(this, new StringBuilder(String.valueOf(this.getString(R.string.player18_text).toString()))
			.append(ValidateActivity.tv.trytimes()).append("/12").toString(), Toast.LENGTH_SHORT).show();
		}
    	
    	final int mid= Integer.parseInt(id);
    	String new_url = null;
    	if(ValidateActivity.tv.getVideoUrl(mid) != null) new_url = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));
    	// url holds one chosen source while new_url is the whole decoded string, so they are equal
    	// only when playVideo stored the whole string, as for a one-entry source without "#".
    	if(url != null && url.equals(new_url)) {
    		up_down_index = -1;
    	} else {
    		if(myVideoView!=null && myVideoView.isPlaying() ){
    			myVideoView.stopPlayback();
    			myVideoView.pause(); 
    		}
    		
    		// Cancelling the pending timer means that pressing DOWN three times within 500 ms
    		// starts only the third channel.
    		if(pTimer!=null){ pTimer.cancel();pTimer = null;}
    		final Timer timer = new Timer(true);
    		pTimer = timer;
    		pTimerTask = new TimerTask()
    		{
    			public void run()
    			{
    				runOnUiThread(new Runnable() {
    					public void run() {
    						playVideo(id);
    						// The task cancels its own timer after the first run, so the 100000 ms
    						// period never repeats. playVideo runs on the UI thread.
    						timer.cancel();
    						if (pTimer == timer) pTimer = null;
    						up_down_index = -1;
    					}
    				});
    			}
    		};
    		timer.schedule(pTimerTask,500,100000);
    	}
    }
    
    /**
     * A fresh choice: next=false clears the source history and starts from the first source.
     */
    public void playVideo(final String id){
    	playVideo(id,false);
    }
    
    
    /**
     * Stops the stream of the previous source, resolves the channel's source and password for
     * url_num, then starts playback through a thread and rHandler according to the scheme.
     * next=true is the retry path that advances url_num; next=false restarts the cycle.
     */
    public void playVideo(final String id,final boolean next){
    	// The id is saved first because getBeforeNextProgreamName reads the current id back from
    	// preferences.
    	saveCurrentID(id);
    	getBeforeNextProgreamName();
    	
    	if(url != null) {
    		System.out.println("####################stop "+url+"####################"); 
    		// p2p to non-p2p sends a stop for the old session and sets needrestartp2p to 1; p2p to
    		// p2p keeps the session and passes 0.
    		if(url.startsWith("p2p://")) {
    			String tmp= ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(Integer.parseInt(id)));
    			if(!tmp.startsWith("p2p://")){
    				System.out.println("####################stop p2p:"+url+"####################"); 
 	    			String[] opts=url.split("/")[3].split("\\.");
 	    			ValidateActivity.tv.sendHttpRequestStop(opts[0]);
 	    			needrestartp2p = 1;
    			} else {
    				needrestartp2p = 0; 
    			}
 	    		if(myVideoView!=null && myVideoView.isPlaying() ){
	    			myVideoView.stopPlayback();
	    			myVideoView.pause();
 	    		}
    		} else if (url.startsWith("rtsp://") || url.startsWith("http://")) {
	    			if(myVideoView!=null && myVideoView.isPlaying() ){
	    				myVideoView.stopPlayback();
	    			}
	    			myVideoView.pause();
    		} else if (url.startsWith("gemini://")) {
    			if(myVideoView!=null && myVideoView.isPlaying() ){
    				myVideoView.stopPlayback();  
    			}
    			myVideoView.pause();
    		} else if(url.startsWith("wow://")){
    			if(myVideoView!=null && myVideoView.isPlaying() ){
	    				myVideoView.stopPlayback();
	    				myVideoView.pause();
    			}	
    		}
		}
    	
    	final String url_id = id;
    	if(!next){
			clean_urls_bad();
			clean_urls_good();
    		url_num = 0;
    	}
    	// A non-numeric id stops here after the old stream was stopped, leaving nothing playing.
    	if(ValidateActivity.tv.isNumeric(id)) { 
	    	int mid= Integer.parseInt(id);
	    	if(ValidateActivity.tv.getVideoUrl(mid) != null){
	    	String urlss = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid)); 
	    	String[] urls = urlss.split("geminihighlowgemini");
	    	System.out.println("url length:"+urls.length);
	    	if( urls.length<2 ) { 
	    		if( urls.length<1 ) {
	    			url = urlss;
	    			url_num = 0;
	    		} else if(urls.length == 1){
	    			// A group of one character or less gives no source; an entry without "#" uses
	    			// the whole group as the URL.
	    			if(urls[0].length()>1){
		    			String[] high_urls = urls[0].split("\\|");
		    			if(next) {
			    			url_num++;
			    			if(url_num >= high_urls.length ) url_num = 0;
		    			}
		    			String[] high_url = high_urls[url_num].split("#");
		    			if(high_url.length >= 2){
		    				url = high_url[1];
		    			} else {
		    				url = urls[0];
		    			}
	    			} else {
	    				url = null;
	    			}
	    		}
	    	} else if(next){
	    		url_num ++;
	    		String[] high_urls = urls[0].split("\\|");
	    		String[] low_urls = urls[1].split("\\|");
	    		String[] all_urls = getMergeArray(high_urls, low_urls);
	    		if(url_num >= all_urls.length ) url_num = 0;
    			String[] all_url = all_urls[url_num].split("#");
    			if(all_url.length >= 2){
    				url = all_url[1];
    			} else {
    				url = null;
    			}
	    	} else {
	    		if(urls[0].length()>1) {
		    		String[] high_urls = urls[0].split("\\|");
		    		if(high_urls.length>=1) {
		    			String[] high_url = high_urls[0].split("#");
		    			if(high_url.length >= 2){
		    				url = high_url[1];
		    			} else {
		    				url = null;
		    			}
		    		} else {
		    			url = null;
		    		}
	    		} else if(urls[1].length()>1) {//low
	    			String[] low_urls = urls[1].split("\\|");
	    			if(low_urls.length>=1){
	    				String[] low_url = low_urls[0].split("#");
	    				if(low_url.length >= 2){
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
	    	
	    	// Set only when the channel has a source string, so retries keep the last channel that
	    	// had one.
	    	url_collect_id = id;
	    	}
	    	
	    	// The password string uses the same layout and is picked with the same url_num,
	    	// keeping each source paired with its own password entry.
	    	String password_tmp = null;
	    	if(ValidateActivity.tv.getVideoPassword(mid) != null) {
	    		String password_tmpss = ValidateActivity.tv.j2(ValidateActivity.tv.getVideoPassword(mid));
	    		String[] password_tmps = password_tmpss.split("geminihighlowgemini");
	    		if(password_tmps.length < 2) {
	    			if( password_tmps.length<1 ) {
	    				password_tmp = password_tmpss;
	    			} else if(password_tmps.length==1) {
	    				if( password_tmps[0].length() > 1) {
				    		String[] one_pw = password_tmps[0].split("\\|");
				    		String[] high_password_tmp = one_pw[url_num].split("#");
	    			
	    			       if(high_password_tmp.length >= 2){
	    					   password_tmp = high_password_tmp[1];
	    			       } else if (high_password_tmp.length==1){
	    					  password_tmp = null;
	    			       } else {
	    					  password_tmp = password_tmps[0];
	    			       }
	    			           
	    				} else {
	    					password_tmp = null;
	    				}
	    			}
	    		} else if(next) {
	    			String[] high_pws = password_tmps[0].split("\\|");
		    		String[] low_pws = password_tmps[1].split("\\|");
		    		String[] all_pws = getMergeArray(high_pws, low_pws);
		    		if(url_num >= all_pws.length ) url_num = 0;
	    			String[] all_pw = all_pws[url_num].split("#");
	    			if(all_pw.length >= 2){
	    				password_tmp = all_pw[1];
	    			} else {
	    				password_tmp = null;
	    			}
	    		} else { 
		    		if(password_tmps[0].length()>1) {
			    		String[] high_password_tmps = password_tmps[0].split("\\|");
			    		if(high_password_tmps.length>=1) {
			    			String[] high_password_tmp = high_password_tmps[0].split("#");
			    			if(high_password_tmp.length >= 2){
			    				password_tmp = high_password_tmp[1];
			    			} else {
			    				password_tmp = null;
			    			}
			    		} else {
			    			password_tmp = null;
			    		}
		    		} else if(password_tmps[1].length()>1) {//low
		    			String[] low_password_tmps = password_tmps[1].split("\\|");
		    			if(low_password_tmps.length>=1){
		    				String[] low_password_tmp = low_password_tmps[0].split("#");
		    				if(low_password_tmp.length >= 2){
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
	    		
	    	} 
	    	
	    	// "gjinghaog" in a password stands for "#", which could not appear literally because
	    	// "#" separates entries.
	    	if(password_tmp != null ) password_tmp = password_tmp.replace("gjinghaog", "#"); 
	    	
	    	password_url = password_tmp;
	    	final String password = password_tmp;
	    	final String password_tmpss = password_tmp;
	    	final String urlid = id;
	    	
	    	// Resetting the stall counter lets myPrecentRunnable poll the new p2p source again.
	    	this.precent_playnext = 0;
	    	
	    	// mediaplayerunload runs for every source except udp, rtmp, mms and ffmpeg ones,
	    	// before the new start.
	    	if(url != null && !url.startsWith("udp://") && !url.startsWith("rtmp://") && !url.startsWith("mms://") && !url.startsWith("ffmpeg://")) ValidateActivity.tv.mediaplayerunload();
	    	// With no source nothing starts; the panel runnable keeps showing the loading panel.
	    	if( url == null) {
	    	
	    	} else if(url != null && VideoTypeActivity2.this.exist_urls_bad(url)&& !VideoTypeActivity2.this.exist_urls_good(url)){
	    		if( url != null && !url.startsWith("udp://")) {
	    			CustomToast.showToast(this, this.getString(R.string.player37_text).toString(), 1000);
	    		}
	    		url = null;
	    	} else if(url.startsWith("p2p://")){
	    		// The thread only posts message 90; playVideo_p2p and the VideoView calls run
	    		// later on rHandler's thread. Removing pending 90 messages keeps only the newest
	    		// request.
	    		Thread p2p_thread = new Thread(new Runnable() {  
		            public void run() {
		            	Message msg = new Message();
		        		Bundle data = new Bundle();
		        		data.putString("url", url);
		        		data.putString("password", password);
		        		data.putInt("neddrestart", needrestartp2p); 
		        		msg.setData(data); 
		            	msg.what = 90;  
		            	if(rHandler.hasMessages(90)){ rHandler.removeMessages(90);}
		            	rHandler.sendMessage(msg);  
		            }
				});  
		        p2p_thread.start();  
	    	} else if(url.startsWith("rtsp://") || (url.startsWith("http://") && !ValidateActivity.tv.isUseHlsPlugin(url) )){
	    		final String param_key = "uidgemini";
	    		String key_url = url;
	    		if(password_tmpss != null && password_tmpss.equals("geminipassword")){
	    			if(url.indexOf("?") > 0){
	    				key_url = new StringBuilder(String.valueOf(url)).append("&")
	    				.append(param_key).append("=")
	    				.append(ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds))).toString(); 
	    			} else {
	    				key_url = new StringBuilder(String.valueOf(url)).append("?")
	    				.append(param_key).append("=")
	    				.append(ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds))).toString(); 
	    			}					
	    		}
	    		
	    		final String key_urls = key_url;
	    		// A load thread marked started but without a port is ended through mediaplayerexit
	    		// before the new thread.
	    		if( gplayer_thread_started && gplayer_port <0 ) {
	    				ValidateActivity.tv.mediaplayerexit();
	    		}
	            Thread gplayer_thread = new Thread(new Runnable() {  
		            public void run() {
		            	Message msg = new Message();
		        		Bundle data = new Bundle();
		        		data.putString("url", key_urls); 
		        		msg.setData(data); 
		            	msg.what = 91;  
		            	if(rHandler.hasMessages(91)){ rHandler.removeMessages(91);}
		            	rHandler.sendMessage(msg);  
		            }
				});  
		        gplayer_thread.start(); 
	    	} else if(url.startsWith("gemini://") || url.startsWith("udp://")|| url.startsWith("rtmp://") || url.startsWith("mms://") || url.startsWith("ffmpeg://") ||
	    			ValidateActivity.tv.isUseHlsPlugin(url)) {
	            Thread gplayer_thread = new Thread(new Runnable() {  
		            public void run() {
		            	System.out.println("gplayer_thread_started is "+gplayer_thread_started);
		            	saveCurrentID(url_id);
		            	String key_url = url;
		            	
		            	final String param_key = "uidgemini";
			    		if(password != null && password.equals("geminipassword")){
			    			if(url.indexOf("?") > 0){
			    				key_url = new StringBuilder(String.valueOf(url)).append("&")
			    				.append(param_key).append("=")
			    				.append(ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds))).toString(); 
			    			} else {
			    				key_url = new StringBuilder(String.valueOf(url)).append("?")
			    				.append(param_key).append("=")
			    				.append(ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds))).toString(); 
			    			}					
			    		}
			    		
			    		gplayer_port = -1;
		        		// mediaplayerload gets the keyed URL and 10; a negative port unloads and
		        		// queues 94, which marks the source and moves on.
		        		gplayer_port = ValidateActivity.tv.mediaplayerload(key_url, 10);
		        		System.out.println( "#################### port: " + gplayer_port +"####################" );
		        		if (gplayer_port < 0){
		        			ValidateActivity.tv.mediaplayerunload();
		        			Message msg = new Message();
			            	msg.what = 94;  
			            	if(rHandler.hasMessages(94)){ rHandler.removeMessages(94);}
			            	rHandler.sendMessage(msg);
			            	gplayer_thread_started = false;
		        		} else {
		        			try {
		            	         FileOutputStream outStream = openFileOutput("playlist.m3u8", Context.MODE_WORLD_READABLE);
		            	         String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\n" +
				           			"http://127.0.0.1:"+Integer.toString(gplayer_port)+"/video.ts\n#EXT-X-ENDLIST\n";
		            	         try {
		            	       	      outStream.write(text.getBytes());
		            	       	      outStream.flush();
		            	       	      outStream.close();
		            	         } catch (IOException e) {
		            	       	      e.printStackTrace();
		            	         }
		            	         	           	   	           	         
		 			        } catch (FileNotFoundException e1) {
		 			        	e1.printStackTrace();
		 			        }
			            	
			            	String murl= getFilesDir() + "/" + "playlist.m3u8";
			            	Message msg4 = new Message();
			            	Bundle data = new Bundle();
			            	String cpuinfo = ValidateActivity.tv.getCpuName();
					    	if(cpuinfo.equals("AML8726")){
					    		data.putString("url", murl);   
					    	} else if(cpuinfo.equals("HI3716M")){
					    		data.putString("url", murl); 
					    	}else {
					    		data.putString("url", "http://127.0.0.1:8084");    
					    	}
					    	msg4.setData(data); 
					    	msg4.what = 92;
			            	if(rHandler.hasMessages(92)){ rHandler.removeMessages(92);}
			            	rHandler.sendMessage(msg4);
			            	gplayer_thread_started = false;
		        		}
		            }
				}); 
		        gplayer_thread.start();  
	    	} else if(url.startsWith("wow://") ) { 
	    		Thread wow_thread = new Thread(new Runnable() {  
		            public void run() {
	            		Message msg = new Message();
		        		Bundle data = new Bundle();
		        		data.putString("url", url); 
		        		data.putString("urlid", urlid); 
		        		msg.setData(data); 
		            	msg.what = 95;  
		            	if(rHandler.hasMessages(95)){ rHandler.removeMessages(95);}
		            	rHandler.sendMessage(msg);  
		            }
				});  
		        wow_thread.start();  
	    	}
	    	 
    	}
    }
    
    
    
    /**
     * Any finger lift opens the channel list if it is hidden; the event still goes on to the
     * views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	int action=event.getAction();
    	switch (action ) {
    	case MotionEvent.ACTION_UP:
    		showListView();
    		break;
    	default:
    		break;
    	}
	 
	  return super.dispatchTouchEvent(event);
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			// Android key codes KEYCODE_0 to KEYCODE_9 are 7 to 16, so keyCode-7 is the digit:
			// KEYCODE_5 is 12 and appends 5. Digits are consumed but ignored while the list is
			// open, and each digit restarts the two-second commit timer.
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			       if(!myListLayout.isShown()) {
			    	 myTimerHandler.removeCallbacks(myTimerRunnable3);
				     myTimerHandler.postDelayed(myTimerRunnable3, 2000);
				     if (upDownLayout.isShown()){
				    	upDownLayout.setVisibility(View.GONE);
				    	upDownLayout.clearFocus(); 
				     }
				     myStrkeyCode.append(keyCode-7); 
				     myNumView.setText(new StringBuilder(String.valueOf(this.getString(R.string.player6_text).toString())).append(myStrkeyCode).toString());	
				     myNumLayout.setVisibility(View.VISIBLE);
				     myNumLayout.requestFocus();
				     type_index = 0;
				 	}
			       
				    return true;
				}
			switch (keyCode) {
			// BACK closes the topmost overlay in the order list, number entry, up/down banner;
			// only with none open does it ask whether to exit.
			case KeyEvent.KEYCODE_BACK:
						if (myListLayout.isShown()){
							mLayoutGone();
							return true;
						} else if( myNumLayout.isShown()){
							myNumView.setText("");
							myStrkeyCode = new StringBuffer();
							myNumLayout.setVisibility(View.GONE);
							myNumLayout.clearFocus();
							return true;
						} else if(upDownLayout.isShown()){
							upDownView.setText("");
							upDownLayout.setVisibility(View.GONE);
							upDownLayout.clearFocus(); 
							return true;
						} 
						
						new AlertDialog.Builder(this).setTitle(getString(R.string.live_exit).toString())   
		                .setIcon(android.R.drawable.ic_dialog_info)   
		                .setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener(){ 
		                    @Override  
		                    public void onClick(DialogInterface dialog, int which) {  
		                        // 点击“确定”后的操作  
		                        mHandler.removeCallbacks(mRunnable);	
		                        myPrecentHandler.removeCallbacks(myPrecentRunnable);
		                        timerplayer.gemini_player_uninit();
		                        ValidateActivity.tv.sendHttpRequestStopAll();	
		                        ValidateActivity.tv.mediaplayerunload();
		                        
		                    	VideoTypeActivity2.this.finish();
		                    	ActivityStack.finish();
		                    	if(!ValidateActivity.boot_launcher) System.exit(1);
		                    	
		                    }  
		                })  
		                .setNegativeButton(getString(R.string.cancel).toString(), null)   
		                .show();
						break;
			// With the list open UP only extends its 30 s timeout and focuses it; otherwise it
			// zaps to the previous channel in the list for the current lock state, myDataList when
			// unlocked and DataListNoPs when not.
			case KeyEvent.KEYCODE_DPAD_UP:
						if (myListLayout.isShown()){
							myTimerHandler.removeCallbacks(myTimerRunnable1);
							myTimerHandler.postDelayed(myTimerRunnable1, 30000);
							myListView.requestFocus();
						} else {
							myTimerHandler.removeCallbacks(myTimerRunnable2);
							myTimerHandler.postDelayed(myTimerRunnable2, 2000);
							if( myNumLayout.isShown()){
								keyCodeAdd = 0;
								myNumView.setText("");
								myStrkeyCode = new StringBuffer();
								myNumLayout.setVisibility(View.GONE);
								myNumLayout.setVisibility(View.GONE);
								myNumLayout.clearFocus();
							} 
							type_index = 0; 
							up_down_index = ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid,!is_type_ps_ok);
						    up_down_index--;
							// Wraps from the first channel to the last: position 0 in a 50-channel
							// list becomes 49.
							if(up_down_index < 0){
								if(is_type_ps_ok){
									up_down_index = myDataList.size()-1;
								} else {
									up_down_index = DataListNoPs.size()-1;
								}
								
							}
							Log.i(myTag+" index:",String.valueOf(up_down_index));
							myListView.setSelection(up_down_index);
							
							String id = "";
							String title = "";
							if(is_type_ps_ok) {
								id = myDataList.get(up_down_index).get("ItemId").toString();
								title = myDataList.get(up_down_index).get("ItemTitle").toString();
							} else {
								id = DataListNoPs.get(up_down_index).get("ItemId").toString();
								title = DataListNoPs.get(up_down_index).get("ItemTitle").toString();
							}
							upDownView.setText(new StringBuilder(String.valueOf(id))
							  .append("  ").append(title).toString());
							upDownLayout.setVisibility(View.VISIBLE);
							upDownLayout.requestFocus();
							// The banner shows the id and title at once, while timeVideo starts
							// playback half a second later.
							getPreviewCurrentById(id);
							timeVideo(id);
						}
						break;
			// DOWN mirrors UP: it extends the list timeout when the list is open, otherwise zaps
			// to the next channel.
			case KeyEvent.KEYCODE_DPAD_DOWN:
						if (myListLayout.isShown()){
							myTimerHandler.removeCallbacks(myTimerRunnable1);
							myTimerHandler.postDelayed(myTimerRunnable1, 30000);
							myListView.requestFocus();
						}
						else {
							myTimerHandler.removeCallbacks(myTimerRunnable2);
							myTimerHandler.postDelayed(myTimerRunnable2, 2000);
							if( myNumLayout.isShown()){
								keyCodeAdd = 0;
								myNumView.setText("");
								myStrkeyCode = new StringBuffer();
								myNumLayout.setVisibility(View.GONE);
								myNumLayout.clearFocus(); 
							}
							type_index = 0;
							up_down_index = ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid,!is_type_ps_ok);
							up_down_index ++;
							int list_size = is_type_ps_ok ? myDataList.size() : DataListNoPs.size();
						    // Wraps past the end: position 49 in a 50-channel list becomes 0.
						    if(up_down_index >= list_size){
								up_down_index = 0;
							}
							Log.i(myTag+" index:",String.valueOf(up_down_index));
							Log.i(myTag+" page:",String.valueOf(myPageCurrent));
							myListView.setSelection(up_down_index);
							
							String id = "";
							String title = "";
							if(is_type_ps_ok) {
								id = myDataList.get(up_down_index).get("ItemId").toString();
								title = myDataList.get(up_down_index).get("ItemTitle").toString();
							} else {
								id = DataListNoPs.get(up_down_index).get("ItemId").toString();
								title = DataListNoPs.get(up_down_index).get("ItemTitle").toString();
							}
							upDownView.setText(new StringBuilder(String.valueOf(id))
							.append("  ").append(title).toString());
							upDownLayout.setVisibility(View.VISIBLE);
							upDownLayout.requestFocus();
							getPreviewCurrentById(id);
							timeVideo(id);
						}
						break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				          if (myListLayout.isShown()){
				        	  myTimerHandler.removeCallbacks(myTimerRunnable1);
							  myTimerHandler.postDelayed(myTimerRunnable1, 30000); 
				        	  if(type_index>0){
				        		  type_index--;
				        	  } else {
				        		  type_index = type_max - 1;
				        	  }
				        	  pageViewType(type_index);
				        	  myListView.requestFocus();
				        	  myListView.setSelection(0);
				          } else { 
				        	  if(url != null && url.startsWith("gemini://")) {
				        		  myTimerHandler.removeCallbacks(timelayerRunnable);
				    	          myTimerHandler.postDelayed(timelayerRunnable, 3000);
				    	          // The first press only shows the time bar; presses while it is
				    	          // visible rewind, and each press keeps the bar up for another 3
				    	          // s.
				    	          if( timeLayout.isShown()) {
				    	        	  timerplayer.gemini_player_rewind();
				    	          } else {
				    	              timeLayout.setVisibility(View.VISIBLE);
				    	          }
				    	          VideoTypeActivity2.this.setTimeLayout();
				    	          return true;
				        	  }
				        	  
				    		  AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				    		  int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
				    		  // Music-stream volume goes down by one step and stops at 0.
				    		  current -=1;
				    		  if(current < 0) current = 0;
				    		  audio.setStreamVolume(AudioManager.STREAM_MUSIC, current,
				    					AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
				          }
						break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				          if (myListLayout.isShown()){
				        	  myTimerHandler.removeCallbacks(myTimerRunnable1);
							  myTimerHandler.postDelayed(myTimerRunnable1, 30000); 
				        	  if(type_index<type_max-1){
				        		  type_index++;
				        	  } else {
				        		  type_index = 0;
				        	  }
				        	  pageViewType(type_index);
				        	  myListView.requestFocus();
				        	  myListView.setSelection(0);
				          } else { 
				        	  if(url != null && url.startsWith("gemini://")) {
				        		  myTimerHandler.removeCallbacks(timelayerRunnable);
				    	          myTimerHandler.postDelayed(timelayerRunnable, 3000);
				    	          if( timeLayout.isShown()) {
				    	        	  timerplayer.gemini_player_forward();
				    	          } else {
				    	              timeLayout.setVisibility(View.VISIBLE);
				    	          }
				    	          VideoTypeActivity2.this.setTimeLayout(); 
				    	          return true;
				        	  }
				        	  
				    		   AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				    		   int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				    		   int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
				    		   current +=1;
				    		   // Volume goes up by one step and stops at the stream maximum.
				    		   if(current > max) current = max;
				    		   audio.setStreamVolume(AudioManager.STREAM_MUSIC, current,
				    					AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
				          }
						break;
			// ENTER and CENTER discard number entry and the banner; a hidden list is opened and
			// the key consumed, an open list gets the key through super so it can handle the
			// click.
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
						if (myNumLayout.isShown()){
							keyCodeAdd = 0;
							myNumView.setText("");
							myStrkeyCode = new StringBuffer();
							myNumLayout.setVisibility(View.GONE);
							myNumLayout.clearFocus();
						}
						if(upDownLayout.isShown()){
							upDownLayout.setVisibility(View.GONE);
							myNumLayout.clearFocus();
						}
						
						if(!myListLayout.isShown()){
							showListView();
					        return true;
						}
						
						break;
		    }
		}
	   return super.dispatchKeyEvent(event);
	}
	
    
   /**
    * Builds the "all channels" category from myDataList, leaving out channels with any locked type
    * id while is_type_ps_ok is false. It relies on myDataList and ValidateActivity.tv.typeGet
    * sharing index order, and highlights the row whose ItemId equals the saved current id.
    */
   private void pageView(){
		TextView t = ((TextView) findViewById(R.id.textView_list_title));
		t.setText(ValidateActivity.tv.typeNameGet(0));
		
		ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		int setSelection = -1;
		int selection_index = 0;
		for (int i = 0; i < myDataList.size(); i++)  
		{
	      String ids[] = ValidateActivity.tv.typeGet(i).split("\\|");
	      boolean isneedps = false;
	      for(int ii=0;ii<ids.length;ii++) {
   	         if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok ) {
   	        	 isneedps = true;
   	        	 break;
   	         }  
	      }
   	      
   	      if(!isneedps){	
	    	  if(i <= myDataList.size()-1) list.add(myDataList.get(i));
	    	  // list.get(selection_index) is the map just added, so selection_index is its row
	    	  // number in the filtered list.
	    	  if( this.getCurrentID().equals(list.get(selection_index).get("ItemId"))) {
	    		 setSelection = selection_index;
	    	  }
	    	  selection_index++;
   	       }
		} 
		
		SimpleAdapter adapter = new SimpleAdapter(this,list,R.layout.listitemtype, 
		   new String[]{"ItemView", "ItemId", "ItemTitle", "ItemView2"}, new int[]{R.id.ItemView, R.id.ItemId, R.id.ItemTitle, R.id.ItemView2}); 
		myListView.setAdapter(adapter);
		// Bitmaps are bound to image views here; returning false for anything else lets
		// SimpleAdapter bind the badge resource ids and the texts itself.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() { 
				@Override 
				public boolean setViewValue(View arg0, Object arg1, String textRepresentation) { 
					if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) { 
						 ImageView imageView = (ImageView) arg0; 
						 Bitmap bitmap = (Bitmap) arg1;  
						 imageView.setImageBitmap(bitmap); 
						 return true; 
					} return false; 
			} 
		});
		
		// A value of -1 is passed when the saved channel is not in the list.
		myListView.setSelection(setSelection);
	}
    
    /**
     * Builds the favourites category from the "channel" column of ValidateActivity.collecter,
     * looking up image, name and source for each id. The collecter is opened before the read and
     * closed after, and ItemId keeps the stored string without padding.
     */
    private void pageCollectView(){
    	TextView t = ((TextView) findViewById(R.id.textView_list_title));
        t.setText(ValidateActivity.tv.typeNameGet(1));
        
        ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
    	ValidateActivity.collecter.open();
    	Cursor cur = ValidateActivity.collecter.fetchAllData();
    	cur.moveToFirst();
    	while(cur.isAfterLast() == false) { 
    		String id = cur.getString(cur.getColumnIndex("channel"));
    		String image = ValidateActivity.tv.getVideoImage(Integer.parseInt(id));
    		String name = ValidateActivity.tv.getVideoName(Integer.parseInt(id));
    		String source = ValidateActivity.tv.getVideoSource(Integer.parseInt(id));
    		System.out.println("image id name"+image+"#"+id+"id"+name+"name");
    		
    		HashMap<String,Object> map = new HashMap<String,Object>(); 
    		String imagePath = getFilesDir() + "/" + "icon" + "/" + image;
    		File imagePathFile = new File(imagePath);
			// The icon is loaded only when the path is an existing file, not a directory.
			if((!imagePathFile.isDirectory()) && imagePathFile.exists()) map.put("ItemView", BitmapFactory.decodeFile(imagePath));   
			map.put("ItemTitle", name);   
			map.put("ItemId", id);
			if(source != null && source.equals("hd")){
				map.put("ItemView2", R.drawable.h); 
			} else if(source != null && source.equals("p")){ 
				map.put("ItemView2", R.drawable.p); 
			} else   {
				map.put("ItemView2", R.drawable.s); 
			}
			list.add(map);
    		cur.moveToNext();
    	}
	
		SimpleAdapter adapter = new SimpleAdapter(this,list,R.layout.listitemtype, 
		   new String[]{"ItemView", "ItemId", "ItemTitle", "ItemView2"}, new int[]{R.id.ItemView, R.id.ItemId, R.id.ItemTitle, R.id.ItemView2}); 
		myListView.setAdapter(adapter);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() { 
				@Override 
				public boolean setViewValue(View arg0, Object arg1, String textRepresentation) { 
					if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) { 
						 ImageView imageView = (ImageView) arg0; 
						 Bitmap bitmap = (Bitmap) arg1;  
						 imageView.setImageBitmap(bitmap); 
						 return true; 
					} return false; 
			 } 
		 });
		cur.close();
		ValidateActivity.collecter.close();
	}
    
    
    /**
     * Chooses the builder for a category: 0 and 1 have their own methods; any other index shows
     * the password placeholder while locked, or the channels whose type list contains that
     * category's id.
     */
    private void pageViewType(int type){
    	System.out.println("pageViewType="+type);
    	if(type==0 ){
    		 pageView();
    	} else if(type==1) {
    		 pageCollectView();
    	} else {    	
    		  if(ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type)).equals("1") && !is_type_ps_ok) {
    			  listviewPassword(type);
    		  } else {
	    		  TextView t = ((TextView) findViewById(R.id.textView_list_title));
	    		  t.setText(ValidateActivity.tv.typeNameGet(type));
	    			
	    		  int setSelection = -1;
	    		  ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
	    		  int size = ValidateActivity.tv.urlSize();
	    		  int selection_index = 0;
	    		  for (int i = 0; i < size; i++)  
	    		  { 
	    			  // Whole "|"-separated entries are matched, so "3" does not match "13".
	    			  if(("|"+ValidateActivity.tv.typeGet(i)+"|").indexOf("|"+ValidateActivity.tv.typeIdGet(type)+"|")>=0){
		    			  HashMap<String,Object> map = new HashMap<String,Object>(); 
		    			  String imagePath = getFilesDir() + "/" + "icon" + "/" + ValidateActivity.tv.imageGet(i);
		    			  if(ValidateActivity.tv.fileIsExists(imagePath)) map.put("ItemView", BitmapFactory.decodeFile(imagePath));
		    			  map.put("ItemTitle", ValidateActivity.tv.nameGet(i));   
		    			  map.put("ItemId", String.format("%03d", ValidateActivity.tv.idGet(i))); 
				 	      if(ValidateActivity.tv.sourceGet(i).equals("hd")){
							map.put("ItemView2", R.drawable.h); 
				 	      } else if(ValidateActivity.tv.sourceGet(i).equals("p")){ 
								map.put("ItemView2", R.drawable.p); 
				 	      } else   {
								map.put("ItemView2", R.drawable.s); 
				 	      } 
		    			  list.add(map); 
		    			  if( this.getCurrentID().equals(list.get(selection_index).get("ItemId"))) {
			    		 		  setSelection = selection_index;
			    		  }
		    			  selection_index++;
	    			  }
	    		   } 
	    		
	    		   SimpleAdapter adapter = new SimpleAdapter(this,list,R.layout.listitemtype, 
	    		   new String[]{"ItemView", "ItemId", "ItemTitle", "ItemView2"}, new int[]{R.id.ItemView, R.id.ItemId, R.id.ItemTitle, R.id.ItemView2}); 
	    		   myListView.setAdapter(adapter);
	    		   
	    		   adapter.setViewBinder(new SimpleAdapter.ViewBinder() { 
			 				@Override 
			 				public boolean setViewValue(View arg0, Object arg1, String textRepresentation) { 
			 					if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) { 
			 						 ImageView imageView = (ImageView) arg0; 
			 						 Bitmap bitmap = (Bitmap) arg1;  
			 						 imageView.setImageBitmap(bitmap); 
			 						 return true; 
			 					} return false; 
			 			} 
			 		});
	    		   // Without a match the list keeps its default selection.
	    		   if(setSelection>=0){
	    			   myListView.setSelection(setSelection);
	    		   }
	    		   
    		  }
    	}
	}
    
    /**
     * Cancels any running schedule timer, loads the channel's schedule, and when the introduction
     * id is one tvmaoer accepts and the stored text fails tvmaoGetRight, fetches today's schedule
     * through tvmaoer, stores it locally and passes it to setPreviewToServer. A non-empty schedule
     * is then redrawn every 4.5 s through preview_Handler.
     */
    private void scrollPreview(String id){
    	if(preview_Timer != null) {
       		preview_Timer.cancel();
       		preview_Timer = null;
        } 
        
    	int mid = Integer.parseInt(id);
		int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);   
		String preview_tmp = ValidateActivity.tv.getVideoIntroduction(mid);
		String previewID = ValidateActivity.tv.getIntroductionID(mid);
     	if(tvmaoer.isTvmaoID(previewID) && !tvmaoer.tvmaoGetRight(preview_tmp)){
     		preview_tmp = tvmaoer.getPreview(previewID,tvmaoer.week(week), id);
     		if(tvmaoer.tvmaoGetRight(preview_tmp)) {
     			ValidateActivity.tv.setVideoIntroduction(mid, preview_tmp);
     			tvmaoer.setPreviewToServer(id,preview_tmp);
     		} 
     	}
		final String preview = preview_tmp;
		
		if( preview==null || preview.equals("")) {
    		previewClear();
    	} else {
	        getPreviewCurrent(preview); 
	        preview_Timer= new Timer(true);
			preview_TimerTask =new TimerTask()
			{
				public void run()
				{
					Message msg = new Message();
	        		Bundle data = new Bundle();
	        		data.putString("preview", preview);
	        		msg.setData(data); 
	            	msg.what = 0;
	            	preview_Handler.sendMessage(msg);
				}
			};
			// Runs at once and then every 4500 ms until mLayoutGone, another scrollPreview or
			// onDestroy cancels it.
			preview_Timer.schedule(preview_TimerTask, 0,4500);
    	}
    
    }
    
    /**
     * Uses the saved id and passes !is_type_ps_ok, the same flag getVideoNum gets when zapping.
     */
    private void getBeforeNextProgreamName()
    {
    	int index = Integer.parseInt(this.getCurrentID());
    	next_progream = ValidateActivity.tv.getVideoNameNext(index,!is_type_ps_ok);
    	before_progream = ValidateActivity.tv.getVideoNameForward(index,!is_type_ps_ok);
    	
    }
    
    /**
     * Parses a schedule "HH:MM#title|HH:MM#title|..." and counts entries whose start time is at or
     * before now; entry index-1 is current and entry index is next, wrapping to the first. For
     * "08:00#A|12:00#B|18:00#C" at 13:05 the count is 2, so current is B and next C; at 19:00
     * current is C and next wraps to A.
     */
    private void getPreviewCurrent(String preview){
    	   Calendar calendar = Calendar.getInstance();
		   int nhour = calendar.get(Calendar.HOUR_OF_DAY);
		   int nminute = calendar.get(Calendar.MINUTE);
		   
		   // A missing or one-character schedule, or the text "null", shows the no-program string
		   // for both.
		   if( preview==null || preview.equals("null") || preview.length() <= 1) {
			   preview_current = this.getString(R.string.live_no_text).toString();
			   preview_next = this.getString(R.string.live_no_text).toString();
			   preview_page = 0;
			   return;
		   }
		   
		   String previews[] = preview.split("\\|");
 		   int index = 0;
 		   for(int ii=0;ii<previews.length;ii++){
 			   if( previews[ii] ==null || previews[ii].equals("") || previews[ii].length() <= 1 ) { 
 				   
 			   } else {
	       	       String items[] = previews[ii].split("#");
	       	       HashMap<String,Object> map = new HashMap<String,Object>(); 
	       	       map.put("PreviewTime", items[0]);
	       	       
	       	       if( items[0] != null ) {
		       	       String times[] = items[0].split(":");
		       	       // An entry without "#" stops parsing and shows the no-program string for
		       	       // both.
		       	       if(items.length<2){
		       	    	   preview_current = this.getString(R.string.live_no_text).toString();
		     			   preview_next = this.getString(R.string.live_no_text).toString();
		     			   preview_page = 0;
		     			   return;
		       	       }
		       	       int hour = Integer.parseInt(times[0]);//小时
		       	       int minute = Integer.parseInt(times[1]);//分钟
		       	       if(hour < nhour){
		       	    	  index++;
		       	       } else if(hour == nhour){
		       	    	   if( minute <= nminute) {
			       	    	   index++;
		       	    	   }
		       	       } 
		       	    
		       	       // Page of the current entry, counting twelve per page: a count of 2 gives 0
		       	       // and a count of 13 gives 1.
		       	       preview_page = index/12;
		       	       if(index%12 > 0) preview_page ++;
		       	       preview_page--;
	       	       } 
	      	  } 
 		   }
 		   
 		   if(index >= 1) {
 			   String items[] = previews[index-1].split("#");
       	       
       	       if( items.length >= 2 ) {
       	          preview_current = items[1];
       		      System.out.println("preview_current 0:"+items[0]);
       	       }
 		   }
 		   if(previews.length <= index) {
 			   index = 0;
 		   }
 		   String items_next[] = previews[index].split("#");
  	       
  	       if( items_next.length >= 2 ) {
  	           preview_next = items_next[1];
         		System.out.println("preview_next 0:"+items_next[0]);
  	       }
    	
    }
    
    private void getPreviewCurrentById(String id){
    	String preview = ValidateActivity.tv.getVideoIntroduction(Integer.parseInt(id));
    	getPreviewCurrent(preview);
    }
    
    /**
     * Sets text, size, speed and colour of the static marquee and starts it; the position and size
     * arguments are only logged.
     */
    private void ScrollText(String str, int x,  int y, int w, int h, float speed, int fontsize, String color){  
    	System.out.println("ScrollText:"+x+","+y+","+w+","+h);
    	scrollText.setVisibility(View.VISIBLE);
		scrollText.setTextSize(fontsize);
		scrollText.speedScroll(speed);
		scrollText.setColor(color);
		scrollText.setText(str);
		scrollText.init(this.getWindowManager());
		scrollText.startScroll();
    }
    
    /**
     * Same setup as the real-time marquee, applied to the one-shot marquee near the top.
     */
    private void ScrollOneText(String str, int x,  int y, int w, int h, float speed, int fontsize, String color,int time){  
    	System.out.println("scrollText_one:"+x+","+y+","+w+","+h);
    	scrollOneText.setVisibility(View.VISIBLE);
    	AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)  scrollOneText.getLayoutParams();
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
    
    /**
     * Shows the schedule from the first entry of preview_page to the end, highlighting the last
     * entry that has already started, then moves preview_page on so the next timer tick shows the
     * next page. Entries without "#" are skipped.
     */
    private void previewView(String preview){ 
    	if( preview==null || preview.equals("")) {
    		previewClear();
    		return;
    	}
    	 
    	 Calendar calendar = Calendar.getInstance();
		 int nhour = calendar.get(Calendar.HOUR_OF_DAY);
		 int nminute = calendar.get(Calendar.MINUTE);
		 
		 String previews[] = preview.split("\\|");
 		 if(previews.length > 0 ){
			   	int preview_page_total = previews.length/12;
			   	if(previews.length%12 > 0) preview_page_total++; 
				ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
				// Starting at -1 makes index the row of the latest started entry: for
				// "08:00#A|12:00#B|18:00#C" on page 0 at 13:05 it ends at 1, highlighting B.
				int index = -1;
				for(int ii = preview_page*12;ii<previews.length;ii++) { 
					if(ii>=0 && ii < previews.length) {
						String items[] = previews[ii].split("#");
						HashMap<String,Object> map = new HashMap<String,Object>(); 
						if(items.length>=2) { 
			       	       	map.put("PreviewTime", items[0]);
			       	       	String times[] = items[0].split(":");
			       	       	if(times.length>=2) {
			       	       		int hour = Integer.parseInt(times[0]);//小时
			       	       		int minute = Integer.parseInt(times[1]);//分钟
			       	       		if(hour < nhour){
			       	       			index++;
			       	       		} else if(hour == nhour){
			       	       			if( minute <= nminute) {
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
				
			   // Pages wrap: 30 entries make 3 pages, so after page 2 the next draw is page 0.
			   preview_page ++;
			   if(preview_page>=preview_page_total) preview_page = 0;
			
			   MySimpleAdapter adapter = new MySimpleAdapter(this,list,R.layout.pre_listitem, 
			   new String[]{"PreviewTime", "PreviewText"}, new int[]{R.id.PreviewTime, R.id.PreviewText}); 
			   
			   System.out.println("time:"+nhour+":"+nminute);
			   System.out.println(index);
			   adapter.setCurrentIndex(index);
			   pre_ListView.setAdapter(adapter);	
    	 }
    }
    
    /**
     * Shows an empty schedule list.
     */
    private void previewClear(){
    	 ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
    	  list.clear();
    	  
		   MySimpleAdapter adapter = new MySimpleAdapter(this,list,R.layout.pre_listitem, 
		   new String[]{"PreviewTime", "PreviewText"}, new int[]{R.id.PreviewTime, R.id.PreviewText}); 
		   pre_ListView.setAdapter(adapter);
    }
    
    /**
     * The seek bar range is mMax - mMin and its position mIndexOffter - mMin: min 1000, max 4600
     * and offset 2800 give range 3600 at 1800.
     */
    private void setTimeLayout(){
    	mSeekbar.setMax((int) (timerplayer.gemini_player_mMax()-timerplayer.gemini_player_mMin()));
	    mSeekbar.setProgress((int) (timerplayer.gemini_player_mIndexOffter()-timerplayer.gemini_player_mMin()));
	    mDatenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime(),"yyyy-MM-dd"));
	    mDatetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec(),"yyyy-MM-dd"));
	    mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec()));
	    mTimenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime())); 
	    // When the play position passes mSec the total label shows the position instead, so it
	    // never reads earlier than the current time.
	    if(timerplayer.gemini_player_mIndexTime() > timerplayer.gemini_player_mSec()) mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
    }
    
    
    /**
     * Returns true only when it opened the list; the list is rebuilt for type_index every time it
     * opens and hides itself after 30 s unless a key extends it.
     */
    public boolean showListView(){
    	boolean z = false;
    	if (!myListLayout.isShown()){
	    	 myTimerHandler.removeCallbacks(myTimerRunnable1);
			 myTimerHandler.postDelayed(myTimerRunnable1, 30000);
	    	 pageViewType(type_index);
 	    	 myListLayout.setVisibility(View.VISIBLE);
	    	 scrollText.setVisibility(View.VISIBLE);
	    	 myListLayout.requestFocus();
	         z= true;
    	}
    	return z;
    }
    
    /**
     * Steps myPageCurrent back through ceil(size/10) pages, wrapping from 0 to the last, and
     * rebuilds with pageView; the list hides 5 s later.
     */
    public void leftListView(){
    	if(myListLayout.isShown()){
    		myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5000); 
			int total = myDataList.size()/10;
	    	if (myDataList.size()%10 != 0){
	    		total ++;
	    	}
	    	if (myPageCurrent > 0 ){
	    		myPageCurrent--;
	    		pageView(); 
	    	} else {
	    		myPageCurrent = total - 1;
	    		pageView(); 
	    	}
    	}
    }
    
    /**
     * Steps forward and wraps: with 25 channels there are 3 pages, and from page 2 the test 2+2 <=
     * 3 fails so it returns to page 0.
     */
    public void rightListView(){
    	if(myListLayout.isShown() ){
    		myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5000);
	    	int total = myDataList.size()/10;
	    	if (myDataList.size()%10 != 0){
	    		total ++;
	    	}
	    	if (myPageCurrent + 2 <= total){
	    		myPageCurrent ++;
	    		pageView();
	    	} else {
	    		myPageCurrent = 0;
	    		pageView(); 
	    	}
    	}
    }
    
    /**
     * Returns a new array with all of al followed by all of bl, which puts high-quality entries
     * before low ones.
     */
    public String [] getMergeArray(String [] al,String [] bl){ 
		  String [] a=al;
		  String [] b=bl;
		  String [] c= new String[a.length+b.length]; 
		  System.arraycopy(a, 0, c, 0, a.length);
		  System.arraycopy(b, 0, c, a.length, b.length);
		  return c;
	}
    
  
	public void createPlaylist(String id, int myport) {
		try {
   	         FileOutputStream outStream = openFileOutput("playlist.m3u8", Context.MODE_WORLD_READABLE);
   	         String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\n" +
           			"http://127.0.0.1:"+Integer.toString(myport)+"/"+id+"\n#EXT-X-ENDLIST\n";
   	         try {
   	       	      outStream.write(text.getBytes());
   	       	      outStream.flush();
   	       	      outStream.close();
   	         } catch (IOException e) {
   	       	      e.printStackTrace();
   	         }
	    } catch (FileNotFoundException e1) {
	    	e1.printStackTrace();
	    }
    }
	
	/**
	 * Appends the source unless an equal one is already recorded.
	 */
	public void add_urls_bad(String url){
		for(int ii=0; ii<urls_bad.size(); ii++){
			if(urls_bad.get(ii).equals(url)) {
				return;
			} 
		}
		
		urls_bad.add(url);	
	}
	
	public boolean exist_urls_bad(String url){
		boolean z = false;
		for(int ii=0; ii<urls_bad.size(); ii++){
			System.out.println("exist_urls_bad = "+(String) urls_bad.get(ii)+"@@"+url);
			// Null entries and a null query never match.
			if((String) urls_bad.get(ii) != null && url!=null && urls_bad.get(ii).equals(url)) {
				z = true;
				break;
			} 
		}
		
		return z;	
	}
	
	public void clean_urls_bad(){
		urls_bad.clear();
	}
	
	public void add_urls_good(String url){
		for(int ii=0; ii<urls_good.size(); ii++){
			if(urls_good.get(ii).equals(url) || urls_good.get(ii).startsWith(url)) {
				return;
			} 
		}
		
		urls_good.add(url);	
	}
	
	public boolean exist_urls_good(String url){
		boolean z = false;
		for(int ii=0; ii<urls_good.size(); ii++){
			if((String) urls_good.get(ii) != null && url!=null) {
				System.out.println("exist_urls_good = "+(String) urls_good.get(ii)+"@@"+url);
				if( urls_good.get(ii).equals(url) || urls_good.get(ii).startsWith(url)	) {
					z = true;
					break;
				}
			}
		}
		
		return z;	
	}
	
	public void clean_urls_good(){
		urls_good.clear();
	}
	
	/**
	 * True once any source of the channel has been recorded as good or bad; the error listener
	 * waits a second before retrying in that case.
	 */
	public boolean good_bad_urls_exist(){
		if(urls_good.size()>0 || urls_bad.size()>0){
			return true;
		} else {
			return false;
		}
	}
    
    /**
     * Stores the id in preferences "myconfig123" under "current_id" with a synchronous commit; a
     * null id is ignored.
     */
    private void saveCurrentID(String id){
    	if(id != null){
    	  SharedPreferences.Editor editor =getSharedPreferences("myconfig123", 0).edit();
    	  editor.putString("current_id", id);
    	  editor.commit();
    	}
	}
    
    /**
     * Returns "0" when no id has been saved yet.
     */
    private String getCurrentID(){
    	SharedPreferences settings = getSharedPreferences("myconfig123", 0);	
		return settings.getString("current_id", "0");
    }
    
    @Override  
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Item ids 0 to 6 map to setup, network, update, about, favourites, panel and password
		// screens.
		int item_id = item.getItemId();
		switch(item_id){
			case 0: setupActivity();
			        break;
			case 1: networkActivity();
		            break;
			case 2: updateActivity();
		            break;
			case 3: aboutActivity();
		            break;
			case 4: collectActivity();
			        break;
			case 5: panelActivity();
		            break;
			case 6: passwordActivity();
		            break;
		}
		return true;
	}
    
    
    /**
     * Shows three radio choices for the "panel" preference, checked and focused from the stored
     * value with 1 as the default; picking one saves 1, 2 or 3 and closes the dialog.
     */
    private void panelActivity(){
		View decodeActivity = LayoutInflater.from(VideoTypeActivity2.this).inflate(R.layout.panel, null);
		RadioGroup radiogroup = (RadioGroup)decodeActivity.findViewById(R.id.RadioGroup);
		RadioButton radiobutton1 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode1);
		RadioButton radiobutton2 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode2);
		RadioButton radiobutton3 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode3); 
		SharedPreferences settings = getSharedPreferences("myconfig123", 0);
		int inx = settings.getInt("panel", 1);// 读取SharedPreferences里的数据
		
		if(inx==3){ 
			radiobutton3.setChecked(true); 
			radiobutton3.setFocusable(true);
			radiobutton3.requestFocus();
		} else if(inx==2){ 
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
				System.out.println("radioButtonId = "+radioButtonId);
				SharedPreferences.Editor editor = getSharedPreferences("myconfig123", 0).edit();
			    switch(radioButtonId){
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
			    if(dialog != null) dialog.cancel();
			 }
			});
		dialog =new AlertDialog.Builder(this).setTitle(getString(R.string.panel_text1)).setView(decodeActivity).show();
	}
    
    /**
     * Opens the favourites screen with the current url_collect_id as the "id" extra.
     */
    private void collectActivity(){
		Intent intent = new Intent();
		intent.putExtra("id", url_collect_id);
		intent.setClass(VideoTypeActivity2.this, CollectActivity.class);
		startActivity(intent); 
	}
	
	/**
	 * Asks for a code in a password-style field; only the exact code fixed in this method opens
	 * SetupActivity, anything else shows an error toast.
	 */
	private void setupActivity(){
		final EditText input = new EditText(VideoTypeActivity2.this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(VideoTypeActivity2.this)
        .setTitle("请输入密码")
        .setView(input)
        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog,int whichButton) {
	            	 if(input.getText().toString().equals("11223300")){
	                	  Intent intent = new Intent();
	                	  intent.setClass(VideoTypeActivity2.this, SetupActivity.class);
	                	  startActivity(intent);
	                 } else {
	                	  Toast.makeText(VideoTypeActivity2.this, "密码错误", Toast.LENGTH_SHORT).show();
	                 }
	              }
	        })
        .setNegativeButton("取消",null)
        .create()
        .show();
	}
	
	/**
	 * Opens the system settings screen through the "android.settings.SETTINGS" action.
	 */
	private void networkActivity(){
		Intent intent =  new Intent("android.settings.SETTINGS");
		startActivity(intent); 
	}
	
	private void updateActivity(){
		Intent intent = new Intent();
		intent.setClass(VideoTypeActivity2.this, UpdateActivity.class);
		startActivity(intent);
	}
	
	private void aboutActivity(){
		 Intent intent = new Intent();
		 intent.setClass(VideoTypeActivity2.this, AboutActivity.class);
		 startActivity(intent);
	}
	
	/**
	 * Replaces the list with one prompt row for a locked category; it has no ItemId, so clicking
	 * it only opens the password prompt.
	 */
	private void listviewPassword(int type){
    	TextView t = ((TextView) findViewById(R.id.textView_list_title));
		t.setText(ValidateActivity.tv.typeNameGet(type));
		
		ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> map = new HashMap<String,Object>(); 
	    map.put("ItemView", R.drawable.input);
		map.put("ItemTitle", getString(R.string.player24_text).toString());    
		list.add(map);
	  
		SimpleAdapter adapter = new SimpleAdapter(this,list,R.layout.listitemtype, 
		  new String[]{"ItemView", "ItemId", "ItemTitle", "ItemView2"}, new int[]{R.id.ItemView, R.id.ItemId, R.id.ItemTitle, R.id.ItemView2}); 
		myListView.setAdapter(adapter);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() { 
			@Override 
			public boolean setViewValue(View arg0, Object arg1, String textRepresentation) { 
				if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) { 
					ImageView imageView = (ImageView) arg0; 
					Bitmap bitmap = (Bitmap) arg1;  
					imageView.setImageBitmap(bitmap); 
					return true; 
				} return false; 
		 	} 
		});
	}
    
    /**
     * Checks the typed text against the saved category password or, if none was saved, the default
     * type2password; a match unlocks all locked categories and rebuilds the current one.
     */
    private void inputPasswordActivity(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		final View textEntryView = LayoutInflater.from(this).inflate(R.layout.input, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);  
		builder.setTitle(getString(R.string.player24_text).toString());
		builder.setView(textEntryView);  
		builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText password_edit = (EditText)textEntryView.findViewById(R.id.ps_editText);
				String password = password_edit.getText().toString();
				String type_ps = VideoTypeActivity2.this.getTypePassword();
				if(type_ps == null) type_ps = ValidateActivity.tv.type2password;
		  		if(password.equals(type_ps)){
		  			is_type_ps_ok = true;
		  			pageViewType(type_index); 
				}  else {
		  			MyToast.makeText(VideoTypeActivity2.this,VideoTypeActivity2.this.getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
				} 
			}  
		 });  
		builder.setNegativeButton(getString(R.string.cancel).toString(), null);  
		builder.create().show(); 
    }
    
    /**
     * Changes the category password: the old text must match the saved password, or the default
     * when none is saved, and the new text is then stored as typed.
     */
    private void passwordActivity(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		final View textEntryView = LayoutInflater.from(this).inflate(R.layout.passwordedit, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);  
		builder.setTitle(getString(R.string.player25_text).toString());
		builder.setView(textEntryView);  
		builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText oldEditText = (EditText)textEntryView.findViewById(R.id.oldText);
				String oldText = oldEditText.getText().toString();
				EditText newEditText = (EditText)textEntryView.findViewById(R.id.newText);
				String newText = newEditText.getText().toString();
				String type_ps = VideoTypeActivity2.this.getTypePassword();
				if(type_ps == null){
					if(oldText.equals(ValidateActivity.tv.type2password)){
						VideoTypeActivity2.this.saveTypePassword(newText);
						MyToast.makeText(VideoTypeActivity2.this,VideoTypeActivity2.this.getString(R.string.player27_text).toString(), Toast.LENGTH_SHORT);
					} else {
						MyToast.makeText(VideoTypeActivity2.this,VideoTypeActivity2.this.getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
					}
				} else {
					if(oldText.equals(type_ps)){
						VideoTypeActivity2.this.saveTypePassword(newText);
						MyToast.makeText(VideoTypeActivity2.this,VideoTypeActivity2.this.getString(R.string.player27_text).toString(), Toast.LENGTH_SHORT);
					} else {
						MyToast.makeText(VideoTypeActivity2.this,VideoTypeActivity2.this.getString(R.string.player26_text).toString(), Toast.LENGTH_SHORT);
					}
				}
				
			}  
		 });  
		builder.setNegativeButton(getString(R.string.cancel).toString(), null);  
		builder.create().show(); 
	}
	
    /**
     * Parallel arrays: entry i gives the icon and label of grid cell i, and their order must match
     * the case numbers in the grid click switch below.
     */
    int[] menu_image_array = { R.drawable.collect, R.drawable.about, R.drawable.setting, R.drawable.input,R.drawable.net,R.drawable.update, R.drawable.about };  
    int[] menu_name_array = { R.string.collect, R.string.panel_text0, R.string.setting, R.string.player25_text, R.string.net,R.string.update2,R.string.about };    
    
    private AlertDialog menuDialog;// menu菜单Dialog  
    private GridView menuGrid;  
    private View menuView;  
    /**
     * Builds the grid menu dialog once; the MENU key dismisses it, and returning false lets the
     * key continue to default handling.
     */
    private void gridMenuInit(){
        menuView = View.inflate(this, R.layout.gridview_menu, null);  
        menuDialog = new AlertDialog.Builder(this).create();  
        menuDialog.setView(menuView);   
        menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode== KeyEvent.KEYCODE_MENU){
					  dialog.dismiss();
			    }
				return false;
			}
		});
       
        menuGrid = (GridView) menuView.findViewById(R.id.gridview);  
        menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));  
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				switch(arg2){
					case 0: collectActivity(); 
					        break;
					case 1: panelActivity(); 
				            break;
					case 2: setupActivity(); 
				            break;
					case 3: passwordActivity();  
				            break;  
					case 4: networkActivity(); 
				            break;
					case 5: updateActivity(); 
				            break;
					case 6: aboutActivity(); 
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
   * Builds one cell per name with the image at the same index, so the image array must be at least
   * as long as the name array.
   */
  private SimpleAdapter getMenuAdapter(int[] menuNameArray, int[] imageResourceArray) {  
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

	@Override  
	public boolean onMenuOpened(int featureId, Menu menu) {  
		// The grid menu is shown for every value of custom() except the one checked here;
		// returning false stops the default options menu from being used.
		if(!ValidateActivity.tv.custom().equals("koreayh")){
			if (menuDialog == null) {  
				menuDialog = new AlertDialog.Builder(this).setView(menuView).show();  
			} else {  
				menuDialog.show();  
			} 
		}  
		  
		return false;  
	} 
	
	/**
	 * Stores the category password under "password_type"; a null value is ignored.
	 */
	private void saveTypePassword(String ps){
    	if(ps != null){
    	  SharedPreferences.Editor editor =getSharedPreferences("myconfig123", 0).edit();
    	  editor.putString("password_type", ps);
    	  editor.commit();
    	}
	}
	
	/**
	 * null means no password was ever saved, and callers then fall back to
	 * ValidateActivity.tv.type2password.
	 */
	private String getTypePassword(){
		SharedPreferences settings = getSharedPreferences("myconfig123", 0);	
		return settings.getString("password_type", null);
	}
	
	/**
	 * True when any "|"-separated type id of the channel is marked "1" by type2NeedpsGet and no
	 * password was accepted yet; once is_type_ps_ok is true, or the channel has no type, it
	 * returns false. The id is parsed first, so "007" checks channel 7.
	 */
	private boolean getNeedPassword(String id){
		boolean z = false;
		String type = ValidateActivity.tv.getVideoType(Integer.parseInt(id));
		if(type != null) {
			String[] ids = type.split("\\|");
			for(int ii=0;ii<ids.length;ii++){
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok){
					z = true;
					break;
				}
			}
		} 
		
		return z;
	}
	
	/**
	 * Same check as the String version for an id that is already numeric.
	 */
	private boolean getNeedPassword(int id){
		boolean z = false;
		String type = ValidateActivity.tv.getVideoType(id);
		if(type != null) {
			String[] ids = type.split("\\|");
			for(int ii=0;ii<ids.length;ii++){
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok){
					z = true;
					break;
				}
			}
		} 
		
		return z;
	}
	
	private void showDownload(){
		if(!ValidateActivity.boot_launcher) {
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
     * Removes the repeating status, speed and scroll-text runnables and stops the schedule timer
     * before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        myPrecentHandler.removeCallbacks(myPrecentRunnable);
        if(scrollHander != null) scrollHander.removeCallbacks(scrollRunnable);
        if(preview_Timer != null) {
            preview_Timer.cancel();
            preview_Timer = null;
        }
        super.onDestroy();
    }
	
}
