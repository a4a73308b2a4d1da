/*
 * Robolectric tests of the VOD portal screen. Each test starts the app through AppHarness, clicks
 * the launcher's VOD tile and follows the intent to VodActivity. It then drives that activity
 * through the page's "Authentication" script object, key events, the WebView's clients and alert
 * dialogs. The app and resolver fields are shared with the @After method, which stops both. The
 * Korean player tests fake media with ShadowMediaPlayer, record every player that is created, and
 * move the clock with AppHarness.advance.
 */
package com.velnero.iptv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnero.stubs.PortalServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The VOD portal screen from the launcher's VOD tile, its page bridge, the Korean player and the VOD favourites. */
@RunWith(RobolectricTestRunner.class)
public class VodTest {
	/**
	 * Kept in a field so that stop() can shut it down even when a test fails part way through.
	 */
	AppHarness app;
	PortalServer resolver;

	@After
	public void stop() {
		// Only the Korean player tests start a resolver, so it is null in every other test.
		if (resolver != null) resolver.stop();
		if (app != null) app.stop();
	}

	// Starts the app with the settings given and opens the VOD tile (the second) of the home screen.
	private VodActivity openVod(String... settings) throws Exception {
		app = new AppHarness(settings);
		Activity home = app.startApp();
		assertTrue(home instanceof LauncherActivity);
		home.findViewById(R.id.vod).performClick();
		// follow() returns the activity just started; the cast fails if the tile opened any other
		// screen.
		return (VodActivity) app.follow();
	}

