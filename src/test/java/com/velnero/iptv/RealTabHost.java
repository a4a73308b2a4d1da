package com.velnero.iptv;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test shadows (@Config(shadows = ...)): the framework's own TabHost and TabSpec run in place of
 * Robolectric's, which record the tabs without putting their indicators in the TabWidget, so that
 * getTabWidget().getChildAt(i) is null there (VideoGemini/VideoMiniActivity's setTabWidget).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
