package com.velnero.iptv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The players VideoNo, VideoNoAnpai, VideoPad and VideoPhone, each from the home screen that
 * opens it, and the exit of a player started as the boot launcher, which closes the screens it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class Players2Test {
	static final String HTTP1 = "http://127.0.0.1:8780/streams/1.ts";
	static final String P2P2 = "http://127.0.0.1:9906/2001.ts";

	AppHarness app;
	final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void media() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 10));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
	}

	@After
	public void stop() {
		if (app != null) app.stop();
	}

	// The flat players take one address a channel: the portal's first address of each.
	void flatChannels() throws Exception {
		File login = new File(app.data, "admin/login.json");
		String s = new String(Files.readAllBytes(login.toPath()), StandardCharsets.UTF_8);
		s = s.replaceAll("\"url\":\"[^#\"]*#((?:(?!geminihighlowgemini)[^|\"])*)[^\"]*\"", "\"url\":\"$1\"");
		Files.write(login.toPath(), s.getBytes(StandardCharsets.UTF_8));
	}

	void save(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("myconfig123", Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	boolean playing(String path) {
		return !players.isEmpty() && DataSource.toDataSource(path).equals(players.get(players.size() - 1).getDataSource());
	}

	// The VLC library (its stand-in) logs "play N: path" for each item it is given to play.
	static boolean vlcPlaying(String path) {
		String last = null;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("LibVLC stand-in"))
			if (l.msg.startsWith("play ")) last = l.msg;
		return last != null && last.endsWith(": " + path);
	}

	static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	// The box's home screen: OK on its first tile, live TV.
	Activity liveFromBox() throws Exception {
		Activity home = app.startApp();
		assertTrue(home instanceof LauncherActivity);
		key(home, KeyEvent.KEYCODE_ENTER);
		return app.follow();
	}

	// The pad's home screen: a tap on the live tile.
	Activity liveFromPad() throws Exception {
		RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi-finger-dpad");
		Activity home = app.startApp();
		assertTrue(home instanceof LauncherActivityPad);
		home.findViewById(R.id.live).performClick();
		AppHarness.advance(1000);
		return app.follow();
	}

	@Test
	public void videoNoPlaysTheSavedChannelAndZapsDown() throws Exception {
		app = new AppHarness();
		flatChannels();
		save("index", "001");
		Activity player = liveFromBox();
		assertTrue(player instanceof VideoNoActivity);
		AppHarness.idle(300);
		assertTrue(playing(HTTP1));
		key(player, KeyEvent.KEYCODE_DPAD_DOWN);
		AppHarness.idle(500);
		assertTrue(playing(P2P2));
	}

	// A source that cannot be opened leaves the view in its error state (start() does
	// nothing) and the user zaps on.
	@Test
	public void videoNoZapsOnFromADeadChannel() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> ds.equals(DataSource.toDataSource(HTTP1)) ? null : new ShadowMediaPlayer.MediaInfo(60000, 10));
		app = new AppHarness();
		flatChannels();
		save("index", "001");
		Activity player = liveFromBox();
		AppHarness.idle(300);
		key(player, KeyEvent.KEYCODE_DPAD_DOWN);
		AppHarness.idle(500);
		assertTrue(playing(P2P2));
	}

	// A screen opened over the player (setup, about) stops its playback; back on the player the
	// channel plays again.
	@Test
	public void videoNoPlaysAgainWhenTheScreenOverItCloses() throws Exception {
		app = new AppHarness();
		flatChannels();
		save("index", "001");
		key(app.startApp(), KeyEvent.KEYCODE_ENTER);
		Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<VideoNoActivity> player = Robolectric.buildActivity(VideoNoActivity.class, live).setup();
		AppHarness.idle(300);
		player.pause().stop();
		int opened = players.size();
		player.restart().resume();
		AppHarness.idle(300);
		assertTrue(players.size() > opened && playing(HTTP1));
	}

	@Test
	public void videoNoAnpaiPlaysTheSavedChannelAndZapsUp() throws Exception {
		app = new AppHarness("custom", "anpaiv2");
		flatChannels();
		save("index", "002");
		Activity player = liveFromBox();
		assertTrue(player instanceof VideoNoActivityAnpai);
		AppHarness.idle(300);
		assertTrue(playing(P2P2));
		key(player, KeyEvent.KEYCODE_DPAD_UP);
		AppHarness.idle(500);
		assertTrue(playing(HTTP1));
	}

	@Test
	public void videoPadOpensFromThePadAndZapsDown() throws Exception {
		app = new AppHarness();
		save("current_id", "1");
		Activity player = liveFromPad();
		assertTrue(player instanceof VideoPadActivity);
		AppHarness.idle(300);
		assertTrue(playing(HTTP1));
		key(player, KeyEvent.KEYCODE_DPAD_DOWN);
		AppHarness.advance(200);
		AppHarness.idle(500);
		assertTrue(playing(P2P2));
	}

	@Test
	public void videoPhonePlaysAListRow() throws Exception {
		app = new AppHarness("live_panal", "6");
		save("current_id", "1");
		Activity player = liveFromPad();
		assertTrue(player instanceof VideoPhoneActivity);
		AppHarness.idle(300);
		assertTrue(vlcPlaying(HTTP1));
		key(player, KeyEvent.KEYCODE_ENTER);
		ListView list = (ListView) player.findViewById(R.id.listView);
		list.performItemClick(null, 1, 0);
		AppHarness.advance(200);
		AppHarness.idle(500);
		assertTrue(vlcPlaying(P2P2));
	}

	// A category lists the channels whose type ids name it, not those whose ids merely contain
	// its id (a channel of category 12 is not in category 2).
	@Test
	public void videoPhoneCategoryListsOnlyItsOwnChannels() throws Exception {
		app = new AppHarness("live_panal", "6");
		File login = new File(app.data, "admin/login.json");
		String s = new String(Files.readAllBytes(login.toPath()), StandardCharsets.UTF_8);
		s = s.replace("\"ps\":\"8888\"}", "\"ps\":\"8888\"},\n  {\"id\":\"12\",\"name\":\"Kids\",\"needps\":\"0\",\"ps\":\"\"}")
				.replace("\"name\":\"Sports RTSP\",\"image\":\"4.png\",\"type\":\"3\"", "\"name\":\"Sports RTSP\",\"image\":\"4.png\",\"type\":\"12\"");
		Files.write(login.toPath(), s.getBytes(StandardCharsets.UTF_8));
		save("current_id", "1");
		VideoPhoneActivity player = (VideoPhoneActivity) liveFromPad();
		key(player, KeyEvent.KEYCODE_ENTER);
		player.rightListView();
		player.rightListView();
		assertEquals(Arrays.asList("001", "002", "005"), PlayersTest.ids((ListView) player.findViewById(R.id.listView)));
	}

	// The app chosen as the box's home screen; its player opens setup from the menu (and
	// is stopped under it, as a covered screen is), then its exit is confirmed.
	@Test
	public void bootLauncherPlayerExitClosesTheSetupItOpened() throws Exception {
		app = new AppHarness();
		Context context = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(context.getPackageName());
		boot.setClassName(context, context.getPackageManager().resolveActivity(boot, 0).activityInfo.name);
		ValidateActivity start = Robolectric.buildActivity(ValidateActivity.class, boot).setup().get();
		start.validateThread.join(20000);
		AppHarness.idle();
		key(app.follow(), KeyEvent.KEYCODE_ENTER);
		Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<VideoNoActivity> player = Robolectric.buildActivity(VideoNoActivity.class, live).setup();
		shadowOf(player.get()).clickMenuItem(0);
		player.pause().stop();
		Activity setup = app.follow();
		assertTrue(setup instanceof SetupActivity);
		assertFalse(setup.isFinishing() || player.get().isFinishing());
		key(player.get(), KeyEvent.KEYCODE_BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		assertTrue(setup.isFinishing() && player.get().isFinishing());
	}
}
