/*
 * Plays each stream kind end to end. live adds channel objects to the portal's login.json, signs
 * in and opens the player chosen by live_panal; tests then tune by number and check the source
 * given to the newest ShadowMediaPlayer. The media info provider decides which sources prepare,
 * and the create listener records every player in order, which lastSource reads. Several tests
 * also fetch from the local proxy and relays the app runs, comparing their bytes with files under
 * app.data.
 */
package com.velnero.iptv;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velnero.stubs.P2pServer;

import java.io.File;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** gemini:// time-shift, wow:// load balancer, the VLC decoder, and p2p / relay channels, from the start. */
@RunWith(RobolectricTestRunner.class)
public class StreamKindsTest {
	AppHarness app;
	/**
	 * Every ShadowMediaPlayer created, oldest first.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void media() {
		// Every source reports a 60 s length and prepares after 10 ms; tests that need a source
		// never to prepare replace this with a delay of -1.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 10));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
	}

	@After
	public void stop() {
		if (app != null) app.stop();
	}

	/** Signs in with live_panal set and the channels (JSON objects) added, and opens the live tile. */
	Activity live(String panal, String... channels) throws Exception {
		app = new AppHarness("live_panal", panal);
		Path login = app.data.toPath().resolve("admin/login.json");
		String s = new String(Files.readAllBytes(login), StandardCharsets.UTF_8).trim();
		StringBuilder add = new StringBuilder();
		for (String c : channels) add.append(",\n  ").append(c);
		// The new objects go in before the file's last ']', so they join the last array; for
		// example "[a]" becomes "[a,\n  b]".
		s = s.substring(0, s.lastIndexOf(']')) + add + s.substring(s.lastIndexOf(']'));
		Files.write(login, s.getBytes(StandardCharsets.UTF_8));
		// ENTER on the home screen opens the live tile, and follow returns the player it starts.
		key(app.startApp(), KeyEvent.KEYCODE_ENTER);
		return app.follow();
	}

	static String channel(int id, String url) {
		// Each added channel is of type 2 with no password, and is named after its id.
		return "{\"id\":\"" + id + "\",\"name\":\"Channel " + id + "\",\"image\":\"1.png\",\"type\":\"2\",\"source\":\"\","
				+ "\"introid\":\"\",\"introduction\":\"\",\"url\":\"" + url + "\",\"password\":\"\"}";
	}

	static void key(Activity a, int code) throws Exception {
		// Keys go through the decor view, so they reach the focused views as well as the activity.
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		AppHarness.idle();
	}

	/** Types a channel number and waits for the player to start it. */
	static void tune(Activity a, int id) throws Exception {
		// Each digit maps to KEYCODE_0 plus its value; 10 is typed as 1 then 0.
		for (char c : String.valueOf(id).toCharArray()) key(a, KeyEvent.KEYCODE_0 + c - '0');
		// Clock steps let the typed number be taken and the delayed start run, with idles between
		// them for work the steps post.
		AppHarness.advance(2000);
		AppHarness.idle(300);
		AppHarness.advance(500);
		AppHarness.idle(1500);
	}

	DataSource lastSource() {
		// Throws on an empty list, so callers that may run before any player exists check isEmpty
		// first.
		return players.get(players.size() - 1).getDataSource();
	}

