package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.InputType;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds all player state in fields that are shared between UI-thread callbacks and the worker
 * threads started in playVideo, which read and write the gplayer_* flags.
 */
public class VideoStartActivity<ForceTv> extends Activity  {
	private final  String myTag = "MYTAG"; 
	private VideoView myVideoView = null; 
	private ArrayList<HashMap<String, String>> myDataList = null;// 数据列表   
	/**
	 * Zero-based page of the channel list; pageView shows items myPageCurrent*10 up to
	 * myPageCurrent*10+9.
	 */
	private int myPageCurrent = 0;// 当前页  
	private int myIndexCurrent = 0;// 当前频道  
	private TextView pageNumView = null;// 页码  
	private TextView pageAllView = null;// 页码 
	private TextView leftDayView = null;// 留存天数
	private MyListView2 myListView = null;// 列表      
	private LinearLayout myListLayout = null;// 列表层   
    private LinearLayout timeLayout = null;// 时移播放层 
	private TextView myNumView = null;// 序号
	private LinearLayout myNumLayout = null;// 序号层   
	private TextView upDownView = null;// 上下键提示
	private LinearLayout upDownLayout = null;// 上下键层
	private Button buttonleft = null;//左按钮
	private Button buttonright= null;//右按钮
	private Handler myTimerHandler = null;// 消除频道选择层定时  
	private Runnable myTimerRunnable1 = null;
	private Runnable myTimerRunnable2 = null;
	private Runnable myTimerRunnable3 = null;
	/**
	 * Collects the digits typed with the number keys; it is cleared whenever the number overlay is
	 * dismissed or the entry is rejected.
	 */
	private StringBuffer myStrkeyCode = null;// 序号缓存
	/**
	 * One-based channel number parsed from myStrkeyCode, for example 12 after typing 1 then 2.
	 */
	private int keyCodeAdd = 0;// 序号转换 
    private Runnable mRunnable = null;
    private Handler mHandler = null;
	/**
	 * True while a worker thread in playVideo is loading an rtmp/udp/mms source through the native
	 * loader.
	 */
	private boolean gplayer_thread_started = false;
	private boolean gplayer_playing = false;
	/**
	 * Set while that worker is tearing down a previous load; playVideo returns early while it is
	 * true.
	 */
	private boolean 	gplayer_exiting = false;
	/**
	 * Local port returned by mediaplayerload, or -1 when nothing is loaded or the load failed.
	 */
	private int 	gplayer_port = -1;
	/**
	 * Path last given to the VideoView by rHandler; the polling runnable replays it when
	 * mediaplayerreopen returns 1.
	 */
	private  String murl = null;
	/**
	 * Decoded URL of the current channel; its scheme (p2p, http, rtsp, gemini, rtmp, udp, mms)
	 * decides which playback path is used.
	 */
	private String url = null;
	/**
	 * Three-digit, one-based id of the current channel. Completion and the reconnect logic replay
	 * this id.
	 */
	private String url_id = null;
	private String password_url = null;
	private Timer pTimer = null;
	private TimerTask pTimerTask = null;
	private int up_down_index = -1;
	private boolean showLayer = false;
	private Handler pHandler = null;
	private Runnable pRunnable = null;
	private Runnable timelayerRunnable = null;
	/**
	 * Channel id that pRunnable plays once the timeVideo delay has passed.
	 */
	private String pHandler_PlayId = null;
	private MGtimerplayer timerplayer = null;
	private SeekBar mSeekbar = null;
	private TextView mTimenow = null;
	private TextView mTimetotal = null;
	
