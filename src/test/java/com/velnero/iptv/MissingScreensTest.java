/*
 * Opens screens reachable from the home screen and checks what each one does once app.follow() has
 * landed on it. It covers the update check against a version.xml file, the app grid, the Korean
 * web tile, and VodPlayer's saved position and seeking. Files are written under app.data and
 * reached through app.portal's port. The harness field is stopped after each test, and next()
 * takes started intents from the application's shadow.
 */
package com.velnero.iptv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The update screen, the app grid, the Korean web tile and the plain VOD player, each from its caller. */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {
	/**
	 * Each test creates its own harness; stop() skips it when a test failed before creating one.
	 */
	AppHarness app;

	@After
	public void stop() {
		if (app != null) app.stop();
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void updateItemSaysWhenCurrentAndInstallsANewerVersion() throws Exception {
		app = new AppHarness();
		Activity home = app.startApp();
		// The update folder sits inside the data folder that app.portal serves, and the "update"
		// preference in "data" points the screen at it.
		File dir = new File(app.data, "update");
		dir.mkdirs();
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("update", "http://127.0.0.1:" + app.portal.port() + "/update/").commit();
		File xml = new File(dir, "version.xml");
		// A version equal to the running one must lead to update_ok and an immediate finish.
		Files.write(xml.toPath(), ("<update><version>" + ValidateActivity.current_version + "</version></update>").getBytes(StandardCharsets.UTF_8));
		byte[] apk = "stand-in apk".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(dir, "gemini-sofe.apk").toPath(), apk);

		// The item is picked by menu item id 2 on the home screen.
		shadowOf(home).clickMenuItem(2);
		Activity update = app.follow();
		assertTrue(update instanceof UpdateActivity);
		AppHarness.idle(1000);
		assertEquals(update.getString(R.string.update_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(update.isFinishing());

		// 99.0 is above the current version, so the same item now downloads the APK and starts the
		// installer.
		Files.write(xml.toPath(), "<update><version>99.0</version></update>".getBytes(StandardCharsets.UTF_8));
		shadowOf(home).clickMenuItem(2);
		update = app.follow();
		AppHarness.idle(2000);
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File got = new File(install.getData().getPath());
		assertEquals(new File(update.getFilesDir(), "gemini-sofe.apk"), got);
		assertArrayEquals(apk, Files.readAllBytes(got.toPath()));
		assertTrue(update.isFinishing());
	}

	@Test
	public void appsTileListsLaunchableAppsAndStartsTheChosenOne() throws Exception {
		app = new AppHarness();
		Activity home = app.startApp();
		home.findViewById(R.id.apps).performClick();
		Activity apps = app.follow();
		assertTrue(apps instanceof AppsActivity);
		GridView grid = (GridView) apps.findViewById(R.id.gridview);
		// The grid has exactly one launchable entry, and clicking it starts this app's
		// ValidateActivity.
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(ValidateActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void koreanWebTileShowsThePortalsPageAndKeepsLinksInside() throws Exception {
		app = new AppHarness("launcher", "Korean3");
		Activity home = app.startApp();
		home.findViewById(R.id.web).performClick();
		Activity web = app.follow();
		assertTrue(web instanceof WebPlayerKorean);
		WebView view = (WebView) web.findViewById(R.id.webView);
		String epg = "http://127.0.0.1:" + app.portal.port();
		assertEquals(epg + "/web.html", shadowOf(view).getLastLoadedUrl());
		// Returning true means the view loads the link itself, so it becomes the last loaded URL
		// instead of going to another app.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, epg + "/other.html"));
		assertEquals(epg + "/other.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void vodPlayPlaysTheStreamSavesItsPositionAndResumesThere() throws Exception {
		// Every source reports a 60000 ms duration with a 10 ms preparation delay; the create
		// listener records each player, so the last entry is always the newest one.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 10));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		app = new AppHarness();
		Activity home = app.startApp();
		home.findViewById(R.id.vod).performClick();
		VodActivity vod = (VodActivity) app.follow();
		// The page's JavaScript bridge named "Authentication" is taken from the WebView so vodPlay
		// can be called the way the page would call it.
		VodActivity.PluginInterface page = (VodActivity.PluginInterface) shadowOf((WebView) vod.findViewById(R.id.webView))
				.getJavascriptInterface("Authentication");
		String url = "http://127.0.0.1:" + app.portal.port() + "/streams/1.ts";

		page.vodPlay(url);
		Activity player = app.follow();
		assertTrue(player instanceof VodPlayer);
		assertEquals(DataSource.toDataSource(url), players.get(players.size() - 1).getDataSource());
		AppHarness.advance(10500);
		// The positioner is opened around the lookup and closed afterwards; after 10.5 s of play
		// the saved position must be at least 9000 ms.
		ValidateActivity.positioner.open();
		int saved = ValidateActivity.positioner.findData(url);
		ValidateActivity.positioner.close();
		assertTrue(saved >= 9000);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());

		page.vodPlay(url);
		player = app.follow();
		// Replaying a saved stream first asks whether to resume; the positive button must seek to
		// within 100 ms of the saved position.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		assertEquals(saved, players.get(players.size() - 1).getCurrentPositionRaw(), 100);
	}

	@Test
	public void vodPlayForwardsFiveSecondsFromWhereItPlays() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 10));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		app = new AppHarness();
		app.startApp().findViewById(R.id.vod).performClick();
		VodActivity vod = (VodActivity) app.follow();
		((VodActivity.PluginInterface) shadowOf((WebView) vod.findViewById(R.id.webView)).getJavascriptInterface("Authentication"))
				.vodPlay("http://127.0.0.1:" + app.portal.port() + "/streams/1.ts");
		Activity player = app.follow();
		AppHarness.advance(18000); // position saved at 10 s, playing at 18 s
		int at = players.get(players.size() - 1).getCurrentPositionRaw();
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		AppHarness.advance(1000);
		// DPAD_RIGHT must move the position 5000 ms past the point it had reached, within 300 ms.
		assertEquals(at + 5000, players.get(players.size() - 1).getCurrentPositionRaw(), 300);
	}
}
