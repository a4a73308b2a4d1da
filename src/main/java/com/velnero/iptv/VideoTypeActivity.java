/*
 * Runs a full-screen live-TV player: it builds a channel list from ValidateActivity.tv, plays the
 * chosen channel in a VideoView, and lets the remote switch channels by typed digits, up/down keys
 * or a category list. A channel choice goes from timeVideo through a short timer to playVideo,
 * which parses the channel's source entries, stops the previous source, picks one source by its
 * scheme and posts a message to rHandler. rHandler then sets the VideoView path on the UI thread.
 * Error, completion and watchdog callbacks use urls_bad and urls_good to call playVideo with
 * next=true and try the other sources. Handler loops and timers repeat for the activity's life and
 * are removed in the exit dialog or onDestroy.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.media.MediaPlayer.OnErrorListener;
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
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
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
import android.widget.SimpleAdapter.ViewBinder;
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

/**
 * Keeps all player, list, overlay and retry state in fields shared between UI callbacks, Handler
 * runnables and the worker threads that playVideo starts.
 */
public class VideoTypeActivity <ForceTv> extends Activity
{   
	private Button buttonleft;
	private Button buttonright;
	
	private final String myTag="MYTAG";
	private VideoView myVideoView = null;
	/**
	 * myDataList holds a row for every channel, in tv index order. DataListNoPs holds the same row
	 * objects for channels with no locked category. Up/down navigation uses the first list once
	 * is_type_ps_ok is set and the second list before that.
	 */
	private ArrayList<HashMap<String, Object>> myDataList = null, DataListNoPs = null;
	
	/**
	 * myPageCurrent counts 10-row pages in leftListView and rightListView.
	 */
	private int myPageCurrent = 0,myIndexCurrent=0;
	private TextView leftDayView=null;
	private MyListView2 myListView = null;
	private MyListView pre_ListView = null;
	private LinearLayout myListLayout=null;
	private TextView myNumView=null;
	private LinearLayout myNumLayout=null;
	private TextView upDownView=null;
	private LinearLayout upDownLayout=null;
	private Handler myTimerHandler=null;
	/**
	 * All three run on myTimerHandler. Each key press removes and re-posts them, so they run only
	 * after the keys go idle. The first hides the list, the second hides the up/down banner, the
	 * third commits the typed digits.
	 */
	private Runnable myTimerRunnable1=null,myTimerRunnable2=null,myTimerRunnable3=null;
	/**
	 * Collects the digits typed on the remote until myTimerRunnable3 reads and clears them.
	 */
	private StringBuffer myStrkeyCode=null;
	private int keyCodeAdd=0;
	
	private Runnable mRunnable=null;
	private Handler mHandler=null;	
	
	/**
	 * gplayer_thread_started is true while a relay worker loads a udp, rtmp, mms or ffmpeg source.
	 * gplayer_exiting marks a wait for the previous relay to stop. gplayer_port holds the port
	 * returned by mediaplayerload and stays negative while no relay is open.
	 */
	private boolean gplayer_thread_started=false;
	private boolean gplayer_playing=false;
	private boolean gplayer_exiting=false;
	private int gplayer_port=-1;
	/**
	 * murl is the path rHandler or playVideo_p2p last gave the VideoView. url is the source
	 * playVideo chose, and password_url is the password that goes with it.
	 */
	private String murl=null,url=null,password_url=null;
	
	/**
	 * urls_bad records sources that failed. urls_good records sources that reached onPrepared.
	 * Both lists are emptied when playVideo runs with next=false, so each new channel starts with
	 * no history.
	 */
	private ArrayList<String> urls_bad=new ArrayList<String>();
	private ArrayList<String> urls_good=new ArrayList<String>();
	
	/**
	 * url_collect_id is the channel whose sources are being tried; the retry paths replay it.
	 * url_num is the position of the current entry in that channel's source list.
	 */
	private String url_collect_id=null;
	private int url_num=0;
	
	/**
	 * pTimer holds the pending delayed start from timeVideo, so a newer choice can cancel it.
	 */
	private Timer pTimer=null;
	private TimerTask pTimerTask=null;
	
	private int up_down_index=-1;
	private boolean showLayer=false;
	
	/**
	 * type_index selects the list category: 0 lists all unlocked channels, 1 lists favourites, and
	 * higher values list tv categories. type_max comes from typeSize.
	 */
	private int type_index=0,type_max=0;
	
	/**
	 * preview_page is the 12-row page of the programme guide that previewView draws next.
	 */
	private int preview_page=0;
	private String preview_current=null,preview_next=null;
	private String preview_id=null;
	private Timer preview_Timer=null;
	private TimerTask preview_TimerTask=null;
	
	private ScrollTextView scrollText=null;
	private ScrollTextView scrollOneText=null;
	
	/**
	 * These hold the names returned by getVideoNameForward and getVideoNameNext for the current
	 * id, shown on the loading banner.
	 */
	private String before_progream=null;
	private String next_progream=null;
	
	private SeekBar mSeekbar=null;
	private TextView mTimenow = null;
	private TextView mTimetotal = null;
	private TextView mDatenow = null;
	private TextView mDatetotal = null;
	private MGtimerplayer timerplayer = null;
	private Runnable timelayerRunnable=null;
	private LinearLayout timeLayout = null;
	private Handler timeHander = null;
	private Runnable timeRunnable=null;
	
	private Tvmao tvmaoer=null;
	private Toast udpTip=null;
	private Thread udp_thread=null;
	
	private ScrollTextView scrollText_realtime=null;
	private String scrolltime=null;
	private int scrolltxttime=-1;
	private Handler scrollHander = null;
	private Runnable scrollRunnable=null;
	
	/**
	 * needrestartp2p becomes 1 when playVideo leaves a p2p source for a non-p2p one, and message
	 * 90 passes it on. precent_playnext counts zero-speed readings; the value 100 means data was
	 * seen, and speed checks stop until playVideo resets it to 0.
	 */
	private int needrestartp2p=0;
	private int precent_playnext=0;
	private Handler myPrecentHandler=null;
	private Runnable myPrecentRunnable=null;
	
	private Wowplayer wowplayer=null;
	
	private AlertDialog dialog = null;
	
