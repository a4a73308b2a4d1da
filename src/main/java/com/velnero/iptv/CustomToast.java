package com.velnero.iptv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Shows a text for the given milliseconds. A new call replaces the text still on screen instead
 * of queueing behind it.
 */
public class CustomToast {
	private static final int LONG_MS = 3000;	// shorter than Toast.LENGTH_LONG lasts

	private static Toast mToast = null;
	private static Context mContext = null;
	private static String mText = null;
	private static long mEnd = 0;
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	private static Runnable r = new Runnable() {
		public void run() {
			mToast.cancel();
			long left = mEnd - SystemClock.uptimeMillis();
			// Longer than one toast lasts: show it again for the time left.
			if (left > 0) {
				mToast = Toast.makeText(mContext, mText, Toast.LENGTH_LONG);
				mToast.show();
				mHandler.postDelayed(r, Math.min(left, LONG_MS));
			}
		}
	};

	public static void showToast(Context context, String text, int duration) {
		mHandler.removeCallbacks(r);
		if (mToast != null)
			mToast.cancel();
		mContext = context.getApplicationContext();
		mText = text;
		mEnd = SystemClock.uptimeMillis() + duration;
		mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
		mToast.show();
		mHandler.postDelayed(r, Math.min(duration, LONG_MS));
	}
}
