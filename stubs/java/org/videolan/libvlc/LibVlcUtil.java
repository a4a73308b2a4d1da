/*
 * Stand-in for the video library's LibVlcUtil (org.videolan.libvlc), used by VideoPadActivity and
 * VideoPhoneActivity to choose the surface pixel format.
 */
package org.videolan.libvlc;

import android.os.Build;

public class LibVlcUtil {
	/** True on Android 2.3 (API 9) or later. */
	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
