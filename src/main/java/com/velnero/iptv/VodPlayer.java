/*
 * Plays a single stream from the "vod_url" extra in a full-screen VideoView and keeps a resume
 * point for it through ValidateActivity.positioner, opening it, reading or writing, and closing it
 * again on each access. Three self-reposting runnables run alongside playback. One refreshes the
 * time label every second, one drives the loading overlay every 500 ms, and one saves the position
 * every 10 s. mHandler serves the control bar: it hides the bar, refreshes its progress and
 * applies deferred seeks. Keys, the seek bar and the resume dialog all steer playback through the
 * shared seek target mVideoViewCurrentPosition. stopPlayer and onDestroy cancel every runnable and
 * message before playback ends.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Formatter;
import java.util.Locale;

/**
 * Plays the one stream in the "vod_url" extra (vodPlay of the VOD page) full screen, with the
 * control bar and resume point of VodPlayerKorean. BACK stops and closes.
 */
public class VodPlayer extends Activity {

	private ImageButton mPauseButton = null;
	private VideoView mVideoView = null;
	private LinearLayout mCtrlLayout = null;
	private ProgressBar mProgress = null;
	private LinearLayout mLoadBar = null;
	private TextView mLoadBarText = null;
	private TextView mEndTime = null;
	private TextView mCurrentTime = null;
	private StringBuilder mFormatBuilder = null;
	private Formatter mFormatter = null;
	private Handler mTHandler = null;
	private Runnable mRunnable = null;
	private Handler lHandler = null;
	private Runnable lRunnable = null;
	private Handler positionTHandler = null;
	private Runnable positionRunnable = null;
	/**
	 * Saved resume point in milliseconds, read in loadUrl; it is seeked to directly, and
	 * secondToString divides it by 1000. A value of 0 or less offers no resume dialog.
	 */
	private int position = 0;
	/**
	 * Seek target in milliseconds, shared by the seek bar, seekVideoPlay, the resume dialog and
	 * the position saver; while a SEEK_PROGRESS message is pending, setProgress shows this value
	 * instead of the player's position.
	 */
	private int mVideoViewCurrentPosition = 0;

