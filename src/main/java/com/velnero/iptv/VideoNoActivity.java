/*
 * Plays live TV channels full screen: the catalogue in ValidateActivity.tv becomes numbered list
 * rows, and a channel picked by touch, list click, typed digits or the up/down keys goes through
 * timeVideo, which debounces it and posts pRunnable, to playVideo. playVideo tears down the old
 * stream according to the scheme of url, then starts the new scheme, mostly on a worker thread
 * that posts a numbered message to rHandler, which sets murl and starts the VideoView on the main
 * thread. mHandler polls every 200 ms for buffering and reopen requests. The chosen id is saved
 * under "index" in the "myconfig123" preferences and replayed on create and after onRestart, while
 * onStop ends playback.
 */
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
import android.provider.Settings;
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

/**
 * Fields are shared between the main thread and the worker threads started by playVideo; those
 * workers mostly hand their results to rHandler, so the VideoView is driven from the main thread.
 */
public class VideoNoActivity<ForceTv> extends Activity
{
	private final       String            myTag              = "MYTAG";
	private VideoView myVideoView        = null;
	/**
	 * One map per channel in catalogue order, holding "ItemTitle" and "ItemId"; ItemId is the
	 * 1-based position padded to three digits, so row i always carries id i+1.
	 */
	private ArrayList<HashMap<String, String>> myDataList         = null;
	/**
	 * Page of ten rows, set from typed digits and from the << and >> buttons.
	 */
	private int               myPageCurrent      = 0;
	private int               myIndexCurrent     = 0;
	private TextView pageNumView        = null;
	private TextView pageAllView        = null;
	private TextView leftDayView        = null;
	private MyListView2 myListView         = null;
	private LinearLayout      myListLayout       = null;
	private LinearLayout      timeLayout         = null;
	private TextView myNumView         = null;
	private LinearLayout myNumLayout        = null;
	private TextView upDownView       = null;
	private LinearLayout     upDownLayout      = null;// Show up_down
	private Button buttonleft;
	private Button buttonright;
	private Handler myTimerHandler    = null;
	private Runnable myTimerRunnable1  = null;    // hide List
	private Runnable myTimerRunnable2  = null;    // hide up_down
	private Runnable myTimerRunnable3  = null;    // hide num
	/**
	 * Digits typed so far; keyCodeAdd holds their parsed value, the 1-based channel number being
	 * entered.
	 */
	private StringBuffer myStrkeyCode     = null;
	private int              keyCodeAdd    = 0;
	private Runnable mRunnable         = null;
	private Handler mHandler          = null;
	
