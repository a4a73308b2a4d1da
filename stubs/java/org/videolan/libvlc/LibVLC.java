/*
 * Stand-in for the video library's LibVLC player (org.videolan.libvlc) that VideoPadActivity and
 * VideoPhoneActivity play through when the "panel" preference is 3. It renders nothing and loads no
 * native code. It keeps what the activities set: the media list, the item being played, whether it
 * plays, is paused or stopped, and the attached surface with its size callback. It sends through
 * EventHandler the events they wait for:
 * - playIndex(): the item's source is read in the background and the bytes dropped (http://,
 *   https://, file:// and plain paths): MediaPlayerPlaying when the first bytes arrive, and
 *   MediaPlayerEndReached when that source ends or can no longer be read; one that cannot be
 *   opened or gives no data ends playing with MediaPlayerEncounteredError instead. A scheme it
 *   cannot read (udp://, rtmp://, ...) reports MediaPlayerPlaying and plays until it is paused or
 *   stopped.
 * - pause(): MediaPlayerPaused (the reading waits); stop(): MediaPlayerStopped.
 * Since it decodes nothing, it never reports a video size through IVideoPlayer.setSurfaceSize().
 */
package org.videolan.libvlc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

public class LibVLC {
	private static final String TAG = "LibVLC stand-in";

	private static LibVLC sInstance;

	private MediaList mMediaList = new MediaList();
	private int mCurrentIndex = -1;
	private volatile boolean mPlaying;
	private boolean mPaused;
	private Surface mSurface;
	private IVideoPlayer mPlayer;
	private Reader mReader;

	private LibVLC() {
	}

	/** The one instance, made on first use (Util.getLibVlcInstance() returns it). */
	public static synchronized LibVLC getInstance() throws LibVlcException {
		if (sInstance == null)
			sInstance = new LibVLC();
		return sInstance;
	}

	/** Releases the current instance, so the next getInstance() makes a new one. */
	public static synchronized void restart(Context context) {
		if (sInstance != null) {
			sInstance.release();
			sInstance = null;
		}
	}

	public synchronized void attachSurface(Surface surface, IVideoPlayer player) {
		mSurface = surface;
		mPlayer = player;
	}

	public synchronized void detachSurface() {
		mSurface = null;
		mPlayer = null;
	}

	/** Replaces the media list with a new, empty one. */
	public synchronized void setMediaList() {
		mMediaList = new MediaList();
	}

	public synchronized MediaList getMediaList() {
		return mMediaList;
	}

	/** Stops what plays and plays the entry at index of the media list. */
	public synchronized void playIndex(int index) {
		Media media = mMediaList.get(index);
		stopReader();
		mCurrentIndex = index;
		mPaused = false;
		mPlaying = true;
		Log.i(TAG, "play " + index + ": " + media.location);
		mReader = new Reader(media.location);
		mReader.start();
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public synchronized void pause() {
		mPaused = true;
		mPlaying = false;
		EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused);
	}

	public synchronized void stop() {
		stopReader();
		mPaused = false;
		mPlaying = false;
		EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped);
	}

	/** Releases the player: the reading ends and the next getInstance() makes a new one. */
	@Override
	public void finalize() {
		release();
		synchronized (LibVLC.class) {
			if (sInstance == this)
				sInstance = null;
		}
	}

	private synchronized void release() {
		stopReader();
		mPaused = false;
		mPlaying = false;
		mSurface = null;
		mPlayer = null;
	}

	private void stopReader() {
		if (mReader != null) {
			mReader.cancel();
			mReader = null;
		}
		notifyAll();
	}

	/** Called by the reader whose source ended or failed, after total bytes. */
	private synchronized void ended(Reader reader, long total) {
		if (mReader != reader)
			return;
		mReader = null;
		mPlaying = false;
		EventHandler.getInstance().callback(total > 0 ? EventHandler.MediaPlayerEndReached : EventHandler.MediaPlayerEncounteredError);
	}

	private synchronized void waitWhilePaused(Reader reader) throws InterruptedException {
		while (mPaused && mReader == reader)
			wait();
	}

	/** Reads one item's source and drops the bytes. */
	private class Reader extends Thread {
		private final String mLocation;
		private volatile boolean mCancelled;
		private volatile InputStream mIn;

		Reader(String location) {
			super("LibVLC stand-in reader");
			setDaemon(true);
			mLocation = location;
		}

		void cancel() {
			mCancelled = true;
			InputStream in = mIn;
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			interrupt();
		}

		@Override
		public void run() {
			long total = 0;
			try {
				mIn = open(mLocation);
				if (mIn == null) {
					Log.i(TAG, "cannot read this scheme, plays on: " + mLocation);
					EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
					return;
				}
				if (mCancelled)
					return;
				byte[] buffer = new byte[8192];
				int n;
				while (!mCancelled && (n = mIn.read(buffer)) >= 0) {
					if (total == 0)
						EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
					total += n;
					waitWhilePaused(this);
				}
			} catch (IOException e) {
				if (!mCancelled)
					Log.i(TAG, "source failed: " + mLocation + ": " + e);
			} catch (InterruptedException e) {
				return;
			} finally {
				InputStream in = mIn;
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			if (!mCancelled) {
				Log.i(TAG, "end of " + mLocation + " after " + total + " bytes");
				ended(this, total);
			}
		}
	}

	private static InputStream open(String location) throws IOException {
		if (location.startsWith("/"))
			return new FileInputStream(location);
		String scheme = location.contains(":") ? location.substring(0, location.indexOf(':')).toLowerCase() : "";
		if (!scheme.equals("http") && !scheme.equals("https") && !scheme.equals("file"))
			return null;
		URLConnection connection = new URL(location).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		return connection.getInputStream();
	}
}
