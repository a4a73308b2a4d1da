package com.velnero.iptv;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.velnero.stubs.P2pServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The players VideoActivity, VideoGeminiActivity, VideoMiniActivity and
 * VideoTypeActivity 1-3, each opened from the live tile of the home screen that starts it, then
 * the rules they rest on, through VideoActivity. Portal channels: 1 http (three sources), 2 p2p,
 * 4 rtsp, 5 http with the uidgemini key, 6 in the locked type 5 (password type2password 1234).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class PlayersTest {
	static final String S = "http://127.0.0.1:8780/streams/";
	// Channel 5's password "geminipassword" adds the key, Base64 of the portal's "seconds".
	static final String CH5 = S + "1.ts?uidgemini=MTcwMDAwMDAwMA==";
	AppHarness app;
	// Every source handed to the VideoView, and those that cannot be opened.
	final List<DataSource> asked = new ArrayList<>();
	final Set<DataSource> gone = new HashSet<>();

	@Before
	public void media() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			asked.add(ds);
			return gone.contains(ds) ? null : new ShadowMediaPlayer.MediaInfo(60000, 10);
		});
	}

	@After
	public void stop() {
		if (app != null) app.stop();
	}

	/** Saves the channel under the player's key, starts the app and presses OK on the live tile. */
	Activity start(String prefKey, String saved) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("myconfig123", 0).edit()
				.putString(prefKey, saved).commit();
		key(app.startApp(), KeyEvent.KEYCODE_ENTER);
		Activity player = app.follow();
		AppHarness.idle(800);
		return player;
	}

	Activity open(String prefKey, String saved, String... settings) throws Exception {
		app = new AppHarness(settings);
		return start(prefKey, saved);
	}

	static void key(Activity a, int code) throws Exception {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		AppHarness.idle(800);
	}

	void plays(String url) {
		assertEquals(url, DataSource.toDataSource(url), asked.get(asked.size() - 1));
	}

	// The saved channel 5 plays; DOWN passes over locked channel 6 and wraps round to channel 1.
	void opensAndZaps(Class<?> screen, String... settings) throws Exception {
		Activity player = open("current_id", "5", settings);
		assertEquals(screen, player.getClass());
		plays(CH5);
		key(player, KeyEvent.KEYCODE_DPAD_DOWN);
		plays(S + "1.ts");
	}

	@Test
	public void videoActivityFromTheLiveTile() throws Exception {
		opensAndZaps(VideoActivity.class, "live_panal", "2");
	}

	@Test
	public void geminiFromTheLiveTile() throws Exception {
		opensAndZaps(VideoGeminiActivity.class, "live_panal", "1");
	}

	@Test
	public void typeFromTheCsLiveTile() throws Exception {
		opensAndZaps(VideoTypeActivity.class, "live_panal", "3", "launcher", "CS");
	}

	@Test
	public void type2FromTheLiveTile() throws Exception {
		opensAndZaps(VideoTypeActivity2.class, "live_panal", "3");
	}

	// The CPU name is /proc/cpuinfo's Hardware line, which this host lacks, else Build.HARDWARE.
	// On "S805" every http source goes through the relay, which serves it on 8084.
	@Test
	public void type3FromTheLiveTileOnS805() throws Exception {
		ShadowBuild.setHardware("S805");
		app = new AppHarness("live_panal", "3");
		byte[] ts = "channel 5 through the relay".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(app.data, "streams/1.ts").toPath(), ts);
		Activity player = start("current_id", "5");
		assertEquals(VideoTypeActivity3.class, player.getClass());
		plays("http://127.0.0.1:8084");
		byte[] got = new byte[0];
		for (int i = 0; i < 50 && got.length < ts.length; i++, Thread.sleep(100)) {
			try (InputStream in = new URL("http://127.0.0.1:8084/").openStream()) {
				got = in.readAllBytes();
			}
		}
		assertArrayEquals(ts, got);
		key(player, KeyEvent.KEYCODE_DPAD_UP);
		plays("rtsp://127.0.0.1:8554/live4");
	}

	// An http source that comes to its end is left for 5 s, the screen's thread free meanwhile; then the next plays.
	@Test
	public void type3MovesOnFiveSecondsAfterAnHttpSourceEnds() throws Exception {
		ShadowBuild.setHardware("S805");
		Activity player = open("current_id", "1", "live_panal", "3");
		assertEquals(VideoTypeActivity3.class, player.getClass());
		int before = asked.size();
		AppHarness.advance(61000);
		AppHarness.idle(1500);
		assertEquals(before, asked.size());
		AppHarness.advance(5000);
		AppHarness.idle(1500);
		assertEquals(before + 1, asked.size());
	}

	// Mini keeps its channel under record_id and zaps by the list: a row click plays that row.
	@Test
	public void miniFromTheLiveTile() throws Exception {
		Activity player = open("record_id", "5", "live_panal", "4");
		assertEquals(VideoMiniActivity.class, player.getClass());
		plays(CH5);
		((ListView) player.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		AppHarness.idle(800);
		plays(S + "1.ts");
	}

	Activity videoActivity(String saved) throws Exception {
		return open("current_id", saved, "live_panal", "2");
	}

	static void password(String text) throws Exception {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.ps_editText)).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
	}

	static Object row(ListView list, String key) {
		return ((HashMap<?, ?>) list.getItemAtPosition(0)).get(key);
	}

	@Test
	public void aLockedTypeStaysHiddenUntilItsPasswordIsGiven() throws Exception {
		Activity player = videoActivity("1");
		ListView list = player.findViewById(R.id.listView);
		key(player, KeyEvent.KEYCODE_ENTER);
		assertEquals(5, list.getCount());
		key(player, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(player.getString(R.string.player24_text), row(list, "ItemTitle"));
		list.performItemClick(null, 0, 0);
		password("0000");
		assertEquals(player.getString(R.string.player26_text), ShadowToast.getTextOfLatestToast());
		assertEquals(player.getString(R.string.player24_text), row(list, "ItemTitle"));
		list.performItemClick(null, 0, 0);
		password("1234");
		assertEquals("006", row(list, "ItemId"));
		list.performItemClick(null, 0, 0);
		AppHarness.idle(800);
		plays(S + "2.ts");
	}

	// Type ids are whole entries of a channel's "|" list: channel 3 moved to type 12 is not one of
	// News (type 2), and channel 2 (types 3|2) is in News and in Sports.
	@Test
	public void aCategoryListsOnlyTheChannelsOfItsType() throws Exception {
		app = new AppHarness("live_panal", "2");
		File login = new File(app.data, "admin/login.json");
		String s = new String(Files.readAllBytes(login.toPath()), StandardCharsets.UTF_8);
		s = s.replace("{\"id\":\"5\",\"name\":\"Locked\"", "{\"id\":\"12\",\"name\":\"Kids\",\"needps\":\"0\",\"ps\":\"\"},\n  {\"id\":\"5\",\"name\":\"Locked\"")
				.replace("\"type\":\"4\"", "\"type\":\"12\"");
		Files.write(login.toPath(), s.getBytes(StandardCharsets.UTF_8));
		Activity player = start("current_id", "1");
		ListView list = player.findViewById(R.id.listView);
		key(player, KeyEvent.KEYCODE_ENTER);
		key(player, KeyEvent.KEYCODE_DPAD_RIGHT); // favourites
		key(player, KeyEvent.KEYCODE_DPAD_RIGHT); // News
		assertEquals(List.of("001", "002", "005"), ids(list));
		key(player, KeyEvent.KEYCODE_DPAD_RIGHT); // Sports
		assertEquals(List.of("002", "004"), ids(list));
	}

	static List<Object> ids(ListView list) {
		List<Object> ids = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) ids.add(((HashMap<?, ?>) list.getItemAtPosition(i)).get("ItemId"));
		return ids;
	}

	// Channel 1: HD 1.ts, Backup 2.ts, SD 2.ts. With no source left, RIGHT still turns the volume up.
	@Test
	public void aFailedSourceMovesToTheNextUntilNoneIsLeft() throws Exception {
		gone.add(DataSource.toDataSource(S + "1.ts"));
		gone.add(DataSource.toDataSource(S + "2.ts"));
		Activity player = videoActivity("1");
		assertTrue(asked.contains(DataSource.toDataSource(S + "1.ts")));
		plays(S + "2.ts");
		AudioManager audio = player.getSystemService(AudioManager.class);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	// Ten readings of nothing received move on, even when the P2P client did not answer at first.
	@Test
	public void aStalledP2pSourceMovesToTheNext() throws Exception {
		app = new AppHarness("live_panal", "2");
		File login = new File(app.data, "admin/login.json");
		String s = new String(Files.readAllBytes(login.toPath()), StandardCharsets.UTF_8);
		Files.write(login.toPath(), s.replace("\"p2p://", "\"P2P#p2p://").replace("2001.ts\"", "2001.ts|HD#" + S + "2.ts\"").getBytes(StandardCharsets.UTF_8));
		app.p2p.stop();
		Activity player = start("current_id", "2");
		plays("http://127.0.0.1:9906/2001.ts");
		AppHarness.advance(600);
		app.p2p = P2pServer.start(9906);
		for (int i = 0; i < 10; i++) AppHarness.advance(1500);
		AppHarness.idle(800);
		plays(S + "2.ts");
	}

	@Test
	public void numberTuningRefusesAnUnknownNumber() throws Exception {
		Activity player = videoActivity("1");
		int before = asked.size();
		key(player, KeyEvent.KEYCODE_9);
		key(player, KeyEvent.KEYCODE_9);
		AppHarness.advance(2000);
		assertEquals(player.getString(R.string.player5_text), ShadowToast.getTextOfLatestToast());
		assertEquals(before, asked.size());
		key(player, KeyEvent.KEYCODE_4);
		AppHarness.advance(2000);
		AppHarness.idle(800);
		plays("rtsp://127.0.0.1:8554/live4");
	}
}
