/*
 * Stand-in for the video library's play list (org.videolan.libvlc), the type that
 * LibVLC.getMediaList() returns to VideoPadActivity and VideoPhoneActivity: the Media entries in
 * the order added.
 */
package org.videolan.libvlc;

import java.util.ArrayList;

public class MediaList {
	private final ArrayList<Media> mItems = new ArrayList<Media>();

	public synchronized void add(Media media) {
		mItems.add(media);
	}

	public synchronized int size() {
		return mItems.size();
	}

	synchronized Media get(int index) {
		return mItems.get(index);
	}
}
