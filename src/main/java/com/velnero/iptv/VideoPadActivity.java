package com.velnero.iptv;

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
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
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

public class VideoPadActivity<ForceTv> extends Activity implements IVideoPlayer {
	
	private final String myTag = "MYTAG";
	private VideoView myVideoView = null;
	private ArrayList<HashMap<String, Object>> myDataList = null;
	private ArrayList<HashMap<String, Object>> DataListNoPs = null;
	private int myPageCurrent = 0;
	private int myIndexCurrent = 0;
	private TextView leftDayView = null;
	private MyListView2 myListView;
	private MyListView pre_ListView;
	private LinearLayout myListLayout;
	private TextView myNumView;
	private LinearLayout myNumLayout;
	private TextView upDownView;
	private LinearLayout upDownLayout;
	private ImageButton buttonleft;
	private ImageButton buttonright;
	private PowerManager.WakeLock wakeLock;
	private Handler myTimerHandler;
	private Runnable myTimerRunnable1;
	private Runnable myTimerRunnable2;
	private Runnable myTimerRunnable3;
	private StringBuffer myStrkeyCode;
	private int keyCodeAdd;
	private Runnable mRunnable;
	private Handler mHandler;
	private boolean gplayer_thread_started = false;
	private boolean gplayer_playing = false;
	private boolean gplayer_exiting = false;
	/**
	 * Stays -1 while no loader port is known or the load failed. Otherwise it holds the local port
	 * returned by mediaplayerload.
	 */
	private int gplayer_port = -1;
	private String murl = null;
	private String url = null;
	private String password_url = null;
	private ArrayList<String> urls_bad = new ArrayList<String>();
	private ArrayList<String> urls_good = new ArrayList<String>();
	private String url_collect_id = null;
	/**
	 * Index of the current alternative in the channel's URL list; it is 0 on a fresh request.
	 */
	private int url_num = 0;
	private Timer pTimer = null;
	private TimerTask pTimerTask = null;
	private int up_down_index = -1;
	private boolean showLayer = false;
	private int type_index = 0;
	private int type_max = 0;
	private int preview_page = 0;
	private String preview_current = null;
	private String preview_next = null;
	private String preview_id = null;
	private Timer preview_Timer = null;
	private TimerTask preview_TimerTask = null;
	private ScrollTextView scrollText = null;
	private ScrollTextView scrollOneText = null;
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
	private int scrolltxttime = -1;
	private Handler scrollHander = null;
	private Runnable scrollRunnable = null;
    private int needrestartp2p = 0;
    /**
     * Count of zero-rate checks on a p2p stream; the value 100 means a rate has been seen.
     */
    private int precent_playnext = 0;
    private Handler myPrecentHandler = null;
    private Runnable myPrecentRunnable = null;
    private Wowplayer wowplayer = null;
    private AlertDialog dialog = null;
    private boolean is_type_ps_ok = false;
    private TextView lefttimeText = null;
    private int chuangshi_sofs = -1;
    
    private View menuView;
    private AlertDialog menuDialog;
    private GridView menuGrid;
    private boolean isMore = false;
    