	static DataSource src(String path) {
		return DataSource.toDataSource(path);
	}

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void geminiChannelPlaysThroughTheTimeShiftProxyAndRewindsASlice() throws Exception {
		Activity player = live("2", channel(7, "TS#gemini://127.0.0.1:8780?k=7"));
		assertTrue(player instanceof VideoActivity);
		tune(player, 7);
		// The VideoView plays the time-shift proxy's playlist rather than the gemini address.
		assertEquals(src("http://127.0.0.1:8893/hls.m3u8"), lastSource());
		assertTrue(new String(get("http://127.0.0.1:8893/hls.m3u8"), StandardCharsets.UTF_8).contains("hls3.ts"));

		key(player, KeyEvent.KEYCODE_DPAD_LEFT); // the time bar shows since the start: one slice back
		AppHarness.advance(1000);
		AppHarness.idle(500);
		String list = new String(get("http://127.0.0.1:8893/hls.m3u8"), StandardCharsets.UTF_8);
		// After one slice back, the playlist lists slice 2, and the proxy serves the bytes of
		// timeshift/7/hls2.ts for it.
		assertTrue(list, list.contains("http://127.0.0.1:8893/hls2.ts"));
		assertArrayEquals(Files.readAllBytes(app.data.toPath().resolve("timeshift/7/hls2.ts")),
				get("http://127.0.0.1:8893/hls2.ts"));
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
	public void pastProgrammeClickedInTheGuidePlaysBackFromItsSliceInGeminiAndMini() throws Exception {
		for (String panal : new String[] { "1", "4" }) {
			// live builds a new harness, so the previous round's one is stopped first.
			if (app != null) app.stop();
			Activity player = live(panal, channel(7, "TS#gemini://127.0.0.1:8780?k=7"));
			boolean gemini = panal.equals("1");
			assertEquals(gemini ? VideoGeminiActivity.class : VideoMiniActivity.class, player.getClass());
			// picked in the list (row 5 of the full list: channel 6 is locked), which the Mini player shows from the start
			if (gemini) key(player, KeyEvent.KEYCODE_ENTER);
			((ListView) player.findViewById(R.id.listView)).performItemClick(null, 5, 5);
			AppHarness.idle(1500);
			assertTrue(new String(get("http://127.0.0.1:8893/hls.m3u8"), StandardCharsets.UTF_8).contains("hls3.ts"));
			// yesterday by the player's clock (Gemini: the portal's; Mini: the device's): its guide, and
			// slices 1-3 of the time-shift table at 08:00 and 20:00 of that day and now
			Calendar day = Calendar.getInstance();
			if (gemini) day.setTimeInMillis(ValidateActivity.tv.seconds_prc);
			long now = day.getTimeInMillis();
			day.add(Calendar.DAY_OF_MONTH, -1);
			day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 20, 0, 0);
			// Zero milliseconds make at[1] equal exactly the 20:00 programme start.
			day.set(Calendar.MILLISECOND, 0);
			Path guide = app.data.toPath().resolve("previews/7/" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + ".txt");
			Files.createDirectories(guide.getParent());
			Files.write(guide, "08:00#Breakfast Show|12:00#Noon Bulletin|20:00#Evening Film|23:00#Night Bulletin".getBytes(StandardCharsets.UTF_8));
			// Slice 1 starts 12 hours before 20:00, at 08:00 yesterday; slice 2 at 20:00
			// yesterday; slice 3 now.
			long[] at = { day.getTimeInMillis() - 12 * 3600000L, day.getTimeInMillis(), now };
			StringBuilder table = new StringBuilder();
			for (int i = 1; i <= 3; i++)
				table.append(Base64.getEncoder().encodeToString(("hls" + i + ".ts#@#" + i + "#@#60#@#" + at[i - 1]).getBytes())).append('\n');
			Files.write(app.data.toPath().resolve("timeshift/7/table.dat"), table.toString().getBytes(StandardCharsets.UTF_8));

			// Gemini shows its list on ENTER as before; two RIGHTs then reach yesterday's guide.
			if (gemini) key(player, KeyEvent.KEYCODE_ENTER);
			key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
			key(player, KeyEvent.KEYCODE_DPAD_RIGHT); // yesterday's tab
			// A player created after the click shows the programme was started, not just listed.
			int started = players.size();
			((ListView) player.findViewById(R.id.preview_listView1)).performItemClick(null, 2, 2); // 20:00
			AppHarness.idle(500);
			String list = new String(get("http://127.0.0.1:8893/hls.m3u8"), StandardCharsets.UTF_8);
			assertTrue(panal + list, list.contains("http://127.0.0.1:8893/hls2.ts"));
			assertTrue(players.size() > started);
			assertEquals(src("http://127.0.0.1:8893/hls.m3u8"), lastSource());
		}
	}

	// When the first address of a single source list fails to start (no time shift for k=8), the next one plays.
	@Test
	@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
	public void miniMovesOnWithinASingleSourceList() throws Exception {
		Activity player = live("4", channel(7, "TS#gemini://127.0.0.1:8780?k=8|HD#http://127.0.0.1:8780/streams/2.ts"));
		((ListView) player.findViewById(R.id.listView)).performItemClick(null, 5, 5);
		DataSource next = src("http://127.0.0.1:8780/streams/2.ts");
		// Up to 20 rounds of idling and clock steps, ending early once the HTTP address is the
		// newest source.
		for (int i = 0; i < 20 && (players.isEmpty() || !next.equals(lastSource())); i++) {
			AppHarness.idle(500); // the time-shift start gives up after ten tries
			AppHarness.advance(500);
		}
		assertEquals(next, lastSource());
	}

