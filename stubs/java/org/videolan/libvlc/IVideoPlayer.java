/*
 * Stand-in for the video library's IVideoPlayer (org.videolan.libvlc): the size callback that
 * VideoPadActivity and VideoPhoneActivity implement and hand to LibVLC.attachSurface().
 */
package org.videolan.libvlc;

public interface IVideoPlayer {
	/**
	 * The decoded and visible video size and the sample aspect ratio. The stand-in decodes
	 * nothing, so it never calls this.
	 */
	void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}
