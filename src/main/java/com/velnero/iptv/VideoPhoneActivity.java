package com.velnero.iptv;

import static com.velnero.iptv.ValidateActivity.collecter;
import static com.velnero.iptv.ValidateActivity.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Media;
import org.videolan.vlc.Util;
import org.videolan.vlc.VLCApplication;
import org.videolan.vlc.WeakHandler;

public class VideoPhoneActivity<ForceTv> extends Activity implements IVideoPlayer
{
	private final String myTag = "MYTAG";
	private VideoView myVideoView = null;
	/**
	 * Holds every channel in tv index order as one map per channel: ItemView holds a decoded
	 * Bitmap, ItemTitle the name, ItemId the id padded to three digits (7 becomes "007"), and
	 * ItemView2 a badge drawable id.
	 */
	private ArrayList<HashMap<String, Object>> myDataList = null;
	/**
	 * Holds the same maps as myDataList minus the channels that getNeedPassword reported as
	 * protected while building the list in onCreate. At that point is_type_ps_ok is still false,
	 * so the subset excludes every channel in a password category. Up/down channel stepping uses
	 * this list until the password is entered.
	 */
	private ArrayList<HashMap<String, Object>> DataListNoPs = null;
	private int myPageCurrent = 0;
	private int myIndexCurrent = 0;
    
	private TextView leftDayView = null;
    
	/**
	 * Shows the channels of the current category. The adapter is rebuilt by pageViewType each time
	 * the list is opened or the category changes.
	 */
	private MyListView2 myListView = null;
	private MyListView pre_ListView = null;
	private LinearLayout myListLayout = null;
	private TextView myNumView = null;
	private LinearLayout myNumLayout = null;
	private TextView upDownView = null;
	private LinearLayout upDownLayout = null;

	/**
	 * Runs three delayed hides on one Handler: myTimerRunnable1 hides the channel list after 30 s,
	 * myTimerRunnable2 hides the up/down banner after 2 s, and myTimerRunnable3 commits the typed
	 * digits after 2 s. Callers remove a pending runnable before posting it again, so each key
	 * press restarts that countdown.
	 */
	private Handler myTimerHandler = null;
	private Runnable myTimerRunnable1 = null;
	private Runnable myTimerRunnable2 = null;
	private Runnable myTimerRunnable3 = null;
    
	/**
	 * Collects the digits typed on the remote. myTimerRunnable3 reads and clears it, and Up, Down,
	 * Enter and Back discard it by replacing it with a new buffer.
	 */
	private StringBuffer myStrkeyCode = null;
	private int keyCodeAdd = 0;

	private Runnable mRunnable = null;
	private Handler mHandler = null;

	private ImageButton buttonleft;
	private ImageButton buttonright;

	/**
	 * Selects the category shown in the list. 0 shows all channels (pageView), 1 shows favourites
	 * (pageCollectView), and higher values show the category at that index in the tv type tables.
	 * leftListView and rightListView wrap it within 0..type_max-1.
	 */
	private int type_index = 0;
	private int type_max = 0;
	/**
	 * Gives the 12-row schedule page that previewView shows next. getPreviewCurrent sets it to the
	 * page holding the current programme, and previewView advances it and wraps it to 0.
	 */
	private int preview_page = 0;
    private String preview_current = null;
	private String preview_next = null;
	private String preview_id = null;

    private String before_progream = null;
    private String next_progream = null;

	private TextView lefttimeText = null;

	/**
	 * Holds the address actually handed to the player. rHandler sets it per message type,
	 * playVideo_p2p sets it for p2p streams, and the reopen path in mRunnable replays it.
	 */
	private String murl = null;
	private String url = null;
	private String password_url = null;
	/**
	 * Records, for the current channel, which addresses failed (urls_bad) and which reached
	 * onPrepared (urls_good). playVideo clears both only when called with next=false, so retries
	 * within a channel keep the history.
	 */
	private ArrayList<String> urls_bad = new ArrayList<String>();
	private ArrayList<String> urls_good = new ArrayList<String>();
	/**
	 * Holds the id of the channel whose address playVideo last resolved. Retries pass it back to
	 * playVideo, timeVideo compares against it, and collectActivity sends it to CollectActivity.
	 */
	private String url_collect_id = null;
	/**
	 * Indexes the current channel's alternatives. It is reset to 0 for a new channel and advanced,
	 * with wrap-around, on each next=true retry. The password list is read with the same index.
	 */
	private int url_num = 0;
	private Timer pTimer = null;
    private TimerTask pTimerTask = null;
	private int up_down_index = -1;
	private boolean showLayer = false;
	private Timer preview_Timer = null;
	private TimerTask preview_TimerTask = null;
    private ScrollTextView scrollText = null;
	private ScrollTextView scrollOneText = null;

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
	private String scrolltime;
	private int scrolltxttime = -1;
	
	private Handler scrollHander = null;
	private Runnable scrollRunnable = null;

	/**
	 * Tracks loads done through tv.mediaplayerload. gplayer_thread_started is true while a udp,
	 * rtmp or mms loader thread runs, gplayer_port holds its result (-1 before a result or on
	 * failure), and gplayer_exiting is set while the rtmp/mms thread waits for an earlier load to
	 * end.
	 */
	private boolean gplayer_thread_started = false;
	private boolean gplayer_playing = false;
	private boolean gplayer_exiting = false;
	private int gplayer_port = -1;

	/**
	 * Set to 1 when playVideo leaves a p2p stream for a non-p2p one and to 0 when the next channel
	 * is also p2p. The p2p thread sends it with message 90 as "neddrestart".
	 */
	private int needrestartp2p = 0;
	/**
	 * Counts one-second-plus speed samples of zero for a p2p stream. The value 100 means traffic
	 * has been seen and the speed check stops until playVideo resets it to 0.
	 */
	private int precent_playnext = 0;
	private Handler myPrecentHandler = null;
	private Runnable myPrecentRunnable = null;
	
	private Wowplayer wowplayer = null;
	private AlertDialog dialog = null;
	/**
	 * Becomes true once a category password is entered correctly and unlocks every protected
	 * category. Nothing in this class sets it back to false.
	 */
	private boolean is_type_ps_ok = false;

