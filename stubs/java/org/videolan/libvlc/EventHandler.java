/*
 * Stand-in for the video library's EventHandler (org.videolan.libvlc): the player's event codes and
 * the list of android.os.Handler objects that VideoPadActivity and VideoPhoneActivity register.
 * Each event is posted to every registered handler as a Message whose data Bundle holds the int
 * "event", which is what the activities' handlers read.
 */
package org.videolan.libvlc;

import java.util.concurrent.CopyOnWriteArrayList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class EventHandler {
	// Values as VideoPadActivity's case labels have them (260, 261, 262, 265, 268, 274).
	public static final int MediaPlayerPlaying = 0x104;
	public static final int MediaPlayerPaused = 0x105;
	public static final int MediaPlayerStopped = 0x106;
	public static final int MediaPlayerEndReached = 0x109;
	public static final int MediaPlayerEncounteredError = 0x10a; // handled by neither activity
	public static final int MediaPlayerPositionChanged = 0x10c;
	public static final int MediaPlayerVout = 0x112;

	private static final EventHandler sInstance = new EventHandler();

	private final CopyOnWriteArrayList<Handler> mHandlers = new CopyOnWriteArrayList<Handler>();

	private EventHandler() {
	}

	public static EventHandler getInstance() {
		return sInstance;
	}

	public void addHandler(Handler handler) {
		mHandlers.addIfAbsent(handler);
	}

	/** Posts the event to every registered handler. */
	void callback(int event) {
		for (Handler handler : mHandlers) {
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			data.putInt("event", event);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