	private Handler scrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String txt = msg.getData().getString("txt");
				int txttime = msg.getData().getInt("txttime");
				if (txt != null) {
					ValidateActivity.tv.scrollText_runtime = txt;
					ScrollText(txt, 0, 665, 1280, 100, 2.5f, 25, "FFFFFF",
							txttime);
				}
				break;
			}
		}
	};
	
	private Handler rHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			// murl is cleared first so that the play step at the end runs only for cases that set
			// it again: 91, 92, 95, and 90. In case 90, playVideo_p2p stores the local URL in murl
			// as a side effect.
			murl = null;
			switch (msg.what) {
				case 90:
					{
						String url = msg.getData().getString("url");
						String password = msg.getData().getString("password");
						// The key is spelled "neddrestart" on both sides. The panel-3 sender
						// leaves it out, so getInt returns 0 there.
						int needrestart = msg.getData().getInt("neddrestart");
						 
						playVideo_p2p(url,password,needrestart);				
					}
					break;
				case 91:
					murl = msg.getData().getString("url");
					System.out.println("#################### gplayer called ####################");
					break;
				case 92:
					murl = msg.getData().getString("url");
					System.out.println("#################### gplayer called ####################");
					break;
				case 93:
						{
							murl = msg.getData().getString("url");
							String urlid = msg.getData().getString("urlid");
							
							// A gemini stream that fails to start posts 94 to fall back to the
							// next alternative. One that starts shows the time bar for 3 s. Both
							// paths return before the generic play step.
							if(!timerplayer.gemini_player_start(murl,urlid))
							{
								Message msg1 = new Message();
								msg1.what = 94;
								rHandler.sendMessage(msg1);
								return;
							}
							else
							{
								myTimerHandler.removeCallbacks(timelayerRunnable);
								myTimerHandler.postDelayed(timelayerRunnable, 3000);  
								setTimeLayout();
								timeLayout.setVisibility(View.VISIBLE);
								return;
							}
						}
				case 94:
					{
						// Waits 2 s on the thread handling rHandler before moving on. A URL
						// already known to play is not marked bad, so a passing failure does not
						// exclude it from later retries.
						ValidateActivity.tv.sleep(2000);	
						if (exist_urls_good(url)) 
						{
							playVideo(url_collect_id,true);
						} else {
							add_urls_bad(url);
							playVideo(url_collect_id,true);
						}
					}
					break;
				case 95:
					{
						String u = msg.getData().getString("url");
						murl = wowplayer.getWowplayer(u);
					}
					break;
				default:
					break;
				
			}
						
			if(murl != null)
			{
				play_video_all(murl);
			}
		}
	};
	
	private Handler pTimerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String id = msg.getData().getString("id");
				playVideo(id);
				break;
			}
		}
	};
	
	private Handler preview_Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String preview = msg.getData().getString("preview");
				previewView(preview);
				break;
			}
		}
	};
	
	public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			System.out.println("==videoErrorListener==");
			// Handled only for non-p2p URLs; p2p stalls are handled by the rate check. Returning
			// true marks the error as handled.
			if (url != null && !url.startsWith("p2p://"))
			{
				// Waits 1 s before retrying once any URL has been marked good or bad.
				if (good_bad_urls_exist()) {
					ValidateActivity.tv.sleep(1000);
				}
	
				if (exist_urls_good(url)) {
					playVideo(url_collect_id,true);
				} else {
					add_urls_bad(url);
					playVideo(url_collect_id,true);
				}
			}
			return true;
		}
	};
	
	public MediaPlayer.OnPreparedListener videoPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// Marks a URL as good once it prepares, so later failures retry it instead of
			// excluding it.
			add_urls_good(url);

		}
	};
    
    private LibVLC mLibVLC;
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	/**
	 * Equal to SURFACE_FILL, so by default the surface keeps the full screen size.
	 */
	private static final int SURFACE_SIZE = 3;
	private String TAG = "VLC";
	private int mVideoHeight = 0;
	private int mVideoWidth = 0;
	private int mVideoVisibleHeight = 0;
	private int mVideoVisibleWidth = 0;
	private int mSarNum;
	private int mSarDen;
	private int mCurrentSize = SURFACE_SIZE;
	private int mSurfaceAlign;
	private SurfaceHolder mSurfaceHolder;
	private boolean mIsPlaying;
	private boolean mIsPlayVout;
	private String uri = null;
	private EventHandler mEventManger;
	
	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback(){
		public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height){
        	if(mLibVLC != null )
        	{
             	if (format == PixelFormat.RGBX_8888)
             		Log.d(TAG, "Pixel format is RGBX_8888");
             	else if (format == PixelFormat.RGB_565)
             		Log.d(TAG, "Pixel format is RGB_565");
             	else if (format == ImageFormat.YV12)
             		Log.d(TAG, "Pixel format is YV12");
             	else
             		Log.d(TAG, "Pixel format is other/unknown");

             	mLibVLC.attachSurface(surfaceholder.getSurface(), VideoPadActivity.this);          	

             	Log.d(TAG, "Playing" + uri);      	
        	}
        }
        public void surfaceCreated(SurfaceHolder surfaceholder) {
        }
        public void surfaceDestroyed(SurfaceHolder surfaceholder){
        	if(mLibVLC != null )
        		mLibVLC.detachSurface();
        }
	};
	
    public void vlc_init()
	{
    	 mSurfaceHolder = myVideoView.getHolder();
    	 String chroma = PreferenceManager.getDefaultSharedPreferences(this).getString("chroma_format", "");
    	 int pitch;
         // YV12 is used only on Gingerbread or later and only when chosen in preferences. An empty
         // or unknown setting falls back to RGBX_8888.
         if(LibVlcUtil.isGingerbreadOrLater() && chroma.equals("YV12"))
         {
        	 mSurfaceHolder.setFormat(ImageFormat.YV12);
        	 pitch = ImageFormat.getBitsPerPixel(ImageFormat.YV12) / 8;
         }
         else if (chroma.equals("RV16"))
         {
            mSurfaceHolder.setFormat(PixelFormat.RGB_565);
        	PixelFormat info = new PixelFormat();
        	PixelFormat.getPixelFormatInfo(PixelFormat.RGB_565, info);
        	pitch = info.bytesPerPixel;
        }
        else
        {
            mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
            PixelFormat info = new PixelFormat();
        	PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888, info);
        	pitch = info.bytesPerPixel;
        }
        // Alignment mask in pixels for 16-byte rows. RGBX_8888 has 4 bytes per pixel, giving 16 /
        // 4 − 1 = 3, and RGB_565 gives 7. YV12 reports 12 bits, and 12 / 8 = 1 gives 15.
        mSurfaceAlign = 16 / pitch - 1;
        // The callback is registered before the libVLC instance exists, which is why
        // surfaceChanged and surfaceDestroyed check for null.
        mSurfaceHolder.addCallback(mSurfaceCallback);
		enableIOMX(true);
		try{
			mLibVLC = Util.getLibVlcInstance();
		}catch (LibVlcException e) {
			// On failure mLibVLC stays null and no event handler is added.
			Log.i(TAG, "LibVLC.getInstance() error:" + e.toString());
			e.printStackTrace();
			return;
		}
		mEventManger = EventHandler.getInstance();
		mEventManger.addHandler(mEventHandler);
	}
    
    
    private void vlc_play_video(String mLocation,String password)
    {
    	Log.i(TAG, "url=" + mLocation + " password=" + password);
		String url = mLocation;
		mLibVLC.setMediaList();
		mLibVLC.getMediaList().add(new Media(mLibVLC, url));
		// Plays the entry just added, the last in the list. The password is only logged.
		int savedIndexPosition = mLibVLC.getMediaList().size() - 1;
		mLibVLC.playIndex(savedIndexPosition);
    }
    
    
    private void vlc_stop_video()
    {
    	// Only pauses, and only while playing.
    	if (mLibVLC != null && mLibVLC.isPlaying()) {
			mLibVLC.pause();
		}
    }
    
    
    private void vlc_destory_video()
    {
    	if (mLibVLC != null && mLibVLC.isPlaying())
    	{
			mLibVLC.pause();
			mLibVLC.finalize();
		}
    }
	
	
    /**
     * Static with a weak owner, so pending messages do not keep a finished activity alive; they
     * are dropped once it is gone.
     */
    private static class VideoPlayerHandler extends WeakHandler<VideoPadActivity> {
		public VideoPlayerHandler(VideoPadActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoPadActivity activity = getOwner();
			if (activity == null)
				return;

			switch (msg.what) {
			case 3:
				activity.changeSurfaceSize();
				break;
			}
		}
	}
    
    private void enableIOMX(boolean enableIomx)
	{
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(VLCApplication.getAppContext());
		p.edit().putBoolean("enable_iomx", enableIomx).commit();
		LibVLC.restart(this);
	}
    
	private class VideoEventHandler extends WeakHandler<VideoPadActivity>{
		public VideoEventHandler(VideoPadActivity owner) {				
			super(owner);
		}

		@Override
		public void handleMessage(Message msg)
		{
			VideoPadActivity activity = getOwner();
			if(activity == null)
				return;
				
			// Event codes arrive in the "event" bundle entry, and the log text names each one.
			// mIsPlaying follows playing, paused and stopped. Code 268 is ignored without logging,
			// and unknown codes are logged in hex.
			switch (msg.getData().getInt("event")) 
			{
				case 260:
					Log.i(TAG, "MediaPlayerPlaying");
					mIsPlaying = true;
					break;
				case 261:
					Log.i(TAG, "MediaPlayerPaused");
					mIsPlaying = false;
					break;
				case 262:
					Log.i(TAG, "MediaPlayerStopped");
					mIsPlaying = false;
					break;
				case 265:
					Log.i(TAG, "MediaPlayerEndReached");
					break;
				case 274:
					Log.i(TAG, "MediaPlayerVout");
					mIsPlayVout = true;
					break;
				case 268:
					break;
				default:
					Log.e(TAG, String.format("Event not handled (0x%x)", msg.getData().getInt("event")));
					break;
			}
			super.handleMessage(msg);
		}
	}
	
	private final VideoEventHandler mEventHandler = new VideoEventHandler(this);
	private final Handler vHandler = new VideoPlayerHandler(this);
	
	@Override
	public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den)
	{
		// A zero width or height is ignored, so the previously stored size stays in effect.
		if(width * height == 0)
			return;

		// store video size
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		// The resize runs in changeSurfaceSize via message 3 on vHandler's thread, not on the
		// caller's thread.
		Message msg = vHandler.obtainMessage(3);
		vHandler.sendMessage(msg);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
		// Replays the last stored size so the layout is recomputed for the new orientation. Before
		// any video size arrives, the stored zeros are ignored.
		setSurfaceSize(mVideoWidth, mVideoHeight, mVideoVisibleWidth, mVideoVisibleHeight, mSarNum, mSarDen);
		super.onConfigurationChanged(newConfig);
	}
	
	
	void changeSurfaceSize() 
	{
		// get screen size
		int dw = getWindow().getDecorView().getWidth();
		int dh = getWindow().getDecorView().getHeight();

		// swap the values so that they match the current orientation
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// Decor sizes can disagree with the orientation, so they are swapped to make dw the long
		// side in landscape. Example: 720 × 1280 in landscape becomes 1280 × 720.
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

		// compute the aspect ratio
		double ar, vw;
		// The sample aspect ratio scales the visible width. Example: 720 × 576 visible with sar
		// 16:15 gives vw 768 and ar 768 / 576 ≈ 1.333.
		double density = (double) mSarNum / (double) mSarDen;
		if (density == 1.0) {
			/* No indication about the density, assuming 1:1 */
			vw = mVideoVisibleWidth;
			ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
		} else {
			/* Use the specified aspect ratio */
			vw = mVideoVisibleWidth * density;
			ar = vw / mVideoVisibleHeight;
		}

		// compute the display aspect ratio
		double dar = (double) dw / (double) dh;

		switch (mCurrentSize) {
		// Shrinks one side to keep ar. Example: a 1280 × 720 display (dar 1.778) with ar 1.333
		// keeps dh 720 and sets dw to 960.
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
			ar = 16.0 / 9.0;
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SURFACE_4_3:
			ar = 4.0 / 3.0;
			if (dar < ar)
				dh = (int) (dw / ar);
			else
				dw = (int) (dh * ar);
			break;
		case SURFACE_ORIGINAL:
			dh = mVideoVisibleHeight;
			dw = (int) vw;
			break;
		}

		mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) myVideoView.getLayoutParams();
		// The view is sized for the full decoded frame, so padding outside the visible area falls
		// off screen. Example: a 1920 × 1088 frame with 1080 visible rows and dh 720 gives a
		// height of 1088 × 720 / 1080 = 725.
		lp.width = mVideoWidth * dw / mVideoVisibleWidth;
		lp.height = mVideoHeight * dh / mVideoVisibleHeight;
		myVideoView.setLayoutParams(lp);
		myVideoView.invalidate();
	}

    
	@Override
	protected void onDestroy() {
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		if (myPrecentHandler != null)
			myPrecentHandler.removeCallbacks(myPrecentRunnable);
		if (scrollHander != null)
			scrollHander.removeCallbacks(scrollRunnable);
		if (preview_Timer != null)
			preview_Timer.cancel();
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		if(mLibVLC != null )
		{
			if(mLibVLC.isPlaying())
			{
				mLibVLC.stop();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// This also runs right after onCreate, so the channel started there is requested a second
		// time.
		playVideo(url_collect_id);
		super.onResume();
	}

    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videopad);
		//全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		gridMenuInit();
		
		
	    //禁止休眠
	    PowerManager manager = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    // Keeps the screen on. The lock is released only when the exit dialog is confirmed.
	    wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "ATAAW");   
	    wakeLock.acquire();

		ActivityStack.add(this);

		type_max = ValidateActivity.tv.typeSize();
		myStrkeyCode = new StringBuffer();
		wowplayer = new Wowplayer();
		timerplayer = new MGtimerplayer();
		
		myVideoView = (VideoView) findViewById(R.id.videoView);
		
		// "panel" picks the player. Value 3 uses libVLC, which is set up here (or when the decoder
		// menu switches to 3); other values use the VideoView.
		int inx = getSharedPreferences("myconfig123", 0).getInt("panel", 1);
		if(inx == 3)
		{
			vlc_init();	
		}

		myVideoView.setOnErrorListener(videoErrorListener);
		myVideoView.setOnPreparedListener(videoPreparedListener);
		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// A finished p2p stream is requested again from the local service and restarted. A
				// finished http or rtsp stream waits 5 s and moves to the next alternative.
				if (url != null && url.startsWith("p2p://")) {					
					String path = playVideo_p2p(url,password_url,0);
			    	myVideoView.setVideoPath(path);
					myVideoView.start();
				}
				else if (url != null && (url.startsWith("http://") || url.startsWith("rtsp://"))) {
					final String doneUrl = url;
					mHandler.postDelayed(new Runnable() {
						public void run() {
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
		myVideoView.setFocusable(false);
		
		timerplayer.gemini_player_init(this,myVideoView,ValidateActivity.tv.getCpuID(),ValidateActivity.tv.GetMac());
		timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        mSeekbar = (SeekBar) findViewById(R.id.timeSeekBar);
        mTimenow = (TextView) findViewById(R.id.timeNow);
        mTimetotal = (TextView) findViewById(R.id.timeTotal);
        mDatenow = (TextView) findViewById(R.id.dateNow);
        mDatetotal = (TextView) findViewById(R.id.dateTotal);
        // Leaves 160 px on each side of the seek bar.
        mSeekbar.getLayoutParams().width = MGplayer.screenWidth - 160 - 160;
        
		myDataList = new ArrayList<HashMap<String, Object>>();
		DataListNoPs = new ArrayList<HashMap<String, Object>>();
		int size = ValidateActivity.tv.urlSize();
				
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemView", BitmapFactory.decodeFile(getFilesDir()+"/icon/"+ValidateActivity.tv.imageGet(i)));
			map.put("ItemTitle", ValidateActivity.tv.nameGet(i));
			// Ids are zero-padded to three digits, so 7 becomes "007". List selection compares
			// this text with the saved current id.
			map.put("ItemId", String.format("%03d", ValidateActivity.tv.idGet(i)));
			if(ValidateActivity.tv.sourceGet(i).equals("hd"))
			{
				map.put("ItemView2", R.drawable.h);
			}
			else if(ValidateActivity.tv.sourceGet(i).equals("p"))
			{
				map.put("ItemView2", R.drawable.p);
			}
			else
			{
				map.put("ItemView2", R.drawable.s);
			}
			myDataList.add(map);
			// Built once while is_type_ps_ok is still false, so it remains the list of channels
			// that never need the category password.
			if(!getNeedPassword(ValidateActivity.tv.idGet(i)))
			{
				DataListNoPs.add(map);
			}
		}
			
		myListView = (MyListView2) findViewById(R.id.listView);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			public void onItemClick(AdapterView<?> parent, View view,int position, long rowId) {
				// In a locked category, any click asks for the password instead of playing.
				if(ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type_index)).equals("1") && !is_type_ps_ok)
				{
					inputPasswordActivity();
				}else
				{
					String id = (String) ((HashMap<String, Object>)myListView.getItemAtPosition(position)).get("ItemId");
					getPreviewCurrentById(id);
					timeVideo(id);
					mLayoutGone();
				}
			}
		});
		myListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,int position, long rowId) {
			if(!ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type_index)).equals("1") || is_type_ps_ok)
			{
				System.out.println("onItemSelected:" + parent.getSelectedItemId());
				String s = (String) ((HashMap<String, Object>)myListView.getItemAtPosition(position)).get("ItemId");
			}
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
		buttonleft = (ImageButton) findViewById(R.id.imgBtnleft);
		buttonleft.setFocusable(false); 
		buttonleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				leftListView();
			}
		});
		buttonright = (ImageButton) findViewById(R.id.imgBtnright);
		buttonright.setFocusable(false); 
		buttonright.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {	
				rightListView();
			}
		});
		
		myTimerHandler = new Handler();
		myTimerRunnable1 = new Runnable() {
			public void run() {  
				if (myListLayout.isShown()) {
					mLayoutGone();
				}
			}  
		};
		myTimerRunnable2 = new Runnable() {
			public void run() {  
				if (upDownLayout.isShown()) {
					upDownLayout.setVisibility(View.GONE);
					upDownLayout.clearFocus();
				}
			}  
		};
		myTimerRunnable3 = new Runnable() {
			public void run() {  
				if(myNumLayout.isShown())
				{
					String id = myStrkeyCode.toString();
					// Runs 2 s after the last digit key and accepts 1 to 4 digits, so "12345" is
					// rejected. The buffer is cleared in every case.
					if(id.length() <=0 || id.length() > 4)
					{
						myStrkeyCode.delete(0, myStrkeyCode.length());
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.clearFocus();
						MyToast.makeText(VideoPadActivity.this,getString(R.string.player5_text).toString(),Toast.LENGTH_SHORT);
						return;
					}
					
					int Strkeyint = Integer.parseInt(id);
					myStrkeyCode.delete(0, myStrkeyCode.length());
					if(ValidateActivity.tv.existVideoId(Strkeyint) && Strkeyint >= 0)
					{
						// A locked channel opens the password dialog. The right password unlocks
						// every locked category for this activity.
						if(getNeedPassword(id) && !is_type_ps_ok)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(VideoPadActivity.this);	
							final View textEntryView = LayoutInflater.from(VideoPadActivity.this).inflate(R.layout.input, null);
							builder.setIcon(android.R.drawable.ic_dialog_info);
							builder.setTitle(getString(R.string.player24_text).toString());
							builder.setView(textEntryView);	
							builder.setPositiveButton(getString(R.string.tip_true).toString(),
								new DialogInterface.OnClickListener() 
								{	
									public void onClick(DialogInterface dialog, int whichButton) 
									{	
										 EditText password_edit = (EditText)textEntryView.findViewById(R.id.ps_editText);
										 String password = password_edit.getText().toString();
										 String type_ps = getTypePassword();
										 if(type_ps == null)
										 {
											 type_ps = ValidateActivity.tv.type2password;
										 }
										 if(password.equals(type_ps))
										 {
											 is_type_ps_ok = true;
											 getPreviewCurrentById(id);
											 timeVideo(id);			
											 myListView.setSelection(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)));
										 }else
										 {
											 MyToast.makeText(VideoPadActivity.this,getString(R.string.player26_text).toString(),Toast.LENGTH_SHORT);
										 }
									}		
								}
							);
							builder.setNegativeButton(getString(R.string.cancel).toString(), null);
							builder.create().show();
							myNumLayout.setVisibility(View.GONE);
							myNumLayout.clearFocus();
						}
						else
						{
							getPreviewCurrentById(id);
							timeVideo(id);								
							myListView.setSelection(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)));
							myNumLayout.setVisibility(View.GONE);
							myNumLayout.clearFocus();
						}
						
					} else {
						MyToast.makeText(VideoPadActivity.this,getString(R.string.player5_text).toString(),Toast.LENGTH_SHORT);
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.clearFocus();
					}
				}
			}  
		};	
		timelayerRunnable = new Runnable() {
			public void run() {
				if (timeLayout.isShown()) {
	                   timeLayout.setVisibility(View.GONE);
	                   timeLayout.clearFocus();

	           }
			}
		};
		
		
		final LinearLayout layout = (LinearLayout) findViewById(R.id.progressBar);
		final LinearLayout layout_channel = (LinearLayout) findViewById(R.id.linearLayout_channel);
		mHandler = new Handler();
		mRunnable = new Runnable() {
			public void run() {
				// Runs every second. The loading overlay shows while neither player is playing,
				// and the stream is replayed when mediaplayerreopen reports 1.
				if ((myVideoView != null && myVideoView.isPlaying()) || (mLibVLC != null && mLibVLC.isPlaying())) {
					layout.setVisibility(View.GONE);
					layout_channel.setVisibility(View.GONE);
				} else {
					TextView tip = (TextView)findViewById(R.id.text7);	
					if(!getNeedPassword(String.valueOf(ValidateActivity.tv.iid)))
					{
						tip.setText(ValidateActivity.tv.ttile);
					}
					layout.setVisibility(View.VISIBLE);
					layout_channel.setVisibility(View.VISIBLE);
				}
				
				if(ValidateActivity.tv.mediaplayerreopen() == 1)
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
		myPrecentRunnable = new Runnable() {
			public void run() 
			{
				TextView speed = (TextView) findViewById(R.id.speed);
				long speed_v = 0;
				if (url != null && url.startsWith("p2p://") && precent_playnext != 100) 
				{
					String[] urls = url.split("/");
					String[] opts = urls[3].split("\\."); 
					String info = ValidateActivity.tv.sendHttpRequestpercent(opts[0],ValidateActivity.tv.port());
					System.out.println("speed value info :" + info);
					if(info.length() <= 0)
					    { myPrecentHandler.postDelayed(this, 1500); return; }
					// The value starts after "flowbyte=" plus one more character, which skips the
					// opening quote, and runs up to the next quote. Example: flowbyte="819200"
					// yields 819200.
					int start = info.indexOf("flowbyte=") + 10;
					if(info.length() <= start)
					{
						myPrecentHandler.postDelayed(this, 1500);
						return;
					}
					int end = info.substring(start).indexOf("\"");
					if(end < 0)
					    { myPrecentHandler.postDelayed(this, 1500); return; }
					String value = info.substring(start,start+end);
					System.out.println("speed value:" + value);
					if(ValidateActivity.tv.isNumeric(value))
					{
					    // Non-digits are stripped, then the number is divided by 1024 and by 8, so
					    // 819200 shows as 100 kb/s.
					    speed_v =  Integer.parseInt(value.replaceAll("\\D+","").replaceAll("\r","").replaceAll("\n","").trim(), 10)/1024/8;
					}
					// precent_playnext counts ticks with a zero rate. Ten such ticks before any
					// non-zero rate, about 15 s at 1.5 s each, switch to the next alternative. The
					// first non-zero rate sets the counter to 100, which skips this p2p check
					// until playVideo resets it to 0.
					if(speed_v == 0 && precent_playnext != 100)
					{
						precent_playnext++;
						if(precent_playnext == 10)
						{
							precent_playnext = 0;
							ValidateActivity.tv.sleep(1000);		
							if(getSharedPreferences("myconfig123", 0).getInt("panel", 1) == 3)
							{
								playVideo(url_collect_id,true);
							}
							else
							{
								if (exist_urls_good(url)) {
									playVideo(url_collect_id,true);
								} else {
									add_urls_bad(url);
									playVideo(url_collect_id,true);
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
					speed_v = ValidateActivity.tv.getUidRxBytes();						
				}
				speed.setText(speed_v + "kb/s");
				myPrecentHandler.postDelayed(this, 1500);  
			}  
		};
		myPrecentHandler.postDelayed(myPrecentRunnable, 500);
		
		// Starts on the saved channel, or on the first channel when the saved id is not numeric or
		// not in the list. A locked channel also falls back to the first one; if that is locked
		// too, nothing starts.
		String id = getCurrentID();
		if(ValidateActivity.tv.isNumeric(id))
		{
			if(ValidateActivity.tv.getVideoNum(Integer.parseInt(id)) == -1 && ValidateActivity.tv.urlSize() > 0)
			{
				id = String.valueOf(ValidateActivity.tv.idGet(0));
			}
		}else
		{
			if(ValidateActivity.tv.urlSize() > 0)
			{
				id = String.valueOf(ValidateActivity.tv.idGet(0));
			}
		}
		if(getNeedPassword(id))
		{
			id = String.valueOf(ValidateActivity.tv.idGet(0));
		}
		if(!getNeedPassword(id))
		{
			playVideo(id);
			getPreviewCurrent(ValidateActivity.tv.getVideoIntroduction(Integer.parseInt(id)));
		}

		
		if(ValidateActivity.tv.openEveryScrollText == 1)
		{
			scrollText_realtime = (ScrollTextView) findViewById(R.id.scrolltext_realtime);
			scrollText_realtime.init(getWindowManager());
			ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
			ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());	
			scrollHander = new Handler();
			scrollRunnable = new Runnable() {
				public void run() {
					if (scrollHandler != null) {
						// Checked every 5 s. The last text time is passed back so only newer text
						// is returned and shown.
						String txt = ValidateActivity.tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
						System.out.println("get_scroll======");
						if (txt != null) {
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
			// 每隔5秒检查一次是否有新的滚动字幕
			scrollHander.post(scrollRunnable);
		}

		scrollText = (ScrollTextView) findViewById(R.id.scrolltext);
				
		scrollText.setText("");
		scrollText.init(getWindowManager());
		if (ValidateActivity.tv.scrollText != null) {
			// Prepared here and then hidden; it becomes visible together with the channel list.
			ScrollText(ValidateActivity.tv.scrollText, 0, 650, 1280, 58, 2.5f, 25,"FFFFFF");
			scrollText.setVisibility(View.GONE);
		}
		scrollOneText = (ScrollTextView) findViewById(R.id.scrolltext_one);
		scrollOneText.setText("");
		scrollOneText.init(getWindowManager());
		if (ValidateActivity.tv.onescroll_txt != null) {
			ScrollOneText(ValidateActivity.tv.onescroll_txt, 0, 680, 1280, 100, 2.5f,25, "FFFFFF", ValidateActivity.tv.onescroll_times);
		}
		lefttimeText = (TextView) findViewById(R.id.lefttimetext); 
		
		showDownload();
		Thread_Chuangshi_Init();
	}
	
	private void ScrollText(String str, int x, int y, int w, int h, float speed, int fontsize, String color, int time) {
		scrollText_realtime.setScrollTime(time);
		scrollText_realtime.setTextSize(fontsize);
		scrollText_realtime.speedScroll(speed);
		scrollText_realtime.setColor(color);
		scrollText_realtime.setBackgroundColor(Color.BLACK);
		scrollText_realtime.setText(str);
		scrollText_realtime.init(getWindowManager());
		scrollText_realtime.startScroll();
	}
	
	private String week(int id)
	{
		String s;
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); any other value gives null.
		switch(id)
		{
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
		default:
			s = null;
			break;
		}
		return s;
	}
	
	private String playVideo_p2p(String url, String password, int needrestart)
	{
		String userid = null;
		// the password may carry a user id: "<password>@PWUSERID@<userid>"
		if (password != null && password.indexOf("@PWUSERID@") > 0)
		{
			// Reached only when the marker sits after the first character. If the split yields
			// fewer than two parts, the password stays as given.
			String[] pwuserid = password.split("@PWUSERID@");
			if (pwuserid.length >= 2)
			{
				password = pwuserid[0];
				userid = pwuserid[1];
			}
		}
		String[] arrs = url.split("/");
		if (arrs.length < 4)
		{
			return null;
		}
		String[] opts = arrs[3].split("\\.");
		
		// An empty password takes the no-password call. The device MAC is sent as the user id when
		// the password carries none.
		if (password != null && !password.equals(""))
		{
			if (userid == null)
			{
				ValidateActivity.tv.s1(opts[0], arrs[2], password, ValidateActivity.tv.GetMac(), needrestart);
			} else
			{
				ValidateActivity.tv.s1(opts[0], arrs[2], password, userid, needrestart);
			}
		} else if (userid == null)
		{
			ValidateActivity.tv.s0(opts[0], arrs[2], ValidateActivity.tv.GetMac(), needrestart);
		} else
		{
			ValidateActivity.tv.s0(opts[0], arrs[2], userid, needrestart);
		}
		
		if (ValidateActivity.tv.getCpuName().equals("AML8726"))
		{
			if (opts.length >= 2)
			{
				murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + opts[0] + "." + opts[1];
			} else
			{
				murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + arrs[3];
			}
		} else if (ValidateActivity.tv.getCpuName().equals("HI3716M"))
		{
			if (opts.length >= 2)
			{
				createPlaylist(opts[0] + "." + opts[1], ValidateActivity.tv.port());
			} else
			{
				createPlaylist(arrs[3], ValidateActivity.tv.port());
			}
			// This CPU is handed a playlist file that points at the local stream instead of the
			// URL itself.
			murl = getFilesDir() + "/playlist.m3u8";
		} else if (opts.length >= 2)
		{
			murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + opts[0] + "." + opts[1];
		} else
		{
			murl = "http://127.0.0.1:" + ValidateActivity.tv.port() + "/" + arrs[3];
		}
		return murl;
	}
		
	private void gridMenuInit() {
		menuView = View.inflate(this, R.layout.gridview_menu, null);
		menuDialog = new AlertDialog.Builder(this).create();
		menuDialog.setView(menuView);
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// MENU closes the grid. Returning false lets the key continue.
				if(keyCode == KeyEvent.KEYCODE_MENU){
                    dialog.dismiss();
                }
				return false;
			}
		});
		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
		// 监听menu选项
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) 
			{
				// Positions follow menu_name_array and menu_image_array, which must keep the same
				// length and order as this switch.
				switch(position)
				{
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
	
	
	int[]  menu_image_array = {R.drawable.collect, R.drawable.about,R.drawable.setting, 
			R.drawable.input, R.drawable.net,R.drawable.update,R.drawable.about};
	int[] menu_name_array = {R.string.collect, R.string.panel_text0, R.string.setting,
			R.string.player25_text,R.string.net,R.string.update2,R.string.about};
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	private SimpleAdapter getMenuAdapter(int[] menuNameArray,
			int[] imageResourceArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", this.getString(menuNameArray[i]).toString());
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;
	}
	
	/**
	 * 监听menu弹出事件，只弹出一个Dialog
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		
		if (menuDialog == null) {
			menuDialog = new AlertDialog.Builder(this).setView(menuView)
					.show();
		} else {
			menuDialog.show();
		}
		// Shows the grid dialog and returns false so the system menu itself does not open.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int item_id = item.getItemId();

		switch(item_id)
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
	
	private void panelActivity()
	{
		LayoutInflater factory = LayoutInflater.from(this);  
        final View decodeActivity = factory.inflate(R.layout.panel, null); 
		RadioGroup radiogroup = (RadioGroup)decodeActivity.findViewById(R.id.RadioGroup);
		RadioButton radiobutton1 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode1);
		RadioButton radiobutton2 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode2);
		RadioButton radiobutton3 = (RadioButton)decodeActivity.findViewById(R.id.RadioDecode3);
		
		int inx = getSharedPreferences("myconfig123", 0).getInt("panel", 1);
		if(inx == 3)
		{
			radiobutton3.setChecked(true);
			radiobutton3.setFocusable(true);
			radiobutton3.requestFocus();
		}else if(inx == 2)
		{
			radiobutton2.setChecked(true);
			radiobutton2.setFocusable(true);
			radiobutton2.requestFocus();
		}else
		{
			radiobutton1.setChecked(true);
			radiobutton1.setFocusable(true);
			radiobutton1.requestFocus();
		}
		
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				int radioButtonId = group.getCheckedRadioButtonId();
				System.out.println("radioButtonId = "+radioButtonId);
				SharedPreferences.Editor editor = getSharedPreferences("myconfig123", 0).edit();
				// The choice is committed at once. Choosing 3 also sets up the libVLC player when
				// onCreate did not, so the next start plays through it.
				switch(radioButtonId)
				{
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
					if(mLibVLC == null) vlc_init();
					break;
				}
				if(dialog != null)
				{
					dialog.cancel();
				}
			}
		}); 
		dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.panel_text1)).setView(decodeActivity).show();
		
	}
	
	private void collectActivity()
	{
		Intent intent = new Intent();
		intent.putExtra("id",url_collect_id);
		intent.setClass(VideoPadActivity.this,CollectActivity.class);
		startActivity(intent);	
	}
	
	private void setupActivity()
	{
		final EditText input = new EditText(VideoPadActivity.this);
		input.setInputType(android.text.InputType.TYPE_CLASS_TEXT| android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(VideoPadActivity.this).setTitle("请输入密码").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Setup opens only when the typed text matches the fixed string.
						if (input.getText().toString().equals("11223300")) {
							Intent intent = new Intent();
							intent.setClass(VideoPadActivity.this,SetupActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(VideoPadActivity.this, "密码错误",Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).create().show();
	}
	
	private void networkActivity()
	{
		startActivity(new Intent(Settings.ACTION_SETTINGS));
	}
	
	private void updateActivity()
	{
		Intent intent = new Intent();
		intent.setClass(VideoPadActivity.this,UpdateActivity.class);
		startActivity(intent);	
	}
	
	private void aboutActivity()
	{
		Intent intent = new Intent();
		intent.setClass(VideoPadActivity.this,AboutActivity.class);
		startActivity(intent);	
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			
			// Digits build a channel number only while the list is hidden, and every digit
			// restarts the 2 s commit timer. Digits are consumed either way.
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
				if (!myListLayout.isShown())
				{
					
					myTimerHandler.removeCallbacks(myTimerRunnable3);
					myTimerHandler.postDelayed(myTimerRunnable3, 2000);
					if(upDownLayout.isShown())
					{
						upDownLayout.setVisibility(View.GONE);
						upDownLayout.clearFocus();
					}
					
					myStrkeyCode.append(keyCode - KeyEvent.KEYCODE_0);
					myNumView.setText(getString(R.string.player6_text).toString() + myStrkeyCode);
					myNumLayout.setVisibility(View.VISIBLE);
					myNumLayout.requestFocus();
					type_index = 0;
				}

				return true;
			}

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: 
				if (myListLayout.isShown()) {
					myTimerHandler.removeCallbacks(myTimerRunnable1);  
					// While the list is open, each navigation key keeps it up for another 30 s.
					myTimerHandler.postDelayed(myTimerRunnable1, 30000); 
					myListView.requestFocus();
				} else {
					myTimerHandler.removeCallbacks(myTimerRunnable2);
					myTimerHandler.postDelayed(myTimerRunnable2, 2000);
					if(myNumLayout.isShown())
					{
						keyCodeAdd = 0;
						myNumView.setText("");
						myStrkeyCode = new StringBuffer();
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.clearFocus();
					}
					type_index = 0;
					// The position comes from the list the user can see: all channels once
					// unlocked, otherwise only channels with no password. UP wraps from the first
					// channel to the last.
					up_down_index = ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid,!is_type_ps_ok);
					up_down_index--;
		        	if(up_down_index < 0)
		        	{
		        		if(is_type_ps_ok)
		        		{
		        			up_down_index = myDataList.size() - 1;
		        		}else
		        		{
		        			up_down_index = DataListNoPs.size() - 1;
		        		}
		        		
		        	}
		        	Log.i(myTag + " index:", String.valueOf(up_down_index));
		        	myListView.setSelection(up_down_index);
					
		        	String itemID;
		        	String itemTitle;
		        	if(is_type_ps_ok)
		        	{
		        		itemID = myDataList.get(up_down_index).get("ItemId").toString();        	
		        		itemTitle = myDataList.get(up_down_index).get("ItemTitle").toString();        	
		        	}else
		        	{
		        		itemID = DataListNoPs.get(up_down_index).get("ItemId").toString();        	
		        		itemTitle = DataListNoPs.get(up_down_index).get("ItemTitle").toString();        	
		        	}
		        	        	
		        	upDownView.setText(itemID + "  " + itemTitle);
		        	upDownLayout.setVisibility(View.VISIBLE);
		        	upDownLayout.requestFocus();
		        	getPreviewCurrentById(itemID);
		        	timeVideo(itemID);
				}

				break;
			case KeyEvent.KEYCODE_DPAD_DOWN: 
				if (myListLayout.isShown()) {
					myTimerHandler.removeCallbacks(myTimerRunnable1);  
					myTimerHandler.postDelayed(myTimerRunnable1, 30000); 
					myListView.requestFocus();
				} else {
					myTimerHandler.removeCallbacks(myTimerRunnable2);
					myTimerHandler.postDelayed(myTimerRunnable2, 2000);
					if(myNumLayout.isShown())
					{
						keyCodeAdd = 0;
						myNumView.setText("");
						myStrkeyCode = new StringBuffer();
						myNumLayout.setVisibility(View.GONE);
						myNumLayout.clearFocus();
					}
					
					type_index = 0;
					up_down_index = ValidateActivity.tv.getVideoNum(ValidateActivity.tv.iid,!is_type_ps_ok);
					up_down_index++; 
		        	// DOWN wraps to 0 past the end.
		        	if(up_down_index >= (is_type_ps_ok ? myDataList.size() : DataListNoPs.size()))
		        	{
		        		up_down_index = 0;
		        	}
		        	Log.i(myTag + " index:", String.valueOf(up_down_index));
		        	Log.i(myTag + " page:", String.valueOf(myPageCurrent));
		        	myListView.setSelection(up_down_index);
				
		        	String itemID;
		        	String itemTitle;
		        	if(is_type_ps_ok)
		        	{
		        		itemID = myDataList.get(up_down_index).get("ItemId").toString();        	
		        		itemTitle = myDataList.get(up_down_index).get("ItemTitle").toString();        	
		        	}else
		        	{
		        		itemID = DataListNoPs.get(up_down_index).get("ItemId").toString();        	
		        		itemTitle = DataListNoPs.get(up_down_index).get("ItemTitle").toString();        	
		        	}
		        	
		        	upDownView.setText(itemID + "  " + itemTitle);
		        	upDownLayout.setVisibility(View.VISIBLE);
		        	upDownLayout.requestFocus();

		        	getPreviewCurrentById(itemID);
		        	timeVideo(itemID);
				}

				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (myListLayout.isShown()) {
					myTimerHandler.removeCallbacks(myTimerRunnable1);  
					myTimerHandler.postDelayed(myTimerRunnable1, 30000);
					leftListView();
				} else {
					// On a gemini stream, the first LEFT or RIGHT only shows the time bar. Presses
					// while it is shown seek, and each press keeps it visible for another 3 s.
					if(url != null && url.startsWith("gemini://"))
					{
						myTimerHandler.removeCallbacks(timelayerRunnable);  
						myTimerHandler.postDelayed(timelayerRunnable, 3000);
					
						if(timeLayout.isShown())
						{
							timerplayer.gemini_player_rewind();
						}else
						{
							 timeLayout.setVisibility(View.VISIBLE);
						}
						setTimeLayout();
						return true;
					}
					AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	                int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	                // Volume steps by one and is clamped to the range 0 to max.
	                if (--current < 0) {
	                    current = 0;
	                }
	                audio.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (myListLayout.isShown()) {
					myTimerHandler.removeCallbacks(myTimerRunnable1);  
					myTimerHandler.postDelayed(myTimerRunnable1, 30000);
					rightListView();
				} else {
					if(url != null && url.startsWith("gemini://"))
					{
						myTimerHandler.removeCallbacks(timelayerRunnable);  
						myTimerHandler.postDelayed(timelayerRunnable, 3000);
						if(timeLayout.isShown())
						{
							timerplayer.gemini_player_forward();
						}else
						{
							 timeLayout.setVisibility(View.VISIBLE);
						}	
						setTimeLayout();
						return true;
					}
					AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	                int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	                int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	                if (++current > max) {
	                    current = max;
	                }
	                audio.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if(myNumLayout.isShown())
				{
					keyCodeAdd = 0;
					myNumView.setText("");
					myStrkeyCode = new StringBuffer();
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
				}
				
				if(upDownLayout.isShown())
				{
					upDownLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
				}
				
				if (!myListLayout.isShown()) {
					myTimerHandler.removeCallbacks(myTimerRunnable1);  
					myTimerHandler.postDelayed(myTimerRunnable1, 30000);
					pageViewType(type_index);
					myListLayout.setVisibility(View.VISIBLE);
					scrollText.setVisibility(View.VISIBLE);
					showLefttime(true);
					showSpeed(true);
					myListLayout.requestFocus();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				// BACK closes the channel list, the number entry and the channel banner, in that
				// order, before offering to exit.
				if (myListLayout.isShown()) {
					mLayoutGone();
					return true;
				}
				if(myNumLayout.isShown())
				{
					myNumView.setText("");
					myStrkeyCode = new StringBuffer();
					myNumLayout.setVisibility(View.GONE);
					myNumLayout.clearFocus();
					return true;
				}
				if(upDownLayout.isShown())
				{
					upDownView.setText("");
					upDownLayout.setVisibility(View.GONE);
					upDownLayout.clearFocus();
					return true;
				}
				
				new AlertDialog.Builder(this).setTitle(getString(R.string.live_exit).toString())
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton(getString(R.string.tip_true).toString(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// Exit order: stop the periodic tasks, release the wake lock,
									// shut down the players and local services, then finish. The
									// process is ended unless boot_launcher is set.
									mHandler.removeCallbacks(mRunnable);
									myPrecentHandler.removeCallbacks(myPrecentRunnable);
									wakeLock.release(); 
									timerplayer.gemini_player_uninit();
									ValidateActivity.tv.sendHttpRequestStopAll();
									ValidateActivity.tv.mediaplayerunload();
									destory_video_all();
									VideoPadActivity.this.finish();
									ActivityStack.finish();
									if(!ValidateActivity.boot_launcher)
									{
										System.exit(1);
									}
								}
							}).setNegativeButton(getString(R.string.cancel).toString(), null).show();
				break;
				
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)  {		
		int action = event.getAction();
		switch(action) {
		// Any touch release opens the list, and the event is still passed on.
		case MotionEvent.ACTION_UP:
			showListView();
            break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	public void timeVideo(String id)
	{
		// A trytimes of 12 or more shows the limit message, 0 to 11 shows the count out of 12, and
		// a negative value shows nothing.
		if(ValidateActivity.tv.trytimes() >= 12)
		{
			Toast.makeText(this, getString(R.string.player19_text).toString(), Toast.LENGTH_SHORT).show();
		}
		else if(ValidateActivity.tv.trytimes() >= 0)
		{
			Toast.makeText(this, getString(R.string.player18_text).toString() + ValidateActivity.tv.trytimes() + "/12", Toast.LENGTH_SHORT).show();
		}
		String new_url = null;
		int mid = Integer.parseInt(id);
		if (ValidateActivity.tv.getVideoUrl(mid) != null) 
		{
			new_url = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));

		}
		// Choosing the stream that is already playing does nothing except reset up_down_index.
		if (url != null && url.equals(new_url)) {
			up_down_index = -1;
		} else 
		{
			if (myVideoView != null && myVideoView.isPlaying()) 
			{
				stop_video_all();
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("id", id);
			msg.setData(data);
			msg.what = 0;
			// Any pending switch is dropped and the new one is posted 200 ms later, so a burst of
			// channel keys plays only the last channel chosen.
			if(pTimerHandler.hasMessages(0))
			{
				pTimerHandler.removeMessages(0);
			}
			pTimerHandler.sendMessageDelayed(msg,200);
		}
	}
	
	
	public void playVideo(String id) {
		playVideo(id, false);
	}
	
	
	public void playVideo(String id, boolean next)
	{
		int inx = getSharedPreferences("myconfig123", 0).getInt("panel", 0);
		saveCurrentID(id);
		getBeforeNextProgreamName();
		
		// While a udp, rtmp or mms loader runs without a port, a switch is skipped if that loader
		// is already exiting. Otherwise the loader is told to exit first.
		if(gplayer_thread_started && gplayer_port < 0)
		{
			if(gplayer_exiting)
			{
				return;
			}
			ValidateActivity.tv.mediaplayerexit();			
		}
		
		if(url != null)
		{
			if(inx == 3)
			{
				// Leaving p2p for a non-p2p channel stops the old stream by its id and sets
				// needrestartp2p, which the next p2p request passes on. Staying on p2p leaves the
				// running stream alone.
				if(url.startsWith("p2p://"))
				{
					String tmp = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(Integer.parseInt(id)));
					if (!tmp.startsWith("p2p://")) 
					{
						System.out.println("####################stop p2p:" + url + "####################");
						String[] urls = url.split("/");
						String[] opts = urls[3].split("\\."); 
						ValidateActivity.tv.sendHttpRequestStop(opts[0]);
						needrestartp2p = 1;
						
					}
					else
					{
						needrestartp2p = 0;
					}
				}
				else if(url.startsWith("gemini://"))
				{	
					stop_video_all();
					timerplayer.gemini_player_exit();
				}
				else
				{					
					stop_video_all();
				}
			}
			else
			{
				if(url.startsWith("p2p://"))
				{
					String tmp = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(Integer.parseInt(id)));
					if (!tmp.startsWith("p2p://")) 
					{
						System.out.println("####################stop p2p:" + url + "####################");
						String[] urls = url.split("/");
						String[] opts = urls[3].split("\\."); 
						ValidateActivity.tv.sendHttpRequestStop(opts[0]);
						needrestartp2p = 1;
						
					}
					else
					{
						needrestartp2p = 0;
					}
					if(myVideoView != null)
					{
						stop_video_all();
					}
				}
				else if(url.startsWith("http://") || url.startsWith("rtsp://"))
				{
					if(myVideoView != null && myVideoView.isPlaying())
					{
						stop_video_all();
					}
				}
				else if(url.startsWith("rtmp://") || url.startsWith("mms://"))
				{
					// A loader that finished with a port is unloaded before the switch.
					if(!gplayer_thread_started && gplayer_port > 0)
					{
						ValidateActivity.tv.mediaplayerunload();
					}
					if(myVideoView != null)
					{
						stop_video_all();
					}
				}
				else if(url.startsWith("gemini://"))
				{	
					stop_video_all();
					timerplayer.gemini_player_exit();
				}
				else if(url.startsWith("wow://"))
				{
					if(myVideoView != null && myVideoView.isPlaying())
					{
						stop_video_all();
					}
				}	
			}
		}

		final String url_tmp = url;
		final String url_id = id;
		// A fresh request (next false) forgets which URLs failed or worked and starts again at
		// entry 0. Retries pass next true, so the good and bad lists and url_num carry over from
		// one attempt to the next.
		if(!next)
		{
			clean_urls_bad();
			clean_urls_good();
			url_num = 0;
		}
		
		if (ValidateActivity.tv.isNumeric(id)) {
			int mid = Integer.parseInt(id);
			if (ValidateActivity.tv.getVideoUrl(mid) != null) 
			{
				String urlss = ValidateActivity.tv.ju(ValidateActivity.tv.getVideoUrl(mid));
				// The channel URL field holds a high list and a low list joined by
				// "geminihighlowgemini". Each list is made of "|"-separated entries of the form
				// "label#url". Example: "a#u1|b#u2geminihighlowgeminic#u3" gives high
				// ["a#u1","b#u2"] and low ["c#u3"].
				String[] urls = urlss.split("geminihighlowgemini");
				System.out.println("url length:" + urls.length);
				if (urls.length < 2) {
					if (urls.length < 1) {
						url = urlss;
						url_num = 0;
					} else if (urls.length == 1) {
						if (urls[0].length() > 1) {
							String[] high_urls = urls[0].split("\\|");
							// With only a high list, a retry advances url_num within it and wraps.
							// With a single entry it stays on that entry.
							if(next)
							{
								url_num++;
								if(url_num >= high_urls.length)
								{
									url_num = 0;
								}
							}
							String[] high_url = high_urls[url_num].split("#");
							if (high_url.length >= 2) {
								url = high_url[1];
							} else {
								// An entry with no "#" is used whole as the URL.
								url = urls[0];
							}
						} else {
							url = null;
						}
					}
				} else {
					// On a retry with both lists present, high and low entries are merged in that
					// order and url_num steps through them, wrapping to 0. With the example above,
					// url_num 0, 1, 2 give u1, u2, u3, and the retry after u3 returns to u1.
					if (next) 
					{
						url_num++;
						String[] high_urls = urls[0].split("\\|");
						String[] low_urls = urls[1].split("\\|");
						String[] all_urls = getMergeArray(high_urls,low_urls);								
						if(url_num >= all_urls.length)
						{
							url_num = 0;
						}
						String[] all_url = all_urls[url_num].split("#");
						if (all_url.length >= 2) 
						{
							url = all_url[1];
							
						} else 
						{
							url = null;
						}	
					} else
					{
						// The first attempt takes the first high entry. It takes the first low
						// entry only when the high list is empty or one character long. If neither
						// list is usable, url becomes null and nothing plays.
						if (urls[0].length() > 1) 
						{
							String[] high_urls = urls[0].split("\\|");
							if (high_urls.length >= 1)
							{
								String[] high_url = high_urls[0].split("#");
								if (high_url.length >= 2) 
								{
									url = high_url[1];
								} else 
								{
									url = null;
								}
							} else 
							{
								url = null;
							}	
						} 
						else if (urls[1].length() > 1) 
						{
							String[] low_urls = urls[1].split("\\|");
							if (low_urls.length >= 1)
							{
								String[] low_url = low_urls[0].split("#");
								if (low_url.length >= 2) {
									url = low_url[1];
								} else {
									url = null;
								}
							} else {
								url = null;
							}
						} 
						else 
						{
							url = null;
						}
					}		
				}
				url_collect_id = id;
			}
			String password_tmp = null;
			if (ValidateActivity.tv.getVideoPassword(mid) != null) {
				String password_tmpss = ValidateActivity.tv.j2(ValidateActivity.tv.getVideoPassword(mid));
				String[] password_tmps = password_tmpss.split("geminihighlowgemini");
				if (password_tmps.length < 2) {
					if (password_tmps.length < 1) {
						password_tmp = password_tmpss;
					} else if (password_tmps.length == 1) {
						if (password_tmps[0].length() > 1) {
							String[] one_pw = password_tmps[0].split("\\|");
							// The password field has the same layout and is indexed by the same
							// url_num, so its entries must line up one-for-one with the URL
							// entries.
							String[] high_password_tmp = one_pw[url_num]
									.split("#");
							if (high_password_tmp.length >= 2) {
								password_tmp = high_password_tmp[1];
							} else if (high_password_tmp.length == 1) {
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
						if(url_num >= all_pws.length)
						{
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
							String[] high_password_tmps = password_tmps[0]
									.split("\\|");
							if (high_password_tmps.length >= 1) {
								String[] high_password_tmp = high_password_tmps[0]
										.split("#");
								if (high_password_tmp.length >= 2) {
									password_tmp = high_password_tmp[1];
								} else {
									password_tmp = null;
								}
							} else {
								password_tmp = null;
							}
						} else if (password_tmps[1].length() > 1) {
							String[] low_password_tmps = password_tmps[1]
									.split("\\|");
							if (low_password_tmps.length >= 1) {
								String[] low_password_tmp = low_password_tmps[0]
										.split("#");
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
			
			if(password_tmp != null)
			{
				// "#" separates label from value, so a password containing "#" is stored with
				// "gjinghaog" in its place and restored here.
				password_tmp = password_tmp.replace("gjinghaog", "#"); 
			}
				
			password_url = password_tmp;
			
			final String password = password_tmp;
			
			precent_playnext = 0;
			Log.i("PLAYVIDEO", "url=" + url);

			if (url != null) 
			{
				if(inx == 3)
				{
					if(url.startsWith("p2p://"))
					{
					
						// On panel 3 the p2p request carries tv.hotlink as its password and no
						// restart flag.
						new Thread(new Runnable() {
							public void run() {				
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putString("url", url);
								data.putString("password", ValidateActivity.tv.hotlink);
								msg.setData(data);
								msg.what = 90;
								if (rHandler.hasMessages(90)) {
									rHandler.removeMessages(90);
								}
								rHandler.sendMessage(msg);
							}
						}).start();
					}else
					{
						String key_url2 = url;
						
						// On panel 3, http and rtsp entries whose password is the marker
						// "geminipassword" get a key derived from tv.seconds appended as the
						// uidgemini parameter.
						if((url.startsWith("http://") || url.startsWith("rtsp://")) && password != null && password.equals("geminipassword")) 
						{
							if (url.indexOf("?") > 0) {
								key_url2 = url + "&uidgemini="
										+ ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
							} else {
								key_url2 = url + "?uidgemini="
										+ ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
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
					}
				}
				else
				{
					// Once a URL is on the bad list and has never played, the retry chain stops
					// here with url cleared.
					if (exist_urls_bad(url) && !exist_urls_good(url)) {
						url = null;
						return;
					}
					if (url.startsWith("p2p://")) {
					
						new Thread(new Runnable() {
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
					} else if (url.startsWith("http://")
							|| url.startsWith("rtsp://")) {
						String key_url2 = url;
						
						if(password != null && password.equals("geminipassword")) 
						{
							if (url != null && url.indexOf("?") > 0) {
								key_url2 = url + "&uidgemini="
										+ ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
							} else {
								key_url2 = url + "?uidgemini="
										+ ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
							}
						}
						final String key_url = key_url2;
						if(gplayer_thread_started && gplayer_port < 0)
						{
							ValidateActivity.tv.mediaplayerexit();						
						}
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
					} else if (url.startsWith("udp://")) {
						// Only one udp loader thread runs at a time. While one is busy, the
						// request is refused and url is put back to its previous value, so later
						// checks still see the stream that is playing.
						if (gplayer_thread_started) {
							url = url_tmp;
							CustomToast.showToast(VideoPadActivity.this,getString(R.string.player13_text).toString(),1000);
						} else {
							gplayer_thread_started = true;
							
							ValidateActivity.tv.mediaplayerunload();
							stop_video_all();				
							if(udp_thread != null)
							{
								udp_thread.interrupt();
							}
							udp_thread = new Thread(new Runnable() {
								public void run() {
									System.out.println("gplayer_thread_started is true 1");
									saveCurrentID(url_id);
									// gplayer_port is set to -1 before the blocking load, so other
									// code treats the loader as not ready until it returns a port.
									gplayer_port = -1;
									gplayer_port = ValidateActivity.tv.mediaplayerload(url, 1);
									System.out.println("#################### port: " + gplayer_port + "####################");
									if (gplayer_port >= 0) 
									{
										
										try {
											FileOutputStream outStream = openFileOutput("playlist.m3u8",Context.MODE_WORLD_READABLE);
											// The loader's output is exposed as a one-segment HLS
											// playlist pointing at its local port, so the player
											// can open it as a file.
											String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://127.0.0.1:"+ Integer.toString(gplayer_port)+ "/video.ts\n#EXT-X-ENDLIST\n";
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
										String murl = getFilesDir()+ "/playlist.m3u8";
										
										Message msg4 = new Message();
										Bundle data = new Bundle();
										
										String cpuinfo = ValidateActivity.tv.getCpuName();
										if (cpuinfo.equals("AML8726")) {
											data.putString("url", murl);
										} else if (cpuinfo.equals("HI3716M")) {
											
											data.putString("url", murl);
										} else 
										{
											data.putString("url","http://127.0.0.1:8084");
										}
										msg4.setData(data);
										msg4.what = 92;
										if (rHandler.hasMessages(92)) {
											rHandler.removeMessages(92);
										}
										rHandler.sendMessage(msg4);

										// Waits up to 100 × 200 ms = 20 s for the VideoView to
										// start. Once it plays, the started flag is cleared after
										// one more second; otherwise it is cleared after the
										// timeout.
										int ii = 0;
										for (ii = 0; ii < 100; ii++) {
											ValidateActivity.tv.sleep(200);
											if (myVideoView.isPlaying()) {
												gplayer_thread_started = false;
												ValidateActivity.tv.sleep(1000);
												break;
											}
										}
										gplayer_thread_started = false;

									} else 
									{
										// On a failed load the loader is unloaded and message 94
										// asks rHandler to try the next alternative.
										Message msg3 = new Message();
										msg3.what = 102;
										rHandler.sendMessage(msg3);
										ValidateActivity.tv.mediaplayerunload();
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
						}
					} else if (url.startsWith("rtmp://")
							|| url.startsWith("mms://")) {
						final String load_url = url;
						new Thread(new Runnable() {
							public void run() {
	
								// Before a new rtmp or mms load, any previous loader is shut down.
								// One still running without a port, with no exit under way, is
								// unloaded, marked exiting and given 2 s. It is then told to exit
								// and given up to 10 × 1 s to clear the started flag. A finished
								// loader that still holds a port is unloaded with a 1 s pause. A
								// running loader that already has a port makes this request give
								// up.
								if(gplayer_thread_started && gplayer_port < 0)
								{
									if(gplayer_exiting)
									{
										return;
									}
									ValidateActivity.tv.mediaplayerunload();
									gplayer_exiting = true;
									ValidateActivity.tv.sleep(2000);
									if(gplayer_thread_started && gplayer_port < 0)
									{
										ValidateActivity.tv.mediaplayerexit();
										int ii = 0;
										for(ii = 0; ii < 10; ii++)
										{
											ValidateActivity.tv.sleep(1000);
											if(!gplayer_thread_started)
											{	
												gplayer_exiting = false;
												break;
											}
										}
									}
								}else if(!gplayer_thread_started && gplayer_port > 0)
								{
									ValidateActivity.tv.mediaplayerunload();
									ValidateActivity.tv.sleep(1000);
								}else if(gplayer_thread_started)
								{
									return;
								}
								
								gplayer_exiting = false;
								gplayer_thread_started = true;

								gplayer_thread_started = true;
								gplayer_port = -1;
								gplayer_port = ValidateActivity.tv.mediaplayerload(load_url,1);
								System.out.println("#################### port: " + gplayer_port);
								if(gplayer_port < 0)
								{								
									Message msg = new Message();
									msg.what = 94;
									if (rHandler.hasMessages(94)) {
										rHandler.removeMessages(94);
									}
									rHandler.sendMessage(msg);
									gplayer_thread_started = false;
									
								}									
								else 
								{
									try {
										FileOutputStream outStream = openFileOutput("playlist.m3u8",Context.MODE_WORLD_READABLE);
										String text = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n#EXTINF:10,\nhttp://127.0.0.1:"+ Integer.toString(gplayer_port)+ "/video.ts\n#EXT-X-ENDLIST\n";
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
									String murl = getFilesDir()+ "/playlist.m3u8";
									Message msg = new Message();
									Bundle data = new Bundle();
									// Only the first named CPU gets the playlist file; other CPUs
									// are given a fixed local address.
									if (ValidateActivity.tv.getCpuName().equals("AML8726")) {
										data.putString("url", murl);
									} else
									{
										data.putString("url","http://127.0.0.1:8084/video.ts");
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
					}else if (url.startsWith("gemini://")) 
					{
						new Thread(new Runnable() {
							public void run() {					
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putString("url", url);
								data.putString("urlid", id);
								msg.setData(data);
								msg.what = 93;
								if (rHandler.hasMessages(93)) {
									rHandler.removeMessages(93);
								}
								rHandler.sendMessage(msg);
							}
						}).start();
					}else if (url.startsWith("wow://")) 
					{
						new Thread(new Runnable() {
							public void run() {					
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putString("url", url);
								data.putString("urlid", id);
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
	}
	
	
	public void play_video_all(String url)
	{
		int inx = getSharedPreferences("myconfig123", 0).getInt("panel", 1);

		// Panels 1 and 2 play the murl field through the VideoView; panel 3 passes the argument to
		// libVLC.
		if(inx == 1 || inx == 2)
		{
			myVideoView.pause();
        	myVideoView.setVideoPath(murl);
			myVideoView.start(); 	        		   			
		}
		else if(inx == 3)
		{
			vlc_play_video(url,null);
		}  
	}


	public void stop_video_all()
	{
		int inx = getSharedPreferences("myconfig123", 0).getInt("panel", 1);

		if(inx == 1 || inx == 2)
		{
			if(myVideoView != null && myVideoView.isPlaying())
			{
				myVideoView.stopPlayback();
				myVideoView.pause();
			}			
		}
		else if(inx == 3)
		{
			vlc_stop_video();
		}  
		// Every stop waits 2 s on the calling thread before returning.
		ValidateActivity.tv.sleep(2000);
		System.out.println("STOP VIDEO FINISH");
	}
	
	
	public void destory_video_all()
	{
		int inx = getSharedPreferences("myconfig123", 0).getInt("panel", 1);

		if(inx == 1 || inx == 2)
		{
			if(myVideoView != null)
			{
				myVideoView.stopPlayback();
				myVideoView.pause();
			}
		}
		else if(inx == 3)
		{
			vlc_destory_video();
		}  
	}

	public void mLayoutGone()
	{
		myListLayout.setVisibility(View.GONE);
		scrollText.setVisibility(View.GONE);
		showLefttime(false);
		showSpeed(false);
		myListLayout.clearFocus();
		
		// Hiding the list also stops the programme-guide timer.
		if(preview_Timer!=null)
		{
			preview_Timer.cancel();
			preview_Timer = null;
		}
	}
	
	public boolean showListView()
	{
		if (!myListLayout.isShown()) {
			myTimerHandler.removeCallbacks(myTimerRunnable1);  
			myTimerHandler.postDelayed(myTimerRunnable1, 30000);
			myListView.setFocusable(true);
			myListLayout.setVisibility(View.VISIBLE);
			myListLayout.requestFocus();
			myListView.requestFocus();
			pageViewType(type_index);
			return true;
		}
			
		return false;
	}
	
	public void leftListView()
	{
		if(myListLayout.isShown())
		{
			// Categories wrap: with type_max 5, LEFT from 0 goes to 4 and RIGHT from 4 goes to 0.
			// Type 0 lists all channels, 1 the favourites, and 2 and up a single category.
			if(type_index > 0)
			{
				type_index--;
			}else
			{
				type_index = type_max - 1;
			}
			
			pageViewType(type_index);
			myListView.requestFocus();
			myListView.setSelection(0);	
		}
	}
	
	public void  rightListView()
	{
		if(myListLayout.isShown())
		{
			if(type_index < type_max - 1)
			{
				type_index++;
			}else
			{
				type_index = 0;
			}
			
			pageViewType(type_index);
			myListView.requestFocus();
			myListView.setSelection(0);
		}
	}

	private void pageView() 
	{	
		TextView t = (TextView)findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(0));
		
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		int setSelection = -1;
		int selection_index = 0;
		for (int i = 0; i < myDataList.size(); i++) 
		{
			// A channel is left out if any of its "|"-separated type ids needs the password and it
			// is not yet unlocked. The selection index counts only the channels kept; if the
			// current id is not found, setSelection gets -1.
			String[] ids = ValidateActivity.tv.typeGet(i).split("\\|");
			boolean isneedps = false;
			for(int ii = 0; ii < ids.length; ii++)
			{
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok)
				{
					isneedps = true;
				    break;
				}
			}
			if(isneedps)
			{
				continue;
			}
			if (i <= myDataList.size() - 1) {
				list.add(myDataList.get(i));
			}
			if(getCurrentID().equals(myDataList.get(i).get("ItemId")))
			{
				setSelection = selection_index;
			}
			selection_index++;
		}
		
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitempad,new String[] { "ItemView", "ItemId","ItemTitle","ItemView2" }, new int[] { R.id.ItemView,R.id.ItemId,R.id.ItemTitle,R.id.ItemView2 });
		myListView.setAdapter(adapter);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            public boolean setViewValue(View view, Object data,String textRepresentation) {
            	if((view instanceof ImageView) & (data instanceof Bitmap))
            	{
            		ImageView imageView = (ImageView)view;
            		Bitmap bitmap = (Bitmap)data;
            		imageView.setImageBitmap(bitmap);
            		return true;
            	}else
            	{
            		return false;
            	}
            }
        });
		myListView.setSelection(setSelection);
	}
	
	private void pageCollectView() 
	{
		TextView t = (TextView)findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(1));
		
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		
		ValidateActivity.collecter.open();
		Cursor cur = ValidateActivity.collecter.fetchAllData();
		
		cur.moveToFirst();  
		while (!cur.isAfterLast()) {
			// Favourites come from the "channel" column, and these ids are not zero-padded.
			String id = cur.getString(cur.getColumnIndex("channel"));
			String image = ValidateActivity.tv.getVideoImage(Integer.parseInt(id));
			String name = ValidateActivity.tv.getVideoName(Integer.parseInt(id));
			String source = ValidateActivity.tv.getVideoSource(Integer.parseInt(id));
			System.out.println("image id name" + image + "#" + id + "id" + name
					+ "name");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemView", BitmapFactory.decodeFile(getFilesDir()
					+ "/icon/" + image));
			map.put("ItemTitle", name);
			map.put("ItemId", id);
			if(source != null && source.equals("hd"))
			{
				map.put("ItemView2", R.drawable.h);
			}
			else if(source != null && source.equals("p"))
			{
				map.put("ItemView2", R.drawable.p);
			}
			else
			{
				map.put("ItemView2", R.drawable.s);
			}
			list.add(map);
			cur.moveToNext();
		}
		cur.close();

		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitempad,new String[] { "ItemView", "ItemId","ItemTitle","ItemView2" }, new int[] { R.id.ItemView,R.id.ItemId,R.id.ItemTitle,R.id.ItemView2 });
		myListView.setAdapter(adapter);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            public boolean setViewValue(View view, Object data,String textRepresentation) {
            	if((view instanceof ImageView) & (data instanceof Bitmap))
            	{
            		ImageView imageView = (ImageView)view;
            		Bitmap bitmap = (Bitmap)data;
            		imageView.setImageBitmap(bitmap);
            		return true;
            	}else
            	{
            		return false;
            	}
            }
        });	
	
		ValidateActivity.collecter.close();
	}
	
	private void pageViewType(int type) {	
		if(type == 0)
		{
			pageView();
		}
		else if(type == 1)
		{
			pageCollectView();
		}
		else
		{
			// A locked category shows a single password entry instead of its channels.
			if(ValidateActivity.tv.type2NeedpsGet(ValidateActivity.tv.typeIdGet(type)).equals("1") && !is_type_ps_ok)
			{	
				listviewPassword(type);		
				return;
			}
			
			TextView t = (TextView)findViewById(R.id.textView_list_title);
			t.setText(ValidateActivity.tv.typeNameGet(type));
			int setSelection = -1;
			int selection_index = 0;
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			int size = ValidateActivity.tv.urlSize();
			for (int i = 0; i < size; i++) {
				if(("|"+ValidateActivity.tv.typeGet(i)+"|").indexOf("|"+ValidateActivity.tv.typeIdGet(type)+"|")>=0)
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemView", BitmapFactory.decodeFile(getFilesDir()+"/icon/"+ValidateActivity.tv.imageGet(i)));
					map.put("ItemTitle", ValidateActivity.tv.nameGet(i));
					map.put("ItemId", String.format("%03d", ValidateActivity.tv.idGet(i)));
					if(ValidateActivity.tv.sourceGet(i).equals("hd"))
					{
						map.put("ItemView2", R.drawable.h);
					}
					else if(ValidateActivity.tv.sourceGet(i).equals("p"))
					{
						map.put("ItemView2", R.drawable.p);
					}
					else
					{
						map.put("ItemView2", R.drawable.s);
					}

					list.add(map);
					if(getCurrentID().equals(list.get(selection_index).get("ItemId")))
					{
						setSelection = selection_index;
					}
					selection_index++;
				}
			}		
				
			SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitempad,new String[] { "ItemView", "ItemId","ItemTitle","ItemView2" }, new int[] { R.id.ItemView,R.id.ItemId,R.id.ItemTitle,R.id.ItemView2 });
			myListView.setAdapter(adapter);
			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
				public boolean setViewValue(View view, Object data, String textRepresentation) {
					if ((view instanceof ImageView) & (data instanceof Bitmap)) {
						ImageView imageView = (ImageView) view;
						Bitmap bitmap = (Bitmap) data;
						imageView.setImageBitmap(bitmap);
						return true;
					} else {
						return false;
					}
				}
			});
			if(setSelection >= 0)
			{
				myListView.setSelection(setSelection);	
			}
			
		}
	}
	
	private void scrollPreview(String id)
	{
		if(preview_Timer!=null)
		{
			preview_Timer.cancel();
			preview_Timer = null;
		}
		
		int mid = Integer.parseInt(id);
		Calendar calendar = Calendar.getInstance(); 
		int week = calendar.get(Calendar.DAY_OF_WEEK);				
		String preview_tmp = ValidateActivity.tv.getVideoIntroduction(mid);
		String previewID = ValidateActivity.tv.getIntroductionID(mid);
		// When the stored guide fails the tvmaoer check for an id it recognises, the day's guide
		// is fetched. If the result is valid, it is stored locally and sent back.
		if (tvmaoer.isTvmaoID(previewID) && !tvmaoer.tvmaoGetRight(preview_tmp))
		{
			preview_tmp = tvmaoer.getPreview(previewID,tvmaoer.week(week),id);
			if(tvmaoer.tvmaoGetRight(preview_tmp))
			{
				ValidateActivity.tv.setVideoIntroduction(mid, preview_tmp);
				tvmaoer.setPreviewToServer(id,preview_tmp);
			}
		}
		
		
		final String preview = preview_tmp;
		
		if(preview == null || preview.equals(""))
		{
			previewClear();			
		}
		else
		{
			getPreviewCurrent(preview);
			preview_Timer = new Timer(true);
			preview_TimerTask = new TimerTask() {
				public void run() {
				   Message msg = new Message();
				   Bundle data = new Bundle();
				   data.putString("preview",preview);
				   msg.setData(data);
				   msg.what = 0;
				   preview_Handler.sendMessage(msg);
				}
			};
			// The guide page is refreshed at once and then every 4.5 s, each call moving to the
			// next page. Updates go through preview_Handler because the TimerTask runs on the
			// timer's own thread.
			preview_Timer.schedule(preview_TimerTask,0,4500);			
		}
		
		
	}
	
	private void getBeforeNextProgreamName()
	{
		int index = Integer.parseInt(getCurrentID());
		next_progream = ValidateActivity.tv.getVideoNameNext(index);
		before_progream = ValidateActivity.tv.getVideoNameForward(index);
	}
	
	private void getPreviewCurrent(String preview)
	{
		Calendar calendar = Calendar.getInstance();   
		int nhour = calendar.get(Calendar.HOUR_OF_DAY);
		int nminute = calendar.get(Calendar.MINUTE);
		// Guide text is "HH:MM#title" entries joined by "|", in time order. The string "null", or
		// text of one character or less, counts as no guide.
		if(preview != null && !preview.equals("null") && preview.length() > 1)
		{
			String[] previews = preview.split("\\|");
			int index = 0;
			for(int ii = 0; ii < previews.length;ii++)
			{
				if(previews[ii] == null || previews[ii].equals("") || previews[ii].length() <= 1)
				{
					continue;
				}
				String[] items = previews[ii].split("#");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("PreviewTime",items[0]);						
				if(items[0] != null)
				{
					String[] times = items[0].split(":");
					// An entry with no "#" resets both titles to the no-programme text.
					if(items.length < 2)
					{
						preview_current = getString(R.string.live_no_text).toString();
						preview_next = getString(R.string.live_no_text).toString();
						preview_page = 0;
						return;
					}
					int hour = Integer.parseInt(times[0]);
					int minute = Integer.parseInt(times[1]);
					// index counts entries that started at or before now. Example at 20:15 with
					// entries at 19:00, 20:00 and 21:00: index is 2, the current title is the
					// 20:00 entry and the next title is the 21:00 entry.
					if(hour < nhour)
					{
						index++;
					}else if(hour == nhour && minute <= nminute)
					{
						index++;
					}
					// 12 preview entries per page
					preview_page =  index / 12;
					// This gives the 0-based page of the current entry at 12 entries per page:
					// index 12 is page 0, and 13 is page 1.
					if(index % 12 > 0)
					{
						preview_page++;
					}		
					preview_page--;
				}
			}
			
			if(index >= 1)
			{
				String[] items = previews[index-1].split("#");
				if(items.length >= 2)
				{
					preview_current = items[1];
					System.out.println("preview_current 0:" + items[0]);
				}
			}
			
			if(previews.length <= index)
			{
				index = 0;
			}
			String[] items_next = previews[index].split("#");
			if(items_next.length >= 2)
			{
				preview_next = items_next[1];
				System.out.println("preview_next 0:" + items_next[0]);
			}
			
		}else
		{
			preview_current = getString(R.string.live_no_text).toString();
			preview_next = getString(R.string.live_no_text).toString();
			preview_page = 0;
		}
			
	}
	
	private void getPreviewCurrentById(String id)
	{
		final String preview = ValidateActivity.tv.getVideoIntroduction(Integer.parseInt(id));
		getPreviewCurrent(preview);
	}
	
	private void ScrollText(String str, int x, int y, int w, int h, float speed, int fontsize, String color) {
		scrollText.setTextSize(fontsize);
		scrollText.speedScroll(speed);
		scrollText.setColor(color);
		scrollText.setText(str);
		scrollText.init(getWindowManager());
		scrollText.startScroll();
	}
	
	private void ScrollOneText(String str, int x, int y, int w, int h, float speed, int fontsize, String color,int time) {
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
	
	private void previewView(String preview) 
	{
		if(preview == null || preview.equals(""))
		{
			previewClear();
			return;
		}
			
		Calendar calendar = Calendar.getInstance();   
		int nhour = calendar.get(Calendar.HOUR_OF_DAY);
		int nminute = calendar.get(Calendar.MINUTE);
		String[] previews = preview.split("\\|");
		int index = -1;
		
		if(previews.length > 0)
		{
			// 12 preview entries per page
			int preview_page_total =  previews.length / 12;
			// Example: 30 entries give 2 full pages plus one partial page, 3 in total.
			if(previews.length % 12 > 0)
			{
				preview_page_total++;
			}
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			// Lists entries from the start of preview_page to the end of the guide. index ends on
			// the last started entry in that range, or -1 if none, and the adapter marks it.
			for(int ii = preview_page*12; ii < previews.length; ii++)
			{		
				if(ii < 0 || ii>=previews.length)
				{
					previewClear();
					return;
				}
				String[] items = previews[ii].split("#");
				HashMap<String, Object> map = new HashMap<String, Object>();
				if(items.length >= 2)
				{
					map.put("PreviewTime",items[0]);
					String[] times = items[0].split(":");
					if(times.length >= 2)
					{
						int hour = Integer.parseInt(times[0]);
						int minute = Integer.parseInt(times[1]);
						if(hour < nhour)
						{
							index++;
						}else if(hour == nhour && minute <= nminute)
						{
							index++;
						}						
					}
					map.put("PreviewText",items[1]);
					list.add(map);
				}
			}		
			// Moves to the next page for the following tick, wrapping to 0.
			preview_page++;
			if(preview_page >= preview_page_total)
			{
				preview_page = 0;
			}
			MySimpleAdapter adapter = new MySimpleAdapter(this,list,
					R.layout.pre_listitem,new String[]{"PreviewTime", "PreviewText"},
					new int[]{R.id.PreviewTime,R.id.PreviewText});
			System.out.println("time:" + nhour + ":" + nminute);
			System.out.println(index);
			adapter.setCurrentIndex(index);
			pre_ListView.setAdapter(adapter);
		}
		
	}
	
	private void previewClear() 
	{
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.clear();
		MySimpleAdapter adapter = new MySimpleAdapter(this,list,
				R.layout.pre_listitem,new String[]{"PreviewTime", "PreviewText"},
				new int[]{R.id.PreviewTime,R.id.PreviewText});
		pre_ListView.setAdapter(adapter);
	}
	
	
	public String[] getMergeArray(String[] al, String[] bl) {
		String[] a = al;
		String[] b = bl;
		String[] c = new String[a.length + b.length];
		// Example: ["a","b"] and ["c"] give ["a","b","c"].
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	public void createPlaylist(String id, int port) {
		try {
			// World-readable, so other processes can open the playlist by path.
			FileOutputStream outStream = openFileOutput("playlist.m3u8",
					Context.MODE_WORLD_READABLE);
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
	

	public void add_urls_bad(String url) {
		int ii = 0;
		for (ii = 0; ii < urls_bad.size(); ii++) {
			// Exact match; duplicates are not stored.
			if (((String) urls_bad.get(ii)).equals(url)) {
				return;
			}
		}
		urls_bad.add(url);
	}


	public boolean exist_urls_bad(String url) {
		for (int ii = 0; ii < urls_bad.size(); ii++) {
			System.out.println("exist_urls_bad = "
					+ (String) urls_bad.get(ii) + "@@" + url);
			if (((String) urls_bad.get(ii)).equals(url)) {
				return true;
			}
		}
		return false;
	}


	public void clean_urls_bad() {
		urls_bad.clear();
	}


	public void add_urls_good(String url) {
		// An entry is skipped when a stored good URL equals it or starts with it.
		int ii = 0;
		for (ii = 0; ii < urls_good.size(); ii++) {
			if (((String) urls_good.get(ii)).equals(url)
					|| ((String) urls_good.get(ii)).startsWith(url)) {
				return;
			}
		}
		urls_good.add(url);
	}


	public boolean exist_urls_good(String url) {
		for (int ii = 0; ii < urls_good.size(); ii++) {
			if (((String) urls_good.get(ii)).equals(url)
					|| (((String) urls_good.get(ii)) != null && ((String) urls_good
							.get(ii)).startsWith(url))) {
				return true;
			}
		}
		return false;
	}


	public void clean_urls_good() {
		urls_good.clear();
	}

	public boolean good_bad_urls_exist() {
		if (urls_good.size() > 0 || urls_bad.size() > 0) {
			return true;
		}
		return false;
	}
	
	
	private void saveCurrentID(String id) {
		if (id != null) {
			SharedPreferences.Editor settings = getSharedPreferences("myconfig123", 0).edit();
			settings.putString("current_id", id);
			settings.commit();
		}
	}
	
	
	private String getCurrentID() {
		// Returns "0" when nothing is saved; saveCurrentID ignores null.
		return getSharedPreferences("myconfig123", 0).getString("current_id", "0");
	}

	
	private void setTimeLayout() {
		
    	// The seek bar starts at 0 for mMin. Example: mMin 1000, mMax 4600 and offset 2800 give a
    	// max of 3600 and a progress of 1800.
    	mSeekbar.setMax((int)(timerplayer.gemini_player_mMax() - timerplayer.gemini_player_mMin()));
    	mSeekbar.setProgress((int)(timerplayer.gemini_player_mIndexOffter() - timerplayer.gemini_player_mMin()));
		mDatenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime(),"yyyy-MM-dd"));
		mDatetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec(),"yyyy-MM-dd"));
		mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mSec()));
		mTimenow.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
		// When playback is past mSec, the total label shows the playback time instead.
		if(timerplayer.gemini_player_mIndexTime() > timerplayer.gemini_player_mSec())
		{
			mTimetotal.setText(timerplayer.sec2YMDHMS(timerplayer.gemini_player_mIndexTime()));
		}
	}
	
	private void listviewPassword(int type) {	
		TextView t = (TextView) findViewById(R.id.textView_list_title);
		t.setText(ValidateActivity.tv.typeNameGet(type));
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemView", R.drawable.input);
		map.put("ItemTitle", getString(R.string.player24_text).toString());
		list.add(map);
		
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitemtype,
				new String[] { "ItemView", "ItemId", "ItemTitle","ItemView2" }, 
				new int[] { R.id.ItemView,R.id.ItemId,R.id.ItemTitle,R.id.ItemView2 });
		myListView.setAdapter(adapter);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,String textRepresentation) {
				if ((view instanceof ImageView) & (data instanceof Bitmap)) {
					ImageView imageView = (ImageView) view;
					Bitmap bitmap = (Bitmap) data;
					imageView.setImageBitmap(bitmap);
					return true;
				} else {
					return false;
				}
			}
		});
		
	}
	
	private void inputPasswordActivity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
		final View textEntryView = LayoutInflater.from(this).inflate(R.layout.input, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.player24_text).toString());
		builder.setView(textEntryView);	
		builder.setPositiveButton(getString(R.string.tip_true).toString(),
			new DialogInterface.OnClickListener() 
			{	
				public void onClick(DialogInterface dialog, int whichButton) 
				{	
					 EditText password_edit = (EditText)textEntryView.findViewById(R.id.ps_editText);
					 String password = password_edit.getText().toString();
					 String type_ps = getTypePassword();
					 // A stored type password replaces the built-in type2password. A correct entry
					 // unlocks for the life of the activity, because nothing here sets
					 // is_type_ps_ok back to false.
					 if(type_ps == null)
					 {
						 type_ps = ValidateActivity.tv.type2password;
					 }
					 if(password.equals(type_ps))
					 {
						 is_type_ps_ok = true;
						 pageViewType(type_index);
					 }else
					 {
						 MyToast.makeText(VideoPadActivity.this,getString(R.string.player26_text).toString(),Toast.LENGTH_SHORT);
					 }
				}		
			}
		);
		builder.setNegativeButton(getString(R.string.cancel).toString(), null);
		builder.create().show();
	}
	
	private void passwordActivity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
		final View textEntryView = LayoutInflater.from(this).inflate(R.layout.passwordedit, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.player25_text).toString());
		builder.setView(textEntryView);	
		builder.setPositiveButton(getString(R.string.tip_true).toString(),
			new DialogInterface.OnClickListener() 
			{	
				public void onClick(DialogInterface dialog, int whichButton) 
				{	
					 EditText oldEditText = (EditText)textEntryView.findViewById(R.id.oldText);
					 String oldText = oldEditText.getText().toString();
					 EditText newEditText = (EditText)textEntryView.findViewById(R.id.newText);
					 String newText = newEditText.getText().toString();
					 String type_ps = getTypePassword();
					 // The old password must match the stored one, or the built-in one when none
					 // is stored.
					 if(type_ps == null)
					 {
						 if(oldText.equals(ValidateActivity.tv.type2password))
						 {
							 saveTypePassword(newText);
							 MyToast.makeText(VideoPadActivity.this,getString(R.string.player27_text).toString(),Toast.LENGTH_SHORT);
						 }else
						 {
							 MyToast.makeText(VideoPadActivity.this,getString(R.string.player26_text).toString(),Toast.LENGTH_SHORT);
						 }
					 }else
					 {
						 if(oldText.equals(type_ps))
						 {
							 saveTypePassword(newText);
							 MyToast.makeText(VideoPadActivity.this,getString(R.string.player27_text).toString(),Toast.LENGTH_SHORT);
						 }else
						 {
							 MyToast.makeText(VideoPadActivity.this,getString(R.string.player26_text).toString(),Toast.LENGTH_SHORT);
						 }
					 }
				}		
			}
		);
		builder.setNegativeButton(getString(R.string.cancel).toString(), null);
		builder.create().show();
	}
	
	private void saveTypePassword(String ps) {
		if (ps != null) {
			SharedPreferences.Editor settings = getSharedPreferences("myconfig123",0).edit();
			settings.putString("password_type", ps);
			settings.commit();
		}
	}
	
	
	private String getTypePassword() {
		return getSharedPreferences("myconfig123", 0).getString("password_type", null);
	}
	
	private boolean getNeedPassword(String id) {
		String type = ValidateActivity.tv.getVideoType(Integer.parseInt(id));
		// A null type means no lock. Otherwise any locked type id locks the channel until the
		// password is entered.
		if(type != null)
		{
			String[] ids = type.split("\\|");
			for(int ii = 0; ii < ids.length; ii++)
			{
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok)
				{	
					return true;
				}
			}
		}
		else
		{
			return false;
		}
		return false;
	}
	
	private boolean getNeedPassword(int id) {
		String type = ValidateActivity.tv.getVideoType(id);
		if(type != null)
		{
			String[] ids = type.split("\\|");
			for(int ii = 0; ii < ids.length; ii++)
			{
				if(ValidateActivity.tv.type2NeedpsGet(ids[ii]).equals("1") && !is_type_ps_ok)
				{	
					return true;
				}
			}
		}
		else
		{
			return false;
		}
		return false;
	}
	
	private void showDownload() {
		if (ValidateActivity.boot_launcher)
			return;
		ValidateActivity.tv.showDownloadActivity(VideoPadActivity.this);
	}
	
	private void showLefttime(boolean isshow) {
		if (!isshow)
		{
			lefttimeText.setVisibility(View.GONE);
			return;
		}
		if(ValidateActivity.tv.isShowLefttime == 1)
		{
			lefttimeText.setVisibility(View.VISIBLE);
			String leftdays = this.getSharedPreferences("myconfig123", 0).getString("leftdays", "0");
			// "-1" shows a separate label instead of a day count; a missing value reads as "0".
			if(Integer.parseInt(leftdays) == -1)
			{
				lefttimeText.setText(this.getString(R.string.player7_text).toString() + ":" + this.getString(R.string.player30_text).toString());
			}else
			{
				lefttimeText.setText(this.getString(R.string.player7_text).toString() + ":" + leftdays + this.getString(R.string.day_text).toString());
			}			
		}
	}
	
	private void showSpeed(boolean isshow) {
		if (!isshow)
		{
			TextView Speed = (TextView) findViewById(R.id.speed);
			Speed.setVisibility(View.GONE);
			return;
		}
		TextView Speed = (TextView) findViewById(R.id.speed);
		Speed.setVisibility(View.VISIBLE);

	}
	private void chuangshi_send()
	{
		if(ValidateActivity.tv.custom().equals("chuangshi") || ValidateActivity.tv.custom().equals("chuangshi-v2"))
		{
			Calendar calendar = Calendar.getInstance();   
			int year = calendar.get(Calendar.YEAR);
			// Calendar months are 0-based, hence the +1. Every field except the year is
			// zero-padded to two digits, and the fields are joined with "gemini".
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			String send_time = year + "gemini" + String.format("%02d",month) + "gemini" + String.format("%02d",day) + 
				"gemini" + String.format("%02d",hour) + "gemini" + String.format("%02d",minute) + "gemini" + String.format("%02d",second);
			String cmd;
			// The variant flag, 2 or 1, appears both inside the encoded text and as the last
			// field.
			if(ValidateActivity.tv.custom().equals("chuangshi-v2"))
			{
				cmd = "|" + ValidateActivity.tv.GetMac() + "|" + ValidateActivity.tv.j1(ValidateActivity.tv.getCpuID() + "$" + ValidateActivity.tv.GetMac() + "$" + send_time+ "$2")+ "|2|";
			}
			else
			{
				cmd = "|" + ValidateActivity.tv.GetMac() + "|" + ValidateActivity.tv.j1(ValidateActivity.tv.getCpuID() + "$" + ValidateActivity.tv.GetMac() + "$" + send_time+ "$1")+ "|1|";
			}
			System.out.println("####################send check u:" + cmd + "####################");
			UdpClient client = new UdpClient(cmd);
			client.send();
		}
	}
	
	public void Thread_Chuangshi_Init(){
		if(ValidateActivity.tv.custom().equals("chuangshi") || ValidateActivity.tv.custom().equals("chuangshi-v2"))
		{
			final Handler Chuangshisofs_Hander = new Handler();
			Runnable Chuangshisofs_Runnable = new Runnable() { 
				public void run() {  
					System.out.println("Thread_Chuangshi_Init 1");
					String index = ValidateActivity.tv.sendServerCmd("http://sofs.example/sofs.php").trim();
					System.out.println("Thread_Chuangshi_Init 2 " + index);
					if(ValidateActivity.tv.isNumeric(index))
					{
						System.out.println("Thread_Chuangshi_Init 3 " + chuangshi_sofs);
						// The first numeric answer is taken as the start value and, if it is 1 to
						// 4, triggers one send at once; later answers only update the value. The
						// poll runs 1 s after start and then every 10 min.
						if(chuangshi_sofs == -1)
						{
							chuangshi_sofs = Integer.parseInt(index);
							if(chuangshi_sofs == 1 || chuangshi_sofs == 2 || chuangshi_sofs == 3 || chuangshi_sofs == 4)
							{
								System.out.println("Thread_Chuangshi_Init 4 " + chuangshi_sofs);
								chuangshi_send();
							}
						}else
						{
							chuangshi_sofs = Integer.parseInt(index);
						}
					}
					Chuangshisofs_Hander.postDelayed(this, 1000*60*10);
				}  
			};
			Chuangshisofs_Hander.postDelayed(Chuangshisofs_Runnable, 1000);
		}
		
		// The 10-minute send, while the poll above has chuangshi_sofs 2 or 4.
			if(ValidateActivity.tv.custom().equals("chuangshi") || ValidateActivity.tv.custom().equals("chuangshi-v2"))
			{
				final Handler ChuangshiHander = new Handler();
				Runnable ChuangshiRunnable = new Runnable() { 
					public void run() {  
						if(chuangshi_sofs == 2 || chuangshi_sofs == 4)
							chuangshi_send();
						ChuangshiHander.postDelayed(this, 1000*60*10);
					}  
				};
				ChuangshiHander.postDelayed(ChuangshiRunnable, 1000*60*10);
			}
	}
	
}