	/**
	 * Set by a correct category password. After that, getNeedPassword returns false for every
	 * channel for the rest of the activity.
	 */
	private boolean is_type_ps_ok=false;
	/**
	 * Counts one-second watchdog ticks in which a known-good http/rtsp source is not playing.
	 */
	private int reconnect_times=0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videotype);
		// Hides the status bar so the video and overlays use the whole screen.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		gridMenuInit();
		
		// Registered here so that ActivityStack.finish in the exit dialog also closes this
		// activity.
		ActivityStack.add(this);
		
		type_max=ValidateActivity.tv.typeSize();
		
		myStrkeyCode=new StringBuffer();
		wowplayer=new Wowplayer();
		timerplayer = new MGtimerplayer();
		
		myVideoView=(VideoView)findViewById(R.id.videoView);
		myVideoView.setOnErrorListener(videoErrorListener);
		myVideoView.setOnPreparedListener(videoPreparedListener);
		// When a stream ends, a p2p source is started again through playVideo_p2p with needrestart
		// 0. An http or rtsp source waits 5 s and then moves to the next source. A source that
		// never reached onPrepared is first marked bad.
		myVideoView.setOnCompletionListener( new OnCompletionListener(){
			public void onCompletion(MediaPlayer mp) {
				if(url!=null && url.startsWith("p2p://")){
					String path=playVideo_p2p(url,password_url,0);
					myVideoView.setVideoPath(path);
					myVideoView.start();
				}else if(url!=null && (url.startsWith("http://") || url.startsWith("rtsp://"))){
					final String doneUrl = url;
					mHandler.postDelayed(new Runnable(){
						public void run() {
							// If the user switched channel during the 5 s wait, url no longer
							// matches and the retry is dropped.
							if(!doneUrl.equals(url)) return;
							if(exist_urls_good(url)){
								playVideo(url_collect_id,true);
							}else{
								add_urls_bad(url);
								playVideo(url_collect_id,true);
							}
						}
					}, 5000);
				}
			}
		});
		myVideoView.setFocusable(false);
		
		// The time-shift player gets the VideoView plus the CPU id and MAC from tv.
		timerplayer.gemini_player_init(this, myVideoView, ValidateActivity.tv.getCpuID(), ValidateActivity.tv.GetMac());
       
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        mSeekbar = (SeekBar) findViewById(R.id.timeSeekBar);
        mTimenow = (TextView) findViewById(R.id.timeNow);
        mTimetotal = (TextView) findViewById(R.id.timeTotal);
        mDatenow = (TextView) findViewById(R.id.dateNow);
        mDatetotal = (TextView) findViewById(R.id.dateTotal);
        // Fixed 880-pixel seek bar width for the time-shift bar.
        mSeekbar.getLayoutParams().width = 880;
		
		myDataList=new ArrayList<HashMap<String, Object>>();
		DataListNoPs=new ArrayList<HashMap<String, Object>>();
		// One row per channel: an icon bitmap only if the icon file exists, the title, the id
		// padded to three digits, and a badge chosen from the source value ("hd", "p", anything
		// else).
		for(int i=0;i<ValidateActivity.tv.urlSize();i++){
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			String imagePath=getFilesDir()+"/icon/"+ValidateActivity.tv.imageGet(i);
			if(ValidateActivity.tv.fileIsExists(imagePath)) map.put("ItemView", BitmapFactory.decodeFile(imagePath));
			
			map.put("ItemTitle", ValidateActivity.tv.nameGet(i));
			// For example idGet 7 gives "007"; 1234 stays "1234".
			map.put("ItemId", String.format("%03d",ValidateActivity.tv.idGet(i)));
			if(ValidateActivity.tv.sourceGet(i).equals("hd")) map.put("ItemView2",R.drawable.h);
			else if(ValidateActivity.tv.sourceGet(i).equals("p")) map.put("ItemView2",R.drawable.p);
			else map.put("ItemView2", R.drawable.s);
			
			myDataList.add(map);
			// Channels in a locked category are left out of DataListNoPs, so up/down before
			// unlocking skips them.
			if(!getNeedPassword(ValidateActivity.tv.idGet(i))){
				DataListNoPs.add(map);
			}
		}

		myListView=(MyListView2)this.findViewById(R.id.listView);
		myListView.setOnItemClickListener(new MyListView2.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id)
			{	
				
				// A tap in a locked, not yet unlocked category opens the password prompt.
				// Otherwise the row's ItemId refreshes the programme info, starts the delayed play
				// and hides the list.
				if(ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type_index)).equals("1") && !is_type_ps_ok){
					inputPasswordActivity();
					
				}else{
					String itemId=(String)((HashMap<String, Object>)(myListView.getItemAtPosition(position))).get("ItemId");
					if(itemId!=null){
						getPreviewCurrentById(itemId);
						timeVideo(itemId);				
						mLayoutGone();	
						
					}
				}
			}
		});
		
		myListView.setOnItemSelectedListener(new OnItemSelectedListener(){  
            @Override  
            public void onItemSelected(AdapterView<?> parent, View arg1, int position,  
                    long id) {  
                System.out.println("onItemSelected:"+parent.getSelectedItemId());  
                String itemId=(String)((HashMap<String, Object>)(myListView.getItemAtPosition(position))).get("ItemId");
            }  
            
            @Override  
            public void onNothingSelected(AdapterView<?> arg0) {  
            }  
        });
		
		//set key for searchbox
		myListView.setTextFilterEnabled(true);

		myListLayout=(LinearLayout)findViewById(R.id.linearLayout1);
		myNumView=(TextView)findViewById(R.id.numView);
		myNumLayout=(LinearLayout)findViewById(R.id.numLayout);
		
		upDownView=(TextView)findViewById(R.id.updownView);
		upDownLayout=(LinearLayout)findViewById(R.id.updownLayout);
		myTimerHandler=new Handler();
		
		myTimerRunnable1=new Runnable(){
			public void run() {
		    		// Hides the list only if it is still visible when the idle timeout fires.
		    		if(myListLayout.isShown())mLayoutGone();
			}
		};
		
		myTimerRunnable2=new Runnable(){
           public void run() {
			    // Hides the up/down channel banner 2 s after the last up/down key.
			    if(upDownLayout.isShown()){
			    	upDownLayout.setVisibility(8);
			    	upDownLayout.clearFocus();
			    }
           }
        };
        
		myTimerRunnable3=new Runnable(){
           public void run() {
        	   // Runs 2 s after the last digit. The typed string is accepted only at 1 to 4
        	   // digits, so parseInt cannot overflow. For example, pressing 1 then 2 commits
        	   // channel 12.
        	   if(myNumLayout.isShown()){
	            	String id=myStrkeyCode.toString();
	            	if(id.length()>0 && id.length()<=4){
	            		int Strkeyint=Integer.parseInt(id);
	            		myStrkeyCode.delete(0, myStrkeyCode.length());
	            		
	            		// A number with no matching channel gets the player5 toast and the digit
	            		// box closes.
	            		if(ValidateActivity.tv.existVideoId(Strkeyint) && Strkeyint>=0){
	            			
	            			// A locked channel opens a password dialog. A correct password unlocks
	            			// all categories and then plays the channel; a wrong one shows a
	            			// toast.
	            			if(getNeedPassword(id) && !is_type_ps_ok){
	            				AlertDialog.Builder builder = new Builder(VideoTypeActivity.this);
	            				final View textEntryView = LayoutInflater.from(VideoTypeActivity.this).inflate(R.layout.input,null);
	            				
	            				builder.setIcon(android.R.drawable.ic_dialog_info);
	            				builder.setTitle(getString(R.string.player24_text).toString());
	            				builder.setView(textEntryView);
	            				builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener(){
	            				    @Override
	            				    public void onClick(DialogInterface dialog, int whichButton) {
	            					
	            					 EditText password_edit=(EditText)textEntryView.findViewById(R.id.ps_editText);
	            					 String password = password_edit.getText().toString();
	            					 
	            					 String type_ps=getTypePassword();
	            					 // With no password saved in preferences, tv.type2password is
	            					 // the expected value.
	            					 if(type_ps==null) type_ps=ValidateActivity.tv.type2password;
	             	                   
	            					 if(password.equals(type_ps)){
	            						 is_type_ps_ok=true;
	            						 getPreviewCurrentById(id);
	                        			 timeVideo(id);
	                        			 // getVideoNum turns the channel id into its list position
	                        			 // so the list follows the change.
	                        			 myListView.setSelection(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)));
	                        			 
	            					 }else{  
	                                    MyToast.makeText(VideoTypeActivity.this, getString(R.string.player26_text).toString(), 0);
	                                    
	                                 }
	            				    }
	            				});
	            				
	            				builder.setNegativeButton(getString(R.string.cancel).toString(), null);
	            				builder.create().show();
		            			  	 
	            				myNumLayout.setVisibility(8);
            					myNumLayout.clearFocus();
	            			}else{
	            				getPreviewCurrentById(id);
		            			timeVideo(id);
		            			myListView.setSelection(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)));
		            			
		            			myNumLayout.setVisibility(8);
            					myNumLayout.clearFocus();
	            			}
	            		}else{
	            			MyToast.makeText(VideoTypeActivity.this, getString(R.string.player5_text).toString(), 0);
	            			
	            			myNumLayout.setVisibility(8);
        					myNumLayout.clearFocus();
                      }
		            	
	            	}else{
	            		// Empty input or more than four digits: error toast, buffer cleared, box
	            		// hidden.
	            		MyToast.makeText(VideoTypeActivity.this, getString(R.string.player5_text).toString(), 0);
	            		
	            		myStrkeyCode.delete(0, myStrkeyCode.length());
	            		
	            		myNumLayout.setVisibility(8);
    					myNumLayout.clearFocus();
                  }
        	   }
           }
        };
        
        // Hides the time-shift bar 3 s after the last seek key.
        timelayerRunnable=new Runnable(){
			public void run() {
		    		if(timeLayout.isShown()) {
		    			timeLayout.setVisibility(8);
		    			timeLayout.clearFocus();
		    			
		    		}
			}
		};     
		
		// Centres the loading box. For example, a 1280-pixel-wide screen and a 400-pixel box give
		// x = 640 - 200 = 440.
		final LinearLayout layout = (LinearLayout) findViewById(R.id.progressBar);
		final LinearLayout layout_channel = (LinearLayout) findViewById(R.id.linearLayout_channel);
		Resources resources=getResources();
		Drawable drawable=resources.getDrawable(R.drawable.list);
		layout_channel.setBackgroundDrawable(drawable);
		
		AbsoluteLayout.LayoutParams linearParams = (AbsoluteLayout.LayoutParams) layout.getLayoutParams();
		int width = linearParams.width;
   		int height = linearParams.height;

   		linearParams.x = ValidateActivity.screenWidth/2 - width / 2;
   		linearParams.y = ValidateActivity.screenHeight/2 - height / 2;
   		layout.setLayoutParams(linearParams);
   		
   		mHandler=new Handler();	
   		// Runs every second for the life of the activity and is removed in the exit dialog and onDestroy.
   		// While nothing plays it shows the loading box and the channel banner; once playing it
   		// hides them and resets the reconnect count.
   		mRunnable=new Runnable(){
			public void run() {
					if(myVideoView.isPlaying()){
						layout.setVisibility(View.GONE);
						layout_channel.setVisibility(8);
						
						reconnect_times=0;
					}else{
						layout.setVisibility(View.VISIBLE);
						// The banner text is filled only when the current channel is not locked,
						// so a locked channel's name and neighbours stay hidden.
						if(!getNeedPassword(String.valueOf(ValidateActivity.tv.iid)) || is_type_ps_ok){						
							ImageView channel_image=(ImageView)findViewById(R.id.channel_image);
							TextView channel_name=(TextView)findViewById(R.id.channel_name);
							TextView channel_text0=(TextView)findViewById(R.id.channel_text0);
							TextView channel_text1=(TextView)findViewById(R.id.channel_text1);
							TextView channel_text2=(TextView)findViewById(R.id.channel_text2);
							
							if(ValidateActivity.tv.fileIsExists(getFilesDir()+"/icon/"+ValidateActivity.tv.iimage)){
								channel_image.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()+"/icon/"+ValidateActivity.tv.iimage));
							}
							channel_name.setText(ValidateActivity.tv.ttile);
							channel_text0.setText("");
							// The banner lines show the neighbouring channel names kept by
							// getBeforeNextProgreamName.
							channel_text1.setText(getString(R.string.player9_text).toString()+before_progream);
							channel_text2.setText(getString(R.string.player10_text).toString()+next_progream);
						}
						
						layout_channel.setVisibility(View.VISIBLE);
						
						// For http/rtsp sources that played once, each non-playing tick counts up.
						// The eighth tick (about 8 s) restarts the channel with next=false, which
						// clears the source history and starts again from the first source.
						if(exist_urls_good(url) && (url.startsWith("http://") || url.startsWith("rtsp://"))){
							reconnect_times++;
							if(reconnect_times>7){
	   							reconnect_times=0;
		   			    		if(url_collect_id!=null) playVideo(url_collect_id);
		   			    	}
	   					}
					}
					
					// When mediaplayerreopen reports 1, the UI thread sleeps 1 s and then reloads
					// murl into the VideoView.
					int status=ValidateActivity.tv.mediaplayerreopen();
						
					if(status==1){
						ValidateActivity.tv.sleep(1000);
						myVideoView.pause();
						myVideoView.setVideoPath(murl);
						myVideoView.start();
					}
					// Re-posts itself, so the check repeats about once a second until the
					// callbacks are removed.
					mHandler.postDelayed(this, 1000);
			}
   		};
   		
   		mHandler.postDelayed(mRunnable, 1000);
   		
   		myPrecentHandler=new Handler();
   		// Every 1.5 s this updates the loading text with a speed in kb/s. For a p2p source that is
   		// still loading, it also counts readings with no data and retries with another source.
   		myPrecentRunnable=new Runnable(){
			public void run() {
				TextView tip = (TextView) findViewById(R.id.text7);
				long speed_v=0;
				
				if(url!=null && url.startsWith("p2p://") && precent_playnext!=100 && (layout_channel.isShown() || !myVideoView.isPlaying())){
					String urls_p2p[]=url.split("/");
					String ids[] = urls_p2p[3].split("\\.");
 	   	    		String info=ValidateActivity.tv.sendHttpRequestpercent(ids[0], ValidateActivity.tv.port());
 	   	    		
 	   	    		System.out.println("speed value info :"+info);
 	   	    		// An empty reply, or a reply too short for the value, skips this reading.
 	   	    		if(info.length()<=0){ myPrecentHandler.postDelayed(this, 1500); return; }
 	   	    		// The +10 steps past "flowbyte=" and one more character. For example, in
 	   	    		// flowbyte="20480" start lands on the 2, end finds the closing quote, and
 	   	    		// value is "20480".
 	   	    		int start=info.indexOf("flowbyte=")+10;
 	   	    		if(info.length()<=start){ myPrecentHandler.postDelayed(this, 1500); return; }
 	   	    		int end=info.substring(start).indexOf("\"");
 	   	    		if(end<0){ myPrecentHandler.postDelayed(this, 1500); return; }
 	   	    		String value=info.substring(start, start+end);
 	   	    		System.out.println("speed value:" + value);
 	   	    		if(ValidateActivity.tv.isNumeric(value)){
 	   	    			value = value.replaceAll("\\D+","").replaceAll("\r", "").replaceAll("\n", "").trim();
 	   	    			int speed=(int)Integer.parseInt(value,10);	 	
 	   	    			// Bytes are turned into the shown figure by /1024/8. For example, 20480
 	   	    			// gives 2.
 	   	    			speed_v=speed/1024/8;
 	   	    		}
 	   	    		
 	   	    		// Five zero readings in a row (about 7.5 s) wait 2 s and move to the next
 	   	    		// source. Any non-zero reading sets 100, which stops the check for this
 	   	    		// source.
 	   	    		if(speed_v==0 && precent_playnext!=100){
 	   	    			precent_playnext++;
 	   	    			if(precent_playnext==5){
 	   	    				precent_playnext=0;
 	   	    				ValidateActivity.tv.sleep(2000);
 	   	    				if(exist_urls_good(url)){
 	   							playVideo(url_collect_id,true);
 	   			    	    }else{
 	   			    	    	add_urls_bad(url);
 	   			    	    	playVideo(url_collect_id,true);
 	   			    	    }
 	   	    			}
 	   	    		}else{
 	   	    			precent_playnext=100;
 	   	    		}
				}else {
					// Non-p2p sources show getUidRxBytes while the banner is visible, and 0
					// otherwise.
					if(layout_channel.isShown()){
						speed_v = ValidateActivity.tv.getUidRxBytes();
					}
				}
				
				if(url!=null && (url.startsWith("gemini://"))){
					tip.setText(getString(R.string.loading_text).toString()+" "+speed_v+"kb/s");
				}else{
					tip.setText(getString(R.string.loading_text).toString()+" "+speed_v+"kb/s");
				}
				
				myPrecentHandler.postDelayed(this, 1500);
			}
   		};
   		
   		myPrecentHandler.postDelayed(myPrecentRunnable, 500);
		
		// The starting channel is the saved id. It falls back to the first channel when the saved
		// id is not numeric, not in the list, or locked. Playback starts only if the resulting
		// channel is not locked.
		String id=getCurrentID();
		if(ValidateActivity.tv.isNumeric(id)){
			if(ValidateActivity.tv.getVideoNum(Integer.parseInt(id))==-1 && ValidateActivity.tv.urlSize()>0){
				id=String.valueOf(ValidateActivity.tv.idGet(0));
			}
		}else{
			if(ValidateActivity.tv.urlSize()>0) id=String.valueOf(ValidateActivity.tv.idGet(0));
		}
		
		if(getNeedPassword(id)){
			id=String.valueOf(ValidateActivity.tv.idGet(0));
		}
		
		if(!getNeedPassword(id)){
			playVideo(id);
			getPreviewCurrent(ValidateActivity.tv.getVideoIntroduction(Integer.parseInt(id)));
		}
		
		//scrolltext
		scrollText=(ScrollTextView)findViewById(R.id.scrolltext);
		scrollText.setText("");
		scrollText.init(getWindowManager());
		// The list scroll text is prepared here but hidden; showListView makes it visible and
		// mLayoutGone hides it again.
		if(ValidateActivity.tv.scrollText!=null){
			ScrollText(ValidateActivity.tv.scrollText, 0, 650, 1280, 58, (float)2.5, 25, "FFFFFF");
			scrollText.setVisibility(8);
		}
		
		//onescroll
		scrollOneText=(ScrollTextView)findViewById(R.id.scrolltext_one);
		scrollOneText.setText("");
		scrollOneText.init(getWindowManager());
		// The one-shot scroll runs at the top of the screen for onescroll_times.
		if(ValidateActivity.tv.onescroll_txt!=null){
			ScrollOneText(ValidateActivity.tv.onescroll_txt, 0, 10, 1280, 100, (float)2.5, 25, "FFFFFF", ValidateActivity.tv.onescroll_times);
		}	
		
		//every scrolltime
		if(ValidateActivity.tv.openEveryScrollText==1){
			scrollText_realtime=(ScrollTextView)findViewById(R.id.scrolltext_realtime);
			scrollText_realtime.init(getWindowManager());
			
			ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
			ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());
			
			scrollHander=new Handler();
			scrollRunnable=new Runnable(){
				@Override
				public void run() {
					
					if(scrollHandler!=null){
						String txt=ValidateActivity.tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
						System.out.println("get_scroll======");
						if(txt!=null && txt.length()>0){
							scrolltime=ValidateActivity.tv.scrolltimer.ScrollTimerTime();
							scrolltxttime=ValidateActivity.tv.scrolltimer.ScrollTxtTime();
							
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
		
		// leftdays defaults to "0". The value -1 shows the player30 text in place of a day count.
		String leftdays=getSharedPreferences("myconfig123", MODE_PRIVATE).getString("leftdays", "0");
		TextView t3=(TextView)findViewById(R.id.textView_lefttime);
		if(ValidateActivity.tv.isShowLefttime==1){
			if(Integer.parseInt(leftdays)==-1){
				t3.setText(getString(R.string.player7_text).toString()+":"+getString(R.string.player30_text).toString());
			}else{
				t3.setText(getString(R.string.player7_text).toString()+":"+leftdays+getString(R.string.day_text).toString());
			}
		}
		
		showDownload();
    }
	
	/**
	 * Places scrollText_realtime at the given absolute position and size, sets its duration, style
	 * and black background, and starts it scrolling. In this class it is called from
	 * scrollHandler.
	 */
	private void ScrollText(String text,int x, int y, int w, int h,float speed,int fontsize,String color,int time){
		System.out.println("scrollText_realtime:"+x+","+y+","+w+","+h);
		scrollText_realtime.setVisibility(0);
		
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
		scrollText_realtime.setBackgroundColor(Color.BLACK);
		scrollText_realtime.setText(text);
		scrollText_realtime.init(getWindowManager());
		
		scrollText_realtime.startScroll();
	}
	
	/**
	 * Receives the real-time scroll text on the UI thread, keeps it in tv.scrollText_runtime and
	 * shows it along the bottom at y 665.
	 */
	private Handler scrollHandler = new Handler() 
	{
			public void handleMessage(Message msg) 
			{	
				switch(msg.what) {
				case 0:
					String txt=msg.getData().getString("txt");
					int txttime=msg.getData().getInt("txttime");
					if(txt!=null){
						ValidateActivity.tv.scrollText_runtime=txt;
						ScrollText(txt, 0, 665, 1280, 100, (float)2.5, 25, "FFFFFF", txttime);
					}
					break;
				}
			};
	};
	
	@SuppressWarnings("rawtypes")
	private Handler rHandler = new Handler() 
	{
			public void handleMessage(Message msg) 
			{	
				murl=null;
				switch(msg.what) {
				case 90:{
					String url=msg.getData().getString("url");
					String password=msg.getData().getString("password");
					int needrestart=msg.getData().getInt("neddrestart");
					// playVideo_p2p itself assigns the murl field. The shared block below then
					// plays that local address.
					playVideo_p2p(url,password,needrestart);
					break;
				}
				case 91:
				case 92:
						murl=msg.getData().getString("url");
						System.out.println("#################### gplayer called ####################");
						break;
				case 93:
					murl=msg.getData().getString("url");
					String urlid = msg.getData().getString("urlid");
					// The time-shift start returns before the shared block, so the VideoView path
					// is not set here. If the start fails, message 94 moves on to the next source;
					// if it succeeds, the time bar is shown for 3 s.
					if(!timerplayer.gemini_player_start(murl,urlid)){
						Message msg1 = new Message();
						msg1.what = 94;
						rHandler.sendMessage(msg1);
						return;
					}else{
						myTimerHandler.removeCallbacks(timelayerRunnable);
						myTimerHandler.postDelayed(timelayerRunnable, 3000);
						setTimeLayout();
						timeLayout.setVisibility(0);
						return;
					}
					
				case 94:
					// Waits 2 s on the UI thread before moving on. A source that never reached
					// onPrepared is marked bad first.
					ValidateActivity.tv.sleep(2000);
					if(exist_urls_good(url)){
							playVideo(url_collect_id,true);
			    	}else{
			    	    	add_urls_bad(url);
			    	    	playVideo(url_collect_id,true);
			    	}
			    	
					break;
					
				case 95:
					String u=msg.getData().getString("url");
					// murl is the address getWowplayer returns for the source.
					murl=wowplayer.getWowplayer(u);
					break;
				case 96:
					MyToast.makeText(VideoTypeActivity.this, getString(R.string.player13_text).toString(), 1000);
					break;
				}
				
				// Stops the old stream before the new path is set and started.
				if(murl!=null){
					myVideoView.pause();
					myVideoView.setVideoPath(murl);
					myVideoView.start();
				}
				
			};
	};
	
	/**
	 * Any finger lift anywhere opens the channel list, and the event still goes to the views.
	 */
	public boolean dispatchTouchEvent(MotionEvent event){
		int action=event.getAction();
		
		switch(action){		
			case MotionEvent.ACTION_UP:	
				showListView();
				break;
			default:
				break;
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Only key-down events are handled here. Handled keys return true; other keys and fall-through
	 * cases go to the superclass.
	 */
	public boolean dispatchKeyEvent(KeyEvent event){
		if(event.getAction()==KeyEvent.ACTION_DOWN){

			int keyCode=event.getKeyCode();
			if(keyCode>=KeyEvent.KEYCODE_0 && keyCode<=KeyEvent.KEYCODE_9){
				if(!myListLayout.isShown()){
					myTimerHandler.removeCallbacks(myTimerRunnable3);
					myTimerHandler.postDelayed(myTimerRunnable3, 2000);

					if(upDownLayout.isShown()){
					    	upDownLayout.setVisibility(8);
					    	upDownLayout.clearFocus();
					}
					
					// KEYCODE_0..KEYCODE_9 are 7..16, so subtracting 7 gives the digit; for
					// example KEYCODE_5 (12) appends 5. Digit keys are consumed even while the
					// list is shown, but then nothing is appended.
					myStrkeyCode.append(keyCode-7);
					myNumView.setText(getString(R.string.player6_text).toString()+myStrkeyCode);
					
					myNumLayout.setVisibility(0);
					myNumLayout.requestFocus();
					
					// Typing a number resets the list category to all channels.
					type_index=0;
				}
				
				return true;
			}
			
			switch(keyCode)
			{
				// With the list shown, up only keeps it open 30 s longer. Otherwise the previous
				// channel in the active list is picked, shown in the banner for 2 s and started
				// through timeVideo.
				case KeyEvent.KEYCODE_DPAD_UP:
					if(myListLayout.isShown()){
						myTimerHandler.removeCallbacks(myTimerRunnable1);
						myTimerHandler.postDelayed(myTimerRunnable1, 30000);
						
						myListView.requestFocus();
					}else{
						myTimerHandler.removeCallbacks(myTimerRunnable2);
						myTimerHandler.postDelayed(myTimerRunnable2, 2000);
						
						if(myNumLayout.isShown()){
							keyCodeAdd=0;
							myNumView.setText("");
							myStrkeyCode=new StringBuffer();
							
							myNumLayout.setVisibility(8);
							
							myNumLayout.setVisibility(8);
							myNumLayout.clearFocus();
						}
						
						
						type_index=0;
							
						// The current channel's position in either the full list or the unlocked
						// list, matching the list used below.
						up_down_index=ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid,!is_type_ps_ok);
						
						up_down_index--;
						// Moving up from the first row wraps to the last; for example 0 becomes -1
						// and then size-1.
						if(up_down_index<0){
							if(is_type_ps_ok){
								 up_down_index=myDataList.size()-1;
							}else{
								 up_down_index=DataListNoPs.size()-1;
							}
						}
						
						Log.i(myTag+" index:",up_down_index+"");
						myListView.setSelection(up_down_index);
						String id="";
						String title="";
						if(is_type_ps_ok){
							id=myDataList.get(up_down_index).get("ItemId").toString();
							title=myDataList.get(up_down_index).get("ItemTitle").toString();
						}else{
							id=DataListNoPs.get(up_down_index).get("ItemId").toString();
							title=DataListNoPs.get(up_down_index).get("ItemTitle").toString();
						}
						upDownView.setText(id+"  "+title);
						upDownLayout.setVisibility(0);
						upDownLayout.requestFocus();
							
						getPreviewCurrentById(id);
						timeVideo(id);
						break;
					}
					break;
				
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if(myListLayout.isShown()){
						myTimerHandler.removeCallbacks(myTimerRunnable1);
						myTimerHandler.postDelayed(myTimerRunnable1, 30000);
						
						myListView.requestFocus();
					}else{
						
						myTimerHandler.removeCallbacks(myTimerRunnable2);
						myTimerHandler.postDelayed(myTimerRunnable2, 2000);
						
						if(myNumLayout.isShown()){
							keyCodeAdd=0;
							myNumView.setText("");
							myStrkeyCode=new StringBuffer();
							
							myNumLayout.setVisibility(8);
							myNumLayout.clearFocus();
						}
						type_index=0;
						
						up_down_index=ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid,!is_type_ps_ok);
						up_down_index++;
						// Moving down past the last row wraps to row 0.
						if(up_down_index>=(is_type_ps_ok ? myDataList.size() : DataListNoPs.size())){
							 up_down_index=0;
						}
						Log.i(myTag+" index:",up_down_index+"");
						Log.i(myTag+" page:",myPageCurrent+"");
						myListView.setSelection(up_down_index);
						
						
						String id="";
						String title="";
						if(is_type_ps_ok){
							id=myDataList.get(up_down_index).get("ItemId").toString();
							title=myDataList.get(up_down_index).get("ItemTitle").toString();
						}else{
							id=DataListNoPs.get(up_down_index).get("ItemId").toString();
							title=DataListNoPs.get(up_down_index).get("ItemTitle").toString();
						}
						upDownView.setText(id+"  "+title);
						upDownLayout.setVisibility(0);
						upDownLayout.requestFocus();
							
						getPreviewCurrentById(id);
						timeVideo(id);
						break;
					}
					break;
					
				// Right key: with the list shown it selects the next category and wraps to 0. On a
				// time-shift source it seeks forward, or first shows the bar if hidden. Otherwise
				// it raises music volume by one step, capped at the maximum.
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if(myListLayout.isShown()){
						myTimerHandler.removeCallbacks(myTimerRunnable1);
						myTimerHandler.postDelayed(myTimerRunnable1, 30000);
						
						// For example, with type_max 5, index 4 wraps to 0.
						if(type_index<type_max-1) type_index++;
						else type_index=0;
						pageViewType(type_index);
						
						myListView.requestFocus();
						myListView.setSelection(0);
						break;
					}else if(url!=null && url.startsWith("gemini://")){
						
							myTimerHandler.removeCallbacks(timelayerRunnable);
							myTimerHandler.postDelayed(timelayerRunnable, 3000);

							if(timeLayout.isShown()) {
								timerplayer.gemini_player_forward();
								
							}else{
								timeLayout.setVisibility(0);
							}
							setTimeLayout();
							return true;
					}else{
						AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						int maxVolumn = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						int current_volumn = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
						current_volumn += 1;
						if (current_volumn > maxVolumn)
							current_volumn = maxVolumn;
						audio.setStreamVolume(AudioManager.STREAM_MUSIC, current_volumn,
								AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if(myListLayout.isShown()){
						myTimerHandler.removeCallbacks(myTimerRunnable1);
						myTimerHandler.postDelayed(myTimerRunnable1, 30000);
						
						// Left key mirrors right: previous category wrapping to the last,
						// time-shift rewind, or volume down with a floor of 0.
						if(type_index>0) type_index--;
						else type_index=type_max-1;
						pageViewType(type_index);
						
						myListView.requestFocus();
						myListView.setSelection(0);
						break;
					}else if(url!=null && (url.startsWith("gemini://"))){

						myTimerHandler.removeCallbacks(timelayerRunnable);
						myTimerHandler.postDelayed(timelayerRunnable, 3000);

						if(timeLayout.isShown()) {
							timerplayer.gemini_player_rewind();
							
						}else{
							timeLayout.setVisibility(0);
						}
						setTimeLayout();
						return true;
					}else{
						AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						int current_volumn = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
						current_volumn -= 1;
						if (current_volumn < 0)
							current_volumn = 0;
						audio.setStreamVolume(AudioManager.STREAM_MUSIC, current_volumn,
								AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
					}
				break;			

				// Enter or centre first clears a pending digit entry and the banner. It then opens
				// the list if hidden and consumes the key; with the list shown the key passes to
				// the list.
				case KeyEvent.KEYCODE_DPAD_CENTER:		
				case KeyEvent.KEYCODE_ENTER:
					if(myNumLayout.isShown()){
						keyCodeAdd=0;
						myNumView.setText("");
						myStrkeyCode=new StringBuffer();
		            	
	            		myNumLayout.setVisibility(8);
						myNumLayout.clearFocus();
					}
					
					if(upDownLayout.isShown()){
		            	upDownLayout.setVisibility(8);
						myNumLayout.clearFocus();
					}
					
					if(!myListLayout.isShown()){
						showListView();
						return true;
					}
					
					break;
				// Back closes the first visible overlay, in the order list, digit box, banner, and
				// consumes the key. With none shown it asks whether to leave the player.
				case KeyEvent.KEYCODE_BACK:
					if(myListLayout.isShown()){
						mLayoutGone();
						return true;
					}
					
					if(myNumLayout.isShown()){
						myNumView.setText("");
						myStrkeyCode=new StringBuffer();
		            	
	            		myNumLayout.setVisibility(8);
	            		myNumLayout.clearFocus();
						
						return true;
					}
					
					if(upDownLayout.isShown()){
						upDownView.setText("");
		            	upDownLayout.setVisibility(8);
	            		upDownLayout.clearFocus();
						
						return true;
					}
					
					AlertDialog.Builder mDialog=new AlertDialog.Builder(this);
					mDialog.setTitle(getString(R.string.live_exit).toString());
					mDialog.setIcon(android.R.drawable.ic_dialog_info);
					mDialog.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							// Leaving stops the polling loops, shuts down the time-shift player,
							// stops p2p and the relay, and finishes this activity and the stack.
							// The process exits unless boot_launcher is set.
							mHandler.removeCallbacks(mRunnable);
							myPrecentHandler.removeCallbacks(myPrecentRunnable);
							timerplayer.gemini_player_uninit();
							
							ValidateActivity.tv.sendHttpRequestStopAll();							
							ValidateActivity.tv.mediaplayerunload();
							finish();
							ActivityStack.finish();
							
							if(!ValidateActivity.boot_launcher) System.exit(1);
						}
					});
					
					mDialog.setNegativeButton(getString(R.string.cancel).toString(),null);
					mDialog.show();
					break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	

	/**
	 * Builds category 0: every channel with no locked category, in tv order. Row i of myDataList
	 * is paired with typeGet(i), which works because onCreate filled the rows in that same order.
	 */
	private void pageView(){
		
		TextView t=(TextView)findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(0));
		
		ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
		int setSelection=-1;	
		int selection_index=0;
		for(int i=0;i<myDataList.size();i++){
			String[] ids=ValidateActivity.tv.typeGet(i).split("\\|");
			
			boolean isneedps=false;
			for(int ii=0;ii<ids.length;ii++){
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok){
					isneedps=true;
					break;
				}
			}
			
			if(!isneedps){
				if(i<=myDataList.size()-1) list.add(myDataList.get(i));
				// list.get(selection_index) is the row just added, so its ItemId is compared with
				// the saved current id to find the row to select.
				if(getCurrentID().equals(list.get(selection_index).get("ItemId"))){
					setSelection=selection_index;
				}
				
				selection_index++;
			}
		}
		
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitemtype,
			new String[] { "ItemView","ItemId", "ItemTitle","ItemView2" },
			new int[] {  R.id.ItemView,R.id.ItemId, R.id.ItemTitle,R.id.ItemView2 });
		myListView.setAdapter(adapter);
		
		// SimpleAdapter cannot bind a Bitmap to an ImageView by itself, so Bitmap icons are set
		// here. Returning false leaves resource ids, such as the badge, and text to the default
		// binding.
		adapter.setViewBinder(new ViewBinder(){
			public boolean setViewValue(View view, Object data,String textRepresentation) {
	            if(view instanceof ImageView & data instanceof Bitmap){  
	                ImageView imageView = (ImageView)view;  
	                Bitmap bitmap = (Bitmap)data;  
	                imageView.setImageBitmap(bitmap);  
	                return true;  
	            }  
	              
	            return false; 
			}  
		});
		
		// setSelection receives -1 when the current channel is not in the list.
		myListView.setSelection(setSelection);
	} 
	
	
	/**
	 * Builds category 1 from the favourites store. Each cursor row's channel column is parsed as
	 * an id and looked up for icon, name and source. The cursor and store are closed after the
	 * adapter is set.
	 */
	private void pageCollectView(){
		TextView t=(TextView)findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(1));
		
		ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();	
		
		ValidateActivity.collecter.open();
		Cursor cur = ValidateActivity.collecter.fetchAllData();
		cur.moveToFirst();
		while (cur.isAfterLast() == false) {
			String id = cur.getString(cur.getColumnIndex("channel"));
			String image=ValidateActivity.tv.getVideoImage(Integer.parseInt(id));
			String name = ValidateActivity.tv.getVideoName(Integer.parseInt(id));
			String source = ValidateActivity.tv.getVideoSource(Integer.parseInt(id));
			
			System.out.println("image id name"+image+"#"+id+"id"+name+"name");
			HashMap<String, Object> map = new HashMap<String, Object>();
			String imagePath=getFilesDir()+"/icon/"+image;
			File imagePathFile=new File(imagePath);
			// The icon is decoded only when the path is an existing file, not a directory.
			if(!imagePathFile.isDirectory() && imagePathFile.exists()) map.put("ItemView", 
					BitmapFactory.decodeFile(imagePath));	
			map.put("ItemTitle", name);
			map.put("ItemId", id);
			if(source!=null && source.equals("hd")) map.put("ItemView2", R.drawable.h);
			else if(source!=null && source.equals("p")) map.put("ItemView2", R.drawable.p);
			else map.put("ItemView2", R.drawable.s);
			list.add(map);
			
			cur.moveToNext();
		} 
			
		SimpleAdapter adapter = new SimpleAdapter(this,list, R.layout.listitemtype,
			new String[] { "ItemView","ItemId", "ItemTitle","ItemView2" },
			new int[] {  R.id.ItemView,R.id.ItemId, R.id.ItemTitle,R.id.ItemView2 });
		myListView.setAdapter(adapter);
		
		adapter.setViewBinder(new ViewBinder(){
			public boolean setViewValue(View view, Object data,String textRepresentation) {
	            if(view instanceof ImageView & data instanceof Bitmap){  
	                ImageView imageView = (ImageView)view;  
	                Bitmap bitmap = (Bitmap)data;  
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
	 * Category 0 and 1 use their own builders. Another category shows a single password row while
	 * it is locked and not unlocked. Otherwise it lists the channels whose type string contains
	 * that category id.
	 */
	private void pageViewType(int type){	
		
		System.out.println("pageViewType="+type);
		if(type==0)  {
				pageView();
				return;
		}
		else if(type==1)  {
				pageCollectView();
				return;
		}else{
		
			if(ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type)).equals("1") && !is_type_ps_ok){
				listviewPassword(type);
				return;
			
		}
		
		TextView t=(TextView)findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(type));
		int setSelection=-1;	
		
		ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
		
		int size=ValidateActivity.tv.urlSize();
		int selection_index=0;
		for(int i=0;i<size;i++){
			// A channel belongs to a category if its type string holds the category id as a whole
			// "|"-separated entry.
			if(("|"+ValidateActivity.tv.typeGet(i)+"|").indexOf("|"+ValidateActivity.tv.typeIdGet(type)+"|")>=0){
				// For example the type string "3|12" becomes "|3|12|", which matches category id
				// "12" but not "2".
				HashMap<String, Object> map = new HashMap<String, Object>();
				String imagePath=getFilesDir()+"/icon/"+ValidateActivity.tv.imageGet(i);
				if(ValidateActivity.tv.fileIsExists(imagePath)) map.put("ItemView", 
						BitmapFactory.decodeFile(imagePath));	
	
				map.put("ItemTitle", ValidateActivity.tv.nameGet(i));
				map.put("ItemId", String.format("%03d",ValidateActivity.tv.idGet(i)));
				if(ValidateActivity.tv.sourceGet(i).equals("hd")) map.put("ItemView2",R.drawable.h);
				else if(ValidateActivity.tv.sourceGet(i).equals("p")) map.put("ItemView2",R.drawable.p);
				else map.put("ItemView2", R.drawable.s);
				
				list.add(map);
				
				if(getCurrentID().equals(list.get(selection_index).get("ItemId"))){
					setSelection=selection_index;
				}
				
				selection_index++;
			}
		}
		
		
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitemtype,
			new String[] { "ItemView","ItemId", "ItemTitle","ItemView2" },
			new int[] {  R.id.ItemView,R.id.ItemId, R.id.ItemTitle,R.id.ItemView2 });
		myListView.setAdapter(adapter);
		
		adapter.setViewBinder(new ViewBinder(){
			public boolean setViewValue(View view, Object data,String textRepresentation) {
	            if(view instanceof ImageView & data instanceof Bitmap){  
	                ImageView imageView = (ImageView)view;  
	                Bitmap bitmap = (Bitmap)data;  
	                imageView.setImageBitmap(bitmap);  
	                return true;  
	            }  
	              
	            return false; 
			}  
		});
		
		// The selection moves only when the current channel is in this category.
		if(setSelection>=0) myListView.setSelection(setSelection);
		}
	}
	
	
	/**
	 * Shows a channel's guide: any earlier guide timer is cancelled first. When tvmaoer recognises
	 * the guide id and the stored guide fails its check, the guide for today's weekday is fetched,
	 * and if valid it is cached in tv and sent on with setPreviewToServer. A non-empty guide then
	 * goes to preview_Handler at once and every 4.5 s after.
	 */
	private void scrollPreview(String id){
		
		if(preview_Timer!=null){
			preview_Timer.cancel();
   			preview_Timer=null;
		}
		
		int mid=Integer.parseInt(id);
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
		int week=Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		
		String preview_tmp=ValidateActivity.tv.getVideoIntroduction(mid);
		String previewID=ValidateActivity.tv.getIntroductionID(mid);
		if(tvmaoer.isTvmaoID(previewID) && !tvmaoer.tvmaoGetRight(preview_tmp)){
			preview_tmp=tvmaoer.getPreview(previewID,tvmaoer.week(week),id);
			
			if(tvmaoer.tvmaoGetRight(preview_tmp)){
				ValidateActivity.tv.setVideoIntroduction(mid, preview_tmp);					
				tvmaoer.setPreviewToServer(id,preview_tmp);
			}
		} 
	
		String preview=preview_tmp;
		if(preview!=null && !preview.equals("")){
			
			getPreviewCurrent(preview);
			
			preview_Timer=new Timer(true);
			preview_TimerTask=new TimerTask(){
        		public void run() {
        			Message msg=new Message();
					Bundle data=new Bundle();
					data.putString("preview", preview);
					msg.setData(data);
					msg.what=0;
					preview_Handler.sendMessage(msg);
	    		}
        	};
        	preview_Timer.schedule(preview_TimerTask, 0, 4500);
		}else{
			previewClear();
		}
	} 
	
	
	/**
	 * Needs a numeric saved id, because getCurrentID is parsed as an int.
	 */
	private void getBeforeNextProgreamName(){
		int id=Integer.parseInt(getCurrentID());
		next_progream=ValidateActivity.tv.getVideoNameNext(id,!is_type_ps_ok);
		before_progream=ValidateActivity.tv.getVideoNameForward(id,!is_type_ps_ok);
	}
	
	
	/**
	 * The guide is a "|"-separated list of "HH:MM#title" entries. index counts entries whose start
	 * is at or before now. The current title is entry index-1 and the next is entry index,
	 * wrapping to the first past the end. For example 08:00, 09:30 and 11:00 at 10:15 give index
	 * 2, current 09:30 and next 11:00. The count matches a position only when entries are in time
	 * order.
	 */
	private void getPreviewCurrent(String preview){

		Calendar calendar = Calendar.getInstance(); 
		int nhour=calendar.get(Calendar.HOUR_OF_DAY);
		int nminute=calendar.get(Calendar.MINUTE);
		
		// The literal text "null" and one-character strings count as no guide.
		if(preview!=null && !preview.equals("null") && preview.length()>1){
			String previews[]=preview.split("\\|");
			int index=0;
			for(int ii=0;ii<previews.length;ii++){
				if(previews[ii]!=null && !previews[ii].equals("") && previews[ii].length()>1){
					String items[]=previews[ii].split("#");
	    	    		
					HashMap<String, Object> map = new HashMap<String, Object>();
	    	    	map.put("PreviewTime", items[0]);
	    	    	
	    	    	if(items[0]!=null){
	    	    		String times[]=items[0].split(":");
	    	    		// An entry without a "#" part resets both titles to the no-text string,
	    	    		// sets the page to 0 and stops.
	    	    		if(items.length<2){
		    	    		preview_current=getString(R.string.live_no_text).toString();
		    	    		preview_next=getString(R.string.live_no_text).toString();
		    	    		preview_page=0;
		    	    		return;
	    	    		}
	    	    		
	    	    		int hour=Integer.parseInt(times[0]);
	    	    		int minute=Integer.parseInt(times[1]);
	    	    		if(hour<nhour) index++;
	    	    		else if(hour==nhour && minute<=nminute) index++;
	    	    		
	    	    		// preview_page is the page holding the current entry, ceil(index/12) - 1.
	    	    		// For example, index 13 gives page 1. With index 0 it becomes -1, and
	    	    		// previewView then clears the guide list.
	    	    		preview_page=index/12;
			    	    if(index%12>0) preview_page++;
			    	    preview_page--;
	    	    	}
				}
			}

			if(index>=1){
				String items[]=previews[index-1].split("#");
				if(items.length>=2){
					preview_current=items[1];
					
					System.out.println("preview_current"+" 0:"+items[0]);
				}
			}

			// When every entry has started, the next title wraps to the first entry.
			if(previews.length<=index) index=0;
			String items_next[]=previews[index].split("#");
			if(items_next.length>=2){
				preview_next=items_next[1];
				System.out.println("preview_next"+" 0:"+items_next[0]);
			}
		}else{
			preview_current=getString(R.string.live_no_text).toString();
    		preview_next=getString(R.string.live_no_text).toString();
    		preview_page=0;
		}
	}
	
	
	private void getPreviewCurrentById(String id){
		
		String preview=ValidateActivity.tv.getVideoIntroduction(Integer.parseInt(id));
		getPreviewCurrent(preview);
	}
	
	
	private Handler preview_Handler = new Handler() 
	{
			public void handleMessage(Message msg) 
			{	
				switch(msg.what) {
				case 0:
					String preview=msg.getData().getString("preview");
					previewView(preview);
					break;
				}
			};
	};
	
	/**
	 * Shows and starts the list scroll text. The position and size arguments are only logged; the
	 * view keeps its layout position.
	 */
	private void ScrollText(String str,int x, int y, int w, int h,float speed,int fontsize,String color){
		System.out.println("ScrollText:"+x+","+y+","+w+","+h);
		scrollText.setVisibility(0);
		scrollText.setTextSize(fontsize);
		scrollText.speedScroll(speed);
		scrollText.setColor(color);
		scrollText.setText(str);
		scrollText.init(getWindowManager());
		scrollText.startScroll();
	}
	
	/**
	 * Like the real-time variant, this places the one-shot scroll view absolutely and sets its
	 * scroll time before it starts.
	 */
	private void ScrollOneText(String str,int x, int y, int w, int h,float speed,int fontsize,String color,int time){
		System.out.println("scrollText_one:"+x+","+y+","+w+","+h);
		scrollOneText.setVisibility(0);
		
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
	
	
	/**
	 * Draws the guide from entry preview_page*12 to the end and then moves preview_page on,
	 * wrapping after ceil(n/12) pages; for example 25 entries give 3 pages. index starts at -1 and
	 * counts started entries from the page start. For example 08:00, 09:30 and 11:00 at 10:15 give
	 * 1, which goes to setCurrentIndex.
	 */
	private void previewView(String preview){
		if(preview!=null && !preview.equals("")){
			Calendar calendar = Calendar.getInstance(); 
			int nhour=calendar.get(Calendar.HOUR_OF_DAY);
			int nminute=calendar.get(Calendar.MINUTE);
			
			String previews[]=preview.split("\\|");
			if(previews.length>0){
				int index=-1;
				int preview_page_total=previews.length/12;
				if(previews.length%12>0) preview_page_total++;
				
				ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();	
				
				for(int ii=preview_page*12;ii<previews.length;ii++){
					// A negative start page, which getPreviewCurrent sets when nothing has started
					// yet, clears the guide list.
					if(ii>=0 && ii<previews.length){
						String items[]=previews[ii].split("#");
		    	    		
						HashMap<String, Object> map = new HashMap<String, Object>();
		    	    	// Entries with no "#" part are left out of the rows, so they do not move
		    	    	// index.
		    	    	if(items.length>=2){
		    	    		map.put("PreviewTime", items[0]);
		    	    		String times[]=items[0].split(":");
		    	    		if(times.length>=2){
			    	    		int hour=Integer.parseInt(times[0]);
			    	    		int minute=Integer.parseInt(times[1]);
			    	    		if(hour<nhour) index++;
			    	    		else if(hour==nhour && minute<=nminute) index++;
		    	    		}
		    	    		
		    	    		map.put("PreviewText", items[1]);
		    	    		list.add(map);
		    	    	}
					}else{
						previewClear();
						return;
					}
				}
					
				preview_page++;
				if(preview_page>=preview_page_total) preview_page=0;
				
				MySimpleAdapter adapter = new MySimpleAdapter(this, list, R.layout.pre_listitem,
					new String[] { "PreviewTime","PreviewText" },
					new int[] {  R.id.PreviewTime,R.id.PreviewText });
				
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
	 * Sets an empty adapter so old guide rows disappear.
	 */
	private void previewClear(){
		ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();	
		list.clear();
		MySimpleAdapter adapter = new MySimpleAdapter(this, list, R.layout.pre_listitem,
			new String[] { "PreviewTime","PreviewText" },
			new int[] {  R.id.PreviewTime,R.id.PreviewText });
		
		pre_ListView.setAdapter(adapter);
	}
	
	
	/**
	 * The seek bar covers mMin..mMax as 0..(mMax-mMin), and progress is the index offset from
	 * mMin. When the index time is past mSec, the end label shows the index time instead.
	 */
	private void setTimeLayout(){
		mSeekbar.setMax((int)(timerplayer.gemini_player_mMax()-timerplayer.gemini_player_mMin()));
		mSeekbar.setProgress((int)(timerplayer.gemini_player_mIndexOffter()-timerplayer.gemini_player_mMin()));
		
		mDatenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime(), "yyyy-MM-dd"));
		mDatetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec(), "yyyy-MM-dd"));
		
		mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec()));
		mTimenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
		if(timerplayer.gemini_player_mIndexTime() > timerplayer.gemini_player_mSec()) {
			mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
		}
	}
	
	/**
	 * Hides the list and its scroll text and stops the guide timer, so hidden guide rows stop
	 * refreshing.
	 */
	public void mLayoutGone(){
		myListLayout.setVisibility(8);
		scrollText.setVisibility(8);
		myListLayout.clearFocus();
		
		if(preview_Timer!=null){
			preview_Timer.cancel();
			preview_Timer=null;
		}
	}
	
	/**
	 * Entry point for a channel change by key, list or digits. A trytimes of 12 or more gives one
	 * toast and 0..11 gives an "n/12" count. The channel's source string, after ju, is compared
	 * with url; if they match nothing restarts. Otherwise the old playback stops and playVideo
	 * runs 500 ms later.
	 */
	public void timeVideo(String id){
		
		if(ValidateActivity.tv.trytimes()>=12){
			Toast.makeText(this, getString(R.string.player19_text).toString(),0).show();
		}else if(ValidateActivity.tv.trytimes()>=0){
			String text=getString(R.string.player18_text).toString();
			Toast.makeText(this, text+ValidateActivity.tv.trytimes()+"/12", 0).show();	
		}
		
		int mid=Integer.parseInt(id);
		String url_tmp=ValidateActivity.tv.getVideoUrl(mid);
		String new_url=null;
		if(url_tmp!=null){
			new_url=ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));
		}
		
		// Re-selecting the playing source only resets up_down_index.
		if(url!=null && url.equals(new_url)){
			up_down_index=-1;
		}else{
			if(myVideoView!=null && myVideoView.isPlaying()){
				myVideoView.stopPlayback();
				myVideoView.pause();
			}
			
			if(pTimer!=null){
				pTimer.cancel();
				pTimer=null;
			}
			
			// Cancelling the pending timer means rapid up/down presses start only the last channel
			// chosen. The task hands the start to the UI thread and cancels its own timer after one
			// run, so the 100 s period never repeats.
			final Timer timer=new Timer(true);
			pTimer=timer;
	        pTimerTask=new TimerTask(){
        		public void run() {
        			runOnUiThread(new Runnable(){
        				public void run() {
        					playVideo(id);
        					timer.cancel();
        					if(pTimer==timer) pTimer=null;
        					up_down_index=-1;
        				}
        			});
	    		}
        	};
        	// The first run comes after 500 ms, and the task cancels the timer itself.
        	timer.schedule(pTimerTask, 500, 100000);
        	
		}
	}
	
	public void playVideo(String id){
		playVideo(id,false);
	}
	/**
	 * Saves the id, refreshes the neighbour names, stops the previous source by its scheme,
	 * chooses the next source from the channel's list and starts it on a worker thread. The worker
	 * thread ends by posting to rHandler. With next=false the first source is used and the retry
	 * history is cleared; with next=true url_num moves on through the list.
	 */
	public void playVideo(String id,boolean next){

		saveCurrentID(id);
		getBeforeNextProgreamName();
		// While a relay worker is still loading, mediaplayerexit is requested. If an earlier stop
		// is still being waited on, the call returns before the source changes.
		if(gplayer_thread_started){
			ValidateActivity.tv.mediaplayerexit();	
			if(gplayer_exiting) return;
		}
			
		if(url!=null){
			System.out.println("####################stop "+url+"####################");
			// Leaving p2p for a non-p2p channel stops the p2p stream by its id and sets
			// needrestartp2p, which later p2p starts receive.
			if(url.startsWith("p2p://")){
				String tmp=ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(Integer.parseInt(id)));
				if(!tmp.startsWith("p2p://")){
					System.out.println("####################stop p2p:"+url+"####################");
 					String ids[]=this.url.split("/")[3].split("\\.");
 	   	    		ValidateActivity.tv.sendHttpRequestStop(ids[0]);
 	   	    		
 	   	    		needrestartp2p=1;
				}else{
					needrestartp2p=0;
				}
					
				if(myVideoView!=null && myVideoView.isPlaying()){
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
			}else if(url.startsWith("http://") || url.startsWith("rtsp://")){
				if(myVideoView!=null && myVideoView.isPlaying()){
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
			}else if(url.startsWith("rtmp://") || url.startsWith("mms://")){
				// A finished relay with an open port is unloaded. A relay still loading is
				// unloaded, told to exit and marked stopped.
				if(gplayer_thread_started==false && gplayer_port>0){
					ValidateActivity.tv.mediaplayerunload();
				}else if(gplayer_thread_started==true){
					ValidateActivity.tv.mediaplayerunload();
					ValidateActivity.tv.mediaplayerexit();				
					gplayer_thread_started=false;
				}
				
				if(myVideoView!=null){
					myVideoView.stopPlayback();
					myVideoView.pause();
				}
			}else if(url.startsWith("gemini://")){
				myVideoView.pause();
				timerplayer.gemini_player_exit();
			}else if(url.startsWith("wow://")){
				if(myVideoView!=null && myVideoView.isPlaying()){
					myVideoView.stopPlayback();
					myVideoView.pause();
				} 
			}
		}
		final String url_id=id;
		final String url_tmp=url;
		// Only a fresh choice clears the history; retries keep it so bad sources are remembered.
		if(!next){
			clean_urls_bad();
			clean_urls_good();
			url_num=0;
		}
		
		if(ValidateActivity.tv.isNumeric(id)){
			int mid=Integer.parseInt(id);
			String urlss,urls[]=null;
			if(ValidateActivity.tv.getVideoUrl(mid)!=null){
				urlss=ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));
				urls=urlss.split("geminihighlowgemini");
				System.out.println("url length:"+urls.length);
				// No marker gives one group. A string with nothing but markers splits to nothing
				// and is used whole. In one group, a retry moves url_num on and wraps to 0. An
				// entry without "#" uses the whole group string, and a group of length 1 or less
				// gives no source.
				if(urls.length<2){
					if(urls.length<1){
						url=urlss;
						url_num=0;
					}else if(urls.length==1){
						if(urls[0].length()>1){
							String high_urls[]=urls[0].split("\\|");						
							
							if(next){
								url_num++;
								if(url_num>=high_urls.length) url_num=0;
							}
							
							String high_url[]=high_urls[url_num].split("#");
							if(high_url.length>=2) url=high_url[1];
							else url=urls[0];
						}else{
							url=null;
						}
					} 
	        	}else{
	        		// With two groups, a retry joins the high and low entries with getMergeArray
	        		// and moves url_num on, wrapping to 0. For example, two high and one low entry
	        		// give three positions.
	        		if(next){
	        			url_num++;
	        			
	        			String high_urls[]=urls[0].split("\\|");
	    				String low_urls[]=urls[1].split("\\|");
	    				
	    				String[] all_urls=getMergeArray(high_urls,low_urls);
	    				
	    				if(url_num>=all_urls.length) url_num=0;
	    				
	    				String all_url[]=all_urls[url_num].split("#");
	    				if(all_url.length>=2) url=all_url[1];
	    				else url=null;
	        		}else{
	        			// A first try uses the first high entry, or the first low entry when the
	        			// high group is too short.
	        			if(urls[0].length()>1){
	            			String high_urls[]=urls[0].split("\\|");
	            			if(high_urls.length>=1){
	            				String high_url[]=high_urls[0].split("#");
	            				if(high_url.length>=2) url=high_url[1];
	            				else url=null;
	            			}else{
	            				url=null;
	            			}
	            		}else if(urls[1].length()>1){
	            			String low_urls[]=urls[1].split("\\|");
	            			if(low_urls.length>=1){
	            				String low_url[]=low_urls[0].split("#");
	            				if(low_url.length>=2) url=low_url[1];
	            				else url=null;
	            			}else{
	            				url=null;
	            			}
	            		}else{
	            			url=null;
	            		}
	        		}			
	        	}
				
				// Set whenever the channel has a source string, so the retry paths replay this
				// channel.
				url_collect_id=id;
			}
			
			//password_url
			String password_tmp=null;
			// Passwords come from j2 in the same group and entry layout as the sources, and
			// url_num picks the matching entry so a password stays paired with its address. In one
			// group, an entry with a single field has no password.
			if(ValidateActivity.tv.getVideoPassword(mid)!=null){
				String password_tmpss=ValidateActivity.tv.j2(ValidateActivity.tv.getVideoPassword(mid));
				String password_tmps[]=password_tmpss.split("geminihighlowgemini");
				if(password_tmps.length<2){
					if(password_tmps.length<1){
						password_tmp=password_tmpss;
					}else if(password_tmps.length==1){
						if(password_tmps[0].length()>1){
		        			String one_pw[]=password_tmps[0].split("\\|");
		        			String high_password_tmp[]=one_pw[url_num].split("#");
		        			if(high_password_tmp.length>=2) password_tmp=high_password_tmp[1];
		        			else if(high_password_tmp.length==1) password_tmp=null;
		        			else password_tmp=password_tmps[0];
		        		}else{
		        			password_tmp=null;
		        		}
					}
				}else{
					if(next){
						String high_pws[]=password_tmps[0].split("\\|");
		        		String low_pws[]=password_tmps[1].split("\\|");
		        		
		        		String all_pws[]=getMergeArray(high_pws,low_pws);
		        		if(url_num>=all_pws.length) url_num=0;
		        		String all_pw[]=all_pws[url_num].split("#");
		        		if(all_pw.length>=2) password_tmp=all_pw[1];
		        		else password_tmp=null;
					}else{
						if(password_tmps[0].length()>1){
		            		String high_password_tmps[]=password_tmps[0].split("\\|");
		            		if(high_password_tmps.length>=1){
		            			String high_password_tmp[]=high_password_tmps[0].split("#");
		                		if(high_password_tmp.length>=2) password_tmp=high_password_tmp[1];
		                		else password_tmp=null;
		            		}else{
		            			password_tmp=null;
		            		}
		            	}else if(password_tmps[1].length()>1){
		            		String low_password_tmps[]=password_tmps[1].split("\\|");
		            		if(low_password_tmps.length>=1){
		            			String low_password_tmp[]=low_password_tmps[0].split("#");
		                		if(low_password_tmp.length>=2) password_tmp=low_password_tmp[1];
		                		else password_tmp=null;
		            		}else{
		            			password_tmp=null;
		            		}
		            	}else{
		            		password_tmp=null;
		            	}
					}
				}
			}
			
			// The marker stands for "#" inside passwords, since a raw "#" would break the "#"
			// split above.
			if(password_tmp!=null) password_tmp=password_tmp.replace("gjinghaog", "#");
			password_url=password_tmp;
			final String password=password_tmp;
			final String urlid = id;
			// Resets the zero-speed counter so the new source gets five fresh readings.
			precent_playnext=0;

			if(url!=null){
				// A source that failed and never prepared ends the retry chain: url is cleared and
				// a toast shown. This happens when url_num wraps back to a failed entry.
				if(exist_urls_bad(url) && !exist_urls_good(url)){
					url=null;
					CustomToast.showToast(this, getString(R.string.player37_text).toString(), 1000);
				}else{
				
					if(url.startsWith("p2p://")){
						new Thread(new Runnable() {
							public void run() {
								 Message msg=new Message();
		    	 			     Bundle data=new Bundle();
		    	 			     data.putString("url", url);
		    	 			     data.putString("password", password);
		    	 			     data.putInt("neddrestart", needrestartp2p);
		    	 			     msg.setData(data);
		    	 			     msg.what=90;
		    	 			     
		    	 			     // Dropping a pending message of the same code means only the
		    	 			     // newest start request reaches rHandler.
		    	 			     if(rHandler.hasMessages(90)) rHandler.removeMessages(90);
		    	 			     rHandler.sendMessage(msg);
							}
						}).start();	
					}else if(url.startsWith("http://") || url.startsWith("rtsp://")){
						
						final String key_url;
						// When the password equals a fixed marker, a uidgemini parameter from
						// tv.key of the seconds value is added, with "&" if the address already
						// has a query and "?" otherwise.
						if(password!=null && password.equals("geminipassword")){
							if(url.indexOf("?")>0)
								key_url = url+"&uidgemini="+ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
							else key_url = url+"?uidgemini="+ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
						}else{
							key_url = url;
						}
						
						if(gplayer_thread_started==true && gplayer_port<0){
							ValidateActivity.tv.mediaplayerexit();
						}
						
						new Thread(new Runnable() {
							public void run() {
								 Message msg=new Message();
		    	 			     Bundle data=new Bundle();
		    	 			     data.putString("url", key_url);
		    	 			     msg.setData(data);
		    	 			     msg.what=91;
		    	 			     
		    	 			     if(rHandler.hasMessages(91)) rHandler.removeMessages(91);
		    	 			     rHandler.sendMessage(msg);
							}
						}).start();	
						
						
					}else if(url.startsWith("udp://")){ 
						// While a relay is still loading, url goes back to the previous source and
						// message 96 shows a toast, so the running load is not disturbed.
						if(gplayer_thread_started){
							url=url_tmp;
							
							Message msg4=new Message();
				 			msg4.what=96;
				 			
				 			if(rHandler.hasMessages(96)) rHandler.removeMessages(96);
				 			rHandler.sendMessage(msg4);
							return;
						}
						
						gplayer_thread_started=true;
						ValidateActivity.tv.mediaplayerunload();
						myVideoView.stopPlayback();
						myVideoView.pause();
						
						if(udp_thread!=null) udp_thread.interrupt();
						
						final String relay_url=url;
						udp_thread = new Thread(new Runnable() {
							public void run() {
								System.out.println("gplayer_thread_started is true 1");
								
								saveCurrentID(url_id);
								gplayer_port=-1;
								// A successful load gives a local port. A one-segment playlist
								// pointing at that port is written, and message 92 sends either
								// the playlist path or a fixed local address, depending on the CPU
								// name.
								gplayer_port=ValidateActivity.tv.mediaplayerload(relay_url, 1);	
								System.out.println("#################### port: "+gplayer_port+"####################");
								
								if(gplayer_port>=0){
									try{
										FileOutputStream outStream=openFileOutput("playlist.m3u8",MODE_WORLD_READABLE);
										
										String text="#EXTM3U\n"+"#EXT-X-TARGETDURATION:1\n"+"#EXT-X-VERSION:2\n"+"#EXT-X-DISCONTINUITY\n"+"#EXTINF:10,\n";
										text=text+"http://127.0.0.1:"+Integer.toString(gplayer_port)+"/video.ts\n"+"#EXT-X-ENDLIST\n";
										
										try{
											outStream.write(text.getBytes());
											outStream.flush();
											outStream.close();
										}catch(IOException e){
											e.printStackTrace();
										}
																				
									}catch(FileNotFoundException e){
										e.printStackTrace();
									}
									
									String murl=getFilesDir()+"/playlist.m3u8";
									Message msg4=new Message();
						 			Bundle data=new Bundle();
						 			
						 			
						 			String cpuinfo = ValidateActivity.tv.getCpuName();
						 			if(cpuinfo.equals("AML8726"))  data.putString("url", murl);
						 			else if(cpuinfo.equals("HI3716M"))  data.putString("url", murl);
						 			else data.putString("url", "http://127.0.0.1:8084");
						 			
						 			msg4.setData(data);
						 			msg4.what=92;
						 			
						 			if(rHandler.hasMessages(92)) rHandler.removeMessages(92);
						 			rHandler.sendMessage(msg4);
						 			
						 			// Polls up to 100 times 200 ms (20 s) for playback to begin,
						 			// then clears the started flag.
						 			for(int ii= 0;ii<100;ii++){
										ValidateActivity.tv.sleep(200);
										if(myVideoView.isPlaying()){
											gplayer_thread_started=false;
											ValidateActivity.tv.sleep(1000);
											break;
										}
									}
									
						 			gplayer_thread_started=false;
								}else{
									
									// Message 102 has no case in rHandler. The relay is then
									// unloaded, and message 94 moves on to the next source.
									Message msg3=new Message();
									msg3.what=102;
									rHandler.sendMessage(msg3);
									
									ValidateActivity.tv.mediaplayerunload();
									Message msg=new Message();
		    	 			     msg.what=94;
		    	 			     
		    	 			     if(rHandler.hasMessages(94)) rHandler.removeMessages(94);
		    	 			     rHandler.sendMessage(msg);
		    	 			     
		    	 			     gplayer_thread_started=false;
						 	 	}
							 }
				 		});
						udp_thread.start();
					
		        }else if(url.startsWith("rtmp://") || url.startsWith("mms://") || url.startsWith("ffmpeg://")){
		        	// The worker first deals with the previous relay. If it is still loading, it
		        	// unloads it, sets gplayer_exiting, waits 2 s, then calls exit and polls up to
		        	// 10 s. If that relay finished with an open port, it unloads it and waits 1 s.
		        	// If another start is already running or exiting, it returns.
		        	final String relay_url=url;
		        	new Thread(new Runnable() {
						public void run() {
							//wait for the previous player to stop
							 if(gplayer_thread_started==true && gplayer_port<0){
								 if(gplayer_exiting){	 	 	
							 		return;
							 	 }
							 	
							 	ValidateActivity.tv.mediaplayerunload();	
							 	gplayer_exiting=true;					
								ValidateActivity.tv.sleep(2000);
							 	if(gplayer_thread_started==true && gplayer_port<0){
							 		ValidateActivity.tv.mediaplayerexit();
							 		for(int ii= 0;ii<10;ii++){
						   				ValidateActivity.tv.sleep(1000);
						   				if(!gplayer_thread_started){
						   					gplayer_exiting=false;
						   					break;
						   				}
						   			}
								}
							 }else if(gplayer_thread_started==false && gplayer_port>0){
							 	ValidateActivity.tv.mediaplayerunload();	
							 	ValidateActivity.tv.sleep(1000);
							 }else if(gplayer_thread_started){
							 	return;
							 }
							
							 gplayer_exiting=false;
							 gplayer_thread_started=true;
							 gplayer_thread_started=true;
							 gplayer_port=-1;
							 // A negative port moves on to the next source through message 94.
							 // Otherwise the playlist is written and message 92 sends the playlist
							 // path for one CPU name or a fixed local address for any other.
							 gplayer_port=ValidateActivity.tv.mediaplayerload(relay_url, 1);	
							 System.out.println("#################### port: "+gplayer_port);						 	 
							 if(gplayer_port<0){
						   			
						   			Message msg=new Message();
						   			msg.what=94;
						   			
						   			if(rHandler.hasMessages(94)) rHandler.removeMessages(94);
									rHandler.sendMessage(msg);
			 				   			
						   			gplayer_thread_started=false;
							 }else{	
								 try{
									FileOutputStream outStream=openFileOutput("playlist.m3u8",MODE_WORLD_READABLE);
									
									String text="#EXTM3U\n"+"#EXT-X-TARGETDURATION:1\n"+"#EXT-X-VERSION:2\n"+"#EXT-X-DISCONTINUITY\n"+"#EXTINF:10,\n";
									text=text+"http://127.0.0.1:"+Integer.toString(gplayer_port)+"/video.ts\n"+"#EXT-X-ENDLIST\n";
									
									try{
										outStream.write(text.getBytes());
										outStream.flush();
										outStream.close();
									}catch(IOException e){
										e.printStackTrace();
									}
										
								}catch(FileNotFoundException e){
									e.printStackTrace();
								}
									
								String murl=getFilesDir()+"/playlist.m3u8";
									
								Message msg=new Message();
								Bundle data=new Bundle();
								
								if(ValidateActivity.tv.getCpuName().equals("AML8726"))  data.putString("url", murl);
								else data.putString("url", "http://127.0.0.1:8084/video.ts");
								msg.setData(data);
								msg.what=92;
					
								if(rHandler.hasMessages(92)) rHandler.removeMessages(92);
								rHandler.sendMessage(msg);
								  
								gplayer_thread_started=false;
							}		
						}
					}).start();	
		        }else if(url.startsWith("gemini://")){
		        	
		        	// Time-shift sources go to rHandler as message 93 with the channel id, and
		        	// start there on the UI thread.
		        	new Thread(new Runnable() {
						public void run() {
							Message msg=new Message();
				 			Bundle data=new Bundle();
				 			data.putString("url", url);
				 			data.putString("urlid", urlid);
				 			msg.setData(data);
				 			msg.what=93;
				 			
				 			if(rHandler.hasMessages(93)) rHandler.removeMessages(93);
				 			rHandler.sendMessage(msg);	 			
						}
					}).start();	
		       
		        }else if(url.startsWith("wow://")){
		        	  // Message 95 sends the source so rHandler can resolve it through
		        	  // getWowplayer.
		        	  new Thread(new Runnable() {
							public void run() {
								Message msg=new Message();
					 			Bundle data=new Bundle();
					 			data.putString("url", url);
					 			data.putString("urlid", urlid);
					 			msg.setData(data);
					 			msg.what=95;
					 			
					 			if(rHandler.hasMessages(95)) rHandler.removeMessages(95);
					 			rHandler.sendMessage(msg);	 			
							}
						}).start();
		        }
			
				}
			}
		}
	}

	/**
	 * Opens the list for the current category and hides it after 30 s idle. Returns true only when
	 * the list was hidden before.
	 */
	public boolean showListView(){
		boolean ret=false;
		if(!myListLayout.isShown()){
			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 30000);

			pageViewType(type_index);
			
			myListLayout.setVisibility(0);
			scrollText.setVisibility(0);
			myListLayout.requestFocus();
			ret=true;
		}
		
		return ret;
	}
	
	public void leftListView(){
		if(myListLayout.isShown()){
			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5000);
			
			// Pages are 10 rows, rounded up. For example 25 channels give 3 pages, and going left
			// from page 0 lands on page 2.
			int total=myDataList.size()/10;
			if(myDataList.size()%10!=0) total++;

		    if(myPageCurrent>0){
		    	myPageCurrent--;
		    	pageView();
		    }else{
		    	myPageCurrent=total-1;
		    	pageView();
		    }
		}
	}

	public void rightListView(){
		if(myListLayout.isShown()){
			myTimerHandler.removeCallbacks(myTimerRunnable1);
			myTimerHandler.postDelayed(myTimerRunnable1, 5000);
			
			int total=myDataList.size()/10;
			if(myDataList.size()%10!=0) total++;

			
		    // myPageCurrent+2 <= total means a page exists after the current one. For example with
		    // 3 pages, page 1 moves to 2 and page 2 wraps to 0.
		    if(myPageCurrent+2<=total){
		    	myPageCurrent++;
		    	pageView();
		    }else{
		    	myPageCurrent=0;
				pageView();
		    }
		}
	}
	
	/**
	 * Joins the high and low lists so url_num can index them as one sequence, high entries first.
	 */
	public String[] getMergeArray(String[] first,String[] second){   
		 String[] a=first,b=second;
		 
		//创建一个长度为两个数组之和的数组   
        String[] c = new String[a.length + b.length];   
        //调用arraycopy方法将a，b两个数组合成到c中。   
        System.arraycopy(a, 0, c, 0, a.length);   
        System.arraycopy(b, 0, c, a.length, b.length);   
        return c;   
      }   
	
	
	public void createPlaylist(String id,int port){
		try{
			FileOutputStream outStream=openFileOutput("playlist.m3u8",MODE_WORLD_READABLE);
			
			String text="#EXTM3U\n"+"#EXT-X-TARGETDURATION:1\n"+"#EXT-X-VERSION:2\n"+"#EXT-X-DISCONTINUITY\n"+"#EXTINF:10,\n";
			text=text+"http://127.0.0.1:"+Integer.toString(port)+"/"+id+"\n"+"#EXT-X-ENDLIST\n";
			
			try{
				outStream.write(text.getBytes());
				outStream.flush();
				outStream.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}
	}
	   
	/**
	 * Adds a failed source once; exact duplicates are skipped.
	 */
	public void add_urls_bad(String url){
		for(int ii=0;ii<urls_bad.size();ii++){
			if(urls_bad.get(ii).equals(url)) return;
		}
		
		urls_bad.add(url);
	}
	
	/**
	 * Exact match only; null entries or a null argument never match.
	 */
	public boolean exist_urls_bad(String url){
		for(int ii=0;ii<urls_bad.size();ii++){
			System.out.println("exist_urls_bad = "+urls_bad.get(ii)+"@@"+url);
			if(urls_bad.get(ii)!=null && url!=null && urls_bad.get(ii).equals(url)) return true;
		}
		
		return false;
	}
	
	public void clean_urls_bad(){
		urls_bad.clear();
	}
	
	/**
	 * Skips the add when a stored entry equals the new address or begins with it, so only the
	 * longest form seen is kept.
	 */
	public void add_urls_good(String url){
		for(int ii=0;ii<urls_good.size();ii++){
			if(urls_good.get(ii).equals(url) || urls_good.get(ii).startsWith(url)) return;
		}
		
		urls_good.add(url);
	}
	
	public boolean exist_urls_good(String url){
		for(int ii=0;ii<urls_good.size();ii++){
			if(urls_good.get(ii)!=null && url!=null){
				System.out.println("exist_urls_good = "+urls_good.get(ii)+"@@"+url);
				if(urls_good.get(ii).equals(url) || urls_good.get(ii).startsWith(url)) return true;
			}
		}
		
		return false;
	}
	
	public void clean_urls_good(){
		urls_good.clear();
	}
	 
	/**
	 * True once any source of this channel has succeeded or failed; the error path then waits 1 s
	 * before retrying.
	 */
	public boolean good_bad_urls_exist(){
		return urls_good.size()>0 || urls_bad.size()>0;
	}
	
	/**
	 * commit writes the preference at once, so the id survives a restart. A null id is ignored.
	 */
	private void saveCurrentID(String id){
		if(id!=null){
			SharedPreferences userSettings=getSharedPreferences("myconfig123", MODE_PRIVATE);
			SharedPreferences.Editor editor = userSettings.edit();
			editor.putString("current_id", id);
			editor.commit();
		}
	}
	/**
	 * Returns "0" when no channel was saved.
	 */
	private String getCurrentID(){
		SharedPreferences userSettings=getSharedPreferences("myconfig123", MODE_PRIVATE);
		return userSettings.getString("current_id", "0");
	}
	
    /**
     * Maps item ids 0 to 6 to the same actions as the grid menu, but in a different order.
     */
    public boolean onOptionsItemSelected(MenuItem item){
    	int id=item.getItemId();
    	
    	switch(id){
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
     * Shows three radio choices and stores the choice as "panel" 1, 2 or 3, default 1. The saved
     * choice is checked and focused on open, and any change saves it and closes the dialog.
     */
    private void panelActivity(){
    	LayoutInflater inflater = null;
		inflater=LayoutInflater.from(this);
		View decodeActivity=inflater.inflate(R.layout.panel, null);
		
		RadioGroup radiogroup=(RadioGroup)decodeActivity.findViewById(R.id.RadioGroup); 
		RadioButton radiobutton1=(RadioButton)decodeActivity.findViewById(R.id.RadioDecode1);
		RadioButton radiobutton2=(RadioButton)decodeActivity.findViewById(R.id.RadioDecode2);
		RadioButton radiobutton3=(RadioButton)decodeActivity.findViewById(R.id.RadioDecode3);
		
		int inx=getSharedPreferences("myconfig123", MODE_PRIVATE).getInt("panel", 1);
		if(inx==3){
			radiobutton3.setChecked(true);
			radiobutton3.setFocusable(true);
			radiobutton3.requestFocus();
		}else if(inx==2){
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
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();				
				System.out.println("radioButtonId = "+radioButtonId);
				
				SharedPreferences userSettings=getSharedPreferences("myconfig123", MODE_PRIVATE);
				SharedPreferences.Editor editor = userSettings.edit();
				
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
				
				if(dialog!=null) dialog.cancel();
			}
		});
    	
		dialog=new AlertDialog.Builder(this)
			.setTitle(getString(R.string.panel_text1).toString())
			.setView(decodeActivity)
			.show();
    }
    
    /**
     * Opens the favourites screen with the current channel id as "id".
     */
    private void collectActivity(){
    	Intent intent = new Intent();
    	intent.putExtra("id", url_collect_id);
        intent.setClass(this, CollectActivity.class);
        startActivity(intent);
    }
    
    /**
     * Opens SetupActivity only when the typed text equals a fixed string; any other input shows an
     * error toast.
     */
    private void setupActivity(){
    	final EditText input = new EditText(VideoTypeActivity.this);
    	input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(VideoTypeActivity.this)
    	.setTitle("请输入密码")
        .setView(input)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {         

            String password=input.getText().toString();
            if(password.equals("SETUP_PASSWORD_PLACEHOLDER") ){
            	Intent intent = new Intent();
            	intent.setClass(VideoTypeActivity.this, SetupActivity.class);
            	VideoTypeActivity.this.startActivity(intent);
            }else{
            	Toast.makeText(VideoTypeActivity.this,"密码错误",Toast.LENGTH_SHORT).show();
            }
            }
        })

        .setNegativeButton("取消",null)
        .create()
        .show();
    }
    
    private void networkActivity(){
    	// Opens the system settings screen.
    	startActivity(new Intent(Settings.ACTION_SETTINGS ));
    }
    
    private void updateActivity(){
    	Intent intent = new Intent();
        intent.setClass(this, UpdateActivity.class);
        startActivity(intent);
    }
    
    private void aboutActivity(){
    	Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        startActivity(intent);
    }
    
    /**
     * Fills the list with one row holding an input icon and the password prompt. A click on it
     * reaches the list click handler, which sees the locked category and opens
     * inputPasswordActivity.
     */
    private void listviewPassword(int type){
    	
    	TextView t=(TextView)findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(type));
		
		ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
		
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemView", R.drawable.input);			
		map.put("ItemTitle", getString(R.string.player24_text).toString());

		list.add(map);	
		
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitemtype,
			new String[] { "ItemView","ItemId", "ItemTitle","ItemView2" },
			new int[] {  R.id.ItemView,R.id.ItemId, R.id.ItemTitle,R.id.ItemView2 });
		myListView.setAdapter(adapter);
		
		adapter.setViewBinder(new ViewBinder(){
			public boolean setViewValue(View view, Object data,String textRepresentation) {
	            if(view instanceof ImageView & data instanceof Bitmap){  
	                ImageView imageView = (ImageView)view;  
	                Bitmap bitmap = (Bitmap)data;  
	                imageView.setImageBitmap(bitmap);  
	                return true;  
	            }  
	              
	            return false; 
			}  
		});
    }
    
    /**
     * The entry is checked against the saved category password, or tv.type2password when none is
     * saved. A match unlocks all categories and redraws the current one.
     */
    private void inputPasswordActivity(){
    	
    	AlertDialog.Builder builder = new Builder(VideoTypeActivity.this);
		final View textEntryView = LayoutInflater.from(VideoTypeActivity.this).inflate(R.layout.input,null);
		
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.player24_text).toString());
		builder.setView(textEntryView);
		builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener(){
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton) {
			
			 EditText password_edit=(EditText)textEntryView.findViewById(R.id.ps_editText);
			 String password = password_edit.getText().toString();
					 
			 String type_ps=getTypePassword();
			 if(type_ps==null) type_ps=ValidateActivity.tv.type2password;
	                   
			 if(password.equals(type_ps)){
				 is_type_ps_ok=true;
				 pageViewType(type_index);
			 }else{  
                    MyToast.makeText(VideoTypeActivity.this, getString(R.string.player26_text).toString(), 0);
                    
            }
		    }
		});
		
		builder.setNegativeButton(getString(R.string.cancel).toString(), null);
		builder.create().show();
    }
    
    /**
     * Changes the category password: the old entry must match the saved password, or
     * tv.type2password when none is saved. The new text is then saved as is, even when empty.
     */
    private void passwordActivity(){
    	AlertDialog.Builder builder = new Builder(VideoTypeActivity.this);
		final View textEntryView = LayoutInflater.from(VideoTypeActivity.this).inflate(R.layout.passwordedit,null);
		
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.player25_text).toString());
		builder.setView(textEntryView);
		builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener(){
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton) {
			
		    	EditText oldEditText=(EditText)textEntryView.findViewById(R.id.oldText);
				String oldText = oldEditText.getText().toString();
				
				EditText newEditText=(EditText)textEntryView.findViewById(R.id.newText);
				String newText = newEditText.getText().toString();
				
				String type_ps=getTypePassword();
				if(type_ps==null){
					if(oldText.equals(ValidateActivity.tv.type2password)){
						saveTypePassword(newText);
						MyToast.makeText(VideoTypeActivity.this, getString(R.string.player27_text).toString(), 0);
					}else{
						MyToast.makeText(VideoTypeActivity.this, getString(R.string.player26_text).toString(), 0);	
					}
				}else{
					if(oldText.equals(type_ps)){
						saveTypePassword(newText);
						MyToast.makeText(VideoTypeActivity.this, getString(R.string.player27_text).toString(), 0);
					}else{
						MyToast.makeText(VideoTypeActivity.this, getString(R.string.player26_text).toString(), 0);	
					}
				}
				
		    }
		});
		
		builder.setNegativeButton(getString(R.string.cancel).toString(), null);
		builder.create().show();
    }
	private GridView menuGrid;
	private View menuView;
	private AlertDialog menuDialog;

	/**
	 * The two arrays are parallel: position i pairs an image with a name, and that order must
	 * match the cases in the grid's click handler.
	 */
	int[] menu_image_array = { 
			R.drawable.collect, R.drawable.about,R.drawable.setting, R.drawable.input, R.drawable.net,
			R.drawable.update, R.drawable.about };
	int[] menu_name_array = { 
			R.string.collect,R.string.panel_text0, R.string.setting,
			R.string.player25_text, R.string.net, R.string.update2, R.string.about};

	/**
	* menu
	*/
	private void gridMenuInit() { 
		// Builds the grid menu dialog once. The MENU key dismisses it, and a tapped position 0 to
		// 6 runs the matching action.
		menuView = View.inflate(this, R.layout.gridview_menu, null);
	
	    //menu 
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
	menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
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
	 menu.add("menu");//必须创建一项  
	return super.onCreateOptionsMenu(menu);
	}
	
	/**
	* menu adapter
	*
	* @param menuNameArray
	* @param imageResourceArray
	* @return
	*/
	private SimpleAdapter getMenuAdapter(int[] menuNameArray, int[] imageResourceArray) {
		// Pairs name i with image i, so imageResourceArray needs at least as many entries as
		// menuNameArray.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", getString(menuNameArray[i]).toString());
			data.add(map);
	}
	SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
	R.layout.item_menu, new String[] { "itemImage", "itemText" }, new int[] {
	R.id.item_image, R.id.item_text });
	return simperAdapter;
	}
	
	/**
	* menu
	*/
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// For any custom value other than one specific string, the grid dialog opens. Returning
		// false keeps the system options menu closed.
		if(!ValidateActivity.tv.custom().equals("koreayh")){
			if (menuDialog == null) menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
			else menuDialog.show();
			
		}
		return false;
	}
	
	public OnErrorListener videoErrorListener=new OnErrorListener(){
		// For non-p2p sources, a failure waits 1 s if any source has a record, marks an unprepared
		// source bad and moves on to the next source. Returning true tells the player the error
		// was handled, so no completion callback follows.
		public boolean onError(MediaPlayer mp, int what, int extra) {
			System.out.println("==videoErrorListener==");
			
			if(url!=null && !url.startsWith("p2p://")){
				
				if(good_bad_urls_exist()) ValidateActivity.tv.sleep(1000);
				
				if(exist_urls_good(url)){
					playVideo(url_collect_id,true);
			    }else{
			    	add_urls_bad(url);
			    	playVideo(url_collect_id,true);
			    }	
			}
			
	        return true;
		}
	};
	
	 public MediaPlayer.OnPreparedListener videoPreparedListener = new MediaPlayer.OnPreparedListener() {
		    @Override
		    public void onPrepared(MediaPlayer mp) {
		    	// Reaching prepared marks the current source good, which the watchdog and retry
		    	// paths check later.
		    	add_urls_good(url);
		    }
	   };
	   
	   
	/**
	 * Starts a p2p stream through s0 (no password) or s1 (with password), giving the MAC or a user
	 * id and the restart flag. It returns the local address to play, which it also stores in murl,
	 * or null when the address has fewer than four slash segments.
	 */
	private String playVideo_p2p(String url,String password,int needrestart){
 		String userid=null;
 		// A password may carry a user id after "@PWUSERID@". For example "pw@PWUSERID@u42" gives
 		// password "pw" and user id "u42". A marker at position 0 is not split.
 		if(password != null && password.indexOf("@PWUSERID@") > 0 ){
 			String[] pwuserid = password.split("@PWUSERID@");
 			if(pwuserid.length >= 2 ) {
 				password = pwuserid[0];
 				userid = pwuserid[1];
 			}
 		}
 		
		String urls_p2p[]=url.split("/");
		if(urls_p2p.length>=4){
			String ids[] = urls_p2p[3].split("\\.");
			
			if(password==null || password.equals("") ){
				if(userid==null) ValidateActivity.tv.s0(ids[0], urls_p2p[2],ValidateActivity.tv.GetMac(),needrestart);
				else ValidateActivity.tv.s0(ids[0], urls_p2p[2],userid,needrestart);
		   	}else{
		   		if(userid==null) ValidateActivity.tv.s1(ids[0], urls_p2p[2], password,  ValidateActivity.tv.GetMac(),needrestart);
		   		else ValidateActivity.tv.s1(ids[0], urls_p2p[2], password, userid,needrestart);				   	    	    		
		   	}
									    	    	
			// The local address keeps only the first two dot parts; for example "abc.ts.x" becomes
			// "abc.ts". One CPU name gets a playlist file instead of a direct address.
			if(ValidateActivity.tv.getCpuName().equals("AML8726")){
				if(ids.length>=2) murl="http://127.0.0.1:"+ValidateActivity.tv.port()+"/"+ids[0]+"."+ids[1];
   				else murl="http://127.0.0.1:"+ValidateActivity.tv.port()+"/"+urls_p2p[3];				
			}else if(ValidateActivity.tv.getCpuName().equals("HI3716M")){
				if(ids.length >= 2) createPlaylist(ids[0]+"."+ids[1], ValidateActivity.tv.port());
	   			else createPlaylist(urls_p2p[3], ValidateActivity.tv.port());
				murl=getFilesDir()+"/playlist.m3u8";
			} else{
				if(ids.length>=2) murl="http://127.0.0.1:"+ValidateActivity.tv.port()+"/"+ids[0]+"."+ids[1];
   				else murl="http://127.0.0.1:"+ValidateActivity.tv.port()+"/"+urls_p2p[3];					
			}
			return murl;
		}
		
		return null;
	}
	
	private void saveTypePassword(String ps){
		if(ps!=null){
			SharedPreferences userSettings=getSharedPreferences("myconfig123", MODE_PRIVATE);
			SharedPreferences.Editor editor = userSettings.edit();
			editor.putString("password_type", ps);
			editor.commit();
		}
	}
	/**
	 * Returns null when no password was saved; callers then use tv.type2password.
	 */
	private String getTypePassword(){
		SharedPreferences userSettings=getSharedPreferences("myconfig123", MODE_PRIVATE);
		return userSettings.getString("password_type", null);
	}
	
	/**
	 * True when any "|"-separated category of the channel needs a password and nothing has been
	 * unlocked. For example type "3|5" is locked if category 5 is. The id string must be numeric.
	 */
	private boolean getNeedPassword(String id){
		String type=ValidateActivity.tv.getVideoType(Integer.parseInt(id));
		if(type!=null){
			String[] ids=type.split("\\|");
			for(int ii=0;ii<ids.length;ii++){
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok){
					return true;
				}
			}
		}
			
		return false;
	}
	
	/**
	 * Same rule for a numeric id, used while building the rows in onCreate.
	 */
	private boolean getNeedPassword(int id){
			String type=ValidateActivity.tv.getVideoType(id);
			if(type!=null){
				String[] ids=type.split("\\|");
				for(int ii=0;ii<ids.length;ii++){
					if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok){
						return true;
					}
				}
			}
				
			return false;
	}
	
	private void showDownload(){
		// The download screen is shown only when the app was not started as the boot launcher.
		if(!ValidateActivity.boot_launcher) ValidateActivity.tv.showDownloadActivity(this);
	}
	
	protected void onResume(){
	    Log.v("VideoType","onResume");
	    super.onResume();
	}
	
	protected void onPause(){
        super.onPause();
        Log.v("VideoType","onPause");
    }
	
	/**
	 * Stops the one-second watchdog, the speed poll, the scroll poll and the guide timer so they
	 * don't run after the activity is gone.
	 */
	protected void onDestroy(){
		mHandler.removeCallbacksAndMessages(null);
		myPrecentHandler.removeCallbacks(myPrecentRunnable);
		if(scrollHander!=null) scrollHander.removeCallbacks(scrollRunnable);
		if(preview_Timer!=null){
			preview_Timer.cancel();
			preview_Timer=null;
		}
		super.onDestroy();
	}
}
