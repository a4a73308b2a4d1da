package com.velnero.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PlaylistActivity and FlashPlayer, which no screen starts, open by their intent. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

	@Test
	public void playlistAndFlashPlayerOpenByTheirIntent() {
		Activity playlist = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
		assertEquals(0, ((ListView) playlist.findViewById(R.id.listView)).getCount());
		Activity flash = Robolectric.buildActivity(FlashPlayer.class).setup().get();
		WebView web = (WebView) flash.findViewById(R.id.web_flash);
		assertNotNull(shadowOf(web).getLastLoadedUrl());
	}
}
