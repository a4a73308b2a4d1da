/*
 * Stand-in for the video library's VLCApplication (org.videolan.vlc): the Application whose context
 * VideoPadActivity and VideoPhoneActivity read through getAppContext(). It is set when the manifest
 * names this class as the application (android:name="org.videolan.vlc.VLCApplication").
 */
package org.videolan.vlc;

import android.app.Application;
import android.content.Context;

public class VLCApplication extends Application {
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	public static Context getAppContext() {
		return sContext;
	}
}
