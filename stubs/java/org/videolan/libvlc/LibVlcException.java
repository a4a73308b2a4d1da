/*
 * Stand-in for the video library's LibVlcException (org.videolan.libvlc), used by VideoPadActivity
 * and VideoPhoneActivity: the checked exception that Util.getLibVlcInstance() declares. The
 * activities only catch it and log it.
 */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
	private static final long serialVersionUID = 1L;
}
