/*
 * Stand-in for the video library's Util (org.videolan.vlc): VideoPadActivity and VideoPhoneActivity
 * get the player instance here.
 */
package org.videolan.vlc;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class Util {
	public static LibVLC getLibVlcInstance() throws LibVlcException {
		return LibVLC.getInstance();
	}
}
