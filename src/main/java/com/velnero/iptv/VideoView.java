/*
 * Keeps two states: mCurrentState follows the MediaPlayer, mTargetState holds what the caller last
 * asked for, and onPrepared reconciles them by applying a seek and a start that came early.
 * Surface callbacks attach and detach the display on their own, so player and surface may appear
 * in either order. setVideoPath replaces the player each time; the private listeners update state
 * first and then forward to the caller's listeners.
 */
package com.velnero.iptv;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one path through android.media.MediaPlayer on this SurfaceView, with the calls of
 * android.widget.VideoView that the players make, plus setSurface, setLooping and
 * getSeekComplete. setVideoPath opens the player at once; the picture goes to the surface as soon
 * as the surface exists. start before the player is prepared starts it when it is.
 */
public class VideoView extends SurfaceView {
	private static final String TAG = "VideoView";

	/**
	 * isInPlaybackState treats only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as ready;
	 * start, pause, seekTo, getDuration and getCurrentPosition reach the player only in those
	 * states.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private String mPath = null;
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;
	private SurfaceHolder mSurfaceHolder = null;
	private MediaPlayer mMediaPlayer = null;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * A seek in ms asked for before the player was ready, applied in onPrepared; 0 means none.
	 */
	private int mSeekWhenPrepared = 0;
	private int mCurrentBufferPercentage = 0;
	private boolean mSeekComplete = true;
	private boolean mLooping = false;
	private boolean mFillSurface = false;
	private MediaPlayer.OnCompletionListener mOnCompletionListener = null;
	private MediaPlayer.OnPreparedListener mOnPreparedListener = null;
	private MediaPlayer.OnErrorListener mOnErrorListener = null;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(mSHCallback);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize gives the spec size for bounded specs and falls back to the video size
		// only when the spec is unspecified.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		// Unless told to fill its rectangle, the view keeps the video's aspect ratio.
		if (!mFillSurface && mVideoWidth > 0 && mVideoHeight > 0) {
			// The cross-multiplied test compares ratios without dividing: a 1920x1080 video in a
			// 1280x1024 box gives 1966080 > 1382400, so height becomes 1280*1080/1920 = 720.
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public void setVideoPath(String path) {
		mPath = path;
		// A new path drops any seek still pending for the old one.
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mPath == null) {
			return;
		}
		// Only one player exists at a time; the old one is reset and freed before the new one is
		// built.
		release();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
			mCurrentBufferPercentage = 0;
			mSeekComplete = true;
			mMediaPlayer.setDataSource(mPath);
			// If the surface does not exist yet, surfaceCreated attaches it later.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.setLooping(mLooping);
			// prepareAsync returns at once; the state reaches PREPARED only later, through
			// mPreparedListener.
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (IOException ex) {
			Log.w(TAG, "Unable to open: " + mPath, ex);
			openFailed();
		} catch (IllegalArgumentException ex) {
			Log.w(TAG, "Unable to open: " + mPath, ex);
			openFailed();
		}
	}

	// As MediaPlayer does: an error the listener does not handle ends in completion. Both come
	// from the message loop; the view stays in the error state, so start() does nothing.
	private void openFailed() {
		mCurrentState = STATE_ERROR;
		// Posting delays the listeners until after setVideoPath has returned, so callers meet them
		// as they would a player's own callback.
		post(new Runnable() {
			public void run() {
				if (!mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) && mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mMediaPlayer);
				}
			}
		});
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
		}
	}

	public void start() {
		// Before preparation only the target is recorded and onPrepared calls start again; after
		// completion the player starts over.
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		mTargetState = STATE_PLAYING;
	}

	public void pause() {
		// Only a player that is actually playing is paused; otherwise just the wish is kept.
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			mTargetState = STATE_IDLE;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	public void seekTo(int msec) {
		// The flag drops at once even when the seek is deferred, and rises again in
		// onSeekComplete, or in onPrepared when nothing was pending. E.g. seekTo(5000) while
		// preparing stores 5000; onPrepared reissues it on the ready player, which clears the
		// pending value.
		mSeekComplete = false;
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public int getDuration() {
		if (isInPlaybackState()) {
			return mMediaPlayer.getDuration();
		}
		// -1 marks an unknown duration, as before preparation.
		return -1;
	}

	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public int getBufferPercentage() {
		if (mMediaPlayer != null) {
			// openVideo resets this to 0 for each new player, so a value never carries over from
			// the previous path.
			return mCurrentBufferPercentage;
		}
		return 0;
	}

	// Kept for players opened later, as it may come before the path.
	public void setLooping(boolean looping) {
		mLooping = looping;
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(looping);
		}
	}

	// true: the picture fills the view's rectangle; false: it keeps the video's aspect ratio.
	public void setSurface(boolean fill) {
		mFillSurface = fill;
		requestLayout();
	}

	// false from a seekTo until the player reports the seek done.
	public boolean getSeekComplete() {
		return mSeekComplete;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR
				&& mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// State is set before the caller's listener runs, so a start or seekTo made there
			// reaches the player at once.
			mCurrentState = STATE_PREPARED;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				// setFixedSize sizes the surface buffer to the video, and requestLayout reruns
				// onMeasure with the new ratio.
				getHolder().setFixedSize(mVideoWidth, mVideoHeight);
				requestLayout();
			}
			int seekToPosition = mSeekWhenPrepared;
			if (seekToPosition != 0) {
				seekTo(seekToPosition);
			} else {
				mSeekComplete = true;
			}
			// Honours a start that came while preparing.
			if (mTargetState == STATE_PLAYING) {
				start();
			}
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				getHolder().setFixedSize(mVideoWidth, mVideoHeight);
				requestLayout();
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			// With both states moved on, isPlaying turns false while start can still restart the
			// finished player.
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	// Returning false lets MediaPlayer go on to the completion listener.
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.d(TAG, "Error: " + what + "," + extra);
			// In the error state start, pause and seekTo only record wishes; the player object
			// stays until setVideoPath or stopPlayback.
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
		}
	};

	private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(MediaPlayer mp) {
			mSeekComplete = true;
		}
	};

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			// Kept so a player opened later can attach to it directly in openVideo.
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				// The display is detached before the surface goes away; the player itself is
				// neither paused nor released here.
				mMediaPlayer.setDisplay(null);
			}
		}
	};
}