    /**
     * Receives what=0 messages from scrollRunnable carrying "txt" and "txttime". It copies the
     * text to tv.scrollText_runtime and shows it on the realtime banner through the nine-argument
     * ScrollText.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                {
                    String txt = msg.getData().getString("txt");
                    int txttime = msg.getData().getInt("txttime");

                    if (txt != null)
                    {
                        ValidateActivity.tv.scrollText_runtime = txt;
                        ScrollText(txt, 0, 665, 1280, 100, 2.5f, 25, "FFFFFF", txttime);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    
    /**
     * Dispatches play requests on the UI thread. 90 starts a p2p stream, 91 and 92 take a ready
     * address, 93 starts the gemini timer player, 94 retries after a failure, and 95 resolves a
     * wow address. Worker threads post here because play_video_all must run on the UI thread.
     */
    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared first so only the cases that assign murl (90 through playVideo_p2p, 91, 92,
            // 95) reach play_video_all at the end. Case 93 returns early, and 94 and unknown codes
            // such as 102 leave it null.
            murl = null;
            
            switch (msg.what) {
                case 90:
                {
                    String url = msg.getData().getString("url");
                    String password = msg.getData().getString("password");
                    // The key "neddrestart" has to match the spelling used by the sender in
                    // playVideo. A missing key reads as 0.
                    int needrestart = msg.getData().getInt("neddrestart");
                    
                    playVideo_p2p(url, password, needrestart);
                    break;
                }
                case 91://http
                case 92://udp
                {
                	murl = msg.getData().getString("url");
                    System.out.println("#################### gplayer called ####################");
                    break;
                }
                case 93: //timer player
                {
                    murl = msg.getData().getString("url");
                    String urlid = msg.getData().getString("urlid");

                    // When the timer player fails to start, the failure is posted as message 94,
                    // which reuses the normal retry path.
                    if(!timerplayer.gemini_player_start(murl, urlid)) {
                        //播放失败
                        Message msg1 = new Message();
                        msg1.what = 94;
                        rHandler.sendMessage(msg1);

                        return;
                    }
                    
                    // On success the seek bar overlay is filled and shown, and timelayerRunnable
                    // hides it after 3 s.
                    myTimerHandler.removeCallbacks(timelayerRunnable);
                    myTimerHandler.postDelayed(timelayerRunnable, 3000);
                    setTimeLayout();
                    timeLayout.setVisibility(View.VISIBLE);
                    return;
                }
                case 94://播放错误
                    tv.sleep(2 * 1000);

                    // Retries the same channel with next=true, which moves url_num to the next
                    // alternative. The address goes into urls_bad first unless it has already
                    // reached onPrepared, so playVideo skips it on later passes.
                    if (exist_urls_good(url)) {
                        playVideo(url_collect_id, true);
                    } else {
                        add_urls_bad(url);
                        playVideo(url_collect_id, true);
                    }
                    break;
                case 95://wowtv
                {
                    String u = msg.getData().getString("url");
                    murl = wowplayer.getWowplayer(u);
                    
                    break;
                }
                default:
                    break;
            }

            if (murl != null) {
            	play_video_all(murl); 
            }
        }
    };
    
    /**
     * Debounces channel changes. timeVideo posts what=0 with a 200 ms delay after dropping any
     * pending one, so only the last channel stepped to within that window is played.
     */
    private Handler pTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String id = msg.getData().getString("id");
                    playVideo(id);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the schedule text from the preview timer thread and redraws the preview list on the
     * UI thread with previewView.
     */
    private Handler preview_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                {
                	String preview = msg.getData().getString("preview");
               		previewView(preview);
                    break;
                }
                default:
                    break;
            }
        }
    };
      
	private PowerManager.WakeLock wakeLock;
	
    /**
     * Builds the whole screen in one pass: window flags, the menu dialog, the wake lock, the
     * players, the channel list data, the list and button listeners, the overlay timers, the
     * progress and speed watchers, the start channel, the scrolling texts, and the optional report
     * tasks.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videophone);
        
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        gridMenuInit();
        
        //关键代码，可是实现屏幕一直点亮
        PowerManager manager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // The wake lock is released in the exit confirmation handler or in onDestroy.
        wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK 
            | PowerManager.ON_AFTER_RELEASE, "ATAAW");
        wakeLock.acquire();
               
        ActivityStack.add(this);
        
        // type_max bounds type_index when the left and right keys cycle categories.
        type_max = tv.typeSize();

        myStrkeyCode = new StringBuffer();
        
        wowplayer = new Wowplayer();
        timerplayer = new MGtimerplayer();
        
        myVideoView = (VideoView)findViewById(R.id.videoView);
        
        // With no stored value the panel reads as 1 (VideoView) here and in play_video_all, but as
        // 0 in playVideo. Neither default equals 3, so both pick the non-VLC branches.
        int inx = getSharedPreferences("myconfig123",MODE_PRIVATE).getInt("panel", 1);
        if (inx == 3 || tv.live_panal == 6)
        {
        	// LibVLC is set up only here and only in VLC mode. In other modes mLibVLC stays null,
        	// which is why mRunnable and onDestroy check it for null.
        	vlc_init();
        }
        
        myVideoView.setOnErrorListener(videoErrorListener);
        myVideoView.setOnPreparedListener(videoPreparedListener);
        // Handles the end of a stream. A p2p stream is registered again and restarted at once on
        // the VideoView, while an http or rtsp stream is retried on the next alternative after 5
        // s.
        myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				if (url != null && url.startsWith("p2p://"))
				{
					String path = playVideo_p2p(url, password_url, 0);
					
					myVideoView.setVideoPath(path);
                    myVideoView.start();
				}
				else if (url != null && (url.startsWith("http://") || url.startsWith("rtsp://")))
				{
					// Captures the address so a retry is dropped if the user has switched to
					// another stream during the 5 s wait.
					final String doneUrl = url;
					mHandler.postDelayed(new Runnable() {
						public void run() {
							if (!doneUrl.equals(url)) return;
							if (exist_urls_good(url)) {
								playVideo(url_collect_id, true);
							} else {
								add_urls_bad(url);
								playVideo(url_collect_id, true);
							}
						}
					}, 5 * 1000);
				}
			}});
        myVideoView.setFocusable(false);
                
        timerplayer.gemini_player_init(this, myVideoView, ValidateActivity.tv.getCpuID(),
            ValidateActivity.tv.GetMac());

        timeLayout = (LinearLayout)this.findViewById(R.id.timeLayout);
        
        mSeekbar = (SeekBar)this.findViewById(R.id.timeSeekBar);
        mTimenow = (TextView)this.findViewById(R.id.timeNow);
        mTimetotal = (TextView)this.findViewById(R.id.timeTotal);
        
        mDatenow = (TextView)this.findViewById(R.id.dateNow);
        mDatetotal = (TextView)this.findViewById(R.id.dateTotal);

        // Leaves 160 px on each side for the time labels. A 1280 px wide screen gives a 960 px
        // seek bar.
        mSeekbar.getLayoutParams().width = MGplayer.screenWidth - 160 - 160;
        
        myDataList = new ArrayList<HashMap<String, Object>>();
        DataListNoPs = new ArrayList<HashMap<String, Object>>();
        
        // Walks the tv tables by index. pageView later looks up tv.typeGet(i) by the same index,
        // so myDataList must keep this order.
        int size = tv.urlSize();
        for(int i = 0; i < size; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemView",
                BitmapFactory.decodeFile(getFilesDir() + "/icon/" + tv.imageGet(i)));
            map.put("ItemTitle", tv.nameGet(i));
            map.put("ItemId", String.format("%03d", tv.idGet(i)));
            // Picks the badge from tv.sourceGet: "hd" gives R.drawable.h, "p" gives R.drawable.p,
            // and any other value gives R.drawable.s.
            if (tv.sourceGet(i).equals("hd")) {
                map.put("ItemView2", R.drawable.h);
            } else if (tv.sourceGet(i).equals("p")) {
                map.put("ItemView2", R.drawable.p);
            } else {
                map.put("ItemView2", R.drawable.s);
            }
            myDataList.add(map);
            if (!getNeedPassword(tv.idGet(i))) {
                DataListNoPs.add(map);
            }
        }
        
        myListView = (MyListView2)findViewById(R.id.listView);
        // Clicking a row in a category that is protected and still locked opens the password
        // prompt, because that category shows only a placeholder row. Otherwise the clicked
        // channel is loaded, played through timeVideo's debounce, and the list is hidden.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
        		if (tv.type2NeedpsGet(tv.typeIdGet(type_index)).equals("1") && !is_type_ps_ok)
        		{
        			inputPasswordActivity();
        		}
        		else
        		{
    				String id = (String)(((HashMap<String, Object>)myListView.getItemAtPosition(arg2)).get("ItemId"));
               		getPreviewCurrentById(id);
                    timeVideo(id);	
                    mLayoutGone();	
        		}
        	}});
        myListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        	@Override
        	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if (!tv.type2NeedpsGet(tv.typeIdGet(type_index)).equals("1") || is_type_ps_ok)
			    {
				  	System.out.println("onItemSelected:" + arg0.getSelectedItemId());
				  	String id = (String)(((HashMap<String, Object>)myListView.getItemAtPosition(arg2)).get("ItemId"));
			    }
            }
      
            @Override
        	public void onNothingSelected(AdapterView<?> arg0) {
        
            }});
        myListView.setTextFilterEnabled(true);
                
        myListLayout = (LinearLayout)findViewById(R.id.linearLayout1);
                
        myNumView = (TextView)findViewById(R.id.numView);
        myNumLayout = (LinearLayout)findViewById(R.id.numLayout);
      
        upDownView = (TextView)findViewById(R.id.updownView);
        upDownLayout = (LinearLayout)findViewById(R.id.updownLayout);
           
        buttonleft = (ImageButton)findViewById(R.id.imgBtnleft);
        buttonleft.setFocusable(false);
        buttonleft.setOnClickListener(new ImageButton.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		   	leftListView();	
        }});

        buttonright = (ImageButton)findViewById(R.id.imgBtnright);
        buttonright.setFocusable(false);
        buttonright.setOnClickListener(new ImageButton.OnClickListener() {
        	@Override
        	public void onClick(View arg0) {
        		rightListView();	
        	}});
        
        myTimerHandler = new Handler();
        
        myTimerRunnable1 = new Runnable() {
            @Override
            public void run() {
                if (myListLayout.isShown()) {
                    mLayoutGone();
                }
            }
        };
        
        myTimerRunnable2 = new Runnable() {
            @Override
            public void run() {               
            	if (upDownLayout.isShown()) {
                    upDownLayout.setVisibility(View.GONE);
                    upDownLayout.clearFocus();
            	}      	
            }
        };
        
        // Commits typed digits 2 s after the last digit key. One to four digits are parsed as a
        // channel id (for example "0" then "5" gives 5). A known id plays directly or, if its
        // category is locked, opens a password prompt that plays it after a correct entry. Longer
        // input or an unknown id clears the buffer and shows a toast.
        myTimerRunnable3 = new Runnable() {
            @Override
            public void run() {
                if (myNumLayout.isShown()) {
                    String id = myStrkeyCode.toString();
                    // Limiting the length to four digits keeps Integer.parseInt far from int
                    // overflow.
                    if (id.length() > 0 && id.length() <= 4) {
                        int Strkeyint = Integer.parseInt(id);
                        myStrkeyCode.delete(0, myStrkeyCode.length());
                        
                        if (tv.existVideoId(Strkeyint) && Strkeyint >= 0) {
                            
                        	if (getNeedPassword(id) && !is_type_ps_ok) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPhoneActivity.this);
                                final View textEntryView = LayoutInflater.from(VideoPhoneActivity.this).inflate(R.layout.input, null);
                                builder.setIcon(android.R.drawable.ic_dialog_info);
                                builder.setTitle(getString(R.string.player24_text).toString());
                                builder.setView(textEntryView);
                                builder.setPositiveButton(getString(R.string.tip_true).toString(),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            EditText password_edit = (EditText)textEntryView.findViewById(R.id.ps_editText);
                                            String password = password_edit.getText().toString();
                                            // The password stored under "password_type" takes
                                            // precedence. tv.type2password is used only when none
                                            // has been saved.
                                            String type_ps = getTypePassword();
                                            if (type_ps == null) {
                                                type_ps = tv.type2password;
                                            }
                                            if (password.equals(type_ps)) {
                                            	is_type_ps_ok = true;
                                                getPreviewCurrentById(id);
                                                timeVideo(id);
                                                // Moves the list highlight to the channel's position
                                                // as given by tv.getVideoNum.
                                                myListView.setSelection(tv.getVideoNum(Integer.parseInt(id)));
                                            } else {
                                                MyToast.makeText(VideoPhoneActivity.this, 
                                                    getString(R.string.player26_text).toString(),
                                                    Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });
                                builder.setNegativeButton(getString(R.string.cancel).toString(),
                                    null);
                                builder.create().show();
                                
                                myNumLayout.setVisibility(View.GONE);
                                myNumLayout.clearFocus();
                            } else {
                                getPreviewCurrentById(id);
                                timeVideo(id);
                                myListView.setSelection(tv.getVideoNum(Integer.parseInt(id)));
                                
                                myNumLayout.setVisibility(View.GONE);
                                myNumLayout.clearFocus();
                            }
                        } else {
                            MyToast.makeText(VideoPhoneActivity.this,
                            		getString(R.string.player5_text).toString(),
                                Toast.LENGTH_SHORT);

                            myNumLayout.setVisibility(View.GONE);
					    	myNumLayout.clearFocus();
                        }
                    } else {
                        myStrkeyCode.delete(0, myStrkeyCode.length());
						
                        myNumLayout.setVisibility(View.GONE);
				    	myNumLayout.clearFocus();
				    	
					    MyToast.makeText(VideoPhoneActivity.this,
					    		getString(R.string.player5_text).toString(),
                            Toast.LENGTH_SHORT);
                    }

                }
            }
        };
        
        // Hides the seek overlay. It is posted with a 3 s delay after each seek or timer-player
        // start.
        timelayerRunnable = new Runnable() {
            @Override
            public void run() {
                if (timeLayout.isShown()) {
                    timeLayout.setVisibility(View.GONE);
                    timeLayout.clearFocus();
                }
            }
        };
        
        final LinearLayout layout = (LinearLayout)findViewById(R.id.progressBar);
        final LinearLayout layout_channel = (LinearLayout)findViewById(R.id.linearLayout_channel);
        mHandler = new Handler();
        // Polls every second. While either player reports playing, the loading and channel
        // overlays are hidden; otherwise they are shown. When tv.mediaplayerreopen() returns 1,
        // the method replays murl after 1 s and restarts the loop from there, returning early so
        // two loops never run at once.
        mRunnable = new Runnable() {
        	public void run() {        		
                if (((myVideoView != null) && (myVideoView.isPlaying()))
                	|| ((mLibVLC != null) && (mLibVLC.isPlaying())))
                {
                	layout.setVisibility(View.GONE);
                	layout_channel.setVisibility(View.GONE);
                }
                else
                {
                	TextView tip = (TextView)findViewById(R.id.text7);
                	// The title text is set only when the channel tv.iid is not locked, so a
                	// protected channel's name is not put into the overlay.
                	if(!getNeedPassword((String.valueOf(tv.iid)))) {
                	    tip.setText(tv.ttile);
            	    } 
                    layout.setVisibility(View.VISIBLE);
                    layout_channel.setVisibility(View.VISIBLE);
                }
                
                if (((tv.mediaplayerreopen() == 1)))
            	{
            		mHandler.postDelayed(new Runnable() {
            			public void run() {
            				play_video_all(murl);
            				mHandler.postDelayed(mRunnable, 1000);
            			}
            		}, 1000);
            		return;
            	}
				
        		mHandler.postDelayed(this, 1000);
        	}
        };
        
        mHandler.postDelayed(mRunnable, 1000);
        
        myPrecentHandler = new Handler(); 
        // Updates the speed label every 1.5 s. For a p2p stream, until traffic is seen, it queries
        // tv.sendHttpRequestpercent with the stream id and parses the "flowbyte=" field. For any
        // other stream it shows tv.getUidRxBytes().
        myPrecentRunnable = new Runnable() {
            @Override
            public void run() {
                TextView speed = (TextView)VideoPhoneActivity.this.findViewById(R.id.speed);
                long speed_v = 0;
                
                if ((url != null) && url.startsWith("p2p://")
                	&& (precent_playnext != 100))
                {
                	String[] opts = url.split("/")[3].split("\\.");
                    String info = tv.sendHttpRequestpercent(opts[0], tv.port());
                    System.out.println("speed value info :" + info);
                    if (info.length() <= 0) {
                        myPrecentHandler.postDelayed(this, 1500);
                        return;
                    }
                    // The value starts 10 characters after the match: the 9 characters of
                    // "flowbyte=" plus one more. It ends at the next double quote after that
                    // point. An empty reply or a missing quote just waits for the next sample.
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
                	if(tv.isNumeric(value))  
                    {
	                    speed_v = Integer.parseInt(value.replaceAll("\\D+", "").replaceAll("\r", "").replaceAll("\n", "").trim(), 10);	                    
	                    // Divides the parsed number by 1024 and then by 8. For example 819200
	                    // gives 800 and then 100, which is shown as "100kb/s".
	                    speed_v = speed_v / 1024 / 8;
                    }
                	// Ten zero-speed samples in a row, about 15 s, count as a stalled stream. The
                	// counter is reset and the next alternative is tried. In VLC mode the bad list
                	// is not touched. The first non-zero sample sets the counter to 100, which
                	// ends the check.
                	if (speed_v == 0 && precent_playnext != 100)
                	{
                		precent_playnext ++;         		
                		if (precent_playnext == 10)
                		{
                			precent_playnext = 0;
                			tv.sleep(1000);
                	        
                	        int inx = getSharedPreferences("myconfig123",MODE_PRIVATE).getInt("panel", 1);
                	        if (inx == 3 || tv.live_panal == 6)
                	        {
                	        	playVideo(url_collect_id, true);
                	        }
                	        else 
                	        {
                	        	if (exist_urls_good(url)) {
                        		    playVideo(url_collect_id, true);
                        	    } else {
                        		    add_urls_bad(url);
                        		    playVideo(url_collect_id, true);
                        	    }
                	        }
                		}
                	}
                	else
                	{
                		precent_playnext = 100;
                	}
                }
                else
                {
                	speed_v = tv.getUidRxBytes();
                }
                speed.setText(speed_v + "kb/s");
                myPrecentHandler.postDelayed(this, 1500);
            }
        };
        myPrecentHandler.postDelayed(myPrecentRunnable, 500);
        
        // Chooses the start channel. The saved id is used if it is numeric and tv.getVideoNum
        // finds it; otherwise the first channel tv.idGet(0) is used. A protected saved id also
        // falls back to the first channel. Playback starts only if the final choice is not
        // protected.
        String id = getCurrentID();
        if (tv.isNumeric(id))
        {
        	if (tv.getVideoNum(Integer.parseInt(id)) == -1
                && tv.urlSize() > 0) 
       	    {
        		id = String.valueOf(tv.idGet(0));
        	}
        }
        else
        {
        	if (tv.urlSize() > 0) {
        		id = String.valueOf(tv.idGet(0));
        	}
        }
        if (getNeedPassword(id)) {
        	id = String.valueOf(tv.idGet(0));
        }
        if (!getNeedPassword(id)) {
            playVideo(id);
    	    getPreviewCurrent(tv.getVideoIntroduction(Integer.parseInt(id)));
        }

        // The realtime banner is used only when tv.openEveryScrollText is 1. scrollRunnable runs
        // on scrollHander every 5 s and asks tv.scrolltimer for new text since the last
        // scrolltime. Any text found is sent to scrollHandler, the receiver defined above with a
        // similar name.
        if (tv.openEveryScrollText == 1) {
            scrollText_realtime = (ScrollTextView)findViewById(R.id.scrolltext_realtime);
            scrollText_realtime.init(getWindowManager());
            
            tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
            tv.scrolltimer.ScrollTimer_Start(tv.getCpuID());

            scrollHander = new Handler();
            
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (scrollHandler != null) {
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

                    scrollHander.postDelayed(this, 5 * 1000);
                }
            };        
            scrollHander.post(scrollRunnable);
        }

        // Prepares and starts the bulletin text, then hides it. It is shown only while the channel
        // list is open: the Enter key sets it visible and mLayoutGone hides it again.
        scrollText = (ScrollTextView)findViewById(R.id.scrolltext);
        scrollText.setText("");
        scrollText.init(getWindowManager());

        if (tv.scrollText != null) {
            ScrollText(tv.scrollText, 0, 650, 1280, 58, 2.5f, 25, "FFFFFF");
            scrollText.setVisibility(View.GONE);
        }

        scrollOneText = (ScrollTextView)findViewById(R.id.scrolltext_one);
        scrollOneText.setText("");
        scrollOneText.init(getWindowManager());
        
        // The one-shot text is shown only when tv.onescroll_txt is set, and tv.onescroll_times is
        // passed as its scroll time.
        if (tv.onescroll_txt != null) {
            ScrollOneText(tv.onescroll_txt, 0, 680, 1280, 100, 2.5f, 25, "FFFFFF", tv.onescroll_times);
        }
        
        lefttimeText = (TextView)findViewById(R.id.lefttimetext);
        
        showDownload();
        Thread_Chuangshi_Init();
    }
    
    /**
     * Configures and starts the realtime banner. The nine-argument overload is picked by its
     * trailing time argument, while the eight-argument ScrollText drives the bulletin view. The x,
     * y, w and h arguments are not read.
     */
    private void ScrollText(String str, int x, int y, int w, int h, float speed, int fontsize, String color, int time) {
        
        scrollText_realtime.setScrollTime(time);
        scrollText_realtime.setTextSize(fontsize);
        scrollText_realtime.speedScroll(speed);
        scrollText_realtime.setColor(color);
        scrollText_realtime.setBackgroundColor(0xff000000);
        scrollText_realtime.setText(str);
        scrollText_realtime.init(getWindowManager());
        scrollText_realtime.startScroll();    
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK constant to its localized name and returns null for any other
     * value.
     */
    private String week(int id) {
        String s;
        switch (id) {
            case Calendar.SUNDAY:
                s = getString(R.string.sunday).toString();
                break;
            case Calendar.MONDAY:
                s = getString(R.string.monday).toString();
                break;
            case Calendar.TUESDAY:
                s = getString(R.string.tuesday).toString();
                break;
            case Calendar.WEDNESDAY:
                s = getString(R.string.wednesday).toString();
                break;
            case Calendar.THURSDAY:
                s = getString(R.string.thursday).toString();
                break;
            case Calendar.FRIDAY:
                s = getString(R.string.friday).toString();
                break;
            case Calendar.SATURDAY:
                s = getString(R.string.saturday).toString();
                break;
            default:
                s = null;
                break;
        }
        return s;
    }
    
    /**
     * Registers a p2p stream with tv.s1 (with a password) or tv.s0 (without) and returns the local
     * address to play, which is also stored in murl. It returns null when the address has fewer
     * than four '/'-separated parts.
     */
    private String playVideo_p2p(String url, String password, int needrestart)
    {
        String userid = null;
        // A password of the form "pw@PWUSERID@u1" is split into password "pw" and userid "u1". The
        // userid then replaces tv.GetMac() as the identity argument. A separator at position 0 is
        // not split.
        if ((password != null) && password.indexOf("@PWUSERID@") > 0) {
            String[] pwuserid = password.split("@PWUSERID@");
            if (pwuserid.length >= 2) {
                password = pwuserid[0];
                userid = pwuserid[1];
            }
        }

        String[] arrs = url.split("/");
        
        if ((arrs.length < 4)) {
            return null;
        }

        String[] opts = arrs[3].split("\\.");
    
        if (password!= null && !password.equals("")) {
            if (userid == null) {
                tv.s1(opts[0], arrs[2], password, tv.GetMac(),needrestart);
            } else {
                tv.s1(opts[0], arrs[2], password, userid, needrestart);
            }
        } else {
            if (userid == null) {
                tv.s0(opts[0], arrs[2], tv.GetMac(), needrestart);
            } else {
                tv.s0(opts[0], arrs[2], userid, needrestart);
            }
        }
    
        if (tv.getCpuName().equals("AML8726")) {
            if (opts.length >= 2) {
                murl = ("http://127.0.0.1:" + tv.port() + "/" + opts[0] + "." + opts[1]);
            } else {
                murl = ("http://127.0.0.1:" + tv.port() + "/" + arrs[3]);
            }
        } else if (tv.getCpuName().equals("HI3716M")) {
            if (opts.length >= 2) {
                createPlaylist(opts[0] + "." + opts[1], tv.port());
            } else {
                createPlaylist(arrs[3], tv.port());
            }
        
            murl = (getFilesDir() + "/playlist.m3u8");
        } else {
            if (opts.length >= 2) {
                murl = ("http://127.0.0.1:" + tv.port() + "/" + opts[0] + "." + opts[1]);
            } else {
                murl = ("http://127.0.0.1:" + tv.port() + "/" + arrs[3]);
            }
        }

        return murl;
    }
    
    /**
     * Builds the grid menu dialog once. Grid position i uses entry i of both menu arrays and maps
     * to case i in the click switch, so the arrays and the switch must stay in the same order.
     */
    private void gridMenuInit()
    {
    	menuView = View.inflate(this, R.layout.gridview_menu, null);
		menuDialog = new AlertDialog.Builder(this).create();
		menuDialog.setView(menuView);
		// Lets the Menu key close the dialog. Returning false leaves the key for normal handling
		// as well.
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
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
                default:
                	break;
				}
			}
		});
    }
    
    /**
     * Adds a placeholder item so the options menu can open at all. onMenuOpened then shows the
     * grid dialog in its place.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {   	
        menu.add("menu");
        
        return super.onCreateOptionsMenu(menu); 
    }
    
    /**
     * Builds one adapter row per name. The image array must be at least as long as the name array,
     * or the loop goes past its end.
     */
    private SimpleAdapter getMenuAdapter(int[] menuNameArray, int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", getString(menuNameArray[i]).toString());
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.item_menu,
                new String[] { "itemImage", "itemText" }, new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;
	}
	
    /**
     * Returning false keeps the system menu closed, so only the grid dialog is shown.
     */
    @Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuDialog == null) {
			menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
		} else {
			menuDialog.show();
		}
		return false;
	}
    
    /**
     * Any touch release opens the channel list if it is hidden. The event is still passed on to
     * the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
    	int action = event.getAction();
		
		switch (action) {
		case MotionEvent.ACTION_UP:
		    
		    showListView();
		    
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
    }
    
    /**
     * Handles remote keys on key-down only, before normal view dispatch. Returning true consumes a
     * key, and everything else falls through to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {  
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
        	int keyCode = event.getKeyCode();
            // Digit keys are always consumed. While the list is hidden, each digit is appended,
            // shown in the number overlay, and restarts the 2 s commit timer; type_index returns
            // to 0 (all channels).
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
            {
	           	if(!myListLayout.isShown())
	           	{
	    			myTimerHandler.removeCallbacks(myTimerRunnable3);
	    			myTimerHandler.postDelayed(myTimerRunnable3, 2000);
                  
	    			if (upDownLayout.isShown()) {
	                    upDownLayout.setVisibility(View.GONE);
	    				upDownLayout.clearFocus();
	    			}

	    			myStrkeyCode.append(keyCode - KeyEvent.KEYCODE_0);
	    			myNumView.setText(getString(R.string.player6_text).toString()+ myStrkeyCode);
	    			myNumLayout.setVisibility(View.VISIBLE);
	    			myNumLayout.requestFocus();
                  	
	    			type_index = 0;
	           	}
		       	
		       	return true;
            }
            
            switch (keyCode)
            {
                // With the list open, Up only restarts the 30 s hide timer and lets the list move
                // its own highlight. With the list closed, it steps to the previous channel at
                // once.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (myListLayout.isShown()) {
                        myTimerHandler.removeCallbacks(myTimerRunnable1);
                        myTimerHandler.postDelayed(myTimerRunnable1, 30 * 1000);
                        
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
                        
                        type_index = 0;
                        // The list used below follows is_type_ps_ok: DataListNoPs while locked and
                        // myDataList once unlocked. The same condition is passed as !is_type_ps_ok
                        // to tv.getVideoNum, so the position it returns has to index that list.
                        up_down_index = tv.getVideoNum(tv.iid, !is_type_ps_ok);		
                        
                        // Wraps at the top. Position 0 in a 5-entry list becomes -1, which is
                        // reset to 4, the last entry.
                        up_down_index --;
                        if (up_down_index < 0) {
                        	if (is_type_ps_ok) {
                        		up_down_index = myDataList.size() - 1 ;
                        	} else {
                        		up_down_index = DataListNoPs.size() - 1;
                        	}
                        }

                        Log.i(myTag + " index:", String.valueOf(up_down_index));                            
                        myListView.setSelection(up_down_index);
                        String id;
                        String title;
                        if (is_type_ps_ok) {
                        	id = myDataList.get(up_down_index).get("ItemId").toString();
                            title = myDataList.get(up_down_index).get("ItemTitle").toString();
                        } else {
                        	id = DataListNoPs.get(up_down_index).get("ItemId").toString();
                            title = DataListNoPs.get(up_down_index).get("ItemTitle").toString();
                        }
                        
                        upDownView.setText(id + "  " + title);
                        upDownLayout.setVisibility(View.VISIBLE);
                        upDownLayout.requestFocus();
                        
                        // The banner is updated right away, but playback goes through timeVideo's
                        // 200 ms debounce. Holding the key only plays the last channel reached.
                        getPreviewCurrentById(id);
                        timeVideo(id);                 
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (myListLayout.isShown()) {
                        myTimerHandler.removeCallbacks(myTimerRunnable1);
                        myTimerHandler.postDelayed(myTimerRunnable1, 30 * 1000);
                        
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

                        type_index = 0;
                        up_down_index = tv.getVideoNum(tv.iid, !is_type_ps_ok);
                        
                        // Wraps at the bottom. Position 4 in a 5-entry list becomes 5, which is
                        // not below the size, so it resets to 0.
                        up_down_index ++;
                        int listSize = is_type_ps_ok ? myDataList.size() : DataListNoPs.size();
                        if (up_down_index >= listSize) {
                            up_down_index = 0;
                        }

                        Log.i(myTag + " index:", String.valueOf(up_down_index));
                        Log.i(myTag + " page:", String.valueOf(myPageCurrent));                           
                        myListView.setSelection(up_down_index);
                        String id;
                        String title;
                        if (is_type_ps_ok) {
                        	id = myDataList.get(up_down_index).get("ItemId").toString();
                            title = myDataList.get(up_down_index).get("ItemTitle").toString();
                        } else {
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
                		myTimerHandler.postDelayed(myTimerRunnable1, 30 * 1000);
                	
                		leftListView();
                	} else {  
                    	// The first press only reveals the seek bar. Later presses while it is
                    	// visible rewind the stream. Each press restarts the bar's 3 s hide timer.
                    	if (url != null && url.startsWith("gemini://")) {                                                
                            myTimerHandler.removeCallbacks(timelayerRunnable);
                            myTimerHandler.postDelayed(timelayerRunnable, 3000);

                            if (timeLayout.isShown()) {
                                timerplayer.gemini_player_rewind();
                            } else {
                                timeLayout.setVisibility(View.VISIBLE);
                            }

                            setTimeLayout();
                            
                            return true;
                        }


                		AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                		int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                		current--;
                		if (current < 0) {
                			current = 0;
                		}
                		audio.setStreamVolume(AudioManager.STREAM_MUSIC, current,
                		    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                	}
                	break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:           	
                	if (myListLayout.isShown()) {
                		myTimerHandler.removeCallbacks(myTimerRunnable1);
                		myTimerHandler.postDelayed(myTimerRunnable1, 30 * 1000);
                	
                		rightListView();
                	} else {
                        if (url != null && url.startsWith("gemini://")) {
                            myTimerHandler.removeCallbacks(timelayerRunnable);
                            myTimerHandler.postDelayed(timelayerRunnable, 3000);
                        
                            if (timeLayout.isShown()) {
                                timerplayer.gemini_player_forward();
                            } else {
                                timeLayout.setVisibility(View.VISIBLE);
                            }

                            setTimeLayout();
                            return true;
                        }

                		AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                		int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                		current++;
                		if (current > maxVolume) {
                			current = maxVolume;
                		}
                		audio.setStreamVolume(AudioManager.STREAM_MUSIC, current,
                		    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                	}
                	break;
                // Center and Enter clear the digit and banner overlays, then open the list on the
                // current category with the bulletin and remaining days. The key is consumed only
                // when it opens the list.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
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
                        myTimerHandler.postDelayed(myTimerRunnable1, 30 * 1000);

                        pageViewType(type_index);
                        myListLayout.setVisibility(View.VISIBLE);
                        
                        scrollText.setVisibility(View.VISIBLE);
                        showLefttime(true);
                        
                        myListLayout.requestFocus();
                        return true;
                    }
                    break;
                // Back closes the topmost overlay first, in this order: list, digit entry, up/down
                // banner. Only when none is showing does it ask whether to leave.
                case KeyEvent.KEYCODE_BACK :
                    if (myListLayout.isShown()) {
                        mLayoutGone();
                        return true;
                    } else {
                    	if (myNumLayout.isShown()) {
    	                  	myNumView.setText("");   
    	                  	myStrkeyCode = new StringBuffer();
    	                  	myNumLayout.setVisibility(View.GONE);
    	            	    myNumLayout.clearFocus();
    	            	    return true;
                        } else {
                        	if (upDownLayout.isShown()) {
        	                  	upDownView.setText("");   
        	                    upDownLayout.setVisibility(View.GONE);
        	                    upDownLayout.clearFocus();
        	                    return true;
                            } else {
                            	new AlertDialog.Builder(this)
                            		.setTitle(getString(R.string.live_exit).toString())
                            		.setIcon(android.R.drawable.ic_dialog_info)
                            		.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
                            			public void onClick(DialogInterface dialog, int which) {
                            				// Leaving stops the watchers, releases the wake lock,
                            				// shuts down the timer player and stops the tv side
                            				// before finishing. The process ends with
                            				// System.exit(1) unless ValidateActivity.boot_launcher
                            				// is set.
                            				mHandler.removeCallbacks(mRunnable);
                            				myPrecentHandler.removeCallbacks(myPrecentRunnable);
                            				
                            				wakeLock.release();
                                            timerplayer.gemini_player_uninit();
                            				
                                            tv.sendHttpRequestStopAll();
                            				tv.mediaplayerunload();
                            				destory_video_all();
                            				
                            				finish();
                                            ActivityStack.finish();
                            				
                                            if (!ValidateActivity.boot_launcher) {
                                                System.exit(1);
                                            }
                            			}
                            		})
                            		.setNegativeButton(getString(R.string.cancel).toString(), null).show();	
                            }
                        }
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * Shows category 0 with every channel except those in a locked category. setSelection counts
     * only the rows kept, so it is an adapter position. With rows 0 and 1 kept, row 2 hidden and
     * row 3 current, the highlight goes to position 2.
     */
    private void pageView() {
        TextView t = (TextView)findViewById(R.id.textView_list_title);
    	t.setText(tv.typeNameGet(0));
    	
    	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    	SimpleAdapter adapter;
    	int setSelection = -1;

        int selection_index = 0;
    	for (int i = 0; i < myDataList.size(); i++) {
    	    
    	    // A channel is hidden when any of its '|'-separated category ids needs a password and
    	    // the password has not been entered.
    	    String[] ids = tv.typeGet(i).split("\\|");
    	    boolean isneedps = false;
    	    
    	    for (int ii = 0; ii < ids.length; ii ++) {
    	        if (tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok) {
                    isneedps = true;
                    break;
                }
            }
    	    
    	    if (!isneedps) {
    	        if(i <= myDataList.size() - 1) {
            		list.add(myDataList.get(i));
    	        }

                // Matching is on the exact saved string against the padded ItemId, so a saved
                // "007" matches and a saved "7" does not. With no match the selection stays -1.
                if (getCurrentID().equals(myDataList.get(i).get("ItemId"))) {
                    setSelection = selection_index;
                 }
    	        selection_index ++;
        	}
        }
       
        adapter = new SimpleAdapter(this, 
            list, 
            R.layout.listitemphone,
            new String[] { "ItemView", "ItemId", "ItemTitle", "ItemView2" }, 
            new int[] { R.id.ItemView, R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });
        myListView.setAdapter(adapter);
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            //这是一个回调,当SimpleAdapter中的每个item被添加图片时调用这个类中的setViewValue函数 
            @Override 
            public boolean setViewValue(View arg0, Object arg1, String arg2) { 
                //确认要加入图片了,并且传入的位图不为空 
                boolean bRet = false;
                if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) { 
                        ImageView iv = (ImageView)arg0; 
                        Bitmap bm = (Bitmap)arg1; 
                        iv.setImageBitmap(bm);
                        
                        bRet = true;
                }
                return bRet;
            } 
       });   
       myListView.setSelection(setSelection);
    }
	 
    /**
     * Shows category 1, built from the rows of collecter's cursor. Each "channel" column value is
     * looked up through the tv video getters. These ids are used as stored, not padded.
     */
    private void pageCollectView() {
        TextView t = (TextView)findViewById(R.id.textView_list_title);
		t.setText(tv.typeNameGet(1));
		
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        SimpleAdapter adapter;
        
        // collecter is opened before the query and closed after the adapter is built. The cursor
        // is closed before that.
        collecter.open();
        Cursor cur = collecter.fetchAllData();
        cur.moveToFirst();
        while (!cur.isAfterLast())
        {
	        String id = cur.getString(cur.getColumnIndex("channel"));
            String image = tv.getVideoImage(Integer.parseInt(id));   
            String name = tv.getVideoName(Integer.parseInt(id));   
            String source = tv.getVideoSource(Integer.parseInt(id));
            
            System.out.println("image id name" + image + "#" + id + "id" + name + "name" );
            
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemView",
                BitmapFactory.decodeFile(getFilesDir() + "/icon/" + image));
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
        cur.close();
	       
        adapter = new SimpleAdapter(this, 
            list, 
            R.layout.listitemphone,
            new String[] { "ItemView", "ItemId", "ItemTitle", "ItemView2" }, 
            new int[] { R.id.ItemView, R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });
        myListView.setAdapter(adapter);
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            //这是一个回调,当SimpleAdapter中的每个item被添加图片时调用这个类中的setViewValue函数 
            @Override 
            public boolean setViewValue(View arg0, Object arg1, String arg2) { 
                //确认要加入图片了,并且传入的位图不为空 
                boolean bRet = false;
                if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) { 
                    ImageView iv = (ImageView)arg0; 
                    Bitmap bm = (Bitmap)arg1; 
                    iv.setImageBitmap(bm);
                    
                    bRet = true;
                }
                return bRet;
            } 
        });
        collecter.close();
    }
    
	/**
	 * Chooses the list for a category: 0 gives all channels, 1 gives favourites, a locked category
	 * gives a single password row, and any other category is filtered from the tv tables.
	 */
	private void pageViewType(int type) {
		if (type == 0) {
			pageView();
		} else if (type == 1) {
    		pageCollectView();
    	} else {
    		if (tv.type2NeedpsGet(tv.typeIdGet(type)).equals("1") && !is_type_ps_ok)
    		{
    			listviewPassword(type);
    		}
    		else
    		{
	    		TextView t = (TextView)findViewById(R.id.textView_list_title);
	    		t.setText(tv.typeNameGet(type));   		
                int setSelection = -1;
                int selection_index = 0;

	    		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				
				SimpleAdapter adapter;
				int size = tv.urlSize();
				// Example of the membership test below: a type string "3|12" becomes "|3|12|",
				// which contains "|12|" but not "|2|". Category 2 therefore does not match even
				// though "12" contains "2".
				for (int i = 0; i < size; i++) {
                	// A channel belongs to the category when the category id is one of the
                	// '|'-separated ids in its type string.
                	if (("|" + tv.typeGet(i) + "|").indexOf("|" + tv.typeIdGet(type) + "|") >=0) {
					    HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("ItemView",
                            BitmapFactory.decodeFile(getFilesDir() + "/icon/" + tv.imageGet(i)));
		                map.put("ItemTitle", tv.nameGet(i));
		            	map.put("ItemId", String.format("%03d", tv.idGet(i)));
		            	if (tv.sourceGet(i).equals("hd")) {
                            map.put("ItemView2", R.drawable.h);
                        } else if (tv.sourceGet(i).equals("p")) {
                            map.put("ItemView2", R.drawable.p);
		                } else {
		                    map.put("ItemView2", R.drawable.s);
		                }
						list.add(map);       						 	

                        // Compares the row just added, since list.get(selection_index) is always
                        // the last map appended.
                        if (getCurrentID().equals(list.get(selection_index).get("ItemId"))) {
                            setSelection = selection_index;
                        }
                        selection_index ++;
                	}
				}
        				    	
				adapter = new SimpleAdapter(this, 
                    list, 
                    R.layout.listitemphone,
                    new String[] { "ItemView", "ItemId", "ItemTitle", "ItemView2" }, 
                    new int[] { R.id.ItemView, R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });
	        	myListView.setAdapter(adapter);
	        	adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
	                //这是一个回调,当SimpleAdapter中的每个item被添加图片时调用这个类中的setViewValue函数 
	                @Override 
	                public boolean setViewValue(View arg0, Object arg1, String arg2) { 
	                    //确认要加入图片了,并且传入的位图不为空 
                        boolean bRet = false;
	                    if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) { 
	                            ImageView iv = (ImageView)arg0; 
	                            Bitmap bm = (Bitmap)arg1; 
	                            iv.setImageBitmap(bm);
	                            
	                            bRet = true;
	                    }
                        return bRet;
	                } 
	           });
	        
	           	// Moves the highlight only when the current channel is in this category.
	           	if (setSelection >= 0) {
	           		myListView.setSelection(setSelection);
	           	}
    		}
    	}
	}
	
	/**
	 * Gets a channel's schedule and starts rotating it. If tvmaoer recognizes the schedule id and
	 * the stored text fails tvmaoGetRight, it fetches today's schedule. A good fetch is stored
	 * through tv.setVideoIntroduction and sent back with setPreviewToServer.
	 */
	private void scrollPreview(String id) {
		
		if (preview_Timer != null)
		{
			preview_Timer.cancel();
			preview_Timer = null;
		}

        // Throws NumberFormatException if id is not numeric.
        int mid = Integer.parseInt(id);
        
        Calendar calendar = Calendar.getInstance();	        	        
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        	
		String preview_tmp = tv.getVideoIntroduction(mid);
		String previewID = tv.getIntroductionID(mid);
	    
		if (tvmaoer.isTvmaoID(previewID) && !(tvmaoer.tvmaoGetRight(preview_tmp)))
	    {
			preview_tmp = tvmaoer.getPreview(previewID, tvmaoer.week(week), id);
	    	if (tvmaoer.tvmaoGetRight(preview_tmp))
	    	{
	    		tv.setVideoIntroduction(mid, preview_tmp);
	    		
	    		tvmaoer.setPreviewToServer(id, preview_tmp);
	    	}
	    }
	    	
		String preview = preview_tmp;         	
      	if (preview != null && !preview.equals(""))
		{
		    getPreviewCurrent(preview);
		    	
		    // The daemon Timer sends the same text to preview_Handler at once and then every 4.5
		    // s. Each delivery calls previewView, which moves to the next page. mLayoutGone and
		    // the next call here cancel it.
		    preview_Timer = new Timer(true);  
	      	preview_TimerTask = new TimerTask() {
		          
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
		}
      	else
      	{
      		previewClear();
      	}
	}
	
	/**
	 * Stores the names of the channels before and after the saved current id. It requires
	 * getCurrentID() to be numeric.
	 */
	private void getBeforeNextProgreamName()
	{
		int index = Integer.parseInt(getCurrentID());
		next_progream = tv.getVideoNameNext(index);
		before_progream = tv.getVideoNameForward(index);
		
	}
	
	/**
	 * Parses a schedule of "HH:MM#title" entries joined by '|' and assumes they are in time order.
	 * It counts the entries that start at or before now. The last counted entry is the current
	 * programme, the following entry is next, and preview_page becomes the 12-row page holding
	 * that count.
	 */
	private void getPreviewCurrent(String preview)
	{
	    Calendar calendar = Calendar.getInstance();
	    int nhour = calendar.get(Calendar.HOUR_OF_DAY);
	    int nminute = calendar.get(Calendar.MINUTE);

	    // Treats null, the text "null" and strings of one character or less as no schedule. All
	    // three give the "none" text and page 0.
	    if (preview != null && !preview.equals("null") && preview.length() > 1)
		{
			String[] previews = preview.split("\\|");
			
			int index = 0;
			
			for (int ii = 0; ii < previews.length; ii ++)
			{
				if (previews[ii] != null && !previews[ii].equals("")
					&& previews[ii].length() > 1)
				{
					String[] items = previews[ii].split("#");

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("PreviewTime", items[0]);
					
					if (items[0] != null)
					{
						String[] times = items[0].split(":");
						
						// An entry with no '#' part ends parsing at once and sets both texts to
						// the "none" string.
						if (items.length < 2) {
							preview_current = getString(R.string.live_no_text).toString();
							preview_next = getString(R.string.live_no_text).toString();
							preview_page = 0;
							
							return;
						}
						
                        int hour = Integer.parseInt(times[0]);
                        int minute = Integer.parseInt(times[1]);
						
						// Example: "08:00#News|12:30#Film|20:00#Show" at 13:05 counts 08:00 and
						// 12:30, so index is 2.
						if (hour < nhour)
						{
							index ++;
						}
						else if (hour == nhour)
						{
							if (minute <= nminute)
							{
								index ++;
							}
						}
						
						// Computes ceil(index / 12) - 1. Index 2 gives page 0, index 13 gives page
						// 1, and index 0 gives -1, which previewView treats as empty.
						preview_page = index / 12;
						if (index % 12 > 0)
						{
							preview_page ++;
						}
						preview_page --;
					}
				}
			}
			
			// In the example, previews[1] gives current "Film".
			if (index >= 1)
			{
				String[] items = previews[index-1].split("#");
				
				if (items.length >= 2)
				{
					preview_current = items[1];
					System.out.println("preview_current 0:" + items[0]);
				}
			}
			
			// In the example, previews[2] gives next "Show". When every entry has already started,
			// index equals the length and next wraps to the first entry.
			int ii = index;
			if (previews.length <= index)
			{
				ii = 0;
			}
		    String[] items_next = previews[ii].split("#");
				
			if (items_next.length >= 2)
			{
				 preview_next = items_next[1];
				 System.out.println("preview_next 0:" + items_next[0]);
			}
		}
		else
		{
			preview_current = getString(R.string.live_no_text).toString();
			preview_next = getString(R.string.live_no_text).toString();
			preview_page = 0;
		}
	}
	
	private void getPreviewCurrentById(String id)
	{
		String preview = tv.getVideoIntroduction(Integer.parseInt(id));
		
		getPreviewCurrent(preview);
	}
	
	/**
	 * Starts the bulletin view. The x, y, w and h arguments are not read, and color is passed to
	 * setColor as a hex string such as "FFFFFF".
	 */
	private void ScrollText(String str, int x, int y, int w, int h, float speed, int fontsize, String color) {
    	
        scrollText.setTextSize(fontsize);
        scrollText.speedScroll(speed);
        scrollText.setColor(color);
        scrollText.setText(str);
        scrollText.init(getWindowManager());
        scrollText.startScroll();
    	
    }
    
    /**
     * Makes the one-shot text visible and starts it, passing time to setScrollTime.
     */
    private void ScrollOneText(String str, int x, int y, int w, int h, float speed, int fontsize, String color, int time) {
        
        System.out.println("scrollText_one:" + x + "," + y + "," + w + "," + h);
    	scrollOneText.setVisibility(View.VISIBLE);
    	scrollOneText.setScrollTime(time);
        scrollOneText.setTextSize(fontsize);
        scrollOneText.speedScroll(speed);
        scrollOneText.setColor(color);
        scrollOneText.setText(str);
        scrollOneText.init(getWindowManager());
        scrollOneText.startScroll();   
    }
    
    /**
     * Fills pre_ListView from entry preview_page*12 to the end of the schedule and highlights the
     * current programme. It then advances preview_page for the next timer tick.
     */
    private void previewView(String preview)
    {        	
    	if (preview != null && !preview.equals(""))
		{
	    	Calendar calendar = Calendar.getInstance();
	      	 
	        int nhour = calendar.get(Calendar.HOUR_OF_DAY);
	        int nminute = calendar.get(Calendar.MINUTE);
	        	
	   		String[] previews = preview.split("\\|");
	        // Starts at -1 so that after counting the entries already started it equals the row
	        // position of the current one. For the "08:00, 12:30, 20:00" schedule at 13:05 on page
	        // 0, it ends at 1, the "Film" row.
	        int index = -1;
	        
	        if (previews.length > 0)
	        {
	        	// Rounds the page count up: 30 entries give 3 pages.
	        	int preview_page_total = previews.length / 12;
	            if (previews.length % 12 > 0)
	            {
	            	preview_page_total ++;
	            }
	            				        	
	       	    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	            MySimpleAdapter adapter;
	                
	        	for (int ii = preview_page * 12; ii < previews.length; ii ++)
	            {
	            	// A preview_page of -1 from getPreviewCurrent makes ii start at -12. The list
	            	// is then cleared instead of indexing out of range.
	            	if (ii < 0 || ii >= previews.length)
	            	{
	            		previewClear();
	            		return;
	            	}
	            	
	                String[] items = previews[ii].split("#");
	    	                	
	                HashMap<String, Object> map = new HashMap<String, Object>();
	                	
	                // Entries without a '#' part are skipped, so they get no row.
	                if (items.length >= 2)
	              	{
	                    map.put("PreviewTime", items[0]);
	               	        	
	               	 	String[] times = items[0].split(":");
	               	 	
	               	 	if (times.length >= 2)
	               	 	{
                            int hour = Integer.parseInt(times[0]);
                            int minute = Integer.parseInt(times[1]);
	               	                   	            
		                    if (hour < nhour)
		                    {
		                    	index ++;
		                    }
		                    else if (hour == nhour)
		                    {
		                    	if (minute <= nminute)
		                    	{
		                    		index ++;
		                    	}
		                    }	               					            	           	            
	               	 	}
	    					
		                map.put("PreviewText", items[1]);
	                    list.add(map);
	              	}
	            }
	        	
                // Cycles through the pages: with 3 pages, 0 goes to 1, then 2, then back to 0.
                preview_page ++;
	        	if (preview_page >= preview_page_total) {
                    preview_page = 0;
                }
	        	        	
	        	adapter = new MySimpleAdapter(this,
                    list,
                   	R.layout.pre_listitem,
                    new String[] { "PreviewTime", "PreviewText" }, 
                    new int[] { R.id.PreviewTime, R.id.PreviewText });
	         	System.out.println("time:" + nhour + ":" + nminute);
	         	System.out.println(index);
	        	adapter.setCurrentIndex(index);
	        	pre_ListView.setAdapter(adapter);
	        }
		}
    	else
    	{
    		previewClear();
    	}
    }
    
    /**
     * Replaces the preview adapter with an empty one so no rows are shown.
     */
    private void previewClear()
    {
    	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        list.clear();
        MySimpleAdapter adapter = new MySimpleAdapter(this,
                list,
               	R.layout.pre_listitem,
                new String[] { "PreviewTime", "PreviewText" }, 
                new int[] { R.id.PreviewTime, R.id.PreviewText });
       	pre_ListView.setAdapter(adapter);
    }
    
    /**
     * Copies the timer player's position into the seek overlay. Bar range and progress are offsets
     * from gemini_player_mMin(). For example min 1000, max 4600 and index 2800 give a max of 3600
     * and a progress of 1800.
     */
    private void setTimeLayout()    
    {
        mSeekbar.setMax((int)(timerplayer.gemini_player_mMax() - timerplayer.gemini_player_mMin()));
        mSeekbar.setProgress((int)(timerplayer.gemini_player_mIndexOffter() - timerplayer.gemini_player_mMin()));

        mDatenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime(), "yyyy-MM-dd"));
        mDatetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec(), "yyyy-MM-dd"));

        mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec()));
        mTimenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));

        // When the index time is past gemini_player_mSec(), the total label shows the index time
        // too, so the shown position never passes the shown total.
        if (timerplayer.gemini_player_mIndexTime()
            > timerplayer.gemini_player_mSec())
        {
            mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
        }
    }
    
    /**
     * Opens the list on the current category with focus and a 30 s hide timer. It returns true
     * only when the list was hidden before.
     */
    public boolean showListView() {
        boolean bShow = false;
    	if (!myListLayout.isShown()) {
    		myTimerHandler.removeCallbacks(myTimerRunnable1);
    		myTimerHandler.postDelayed(myTimerRunnable1, 30 * 1000);
    		
    		myListView.setFocusable(true);
    		
            myListLayout.setVisibility(View.VISIBLE);
            myListLayout.requestFocus();
            
           	myListView.requestFocus();
           	
            pageViewType(type_index);
            bShow = true;
        }
    	
    	return bShow;
    }
    
    /**
     * Moves to the previous category while the list is open and wraps from 0 to type_max - 1 (4
     * when there are 5 categories). It then shows the top row.
     */
    public void leftListView() {
        if (myListLayout.isShown()) {
            if (type_index > 0) {
                type_index --;
            } else {
                type_index = type_max - 1;
            }
            
            pageViewType(type_index);
            myListView.requestFocus();
            myListView.setSelection(0);
        }
    }
    
    /**
     * Moves to the next category while the list is open and wraps from type_max - 1 back to 0. It
     * then shows the top row.
     */
    public void rightListView() {
        if (myListLayout.isShown()) {
            if (type_index < type_max -1) {
                type_index ++;
            } else {
                type_index = 0;
            }
            
            pageViewType(type_index);
            myListView.requestFocus();
            myListView.setSelection(0);
        }
    }
    
    /**
     * Hides the list with its bulletin and remaining-days text. It also cancels the preview
     * rotation timer, because that timer only serves the open list.
     */
    public void mLayoutGone() {
        myListLayout.setVisibility(View.GONE);
        
        scrollText.setVisibility(View.GONE);

        showLefttime(false);
        
        myListLayout.clearFocus();
        
        if (preview_Timer != null) {
            preview_Timer.cancel();
            preview_Timer = null;
        }
    }

    /**
     * Requests a channel change. It shows a counter toast from tv.trytimes() (12 or more gives one
     * message, 0 to 11 shows "n/12", and a negative value shows none). Asking for the channel
     * already playing, by resolved address or by id, changes nothing except resetting
     * up_down_index.
     */
    public void timeVideo(String id) {
	    if (tv.trytimes() >= 12) {
            Toast.makeText(VideoPhoneActivity.this, 
                getString(R.string.player19_text).toString(), 
                Toast.LENGTH_SHORT).show();
        } else if (tv.trytimes() >= 0) {   
            Toast.makeText(VideoPhoneActivity.this, 
                getString(R.string.player18_text).toString() + tv.trytimes() + "/12",
                Toast.LENGTH_SHORT).show();   
        }
    	
	    int mid = Integer.parseInt(id);
	    String new_url = null;
        if (tv.getVideoUrl(mid) != null) {
            new_url = tv.ju(tv.getVideoUrl(mid));
        }
        if (url != null && (url.equals(new_url)
            || (url_collect_id != null && Integer.parseInt(url_collect_id) == mid))) {
	        up_down_index = -1;
	    } else {	        
            if ((myVideoView != null) && (myVideoView.isPlaying())) {
                stop_video_all();
            }            
            
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("id", id);
            msg.setData(data);
            msg.what = 0;
            
            // Only the newest request is kept, so a burst of Up or Down presses ends in one
            // playVideo call.
            if (pTimerHandler.hasMessages(0)) {
                pTimerHandler.removeMessages(0);
            }
            
            pTimerHandler.sendMessageDelayed(msg, 200);
	    }
    }
    
    public void playVideo(String id) { 
        playVideo(id, false);
    }
    
    /**
     * Plays channel id. It saves the id, stops the previous source in the way its scheme needs,
     * picks an address and password by url_num, and starts the scheme-specific loader. With
     * next=true it moves to the channel's next alternative instead of its first.
     */
    public void playVideo(String id, boolean next)
    {
        int inx = getSharedPreferences("myconfig123",MODE_PRIVATE).getInt("panel", 0);
        
        // Saved before anything can fail, so getCurrentID already names this channel for list
        // highlighting and the next start.
        saveCurrentID(id);

        getBeforeNextProgreamName();
        
        // A loader thread that has started without getting a port is asked to stop with
        // tv.mediaplayerexit(). The method does nothing while gplayer_exiting shows a stop already
        // in progress.
        if (gplayer_thread_started && gplayer_port < 0) {
            if (gplayer_exiting) {
                return ;
            }

            tv.mediaplayerexit();
        }
        
        if (url != null) {
        	if (inx == 3 || tv.live_panal == 6) {
        		// Leaving a p2p stream for a non-p2p channel stops it through
        		// tv.sendHttpRequestStop with its stream id and sets needrestartp2p to 1. Staying
        		// on p2p keeps it running and sets 0.
        		if (url.startsWith("p2p://")) {
	                String tmp = tv.ju(tv.getVideoUrl(Integer.parseInt(id)));
	                
	                if (!tmp.startsWith("p2p://")) {
	                    System.out.println("####################stop p2p:" +  url + "####################");
		                String[] opts = url.split("/")[3].split("\\.");
		                tv.sendHttpRequestStop(opts[0]);	
		                
		                needrestartp2p = 1;
	                } else {
	                    needrestartp2p = 0;
	                }
        		} else if (url.startsWith("gemini://")) {
                    stop_video_all();

                    timerplayer.gemini_player_exit();
                } else {
        	        stop_video_all();
        		}
        	} else {
	        	if (url.startsWith("p2p://")) {
                    String tmp = tv.ju(tv.getVideoUrl(Integer.parseInt(id)));
	                if (!tmp.startsWith("p2p://")) {
                        System.out.println("####################stop p2p:" +  url + "####################");
		                String[] opts = url.split("/")[3].split("\\.");
		                tv.sendHttpRequestStop(opts[0]);	
                        
		                needrestartp2p = 1;
	                } else {
	                    needrestartp2p = 0;
	                }
	                
        		    if (myVideoView != null) {
        			    stop_video_all();
        		    }
                } else if (url.startsWith("http://") || url.startsWith("rtsp://")) {
                    if (myVideoView != null && myVideoView.isPlaying()) {
                        stop_video_all();
                    }
                } else if (url.startsWith("rtmp://") || url.startsWith("mms://")) {                    
                    // A finished rtmp/mms load (thread done, port above 0) is unloaded before the
                    // player is stopped.
                    if (!gplayer_thread_started && (gplayer_port > 0)) {
        			    tv.mediaplayerunload();
        		    }
        		    
                    if (myVideoView != null) {
        			    stop_video_all();
        		    }
                } else if (url.startsWith("gemini://")) {
                    stop_video_all();

                    timerplayer.gemini_player_exit();
                } else if (url.startsWith("wow://")) {
                    if (myVideoView != null && myVideoView.isPlaying()) {
                        stop_video_all();
                    }
                }
    		}
        }

        // url_tmp keeps the previous address, so a refused udp request can put it back.
        final String urlid = id;
        final String url_tmp = url;
        final String url_id = id;
        
        // A new channel starts with empty good and bad lists and its first alternative. Retries
        // keep all three.
        if (!next) {
            clean_urls_bad();
            clean_urls_good();
            url_num = 0;
        }

	    // The value from tv.ju(tv.getVideoUrl(mid)) is a high part and an optional low part joined
	    // by "geminihighlowgemini". Each part is a '|'-separated list of "label#address" entries.
	    if (tv.isNumeric(id)) {
	        int mid = Integer.parseInt(id);	    
            if (tv.getVideoUrl(mid) != null) {
                String urlss = tv.ju(tv.getVideoUrl(mid));

                String[] urls = urlss.split("geminihighlowgemini");
                System.out.println("url length:" + urls.length);
	            if (urls.length < 2) {
	                // A string that is only the separator splits into no parts, and then the whole
	                // string is used as the address.
	                if (urls.length < 1) {
	                    url = urlss;
	                    url_num = 0;
	                } else if(urls.length == 1) {
	                    if (urls[0].length() > 1) {
        	                String[] high_urls = urls[0].split("\\|");
        	                    
        	                if (next) {
		                        url_num ++;
		                        if (url_num >= high_urls.length) {
                                    url_num = 0;
                                }
	                        }
                    
        					String[] high_url = high_urls[url_num].split("#");
    						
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
  		            // With both parts, a retry walks the merged list: "A#u1|B#u2" and "C#u3" give
  		            // u1, u2, u3 for url_num 0, 1 and 2, and then wrap. A first attempt takes the
  		            // first high entry, or the first low entry if the high part has one character
  		            // or less.
  		            if (next) {
		                url_num ++;
        	            String[] high_urls = urls[0].split("\\|");
        	            String[] low_urls = urls[1].split("\\|");
        	            String[] all_urls = getMergeArray(high_urls, low_urls);
        	                    
			            if (url_num >= all_urls.length) {
                            url_num = 0;
                        }
		                    
					    String[] all_url = all_urls[url_num].split("#");
						if (all_url.length >= 2) {
							url = all_url[1];
						} else {
                            url = null;
                        }
                    } else {
	                    if (urls[0].length() > 1) {
        	                String[] high_urls = urls[0].split("\\|");
        					if (high_urls.length >= 1) {
    	    	                String[] high_url = high_urls[0].split("#");
    							if (high_url.length >= 2) {
    								url = high_url[1];
    							} else {
                                    url = null;
                                }
    	        	        } else {
                                url = null;
                            }
	                    } else if(urls[1].length() > 1) {
        	                String[] low_urls = urls[1].split("\\|");
        					if (low_urls.length >= 1) {
    	    	                String[] low_url = low_urls[0].split("#");
    							if(low_url.length >= 2) {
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
	            
	            url_collect_id = id;
            }

            // The value from tv.j2(tv.getVideoPassword(mid)) uses the same layout as the addresses
            // and is read with the same url_num, so the nth password belongs to the nth address. A
            // matching entry without '#' gives no password.
            String password_tmp = null;
            if (tv.getVideoPassword(mid) != null) {
                String password_tmpss = tv.j2(tv.getVideoPassword(mid));

                String[] password_tmps = password_tmpss.split("geminihighlowgemini");
                if (password_tmps.length < 2) {
                    if (password_tmps.length < 1) {
                        password_tmp = password_tmpss;
                    } else if (password_tmps.length == 1) {
                        if (password_tmps[0].length() > 1) {
                            String[] one_pw = password_tmps[0].split("\\|");                    
                            String[] high_password_tmp = one_pw[url_num].split("#");
                            
                            if (high_password_tmp.length >= 2) {
                                password_tmp = high_password_tmp[1];
                            } else if(high_password_tmp.length == 1) {
                                password_tmp = null;
                            } else {
                                password_tmp = password_tmps[0];
                            }
	                    } else {
                            password_tmp = null;
                        }
                    }
                } else {
                    if (next) {
                        String[] high_pws = password_tmps[0].split("\\|");
                        String[] low_pws = password_tmps[1].split("\\|");
                        String[] all_pws = getMergeArray(high_pws, low_pws);

                        // If the merged password list is shorter than url_num, url_num itself is
                        // reset to 0 here.
                        if (url_num >= all_pws.length) {
                            url_num = 0;
                        }

                        String[] all_pw = all_pws[url_num].split("#");

    					if (all_pw.length >= 2) {
                            password_tmp = all_pw[1];
    					} else {
                            password_tmp = null;
                        }
                    } else {
                        if (password_tmps[0].length() > 1) {
        	                String[] high_password_tmps = password_tmps[0].split("\\|");
					   		if (high_password_tmps.length >= 1) {
					   			String[] high_password_tmp = high_password_tmps[0].split("#");
							   		   		
						   		if (high_password_tmp.length >= 2) {
							   		password_tmp = high_password_tmp[1];
							   	} else {
                                    password_tmp = null;
                                }
        	        		} else {
                                password_tmp = null;
                            }
	                    } else if (password_tmps[1].length() > 1) {
        	                String[] low_password_tmps = password_tmps[1].split("\\|");
					   		if (low_password_tmps.length >= 1) {
					   			String[] low_password_tmp = low_password_tmps[0].split("#");
							   		   		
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
                }
            }
            
            if (password_tmp != null)
	        {
	            // Turns "gjinghaog" back into '#', so a password can contain '#' without clashing
	            // with the label separator: "abgjinghaogcd" becomes "ab#cd".
	            password_tmp = password_tmp.replace("gjinghaog", "#");
	        }

            password_url = password_tmp;
            final String password = password_tmp;
        
    	    // Restarts the p2p zero-speed counter for the new address.
    	    precent_playnext = 0;
    	    Log.i("PLAYVIDEO", "url=" + url + " password=" + password);

            // Outside VLC mode, every branch except udp hands the address to a short thread that
            // posts to rHandler. Each thread first removes any pending message of its type, so
            // only the latest request is played.
            if (url != null) {
        		if (inx != 3 && tv.live_panal != 6) {
                    // An address already marked bad, and never prepared, is dropped: url becomes
                    // null and nothing is started for it.
                    if (exist_urls_bad(url) && !exist_urls_good(url)) {
                        url = null;
                    } else if (url.startsWith("p2p://")) {
                		// The thread reads the fields url and needrestartp2p when it runs, not
                		// values captured now.
                		new Thread(new Runnable() {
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
	                } else if (url.startsWith("udp://")) {
                        // Only one udp load may run at once. A second request puts the old address
                        // back, shows a toast and returns.
                        if (gplayer_thread_started) {
                            url = url_tmp;
                            CustomToast.showToast(this, getString(R.string.player13_text).toString(), 1000);

                            return ;
                        }
                        
                        gplayer_thread_started = true;
                        tv.mediaplayerunload();

                        stop_video_all();
                        
			            // Interrupts any previous udp thread before replacing it.
			            if (udp_thread != null) {
                            udp_thread.interrupt();
                        }
                        
			            udp_thread = new Thread(new Runnable(){
			                @Override
	                        public void run() {
	                            System.out.println("gplayer_thread_started is true 1");
	                            saveCurrentID(url_id);

	                            gplayer_port = -1;

	                            // Loads the address with tv.mediaplayerload. A port of 0 or more
	                            // means success, and the player is then pointed at a local address
	                            // on that port.
	                            gplayer_port = tv.mediaplayerload(url, 1);
	                		
				                System.out.println("#################### port: " + gplayer_port + "####################");
                
				                if (gplayer_port >= 0) {
				                    try {
					                    FileOutputStream outStream = openFileOutput("playlist.m3u8", Context.MODE_WORLD_READABLE);
			                    
				                        String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://127.0.0.1:"
				                			+ Integer.toString(gplayer_port) + "/video.ts\n#EXT-X-ENDLIST\n";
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
			                	
				                    String murl = (getFilesDir() + "/playlist.m3u8");
    	                		
				                    Message msg4 = new Message();
				                    Bundle data = new Bundle();
        				            	
				                    String cpuinfo = tv.getCpuName();
				                    if (cpuinfo.equals("AML8726")) {
				                        data.putString("url", murl);
				                    } else if (cpuinfo.equals("HI3716M")) {
                                        data.putString("url", murl);
				                    } else {
				                        data.putString("url", "http://127.0.0.1:8084");
				                    }
				                    msg4.setData(data);
				                    msg4.what = 92;
                            
				                    if (rHandler.hasMessages(92)) {
                                        rHandler.removeMessages(92);
                                    }
                                    
				                    rHandler.sendMessage(msg4);
                                    
				                    // Waits up to 100 × 200 ms, about 20 s, for the VideoView to
				                    // report playing. It clears gplayer_thread_started either way,
				                    // so the next udp request is accepted.
				                    for (int ii = 0; ii < 100; ii++) { 
				                        tv.sleep(200);
					                    if (myVideoView.isPlaying()) {
                                    		gplayer_thread_started = false;
                                    		tv.sleep(1000);
                                    		break;
				                        }
				                    }
				                    gplayer_thread_started = false;
				                } else {
				                    // On load failure, message 102 falls through rHandler's
				                    // default. The load is undone and message 94 starts the retry
				                    // path.
				                    Message msg3 = new Message();
                                    msg3.what = 102;
                                    rHandler.sendMessage(msg3);
                                    
                                    tv.mediaplayerunload();
                            
                                    Message msg = new Message();
        				            msg.what = 94;
                            
                    			    if (rHandler.hasMessages(94)) {
                                        rHandler.removeMessages(94);
                                    }

                                    rHandler.sendMessage(msg);
                                    
				                    gplayer_thread_started = false;
				                }
	                		}
		                });
                        
			            udp_thread.start();
	                } else if (url.startsWith("http://") || url.startsWith("rtsp://")) {
                        String key_url2 = url;
                        if (password != null && password.equals("geminipassword")) {
                            if (url != null && url.indexOf("?") > 0) {
                                key_url2 = url + "&uidgemini=" +
                                    tv.key(String.valueOf(tv.seconds));
                            } else {
                                key_url2 = url + "?uidgemini=" +
                                    tv.key(String.valueOf(tv.seconds));
                            }
                        }
                        final String key_url = key_url2;
                        
                        if (gplayer_thread_started && gplayer_port < 0) {
                            tv.mediaplayerexit();
                        }

                        new Thread(new Runnable() {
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
	                } else if (url.startsWith("rtmp://") || url.startsWith("mms://")) {
                        new Thread(new Runnable(){
			                @Override
	                        public void run() {
				                // First waits for any earlier mediaplayerload: a load still
				                // without a port is unloaded, exited and polled for up to 10 s. A
				                // finished load with a port is unloaded. A load that is still
				                // marked started returns without starting this one.
				                if (gplayer_thread_started && gplayer_port < 0) {
                                    if (gplayer_exiting) {
                                        return ;
                                    }

		                            tv.mediaplayerunload();
                			
                                    gplayer_exiting = true;
                                    tv.sleep(2 * 1000);
                        
			    	                if (gplayer_thread_started && gplayer_port < 0) {
                			            tv.mediaplayerexit();
			        
				                        for (int ii = 0; ii < 10; ii++) { 
            					            tv.sleep(1 * 1000);
            					
            					            if (!gplayer_thread_started) {
                                                gplayer_exiting = false;
                                                break;
            					            }
				                        }
			                        }
	                            } else if (!gplayer_thread_started
                                    && (gplayer_port > 0))
                                {
				                    tv.mediaplayerunload();
				                    tv.sleep(1000);
	                            } else if (gplayer_thread_started) {
                                    return ;
                                }

                                // gplayer_exiting is cleared so later requests do not return
                                // early, and gplayer_thread_started marks this load as running.
                                gplayer_exiting = false;
                                gplayer_thread_started = true;
			                    
				                gplayer_thread_started = true;

				                gplayer_port = -1;
		                		
				                gplayer_port = tv.mediaplayerload(url, 1);
		                		
				                System.out.println("#################### port: " + gplayer_port);
                
				                // A failed load goes through message 94, the retry path.
				                if (gplayer_port < 0) {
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
		                    
		                                String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://127.0.0.1:"
		                                    + Integer.toString(gplayer_port) + "/video.ts\n#EXT-X-ENDLIST\n";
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
		    	                    
		                		    String murl = (getFilesDir() + "/playlist.m3u8");

		                		    Message msg = new Message();
		                		    Bundle data = new Bundle();
		                		    
		                		    if (tv.getCpuName().equals("AML8726")) {
		                		        data.putString("url", murl);
		                		    } else {
		                		        data.putString("url", "http://127.0.0.1:8084/video.ts");
		                		    }
		                		    msg.setData(data);
		                		    msg.what = 92;
                                    
                			        if (rHandler.hasMessages(92)) {
                                        rHandler.removeMessages(92);
                                    }
                                    
				                    rHandler.sendMessage(msg);
		                
                                    gplayer_thread_started = false;
				                }
	                		}
		                }).start();
                    } else if (url.startsWith("gemini://")) {                            
            			new Thread(new Runnable() {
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
                    } else if (url.startsWith("wow://")) {
                		new Thread(new Runnable() {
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
        		} else {
            		// In VLC mode the bad list is not consulted. p2p uses tv.hotlink as its
            		// password and sends no "neddrestart", which rHandler reads as 0. Every other
            		// scheme goes straight to message 91, with the uidgemini parameter added for
            		// http and rtsp when the marker password is set.
            		if (url.startsWith("p2p://")) {
    	        		new Thread(new Runnable() {
    	    			    @Override
    	    			    public void run() {
    	    				    Message msg = new Message();
    	    				    Bundle data = new Bundle();
    	    				    data.putString("url", url);
    	    				    data.putString("password", tv.hotlink);
    	    				    msg.setData(data);
    	    				    msg.what = 90;
    	        			    if (rHandler.hasMessages(90)) {
    	        			        rHandler.removeMessages(90);
                                }
    	    				    rHandler.sendMessage(msg);
    	        	        }
    	                }).start();
    	            } else {
                        String key_url2 = url;
                        if ((url.startsWith("http://")
                            || url.startsWith("rtsp://")) && (password != null)
                            && password.equals("geminipassword"))
                        {
                            if (url.indexOf("?") > 0) {
                                key_url2 = url + "&uidgemini=" +
                                    tv.key(String.valueOf(tv.seconds));
                            } else {
                                key_url2 = url + "?uidgemini=" +
                                    tv.key(String.valueOf(tv.seconds));
                            }
                        }
                        final String key_url = key_url2;
                        
                        new Thread(new Runnable() {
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
    	            }
        		}
            }
	    }
    }
    
    /**
     * Starts playback on the backend chosen by the panel preference.
     */
    public void play_video_all(String url) {
    	int inx = getSharedPreferences("myconfig123",MODE_PRIVATE).getInt("panel", 1);
        if (inx == 3 || tv.live_panal == 6) {
        	vlc_play_video(url, null);
        } else if (inx == 1 || inx == 2){
        	// The VideoView branch reads the field murl rather than the parameter. Every call
        	// shown passes murl, so the two are the same.
        	myVideoView.pause();
        	myVideoView.setVideoPath(murl);
            myVideoView.start();
        }
    }
    
    /**
     * Stops whichever backend the panel preference selects. The LibVLC side is only paused. The
     * VideoView is stopped only if it reports playing.
     */
    public void stop_video_all() {
        int inx = getSharedPreferences("myconfig123",MODE_PRIVATE).getInt("panel", 1);
        if (inx == 3 || tv.live_panal == 6) {
        	vlc_stop_video();
        } else if ((inx == 1 || inx == 2) && (myVideoView != null) && myVideoView.isPlaying()) {
            myVideoView.stopPlayback();
            myVideoView.pause();
        }

        // tv.sleep(2000) runs after every stop, on whatever thread called this method.
        tv.sleep(2000);
        System.out.println("STOP VIDEO FINISH");
    }
    
    /**
     * Stops the backend for good when the activity exits. LibVLC is finalized only if it was
     * playing, and the VideoView is stopped without checking isPlaying.
     */
    public void destory_video_all() {
    	int inx = getSharedPreferences("myconfig123",MODE_PRIVATE).getInt("panel", 1);
        if (inx == 3 || tv.live_panal == 6) {
        	vlc_destory_video();
        } else if ((inx == 1 || inx == 2) && (myVideoView != null)) {
            myVideoView.stopPlayback();
            myVideoView.pause();
        }
    }

    public void createPlaylist(String id, int port) {
        try {
            FileOutputStream outStream = openFileOutput("playlist.m3u8", Context.MODE_WORLD_READABLE);

            String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://127.0.0.1:"
                + Integer.toString(port) + "/" + id + "\n#EXT-X-ENDLIST\n";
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
     * Concatenates the high list before the low list: [a, b] and [c] give [a, b, c]. The
     * alternative index then counts through the high entries first.
     */
    public String[] getMergeArray(String[] al, String[] bl) {
	    String[] a = al;
	    String[] b = bl;
    	String[] c = new String[a.length + b.length];
    	    
    	System.arraycopy(a, 0, c, 0, a.length);   
    	System.arraycopy(b, 0, c, a.length, b.length);	        

	    return c;
    }

	/**
	 * Sizing modes for changeSurfaceSize.
	 */
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	/**
	 * SURFACE_SIZE is also the message code for vHandler and shares the value 3 with SURFACE_FILL.
	 * Because mCurrentSize starts at SURFACE_SIZE, the default mode is fill.
	 */
	private static final int SURFACE_SIZE = 3;

	private SurfaceHolder mSurfaceHolder;

	/**
	 * Updated by VideoEventHandler from LibVLC events.
	 */
	private boolean mIsPlaying = false;
	private boolean mIsPlayVout = false;

	private LibVLC mLibVLC;

	private EventHandler mEventManger;

	private int mSurfaceAlign;

	private String TAG = "VLC";
	private String uri = null;

	/**
	 * Both handlers hold the activity through WeakHandler and return early once getOwner() gives
	 * null.
	 */
	private final VideoEventHandler mEventHandler = new VideoEventHandler(this);
	private final Handler vHandler = new VideoPlayerHandler(this);

	private boolean isMore = false;

	private View menuView;
	private GridView menuGrid;
	private AlertDialog menuDialog;

	/**
	 * These are parallel arrays: index i gives the icon and label of grid cell i, and
	 * gridMenuInit's click switch maps cell i to its action.
	 */
	int[] menu_image_array = { R.drawable.collect, R.drawable.about, R.drawable.setting,
            R.drawable.input, R.drawable.net, R.drawable.update, R.drawable.about, };
	int[] menu_name_array = { R.string.collect, R.string.panel_text0, R.string.setting,
            R.string.player25_text, R.string.net, R.string.update2, R.string.about, };

	/**
	 * Opens a dialog for choosing the decoder mode. The current mode is checked at open (VLC mode
	 * when the preference is 3 or tv.live_panal is 6). Picking an option stores "panel" as 1, 2 or
	 * 3 and closes the dialog. Other methods read the value on each call, while vlc_init runs only
	 * from onCreate.
	 */
	private void panelActivity()
	{		
		View decodeActivity = LayoutInflater.from(VideoPhoneActivity.this).inflate(R.layout.panel, null);
		
		RadioGroup radiogroup = (RadioGroup)decodeActivity.findViewById(R.id.RadioGroup);
		RadioButton radiobutton1= (RadioButton)decodeActivity.findViewById(R.id.RadioDecode1);
	    RadioButton radiobutton2 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode2);
	    RadioButton radiobutton3= (RadioButton)decodeActivity.findViewById(R.id.RadioDecode3);
	    
        int inx = getSharedPreferences("myconfig123",MODE_PRIVATE).getInt("panel", 1);
        if (inx == 3 || tv.live_panal == 6) {
        	radiobutton3.setChecked(true);
       	    radiobutton3.setFocusable(true);
            radiobutton3.requestFocus();
        } else {
    	    if (inx == 2) {
    	    	radiobutton2.setChecked(true);
    	        radiobutton2.setFocusable(true);
                radiobutton2.requestFocus();
            } else {
                radiobutton1.setChecked(true);
    	        radiobutton1.setFocusable(true);
                radiobutton1.requestFocus();
            }
        }

	    radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

	                @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {
	                    int radioButtonId = arg0.getCheckedRadioButtonId(); 
	                    System.out.println("radioButtonId = "+radioButtonId);
                    
	                    SharedPreferences.Editor editor = getSharedPreferences("myconfig123", MODE_PRIVATE).edit();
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
			            // dialog is assigned after show() below, so it is set before the user can
			            // change the choice.
			            if (dialog != null) {
                            dialog.cancel();
                        }
                    }
	            });
        
        dialog = (new AlertDialog.Builder(this))
                .setTitle(getString(R.string.panel_text1))
                .setView(decodeActivity)
                .show();
	}
	
	/**
	 * Opens CollectActivity with the current channel id as the "id" extra.
	 */
	private void collectActivity() {
        Intent intent = new Intent();
   	    intent.putExtra("id", url_collect_id);
        intent.setClass(VideoPhoneActivity.this, CollectActivity.class);
        startActivity(intent);
   	}

	/**
	 * Opens SetupActivity only when the entered text equals the fixed string literal in the check
	 * below. Otherwise a toast reports a wrong password.
	 */
	private void setupActivity()
	{       
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        (new AlertDialog.Builder(this)).setTitle(
		    "请输入密码").setView(input).setPositiveButton("确定",
		        new DialogInterface.OnClickListener()
		        {
		            @Override
		            public void onClick(DialogInterface dialog, int which)
		            {		            	
			            if (input.getText().toString().equals("11223300"))
			            {
		                    Intent intent = new Intent();
		                    intent.setClass(VideoPhoneActivity.this, SetupActivity.class);
		                    VideoPhoneActivity.this.startActivity(intent);
			            }
			            else
			            {
			        	    Toast.makeText(VideoPhoneActivity.this,
			        	        "密码错误", Toast.LENGTH_SHORT).show();
			            }
		            }
		        }).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Opens the system settings screen with the "android.settings.SETTINGS" action.
	 */
	private void networkActivity() {
        startActivity(new Intent("android.settings.SETTINGS"));
    }

	private void updateActivity() {
        Intent intent = new Intent();
        intent.setClass(VideoPhoneActivity.this, UpdateActivity.class);
        startActivity(intent);
    }
	
	private void aboutActivity() {
        Intent intent = new Intent();
        intent.setClass(VideoPhoneActivity.this, AboutActivity.class);
        startActivity(intent);
    }
	
	/**
	 * Maps item ids 0 to 6 to setup, network, update, about, collect, panel and password.
	 * onCreateOptionsMenu adds its single item with id 0.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
            case 0:
            {
                setupActivity();
                break;
            }
            case 1:
            {
                networkActivity();
                break;
            }
            case 2:
            {
            	updateActivity();
                break;
            }
            case 3:
            {
            	aboutActivity();
                break;
            }
            case 4:           	
            {
            	collectActivity();           	
                break;
            }
            case 5:           	
            {
            	panelActivity();           	
                break;
            }
            case 6:           	
            {
            	passwordActivity();           	
                break;
            }
            
            default:
                break;
        }
		return true;
	}
	
	/**
	 * Prepares LibVLC on the VideoView surface. The surface format comes from the "chroma_format"
	 * preference: YV12 where supported, RGB_565 for "RV16", otherwise RGBX_8888. If LibVLC cannot
	 * be created the method logs and returns, leaving mLibVLC null and no event handler
	 * registered.
	 */
	public void vlc_init() {
		mSurfaceHolder = myVideoView.getHolder();
		String chroma = PreferenceManager.getDefaultSharedPreferences(this).
		        getString("chroma_format", "");
		int pitch;
		if(LibVlcUtil.isGingerbreadOrLater() && chroma.equals("YV12")) {
		    mSurfaceHolder.setFormat(ImageFormat.YV12);
		    pitch = ImageFormat.getBitsPerPixel(ImageFormat.YV12) / 8;
		} else if (chroma.equals("RV16")) {
		    mSurfaceHolder.setFormat(PixelFormat.RGB_565);
		    PixelFormat info = new PixelFormat();
		    PixelFormat.getPixelFormatInfo(PixelFormat.RGB_565, info);
		    pitch = info.bytesPerPixel;
		} else {
		    mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
		    PixelFormat info = new PixelFormat();
		    PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, info);
		    pitch = info.bytesPerPixel;
		}
		// The bytes per pixel give the alignment: YV12 gives 12 / 8 = 1 and 15, RGB_565 gives 2
		// and 7, RGBX_8888 gives 4 and 3.
		mSurfaceAlign = 16 / pitch - 1;
		
		mSurfaceHolder.addCallback(mSurfaceCallback);
		enableIOMX(true);
		
		//get libvlc instance		
		try {
			mLibVLC = Util.getLibVlcInstance();		
		} catch (LibVlcException e) {
			Log.i(TAG, "LibVLC.getInstance() error:" + e.toString());
			e.printStackTrace();
			return;
		}
		
		mEventManger = EventHandler.getInstance();
		mEventManger.addHandler(mEventHandler);
	}
	
	/**
	 * Plays by replacing the media list with a fresh one that holds only this address and playing
	 * its last index, which is 0. The password is only logged.
	 */
	private void vlc_play_video(String mLocation, String password) {
		Log.i(TAG, "url=" + mLocation + " password=" + password);
		String url = mLocation;
        
		mLibVLC.setMediaList();
		mLibVLC.getMediaList().add(new Media(mLibVLC, url));
		int savedIndexPosition = mLibVLC.getMediaList().size()-1;
		mLibVLC.playIndex(savedIndexPosition);
	}
	
	/**
	 * Only pauses LibVLC, and only if it is playing.
	 */
	private void vlc_stop_video() {
		if (mLibVLC != null && mLibVLC.isPlaying()) {
			mLibVLC.pause();
		}
	}
	
	/**
	 * Pauses and finalizes LibVLC only if it is playing at that moment.
	 */
	private void vlc_destory_video() {
		if (mLibVLC != null && mLibVLC.isPlaying()) {
			mLibVLC.pause();
			mLibVLC.finalize();
		}
	}
	
	/**
	 * Calls LibVLC.restart(this) when the default preferences are available.
	 */
	private void enableIOMX(boolean enableIomx)
	{
	    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(VLCApplication
	            .getAppContext());
	    if (p != null) {
	        p.edit().putBoolean("enable_iomx", enableIomx);
	        LibVLC.restart(this);
	    }
	}
	
	/**
	 * Requests the current channel again with next=false on every resume. After onCreate this
	 * usually repeats the channel that onCreate just started.
	 */
	@Override
	protected void onResume() {
		playVideo(url_collect_id);
		
		super.onResume();
	}
	
	/**
	 * Stops LibVLC if it is playing, releases the wake lock if still held, and removes the scroll,
	 * progress and speed runnables. chuangshi_destroyed makes both report runnables return without
	 * posting themselves again.
	 */
	@Override
	protected void onDestroy()
	{
		if (mLibVLC != null && mLibVLC.isPlaying())
		{
			mLibVLC.stop();
		}
		
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (scrollHander != null) {
			scrollHander.removeCallbacks(scrollRunnable);
		}
		mHandler.removeCallbacksAndMessages(null);
		myPrecentHandler.removeCallbacks(myPrecentRunnable);
		chuangshi_destroyed = true;
		
		super.onDestroy();
	}

	/**
	 * Handle libvlc asynchronous events
	 */
	private class VideoEventHandler extends WeakHandler<VideoPhoneActivity> {

		public VideoEventHandler(VideoPhoneActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// Records playing and video-output state from the LibVLC event code in the message
			// data. Unlisted codes are logged as errors.
			VideoPhoneActivity activity = getOwner();
			if(activity == null) return;
			 
			switch (msg.getData().getInt("event")) {
			case EventHandler.MediaPlayerPlaying:
				Log.i(TAG, "MediaPlayerPlaying");
				mIsPlaying = true;
				break;
			case EventHandler.MediaPlayerPaused:
				Log.i(TAG, "MediaPlayerPaused");
				mIsPlaying = false;
				break;
			case EventHandler.MediaPlayerStopped:
				Log.i(TAG, "MediaPlayerStopped");
				mIsPlaying = false;
				break;
			case EventHandler.MediaPlayerEndReached:
				Log.i(TAG, "MediaPlayerEndReached");
				break;
			case EventHandler.MediaPlayerPositionChanged:
				break;
			case EventHandler.MediaPlayerVout:
				Log.i(TAG, "MediaPlayerVout");
				mIsPlayVout = true;
				break;
			default:
				Log.e(TAG, String.format("Event not handled (0x%x)",
				        msg.getData().getInt("event")));
				break;
			}
				
			super.handleMessage(msg);	
		}
	};

	/**
	 * Attaches LibVLC to the surface whenever its size or format changes and detaches it when the
	 * surface is destroyed. It acts only when mLibVLC exists.
	 */
	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (mLibVLC != null) {
				if (format == PixelFormat.RGBX_8888)
					Log.d(TAG, "Pixel format is RGBX_8888");
				else if (format == PixelFormat.RGB_565)
					Log.d(TAG, "Pixel format is RGB_565");
				else if (format == ImageFormat.YV12)
					Log.d(TAG, "Pixel format is YV12");
				else
					Log.d(TAG, "Pixel format is other/unknown");
				mLibVLC.attachSurface(holder.getSurface(), VideoPhoneActivity.this);
				Log.d(TAG, "Playing" + uri);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mLibVLC != null) {
				mLibVLC.detachSurface();
			}
		}
	};

	/**
	 * Static, so it holds the activity only through WeakHandler. It runs changeSurfaceSize when
	 * setSurfaceSize posts SURFACE_SIZE.
	 */
	private static class VideoPlayerHandler extends WeakHandler<VideoPhoneActivity> {

		public VideoPlayerHandler(VideoPhoneActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoPhoneActivity activity = getOwner();
			if(activity == null) return;
			 
			switch (msg.what) {
				case SURFACE_SIZE:
					activity.changeSurfaceSize();
					break;
			}
		}
	};

	/**
	 * Video size, visible size and sample aspect ratio are stored by setSurfaceSize and read by
	 * changeSurfaceSize.
	 */
	private int mVideoHeight = 0;
	private int mVideoWidth = 0;
	private int mVideoVisibleHeight = 0;
	private int mVideoVisibleWidth = 0;
	private int mSarNum;
	private int mSarDen;
	private int mCurrentSize = SURFACE_SIZE;
	/**
	 * Fits the video into the window by mCurrentSize, then scales the view so the visible area
	 * fills the computed size. For a 1280x720 window and a 720x576 video with square samples: fill
	 * keeps 1280x720, and best fit gives 900x720, since 720 × 1.25 = 900.
	 */
	void changeSurfaceSize() {
		// get screen size
		int dw = getWindow().getDecorView().getWidth();
		int dh = getWindow().getDecorView().getHeight();
		boolean isPortrait;

		// swap the dimensions so that they match the current orientation
		isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// The dimensions are swapped when they do not match the orientation, so a landscape screen
		// always has the larger width.
		if (dw > dh && isPortrait || dw < dh && !isPortrait) {
			int d = dw;
			dw = dh;
			dh = d;
		}

		// sanity check
		if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
			Log.e(TAG, "Invalid surface size");
			return;
		}

		double ar, vw;
		// For non-square samples the width is stretched by num/den before computing the aspect
		// ratio.
		double density = (double) mSarNum / (double) mSarDen;
		if (density == 1.0) {
			vw = mVideoVisibleWidth;
			ar = mVideoVisibleWidth / (double) mVideoVisibleHeight;
		} else {
			vw = mVideoVisibleWidth * density;
			ar = vw / mVideoVisibleHeight;
		}

		// compute the aspect ratio
		double ar2, dar = (double) dw / (double) dh;
		switch (mCurrentSize) {
			case SURFACE_BEST_FIT:
				if (dar < ar)
					dh = (int) (dw / ar);
				else
					dw = (int) (dh * ar);
				break;
			case SURFACE_FIT_HORIZONTAL:
				dh = (int) (dw / ar);
				break;
			case SURFACE_FIT_VERTICAL:
				dw = (int) (dh * ar);
				break;
			case SURFACE_FILL:
				break;
			case SURFACE_16_9:
				ar2 = 16.0 / 9.0;
				if (dar < ar2) {
					dh = (int) (dw / ar2);
				} else {
					dw = (int) (dh * ar2);
				}
				break;
			case SURFACE_4_3:
				ar2 = 4.0 / 3.0;
				if (dar < ar2) {
					dh = (int) (dw / ar2);
				} else {
					dw = (int) (dh * ar2);
				}
				break;
			case SURFACE_ORIGINAL:
				dh = mVideoVisibleHeight;
				dw = (int) vw;
				break;
		}

		// force surface buffer size
		mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

		// set display size
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) myVideoView.getLayoutParams();
		// Scales by full size over visible size. A 736 px buffer with 720 visible in a 1280 px fit
		// gives 736 × 1280 / 720 ≈ 1308, which keeps the padding off screen.
		lp.width = mVideoWidth * dw / mVideoVisibleWidth;
		lp.height = mVideoHeight * dh / mVideoVisibleHeight;
		myVideoView.setLayoutParams(lp);
		myVideoView.invalidate();
	}

	/**
	 * Called by LibVLC through IVideoPlayer. A zero width or height is ignored. Otherwise the
	 * values are stored and the resize is requested through vHandler instead of being done here.
	 */
	@Override
	public void setSurfaceSize(int width, int height, int visible_width,
			int visible_height, int sar_num, int sar_den) {
		if(width * height == 0)
		    return;
		// store video size
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		Message msg = vHandler.obtainMessage(SURFACE_SIZE);
		vHandler.sendMessage(msg);
	}

	/**
	 * Repeats the sizing with the stored values after a rotation. Before any video size is known
	 * the stored size is zero, and the call does nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
		setSurfaceSize(mVideoWidth, mVideoHeight, mVideoVisibleWidth,
				mVideoVisibleHeight, mSarNum, mSarDen);
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * True when the channel has any recorded good or bad address. The error listener then pauses
	 * before retrying.
	 */
	public boolean good_bad_urls_exist()
	{
	    return urls_good.size() > 0 || urls_bad.size() > 0;
	}
	
	/**
	 * Adds a failed address once; duplicates are ignored.
	 */
	public void add_urls_bad(String url)
	{
	    for (int ii = 0; ii < urls_bad.size(); ii++)
	    {
	        if (urls_bad.get(ii).equals(url))
	        {
	            return;
	        }
	    }
	 
        urls_bad.add(url);
	}
	
	public boolean exist_urls_bad(String url)
	{
	    for (int ii = 0; ii < urls_bad.size(); ii++)
	    {
	        System.out.println("exist_urls_bad = " + urls_bad.get(ii) + "@@" + url);
	        if (urls_bad.get(ii).equals(url))
	        {
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	public void clean_urls_bad()
	{
	    urls_bad.clear();
	}

	public void add_urls_good(String url)
	{
	    for (int ii = 0; ii < urls_good.size(); ii++)
	    {
	        if (urls_good.get(ii).equals(url) ||
	            urls_good.get(ii).startsWith(url))
	        {
	            return;
	        }
	    }
	 
        urls_good.add(url);
	}
	
	public boolean exist_urls_good(String url)
	{
	    for (int ii = 0; ii < urls_good.size(); ii++)
	    {
	        if (urls_good.get(ii).equals(url) ||
	            (urls_good.get(ii) != null && urls_good.get(ii).startsWith(url)))
	        {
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
	 * Persists the channel id with a synchronous commit. A null id leaves the saved one unchanged.
	 */
	private void saveCurrentID(String id)
	{
	    if (id != null) {
    		SharedPreferences.Editor editor = getSharedPreferences("myconfig123", MODE_PRIVATE).edit();
    
    		editor.putString("current_id", id);
    		editor.commit();
    	}
	}
	
	/**
	 * Returns "0" when nothing has been saved yet.
	 */
	private String getCurrentID()
	{
		return getSharedPreferences("myconfig123", MODE_PRIVATE).getString("current_id", "0");
	}
	
	/**
	 * Handles VideoView errors by moving to the next alternative. The failing address is marked
	 * bad unless it has reached onPrepared before. p2p errors are only absorbed. Returning true in
	 * every case tells MediaPlayer the error is handled, so onCompletion is not called as well.
	 */
	public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            System.out.println("==videoErrorListener==");

            if ((url != null) && url.startsWith("p2p://"))
            {
                return true;
            }
            
            if (good_bad_urls_exist()) {
                tv.sleep(1000);
            }
            
            if (exist_urls_good(url)) {
                playVideo(url_collect_id, true);
            } else {
                add_urls_bad(url);
                playVideo(url_collect_id, true);
            }

            return true;
        }          
        
    };  
	
    /**
     * Marks an address as good once it prepares. Later errors and stalls on it then retry without
     * putting it in urls_bad.
     */
    public MediaPlayer.OnPreparedListener videoPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
        	add_urls_good(url);
        }       
    };
    
    
    /**
     * Shows a locked category as one row with the input icon and the "enter password" title. The
     * row's icon is a resource id rather than a Bitmap, so the ViewBinder returns false and
     * SimpleAdapter binds it itself. Clicking the row opens inputPasswordActivity.
     */
    private void listviewPassword(int type)
    {
		TextView t = (TextView)findViewById(R.id.textView_list_title);
		t.setText(tv.typeNameGet(type));   		

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		
		SimpleAdapter adapter;

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ItemView", R.drawable.input);
        map.put("ItemTitle", getString(R.string.player24_text).toString());

		list.add(map);       						 	
        				    	
		adapter = new SimpleAdapter(this, 
            list, 
            R.layout.listitemtype,
            new String[] { "ItemView", "ItemId", "ItemTitle", "ItemView2" }, 
            new int[] { R.id.ItemView, R.id.ItemId, R.id.ItemTitle, R.id.ItemView2 });
    	myListView.setAdapter(adapter);
    	adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            //这是一个回调,当SimpleAdapter中的每个item被添加图片时调用这个类中的setViewValue函数 
            @Override 
            public boolean setViewValue(View arg0, Object arg1, String arg2) { 
                //确认要加入图片了,并且传入的位图不为空 
                boolean bRet = false;
                if ((arg0 instanceof ImageView) & (arg1 instanceof Bitmap)) { 
                    ImageView iv = (ImageView)arg0; 
                    Bitmap bm = (Bitmap)arg1; 
                    iv.setImageBitmap(bm);
                    
                    bRet = true;
                }
                return bRet;
            } 
       });
    }
    
    
    /**
     * Asks for the category password. A correct entry unlocks all categories and redraws the
     * current one. A wrong entry only shows a toast.
     */
    private void inputPasswordActivity()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View textEntryView = LayoutInflater.from(this).inflate(R.layout.input, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.player24_text).toString());
		builder.setView(textEntryView);
		builder.setPositiveButton(getString(R.string.tip_true).toString(),
	    	    new DialogInterface.OnClickListener() {
	    	        @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
	    	    	    EditText password_edit = (EditText)textEntryView.findViewById(R.id.ps_editText);
	    	    	    String password = password_edit.getText().toString();
	    	    	    String type_ps = getTypePassword();
	    	    	    if (type_ps == null) {
                            type_ps = tv.type2password;
                        }

	    	    	    if (password.equals(type_ps)) {
	    	    	    	is_type_ps_ok = true;
							pageViewType(type_index);
	    	    	    }
						else 
						{
							MyToast.makeText(VideoPhoneActivity.this,
							    getString(R.string.player26_text).toString(),
	    	        			Toast.LENGTH_SHORT);
						}
	    	        } 
			    });
		builder.setNegativeButton(getString(R.string.cancel).toString(),
	    	    null);
		builder.create().show();
	}
    
    /**
     * Changes the category password. The old value must match the saved password, or
     * tv.type2password when none is saved. The new value is saved with no other check, so an empty
     * entry becomes an empty password, since the saved "" is no longer null.
     */
    private void passwordActivity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View textEntryView = LayoutInflater.from(this).inflate(R.layout.passwordedit, null);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(getString(R.string.player25_text).toString());
        builder.setView(textEntryView);
        builder.setPositiveButton(getString(R.string.tip_true).toString(),
    	    new DialogInterface.OnClickListener() {
    	        @Override
                public void onClick(DialogInterface dialog, int whichButton) {
    	    	    EditText oldEditText = (EditText)textEntryView.findViewById(R.id.oldText);
    	    	    String oldText = oldEditText.getText().toString();
    	    	    EditText newEditText = (EditText)textEntryView.findViewById(R.id.newText);
    	    	    String newText = newEditText.getText().toString();

    	    	    String type_ps = getTypePassword();
    	    	    if (type_ps == null) {
                        if (oldText.equals(tv.type2password)) {
                            saveTypePassword(newText);
                            MyToast.makeText(VideoPhoneActivity.this,
                                getString(R.string.player27_text).toString(),
                                Toast.LENGTH_SHORT);
                        } else {
                            MyToast.makeText(VideoPhoneActivity.this,
                                getString(R.string.player26_text).toString(),
                                Toast.LENGTH_SHORT);
                        }
    	    	    } else {
                        if (oldText.equals(type_ps)) {
                            saveTypePassword(newText);
                            MyToast.makeText(VideoPhoneActivity.this,
                                getString(R.string.player27_text).toString(),
                                Toast.LENGTH_SHORT);
                        } else {
                            MyToast.makeText(VideoPhoneActivity.this,
                                getString(R.string.player26_text).toString(),
                                Toast.LENGTH_SHORT);
                        }
                    }
    	        } 
        });
        builder.setNegativeButton(getString(R.string.cancel).toString(),
    	    null);
        builder.create().show();
    }
    
    /**
     * Stores the category password under "password_type". A null value stores nothing.
     */
    private void saveTypePassword(String ps) {
        if (ps != null) {
            SharedPreferences.Editor editor = getSharedPreferences("myconfig123", MODE_PRIVATE).edit();
    
    		editor.putString("password_type", ps);
    		editor.commit();
    	}
    }
    
    /**
     * Returns null until a password is saved, so callers fall back to tv.type2password.
     */
    private String getTypePassword() {
        return getSharedPreferences("myconfig123", MODE_PRIVATE).getString("password_type", null);
    }

    /**
     * Returns true when any category of the channel needs a password and none has been entered.
     * For example, a type "2|5" with category 5 protected returns true. A channel with no type, or
     * any channel after unlocking, returns false. The id must be numeric.
     */
    private boolean getNeedPassword(String id) {
        String type = tv.getVideoType(Integer.parseInt(id));
        if (type != null) {
            String[] ids = type.split("\\|");
    	    boolean isneedps = false;
    	        
            for (int ii = 0; ii < ids.length; ii ++) {
                if (tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok)
                {
                    isneedps = true;
                    break;
                }
            }
                
            if (isneedps) {
                return true;
            }
        } else {
		    return false;
		}

        return false;
    }
    
    /**
     * Same test as the String overload, taking the id as an int.
     */
    private boolean getNeedPassword(int id) {
        String type = tv.getVideoType(id);
        if (type != null) {
            String[] ids = type.split("\\|");
    	    boolean isneedps = false;
    	        
            for (int ii = 0; ii < ids.length; ii ++) {
                if (tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok) {
                    isneedps = true;
                    break;
                }
            }
                
            if (isneedps) {
                return true;
            }
        } else {
		    return false;
		}

        return false;
    }
    
    /**
     * Calls tv.showDownloadActivity unless ValidateActivity.boot_launcher is set.
     */
    private void showDownload() {
        if (!ValidateActivity.boot_launcher) {
            tv.showDownloadActivity(this);
        }
    }
    
    /**
     * Shows the remaining-days text only when tv.isShowLefttime is 1. "leftdays" defaults to "0",
     * and a value of -1 shows the player30 text in place of a day count.
     */
    private void showLefttime(boolean isshow) {
        if (!isshow) {
            lefttimeText.setVisibility(View.GONE);
        } else if (tv.isShowLefttime == 1) {
    		lefttimeText.setVisibility(View.VISIBLE);
    		String leftdays = getSharedPreferences("myconfig123", MODE_PRIVATE).getString("leftdays", "0");
    		if (Integer.parseInt(leftdays) == -1) {
                lefttimeText.setText(getString(R.string.player7_text).toString() + ":" 
                    + getString(R.string.player30_text).toString());
    		} else {
                lefttimeText.setText(getString(R.string.player7_text).toString() + ":"
                    + leftdays + getString(R.string.day_text).toString());
    		}
    	}
    }
    
    /**
     * Holds -1 until the first numeric reply from the poll in Thread_Chuangshi_Init, then the
     * latest reply.
     */
    private int chuangshi_sofs = -1;
    /**
     * Set by onDestroy so both report runnables stop posting themselves.
     */
    private boolean chuangshi_destroyed = false;
   
    /**
     * Sends one UDP report when tv.custom() matches either of the two tags tested. The local time
     * is written as year, month, day, hour, minute and second joined by "gemini", with all but the
     * year zero-padded to two digits. The command is "|mac|" + tv.j1(cpu$mac$time$N) + "|N|",
     * where N is 2 for the "-v2" tag and 1 otherwise.
     */
    private void chuangshi_send() {
        if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2")) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            
            String send_time = year + "gemini" + String.format("%02d", month)
                + "gemini" + String.format("%02d", day) + "gemini"
                + String.format("%02d", hour) + "gemini" + String.format("%02d", minute)
                + "gemini" + String.format("%02d", second);

            String cmd;
            if (tv.custom().equals("chuangshi-v2")) {
                cmd = "|" + tv.GetMac() + "|" + tv.j1(tv.getCpuID() + "$"
                    + tv.GetMac() + "$" + send_time + "$" + 2) + "|2|";
            } else {
                cmd = "|" + tv.GetMac() + "|" + tv.j1(tv.getCpuID() + "$"
                    + tv.GetMac() + "$" + send_time + "$" + 1) + "|1|";
            }

            System.out.println("####################send check u:" + cmd + "####################");
            UdpClient client = new UdpClient(cmd);
            client.send();
        }
    }
    
    /**
     * Starts two repeating tasks on Handlers of the calling thread. The first polls
     * tv.sendServerCmd 1 s after start and then every 10 minutes. The second checks every 10
     * minutes whether to report.
     */
    public void Thread_Chuangshi_Init() {
        if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2")) {
            final Handler Chuangshisofs_Hander = new Handler();  	
            Runnable Chuangshisofs_Runnable = new Runnable() {
                @Override
                public void run() { 
                    if (chuangshi_destroyed) {
                        return;
                    }
                    System.out.println("Thread_Chuangshi_Init 1");
                    String index =
                        tv.sendServerCmd("http://sofs.example/sofs.php").trim();
                    System.out.println("Thread_Chuangshi_Init 2 " + index);
                    if (tv.isNumeric(index)) {
                        System.out.println("Thread_Chuangshi_Init 3 " + chuangshi_sofs);
                        // Only the first numeric reply can trigger an immediate report, and only
                        // when it is 1 to 4. Later replies just replace the stored value.
                        if (chuangshi_sofs == -1) {
                            chuangshi_sofs = Integer.parseInt(index);
                            if (chuangshi_sofs == 1 || chuangshi_sofs == 2
                                || chuangshi_sofs == 3 || chuangshi_sofs == 4)
            	            {
                                System.out.println("Thread_Chuangshi_Init 4 "
                                    + chuangshi_sofs);
                                chuangshi_send();
            	            }
                        } else {
                            chuangshi_sofs = Integer.parseInt(index);
                        }
                    }
                    
                    Chuangshisofs_Hander.postDelayed(this, 10 * 60 * 1000);
                }        
            };
        
            Chuangshisofs_Hander.postDelayed(Chuangshisofs_Runnable, 1000);
        }
            
    	// Periodic reports, while the poll above has chuangshi_sofs 2 or 4.
    	if (tv.custom().equals("chuangshi") || tv.custom().equals("chuangshi-v2"))
    	{
            final Handler ChuangshiHander = new Handler();
            
            Runnable ChuangshiRunnable = new Runnable() {
                @Override
                public void run() {
                    if (chuangshi_destroyed) {
                        return;
                    }
                    if (chuangshi_sofs == 2 || chuangshi_sofs == 4) {
                        chuangshi_send();
                    }
                    
                    ChuangshiHander.postDelayed(this, 10 * 60 * 1000);
                }
            };
            
            ChuangshiHander.postDelayed(ChuangshiRunnable, 10 * 60 * 1000);
    	}
    }
}
