/*
 * Drives each home-screen variant end to end: start() builds an AppHarness from setting pairs and
 * checks which screen class it opened, and each test then presses keys, picks menu items or taps
 * tiles. keys(), menu() and tap() each run the pending work and then return next(), the next
 * started intent recorded by the application's shadow. opens() checks that intent against a class
 * name or an action. The fields app, home and apkHost are set during a test and torn down by
 * stop(). waitFor() polls a condition for up to 25 s of wall time while moving the looper clock
 * forward.
 */
package com.velnero.iptv;

import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewRootImpl;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnero.stubs.PortalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * The eight home screens, each opened from the start with the launcher value (or touch screen) that
 * selects it: what they show from the portal and the screens their tiles and menu items open.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {
	/**
	 * Because focus stays on the tile last opened, each keys(NEXT) call steps one tile further
	 * along the row and opens it.
	 */
	static final int[] NEXT = { KEYCODE_DPAD_RIGHT, KEYCODE_ENTER };
	/**
	 * The exact text realtimeScroll() expects in scrolltext_realtime once the portal's scroll
	 * timer has fired.
	 */
	static final String SCROLL = "Real-time notice from the portal stand-in (admin/scroll_every_get.php)";
	/**
	 * Set by start() or directly by a test; stop() checks it for null because a test can fail
	 * before it is assigned.
	 */
	AppHarness app;
	/**
	 * Only cxiptvTilesOpenTheOtherAppsOrDownloadThem starts this second server; it stays null
	 * everywhere else.
	 */
	PortalServer apkHost;
	Activity home;

	@After
	public void stop() {
		// The extra server is stopped before the harness, and each is skipped when the test never
		// created it.
		if (apkHost != null) apkHost.stop();
		if (app != null) app.stop();
	}

	@Test
	public void launcher() throws Exception {
		start(LauncherActivity.class, "live_panal", "3", "download_url", "http://127.0.0.1:8780/a.apk");
		assertEquals(DownloadActivity.class.getName(), next().getComponent().getClassName());
		board(true);
		opens(VideoTypeActivity2.class, keys(KEYCODE_ENTER));
		Intent vod = keys(NEXT);
		opens(VodActivity.class, vod);
		// The VOD tile sends the listing page with every filter and the page number at 0.
		assertEquals("vod4.php?type=0&id=0&mtype=0&year=0&area=0&page=0", vod.getStringExtra("epg_url"));
		opens(AppsActivity.class, keys(NEXT));
		opens(Settings.ACTION_SETTINGS, keys(NEXT));
		setupWithPassword();
		opens(Settings.ACTION_SETTINGS, menu(R.string.net));
		opens(UpdateActivity.class, menu(R.string.update2));
		opens(AboutActivity.class, menu(R.string.about));
		// the panel chooser stores the second decoder, which plays live on the pad player
		menu(R.string.panel_text0);
		((RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.RadioDecode2)).setChecked(true);
		// The panel choice is stored as an int in "myconfig123"; the default of 0 in the lookup
		// shows that 2 was actually written.
		assertEquals(2, home.getSharedPreferences("myconfig123", 0).getInt("panel", 0));
		opens(VideoPadActivity.class, keys(NEXT));
		assertBackTwiceExits();
	}

	// A new ad archive whose picture is not in an adpic folder is fetched and unpacked, and the ad
	// thread, which lists adpic right after unpacking, ends without an exception.
	@Test
	public void launcherTakesAnAdArchiveWithoutAnAdpicFolder() throws Exception {
		// The setting pair makes the harness offer pic-2.zip as the ad archive; the zip is then
		// written into the data folder, holding a single root-level entry.
		app = new AppHarness("adPic", "pic-2.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(app.data, "images/pic-2.zip")))) {
			zip.putNextEntry(new ZipEntry("ad1.png"));
			zip.write(Files.readAllBytes(new File(app.data, "images/icon/1.png").toPath()));
			zip.closeEntry();
		}
		// The ad thread runs off the test thread, so an exception there would not fail the test;
		// the default handler collects it instead.
		List<Throwable> thrown = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			home = app.startApp();
			assertEquals(LauncherActivity.class, home.getClass());
			// Unpacking is complete once ad1.png appears directly in files/, and the extra idle
			// lets the thread reach its listing step.
			waitFor(() -> new File(home.getFilesDir(), "ad1.png").isFile());
			AppHarness.idle(500);
		} finally {
			// The previous handler is put back even when startApp or waitFor throws, so later
			// tests are unaffected.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// The list is compared as a string so that a failure message prints whatever was thrown.
		assertEquals("[]", thrown.toString());
		assertTrue(new File(home.getFilesDir(), "pic-2.zip").isFile());
		assertFalse(new File(home.getFilesDir(), "adpic").exists());
	}

	@Test
	public void genius() throws Exception {
		// The launcher value picks the screen class, and start() asserts that
		// LauncherActivityGenius was the one opened.
		start(LauncherActivityGenius.class, "launcher", "Genius", "live_panal", "1");
		board(true);
		opens(VideoGeminiActivity.class, keys(KEYCODE_ENTER));
		// the VOD app is not installed: the portal's a.apk is offered, downloaded and installed
		assertNull(keys(NEXT));
		installs("a");
		opens(AppsActivity.class, keys(NEXT));
		opens(Settings.ACTION_SETTINGS, keys(NEXT));
		setupWithPassword();
	}

	@Test
	public void cxiptv() throws Exception {
		start(LauncherActivityCxiptv.class, "launcher", "Cxiptv", "live_panal", "4");
		// The one-shot scroll text is checked only for LauncherActivity and Genius; Cxiptv passes
		// false.
		board(false);
		opens(VideoMiniActivity.class, keys(KEYCODE_ENTER));
		opens(AppsActivity.class, menu(R.string.apps));
		setupWithPassword();
	}

	@Test
	public void cxiptvTilesOpenTheOtherAppsOrDownloadThem() throws Exception {
		// The launcher value is lower-case here and capitalised in cxiptv(); both spellings must
		// open LauncherActivityCxiptv.
		start(LauncherActivityCxiptv.class, "launcher", "cxiptv");
		// A second PortalServer on port 18006 over the same data folder; installs("b") then
		// compares the fetched file with b.apk in that folder.
		apkHost = PortalServer.start(18006, app.data);
		// Giving com.scl.moa an activity with a MAIN/LAUNCHER filter lets the package manager
		// resolve a launch intent for it, so that tile counts as installed.
		ComponentName moa = new ComponentName("com.scl.moa", "com.scl.moa.Main");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(moa);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(moa, launcher);
		// This tile's app is not registered, so nothing starts and a download offer dialog is left
		// open for installs().
		assertNull(keys(NEXT));
		installs("b");
		assertEquals("com.scl.moa", keys(NEXT).getComponent().getPackageName());
	}

	@Test
	public void cs() throws Exception {
		start(LauncherActivityCS.class, "launcher", "CS", "live_panal", "3");
		// The weather fields are filled once the portal reply arrives, so they are polled instead
		// of read at once.
		waitFor(() -> text(R.id.space_text).equals("Testville") && text(R.id.temp1_text).equals("21°C~12°C"));
		assertTrue(text(R.id.time_text).matches("\\d\\d:\\d\\d"));
		opens(VideoTypeActivity.class, keys(KEYCODE_ENTER));
		// The CS tiles are stacked, so DOWN rather than RIGHT moves to the next one.
		Intent vod = keys(KEYCODE_DPAD_DOWN, KEYCODE_ENTER);
		opens(VodActivity.class, vod);
		assertEquals("vod4.php?type=0&id=0&mtype=0&year=0&area=0&page=0", vod.getStringExtra("epg_url"));
		opens(AppsActivity.class, keys(KEYCODE_DPAD_DOWN, KEYCODE_ENTER));
		opens(Settings.ACTION_WIFI_SETTINGS, keys(KEYCODE_DPAD_DOWN, KEYCODE_ENTER));
		opens(SetupActivity.class, menu(R.string.setting));
		// Unlike assertBackTwiceExits, a single BACK ends the process on this screen.
		assertTrue(exits(KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void korean() throws Exception {
		start(LauncherActivityKorean.class, "launcher", "Korean", "live_panal", "2");
		koreanBoard("http://portal.example/showtip.html");
		opens(VideoActivity.class, keys(KEYCODE_ENTER));
		opens(VodActivity.class, keys(NEXT));
		opens(SetupActivity.class, menu(R.string.setting));
		assertBackTwiceExits();
	}

	// A background name with a '%' in it (here URL-encoded) opens the home screen all the same.
	@Test
	public void koreanOpensWithAPercentInTheBackgroundName() throws Exception {
		start(LauncherActivityKorean.class, "launcher", "Korean", "Background", "bg%20new.png");
		opens(VodActivity.class, keys(NEXT));
	}

	@Test
	public void korean2() throws Exception {
		start(LauncherActivityKorean2.class, "launcher", "Korean2");
		// Korean2 loads its tip page from a different host than Korean and Korean3 do.
		koreanBoard("http://launcher.example/showtip.html");
		opens(VideoNoActivity.class, keys(KEYCODE_ENTER));
		opens(VodActivity.class, keys(NEXT));
		// live2 and vod2: the grids of live-TV apps (index 0) and of video apps (any other index)
		Intent live2 = keys(NEXT);
		opens(AppsKoreanActivity.class, live2);
		assertEquals(0, live2.getIntExtra("index", -1));
		// the live grid lists the installed apps of its list only: not this one
		Activity grid = Robolectric.buildActivity(AppsKoreanActivity.class, live2).setup().get();
		assertEquals(0, ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount());
		Intent vod2 = keys(NEXT);
		opens(AppsKoreanActivity.class, vod2);
		assertEquals(1, vod2.getIntExtra("index", -1));
		opens(AppsActivity.class, keys(NEXT));
		opens(Settings.ACTION_SETTINGS, keys(NEXT));
		opens(AppsActivity.class, menu(R.string.apps));
		opens(SetupActivity.class, menu(R.string.setting));
	}

	@Test
	public void koreanAppGridListsAnAppWhoseIconIsNoBitmap() {
		// a live-TV app of the grid's list whose icon is not a bitmap (a vector or adaptive icon, say)
		ComponentName frog = new ComponentName("com.trileggedfrog", "com.trileggedfrog.Main");
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(frog);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(frog, launcher);
		shadowOf(context.getPackageManager()).setUnbadgedApplicationIcon("com.trileggedfrog", new ColorDrawable(Color.RED));
		Activity grid = Robolectric.buildActivity(AppsKoreanActivity.class, new Intent().putExtra("index", 0)).setup().get();
		assertEquals(1, ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void korean3() throws Exception {
		start(LauncherActivityKorean3.class, "launcher", "korean3", "live_panal", "3");
		koreanBoard("http://portal.example/showtip.html");
		opens(VideoTypeActivity2.class, keys(KEYCODE_ENTER));
		opens(VodActivity.class, keys(NEXT));
		opens(WebPlayerKorean.class, keys(NEXT));
		opens(SetupActivity.class, menu(R.string.setting));
	}

	// custom is left to the home screen's own branches: koreayh's VOD tile opens vod5.php
	@Test
	public void korean3ForKoreayh() throws Exception {
		// With custom set to koreayh, the VOD tile's epg_url is vod5.php with no query, where
		// korean3() gets the standard tile instead.
		start(LauncherActivityKorean3.class, "launcher", "Korean3", "custom", "koreayh");
		Intent vod = keys(NEXT);
		opens(VodActivity.class, vod);
		assertEquals("vod5.php", vod.getStringExtra("epg_url"));
	}

	@Test
	public void pad() throws Exception {
		app = new AppHarness("launcher", "CS", "download_url", "http://127.0.0.1:8780/a.apk");
		// A large landscape touch configuration makes the harness open LauncherActivityPad even
		// though the launcher setting says CS.
		RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi-finger-dpad");
		home = app.startApp();
		assertEquals(LauncherActivityPad.class, home.getClass());
		assertEquals(DownloadActivity.class.getName(), next().getComponent().getClassName());
		// On the pad, weather is a single line with city, range and condition joined by " | ".
		waitFor(() -> text(R.id.weather).equals("Testville | 21°C~12°C | Sunny"));
		assertTrue(text(R.id.time).endsWith(home.getString(R.string.player7_text) + ":30" + home.getString(R.string.day_text)));
		assertTrue(text(R.id.scrolltext).startsWith("Welcome."));
		// a tap marks the tile and opens its screen a second later
		opens(VideoPadActivity.class, tap(R.id.live));
		Intent vod = tap(R.id.vod);
		opens(VodActivity.class, vod);
		assertEquals("vod6.php?type=0&id=0&mtype=0&year=0&area=0&page=0", vod.getStringExtra("epg_url"));
		opens(AppsActivity.class, tap(R.id.apps));
		opens(Settings.ACTION_SETTINGS, tap(R.id.setup));
		opens(SetupActivity.class, menu(R.string.setting));
		assertTrue(exits(KeyEvent.KEYCODE_BACK));
	}

	// The keys move the pad's own mark only (the tiles take no focus): ENTER opens the marked tile.
	@Test
	public void padKeysOpenTheMarkedTile() throws Exception {
		// No setting pairs are given; the pad configuration alone decides which home screen opens.
		app = new AppHarness();
		RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi-finger-dpad");
		home = app.startApp();
		opens(VodActivity.class, keys(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_ENTER));
	}

	/**
	 * The settings are key/value pairs passed straight to AppHarness, so a wrong screen selection
	 * fails here before any key is pressed.
	 */
	void start(Class<?> screen, String... settings) throws Exception {
		app = new AppHarness(settings);
		home = app.startApp();
		assertEquals(screen, home.getClass());
	}

	// Weather, ad pictures, clock and the three scrolling texts of the LauncherActivity family.
	void board(boolean oneShot) throws Exception {
		// ad2 is the later of the two ad files to be fetched, so ad1 is already present once ad2
		// appears; the 1 s advance then lets the ad view show a picture.
		waitFor(() -> new File(home.getFilesDir(), "adpic/ad2.png").isFile());
		assertTrue(new File(home.getFilesDir(), "adpic/ad1.png").isFile());
		AppHarness.advance(1000);
		assertNotNull(((ImageView) home.findViewById(R.id.adpic)).getDrawable());
		assertTrue(text(R.id.time_text).matches("\\d\\d:\\d\\d"));
		assertTrue(text(R.id.scrolltext).startsWith("Welcome."));
		if (oneShot) assertEquals("Notice from the portal stand-in", text(R.id.scrolltext_one));
		realtimeScroll();
		waitFor(() -> text(R.id.space_text).equals("Testville") && text(R.id.weather_text0_2).equals("Sunny"));
		assertEquals("21°C~12°C", text(R.id.temp1_text));
		assertEquals("Light rain", text(R.id.weather_text2_2));
	}

	void koreanBoard(String tip) throws Exception {
		// The tip page is checked as the last URL the WebView was asked to load, not by its
		// rendered content.
		assertEquals(tip, shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(text(R.id.scrolltext).startsWith("Welcome."));
		realtimeScroll();
	}

	// The scroll timer asks the portal every 30 s; the screen shows what it got within 5 s.
	void realtimeScroll() {
		// 35000 ms is the 30 s timer period plus the 5 s allowed for the reply.
		AppHarness.advance(35000);
		assertEquals(SCROLL, text(R.id.scrolltext_realtime));
	}

	void setupWithPassword() throws Exception {
		// The setting item asks for a password before opening anything, so no intent has started
		// yet.
		assertNull(menu(R.string.setting));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("11223300");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog click's follow-up must run before next() can see SetupActivity being started.
		AppHarness.idle();
		opens(SetupActivity.class, next());
	}

	// The APK the download offer fetches lands in files/ and goes to the package installer.
	void installs(String name) throws Exception {
		// Accepting the offer starts the download, which runs in the background until the
		// installer intent is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(home.getFilesDir(), name + ".apk");
		assertEquals("file://" + apk, install.getDataString());
		// The downloaded bytes must equal the portal's copy exactly, which rules out a truncated
		// or partial file.
		assertArrayEquals(Files.readAllBytes(new File(app.data, name + ".apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	void assertBackTwiceExits() throws Exception {
		// The first BACK only shows the player33_text toast; the second one exits.
		assertFalse(exits(KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.player33_text), ShadowToast.getTextOfLatestToast());
		assertTrue(exits(KeyEvent.KEYCODE_BACK));
	}

	// Keys go through the window, as on a box: DPAD keys that no view takes also move the focus.
	Intent keys(int... codes) throws Exception {
		// Every code gets both DOWN and UP so that views see a complete press; the harness is
		// idled once, after all the keys.
		for (int code : codes) {
			key(KeyEvent.ACTION_DOWN, code);
			key(KeyEvent.ACTION_UP, code);
		}
		AppHarness.idle();
		return next();
	}

	void key(int action, int code) {
		ViewRootImpl root = home.getWindow().getDecorView().getViewRootImpl();
		// The view root only dispatches keys and moves focus when the window has focus, so focus
		// is granted once if it is missing.
		if (!home.getWindow().getDecorView().hasWindowFocus()) ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
		root.dispatchInputEvent(new KeyEvent(action, code));
		// Lets any work the key posted with no delay run before the next event is dispatched.
		AppHarness.advance(0);
	}

	Intent tap(int id) throws Exception {
		home.findViewById(id).performClick();
		// The 1000 ms advance covers the one-second delay between the tap and the start of the
		// tile's screen.
		AppHarness.advance(1000);
		return next();
	}

	// Picks the options-menu item with that title, as the menu key shows them.
	Intent menu(int title) throws Exception {
		// A fresh menu is filled on each call, and items are matched by their displayed title; if
		// two items share a title, the last one wins.
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		MenuItem pick = null;
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(home.getString(title))) pick = menu.getItem(i);
		}
		// The assertion message is the wanted title, so a missing item is named in the failure.
		assertNotNull(home.getString(title), pick);
		home.onOptionsItemSelected(pick);
		AppHarness.idle();
		return next();
	}

	// True when the key ends the process (System.exit is turned into an exception meanwhile).
	boolean exits(int code) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every permission check is allowed so that installing and restoring this manager is
			// not itself refused; only checkExit throws.
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Only ACTION_DOWN is sent, and the process exit is expected to come from handling it.
			key(KeyEvent.ACTION_DOWN, code);
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// The earlier manager is restored whichever way the key handling ends.
			System.setSecurityManager(before);
		}
	}

	static Intent next() {
		// Removes and returns a recorded started intent, or null when none is left; each one can
		// be read only once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void opens(Object screen, Intent started) {
		assertNotNull("nothing opened", started);
		// A Class is compared by component class name; anything else, such as a Settings action
		// string, is compared with the intent's action.
		if (screen instanceof Class) assertEquals(((Class<?>) screen).getName(), started.getComponent().getClassName());
		else assertEquals(screen, started.getAction());
	}

	String text(int id) {
		CharSequence t = ((TextView) home.findViewById(id)).getText();
		// A view with no text reads as "", so conditions in waitFor can call equals or matches
		// without a null check.
		return t == null ? "" : t.toString();
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// The deadline uses wall time, so a condition that never holds fails after 25 s with
		// "timed out"; a condition already true returns without waiting.
		for (long end = System.currentTimeMillis() + 25000; !done.getAsBoolean(); ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AppHarness.idle(50);
			AppHarness.advance(100);
		}
	}
}