	private  ScrollTextView scrollText_realtime = null;
	/**
	 * Last time value read from the scroll timer; it is passed back to ScrollTimerNeedFlash to ask
	 * whether new text is due.
	 */
	private String scrolltime = null;
	private int   scrolltxttime = -1;
	private Handler scrollHander = null;
	private Runnable scrollRunnable=null;
	/**
	 * Counts the 200 ms polls during which an http/rtsp stream is not playing; above 75 (about 15
	 * seconds) the channel is replayed.
	 */
	private int reconnect_times = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videostart);
		// Registers this activity so that ActivityStack.finish, called from the exit dialog, also
		// closes it.
		ActivityStack.add(this);
		myStrkeyCode = new StringBuffer();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 		 
		myVideoView = (VideoView) findViewById(R.id.videoView); 
		myVideoView.setOnErrorListener(videoErrorListener);  
		myVideoView.setOnPreparedListener(videoPreparedListener); 
		// When a stream ends, the same channel is started again, so a live feed that drops out
		// restarts by itself.
		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			public void onCompletion(MediaPlayer mPlayer){
				if (url_id != null)
					playVideo(url_id);				
				}
			});
		timerplayer = new MGtimerplayer();
		timerplayer.gemini_player_init(VideoStartActivity.this, myVideoView, ValidateActivity.tv.getCpuID(), ValidateActivity.tv.GetMac());
		
		timeLayout = (LinearLayout) findViewById(R.id.timeLayout);  
		mSeekbar = (SeekBar)findViewById(R.id.timeSeekBar);   		
	    mTimenow= (TextView)findViewById(R.id.timeNow);
	    mTimetotal= (TextView)findViewById(R.id.timeTotal);
		        
		// Each entry holds the channel name and a zero-padded one-based id; index 0 becomes "001".
		// Later code passes these ids to timeVideo and playVideo, which subtract 1 to get back the
		// tv index.
		myDataList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < ValidateActivity.tv.urlSize(); i ++)
		{
			HashMap<String, String> map = new HashMap<String, String>();  
			map.put( "ItemTitle", ValidateActivity.tv.nameGet(i));
			map.put( "ItemId", String.format("%03d", i+1));
			myDataList.add(map); 
		}		 
		myListView = (MyListView2) findViewById(R.id.listView);  
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @SuppressWarnings("unchecked")
		    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		    	SharedPreferences myconfig = getSharedPreferences("myconfig123",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = myconfig.edit();
				editor.putString("index", String.valueOf(position));
				editor.commit();
				HashMap<String, String> map = (HashMap<String, String>)myListView.getItemAtPosition(position);
				// url_id is set before the switch so that completion and reconnect replay the
				// newly chosen channel.
				url_id = map.get("ItemId");
				timeVideo(map.get("ItemId"));    		
		    	myListLayout.setVisibility(View.GONE);
		    	myListLayout.clearFocus();		    	
		    }  
		}); 
		myListView.setTextFilterEnabled(true);
        
		leftDayView = (TextView) findViewById(R.id.textView1);  
		SharedPreferences myconfig = getSharedPreferences("myconfig123",
				MODE_PRIVATE);
		myconfig.getString("leftdays", "0");
		pageNumView = (TextView) findViewById(R.id.textView2);  
		TextView pageAllStrView = (TextView) findViewById(R.id.textView3);  
		pageAllStrView.setText("/");
	    pageAllView = (TextView) findViewById(R.id.textView4);    	
		myListLayout = (LinearLayout) findViewById(R.id.linearLayout1);  
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.list_bg);
		myListLayout.setBackgroundDrawable(drawable);//设定myListLayout背景	
		
		myNumView = (TextView) findViewById(R.id.numView);  	
		myNumLayout = (LinearLayout) findViewById(R.id.numLayout); 
		upDownView = (TextView) findViewById(R.id.updownView); 
		upDownLayout = (LinearLayout) findViewById(R.id.updownLayout);
		buttonleft = (Button) findViewById(R.id.buttonleft);
		// The page buttons are not focusable, so D-pad focus stays on the list; clicking them
		// pages with wrap-around.
		buttonleft.setFocusable(false);
		buttonleft.setText("<<");
	    buttonleft.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				leftListView();
				}
			});
	    buttonright = (Button) findViewById(R.id.buttonright); 
	    buttonright.setFocusable(false);
	    buttonright.setText(">>");
	    buttonright.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				rightListView();
				}
			});
		myTimerHandler = new Handler();		
        // Hides the channel list; each list interaction reposts it 5 seconds ahead, so the list
        // closes after 5 seconds of inactivity.
        myTimerRunnable1 = new Runnable() {  
            public void run() {  
                if (myListLayout.isShown()){ 
                	myListLayout.setVisibility(View.GONE);
                	myListLayout.clearFocus();
                }
            }  
        }; 	
        // Hides the up/down hint overlay if it is still visible.
        myTimerRunnable2 = new Runnable() {  
            public void run() {  
                if (upDownLayout.isShown()){ 
                	upDownLayout.setVisibility(View.GONE);
                	upDownLayout.clearFocus();
                }
            }  
        }; 
        
        // Runs 2 seconds after the last digit key and commits the typed number. The isShown check
        // skips it if BACK or ENTER already dismissed the number overlay.
        myTimerRunnable3 = new Runnable() {  
            public void run() {  
                if (myNumLayout.isShown()){ 
                	// 获取页码
                	myPageCurrent = ((keyCodeAdd - 1)/10);// 获取当前页码
                	int index = (keyCodeAdd % 10 - 1);
                	if (index < 0)
                		index = 9;
		    		pageView();
		    		myListView.setSelection(index);
	       			myNumView.setText("");// 清空号码显示
                	myStrkeyCode = new StringBuffer();// 清空缓存
	            	myNumLayout.setVisibility(View.GONE);
	            	myNumLayout.clearFocus();                	
	        		// keyCodeAdd - 1 is the zero-based position in myDataList; dispatchKeyEvent
	        		// has already rejected numbers outside 1 to size.
	        		url_id = myDataList.get(keyCodeAdd - 1).get("ItemId");
	        		timeVideo(myDataList.get(keyCodeAdd - 1).get("ItemId"));
	        			        		
	        		SharedPreferences myconfig = getSharedPreferences("myconfig123",
	        				MODE_PRIVATE);
	        		SharedPreferences.Editor editor = myconfig.edit();
	        		editor.putString("index", String.valueOf(index));
	        		editor.commit();
                }
            }  
        };
        // Hides the time-shift bar that gemini rewind, forward and start show.
        timelayerRunnable = new Runnable() {  
            public void run() {  
                if (timeLayout.isShown()){ 
                	timeLayout.setVisibility(View.GONE);
                	timeLayout.clearFocus();
                }
            }  
        };
        pHandler = new Handler();
        // Plays whichever id timeVideo stored last; because timeVideo removes pending callbacks
        // first, only the final choice in a quick burst plays.
        pRunnable = new Runnable() {  
            public void run() { 
        		playVideo(pHandler_PlayId);
        		up_down_index = -1;
            }  
        };        
