package com.velnero.iptv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast.makeText that shows the text itself. Page script calls it off the main thread, so the
 * toast is then posted to the main thread.
 */
public class MyToast {

	public static void makeText(Context context, final String text, final int duration) {
		final Context appContext = context.getApplicationContext();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, text, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(appContext, text, duration).show();
				}
			});
		}
	}
}