	// MGtimerplayer2 writes the time-shift playlist from the server's info.dat and plays it.
	@Test
	public void geminiPlayer2WritesThePlaylistItPlays() throws Exception {
		app = new AppHarness();
		Activity home = app.startApp();
		VideoView view = new VideoView(home, null);
		MGtimerplayer2 player = new MGtimerplayer2();
		player.gemini_player_init(home, view, ValidateActivity.tv.getCpuID(), ValidateActivity.tv.GetMac());
		// The start writes hls.m3u8 in the files directory, and that file is what the VideoView is
		// given.
		assertTrue(player.gemini_player_start("gemini://127.0.0.1:8780?k=7", "7"));
		File playlist = new File(home.getFilesDir(), "hls.m3u8");
		assertTrue(playlist.isFile());
		String list = new String(Files.readAllBytes(playlist.toPath()), StandardCharsets.UTF_8);
		// Slice lines point at the portal's timeshift/7/ folder, one slice name per line.
		assertTrue(list, list.startsWith("#EXTM3U\n") && list.contains("http://127.0.0.1:8780/timeshift/7/"));
		for (int i = 1; i <= 3; i++) assertTrue(list, list.contains("hls" + i + ".ts\n"));
		assertEquals(src(playlist.getPath()), lastSource());
	}

	@Test
	public void wowChannelPlaysFromTheLeastLoadedRunningServer() throws Exception {
		Activity player = live("3", channel(8, "WOW#wow://127.0.0.1:8780/live8?type=hls"));
		assertTrue(player instanceof VideoTypeActivity2);
		tune(player, 8);
		// The expected address carries the uidgemini key from tv.key, so the encoded form is not
		// written out here.
		assertEquals(src("http://edge3.example:1935/liveedge/live8/playlist.m3u8?uidgemini="
				+ ValidateActivity.tv.key("1700000000")), lastSource());
	}

	@Test
	public void wowChannelWithAnIndentedServerListPlaysFromTheLeastLoadedRunningServer() throws Exception {
		Activity player = live("3", channel(8, "WOW#wow://127.0.0.1:8780/live8?type=hls"));
		String xml = new String(Files.readAllBytes(app.data.toPath().resolve("loadbalancer")), StandardCharsets.UTF_8);
		// Indenting every tag puts whitespace text between the elements, and the same server must
		// still be picked.
		Files.write(app.data.toPath().resolve("loadbalancer"), xml.replace("><", ">\n  <").getBytes(StandardCharsets.UTF_8));
		tune(player, 8);
		assertEquals(src("http://edge3.example:1935/liveedge/live8/playlist.m3u8?uidgemini="
				+ ValidateActivity.tv.key("1700000000")), lastSource());
	}

