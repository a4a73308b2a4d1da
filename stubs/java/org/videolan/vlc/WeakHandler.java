/*
 * Stand-in for the video library's WeakHandler (org.videolan.vlc), the base of the Handlers in
 * VideoPadActivity and VideoPhoneActivity: a Handler on the main thread that holds its owner
 * weakly, so getOwner() gives null once the owner is gone.
 */
package org.videolan.vlc;

import java.lang.ref.WeakReference;

import android.os.Handler;
import android.os.Looper;

public abstract class WeakHandler<T> extends Handler {
	private final WeakReference<T> mOwner;

	public WeakHandler(T owner) {
		super(Looper.getMainLooper());
		mOwner = new WeakReference<T>(owner);
	}

	public T getOwner() {
		return mOwner.get();
	}
}
