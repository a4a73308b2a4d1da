/*
 * Plays a channel full screen in a VideoView and keeps it in step with
 * ValidateActivity.control_url, which getControlUrl checks one second after start and then every
 * 15 seconds. When that value changes, playVideo splits it into high and low source lists, picks
 * one entry by url_num and branches on its scheme. Each branch starts a short worker thread that
 * only posts a coded message to rHandler, and rHandler starts the chosen player on the UI thread.
 * A failed source posts code 94, which calls playVideo again with next=true to move to the
 * following entry. A second loop checks the scroll timer every 5 seconds and shows new caption
 * text, and stop_all or the back-key dialog ends playback and closes the activity.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoControlActivity extends Activity {

	/**
	 * Set true by onDestroy and stop_all; both polling loops check it before rescheduling, so once
	 * it is set they stop.
	 */
	private boolean  exited= false;
	private VideoView myVideoView = null;
    private Wowplayer wowplayer = null;
    private MGtimerplayer timerplayer = null;
	/**
	 * Read by playVideo to decide whether to unload or exit the media player; the load thread sets
	 * it false when it finishes.
	 */
	private boolean gplayer_thread_started=false;
	private boolean gplayer_playing=false;
	private boolean gplayer_exiting=false;
	/**
	 * Port returned by mediaplayerload for udp, rtmp, mms and ffmpeg sources; -1 means nothing
	 * loaded or the load failed. createPlaylist writes it into the segment address.
	 */
	private int gplayer_port=-1;
	private String url = null;
	/**
	 * The one source address picked from the parsed list, or null when no usable entry was found.
	 * A non-null value on entry to playVideo makes it tear down the current playback first.
	 */
	private String url_tmp=null;
	/**
	 * Index into the '|' separated source list, also used for the password list; it rises only
	 * when next is true and wraps to 0 past the end, so repeated failures cycle through the
	 * sources.
	 */
	private int url_num=0;
	private String url_id=null;
	private Thread udp_thread=null;
	
    //滚动字幕
	private ScrollTextView scrollText_realtime = null;	
	private String scrolltime = null;
	private int scrolltxttime = -1;
    private Handler scrollHander = null;
    private Runnable scrollRunnable = null;
	
    /**
     * Runs on the UI thread. Message 0 carries "txt" and "txttime" from scrollRunnable; the text
     * is stored in scrollText_runtime and shown in a 1280x100 strip at y=665 with speed 2.5, font
     * size 25 and white text.
     */
    private Handler scrollHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				String txt = msg.getData().getString("txt");
				int txttime = msg.getData().getInt("txttime");
				if(txt != null)
				{	
					ValidateActivity.tv.scrollText_runtime=txt;
					ScrollText(txt, 0, 665, 1280, 100, (float)2.5, 25, "FFFFFF",  txttime);
				}
				break;
		
			}
		}
	};
	
	/**
	 * Worker threads hand their results back here. Codes 91 and 92 carry a ready path, 93 starts
	 * MGtimerplayer and posts 94 if that fails, 94 advances to the next source, and 95 resolves
	 * the address through Wowplayer.
	 */
	private Handler rHandler = new Handler() {

		public void handleMessage(Message msg) {

			String murl=null;
			switch(msg.what)
			{
				case 91:
		        case 92:
				{
		        	murl = msg.getData().getString("url");
		        	System.out.println("#################### gplayer called ####################");
		        	break;
				}
				case 93:
				{
		    		String u = msg.getData().getString("url");
		    		String urlid = msg.getData().getString("urlid");
		    		
		    		if(!timerplayer.gemini_player_start(u, urlid))
		    		{
		    			Message msg1 = new Message();
		    			msg1.what=94;
		    			rHandler.sendMessage(msg1);
		    		}
		    		// Returns because MGtimerplayer plays the stream itself, so the VideoView path
		    		// must not be replaced.
		    		return;   			
				}
				case 94:
				{
					// Uses the field url rather than a value from the message, so the retry
					// replays the current control URL with url_num advanced. Example: with three
					// sources and url_num=2, the increment gives 3, which wraps to 0.
					playVideo(url, null, url_id, true);
				    break;
				}
				case 95:
				{
		        	String u = msg.getData().getString("url");
		        	murl = wowplayer.getWowplayer(u);
		        	break;
				}
			}
					
			// murl stays null for codes 93 and 94 and for unknown codes, so the VideoView is left
			// as it is.
			if(murl!=null)
			{
				myVideoView.pause();
				myVideoView.setVideoPath(murl);
				myVideoView.start();
			}
		}
	};
	
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocontrol);
        
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        exited=false;
        
        // initilize some variables
        			wowplayer = new Wowplayer();
                    timerplayer = new MGtimerplayer();
        			
    		        
    		        // Initilize the view where video being played
    				myVideoView = (VideoView) findViewById(R.id.videoView);
    				timerplayer.gemini_player_init(this, myVideoView, ValidateActivity.tv.getCpuID(), ValidateActivity.tv.GetMac());
    				
    				myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
    				{
    					
    					@Override
    					public void onCompletion(MediaPlayer arg0) {
    						
    						// When a clip ends, playback restarts from the current selection
    						// (next=false) rather than advancing to another source.
    						playVideo(url, null, url_id, false);
    					}
    					
    				});

            		getControlUrl();
            		scrollRealText();
	}
    
    //滚动字幕方法
    private void ScrollText(String str, int x, int y, int w, int h,float speed,int fontsize, String color,int time)
	 {
		scrollText_realtime.setScrollTime(time);
		scrollText_realtime.setTextSize(fontsize);
		scrollText_realtime.speedScroll(speed);
		scrollText_realtime.setColor(color);
		scrollText_realtime.setBackgroundColor(Color.BLACK);
		scrollText_realtime.setText(str);
		scrollText_realtime.init(getWindowManager());
		scrollText_realtime.startScroll();
	 }
    
    //滚动字幕方法
    private void scrollRealText()
    {

    	
	   // Scroll text is set up only when openEveryScrollText is 1; otherwise scrollHander and
	   // scrollRunnable stay null, which onDestroy checks.
	   if(ValidateActivity.tv.openEveryScrollText==1)
	    {
		   	scrollText_realtime = (ScrollTextView) findViewById(R.id.scrolltext_realtime);
		   	scrollText_realtime.init(getWindowManager());

		   	ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
			ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());
			scrollHander = new Handler();
			scrollRunnable= new Runnable()
			{
				@Override
				public void run() 
				{
					
					if(scrollHandler!=null)
					{
						// The last stored time stamp is passed in; only when text comes back are
						// scrolltime and scrolltxttime refreshed from scrolltimer and the text
						// posted as message 0.
						String txt=ValidateActivity.tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
						System.out.println("get_scroll======");
						if(txt!=null)
						{	
							scrolltime=ValidateActivity.tv.scrolltimer.ScrollTimerTime();
							scrolltxttime=ValidateActivity.tv.scrolltimer.ScrollTxtTime();
							Message mesasge = new Message();
				        	mesasge.what =0;
				        	Bundle bundle = new Bundle();
				        	bundle.putString("txt", txt);
				        	bundle.putInt("txttime", scrolltxttime);
				        	mesasge.setData(bundle);
				        	scrollHandler.sendMessage(mesasge);
						}
					}
					if(!exited)
					{
						scrollHander.postDelayed(this, 5000);
					}
				}
			};
			scrollHander.post(scrollRunnable);
	    }
    }

    
	@Override
	protected void onDestroy()
	{
		// Setting exited also stops getControlUrl's runnable, whose Handler is local and cannot be
		// removed here.
		exited=true;
		if(scrollHander!=null&&scrollRunnable!=null)
			scrollHander.removeCallbacks(scrollRunnable);
		super.onDestroy();
	}
    
	private void getControlUrl()
	{
		// Tick rules: "-1" stops everything and finishes; "-2" leaves playback alone; any other
		// value that differs from url becomes the new url and is played from the current index.
		Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable()
		{

			@Override
			public void run() {

				if(exited)
					return;
				if(ValidateActivity.control_url.equals("-1"))
				{
					// stop_all sets exited, so the check below keeps this runnable from being
					// posted again.
					stop_all();
				}else if(ValidateActivity.control_url.equals("-2"))
				{

				}else if((ValidateActivity.control_url!=null)&&
						!ValidateActivity.control_url.equals(url))
				{
					url = ValidateActivity.control_url;
					url_id="";
					playVideo(url, null, url_id, false);
				}
				if(!exited)
				{
					mHandler.postDelayed(this, 15000);
				}
			}			
		};
		mHandler.postDelayed(mRunnable, 1000);
	}
	
	/**
	 * Tears down the old playback by the scheme of the url argument, picks url_tmp and
	 * password_tmp from the parsed lists, then dispatches on the scheme.
	 */
	private void playVideo(String url, String password, String id, final boolean next){

		// Skipped on the first call, when no source has been picked yet.
		if(url_tmp!=null)
		{
			
			if(url.startsWith("http://")||url.startsWith("rtsp://")||url.startsWith("file://") )
			{
				if(myVideoView!=null&&myVideoView.isPlaying())
				{
					myVideoView.stopPlayback();
					myVideoView.pause();
				}				
			}else if(url.startsWith("rtmp://")||url.startsWith("mms://")||url.startsWith("udp://"))
			{
				
				// Unloads only when the load thread is not running and a port is still held.
				if(!gplayer_thread_started&&gplayer_port>0)
				{
					ValidateActivity.tv.mediaplayerunload();
				}
				if(myVideoView!=null&&myVideoView.isPlaying())
				{
					myVideoView.stopPlayback();
					myVideoView.pause();
				}				
			}else if(url.startsWith("gemini://"))
			{
				myVideoView.pause();
				timerplayer.gemini_player_exit();
			}else if(url.startsWith("wow://"))
			{
				if(myVideoView!=null&&myVideoView.isPlaying())
				{
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
			}
		}
				
		String urlss=null;
		// Addresses with a recognised scheme are parsed as given; anything else is passed to
		// ValidateActivity.tv.ju and its result is parsed.
		if(url.startsWith("file://")||url.startsWith("http://")||url.startsWith("rtsp://")||
			url.startsWith("rtmp://")||url.startsWith("udp://")||url.startsWith("mms://")
			||url.startsWith("gemini://")||url.startsWith("wow://"))
				urlss=url;
		else
				urlss=ValidateActivity.tv.ju(url);
		String[] urls = urlss.split("geminihighlowgemini");
		System.out.println("url length:"+urls.length);
		if(urls.length<2)
		{
			// Zero parts only when urlss consists solely of separators, since split drops trailing
			// empty strings.
			if(urls.length<1)
			{
				url_tmp = urlss;
				url_num=0;
			}else if(urls.length==1)
			{
				// A part of four characters or fewer counts as empty: url_tmp becomes null and
				// nothing is played.
				if(urls[0].length()>4)
				{
					String[] high_urls = urls[0].split("\\|");
					if(next)
					{
						url_num++;
					}
					if(url_num>=high_urls.length)
						url_num=0;
					String[] high_url = high_urls[url_num].split("#");
					if(high_url.length>=2)
					{
						url_tmp = high_url[1];
					}
					else
					{
						url_tmp = urls[0];
					}
				}else
				{
					url_tmp=null;
				}
			}
		}else
		{		
			// With next, high and low are merged so url_num walks the high entries first, then the
			// low ones. Example: two high and one low give indexes 0 and 1 high, 2 low, and 3
			// wraps to 0.
			if(next)
			{
				url_num++;
				String[] high_urls = urls[0].split("\\|");
				String[] low_urls = urls[1].split("\\|");
				String[] all_urls = getMergeArray(high_urls, low_urls);
				if(url_num>=all_urls.length)
					url_num=0;
				
				String[] all_url = all_urls[url_num].split("#");
				if(all_url.length>=2)
				{
					url_tmp = all_url[1];
				}
				else
					url_tmp = null;
			}else
			{
					// Without next, the first high entry is always used, falling back to the first
					// low entry when the high part is four characters or fewer; url_num is left
					// unchanged here.
					if(urls[0].length()>4)
					{
							String[] high_urls = urls[0].split("\\|");
							if(high_urls.length>=1)
							{
								
								String[] high_url = high_urls[0].split("#");
								if(high_url.length>=2)
								{
									url_tmp = high_url[1];
								}								
								else
									url_tmp = null;
							}else
								url_tmp = null;
					}else if(urls[1].length()>4)
					{
							String[] low_urls = urls[1].split("\\|");
							if(low_urls.length>=1)
							{
								String[] low_url = low_urls[0].split("#");
								if(low_url.length>=2)
								{
									url_tmp = low_url[1];
								}
									
								else
									url_tmp = null;
							}else
								url_tmp = null;
					}else
					{
							url_tmp = null;
					}
			}
		}

		
		String password_tmp=null;
		// Passwords follow the same layout and share url_num, so the nth password goes with the
		// nth source; here a part must be longer than one character.
		String password_tmpss=ValidateActivity.tv.j2(password);
		String[] password_tmps = password_tmpss.split("geminihighlowgemini");
		
		if(password_tmps.length<2)
		{
			if(password_tmps.length<1)
			{
				password_tmp = password_tmpss;
			}else if(password_tmps.length==1)
			{
				if(password_tmps[0].length()>1)
				{

					String[] one_pw = password_tmps[0].split("\\|");
					String[] high_password_tmp = one_pw[url_num].split("#");
					if(high_password_tmp.length>=2)
						password_tmp = high_password_tmp[1];
					else if(high_password_tmp.length==1)
					{
						password_tmp = null;
					}
					else
						password_tmp = password_tmps[0];

				}else
				{
					password_tmp=null;
				}
			}
		}else
		{
			if(next)
			{
				String[] high_pws = password_tmps[0].split("\\|");
				String[] low_pws = password_tmps[1].split("\\|");
				String[] all_pws = getMergeArray(high_pws, low_pws);
				
				// This can also reset url_num to 0 when the password list is shorter than the
				// merged source list.
				if(url_num>=all_pws.length)
					url_num=0;
				
				String[] all_pw = all_pws[url_num].split("#");
				if(all_pw.length>=2)
					password_tmp = all_pw[1];
				else
					password_tmp = null;
				
			}else
			{
		    	if(password_tmps[0].length()>1)
		    	{
						String[] high_password_tmps = password_tmps[0].split("\\|");
						
						if(high_password_tmps.length>=1)
						{
							String[] high_password_tmp = high_password_tmps[0].split("#");
							
							if(high_password_tmp.length>=2)
								password_tmp = high_password_tmp[1];
							else
								password_tmp = null;
						}else
							password_tmp = null;
					
		    	}else if(password_tmps[1].length()>1)
		    	{
						String[] low_password_tmps = password_tmps[1].split("\\|");
						if(low_password_tmps.length>=1)
						{
							String[] low_password_tmp = low_password_tmps[0].split("#");
							if(low_password_tmp.length>=2)
								password_tmp = low_password_tmp[1];
							else
								password_tmp = null;
						}else
							password_tmp = null;
		    	}else
		    	{
		    		password_tmp=null;
		    	}
			}
		}
		
		// Each branch posts a coded message from a worker thread; hasMessages and removeMessages
		// drop any pending request with the same code, so only the latest is handled.
		if(url_tmp!=null)
		{
			if(url_tmp.startsWith("http://")||url_tmp.startsWith("rtsp://")||url_tmp.startsWith("file://") )
			{
				String key_url2 = url_tmp;
				
				if(url_tmp.startsWith("file://"))
				{
					key_url2= key_url2.replace("file://", ValidateActivity.tv.gete()+"/movie/");
				}
				else if((password_tmp!=null)&&(password_tmp.equals("geminipassword")))
				{
					// When the password equals "geminipassword", a uidgemini parameter is added,
					// joined with '&' if url has a '?' after its first character, otherwise with
					// '?'.
					if(url.indexOf("?")>0)
						key_url2 = url_tmp+"&uidgemini="+ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
					else
						key_url2 = url_tmp+"?uidgemini="+ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
				
				}
				final String key_url = key_url2;
				
				if(gplayer_thread_started&&gplayer_port<0)
				{
					ValidateActivity.tv.mediaplayerexit();
				}
				
	    		Thread av_Thread = new Thread(new Runnable() {

	    			public void run() {

	    				Message msg = new Message();
	    				Bundle data = new Bundle();
	    				data.putString("url", key_url);
	    				msg.setData(data);
	    				msg.what = 91;
					if(rHandler.hasMessages(91))
						rHandler.removeMessages(91);
					rHandler.sendMessage(msg);
	    			}
	    		});
	    		av_Thread.start();			

			}else if(url_tmp.startsWith("udp://")||url_tmp.startsWith("rtmp://")||url_tmp.startsWith("mms://")||
					url_tmp.startsWith("ffmpeg://"))
			{
				
				
				final String load_url = url_tmp;
				Thread av_Thread = new Thread(new Runnable() {

					public void run() {

						System.out.println("gplayer_thread_started is "+gplayer_thread_started);
						gplayer_port=-1;
						// Runs off the UI thread and returns a port or a negative value; a
						// negative value unloads the player and posts 94 to try the next source.
						gplayer_port = ValidateActivity.tv.mediaplayerload(load_url, 10);
						System.out.println("#################### port: "+gplayer_port+"####################");
						if(gplayer_port<0)
						{
							ValidateActivity.tv.mediaplayerunload();
							
							Message msg3 = new Message();
							msg3.what=94;
							
							if(rHandler.hasMessages(94))
								rHandler.removeMessages(94);
							
							rHandler.sendMessage(msg3);
							
							gplayer_thread_started=false;
							
						}else
						{
							// The playlist is written before message 92 is sent, so the file
							// exists when the VideoView opens it.
							createPlaylist();	
							String murl = getFilesDir() + "/playlist.m3u8";
			    			Message msg = new Message();
			    			Bundle data = new Bundle();
			
			    			String cpuinfo = ValidateActivity.tv.getCpuName();
			    			// CPU names AML8726 and HI3716M get the local playlist file; any other
			    			// CPU gets the local address on port 8084.
			    			if(cpuinfo.equals("AML8726"))
								data.putString("url", murl);
			    			else if(cpuinfo.equals("HI3716M"))
			    				data.putString("url", murl);			    				
								else
									data.putString("url", "http://127.0.0.1:8084");
			
			    			msg.setData(data);
			    			  			
							msg.what=92;
							if(rHandler.hasMessages(92))
								rHandler.removeMessages(92);
							rHandler.sendMessage(msg);
							
							gplayer_thread_started=false;
						}

					}
				});
				
				
				
				av_Thread.start();

			}else if(url.startsWith("gemini://"))
			{
				// These two branches test the url argument, not url_tmp; id is sent as urlid,
				// while url_tmp is read only when the thread runs.
				final String key_url = id;
				
				Thread av_Thread = new Thread(new Runnable() {

					public void run() {

						Message msg2 = new Message();
						msg2.what = 93;
						Bundle data = new Bundle();
						data.putString("url", url_tmp);
						data.putString("urlid", key_url);
						msg2.setData(data);
						
						if(rHandler.hasMessages(93))
							rHandler.removeMessages(93);
						rHandler.sendMessage(msg2);	
					}
				});
				av_Thread.start();

			}else if(url.startsWith("wow://"))
			{
				final String key_url = id;
				
				Thread av_Thread = new Thread(new Runnable() {

					public void run() {

						Message msg2 = new Message();
						msg2.what = 95;
						Bundle data = new Bundle();
						data.putString("url", url_tmp);
						data.putString("urlid", key_url);
						msg2.setData(data);
						
						if(rHandler.hasMessages(95))
							rHandler.removeMessages(95);
						rHandler.sendMessage(msg2);	
					}
				});
				av_Thread.start();
				

			}
		}
	}
	
	/**
	 * Concatenates a then b. Example: [h1,h2] and [l1] give [h1,h2,l1].
	 */
	private	String[] getMergeArray(String[] al,String[] bl)
    {
		String[] a = al;
		String[] b = bl;
    	String[] c= new String[a.length+b.length];  
    	System.arraycopy(a, 0, c, 0, a.length);  
    	System.arraycopy(b, 0, c, a.length, b.length); 
    	return c;
    }
	
	private void createPlaylist()
	{
		
		try {
			
			FileOutputStream outStream = this.openFileOutput("playlist.m3u8",
					Context.MODE_WORLD_READABLE);

			String text = "#EXTM3U\n#EXT-X-TARGETDURATION:"+Integer.toString(1)+"\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\n"+"http://127.0.0.1:"+Integer.toString(gplayer_port)+"/video.ts\n#EXT-X-ENDLIST\n";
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


 	@Override  
    public boolean dispatchKeyEvent(KeyEvent event) {  
      	// Only back-key presses are handled. For custom values "leiyang" and "gemini" the key is
      	// consumed without a dialog; otherwise a confirm dialog is shown and the event still goes
      	// on to super.dispatchKeyEvent.
      	if (event.getAction() == KeyEvent.ACTION_DOWN) {  

	    	switch (event.getKeyCode()) {  
		    	case KeyEvent.KEYCODE_BACK:  
		    		
		    		String custom =ValidateActivity.tv.custom();
		    		if(!custom.equals("leiyang")&&!custom.equals("gemini"))
		    		{
		    			
			    		final Context ct = this;  
			    		String live_exit = getString(R.string.live_exit).toString();
			    		new AlertDialog.Builder(ct)		
										    .setTitle(live_exit)					    		
										    .setIcon(android.R.drawable.ic_dialog_info)
											.setPositiveButton(getString(R.string.tip_true).toString(),
												new DialogInterface.OnClickListener(){
													public void onClick(DialogInterface dialog, int which)
													{
														stop_all();
														// Overwrites the "-1" that stop_all stored with
														// "-2", the value the poll leaves alone, then sends
														// the control_set.php request carrying mac and cpu.
														ValidateActivity.control_url = "-2";
	
														String s = ValidateActivity.tv.gete() + "/admin/control_set.php?"
																+"mac="+ValidateActivity.tv.GetMac()+"&cpu="+ValidateActivity.tv.getCpuID();
											
															ValidateActivity.tv.sendServerCmd(s);
					
													}
												}
											).setNegativeButton(getString(R.string.cancel).toString(), null).show();
						    break;
		    		}else
		    		{
		    			return true;
		    		}
	    	}
      	}
      	return super.dispatchKeyEvent(event);  
   	}
 	
 	/**
 	 * Called from the poll and from the exit dialog. It releases timerplayer and the media player,
 	 * stops the VideoView, sets exited so both loops end, stores "-1" in control_url and finishes
 	 * the activity.
 	 */
 	private void stop_all()
 	{
		
		timerplayer.gemini_player_uninit();
		ValidateActivity.tv.mediaplayerunload();	
		if(myVideoView!=null&&myVideoView.isPlaying())
		{
			myVideoView.stopPlayback();
			myVideoView.pause();
		}

		exited=true;
		ValidateActivity.control_url = "-1";

		finish();

 	}
	
}