	/**
	 * Takes a Window.Callback so the same helper can press keys on an activity or on a dialog
	 * (backOnThePagesConfirmAnswersFalse sends BACK to an AlertDialog). It sends down and then up,
	 * as a real key press does.
	 */
	private static void key(Window.Callback a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static WebView web(VodActivity vod) {
		return (WebView) vod.findViewById(R.id.webView);
	}

	// The page's script object, as the page sees it.
	private static VodActivity.PluginInterface page(VodActivity vod) {
		// Fetches the object registered on the WebView under "Authentication"; calling its methods
		// here is how each test acts as the page's script.
		return (VodActivity.PluginInterface) shadowOf(web(vod)).getJavascriptInterface("Authentication");
	}

	private static void click(int button) throws InterruptedException {
		// Presses a button of the dialog shown most recently, then idles so the work the click
		// posts has run before the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		AppHarness.idle();
	}

	@Test
	public void vodTileOpensThePortalPageAndKeysReachItsFunctions() throws Exception {
		VodActivity vod = openVod();
		String epg = "http://127.0.0.1:" + app.portal.port();
		// The first page loaded is vod4.php with every filter at 0, on the port of the harness's
		// portal.
		assertEquals(epg + "/vod4.php?type=0&id=0&mtype=0&year=0&area=0&page=0", shadowOf(web(vod)).getLastLoadedUrl());
		key(vod, KeyEvent.KEYCODE_DPAD_DOWN);
		// A DPAD_DOWN is not handled natively; it reaches the page as a javascript: URL calling
		// on_keydown().
		assertEquals("javascript:on_keydown()", shadowOf(web(vod)).getLastLoadedUrl());
	}

	@Test
	public void pagePlaysFilmsAndGoesHome() throws Exception {
		VodActivity vod = openVod();
		page(vod).vodPlay("http://127.0.0.1:8780/streams/1.ts");
		Intent play = shadowOf(vod).getNextStartedActivity();
		assertEquals(VodPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8780/streams/1.ts", play.getStringExtra("vod_url"));
		// Both strings are passed on unchanged as the vod_url and vod_next extras of the Korean
		// player's intent.
		page(vod).CTCVodPlay("1#id#201#filmids#201-1-a", "2#id#201#filmids#201-2-a");
		play = shadowOf(vod).getNextStartedActivity();
		assertEquals(VodPlayerKorean.class.getName(), play.getComponent().getClassName());
		assertEquals("1#id#201#filmids#201-1-a", play.getStringExtra("vod_url"));
		assertEquals("2#id#201#filmids#201-2-a", play.getStringExtra("vod_next"));
		page(vod).backActivity("");
		assertEquals(LauncherActivity.class.getName(), shadowOf(vod).getNextStartedActivity().getComponent().getClassName());
		assertTrue(vod.isFinishing());
	}

	@Test
	public void backOnThePagesConfirmAnswersFalse() throws Exception {
		VodActivity vod = openVod();
		// Robolectric's JsResult records cancel(), the false the script gets
		JsResult answer = new JsResult(null);
		// Calls the chrome client as a page's confirm() would, which shows a dialog; BACK on that
		// dialog must cancel the JsResult.
		shadowOf(web(vod)).getWebChromeClient().onJsConfirm(web(vod), "", "Sure?", answer);
		AppHarness.idle();
		key(ShadowAlertDialog.getLatestAlertDialog(), KeyEvent.KEYCODE_BACK);
		AppHarness.idle();
		assertTrue(shadowOf(answer).wasCancelled());
	}

	@Test
	public void favouriteIsKeptOnceAndItsRowOpensTheFilmsPage() throws Exception {
		VodActivity vod = openVod();
		String epg = "http://127.0.0.1:" + app.portal.port();
		page(vod).CTCAddCollect(epg + "/images/icon/1.png", "Film One", "101");
		assertEquals(vod.getString(R.string.collect_text3), ShadowToast.getTextOfLatestToast());
		// Adding id 101 a second time gives a different toast, and the list below still has one
		// row, so a duplicate is not stored twice.
		page(vod).CTCAddCollect(epg + "/images/icon/1.png", "Film One", "101");
		assertEquals(vod.getString(R.string.collect_text2), ShadowToast.getTextOfLatestToast());

		page(vod).CTCShowCollect(0, 0);
		// Peeked rather than taken, so that asked.intent is still at hand to deliver the list's
		// result back by hand later.
		ShadowActivity.IntentForResult asked = shadowOf(vod).peekNextStartedActivityForResult();
		assertEquals(100, asked.requestCode);
		Activity list = app.follow();
		ListView rows = (ListView) list.findViewById(R.id.collect_listView);
		assertEquals(1, rows.getCount());
		// a long press asks to delete the row and the list stays
		View row = rows.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, row.getTop() + 10, 0));
		// The clock moves 1000 ms between down and up at the same point, 10 px into the row, which
		// makes the touch a long press.
		AppHarness.advance(1000);
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, row.getTop() + 10, 0));
		AppHarness.idle();
		assertEquals(list.getString(R.string.collect_text1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(list.isFinishing());
		rows.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		// Robolectric does not route the finished list's result back, so it is passed to the VOD
		// activity by hand; that activity then loads the film's content page with id=101 and the
		// device MAC.
		shadowOf(vod).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(epg + "/content.php?page=0&type=0&mtype=0&year=0&area=0&mindex=0&id=101&mac="
				+ ValidateActivity.tv.GetMac(), shadowOf(web(vod)).getLastLoadedUrl());
	}

	@Test
	public void aPageThatFailsToLoadIsAskedForAgainASecondLater() throws Exception {
		VodActivity vod = openVod();
		String missing = "http://127.0.0.1:" + app.portal.port() + "/missing.php";
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. The failed URL is not loaded again at once, only
		// after the clock moves a second.
		shadowOf(web(vod)).getWebViewClient().onReceivedError(web(vod), -2, "", missing);
		assertNotEquals(missing, shadowOf(web(vod)).getLastLoadedUrl());
		AppHarness.advance(1000);
		assertEquals(missing, shadowOf(web(vod)).getLastLoadedUrl());
	}

	@Test
	public void deleteKeyWithNoFavouriteChosenAsksNothing() throws Exception {
		VodActivity vod = openVod();
		page(vod).CTCShowCollect(0, 0);
		key(app.follow(), KeyEvent.KEYCODE_DEL);
		// With no row chosen, DEL shows no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void favouriteWithoutAnImageIsListedByName() throws Exception {
		VodActivity vod = openVod();
		// An empty image URL still gives a row, titled with the film's name.
		page(vod).CTCAddCollect("", "Film Two", "102");
		page(vod).CTCShowCollect(0, 0);
		ListView rows = (ListView) app.follow().findViewById(R.id.collect_listView);
		assertEquals(1, rows.getCount());
		assertEquals("Film Two", ((TextView) rows.getChildAt(0).findViewById(R.id.ItemTitle)).getText().toString());
	}

	// Calls the bridge as the WebView does, on a thread of its own, then runs what it posted.
	private static void fromPagesThread(Runnable call) throws InterruptedException {
		// Anything thrown on the other thread is collected here, because a failure there would not
		// fail the test. Comparing against an empty list prints what was thrown.
		List<Throwable> thrown = new ArrayList<>();
		Thread t = new Thread(() -> {
			try {
				call.run();
			} catch (Throwable e) {
				thrown.add(e);
			}
		});
		t.start();
		t.join();
		assertEquals(new ArrayList<Throwable>(), thrown);
		// Idling after the join runs whatever the bridge posted to the main looper, which is what
		// brings the dialogs up.
		AppHarness.idle();
	}

	private static String promptTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void resumeAndExitPromptsAskedFromThePagesThreadAreShown() throws Exception {
		VodActivity vod = openVod();
		VodActivity.PluginInterface page = page(vod);
		fromPagesThread(() -> {
			// CTCOpenShowRecode(1) comes first in each call pair.
			page.CTCOpenShowRecode(1);
			page.CTCShowRecode(201, 2, "Series A");
		});
		assertEquals(vod.getString(R.string.position_text1) + "Series A", promptTitle());
		fromPagesThread(() -> {
			page.CTCOpenShowRecode(1);
			page.CTCShowRecodeUpdate(201, 2);
		});
		assertEquals(vod.getString(R.string.position_text4), promptTitle());
		// Each prompt replaces the previous one, so promptTitle() reads the newest dialog.
		fromPagesThread(page::exitApp);
		assertEquals(vod.getString(R.string.exit), promptTitle());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void koreanPlayerRewindsFiveSecondsFromWhereItPlays() throws Exception {
		// Every data source reports a 60000 ms duration and a 10 ms preparation delay, so a whole
		// film plays out in one minute of clock time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 10));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// The create listener records each player, so the last one in the list is always the one
		// now playing.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		VodActivity vod = openVod("custom", "koreayh");
		// Port 80 with the harness's portal data.
		resolver = PortalServer.start(80, app.data);
		page(vod).CTCVodPlay("1#id#201#filmids#201-1-a#swfs#201-1-b", "2#id#201#filmids#201-2-a");
		VodPlayerKorean player = (VodPlayerKorean) app.follow();
		AppHarness.advance(18000); // position saved at 10 s, playing at 18 s
		int at = players.get(players.size() - 1).getCurrentPositionRaw();
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		AppHarness.advance(1000);
		// Compared with a 300 ms tolerance.
		assertEquals(at - 5000, players.get(players.size() - 1).getCurrentPositionRaw(), 300);
	}

	@Test
	public void koreanPlayerResumesMovesToTheNextFilmAndLeavesTheResumeRecord() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 10));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		VodActivity vod = openVod("custom", "koreayh");
		// the source resolver at vod.example (stubs/hosts) answers from the portal data's tools/purl
		resolver = PortalServer.start(80, app.data);
		String film1 = "1#id#201#filmids#201-1-a#swfs#201-1-b";
		String film2 = "2#id#201#filmids#201-2-a";

		page(vod).CTCVodPlay(film1, film2);
		VodPlayerKorean player = (VodPlayerKorean) app.follow();
		// The player is given the resolved vod.example stream, not the string passed to
		// CTCVodPlay.
		assertEquals(DataSource.toDataSource("http://vod.example/streams/1.ts"), players.get(players.size() - 1).getDataSource());
		AppHarness.advance(10500);
		ValidateActivity.positioner.open();
		int saved = ValidateActivity.positioner.findData(film1);
		ValidateActivity.positioner.close();
		// After 10.5 s of play, the resume position stored for film1 must be at least 9000 ms.
		assertTrue(saved >= 9000);
		key(player, KeyEvent.KEYCODE_BACK);
		assertFalse(player.isFinishing()); // the exit prompt asks first
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(player.isFinishing());

		page(vod).CTCVodPlay(film1, film2);
		player = (VodPlayerKorean) app.follow();
		// The positive button of the resume prompt seeks to the saved position, checked within 100
		// ms.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(saved, players.get(players.size() - 1).getCurrentPositionRaw(), 100);
		assertEquals(1, page(vod).CTCGetShowRecode(201));

		int before = players.size();
		// This is the rest of the 60 s film plus one second. With saved at 10000, for example, it
		// is 51000 ms. The first film ends, a new player is made for film2, the record becomes 2
		// and film1's saved position is cleared to 0.
		AppHarness.advance(60000 - saved + 1000);
		assertTrue(players.size() > before);
		assertEquals(2, page(vod).CTCGetShowRecode(201));
		ValidateActivity.positioner.open();
		assertEquals(0, ValidateActivity.positioner.findData(film1));
		ValidateActivity.positioner.close();
		assertFalse(player.isFinishing());
		// Another 61000 ms ends film2, which has no next film, so the player finishes and the
		// series is marked finished.
		AppHarness.advance(61000);
		assertTrue(player.isFinishing());
		assertEquals(1, page(vod).CTCGetShowRecodeFinished(201));

		page(vod).CTCOpenShowRecode(1);
		page(vod).CTCShowRecode(201, 2, "Series A");
		// Accepting the resume prompt for series 201 loads vodplay5.php for episode 2.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://127.0.0.1:" + app.portal.port() + "/vodplay5.php?id=2&filmId=201", shadowOf(web(vod)).getLastLoadedUrl());
	}
}
