/*
 * Plays a video-on-demand title full screen in a VideoView, resolving each stream address through
 * a server lookup and moving through a list of follow-on films. onCreate splits the vod_url and
 * vod_next extras into id, source and film arrays. It starts three repeating Handler loops
 * (control timer, loading overlay, position saving every 10 s) and queues loadUrl through
 * rHandler. loadUrl and the error listener take addresses from getNextUrl, which cycles through
 * swfs and asks the server via getUrl. Remote keys trigger 5-second seeks that are batched into
 * one delayed SEEK_PROGRESS message, and the completion listener resumes an early stop, advances
 * to the next film, or records the title and finishes.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Formatter;
import java.util.Locale;

public class VodPlayerKorean extends Activity {

	public static final String TAG = "VodPlayerKorean";

	/**
	 * Set to the most recently created activity in onCreate.
	 */
	public static VodPlayerKorean instance = null;

	private ImageButton mPauseButton = null;
	private ImageButton mFfwdButton = null;
	private ImageButton mRewButton = null;
	private VideoView mVideoView = null;
	private LinearLayout mCtrlLayout = null;
	private ProgressBar mProgress = null;
	private LinearLayout mLoadBar = null;
	private TextView mLoadBarText = null;
	private TextView mEndTime = null;
	private TextView mCurrentTime = null;
	private StringBuilder mFormatBuilder = null;
	private Formatter mFormatter = null;
	private boolean mShowing = false;
	private Handler mTHandler = null;
	private Runnable mRunnable = null;
	private Handler seekTHandler = null;
	private Runnable seekRunnable = null;
	private Handler lHandler = null;
	private Runnable lRunnable = null;
	
	private Handler positionTHandler = null;
	private Runnable positionRunnable = null;
	/**
	 * Saved resume position in milliseconds, read by loadUrl and used by its resume dialog.
	 */
	private int position = 0;
	/**
	 * Set only in stopPlayer; the position loop checks it before doing work and before
	 * rescheduling.
	 */
	private boolean positionThreadExit = false;
	/**
	 * Shared by the position loop (sampled every 10 s), rewVideoPlay/fwdVideoPlay (pending seek
	 * target), the resume dialog and the completion listener's early-stop check.
	 */
	private int mVideoViewCurrentPosition = 0;
	/**
	 * Duration sampled by the position loop, compared with the position in onCompletion.
	 */
	private int mVideoViewCurrentDuration = 0;

	/**
	 * Index into swfs of the next source getNextUrl tries; it wraps back to 0 after the last one.
	 */
	private int swfIndex = 0;

	/**
	 * Index into films of the entry the completion listener plays next.
	 */
	private int filmIndex = 0;

	private String vod_url = null;
	private String vod_next = null;
	private String url = null;
	private String urlid = null;
	
	/**
	 * Entries of vod_next split on "#films#"; stays null when vod_next has 7 or fewer characters.
	 */
	private String films[] = null;
	/**
	 * Part of vod_url before "#filmids#" split on "#id#"; ids[0] and ids[1] are parsed as integers
	 * for ider.
	 */
	private String ids[] = null;
    private String swfs[] = null;

	private IdDataBaseAdapter ider = null;

	/**
	 * Built while the activity is constructed on the main thread, so loadUrl runs on the main
	 * thread even though onCreate sends the message from a background thread.
	 */
	private Handler rHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadUrl();
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
		}

		// The bar's max is 1000, so progress maps proportionally onto the duration: duration
		// 600000 ms and progress 250 give a seek to 150000 ms. Changes that do not come from the
		// user are ignored.
		public void onProgressChanged(SeekBar bar, int progress,boolean fromuser) {
			if (fromuser) {
				long duration = mVideoView.getDuration();
				long newposition = (duration * progress) / 1000L;
				mVideoView.seekTo((int) newposition);

				if (mCurrentTime != null) {
					mCurrentTime.setText(stringForTime((int) newposition));
				}
			}
		}

		public void onStopTrackingTouch(SeekBar bar) {
		}
	};
	/**
	 * What codes for mHandler. sDefaultTimeout is how long, in ms, the controls stay up after the
	 * last showCtrllor.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int SEEK_PROGRESS = 3;
	private static final int sDefaultTimeout = 3000;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hideCtrllor();
				break;
			case SHOW_PROGRESS:
				// Reschedules on the next whole-second boundary: at pos 12345 the delay is 1000 -
				// 345 = 655 ms, so the next update lands at 13000. The loop stops once the
				// controls are hidden or playback is paused.
				int pos = setProgress();
				if (!mShowing || !mVideoView.isPlaying()) {
					break;
				}
				msg = obtainMessage(SHOW_PROGRESS);
				sendMessageDelayed(msg, 1000 - (pos % 1000));
				break;
			// Performs the batched seek that rewVideoPlay/fwdVideoPlay queue 1 s after the last
			// key press, with the target carried in the "pos" bundle entry.
			case SEEK_PROGRESS:
				int seekpos = msg.getData().getInt("pos");
				mVideoView.pause();
				mVideoView.seekTo(seekpos);
				mVideoView.start();
				break;
			}
		}
	};
	
	/**
	 * Returns true so the MediaPlayer treats the error as handled and does not go on to call the
	 * completion listener.
	 */
	public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			System.out.println("==videoErrorListener==");
			url = getNextUrl();
			if (url.equals( "ERROR" )) {
				System.out.println("==videoErrorListener url==");
				// No source resolved: the dialog offers to exit or to retry with the next source.
				AlertDialog.Builder builder = new AlertDialog.Builder(VodPlayerKorean.this);
				builder.setTitle(getString(R.string.tip_text).toString());
				builder.setMessage(getString(R.string.player20_text).toString());
				builder.setPositiveButton(getString(R.string.exit),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								stopPlayer();
							}
						});
				builder.setNegativeButton(getString(R.string.player21_text).toString(),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// getNextUrl advances swfIndex again, so the retry starts from the
								// source after the one just tried.
								url = getNextUrl();
								mVideoView.setVideoPath(url);
								mVideoView.start();
							}
						});
				builder.create().show();
			} else if(url !=null) { 
				mVideoView.setVideoPath(url);
				mVideoView.start();
			}
			return true;
		}
	};
	
	public MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			System.out.println("======onCompletion 1======" + mVideoViewCurrentPosition+"===="+mVideoViewCurrentDuration);
			// Playback that ends more than 20 s before the last recorded duration counts as an
			// early stop. The same url is reopened at the last sampled position.
			if(mVideoViewCurrentPosition < mVideoViewCurrentDuration - 20*1000){
				    mVideoView.pause();
				    mVideoView.setVideoPath(url);
				    mVideoView.seekTo(mVideoViewCurrentPosition);
				    mVideoView.start();
			}else if (films!=null && filmIndex < films.length) {
				    System.out.println("======onCompletion 2======" + filmIndex+"===="+films.length);
				    ValidateActivity.positioner.open();
				    ValidateActivity.positioner.deleteData(vod_url);
				    ValidateActivity.positioner.close();
				    vod_url = films[filmIndex];
				    String s[] = vod_url.split("#filmids#");
				    swfIndex = 0;
				    if(s.length>=2){
					    ids = s[0].split("#id#");
					    swfs = s[1].split("#swfs#");
				    }
				    filmIndex ++;
				    // Playback is stopped before loadUrl sets the new path and offers a resume
				    // position for the new vod_url.
				    mVideoView.stopPlayback(); 
				    mVideoView.pause();
				    System.out.println("======onCompletion 3======" + vod_url);
					loadUrl();
			}else {
				MyToast.makeText(
						VodPlayerKorean.this,
						getString(R.string.player22_text).toString(), Toast.LENGTH_SHORT);
				ValidateActivity.positioner.open();
				ValidateActivity.positioner.deleteData(vod_url);
				ValidateActivity.positioner.close();
				ider.open();
				ider.inserDataNoreRepeat(Integer.parseInt(ids[1]),Integer.parseInt(ids[0]),1);
				ider.close();
				finish();
			}
		}
	};
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vodlayout); 
        instance = this;
        
        filmIndex = 0;
        swfIndex = 0 ;

		// Hides the status bar so the video fills the screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mVideoView = (VideoView) findViewById(R.id.videoView);
		ider = new IdDataBaseAdapter(this);
		
		vod_url = getIntent().getStringExtra("vod_url");
		// Expected format is "<ids>#filmids#<sources>", with ids joined by "#id#" and sources by
		// "#swfs#". For example, "12#id#34#filmids#a#swfs#b" gives ids {"12","34"} and swfs
		// {"a","b"}. Without "#filmids#", both arrays stay null.
		String s[] = vod_url.split("#filmids#");
	    if(s.length>=2){
		    ids = s[0].split("#id#");
		    swfs = array_turn(s[1].split("#swfs#"));
	    }
		
		vod_next = getIntent().getStringExtra("vod_next");
		// A short vod_next leaves films null, so completion goes straight to the finishing branch.
		if(vod_next.length()>7){
			 films = vod_next.split("#films#");
		}
		System.out.println("vod_next = " + vod_next);
		mVideoView.setLooping(false);
		mVideoView.setOnErrorListener(videoErrorListener);
		mVideoView.setOnCompletionListener(mCompletionListener);
		
		mCtrlLayout = (LinearLayout) findViewById(R.id.ctrlLayout);
		mPauseButton = (ImageButton) findViewById(R.id.pause);
		mFfwdButton = (ImageButton) findViewById(R.id.ffwd);
		mRewButton = (ImageButton) findViewById(R.id.rew);
		mProgress = (ProgressBar) findViewById(R.id.mediacontroller_progress);
		mLoadBar = (LinearLayout) findViewById(R.id.progressBar);
		mLoadBarText = (TextView) findViewById(R.id.progressText);
		// Drag seeking works only when the layout's progress view is a SeekBar.
		if (mProgress instanceof SeekBar) {
			SeekBar seeker = (SeekBar) mProgress;
			seeker.setOnSeekBarChangeListener(mSeekListener);
		}
		// A scale of 1000 gives 0.1% steps; the buffer percentage (0–100) is multiplied by 10 to
		// fit the same scale.
		mProgress.setMax(1000);
		mEndTime = (TextView) findViewById(R.id.time);
		mCurrentTime = (TextView) findViewById(R.id.time_current);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		mTHandler = new Handler();
		// Every second, while the control bar is visible, refreshes the current time and the
		// buffer level. rewVideoPlay/fwdVideoPlay re-post it so it does not overwrite the pending
		// target shown by setProgress.
		mRunnable = new Runnable() {
			public void run() {
				if (isCtrllorShown()) {
					int position = mVideoView.getCurrentPosition();
					int percent = mVideoView.getBufferPercentage();
					mProgress.setSecondaryProgress(percent * 10);
					mCurrentTime.setText(stringForTime(position));
				}
				mTHandler.postDelayed(this, 1000);
			}
		};
		mTHandler.postDelayed(mRunnable, 1000);
		
		lHandler = new Handler();
		// Every 500 ms, shows the loading overlay with the buffer percentage until the view is
		// playing and reports its seek as complete.
		lRunnable = new Runnable() {
			public void run() {
				if (mVideoView.isPlaying() && mVideoView.getSeekComplete()) {
					mLoadBar.setVisibility(View.GONE);
				} else {
					mLoadBar.setVisibility(View.VISIBLE);
					mLoadBarText.setText(getString(R.string.loading_text)
							.toString()
							+ mVideoView.getBufferPercentage() + "%");
				}

				// 显示播放状态
				System.out.println("load " + mVideoView.isPlaying() + "@@"
						+ mVideoView.getBufferPercentage() + "%");
				lHandler.postDelayed(this, 500);
			}
		};
		lHandler.postDelayed(lRunnable, 500);
		
	    positionThread();
		
		// The message is handled on the main thread after onCreate has returned, so loadUrl runs
		// once the views and loops are set up.
		new Thread(new Runnable() {
			public void run() {
				Message msg1 = new Message();
				rHandler.sendMessage(msg1);
			}
		}).start();
    }
    
    /**
     * Reads the saved position for vod_url and records the ids with flag 0. It then resolves and
     * starts the first source from the beginning. If a position above 0 was saved, a dialog offers
     * to seek there, and the chosen position is copied into mVideoViewCurrentPosition for the
     * completion check.
     */
    private void loadUrl(){
    	ValidateActivity.positioner.open();
		position = ValidateActivity.positioner.findData(vod_url);
		ValidateActivity.positioner.close();
	    System.out.println("##vodplayer id: " + Integer.parseInt(ids[0])+"##" +  Integer.parseInt(ids[1]));
		ider.open();
		ider.inserDataNoreRepeat(Integer.parseInt(ids[1]),Integer.parseInt(ids[0]),0);
		ider.close();
		url = getNextUrl();
		System.out.println("#################### vod url: " + url +"###############");
		mVideoView.setVideoPath(url);
		mVideoView.start();
		if (position>0) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.position_text1).toString()+" "+secondToString(position))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton(getString(R.string.position_text2).toString(), 
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
							    mVideoView.pause();
							    mVideoView.seekTo(position);
							    mVideoView.start();
							    mVideoViewCurrentPosition = position;
							}
					})
					.setNegativeButton(getString(R.string.position_text3).toString(), null).show();
		}
    }
    
    /**
     * Always returns hh:mm:ss: 3725000 ms gives 3725 s, which becomes 01:02:05.
     */
    private String secondToString(int timeMs){  
        int totalSeconds = timeMs / 1000;  
  
        int seconds = totalSeconds % 60;  
        int minutes = (totalSeconds / 60) % 60;  
        int hours = totalSeconds / 3600;  
          
        String hourst = String.format("%02d",hours);
        String minutest = String.format("%02d",minutes);
        String secondst = String.format("%02d",seconds);
  
        return  hourst + ":" + minutest +":" +secondst;  
    }  
    
    /**
     * While playing, samples position and duration every 10 s and stores the position for vod_url
     * through positioner. The Handler is created on the main thread, so the runnable runs there
     * too.
     */
    private void positionThread() {
    	positionTHandler = new Handler();
		positionRunnable = new Runnable() {
			public void run() {
				if (positionThreadExit) {
					return;
				}
				if (mVideoView.isPlaying()) {
					int position = mVideoView.getCurrentPosition();
					mVideoViewCurrentPosition = position;
					mVideoViewCurrentDuration = mVideoView.getDuration();
					System.out.println("#################### vod position: " + position);
					ValidateActivity.positioner.open();
					ValidateActivity.positioner.inserDataNoreRepeat(vod_url, position);
					ValidateActivity.positioner.close();
				}
				if (!positionThreadExit) {
					positionTHandler.postDelayed(this, 10000);
				}
			}
		};
		positionTHandler.postDelayed(positionRunnable, 10000);
	}

	private void updatePausePlay() {
		if (mVideoView.isPlaying()) {
			mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			mPauseButton.setImageResource(android.R.drawable.ic_media_play);
		}
	}

	private void doPauseResume() {
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		} else {
			mVideoView.start();
		}
		showCtrllor();
	}

	/**
	 * While a seek is pending, the pending target is shown instead of the player's position, so
	 * repeated key presses move the bar at once. Example: position 90000 of 3600000 gives progress
	 * 25.
	 */
	private int setProgress() {
		int position = mHandler.hasMessages(SEEK_PROGRESS) ? mVideoViewCurrentPosition : mVideoView.getCurrentPosition();
		int duration = mVideoView.getDuration();
		if (duration > 0) {
			long pos = 1000L * position / duration;
			mProgress.setProgress((int) pos);
		}
		int percent = mVideoView.getBufferPercentage();
		mProgress.setSecondaryProgress(percent * 10);

		mEndTime.setText(stringForTime(duration));
		mCurrentTime.setText(stringForTime(position));

		return position;
	}

	/**
	 * The shared builder is cleared first because the Formatter appends to it. Hours are omitted
	 * when zero: 65000 gives "01:05", and 3725000 gives "1:02:05".
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * Stops the three repeating loops so they no longer touch the view once it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		positionTHandler.removeCallbacks(positionRunnable);
		lHandler.removeCallbacks(lRunnable);
		mTHandler.removeCallbacks(mRunnable);
		mVideoView.stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		mVideoView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mVideoView.start();
		super.onResume();
	}

	private boolean isCtrllorShown() {
		return mCtrlLayout.isShown();
	}

	/**
	 * Each call starts the progress loop and resets the fade-out, so every key press keeps the
	 * controls up for another 3 s.
	 */
	private void showCtrllor() {
		if (!mCtrlLayout.isShown()) {
			mCtrlLayout.setVisibility(View.VISIBLE);
		}
		setProgress();
		updatePausePlay();

		mShowing = true;
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		Message msg = mHandler.obtainMessage(FADE_OUT);
		mHandler.removeMessages(FADE_OUT);
		mHandler.sendMessageDelayed(msg, sDefaultTimeout);
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Stopping SHOW_PROGRESS ends the self-rescheduling progress loop until the next showCtrllor.
	 */
	private void hideCtrllor() {
		if (mCtrlLayout.isShown()) {
			mCtrlLayout.setVisibility(View.GONE);
		}
		if (mShowing) {
			try {
				mHandler.removeMessages(SHOW_PROGRESS);
			} catch (IllegalArgumentException ex) {
				Log.w("MediaController", "already removed");
			}
			mShowing = false;
		}
	}

	/**
	 * Presses within 1 s accumulate: the first reads the player position, and later ones continue
	 * from the pending target. Each press replaces the queued message, so only one seek happens.
	 * From 12000 ms, two presses give 2000, and a third is clamped to 0.
	 */
	private void rewVideoPlay() {
		if (!mHandler.hasMessages(SEEK_PROGRESS)) {
			mVideoViewCurrentPosition = mVideoView.getCurrentPosition();
		}
		mVideoViewCurrentPosition -= 5000;
		if (mVideoViewCurrentPosition < 0) {
			mVideoViewCurrentPosition = 0;
		}
		mVideoView.pause();
		Message msg1 = new Message();
		Bundle data = new Bundle();
		data.putInt("pos", mVideoViewCurrentPosition);
		msg1.setData(data);
		msg1.what = SEEK_PROGRESS;
		if (mHandler.hasMessages(SEEK_PROGRESS)) {
			mHandler.removeMessages(SEEK_PROGRESS);
		}
		mHandler.sendMessageDelayed(msg1, 1000);

		showCtrllor();
		mTHandler.removeCallbacks(mRunnable);
		mTHandler.postDelayed(mRunnable, 1000);
	}

	/**
	 * Same batching as rewVideoPlay, but it moves the pending target forward by 5000 ms.
	 */
	private void fwdVideoPlay() {
		if (!mHandler.hasMessages(SEEK_PROGRESS)) {
			mVideoViewCurrentPosition = mVideoView.getCurrentPosition();
		}
		mVideoViewCurrentPosition += 5000;
		mVideoView.pause();
		Message msg1 = new Message();
		Bundle data = new Bundle();
		data.putInt("pos", mVideoViewCurrentPosition);
		msg1.setData(data);
		msg1.what = SEEK_PROGRESS;
		if (mHandler.hasMessages(SEEK_PROGRESS)) {
			mHandler.removeMessages(SEEK_PROGRESS);
		}
		mHandler.sendMessageDelayed(msg1, 1000);

		showCtrllor();
		mTHandler.removeCallbacks(mRunnable);
		mTHandler.postDelayed(mRunnable, 1000);
	}
	
	private String getUrl(String swf){
		String s = null;
		String urls = null;
		
			for (int ii = 0; ii < 50; ii++) {
				urls = ValidateActivity.tv.sendServerCmd("http://vod.example/tools/purl?purl=" + swf, 500);
				if (urls != null && urls.startsWith("http://")) {
					break;
				}else{
					ValidateActivity.tv.sleep(500);
				}
			}

		if(urls != null){
		  String url[] = urls.split("#cln#");
		  if(url.length>0){
			for(int ii=0;ii<url.length;ii++){
				if(url[ii].indexOf("m3u8")>0){
					return url[ii].trim();
				}
			}
			return url[0].trim();
		  }else if(urls.startsWith("http://")){
			  return urls.trim();
		  }
		}
			
		return s;
	}
	
	/**
	 * Returns "ERROR" when swfs is empty or the resolved address is null or shorter than 7
	 * characters. Each call moves to the next source with wraparound: with three sources,
	 * successive calls use 0, 1, 2, 0.
	 */
	private String getNextUrl() {
		String gurl = null;
		if(swfs.length<=0){
			gurl = "ERROR";
		}else{
			gurl = getUrl(swfs[swfIndex]);
			swfIndex++;
			if(swfIndex>=swfs.length){
				swfIndex = 0;
			}
			if(gurl == null || gurl.length()<7){
				gurl = "ERROR";
			}
		}
		return gurl;
	}
	
	private String[] array_turn(String[] array) {
		String array_temp[] = array;
		for(int ii=0;ii<array.length;ii++){
			if(!array_temp[ii].startsWith("http://")){
				String temp = array_temp[ii];
				array_temp[ii] = array_temp[0];
				array_temp[0] = temp;
			}
		}
		return array_temp;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are acted on. Every event but a BACK down is still passed on to the
		// superclass (on BACK it would finish the activity under the exit dialog).
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				rewVideoPlay();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				fwdVideoPlay();
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				doPauseResume();
				break;
			case KeyEvent.KEYCODE_BACK:
				// BACK first dismisses the controls; only when they are hidden does it ask for
				// confirmation before exiting.
				if (isCtrllorShown()) {
					hideCtrllor();
					return true;
				} else {
					new AlertDialog.Builder(this)
					.setTitle(getString(R.string.exit_ask).toString())
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton(getString(R.string.exit).toString(), 
						new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								stopPlayer();
							}
					})
					.setNegativeButton(getString(R.string.cancel).toString(), null).show();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Setting the flag stops the position loop after its current run, and the other two loops are
	 * removed before finish.
	 */
	private void stopPlayer() {
		positionThreadExit = true;
		mVideoView.stopPlayback();
		mVideoView.pause();
		lHandler.removeCallbacks(lRunnable);
		mTHandler.removeCallbacks(mRunnable);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;
		// The menu is built only when custom() differs from the fixed value; otherwise false is
		// returned and no menu appears.
		if(!ValidateActivity.tv.custom().equals("koreayh")){
		   menu.add(Menu.NONE, 0, 0,  getString(R.string.setting).toString()).setIcon(R.drawable.setting);
		   menu.add(Menu.NONE, 1, 1, getString(R.string.net).toString()).setIcon(R.drawable.setting);
		   menu.add(Menu.NONE, 2, 2, getString(R.string.update2).toString()).setIcon(R.drawable.setting);
		   menu.add(Menu.NONE, 3, 3, getString(R.string.about).toString()).setIcon(R.drawable.about);
		   result = super.onCreateOptionsMenu(menu);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids 0–3 match those given to menu.add in onCreateOptionsMenu.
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
		default:
			break;
		}
		return true;
	}

	/**
	 * Opens SetupActivity only when the typed password equals the fixed string; otherwise a short
	 * toast is shown.
	 */
	private void setupActivity() {
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this)
				.setTitle("请输入密码")
				.setView(input)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (input.getText().toString().equals("SETUP_PASSWORD_PLACEHOLDER")) {
									Intent intent = new Intent();
									intent.setClass(VodPlayerKorean.this,SetupActivity.class);
									startActivity(intent);
								} else {
									Toast.makeText(VodPlayerKorean.this, "密码错误",
											Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Opens the system settings screen for network setup.
	 */
	private void networkActivity() {
		startActivity(new Intent(Settings.ACTION_SETTINGS));
	}
	
	private void updateActivity() {
		Intent intent = new Intent();
		intent.setClass(this, UpdateActivity.class);
		startActivity(intent);
	}

	private void aboutActivity() {
		Intent intent = new Intent();
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
	}

}