	private String vod_url = null;

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Only drags by the user seek; setProgress also sets the bar's progress, but with
			// fromuser false, so its updates do not loop back into seekTo.
			if (fromuser) {
				long duration = mVideoView.getDuration();
				// The bar runs from 0 to 1000 (setMax in onCreate), so progress is a per-mille of
				// the duration: 250 of a 3,600,000 ms stream gives 900,000 ms. The long product
				// avoids int overflow, since 3,600,000 × 1000 exceeds the int range.
				long newposition = (duration * progress) / 1000L;
				mVideoView.seekTo((int) newposition);
				mVideoViewCurrentPosition = (int) newposition;
				mCurrentTime.setText(stringForTime((int) newposition));
			}
		}

		public void onStopTrackingTouch(SeekBar bar) {
		}
	};
	/**
	 * Message codes of mHandler; sDefaultTimeout is the number of milliseconds the control bar
	 * stays up after the last showCtrllor.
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
				// The refresh is rescheduled to the next whole second of playback: at pos 12,300
				// the delay is 700 ms, so the label changes on second boundaries. The loop ends
				// once the bar is hidden or playback stops.
				int pos = setProgress();
				if (!mCtrlLayout.isShown() || !mVideoView.isPlaying()) {
					break;
				}
				msg = obtainMessage(SHOW_PROGRESS);
				sendMessageDelayed(msg, 1000 - (pos % 1000));
				break;
			case SEEK_PROGRESS:
				// The target comes from the Bundle that seekVideoPlay attached. Playback is
				// paused, seeked and restarted in one step after the keys go quiet.
				int seekpos = msg.getData().getInt("pos");
				mVideoView.pause();
				mVideoView.seekTo(seekpos);
				mVideoView.start();
				break;
			}
		}
	};

	public MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			System.out.println("==videoErrorListener==");
			AlertDialog.Builder builder = new AlertDialog.Builder(VodPlayer.this);
			builder.setTitle(getString(R.string.tip_text).toString());
			builder.setMessage(getString(R.string.player20_text).toString());
			builder.setPositiveButton(getString(R.string.exit),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							stopPlayer();
						}
					});
			builder.create().show();
			// true: MediaPlayer does not also call the completion listener.
			return true;
		}
	};

	public MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			MyToast.makeText(VodPlayer.this, getString(R.string.player22_text).toString(), Toast.LENGTH_SHORT);
			// Watched to the end: no resume point is kept.
			ValidateActivity.positioner.open();
			// Deletion is keyed by vod_url, the same key that loadUrl reads and positionThread
			// writes.
			ValidateActivity.positioner.deleteData(vod_url);
			ValidateActivity.positioner.close();
			stopPlayer();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vodlayout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mVideoView = (VideoView) findViewById(R.id.videoView);
		vod_url = getIntent().getStringExtra("vod_url");
		mVideoView.setLooping(false);
		mVideoView.setOnErrorListener(videoErrorListener);
		mVideoView.setOnCompletionListener(mCompletionListener);

		mCtrlLayout = (LinearLayout) findViewById(R.id.ctrlLayout);
		mPauseButton = (ImageButton) findViewById(R.id.pause);
		mProgress = (ProgressBar) findViewById(R.id.mediacontroller_progress);
		mLoadBar = (LinearLayout) findViewById(R.id.progressBar);
		mLoadBarText = (TextView) findViewById(R.id.progressText);
		// Only a SeekBar gets the drag listener; a plain ProgressBar only shows progress.
		if (mProgress instanceof SeekBar) {
			((SeekBar) mProgress).setOnSeekBarChangeListener(mSeekListener);
		}
		// This 0–1000 scale is the one onProgressChanged and setProgress convert against.
		mProgress.setMax(1000);
		mEndTime = (TextView) findViewById(R.id.time);
		mCurrentTime = (TextView) findViewById(R.id.time_current);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		mTHandler = new Handler();
		// Every 1 s the time label refreshes while the control bar is visible.
		mRunnable = new Runnable() {
			public void run() {
				if (mCtrlLayout.isShown()) {
					// The buffer percentage times 10 maps onto the bar's 0–1000 scale, so 45 %
					// becomes 450.
					mProgress.setSecondaryProgress(mVideoView.getBufferPercentage() * 10);
					mCurrentTime.setText(stringForTime(mVideoView.getCurrentPosition()));
				}
				// The runnable reposts itself even while the bar is hidden, so it runs until
				// removeCallbacks in stopPlayer or onDestroy.
				mTHandler.postDelayed(this, 1000);
			}
		};
		mTHandler.postDelayed(mRunnable, 1000);

		lHandler = new Handler();
		// Every 500 ms the loading overlay shows with the buffer percentage unless playback is
		// running and no seek is pending.
		lRunnable = new Runnable() {
			public void run() {
				if (mVideoView.isPlaying() && mVideoView.getSeekComplete()) {
					mLoadBar.setVisibility(View.GONE);
				} else {
					mLoadBar.setVisibility(View.VISIBLE);
					mLoadBarText.setText(getString(R.string.loading_text).toString()
							+ mVideoView.getBufferPercentage() + "%");
				}
				lHandler.postDelayed(this, 500);
			}
		};
		lHandler.postDelayed(lRunnable, 500);

		// The saver is scheduled before playback starts, and its first write comes 10 s later.
		positionThread();
		loadUrl();
	}

	/**
	 * Starts vod_url and offers to resume when a position is saved for it.
	 */
	private void loadUrl() {
		ValidateActivity.positioner.open();
		position = ValidateActivity.positioner.findData(vod_url);
		ValidateActivity.positioner.close();
		System.out.println("#################### vod url: " + vod_url + "###############");
		mVideoView.setVideoPath(vod_url);
		// Playback starts from the beginning at once; the dialog below only moves it if the user
		// accepts.
		mVideoView.start();
		// The resume button pauses, seeks to the saved position and restarts, and records that
		// position as the seek target. The negative button has no listener, so it only dismisses
		// the dialog and playback goes on from the start.
		if (position > 0) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.position_text1).toString() + " " + secondToString(position))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton(getString(R.string.position_text2).toString(),
						new DialogInterface.OnClickListener() {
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
	 * The time is always shown with two-digit hours: 3,725,000 ms is 3725 s, which gives
	 * "01:02:05".
	 */
	private String secondToString(int timeMs) {
		int totalSeconds = timeMs / 1000;
		return String.format("%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60);
	}

	/**
	 * Every 10 s while playing, it stores the current position under vod_url as the resume point.
	 */
	private void positionThread() {
		positionTHandler = new Handler();
		positionRunnable = new Runnable() {
			public void run() {
				// The position is saved only while playing, so a pause or buffering stall does not
				// overwrite the last saved point. Each save reopens and closes positioner.
				if (mVideoView.isPlaying()) {
					mVideoViewCurrentPosition = mVideoView.getCurrentPosition();
					ValidateActivity.positioner.open();
					ValidateActivity.positioner.inserDataNoreRepeat(vod_url, mVideoViewCurrentPosition);
					ValidateActivity.positioner.close();
				}
				positionTHandler.postDelayed(this, 10000);
			}
		};
		positionTHandler.postDelayed(positionRunnable, 10000);
	}

	/**
	 * The control bar is shown after the toggle, so its button icon matches the new state.
	 */
	private void doPauseResume() {
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		} else {
			mVideoView.start();
		}
		showCtrllor();
	}

	private int setProgress() {
		// While a deferred seek is pending, the bar shows the target, so it does not jump back
		// between presses.
		int position = mHandler.hasMessages(SEEK_PROGRESS) ? mVideoViewCurrentPosition : mVideoView.getCurrentPosition();
		int duration = mVideoView.getDuration();
		// Until the duration is known (0 or less), the bar keeps its value, but the labels are
		// still written. For example, 900,000 of 3,600,000 ms sets 250. The 1000L makes the
		// product long.
		if (duration > 0) {
			mProgress.setProgress((int) (1000L * position / duration));
		}
		mProgress.setSecondaryProgress(mVideoView.getBufferPercentage() * 10);
		mEndTime.setText(stringForTime(duration));
		mCurrentTime.setText(stringForTime(position));
		return position;
	}

	/**
	 * Labels drop the hours under one hour: 65,000 ms gives "01:05", and 3,725,000 ms gives
	 * "1:02:05".
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// mFormatter appends to mFormatBuilder, so the builder is emptied first or the earlier
		// label would stay in front.
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	@Override
	protected void onDestroy() {
		// These are the same removals as in stopPlayer, so runnables end even when the activity is
		// destroyed without BACK.
		lHandler.removeCallbacks(lRunnable);
		mTHandler.removeCallbacks(mRunnable);
		positionTHandler.removeCallbacks(positionRunnable);
		mHandler.removeCallbacksAndMessages(null);
		mVideoView.stopPlayback();
		super.onDestroy();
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

	private void showCtrllor() {
		if (!mCtrlLayout.isShown()) {
			mCtrlLayout.setVisibility(View.VISIBLE);
		}
		setProgress();
		// The icon shows the current state: the pause image while playing, the play image
		// otherwise.
		mPauseButton.setImageResource(mVideoView.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		// Each call restarts the 3 s hide timer.
		mHandler.removeMessages(FADE_OUT);
		mHandler.sendEmptyMessageDelayed(FADE_OUT, sDefaultTimeout);
	}

	private void hideCtrllor() {
		mCtrlLayout.setVisibility(View.GONE);
		// Removing SHOW_PROGRESS ends the once-a-second refresh loop started in showCtrllor.
		mHandler.removeMessages(SHOW_PROGRESS);
	}

	/**
	 * Moves the seek target by the step and defers the seek by 1 s, so presses within that second
	 * add up into one seek.
	 */
	private void seekVideoPlay(int step) {
		// The first press of a burst starts from the real position; later presses build on the
		// pending target. At 60,000 ms, three RIGHT presses give one seek to 75,000.
		if (!mHandler.hasMessages(SEEK_PROGRESS)) {
			mVideoViewCurrentPosition = mVideoView.getCurrentPosition();
		}
		// The target is floored at 0: LEFT at 3,000 ms gives 0.
		mVideoViewCurrentPosition = Math.max(0, mVideoViewCurrentPosition + step);
		// Playback stays paused through the burst; the SEEK_PROGRESS handler starts it again.
		mVideoView.pause();
		Message msg1 = new Message();
		Bundle data = new Bundle();
		data.putInt("pos", mVideoViewCurrentPosition);
		msg1.setData(data);
		msg1.what = SEEK_PROGRESS;
		// Dropping the pending message restarts the 1 s wait, so the seek happens one second after
		// the last press.
		mHandler.removeMessages(SEEK_PROGRESS);
		mHandler.sendMessageDelayed(msg1, 1000);
		showCtrllor();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events act here. Every key except BACK still reaches
		// super.dispatchKeyEvent after its action, because those cases break instead of returning.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				seekVideoPlay(-5000);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				seekVideoPlay(5000);
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				doPauseResume();
				break;
			case KeyEvent.KEYCODE_BACK:
				stopPlayer();
				// Returning true keeps BACK from default handling; stopPlayer has already called
				// finish.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The runnables are removed before finish so they stop touching views of the closing activity.
	 */
	private void stopPlayer() {
		mVideoView.stopPlayback();
		mVideoView.pause();
		lHandler.removeCallbacks(lRunnable);
		mTHandler.removeCallbacks(mRunnable);
		positionTHandler.removeCallbacks(positionRunnable);
		mHandler.removeCallbacksAndMessages(null);
		finish();
	}
}