// 自适应显示
		final LinearLayout layout = (LinearLayout) findViewById(R.id.progressBar);
		AbsoluteLayout.LayoutParams linearParams =(AbsoluteLayout.LayoutParams) layout.getLayoutParams(); 
        int w = linearParams.width;
        int h = linearParams.height;
        // Centres the progress overlay; on a 1280-wide screen a 200-wide layout gets x = 640 - 100
        // = 540.
        linearParams.x = ValidateActivity.screenWidth/2 -  w/2;
        linearParams.y = ValidateActivity.screenHeight/2 -  h/2;
        layout.setLayoutParams(linearParams);

		AbsoluteLayout.LayoutParams myListLayoutParams =(AbsoluteLayout.LayoutParams) myListLayout.getLayoutParams();
		int listw = myListLayoutParams.width;
		int listh = myListLayoutParams.height;
		Log.i("MYTAG ValidateActivity.screenWidth:", ValidateActivity.screenWidth +"#####");
		Log.i("MYTAG ValidateActivity.screenHeight:", ValidateActivity.screenHeight +"#####");
		// On screens up to 800x600 the list is moved to the top-left corner and clipped to the
		// screen size. For 600 high, the value passed to FixStyle is (600-40)/30 = 18.
		if (ValidateActivity.screenWidth <= 800 && ValidateActivity.screenHeight <= 600)
		{
			myListLayoutParams.x = 0;
			myListLayoutParams.y = 0;
			listw = (ValidateActivity.screenWidth > listw ? listw : ValidateActivity.screenWidth);
			listh = (ValidateActivity.screenHeight > listh ? listh : ValidateActivity.screenHeight);
			myListLayoutParams.width = listw;
			myListLayoutParams.height = listh;
			myListLayout.setLayoutParams(myListLayoutParams);
			FixStyle.setListViewHeightBasedOnChildren(myListView,(ValidateActivity.screenHeight - 40)/30);
		}
        
	    mHandler = new Handler();
	    // Polls every 200 ms: it hides the loading overlay while the video plays, and otherwise
	    // shows the channel number and title over it.
	    mRunnable = new Runnable(){  
	        public void run() 	        {  
	        	if (myVideoView.isPlaying())
	        	{	     
	        		layout.setVisibility(View.GONE);//进度条消失 
	        		reconnect_times = 0;
	        	}
	        	else
	        	{
	        		TextView vv = (TextView) VideoStartActivity.this.findViewById(R.id.text2);	
	           	    vv.setText(String.format("%03d", ValidateActivity.tv.iid + 1)+"  "+ValidateActivity.tv.ttile);
	         		layout.setVisibility(View.VISIBLE);//进度条显示	 
	         		// Only http and rtsp sources count toward a reconnect; 76 failed polls in a
	         		// row replay url_id and reset the counter.
	         		if (url != null && (url.startsWith("http://") || url.startsWith("rtsp://")))
	         		{
	         			reconnect_times++;
	         			if (reconnect_times > 75)
	         			{
		         			reconnect_times = 0;
							 if (url_id != null)
								 playVideo(url_id);
	         			}
	         		}
	         		System.out.println("url===" + url + "reconnect_times======"+reconnect_times );
	        	}
	        	// mediaplayerreopen result 1 restarts murl after 1 second, and the inner runnable
	        	// resumes polling. The return avoids scheduling the loop twice. Result 2 pauses
	        	// the video.
	        	int re = ValidateActivity.tv.mediaplayerreopen();
	        	if (re == 1)
	        	{
	        		mHandler.postDelayed(new Runnable() {
	        			public void run() {
	        				myVideoView.setVideoPath(murl);
	        				myVideoView.start();
	        				mHandler.postDelayed(mRunnable, 200);
	        			}
	        		}, 1000);
	        		return;
	        	}
	        	else if (re == 2)
	        	{
	        		myVideoView.pause();
	        	}
	            mHandler.postDelayed(this, 200);
	        }  
	    };
	    mHandler.postDelayed(mRunnable, 200);//延时 
	    // Restores the saved page. A stored index below zero falls back to row 0.
	    int pag = Integer.parseInt(getSharedPreferences("myconfig123", MODE_PRIVATE).getString("page", "0"));
	      myPageCurrent = pag;	    
	    pageView();
	    String inx = getSharedPreferences("myconfig123", MODE_PRIVATE).getString("index", "0");
	    int sinx = 0;
	    if (Integer.parseInt(inx) >= 0)  sinx = Integer.parseInt(inx);
        myListView.setSelection(sinx);	    
	    
	    Integer.parseInt(inx);
	    // Startup always plays the first channel (current is 0), whatever row the list shows.
	    int current = 0;
	    url_id = myDataList.get(current).get("ItemId");
	    playVideo(url_id);
	    
	    // The scrolling text is set up only when openEveryScrollText is 1; the scroll timer
	    // reports to scrollHandler.
	    if(ValidateActivity.tv.openEveryScrollText == 1)
	    {
	    	scrollText_realtime = (ScrollTextView) findViewById(R.id.scrolltext_realtime);
			scrollText_realtime.init(getWindowManager());
			ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
			ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());
			scrollHander = new Handler();
			scrollRunnable = new Runnable(){
		        public void run(){
		        	if(scrollHandler!=null)
		        	{
		        		// A non-null result means new text is due. The new time and display
		        		// duration are stored, and the text is sent as message 0 to scrollHandler.
		        		// The check repeats every 5 seconds either way.
		        		String txt = ValidateActivity.tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
		        		System.out.println("get_scroll======");
		        		if(txt!=null)
		        		{
		        			scrolltime = ValidateActivity.tv.scrolltimer.ScrollTimerTime();  
			        		scrolltxttime = ValidateActivity.tv.scrolltimer.ScrollTxtTime();
			        		Message mesasge = new Message();
			        		mesasge.what= 0;
			        		Bundle bundle =new Bundle();
			        		bundle.putString("txt",txt);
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
	}
	
	
    /**
     * Runs on the main thread. Message 0 stores the text in tv.scrollText_runtime and shows it in
     * a 1280x100 strip at y 665, in white.
     */
    Handler scrollHandler= new Handler(){ 
        
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what){ 
        		case 0:
        			String txt = msg.getData().getString("txt");  
        			int txttime = msg.getData().getInt("txttime");
        			if(txt!=null)
        			{
        				ValidateActivity.tv.scrollText_runtime = txt;
        				ScrollText(txt,0,665,1280, 100, 2.5f,25, "FFFFFF",txttime);
        			}
        			
					break;
        	}
        }
      };
      
      
      /**
       * Sets the view's AbsoluteLayout position and size first, then its timing, size, speed,
       * colour and text. init is called after the text is set and before startScroll.
       */
      private void ScrollText(String text,int x,int y,int w,int h,float speed,int fontsize,String color,int time)
      {
          System.out.println("scrollText_realtime:" + x + "," + y + "," + w + "," + h);
          android.widget.AbsoluteLayout.LayoutParams lp=null;
       	
  		  scrollText_realtime.setVisibility(View.VISIBLE);
          lp = (AbsoluteLayout.LayoutParams) scrollText_realtime.getLayoutParams();
  		  lp.x = x;
  		  lp.y = y;
  		  lp.width = w;
  		  lp.height = h;
  		  scrollText_realtime.setLayoutParams(lp);
  		  scrollText_realtime.setScrollTime(time);
  		  scrollText_realtime.setTextSize(fontsize);
  		  scrollText_realtime.speedScroll(speed);
  		  scrollText_realtime.setColor(color);
  		  scrollText_realtime.setText(text);
		  scrollText_realtime.init(getWindowManager());

  		  scrollText_realtime.startScroll();
      }
	 
       // 延时切换频道
  	   public void timeVideo(String id){
  		     int temp = Integer.parseInt(id)  - 1 ;
		     String new_url = null;
		     if (ValidateActivity.tv.getVideoUrl(temp) != null)
		        new_url = ValidateActivity.tv.getVideoUrl(temp);
	         if (url != null && url.equals(new_url))  //同一频道
	         {
	        	 up_down_index = -1;
	         }else
	         {
	        	 if (myVideoView != null && myVideoView.isPlaying()) 
		    		myVideoView.pause();
		    	pHandler_PlayId = id;
		    	pHandler.removeCallbacks(pRunnable);
		    	pHandler.postDelayed(pRunnable, 100);//节目切换 
	         }
  	   }
    // 播放视频
	public void playVideo(String id) {
		SharedPreferences myconfig = getSharedPreferences("myconfig123",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = myconfig.edit();
		editor.putString("page", String.valueOf(myPageCurrent));
		editor.commit(); 			
		// The loop runs at most once: it returns if a teardown is in progress, and otherwise exits
		// the native player while a load is pending.
		if (gplayer_thread_started && gplayer_port < 0)
		{
			while(true)
			{
				if (gplayer_exiting)
					return;
				else
					break;
			}
			ValidateActivity.tv.mediaplayerexit();
		}
				

		// Stops what is playing before switching: http/rtsp only pause, because the VideoView will
		// get a new path. Other non-p2p sources unload the native player if it holds a port and
		// stop the VideoView.
		if (url != null && !url.startsWith("p2p://")) 			
		{
			if (url.startsWith("http://") || url.startsWith("rtsp://"))
			{
				if (myVideoView != null && myVideoView.isPlaying()) 
				    myVideoView.pause();
			}
			else
			{
				if (gplayer_thread_started == false && gplayer_port > 0)
				{
					ValidateActivity.tv.mediaplayerunload();
				}
				/* 停止当前播放 */
				if (myVideoView != null)
				{
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
			}
		}

		// The one-based id is turned back into a tv index; "001" becomes 0.
		int current = Integer.parseInt(id) - 1;
		String j1url;
		// With no channel URLs, the fallback from tv.gete() is used instead. The chosen URL goes
		// through j1 and then j2, and url keeps its old value if j1 returns null.
		if (ValidateActivity.tv.urlSize()> 0)
		    j1url = ValidateActivity.tv.j1(ValidateActivity.tv.getVideoUrl(current));
        else
        	j1url = ValidateActivity.tv.j1(ValidateActivity.tv.gete());
		
		if (j1url != null) {
       	    url = ValidateActivity.tv.j2(j1url);
		}
        String password_tmp = null;
        if (ValidateActivity.tv.getVideoPassword(current) != null)
        {
           password_tmp = ValidateActivity.tv.getVideoPassword(current);  
        }
        password_url = password_tmp;
        // Final copies so the anonymous worker threads below can read them.
        final String password = password_tmp;
        
        final String urlid = id;
        System.out.println("playvideo url = "+url);
		if (url != null) {
			if (url.startsWith("p2p://"))
			{
	           	// Each scheme posts its own message code (90 to 93) from a short worker thread.
	           	// Any queued message with the same code is removed first, so only the latest
	           	// request reaches rHandler.
	           	new Thread(new Runnable() {
	       		public void run() {
		       		Message msg=new Message();
		    		Bundle bundle = new Bundle();
		    		bundle.putString("url", url);
		    		bundle.putString("password", password);
		    		msg.setData(bundle);  
	    			msg.what= 90;
	    			if (rHandler.hasMessages(90))
	    			{
	    				rHandler.removeMessages(90);
	    			}
	    			rHandler.sendMessage(msg);	    		
	       		}
	        	}).start();
			}
			else if (url.startsWith("http://") || url.startsWith("rtsp://"))
			{
				// Before an http/rtsp switch, a native load still in progress is told to exit.
				if (gplayer_thread_started && gplayer_port < 0)
					ValidateActivity.tv.mediaplayerexit();
	           	new Thread(new Runnable() {
	       		public void run() {
		       		Message msg=new Message();
		    		Bundle bundle = new Bundle();
		    		bundle.putString("url", url);
		    		msg.setData(bundle);  
	    			msg.what= 91;
	    			if (rHandler.hasMessages(91))
	    			{
	    				rHandler.removeMessages(91);
	    			}
	    			rHandler.sendMessage(msg);	    		
	       		}
	        	}).start();			
				
			}	
			else if (url.startsWith("gemini://"))
			{
	           	new Thread(new Runnable() {
	       		public void run() {
		       		Message msg=new Message();
		    		Bundle bundle = new Bundle();
		    		bundle.putString("url", url);
		    		bundle.putString("urlid", urlid);
		    		msg.setData(bundle);  
	    			msg.what= 93;
	    			if (rHandler.hasMessages(93))
	    			{
	    				rHandler.removeMessages(93);
	    			}
	    			rHandler.sendMessage(msg);	    		
	       		}
	        	}).start();			
				
			}			
			else if (url.startsWith("rtmp://") || url.startsWith("udp://") || url.startsWith("mms://")) 
			{
	           	// rtmp, udp and mms go through the native loader on a worker thread, so the sleeps
	           	// below do not block the UI.
	           	final String load_url = url;
	           	new Thread(new Runnable() {
	       		public void run() {
		           	 // If a load is still running, it is unloaded and marked exiting. The thread
		           	 // waits 2000 ms for rtmp or 100 ms otherwise, then calls exit and checks once
		           	 // a second, up to 10 times, for the started flag to clear.
		           	 if (gplayer_thread_started && gplayer_port < 0) 
		           	 {
		           		 while(true)
		           		 {
			 				if (gplayer_exiting)
			 					return;
			 				else
			 					break;
		           		 }
		           		ValidateActivity.tv.mediaplayerunload();
		           		gplayer_exiting = true;
            			if (load_url.startsWith("rtmp://")) 
            			  ValidateActivity.tv.sleep(2000);
           			    else
           			      ValidateActivity.tv.sleep(100);  
		           		if (gplayer_thread_started && gplayer_port < 0) 
			    		{
				    		ValidateActivity.tv.mediaplayerexit(); 
			           		for(int ii = 0;ii < 10;ii ++)
			           		{
			           			ValidateActivity.tv.sleep(1000);
				           		if (gplayer_thread_started == false) 
				           		{
				           			gplayer_exiting = false;	
				           			break;
				           		}
			           		}
			    		}
		           	}else if (gplayer_thread_started == false && gplayer_port > 0) 
		           	{
			    		ValidateActivity.tv.mediaplayerunload(); 
			    		ValidateActivity.tv.sleep(200);
		           	}
		           	else if(gplayer_thread_started)
		           	{
		               	 return;
		           	}
		           	gplayer_exiting = false;
		           	gplayer_thread_started = true;
		           	gplayer_thread_started = true;
		           	gplayer_port = -1; 
		           	// mediaplayerload returns the local port serving the stream; a negative value
		           	// means failure and clears the started flag.
		           	gplayer_port = ValidateActivity.tv.mediaplayerload(load_url,1);
		           	System.out.println("#################### port: " + gplayer_port + "####################");
		        	if (gplayer_port < 0) 
		        	{ 
		        		gplayer_thread_started = false;
		           	} 
		           	else 
		           	{ 
		           		try// 创建临时文件
		           		{
		           			// Writes playlist.m3u8 in the app files directory with one segment
		           			// pointing at the loader's local port. MODE_WORLD_READABLE lets other
		           			// processes read the file.
		           			FileOutputStream outStream = openFileOutput("playlist.m3u8", MODE_WORLD_READABLE);
		           			String text="#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://127.0.0.1:"+Integer.toString(gplayer_port)+"/video.ts\n#EXT-X-ENDLIST\n";
		           			try
		           			{
		           				outStream.write(text.getBytes());
		           				outStream.flush();
		           				outStream.close();
		           			}
		           			catch (IOException e)
		           			{
		           				e.printStackTrace();
		           			}
		           		}
		           		catch (FileNotFoundException e)
		           		{
		           			e.printStackTrace();
		           		}
			    		String murl = getFilesDir() + "/" + "playlist.m3u8";// 视频地址	
		        		Message msg=new Message();
		        		Bundle bundle = new Bundle();	  
		        		// On the AML8726 CPU the VideoView is given the playlist file; on others
		        		// it gets a fixed local video.ts URL.
		        		if(ValidateActivity.tv.getCpuName().equals("AML8726"))
		        		{
		        			bundle.putString("url", murl);
		        		}
		        		else
		        		{
		        			bundle.putString("url", "http://127.0.0.1:8084/video.ts");
		        		}
		        		msg.setData(bundle);  
		        		msg.what= 92;
		        		if (rHandler.hasMessages(92))
		        		{
		        			rHandler.removeMessages(92);
		        		}
		        		rHandler.sendMessage(msg);
		        		// The started flag is cleared once playback is handed to rHandler, so the
		        		// next switch takes the unload branch.
		        		gplayer_thread_started = false;
		           	}		        	
	       		}
	        	}).start();			
			}
 				
		}

	}
	
    /**
     * Runs on the main thread, where it was created. murl is reset per message, so only the cases
     * that set it start the VideoView.
     */
    Handler rHandler= new Handler(){ 

        @Override
        public void handleMessage(Message msg) {
        	murl = null;
			
        	switch (msg.what){  
		        case 90:  // p2p
		    		String url = msg.getData().getString("url");
		    		String password = msg.getData().getString("password");
  	    		
		    		String[] arrs = url.split("/");	    
					String[] opts = arrs[3].split("\\.");
					if (password != null && password != "")
					{						
					    ValidateActivity.tv.s0(opts[0], arrs[2], ValidateActivity.tv.GetMac(), 0);// 设置	
					}
					else
					{
						ValidateActivity.tv.s0(opts[0], arrs[2], ValidateActivity.tv.GetMac(), 0);// 设置
					}

					// The p2p stream is then read from a local HTTP server on tv.port(), as
					// name.ext.
					murl = "http://" + "127.0.0.1" +":"+ValidateActivity.tv.port()+"/" +  opts[0] + "." + opts[1];
				
					break;
		        case 91: // http rtsp
				case 92: // rtmp udp mms
					murl = msg.getData().getString("url");
					System.out.println("#################### gplayer called ####################");		
					break;
				// gemini sources are started by the timer player with their channel id and show
				// the time bar for 3 seconds. The return skips the setVideoPath below.
				case 93: // gemini
					murl = msg.getData().getString("url");
					String urlid = msg.getData().getString("urlid");
		    		timerplayer.gemini_player_start(murl, urlid);
		    		myTimerHandler.removeCallbacks(timelayerRunnable);
		    		myTimerHandler.postDelayed(timelayerRunnable, 3000);
		    		setTimeLayout();
		    		timeLayout.setVisibility(View.VISIBLE);
					return;
			}        	
        	if (murl != null) {
	    		myVideoView.setVideoPath(murl);
	    		myVideoView.start();
			}
            super.handleMessage(msg);  
        }  
    };  	
    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener.
     */
    public  MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
             public boolean onError(MediaPlayer  mp, int what, int extra)
             {
                 System.out.println("==videoErrorListener==");
                 return true;
             }
    };
     
    public MediaPlayer.OnPreparedListener  videoPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            System.out.println("==videoPreparedListener==");    
            
        }
    };
    
    
    
	/**
	 * Any touch release opens the channel list if it is hidden; the event is still passed on to
	 * the views.
	 */
	@Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
		int action = ev.getAction();  
        switch (action) {  
        case MotionEvent.ACTION_UP:  
        	showListView();
            break;  
        }
        return super.dispatchTouchEvent(ev);  
    }  

	/**
	 * Action 0 is ACTION_DOWN. Key codes 7 to 16 are KEYCODE_0 to KEYCODE_9, so keyCode - 7 is the
	 * digit; digits are only taken while the list is hidden.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int key = event.getAction();
		if (key == 0) {
			int keyCode = event.getKeyCode();
		    String url_id_temp;
			if (keyCode >= 7 && keyCode <= 16 && !myListLayout.isShown()) {
				myTimerHandler.removeCallbacks(myTimerRunnable3);//清除消息队列  
				myTimerHandler.postDelayed(myTimerRunnable3, 2000);// 2秒后隐藏数字键选台  
                if (upDownLayout.isShown()){
                	upDownLayout.setVisibility(View.GONE);  
                    upDownLayout.clearFocus();
                }                
                // Each digit is appended and the whole buffer is reparsed; typing 1 then 2 gives
                // 12. A number above the channel count or below 1 shows a toast and resets the
                // entry.
                keyCodeAdd = Integer.parseInt(myStrkeyCode.append(keyCode - 7).toString()); //获取序号
                int index; 
                if (keyCodeAdd > myDataList.size())
                {
	    		   	Toast.makeText(this, "没有该序号", Toast.LENGTH_SHORT).show();
	    		   	myNumView.setText("");// 清空号码显示
                	myStrkeyCode = new StringBuffer();// 清空缓存
	            	myNumLayout.setVisibility(View.GONE);
	            	myNumLayout.clearFocus();
	    		   	return true;
                }
                if (keyCodeAdd < 1)
                {
	    		   	Toast.makeText(this, "没有该序号", Toast.LENGTH_SHORT).show();
	    		   	myNumView.setText("");// 清空号码显示
                	myStrkeyCode = new StringBuffer();// 清空缓存
	            	myNumLayout.setVisibility(View.GONE);
	            	myNumLayout.clearFocus();
	    		   	return true;
                }                
                index = (keyCodeAdd - 1 <= myDataList.size() - 1 ? keyCodeAdd - 1 : 0);
                url_id_temp = myDataList.get(index).get("ItemId");
                // url_id and the overlay update right away, but the channel only switches when
                // myTimerRunnable3 fires 2 seconds after the last digit.
                url_id = url_id_temp;
                String titles = myDataList.get(index).get("ItemTitle");
       			myNumView.setText(url_id_temp + "  " + titles);// 显示号码
            	myNumLayout.setVisibility(View.VISIBLE);
            	myNumLayout.requestFocus();            			    
            }			
			switch(keyCode){
				// BACK closes the topmost overlay (list, then number entry, then hint); with none
				// open it asks whether to quit.
				case KeyEvent.KEYCODE_BACK:
					if (myListLayout.isShown()){
    					myListLayout.setVisibility(View.GONE);  
    					myListLayout.clearFocus();  
    					return true;	
    				}
    				else if (myNumLayout.isShown()){
	            		myNumView.setText("");// 清空号码显示
                        myStrkeyCode = new StringBuffer();// 清空缓存    		   	
    					myNumLayout.setVisibility(View.GONE);  
    					myNumLayout.clearFocus();  
    					return true;		
    				}
    				else if (upDownLayout.isShown()){
	            		upDownView.setText("");// 清空号码显示
    					upDownLayout.setVisibility(View.GONE);  
    					upDownLayout.clearFocus();  	
    					return true;		
    				}
    				
                	new AlertDialog.Builder(this)  
	            	.setTitle("退出直播？")// 提示框标题                  
	            	.setIcon(android.R.drawable.ic_dialog_info)      
	            	.setPositiveButton("退出",// 提示框的两个按钮 
	            			new android.content.DialogInterface.OnClickListener() {
	            		
	            		// Quitting stops the polling loop, the native player, the VideoView and
	            		// the timer player. It also closes every activity in ActivityStack, and
	            		// ends the process unless the app was started as the boot launcher.
	            		public void onClick(DialogInterface dialog, int which) {
			    			mHandler.removeCallbacks(mRunnable);
		    				ValidateActivity.tv.mediaplayerunload();      				
	            			myVideoView.stopPlayback();
	            			myVideoView.pause();	
	            			timerplayer.gemini_player_exit();
	            			VideoStartActivity.this.finish();
	            			ActivityStack.finish();
	            			if (ValidateActivity.boot_launcher == false){
		            			System.exit(1);
	            			}
	            		}
	            	}).setNegativeButton("取消", null).show(); 
                break;  	

				// With the list open, LEFT goes to the previous page without wrapping. Otherwise
				// it rewinds a gemini stream, or lowers music volume by one step down to 0.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (myListLayout.isShown()){ // 上一页
				         myTimerHandler.removeCallbacks(myTimerRunnable1);
				         myTimerHandler.postDelayed(myTimerRunnable1, 5000);
			    		if (myPageCurrent > 0)
			    		{
			    			myPageCurrent = myPageCurrent - 1;
				    		pageView();
			    		}
                	}
				    else
                	{
				    	if (url.startsWith("gemini://"))
				    	{
			        		myTimerHandler.removeCallbacks(timelayerRunnable);
			        		myTimerHandler.postDelayed(timelayerRunnable, 2000);
			        		setTimeLayout();
			        		timeLayout.setVisibility(View.VISIBLE);
				    		timerplayer.gemini_player_rewind();
				    	}
				    	else
				    	{
	                	   // 音量减
                		    AudioManager am=(AudioManager) getSystemService(AUDIO_SERVICE);
                		    int current=am.getStreamVolume(AudioManager.STREAM_MUSIC);
                		    
                		    current=current-1;
                		    if(current<0)
                		    {
                		    	current=0;
                		    }
                		    am.setStreamVolume(AudioManager.STREAM_MUSIC, current,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				    	}                    	
                	}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (myListLayout.isShown()){ // 下一页
				        myTimerHandler.removeCallbacks(myTimerRunnable1);
				        myTimerHandler.postDelayed(myTimerRunnable1, 5000);
				        // Page count rounds up; 25 channels give 2 + 1 = 3 pages. myPageCurrent +
				        // 2 <= totalpage holds only when the current page is not the last.
				        int totalpage = (int) (myDataList.size()/10);
		    			if(myDataList.size()%10 != 0)
						  totalpage=totalpage + 1;
				    	if (myPageCurrent + 2 <= totalpage)
		        		{
			    			myPageCurrent = myPageCurrent + 1;
				    		pageView();
		        		}
					}	
			    	else
                	{
				    	if (url.startsWith("gemini://"))
				    	{
			        		myTimerHandler.removeCallbacks(timelayerRunnable);
			        		myTimerHandler.postDelayed(timelayerRunnable, 2000);
			        		setTimeLayout();
			        		timeLayout.setVisibility(View.VISIBLE);
				    		timerplayer.gemini_player_forward();
				    	}
				    	else
				    	{                	               	
                	       // 音量加
                		    AudioManager am=(AudioManager) getSystemService(AUDIO_SERVICE);
                		    int max=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                		    int current=am.getStreamVolume(AudioManager.STREAM_MUSIC);
                		    
                		    // Volume goes up one step and is capped at the stream maximum.
                		    current = ( (++current > max) ? max : current);
                		    am.setStreamVolume(AudioManager.STREAM_MUSIC, current,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);                    	
				    	}                    	
                	}
					break;	
				// ENTER or centre cancels a pending number entry and hides the hint. If the list
				// is hidden, it opens on the saved page and row and consumes the key. If the list
				// is shown, the key reaches the list as a click.
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					if (myNumLayout.isShown()){
	       				keyCodeAdd = 0;// 清空序号
	            		myNumView.setText("");// 清空号码显示
                        myStrkeyCode = new StringBuffer();// 清空缓存
    					myNumLayout.setVisibility(View.GONE);  
    					myNumLayout.clearFocus();  			
					}
					if (upDownLayout.isShown()){
    					upDownLayout.setVisibility(View.GONE);  
    					myNumLayout.clearFocus();  	
					}
					if (!myListLayout.isShown()) {
					    myTimerHandler.removeCallbacks(myTimerRunnable1);
					    myTimerHandler.postDelayed(myTimerRunnable1, 5000);
			    		String val=getSharedPreferences("myconfig123", MODE_PRIVATE).getString("page",  "0");
		    			myPageCurrent = Integer.parseInt(val);		    			 		    			
			    		String inx=getSharedPreferences("myconfig123", MODE_PRIVATE).getString("index",  "0");
			    		int index  =  Integer.parseInt(inx);
                        pageView();
                        myListLayout.setVisibility(View.VISIBLE);  	
                        myListLayout.requestFocus();     
                         myListView.setSelection(index);
                		return true;
                	}															
					break;
			}
		}		
		return super.dispatchKeyEvent(event);	
	}
	
    // ListView显示页面内容  
    private void pageView() {    
		int totalpage = (int) (myDataList.size()/10);
		if (myDataList.size()%10 != 0)  totalpage += 1;
		pageNumView.setText(String.valueOf(myPageCurrent + 1));// 显示页码
		pageAllView.setText(String.valueOf(totalpage));		
		int endpos = myDataList.size();
		if (myPageCurrent + 1 < totalpage)  endpos = (myPageCurrent + 1) * 10;
		ArrayList<HashMap<String, String>>list = new ArrayList<HashMap<String, String>>();
		System.out.println("#################### pageView : " + myPageCurrent + "####################");
		for (int i = myPageCurrent * 10; i < endpos; i++) {
			if (i <= myDataList.size() - 1)
			      list.add(myDataList.get(i));
		}	
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitemno, 
				new String[] { "ItemId", "ItemTitle" }, new int[] { R.id.ItemId, R.id.ItemTitle }	);
		myListView.setAdapter(adapter);
    }	    
    
    // 列表显示
    public boolean showListView() {
		if (!myListLayout.isShown()) {
		     myTimerHandler.removeCallbacks(myTimerRunnable1);
		     myTimerHandler.postDelayed(myTimerRunnable1, 5000);
		     String val=getSharedPreferences("myconfig123", MODE_PRIVATE).getString("page",  "0");
		     myPageCurrent = Integer.parseInt(val);	
		     String inx=getSharedPreferences("myconfig123", MODE_PRIVATE).getString("index",  "0");
		     int index  =  Integer.parseInt(inx);
    		pageView();
    		myListView.setFocusable(true);
    		myListLayout.setVisibility(View.VISIBLE);  	
    		myListLayout.requestFocus();
    		myListView.requestFocus();
    		myListView.setSelection(index);
    		System.out.println("#################### " + index+" ####################");
    		if (ValidateActivity.screenWidth <= 800 && ValidateActivity.screenHeight <= 600)
    		   FixStyle.setListViewHeightBasedOnChildren(myListView,ValidateActivity.screenHeight - 80);
    		return true; }
    	return false;
    }     

    /**
     * Moves to the previous page, wrapping from the first page to the last, and restarts the
     * 5-second hide timer.
     */
    public void leftListView(){
      	 if (myListLayout.isShown())
      	 {
		     myTimerHandler.removeCallbacks(myTimerRunnable1);
		     myTimerHandler.postDelayed(myTimerRunnable1, 5000);
		     int totalpage = (int) (myDataList.size()/10);
		     if (myDataList.size()%10 != 0) totalpage += 1;
		     if (myPageCurrent > 0)
		     {
		        myPageCurrent = myPageCurrent - 1;
	    		pageView();
		     }
		     else
		     {
		    	myPageCurrent = totalpage - 1;
		    	pageView();
		     }
      	 }
    }
    
    /**
     * Moves to the next page, wrapping from the last page back to page 0.
     */
    public void rightListView(){
     	 if (myListLayout.isShown()){ // 下一页
	           myTimerHandler.removeCallbacks(myTimerRunnable1);
		       myTimerHandler.postDelayed(myTimerRunnable1, 5000);
	           int totalpage = (int) (myDataList.size()/10);
		       if(myDataList.size()%10 != 0)
			          totalpage=totalpage+1;
     		    if (myPageCurrent + 2 <= totalpage)
 	       		{
     			    myPageCurrent = myPageCurrent + 1;
 		    		pageView();
 	       		}else{
 	       			myPageCurrent = 0;
 	       			pageView();
 	       		}
     	 }
    }
    
    
    /**
     * The seek bar spans mMax - mMin with the playhead at mIndex - mMin. The shown time steps back
     * 10 seconds per unit from the end; with max 100 and progress 90 it is mSec - 100.
     */
    private  void setTimeLayout(){
    	 mSeekbar.setMax((int) (timerplayer.gemini_player_mMax() - timerplayer.gemini_player_mMin()));
	       
    	 mSeekbar.setProgress((int) (timerplayer.gemini_player_mIndex() - timerplayer.gemini_player_mMin()));
    	 mTimetotal.setText(timerplayer.sec2HMS(timerplayer.gemini_player_mSec()));
    	 long now = (timerplayer.gemini_player_mSec() - (mSeekbar.getMax() -  + mSeekbar.getProgress())*10);
    	 if (now < 0)  now = now - now%(86400)*86400;
    	 mTimenow.setText(timerplayer.sec2HMS(now));
    	 mTimenow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    	 mTimetotal.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    	 // Both time labels are measured first so the seek bar can take the rest of a 1120-pixel
    	 // row.
    	 mSeekbar.getLayoutParams().width = 1120 - mTimenow.getMeasuredWidth() - mTimetotal.getMeasuredWidth();
    }

    /**
     * Stops the scroll-text refresh and the playback polling loop so they no longer run after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (scrollHander != null)
            scrollHander.removeCallbacks(scrollRunnable);
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
  
    /**
     * Item ids 0 to 3 are the ones matched in onOptionsItemSelected.
     */
    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        menu.add(0, 0, 0, "设置").setIcon(R.drawable.setting);
        menu.add(0, 1, 1, "网络").setIcon(R.drawable.setting);
        menu.add(0, 2, 2, "升级").setIcon(R.drawable.setting);
        menu.add(0, 3, 3, "关于").setIcon(R.drawable.about);
         return super.onCreateOptionsMenu(menu);  
        } 
    
    
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
        switch (item.getItemId()) {  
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
    
    /**
     * Asks for a password in a masked field and opens SetupActivity only when the text equals the
     * literal in the code; otherwise it shows an error toast.
     */
    private void setupActivity(){
    	final EditText input = new EditText(this);  
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);       
    	AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("请输入密码")
		.setView(input)
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				String password = input.getText().toString();				
				if (password.equals("11223300"))
				{
					Intent intent=new Intent();
					intent.setClass(VideoStartActivity.this, SetupActivity.class);
					startActivity(intent);
				}
				else
				{					
					Toast.makeText(VideoStartActivity.this, "密码错误",Toast.LENGTH_SHORT).show();
				}				
			}
		}).setNegativeButton("取消", null).create();  
		dialog.show();
    }
    
    /**
     * Opens the system settings screen for network setup.
     */
    private void networkActivity(){
    	startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
    }
    private void updateActivity(){
		Intent intent=new Intent();
		intent.setClass(this, UpdateActivity.class);
		startActivity(intent);
    }
    private void aboutActivity(){
    	Intent intent=new Intent();
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);  
    }    
}
