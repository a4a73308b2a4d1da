/*
 * Builds three activities straight from their classes, with no other screen starting them, and
 * checks each one comes up. The playlist list starts empty, and the flash player's web view has
 * loaded a URL. The video start activity is opened after the app harness has started, and it still
 * has its video view and is not finishing half a second later.
 */
package com.velnero.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PlaylistActivity, FlashPlayer and VideoStartActivity, which no screen starts, open by their intent. */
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

	@Test
	public void videoStartActivityOpensByItsIntent() throws Exception {
		AppHarness app = new AppHarness();
		try {
			app.startApp();
			Activity player = Robolectric.buildActivity(VideoStartActivity.class).setup().get();
			// The check is made only after the harness has idled for 500, so any work the activity
			// posts while starting has run before isFinishing() is read.
			AppHarness.idle(500);
			assertNotNull(player.findViewById(R.id.videoView));
			assertFalse(player.isFinishing());
		} finally {
			// Stops the harness in finally, so it is shut down even when an assertion fails.
			app.stop();
		}
	}
}
