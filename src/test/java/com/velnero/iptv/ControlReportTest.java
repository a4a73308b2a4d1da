package com.velnero.iptv;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;

import com.velnero.stubs.PortalServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The remote-commanded player, the chuangshi builds' operator report and their phone playlist
 * service, each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlReportTest {
	AppHarness app;
	PortalServer status;
	final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void media() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 10));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
	}

	@After
	public void stop() {
		if (status != null) status.stop();
		if (app != null) app.stop();
	}

	void command(String text) throws Exception {
		Files.write(new File(app.data, "admin/control_get.php").toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	boolean played(String url) {
		for (ShadowMediaPlayer p : players) {
			if (DataSource.toDataSource(url).equals(p.getDataSource())) return true;
		}
		return false;
	}

	// OK on the launcher's first tile, live TV.
	Activity live() throws Exception {
		Activity home = app.startApp();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		return app.follow();
	}

	@Test
	public void remoteCommandedPlayerPlaysTheCommandFollowsANewOneAndStopsOnMinusOne() throws Exception {
		app = new AppHarness();
		String first = "http://127.0.0.1:" + app.portal.port() + "/streams/1.ts";
		String second = "http://127.0.0.1:" + app.portal.port() + "/streams/2.ts";
		app.startApp();
		command(first);
		AppHarness.advance(15000);
		Activity player = app.follow();
		assertTrue(player instanceof VideoControlActivity);
		AppHarness.advance(1000);
		AppHarness.idle(300);
		assertTrue(played(first));

		command(second);
		AppHarness.advance(15000);
		AppHarness.idle(300);
		assertTrue(played(second));

		command("-1");
		AppHarness.advance(30000);
		assertTrue(player.isFinishing());
	}

	// The relay refuses the list's first source, so its second plays; a new command with one
	// address then plays that address.
	@Test
	public void aNewCommandAfterAFailoverPlaysItsOnlyAddress() throws Exception {
		app = new AppHarness();
		String first = "http://127.0.0.1:" + app.portal.port() + "/streams/1.ts";
		String second = "http://127.0.0.1:" + app.portal.port() + "/streams/2.ts";
		app.startApp();
		command(Base64.getEncoder().encodeToString(("RTMP#rtmp://127.0.0.1:1935/live/10|HTTP#" + first).getBytes(StandardCharsets.UTF_8)));
		AppHarness.advance(15000);
		Activity player = app.follow();
		assertTrue(player instanceof VideoControlActivity);
		AppHarness.advance(1000);
		AppHarness.idle(1500);
		assertTrue(played(first));

		command(second);
		AppHarness.advance(15000);
		AppHarness.idle(300);
		assertTrue(played(second));
		command("-1"); // leaves the box idle, as it started
		AppHarness.advance(30000);
	}

	@Test
	public void chuangshiReportReachesTheUdpListenerWithTheMacAndRepeatsEveryTenMinutes() throws Exception {
		app = new AppHarness("custom", "chuangshi", "live_panal", "5");
		status = PortalServer.start(80, app.data); // sofs.example and status.tvservice.example
		Activity player = live();
		assertTrue(player instanceof VideoPadActivity);
		AppHarness.advance(1000);
		List<String> reports = app.reports.await(1, 5000);
		assertEquals(1, reports.size());
		assertTrue(reports.get(0).startsWith("|" + ValidateActivity.tv.GetMac() + "|"));
		assertTrue(reports.get(0).endsWith("|1|"));

		app.relay.stop(); // the player asks the relay every second: ten minutes of that run faster unanswered
		AppHarness.advance(600000);
		assertEquals(2, app.reports.await(2, 5000).size());
	}

	// One line to the phone playlist service, which starts with the player, and its reply line.
	static String ask(String line) throws Exception {
		for (int i = 0; i < 50; i++) {
			try (Socket s = new Socket("127.0.0.1", 54321)) {
				s.setSoTimeout(5000); // a service that stopped still holds its port
				OutputStream out = s.getOutputStream();
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
			} catch (java.net.ConnectException e) {
				Thread.sleep(100);
			}
		}
		return null;
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
	public void phonePlaylistServiceAnswersWithTheChannels() throws Exception {
		app = new AppHarness("custom", "chuangshi", "live_panal", "4");
		assertTrue(live() instanceof VideoMiniActivity);
		// An http channel has no P2P id to give, and the next client is still answered.
		assertEquals("error", ask("getid#"));
		String reply = ask("playlist");
		assertNotNull(reply);
		JSONArray channels = new JSONObject(reply).getJSONArray("channel");
		assertEquals(ValidateActivity.tv.urlSize(), channels.length());
		assertEquals(ValidateActivity.tv.nameGet(0), channels.getJSONObject(0).getString("name"));
	}
}