	/**
	 * Set while a udp, rtmp or mms load is in progress on a worker thread, and cleared after it
	 * ends or fails; a new udp request is refused while it is set.
	 */
	private boolean gplayer_thread_started      = false;
	private boolean gplayer_playing             = false;
	/**
	 * Set while the rtmp branch waits for a running load to exit, so further rtmp and mms requests
	 * return early.
	 */
	private boolean gplayer_exiting             = false;
	/**
	 * Port returned by mediaplayerload for the current load; -1 means none yet or a failed load.
	 */
	private int              gplayer_port           = -1;
	/**
	 * Held by the rtmp and mms worker so that checking gplayer_thread_started and setting it
	 * happen as one step.
	 */
	private final Object     gplayer_lock           = new Object();
	/**
	 * Path or URL the VideoView was last told to play; the reopen step in mRunnable loads it
	 * again.
	 */
	private String           murl                   = null;
	/**
	 * URL of the channel being played; its scheme prefix (p2p, http, rtsp, udp, rtmp, mms, gemini)
	 * selects both the teardown and the start path in playVideo.
	 */
	private String           url                    = null;
	private String           password_url           = null;
	private Timer       pTimer                 = null;
	private TimerTask       pTimerTask             = null;
	/**
	 * List position stepped by the up/down keys; -1 means the next step starts from the saved
	 * index.
	 */
	private int              up_down_index         = -1;
	private boolean          showLayer             = false;
	private Handler          pHandler              = null;
	private Runnable         pRunnable             = null;
	private Runnable         timelayerRunnable     = null;
	/**
	 * Id string of the last requested channel, replayed by pRunnable, by rHandler after a failed
	 * load, and by onRestart.
	 */
	private String           pHandler_PlayId       = null;
	private MGtimerplayer    timerplayer           = null;
	private SeekBar          mSeekbar              = null;
	private TextView         mTimenow              = null;
	private TextView         mTimetotal            = null;
	private Toast            udpTip                = null;
	private Thread           udp_thread            = null;
	private ScrollTextView   scrollText_realtime   = null;
	private String           scrolltime            = null;
	private int              scrolltxttime         = -1;
	private Handler          scrollHander          = null;
	private Runnable         scrollRunnable        = null;
	/**
	 * Passed to playVideo_p2p: 1 after a p2p session was stopped, so the next p2p start restarts
	 * it, otherwise 0.
	 */
	private int              needrestartp2p        = 0;
	private android.app.AlertDialog dialog          = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videono);
		ActivityStack.add(this);		
		myStrkeyCode = new StringBuffer();
		
		// Full Screen Mode
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		myVideoView = (VideoView) findViewById(R.id.videoView);
		// When a p2p stream ends, the same URL goes back through playVideo_p2p with restart flag 0
		// and the returned loopback URL is played again; other schemes are left as they are.
		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mp)
			{
				if (url != null && url.startsWith("p2p://"))
				{ // p2p Fast play
					String path = playVideo_p2p(url, password_url, 0);
					myVideoView.setVideoPath(path);
					myVideoView.start();
				}
			}
		});
		
		timerplayer = new MGtimerplayer();
		// Gives the gemini player the same VideoView, so gemini channels and live channels play on
		// one surface.
		timerplayer.gemini_player_init(this,myVideoView,ValidateActivity.tv.getCpuID(),ValidateActivity.tv.GetMac());
		
		timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
		mSeekbar = (SeekBar)findViewById(R.id.timeSeekBar);
		mTimenow = (TextView)findViewById(R.id.timeNow);
		mTimetotal = (TextView)findViewById(R.id.timeTotal);
		
		myDataList = new ArrayList<HashMap<String, String>>();

		// The third channel in catalogue order becomes {ItemTitle: its name, ItemId: "003"}; digit
		// entry and the up/down keys rely on this id-equals-position-plus-one rule.
		int size = ValidateActivity.tv.urlSize();
		for (int i = 0; i < size; i++)
		{
			HashMap<String, String> myDataMap = new HashMap<String, String>();
			myDataMap.put("ItemTitle", ValidateActivity.tv.nameGet(i));
			myDataMap.put("ItemId", String.format("%03d", i + 1));
			myDataList.add(myDataMap);
		}

		myListView = (MyListView2) findViewById(R.id.listView);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@SuppressWarnings({ "static-access", "rawtypes" })
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The clicked row's ItemId goes through timeVideo like any other choice, and the
				// list closes at once instead of waiting for its timeout.
				HashMap myMap = (HashMap) myListView.getItemAtPosition(arg2);
				String myMapId = (String) myMap.get("ItemId");
				timeVideo(myMapId);
			
				myListLayout.setVisibility(View.GONE);
				myListLayout.clearFocus();
			}
		});

		myListView.setTextFilterEnabled(true);
   
		leftDayView = (TextView) findViewById(R.id.textView1);
		SharedPreferences settings = getSharedPreferences("myconfig123", MODE_PRIVATE);
		String leftquantity = settings.getString("leftdays", "0");

		pageNumView = (TextView) findViewById(R.id.textView2);
		TextView splitView = (TextView) findViewById(R.id.textView3);
		splitView.setText("/");
		pageAllView = (TextView) findViewById(R.id.textView4);
		myListLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		Resources res =getResources();
		Drawable drawable = res.getDrawable(R.drawable.list_bg);
		myListLayout.setBackgroundDrawable(drawable);

		myNumView = (TextView) findViewById(R.id.numView);
		myNumLayout = (LinearLayout) findViewById(R.id.numLayout);
		
		upDownView = (TextView) findViewById(R.id.updownView);
		upDownLayout = (LinearLayout) findViewById(R.id.updownLayout);
		
		buttonleft = (Button) findViewById(R.id.buttonleft);
        buttonleft.setFocusable(false);
        buttonleft.setText("<<");
        buttonleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				leftListView();
			}
		});
        
        buttonright = (Button) findViewById(R.id.buttonright);
        buttonright.setFocusable(false);
        buttonright.setText(">>");
        buttonright.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				rightListView();
			}
		});

		// All overlay timeouts run on this one handler; every show first removes the pending hide
		// runnable and reposts it, so the timeout restarts from the latest key.
		myTimerHandler = new Handler();

		// hide List
		myTimerRunnable1 = new Runnable()
		{
			public void run()
			{
				if (myListLayout.isShown())
				{
					myListLayout.setVisibility(View.GONE);
					myListLayout.clearFocus();
				}
			}
		};

		// hide up_down
		myTimerRunnable2 = new Runnable()
		{
			public void run()
			{
				if (upDownLayout.isShown())
				{
					upDownLayout.setVisibility(View.GONE);
					upDownLayout.clearFocus();
				}
			}

		};

		// hide num
		myTimerRunnable3 = new Runnable()
		{
			// Fires 2 s after the last digit and commits the typed number. For 23 the page is
			// (23-1)/10 = 2 and the row 23%10-1 = 2; for 30 the row is -1, turned into 9, the last
			// row of page 2. It then plays myDataList entry 22 or 29, that is id "023" or "030".
			public void run()
			{
				if (myNumLayout.isShown())
				{
					myPageCurrent = (keyCodeAdd - 1) / 10;

					int myIndexCurrent2 = keyCodeAdd % 10 - 1;
					if (myIndexCurrent2 < 0)
					{
						myIndexCurrent2 = 9;
					}
					
					pageView();
					myListView.setSelection(myIndexCurrent2);

					myNumView.setText("");
					myStrkeyCode = new StringBuffer();
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
					
					// An out-of-range value hides the digit overlay as soon as it is typed, so
					// whenever the overlay is still shown here keyCodeAdd lies between 1 and the
					// list size and keyCodeAdd - 1 is a valid index.
					HashMap myMap = myDataList.get(keyCodeAdd - 1); // Be Carful.
					String   myMapId    = (String) myMap.get("ItemId");
					timeVideo(myMapId);
				}
			}
		};
		
		timelayerRunnable = new Runnable()
		{
			public void run()
			{
				if (timeLayout.isShown())
				{
					timeLayout.setVisibility(View.GONE);
					timeLayout.clearFocus();
				}
			}
		};

		pHandler = new Handler();
		// Plays the last requested id and resets up_down_index, so after a channel starts the next
		// up/down press counts from the saved index again.
		pRunnable = new Runnable()
		{
			public void run()
			{
				playVideo(pHandler_PlayId);
				up_down_index = -1;
			}
		};

		// Centres the progress spinner: on a 1280 x 720 screen a 100 x 100 layout gets x = 590 and
		// y = 310.
		LinearLayout progressBarLayout = (LinearLayout) findViewById(R.id.progressBar);
		AbsoluteLayout.LayoutParams linearParams = (AbsoluteLayout.LayoutParams) progressBarLayout.getLayoutParams();
		int wi = linearParams.width;
		int hi = linearParams.height;
		linearParams.x = ValidateActivity.screenWidth / 2 - wi / 2;
		linearParams.y = ValidateActivity.screenHeight / 2 - hi / 2;
		progressBarLayout.setLayoutParams(linearParams);

		AbsoluteLayout.LayoutParams linearParams2 = (AbsoluteLayout.LayoutParams) myListLayout.getLayoutParams();
		int wi2 = linearParams2.width;
		int hi2 = linearParams2.height;

		Log.i(myTag + " ValidateActivity.screenWidth:", ValidateActivity.screenWidth + "#####");
		Log.i(myTag + " ValidateActivity.screenHeight:", ValidateActivity.screenHeight + "#####");
		
		// On screens up to 800 x 600 the list moves to the top-left corner and is clipped to the
		// screen; at height 600 the height argument is (600 - 40) / 30 = 18.
		if (ValidateActivity.screenWidth <= 800 && ValidateActivity.screenHeight <= 600)
		{
			linearParams2.x = 0;
			linearParams2.y = 0;
			linearParams2.width = ValidateActivity.screenWidth > wi2 ? wi2 : ValidateActivity.screenWidth;
			linearParams2.height = ValidateActivity.screenHeight > hi2 ? hi2 : ValidateActivity.screenHeight;
			
			myListLayout.setLayoutParams(linearParams2);
			
			FixStyle.setListViewHeightBasedOnChildren(myListView, (ValidateActivity.screenHeight - 40) / 30);
		}

		mHandler = new Handler();
		// Every 200 ms it shows the spinner while nothing plays and asks mediaplayerreopen whether
		// to reload. On 1 it stops rescheduling itself, waits 1 s, pauses, reloads murl if one is
		// set and restarts the 200 ms loop, so only one polling chain runs at a time.
		mRunnable = new Runnable()
		{
			public void run()
			{
				if (myVideoView.isPlaying())
				{
					progressBarLayout.setVisibility(View.GONE);
				} else
				{
					progressBarLayout.setVisibility(View.VISIBLE);
				}

				int rp = ValidateActivity.tv.mediaplayerreopen();
				if (rp == 1)
				{
					mHandler.postDelayed(new Runnable()
					{
						public void run()
						{
							myVideoView.pause();
							if (murl != null)
							{
								myVideoView.setVideoPath(murl);
								myVideoView.start();
							}
							mHandler.postDelayed(mRunnable, 200);
						}
					}, 1000);
					return;
				}

				mHandler.postDelayed(this, 200);
			}
		};

		mHandler.postDelayed(mRunnable, 200);

		// With nothing saved the index string is "0", so getIndex gives -1 and playVideo receives
		// "0", which maps to mid -1.
		myListView.setSelection(getIndex());
		
		String getindexstring = getIndexString();
		if (getindexstring != null)
		{
			pHandler_PlayId = getindexstring;
			playVideo(pHandler_PlayId); // Play latest chanel.
		}
		
		// When enabled, scrollRunnable checks ScrollTimerNeedFlash every 5 s, passing the time of
		// the last text shown; a non-null text is sent as message 0, with its display time, to
		// scrollHandler, which draws it on the main thread.
		if (ValidateActivity.tv.openEveryScrollText == 1)
		{
			scrollText_realtime = (ScrollTextView) findViewById(R.id.scrolltext_realtime);
			
	    	scrollText_realtime.init(getWindowManager());
			ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
			ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());
			
			scrollHander = new Handler();
			scrollRunnable = new Runnable()
			{
				public void run()
				{
					if (scrollHandler != null)
					{
						String txt = ValidateActivity.tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
						System.out.println("get_scroll======");
						if ( txt != null)
						{
							scrolltime = ValidateActivity.tv.scrolltimer.ScrollTimerTime();
							scrolltxttime = ValidateActivity.tv.scrolltimer.ScrollTxtTime();
							Message mesasge = new Message();      
							mesasge.what = 0;
							Bundle bundle = new Bundle();
							bundle.putString("txt",txt);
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
	 * Created as a field with the activity, so it already exists when onCreate hands it to
	 * ScrollTimer_Set_Handler. Message 0 copies the text into scrollText_runtime and shows it as a
	 * 1280 x 100 white banner at y 665, font size 25, speed 2.5.
	 */
	private Handler scrollHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				Bundle bundle = msg.getData();
				String txt = bundle.getString("txt");
				int txttime = bundle.getInt("txttime");
				if (txt != null)
				{
					ValidateActivity.tv.scrollText_runtime = txt;
					ScrollText(txt,0,665,1280,100,2.5f,25,"FFFFFF",txttime);
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Makes the view visible, places it through its AbsoluteLayout parameters, applies timing,
	 * size, speed, colour and text, then calls init again after these settings and before
	 * startScroll.
	 */
	private void ScrollText(String str,int x,int y,int w,int h,float speed,int fontsize,String color,int time)
	{
		System.out.println("scrollText_realtime:" + x + "," + y + "," + w + "," + h);
		
		scrollText_realtime.setVisibility(View.VISIBLE);

		AbsoluteLayout.LayoutParams linearParams2 = (AbsoluteLayout.LayoutParams) scrollText_realtime.getLayoutParams();
		linearParams2.x = x;
		linearParams2.y = y;
		linearParams2.width = w;
		linearParams2.height = h;
			
		scrollText_realtime.setLayoutParams(linearParams2);
        
		scrollText_realtime.setScrollTime(time);
		scrollText_realtime.setTextSize(fontsize);
		scrollText_realtime.speedScroll(speed);
		scrollText_realtime.setColor(color);
		scrollText_realtime.setText(str);
		scrollText_realtime.init(getWindowManager());
		scrollText_realtime.startScroll();
	}
	
	private void setlayout()
	{
		TextView vv = (TextView)findViewById(R.id.text2);
		// Shows the channel as its three-digit list number and its title. For example, the channel
		// iid at list position 4 shows "005".
		vv.setText(String.format("%03d",ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid)+1) + "  " + ValidateActivity.tv.ttile);
	}
	
	private void setlayoutPause()
	{
		TextView vv = (TextView)findViewById(R.id.text2);
		vv.setText(String.format(getString(R.string.player16_text).toString()));
	}
	
	@SuppressWarnings("static-access")
	private String playVideo_p2p(String urlx, String password, int needrestart)
	{
		String[] u = urlx.split("/");
		String[] u2 = u[3].split("\\.");
		if (password!=null&&!password.equals("")) {
			ValidateActivity.tv.s1(u2[0], u[2], password, ValidateActivity.tv.GetMac(),needrestart);
		}else {
		    ValidateActivity.tv.s0(u2[0], u[2], ValidateActivity.tv.GetMac(),needrestart);
		}
		murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + u2[0] + "." + u2[1];
		return murl;
	}
	
	/**
	 * Entry point for every channel choice; id is a 1-based number string, padded when it comes
	 * from the list ("007") and unpadded when it comes from the up/down keys ("7").
	 */
	@SuppressWarnings("static-access")
	public void timeVideo(String id)
	{
		// A trytimes value of 12 or more shows one message, 0 to 11 shows another with the count
		// out of 12, and a negative value shows none; the channel is looked up in every case.
		if (ValidateActivity.tv.trytimes() >= 12)
		{
			Toast.makeText(VideoNoActivity.this,
					getString(R.string.player19_text).toString(), Toast.LENGTH_SHORT).show();
		}
		else if (ValidateActivity.tv.trytimes() >= 0)
		{
			Toast.makeText(VideoNoActivity.this, getString(R.string.player18_text).toString()
					+ ValidateActivity.tv.trytimes() + "/12", Toast.LENGTH_SHORT).show();
		}
		
		// Ids are 1-based three-digit strings such as "007", which parses to 7 and gives index 6;
		// the catalogue is asked with the channel id at that index.
		int mid = ValidateActivity.tv.idGet(Integer.parseInt(id) - 1);
		String new_url = null;
		if (ValidateActivity.tv.getVideoUrl(mid) != null)
			new_url = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));
		// Choosing the channel already playing only resets the up/down position, except for udp,
		// which is always loaded again.
		if (url!=null&&url.equals(new_url) && !url.startsWith("udp://"))
    	{
    		up_down_index = -1;
    	}
		else if (new_url != null)
		{
			// With no stream yet there is nothing to tear down or debounce, so the channel starts
			// at once.
			if (url==null)
			{
				pHandler_PlayId = id;
				playVideo(id);
				return;
			}
			if (myVideoView!=null && myVideoView.isPlaying() && !url.startsWith("udp://") && url!=null && !url.startsWith("udp://"))
				myVideoView.pause();
			
			System.out.println("new_url=" + new_url);
		
			if (new_url.startsWith("udp://"))
			{
				pHandler_PlayId = id;
	
				// Removing the pending pRunnable before reposting means that fast zapping plays
				// only the last channel. udp waits 1 s while a load thread runs and 0.5 s
				// otherwise; other schemes are posted without delay.
				pHandler.removeCallbacks(pRunnable);
				if (gplayer_thread_started == true)
				{
					pHandler.postDelayed(pRunnable, 1000);
				}
				else 
				{
					pHandler.postDelayed(pRunnable, 500);
				}
			}
			else
			{
				pHandler_PlayId = id;
				pHandler.removeCallbacks(pRunnable);
				pHandler.post(pRunnable);
			}
		}
	}

	@SuppressWarnings("static-access")
	public void playVideo(String id)
	{
		// Keeps the outgoing URL so that the udp branch can restore it when it refuses a new load.
		String url_tmp = url;
		if (url!=null)
		{
			if (url.startsWith("p2p://"))
			{
				String new_url = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(ValidateActivity.tv.idGet(Integer.parseInt(id) - 1)));
				if (!new_url.startsWith("p2p://"))
				{
					System.out.println("####################stop p2p:" + url + "####################");
					String[] u2=url.split("/")[3].split("\\.");
					ValidateActivity.tv.sendHttpRequestStop(u2[0]);
					needrestartp2p = 1;
				}
				else
				{
					needrestartp2p = 0;
				}
			}
			else if (url.startsWith("http://") || url.startsWith("rtsp://"))
			{
				if (myVideoView!=null)
				{
					if (myVideoView.isPlaying())
						myVideoView.pause();
				}
			}
			else if (url.startsWith("rtmp://") || url.startsWith("mms://"))
			{
				// For rtmp and mms the loader is unloaded only when no load thread runs and a port
				// was obtained; the view is stopped in either case.
				if (gplayer_thread_started == false && gplayer_port >0)
				{
					ValidateActivity.tv.mediaplayerunload();
				}
				if (myVideoView!=null)
				{
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
			}
		}
		
		// The channel id at that index; the unsaved "0" names no channel.
		final int mid = Integer.parseInt(id) > 0 ? ValidateActivity.tv.idGet(Integer.parseInt(id) - 1) : -1;
		final String url_id = id;
		// When mid has no URL, url keeps the previous channel's URL and the branches below act on
		// that.
		if (ValidateActivity.tv.getVideoUrl(mid) != null)
			url = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));
		
		
		String password_tmp = null;
		if (ValidateActivity.tv.getVideoPassword(mid) != null)
			password_tmp = ValidateActivity.tv.j2(ValidateActivity.tv.getVideoPassword(mid));
		password_url=password_tmp;
		final String password=password_tmp;
		final String urlid = id;
		
		
		// The worker only posts message 90 with the URL, password and restart flag; any 90 still
		// pending is removed first, so rHandler opens just the newest request, on the main thread.
		if (url!=null && url.startsWith("p2p://"))
		{
			setlayout();
			
			new Thread(new Runnable() {    
	            @Override    
	            public void run() { 
	            	Message msg = new Message();      
        	        Bundle data = new Bundle();      
        	        data.putInt("neddrestart", needrestartp2p);
        	        data.putString("url", url);  
        	        data.putString("password", password);  
        	        msg.setData(data);      
        	        msg.what = 90;      
        	        if (rHandler.hasMessages(90))
        	        {
        	        	rHandler.removeMessages(90);
        	        }
        	        rHandler.sendMessage(msg); 
	            }    
	        }).start(); 
			
			
		}
		else if(url!=null && ( url.startsWith("http://") || url.startsWith("rtsp://")))
		{
			// For http and rtsp, a load thread still waiting for its port is told to exit, then
			// message 91 hands the URL to rHandler, which plays it directly.
			setlayout();
			if (gplayer_thread_started)
			{
				if (gplayer_port < 0)
					ValidateActivity.tv.mediaplayerexit();
			}

			new Thread(new Runnable() {    
	            @Override    
	            public void run() {  
	            	
	            	Message msg = new Message();      
        	        Bundle data = new Bundle();      
        	        data.putString("url", url);    
        	        msg.setData(data);      
        	        msg.what = 91;      
        	        if (rHandler.hasMessages(91))
        	        {
        	        	rHandler.removeMessages(91);
        	        }
        	        rHandler.sendMessage(msg); 
            	}
            }).start(); 	
		}
		else if(url!=null && url.startsWith("udp://"))
		{
			// Only one udp load may run: while one does, the new choice is dropped, url gets its
			// old value back and a notice is shown.
			if (gplayer_thread_started)
			{
				url = url_tmp;
				CustomToast.showToast(VideoNoActivity.this, getString(R.string.player13_text).toString(),
						1000);
			}
			else
			{
				// Set before the thread starts, so a second udp request that arrives meanwhile is
				// refused.
				gplayer_thread_started = true;
				ValidateActivity.tv.mediaplayerunload();
				myVideoView.stopPlayback();
				myVideoView.pause();
				setlayout();
			    if(udp_thread!=null)
				     udp_thread.interrupt();
				udp_thread = new Thread(new Runnable() {    
			        @Override    
			         public void run() { 
			        	 System.out.println("gplayer_thread_started is true 1");
			        	 saveIndex(url_id);
					
			        	 gplayer_port = -1;
						 // Blocks until the loader answers; a port of 0 or more means success.
						 gplayer_port = ValidateActivity.tv.mediaplayerload(url,1);
						
						 System.out.println("#################### port: " + gplayer_port + "####################");
								
						if (gplayer_port >= 0)
						{
							try
							{
								FileOutputStream outStream = VideoNoActivity.this.openFileOutput("playlist.m3u8", MODE_WORLD_READABLE);
								String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://127.0.0.1:" + Integer.toString(gplayer_port) + "/video.ts\n#EXT-X-ENDLIST\n";
						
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
							String murl = getFilesDir() + "/playlist.m3u8";
					
							Message msg = new Message();      
		        	        Bundle data = new Bundle();
		        	        String cpuinfo = ValidateActivity.tv.getCpuName();
		        	        if (cpuinfo.equals("AML8726"))
		        	        	data.putString("url", murl);   
		        	        else if (cpuinfo.equals("HI3716M"))
		        	        	data.putString("url", murl); 
		        	        else
		        	        	data.putString("url", "http://127.0.0.1:8084/video.ts");
		        	        
		        	        msg.setData(data);      
		        	        msg.what = 92;      
		        	        if (rHandler.hasMessages(92))
		        	        {
		        	        	rHandler.removeMessages(92);
		        	        }
		        	        rHandler.sendMessage(msg); 
		        	        // wait up to 20 seconds for playback to start
		        	        for (int ii=0; ii<100; ii++)
		        	        {
		        	        	ValidateActivity.tv.sleep(200);
		        	        	if (myVideoView.isPlaying() == true)
		        	        	{
		        	        		gplayer_thread_started = false;
		        	        		ValidateActivity.tv.sleep(1000);
		        	        		break;
		        	        	}
		        	        }
		        	        // The busy flag is cleared whether or not playback started within the
		        	        // wait, so a later udp request is accepted either way.
		        	        gplayer_thread_started = false;
		        		 }
						 else 
						 {
							 // On a failed load the loader is unloaded, the busy flag is cleared
							 // and message 102 makes rHandler show a notice and request
							 // pHandler_PlayId again.
							 ValidateActivity.tv.mediaplayerunload();
							 
							 gplayer_thread_started = false;
							 Message msg3 = new Message();      
							 msg3.what = 102;      
	        	             rHandler.sendMessage(msg3);
						 }
			         }
				});
			    udp_thread.start();
			}
		}
		else if (url!=null && (url.startsWith("rtmp://") || url.startsWith("mms://")))
		{
			// A load still waiting for its port is asked to exit first; if an exit is already
			// under way, the request is dropped.
			if (gplayer_thread_started && gplayer_port < 0)
			{
				if (gplayer_exiting == true)
					return;
				ValidateActivity.tv.mediaplayerexit();
			}
			setlayout();
			new Thread(new Runnable() {    
	            @Override    
	            public void run() { 
	            	System.out.println("gplayer_thread_started is true 1");
	            	
	            	
					// Under the lock, a load without a port is unloaded, marked exiting, given 2 s
					// and, if it is still running, exited, then polled once a second for up to 10
					// s until its flag clears. A finished load with a port is unloaded with a 1 s
					// pause, and a load that has its port but still holds the flag makes this
					// request return. The flag is then set and the port reset before the lock is
					// released.
					synchronized (gplayer_lock)
					{
					if (gplayer_thread_started && gplayer_port < 0)
					{
						if (gplayer_exiting == true)
							return;
						ValidateActivity.tv.mediaplayerunload();
						gplayer_exiting = true;
						ValidateActivity.tv.sleep(2000);
						if (gplayer_thread_started && gplayer_port < 0)
						{
							ValidateActivity.tv.mediaplayerexit();
							
		        	        for (int ii=0; ii<10; ii++)
		        	        {
		        	        	ValidateActivity.tv.sleep(1000);
		        	        	if (gplayer_thread_started == false)
		        	        	{
		        	        		gplayer_exiting = false;
		        	        		break;
		        	        	}
		        	        }
						}
					}
					else if (gplayer_thread_started == false && gplayer_port > 0)
	            	{
	            		ValidateActivity.tv.mediaplayerunload();
	            		ValidateActivity.tv.sleep(1000);
	            	}
	            	else if (gplayer_thread_started == true)
	            	{
	            		return;
	            	}
					
					gplayer_exiting = false;
				
					gplayer_thread_started = true;
				
					gplayer_port = -1;
				
				
					}
					// The load itself runs outside the lock, so another rtmp or mms request can
					// see gplayer_thread_started set meanwhile and wait or return.
					gplayer_port = ValidateActivity.tv.mediaplayerload(url,1);
					
					System.out.println("#################### port: " + gplayer_port + "####################");
							
					if (gplayer_port < 0)
					{
						Message msg3 = new Message();      
						msg3.what = 102;      
        				rHandler.sendMessage(msg3);
        				gplayer_thread_started = false;
					}
					else
					{
						try
						{
							FileOutputStream outStream = VideoNoActivity.this.openFileOutput("playlist.m3u8", MODE_WORLD_READABLE);
							String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://127.0.0.1:" + Integer.toString(gplayer_port) + "/video.ts\n#EXT-X-ENDLIST\n";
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
						 
						String murl = getFilesDir() + "/playlist.m3u8";
			
						// Only the one CPU name checked here plays the playlist file, and all
						// others get the fixed loopback URL. Message 103 follows 2 s later to
						// clear the busy flag.
						Message msg = new Message();      
	        	        Bundle data = new Bundle();
	        	        if (ValidateActivity.tv.getCpuName().equals("AML8726"))
	        	        	data.putString("url", murl);   
	        	        else
	        	        	data.putString("url", "http://127.0.0.1:8084/video.ts");
	        	        
	        	        msg.setData(data);      
	        	        msg.what = 92;      
	        	        if (rHandler.hasMessages(92))
	        	        {
	        	        	rHandler.removeMessages(92);
	        	        }
	        	        rHandler.sendMessage(msg); 
	        	        Message msg2 = new Message();
	        	    	msg2.what = 103;      
	        	        rHandler.sendMessageDelayed(msg2, 2000);
					}
	            }
	        }).start();
		}
		else if (url!=null && url.startsWith("gemini://"))
		{
			// Message 93 carries both the URL and the id string to rHandler, which starts the
			// gemini player and shows the time bar for 3 s.
			setlayout();
	
			new Thread(new Runnable() {    
	            @Override    
	            public void run() { 
	            	
	            	Message msg = new Message();      
        	        Bundle data = new Bundle();      
        	        data.putString("url", url);  
        	        data.putString("urlid", urlid);  
        	        msg.setData(data);      
        	        msg.what = 93;      
        	        if (rHandler.hasMessages(93))
        	        {
        	        	rHandler.removeMessages(93);
        	        }
        	        rHandler.sendMessage(msg); 
            	}
            }).start(); 
		}
					
		
	}
	
    /**
     * Runs on the main thread. Each message first clears murl and keeps the old value; a case that
     * leaves murl set falls to the common tail, which pauses, loads murl, starts it and saves
     * pHandler_PlayId as the last channel. Messages 93 and 103 return before the tail, and 103
     * puts murl back so the reopen step still has a path.
     */
    private Handler rHandler = new Handler()
    {
        @SuppressWarnings("static-access")
		@Override
        public void handleMessage(Message msg)
        {
        	String murl_keep = murl;
        	murl = null;
        	switch(msg.what)
        	{
           	case 90:
        	Bundle data0 = msg.getData();      
	        String url0 = data0.getString("url");  
	        String password0 = data0.getString("password");  
            int neddrestart0 = data0.getInt("neddrestart");
            // playVideo_p2p sets murl to the loopback URL, so the common tail below plays it.
            playVideo_p2p(url0,password0,neddrestart0); 
            break;
            case 91:
            case 92:
            Bundle data2 = msg.getData();      
            murl = data2.getString("url");         
            System.out.println("#################### gplayer called ####################");
			break;
            case 93:
			Bundle data3 = msg.getData();      
            murl = data3.getString("url");         
            String urlid3 = data3.getString("urlid");       
            timerplayer.gemini_player_start(murl,urlid3);
            myTimerHandler.removeCallbacks(timelayerRunnable);
            myTimerHandler.postDelayed(timelayerRunnable, 3000);
            setTimeLayout();
            timeLayout.setVisibility(View.VISIBLE);
			return;
            case 101:
			Toast.makeText(VideoNoActivity.this, getString(R.string.player13_text).toString(), Toast.LENGTH_SHORT).show();
			break;
			case 102:
			// After a failed load it shows a notice, pauses and requests the same channel again
			// through playVideo.
			CustomToast.showToast(VideoNoActivity.this, getString(R.string.player17_text).toString(), 1000);
			myVideoView.pause();
			if (pHandler_PlayId != null)
			{
				playVideo(pHandler_PlayId);
			}
			break;
			case 103:
			gplayer_thread_started = false;
			murl = murl_keep;
			return;
            case 104:
			setlayout();
			break;
			
            }
            
            if (murl != null)
            {
        	   myVideoView.pause();
        	   myVideoView.setVideoPath(murl);
        	   myVideoView.start();
        	   saveIndex(pHandler_PlayId);
            }
        }
    };

	/**
	 * Every touch release opens the channel list when it is hidden; the event is still passed on.
	 */
	public boolean dispatchTouchEvent(MotionEvent event)
    {
		int action = event.getAction();
		switch (action)
		{
		case MotionEvent.ACTION_UP:
			showListView();
			break;
		}
		return super.dispatchTouchEvent(event);
    }
	
	/**
	 * Only ACTION_DOWN is handled. Setting pressed to true consumes the key, and otherwise it
	 * continues to the default dispatch; valid digit keys and Left/Right never set it, so they
	 * also reach the default handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean pressed = false;
		AudioManager audio;
		int progress = 0;
		
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			int keyCode = event.getKeyCode();
			
			// Digits are read only while the list is hidden. Each digit restarts the 2 s commit
			// timer and is appended, so "1" then "2" gives 12. A value of 0 or above the list size
			// shows a notice and clears the entry, so the buffer never grows past the digit count
			// of the list size; a valid value previews its ItemId and title.
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && !myListLayout.isShown())
			{
				myTimerHandler.removeCallbacks(myTimerRunnable3);
				myTimerHandler.postDelayed(myTimerRunnable3, 2000);
				
				if (upDownLayout.isShown())
				{
					upDownLayout.setVisibility(View.GONE);
					upDownLayout.clearFocus();
				}
				
				keyCodeAdd = Integer.parseInt(myStrkeyCode.append(keyCode - KeyEvent.KEYCODE_0).toString());

				if (keyCodeAdd > myDataList.size() || keyCodeAdd<1)
				{
					Toast.makeText(VideoNoActivity.this, getString(R.string.player5_text).toString(), Toast.LENGTH_SHORT).show();

					myNumView.setText("");
					myStrkeyCode = new StringBuffer();
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
					return true;
				}
				else
				{
					String numtext;
					if ((keyCodeAdd - 1) <= (myDataList.size() - 1))
					{
						numtext = myDataList.get(keyCodeAdd - 1).get("ItemId");
						String numtitle2 ;
						numtitle2 = myDataList.get(keyCodeAdd - 1).get("ItemTitle");
						myNumView.setText(numtext + "  " + numtitle2);
					}
					else
					{
						numtext = myDataList.get(0).get("ItemId");
						String numtitle2 ;
						numtitle2 = myDataList.get(0).get("ItemTitle");
						myNumView.setText(numtext + "  " + numtitle2);
					}

					myNumLayout.setVisibility(View.VISIBLE);
					myNumLayout.requestFocus();
				}
			}

			switch (keyCode)
			{
			case KeyEvent.KEYCODE_HOME:
				System.out.println("KEYCODE_HOME");
				pressed = true;
				break;
			
			// #################### KEYCODE_DPAD_CENTER ####################
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// falls through to KEYCODE_ENTER

				// #################### KEYCODE_ENTER ####################

			case KeyEvent.KEYCODE_ENTER:
				// Enter cancels the digit and up/down overlays. When the list is hidden it opens
				// the list at the saved channel with a 5 s timeout, and the key is consumed only
				// in that case.
				if (myNumLayout.isShown())
				{
					keyCodeAdd = 0;
					myNumView.setText("");
					myStrkeyCode = new StringBuffer();
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
				}
				
				if (upDownLayout.isShown())
				{
					upDownLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
				}

				if (!myListLayout.isShown())
				{
					myTimerHandler.removeCallbacks(myTimerRunnable1);
					myTimerHandler.postDelayed(myTimerRunnable1, 5000);
					pageView();
					myListLayout.setVisibility(View.VISIBLE);
					myListLayout.requestFocus();
					myListView.requestFocus();
					myListView.setSelection(getIndex());
					System.out.println("#################### index : " + getIndex() + "####################");
					pressed = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				
				// On gemini channels Left rewinds and shows the time bar for 2 s; on other
				// channels it lowers the music volume by one step, not below 0, with the system
				// volume UI and sound.
				if(url != null && url.startsWith("gemini://"))
				{
					myTimerHandler.removeCallbacks(timelayerRunnable);
		            myTimerHandler.postDelayed(timelayerRunnable, 2000);
		            setTimeLayout();
		            timeLayout.setVisibility(View.VISIBLE);
					timerplayer.gemini_player_rewind();
				}
				else
				{
					audio = (AudioManager) VideoNoActivity.this.getSystemService(AUDIO_SERVICE);
					progress = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
					progress--;
					if (progress < 0) {
						progress = 0;
					}
					audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(url != null && url.startsWith("gemini://")) {
					
		        	myTimerHandler.removeCallbacks(timelayerRunnable);
		            myTimerHandler.postDelayed(timelayerRunnable, 2000);
					setTimeLayout();
					timeLayout.setVisibility(View.VISIBLE);
					timerplayer.gemini_player_forward();
				}
				else
				{
					audio = (AudioManager) VideoNoActivity.this.getSystemService(AUDIO_SERVICE);
					int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					progress = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
					progress++;
					if (progress > max) {
						progress = max;
					}
					audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				System.out.println("#########KEYCODE_DPAD_UP########");
				// With the list open, Up only extends its 5 s timeout and the key goes on to the
				// default dispatch.
				if (myListLayout.isShown())
				{
					myTimerHandler.removeCallbacks(myTimerRunnable1);
					myTimerHandler.postDelayed(myTimerRunnable1, 5000);
				}
				else
				{
					if (myNumLayout.isShown())
					{
						keyCodeAdd = 0;
						myNumView.setText("");
						myStrkeyCode = new StringBuffer();
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.clearFocus();
					}
					
					// Starts from the saved position, steps back and wraps, so position 0 goes to
					// the last channel. The id given to timeVideo is position + 1, without
					// padding.
					if (up_down_index < 0)
						up_down_index = getIndex();
					up_down_index--;
					if (up_down_index < 0)
					{
						up_down_index = myDataList.size() - 1;
					}
					
					myListView.setSelection(up_down_index);
					timeVideo(Integer.toString(up_down_index + 1));
					pressed = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:

				System.out.println("#########KEYCODE_DPAD_DOWN########");

				if (myListLayout.isShown())
				{
					myTimerHandler.removeCallbacks(myTimerRunnable1);
					myTimerHandler.postDelayed(myTimerRunnable1, 5000);
				}
				else
				{
					if (myNumLayout.isShown())
					{
						keyCodeAdd = 0;
						myNumView.setText("");
						myStrkeyCode = new StringBuffer();
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.clearFocus();
					}
					
					// Same as Up but forward, wrapping from the last channel to position 0.
					if (up_down_index < 0)
						up_down_index = getIndex();
					up_down_index++;
					if (up_down_index >= myDataList.size())
					{
						up_down_index = 0;
					}
					
					timeVideo(Integer.toString(up_down_index + 1));
					pressed = true;
				}
				break;

			// Back closes the first overlay shown, checking the list, then digit entry, then
			// up/down. With none shown it asks whether to exit, and the exit button runs
			// stopVideo; one custom() value makes Back do nothing.
			case KeyEvent.KEYCODE_BACK:
				if (myListLayout.isShown())
				{
					myListLayout.setVisibility(View.GONE);
					myListLayout.clearFocus();
					pressed = true;
				}
				else if (myNumLayout.isShown())
				{
					myNumView.setText("");
					myStrkeyCode = new StringBuffer();
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
					pressed = true;
				}
				else if (upDownLayout.isShown())
				{
					upDownView.setText("");
					upDownLayout.setVisibility(View.GONE);
					upDownLayout.clearFocus();
					pressed = true;
				}
				else
				{
					if (ValidateActivity.tv.custom().equals("anpai")) {
						pressed = true;
						break;
					}
					new AlertDialog.Builder(this).setTitle(getString(R.string.live_exit).toString())// exit
							.setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(getString(R.string.exit).toString(), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									stopVideo();
								}
							}).setNegativeButton(getString(R.string.cancel).toString(), null).show();
					pressed = true;
				}
				break;
			}
		}
		if (pressed)
		{
			return pressed;
		}
		else
		{
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Rebuilds the list adapter from every entry of myDataList, binding ItemId and ItemTitle to
	 * the row layout; the page methods and digit entry change myPageCurrent before calling it.
	 */
	private void pageView()
	{
		int pageAll = 1;
		pageAll = myDataList.size() / 10;
		if (myDataList.size() % 10 != 0)
		{
			pageAll++;
		}
		ArrayList<HashMap<String, String>> myItems = new ArrayList<HashMap<String, String>>();
		System.out.println("#################### pageView : " + myPageCurrent + "####################");
		for (int i = 0; i < myDataList.size(); i++)
		{
			if (i <= myDataList.size() - 1)
			{
				HashMap<String, String> myMap = myDataList.get(i);
				myItems.add(myMap);
			}
		}
		SimpleAdapter myListAdapter = new SimpleAdapter(this, myItems,
				R.layout.listitemno,
				new String[] { "ItemId", "ItemTitle" }, new int[] { R.id.ItemId, R.id.ItemTitle });

		myListView.setAdapter(myListAdapter);
	}

	/**
	 * Returns true only when it opened the list, which then hides after 5 s and starts at the
	 * saved channel.
	 */
	public boolean showListView()
	{
		if (!myListLayout.isShown())
		{

			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5000);
			pageView();
			myListView.setFocusable(true);
			myListLayout.setVisibility(View.VISIBLE);
			myListLayout.requestFocus();
			myListView.requestFocus();
			myListView.setSelection(getIndex());
			System.out.println("#################### " + getIndex() + " ####################");
		    if (ValidateActivity.screenWidth <= 800 && ValidateActivity.screenHeight <= 600)
		    {
			   FixStyle.setListViewHeightBasedOnChildren(myListView, ValidateActivity.screenHeight - 80);
		    }
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Steps the page back, wrapping from page 0 to the last page: 25 channels make 3 pages, so
	 * page 0 goes to page 2.
	 */
	public void leftListView()
	{
		if (myListLayout.isShown())
		{
			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5000);

			int pageMax = myDataList.size() / 10;
			if (myDataList.size() % 10 != 0)
			{
				pageMax++;
			}

			if (myPageCurrent > 0)
			{
				myPageCurrent--;
				pageView();
			}
			else
			{
				myPageCurrent = pageMax - 1;
				pageView();
			}
		}
	}

	public void rightListView()
	{
		if (myListLayout.isShown())
		{
			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5000);

			int pageMax =myDataList.size() / 10;
			if (myDataList.size() % 10 != 0)
			{
				pageMax++;
			}

			// With 25 channels (3 pages), page 1 moves to 2 because 1 + 2 <= 3, and page 2 wraps
			// to 0.
			if (myPageCurrent + 1 + 1 <= pageMax)
			{
				myPageCurrent++;
				pageView();
			}
			else
			{
				myPageCurrent = 0;
				pageView();
			}
		}
	}

	/**
	 * Stores the channel id string as given, and a null id is ignored; commit writes before
	 * returning.
	 */
	public void saveIndex(String id)
	{
		if (id!=null)
		{
			SharedPreferences settings = getSharedPreferences("myconfig123", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("index", id);
			editor.commit();
		}
	}

	/**
	 * Turns the saved 1-based id into a list position: "005" gives 4, the default "0" gives -1,
	 * and an id above the list size gives 0.
	 */
	public int getIndex()
	{
		SharedPreferences settings = getSharedPreferences("myconfig123", MODE_PRIVATE);
		String idx = settings.getString("index", "0");
		int idx_int = Integer.parseInt(idx);
		if (myDataList.size() >= idx_int )
		{
			return idx_int - 1;
		}
		else
		{
			return 0;
		}
	}

	public String getIndexString()
	{
		SharedPreferences settings = getSharedPreferences("myconfig123", MODE_PRIVATE);
		String idx = settings.getString("index", "0");
		return idx;
	}
	
	/**
	 * The bar spans mMax - mMin and its position is mIndex - mMin. The current time counts each
	 * step left of the end as 10 s before mSec, so max 100, progress 70 and mSec 3600 give 3300.
	 * The bar width is 1120 minus the natural widths of both labels, measured unconstrained.
	 */
	private void setTimeLayout()
	{
	    mSeekbar.setMax((int)(timerplayer.gemini_player_mMax() - timerplayer.gemini_player_mMin()));
	    mSeekbar.setProgress((int)(timerplayer.gemini_player_mIndex() - timerplayer.gemini_player_mMin()));
	    
	
        mTimetotal.setText(timerplayer.sec2HMS(timerplayer.gemini_player_mSec()));
        long now = timerplayer.gemini_player_mSec() - (mSeekbar.getMax() - mSeekbar.getProgress()) * 10;
        if (now < 0)
        	now = now - (now % (60*60*24)) * (60*60*24);
        mTimenow.setText(timerplayer.sec2HMS(now));
        mTimenow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mTimetotal.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mSeekbar.getLayoutParams().width = 1120 - mTimenow.getMeasuredWidth() - mTimetotal.getMeasuredWidth();
	}
	
	/**
	 * Full shutdown, used by the exit dialog, onDestroy and launcher. It stops the polling loop,
	 * unloads the loader, stops the view and the gemini player, calls sendHttpRequestStopAll,
	 * finishes this activity and the stacked ones, and ends the process unless boot_launcher is
	 * set.
	 */
	private void stopVideo()
	{
		    mHandler.removeCallbacksAndMessages(null);
			ValidateActivity.tv.mediaplayerunload();
			myVideoView.stopPlayback();
			myVideoView.pause();
			timerplayer.gemini_player_exit();
			ValidateActivity.tv.sendHttpRequestStopAll();
			VideoNoActivity.this.finish();
			ActivityStack.finish();
			if (!ValidateActivity.boot_launcher)
			   System.exit(1);
	}
	
	/**
	 * Lighter stop for onStop that keeps the activity: it unloads, stops the view and the gemini
	 * player, and stops only the p2p session of the current url.
	 */
	private void stopVideo2()
	{
			ValidateActivity.tv.mediaplayerunload();
			myVideoView.stopPlayback();
			myVideoView.pause();
			timerplayer.gemini_player_exit();
			if (url!=null && url.startsWith("p2p://"))
			{
				System.out.println("####################stop p2p:" + url + "####################");
				String[] u2=url.split("/")[3].split("\\.");
				ValidateActivity.tv.sendHttpRequestStop(u2[0]);
			}
	}
	
	public void onDestroy()
	{
		System.out.println("####################stop onDestroy:" + url + "####################");
		// The 5 s scroll poll is removed before the shutdown, so it stops together with the
		// activity.
		if (scrollHander != null)
			scrollHander.removeCallbacks(scrollRunnable);
		stopVideo();
		super.onDestroy();
	}
	
	public void onStop()
	{
		System.out.println("####################stop onStop:" + url + "####################");
		super.onStop();
		// Runs on every stop: a screen opened over this one (setup, about) ends playback, and
		// this screen stays open under it.
		stopVideo2();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Playback ended in onStop is started again on the same channel.
		if (url != null && pHandler_PlayId != null)
		{
			if (url.startsWith("p2p://"))
				needrestartp2p = 1;
			// url is cleared so that playVideo skips its teardown step, which onStop already did,
			// and treats the channel as new; p2p channels restart with flag 1.
			url = null;
			playVideo(pHandler_PlayId);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item ids 0 to 3 are the cases handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, 0, getString(R.string.setting).toString()).setIcon(R.drawable.setting);
		menu.add(Menu.NONE, 1, 1, getString(R.string.net).toString()).setIcon(R.drawable.setting);
		menu.add(Menu.NONE, 2, 2, getString(R.string.update2).toString()).setIcon(R.drawable.setting);
		menu.add(Menu.NONE, 3, 3, getString(R.string.about).toString()).setIcon(R.drawable.about);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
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
		// The selection is always reported as handled, unknown ids included.
		return true;
	}

	private void setupActivity()
	{
		Intent intent = new Intent();
		intent.setClass(VideoNoActivity.this, SetupActivity.class);
		startActivity(intent);
	}

	private void networkActivity()
	{
		startActivity(new Intent(Settings.ACTION_SETTINGS));
	}

	private void updateActivity()
	{
		Intent intent = new Intent();
		intent.setClass(VideoNoActivity.this, UpdateActivity.class);
		startActivity(intent);
	}

	private void aboutActivity()
	{
		Intent intent = new Intent();
		intent.setClass(VideoNoActivity.this, AboutActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Starts a thread that reads logcat filtered to ActivityManager info lines. A line that
	 * contains the home category at an index above 0 calls launcher, clears the log with "logcat
	 * -c" and breaks out, so the outer loop starts a fresh logcat. mutex is a constant true, so
	 * the thread never ends on its own, and any exception just restarts the loop.
	 */
	private void start_home()
	{
		final String thread_name = "CatchLogThread";
		new Thread()
        {
			private static final String TAG = "CatchLogThread";
            private Context context;
            public static final boolean mutex = true;
            @Override
            public void run()
            {
            	
                while (mutex)
                {
                    try
                    {
                        Process mLogcatProc = null;
                        BufferedReader reader = null;
                        
                        mLogcatProc = Runtime.getRuntime().exec(new String[] { "logcat", "ActivityManager:I *:S" });
                        reader = new BufferedReader(new InputStreamReader(
                                mLogcatProc.getInputStream()));
                        
                        String line = null;
                        while ((line = reader.readLine()) != null&&mutex)
                        {
                        	System.out.println("logcat " + line);
                            if (line.indexOf("android.intent.category.HOME")>0)
                            {
                                Log.i(TAG, "home key pressed");
                                launcher();
                                Log.i(TAG, "home key pressed");
                                Runtime.getRuntime().exec("logcat -c");
                                // restart reading with a fresh logcat process
                                break;
                            }                            
                        }
                    }                    
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }                    
                }
            }
        }.start();
	
    }	
	
	/**
	 * stopVideo runs first; when boot_launcher is false it ends the process before the launch
	 * intent is looked up, so the launcher starts only when boot_launcher is set.
	 */
	private void launcher()
	{
		stopVideo();
		Intent launcher = getPackageManager().getLaunchIntentForPackage("com.velnero.launcher");
		if (launcher!=null)
			startActivity(launcher);	
	}
}