	@Test
	public void padPlayerSwitchedToDecoderThreePlaysThroughVlcAndReportsItPlaying() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, -1)); // the VideoView never starts
		Activity pad = live("5");
		assertTrue(pad instanceof VideoPadActivity);
		View loading = pad.findViewById(R.id.progressBar);
		AppHarness.advance(1000);
		// The loading bar stays up while the VideoView never prepares.
		assertEquals(View.VISIBLE, loading.getVisibility());

		key(pad, KeyEvent.KEYCODE_MENU);
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		grid.performItemClick(null, 1, 1); // decoder
		// Grid item 1 opens the decoder choice, which is then the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.RadioDecode3).performClick();
		tune(pad, 3); // udp://, which the VLC library reads itself
		AppHarness.advance(1000);
		// The loading bar goes once VLC reports playing.
		assertEquals(View.GONE, loading.getVisibility());
	}

	// p2p and relay channels (the playback engine's tests), in the reference player

	@Test
	public void p2pChannelStartsAtTheP2pClientPlaysFromLoopbackAndShowsItsSpeed() throws Exception {
		// the P2P source stays unplayed, so the loading box shows the speed; 9024 bytes are 1 kb/s
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, ds.equals(src("http://127.0.0.1:9906/2001.ts")) ? -1 : 10));
		Activity player = live("2");
		// The P2P stub has 9024 bytes for channel 2001.
		Files.write(app.data.toPath().resolve("p2p/2001"), new byte[9024]);
		tune(player, 2);
		assertEquals(src("http://127.0.0.1:9906/2001.ts"), lastSource());
		// Polls for up to 100 rounds of 100 ms until the P2P status reports all 9024 bytes.
		for (int i = 0; i < 100 && !new String(get("http://127.0.0.1:9906/status?id=2001")).contains("\"9024\""); i++) Thread.sleep(100);
		// One reading interval passes, so the speed is computed from those bytes.
		AppHarness.advance(1500);
		String shown = ((TextView) player.findViewById(R.id.text7)).getText().toString();
		assertTrue(shown, shown.endsWith(" 1kb/s"));
	}

	@Test
	public void p2pChannelWhoseSourceStaysAtZeroFailsOverToItsNextSource() throws Exception {
		Activity player = live("2", channel(9, "P2P#p2p://127.0.0.1:8780/2009.ts|HTTP#http://127.0.0.1:8780/streams/1.ts"));
		tune(player, 9);
		assertEquals(src("http://127.0.0.1:9906/2009.ts"), lastSource());
		// Nine readings at zero, 13.5 s, keep the P2P source.
		AppHarness.advance(9 * 1500);
		assertEquals(src("http://127.0.0.1:9906/2009.ts"), lastSource());
		// The tenth reading at zero moves on to the HTTP source.
		AppHarness.advance(1500);
		AppHarness.idle(500);
		assertEquals(src("http://127.0.0.1:8780/streams/1.ts"), lastSource());
	}

	// A P2P client that answers a status query with a line of text (no flowbyte="N") gives no reading.
	@Test
	public void p2pStatusAnsweredWithoutAQuotedFlowbyteIsNoReading() throws Exception {
		Activity player = live("2");
		app.p2p.stop();
		// A plain HTTP server takes the P2P client's port and answers every path with text.
		HttpServer text = HttpServer.create(new InetSocketAddress("127.0.0.1", 9906), 0);
		text.createContext("/", x -> {
			byte[] b = "no such channel".getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		text.start();
		try {
			tune(player, 2);
			// Two readings pass without a usable byte count, and the player keeps the P2P source
			// and stays open.
			AppHarness.advance(3000);
			assertEquals(src("http://127.0.0.1:9906/2001.ts"), lastSource());
			assertFalse(player.isFinishing());
		} finally {
			text.stop(0);
			// The P2P stub is restarted whether or not the assertions pass.
			app.p2p = P2pServer.start(9906);
		}
	}

	@Test
	public void udpChannelPlaysThroughTheRelay() throws Exception {
		Activity player = live("2");
		tune(player, 3);
		String playlist = player.getFilesDir() + "/playlist.m3u8";
		// Channel 3 is played as a playlist in the files directory that points at the relay's
		// video.ts.
		assertEquals(src(playlist), lastSource());
		assertTrue(new String(Files.readAllBytes(new File(playlist).toPath())).contains("\nhttp://127.0.0.1:8084/video.ts\n"));
		byte[] packet = Files.readAllBytes(app.data.toPath().resolve("streams/1.ts"));
		try (DatagramSocket udp = new DatagramSocket()) {
			// One datagram holding the bytes of 1.ts is sent to port 5004 on loopback.
			udp.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), 5004));
		}
		Thread.sleep(300);
		// After 300 ms, the relay serves exactly the bytes of that datagram.
		assertArrayEquals(packet, get("http://127.0.0.1:8084/video.ts"));
	}

	@Test
	public void relayRefusalMovesToTheNextSource() throws Exception {
		Activity player = live("2", channel(10, "RTMP#rtmp://127.0.0.1:1935/live/10|HTTP#http://127.0.0.1:8780/streams/2.ts"));
		tune(player, 10);
		// When the relay refuses the RTMP source, the channel's second source, the HTTP one, is
		// played instead.
		assertEquals(src("http://127.0.0.1:8780/streams/2.ts"), lastSource());
	}
}
