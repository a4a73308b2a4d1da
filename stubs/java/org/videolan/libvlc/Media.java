/*
 * Stand-in for the video library's Media (org.videolan.libvlc): one entry of the play list that
 * VideoPadActivity and VideoPhoneActivity build from a channel URL. It keeps the location only.
 */
package org.videolan.libvlc;

public class Media {
	final String location;

	public Media(LibVLC libVLC, String location) {
		this.location = location;
	}
}
