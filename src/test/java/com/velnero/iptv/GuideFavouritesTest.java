/*
 * Drives the live players the way a user would. Each test signs in through AppHarness with portal
 * settings such as the clock (seconds_prc), launcher CS and live_panal. It presses OK on the home
 * screen, follows the player opened, then checks its views, guide lists, toasts and dialogs. The
 * helpers send key down/up pairs, click grid menu items and list rows, and confirm the latest
 * AlertDialog. Each helper idles the main looper afterwards, so queued UI work has run before the
 * asserts.
 */
package com.velnero.iptv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The programme guide, favourites and reservations of the live players, each from a
 * player opened from the home screen. The guide tabs need the real TabHost (RealTabHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class GuideFavouritesTest {
	// This harness is created by player() unless a test built it first with its own settings;
	// @After stops it.
	AppHarness app;

	@Before
	public void media() {
		// Every data source reports a 60,000 ms duration and a 10 ms preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 10));
	}

	@After
	public void stop() {
		if (app != null) app.stop();
	}

	// The CS home screen's live tile opens the player live_panal names (1 Gemini, 2 VideoActivity).
	Activity player(String panel) throws Exception {
		// setting rewrites login.json before startApp, which signs in with it, so the panel choice
		// takes effect on this start.
		if (app == null) app = new AppHarness();
		app.setting("launcher", "CS");
		app.setting("live_panal", panel);
		key(app.startApp(), KeyEvent.KEYCODE_ENTER);
		return app.follow();
	}

	// The portal's clock at the sign-in (seconds_prc, ms): 2024-03-12 at the time given, here.
	static String at(int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the milliseconds and other fields, so the value is exact to the second in
		// the JVM's default time zone.
		c.clear();
		c.set(2024, Calendar.MARCH, 12, hour, minute, second);
		return String.valueOf(c.getTimeInMillis());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// The colour a guide row's title is drawn in.
	static int colour(ListView list, int row) {
		// A null convertView makes the adapter build a fresh row, whose title colour is then read.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(R.id.PreviewText)).getCurrentTextColor();
	}

	void write(String path, String text) throws Exception {
		File f = new File(app.data, path);
		// mkdirs covers nested guide paths such as previews/1/2024-03-11.txt.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static void key(Activity a, int code) throws InterruptedException {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		AppHarness.idle();
	}

	// MENU shows the player's grid menu; item is the grid position clicked.
	static void menu(Activity a, int item) throws InterruptedException {
		// The MENU pair is sent through the decor view, and the grid is taken from the dialog it
		// shows.
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		AppHarness.idle();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// The position serves as both position and id of the click.
		grid.performItemClick(null, item, item);
		AppHarness.idle();
	}

	static void click(AdapterView<?> list, int row) throws InterruptedException {
		list.performItemClick(null, row, row);
		AppHarness.idle();
	}

	// The cast assumes the latest dialog is an AlertDialog.
	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void ok() throws InterruptedException {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
	}

	static String row(ListView list, int row, String key) {
		// Adapter items are maps keyed by the row layout's field names; a missing key gives the
		// text "null".
		return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(row)).get(key));
	}

	@Test
	public void channelCardShowsNowAndNextOfTheGuideAtTheGivenTime() throws Exception {
		// after the day's last programme: it is on now, and the first one comes next
		app = new AppHarness("seconds_prc", at(21, 30, 0));
		Activity gemini = player("1");
		// The channel card prefixes the current programme with player3_text and the next with
		// player4_text.
		assertEquals(gemini.getString(R.string.player3_text) + "Late Night News", text(gemini, R.id.channel_text1));
		assertEquals(gemini.getString(R.string.player4_text) + "Morning News", text(gemini, R.id.channel_text2));
	}

	@Test
	public void guidePaneShowsTheProgrammesOfTheChannelSelectedInTheList() throws Exception {
		Activity video = player("2");
		// ENTER opens the channel list and DOWN selects the second channel; running the clock 1.1
		// s lets the timed work after the selection fill the guide pane.
		key(video, KeyEvent.KEYCODE_ENTER);
		key(video, KeyEvent.KEYCODE_DPAD_DOWN);
		AppHarness.idle(200);
		AppHarness.advance(1100);
		AppHarness.idle(500);
		ListView pane = (ListView) video.findViewById(R.id.preview_listView);
		// That channel's guide has four programmes, with "Football Live" third.
		assertEquals(4, pane.getCount());
		assertEquals("Football Live", row(pane, 2, "PreviewText"));
	}

	@Test
	public void dayTabsListTheDaysProgrammesWithTheOneOnAirMarked() throws Exception {
		app = new AppHarness("seconds_prc", at(19, 10, 0));
		// channel 1 signs in without a guide of today: the portal's getpreview.php gives it
		File login = new File(app.data, "admin/login.json");
		String s = new String(Files.readAllBytes(login.toPath()), StandardCharsets.UTF_8);
		// Blanking the introduction that starts at 06:00 leaves channel 1 with no guide of its
		// own, so the player loads the files written below.
		Files.write(login.toPath(), s.replaceFirst("\"introduction\":\"06:00[^\"]*\"", "\"introduction\":\"\"")
				.getBytes(StandardCharsets.UTF_8));
		write("previews/1.txt", "07:00#Breakfast Show|12:00#Noon Bulletin|19:00#Evening Bulletin|23:00#Night Bulletin");
		// The dated file is the day before the clock's 2024-03-12, so it fills the second day tab.
		write("previews/1/2024-03-11.txt", "08:00#Yesterday Morning|13:00#Yesterday Noon|20:00#Yesterday Evening");
		Activity gemini = player("1");
		key(gemini, KeyEvent.KEYCODE_ENTER);
		key(gemini, KeyEvent.KEYCODE_DPAD_RIGHT);
		ListView today = (ListView) gemini.findViewById(R.id.preview_listView0);
		assertEquals(4, today.getCount());
		assertEquals("Evening Bulletin", row(today, 2, "PreviewText"));
		// At 19:10, the 12:00 row is past and grey, the 19:00 row is on air and yellow, and the
		// 23:00 row is still to come.
		assertEquals(Color.GRAY, colour(today, 1));
		assertEquals(Color.YELLOW, colour(today, 2));
		assertNotEquals(Color.GRAY, colour(today, 3));

		// A second RIGHT moves to the previous day's tab, where even the 20:00 row is past and
		// grey.
		key(gemini, KeyEvent.KEYCODE_DPAD_RIGHT);
		ListView yesterday = (ListView) gemini.findViewById(R.id.preview_listView1);
		assertEquals(3, yesterday.getCount());
		assertEquals("Yesterday Evening", row(yesterday, 2, "PreviewText"));
		assertEquals(Color.GRAY, colour(yesterday, 2));
	}

	@Test
	public void beforeTheDaysFirstProgrammeTodayIsTheChannelsOwnGuideAndNowHasNoInformation() throws Exception {
		for (String panel : new String[] { "1", "4" }) { // Gemini, Mini
			// Each pass stops the previous harness and signs in afresh at 05:00.
			if (app != null) app.stop();
			app = new AppHarness("seconds_prc", at(5, 0, 0));
			Activity player = player(panel);
			if (panel.equals("1")) {
				// At 05:00 no programme has begun yet, so "now" shows live_no_text; only Gemini
				// needs ENTER before RIGHT reaches the guide.
				assertEquals(player.getString(R.string.player3_text) + player.getString(R.string.live_no_text), text(player, R.id.channel_text1));
				key(player, KeyEvent.KEYCODE_ENTER);
			}
			key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
			ListView today = (ListView) player.findViewById(R.id.preview_listView0);
			assertEquals(4, today.getCount());
			assertEquals("Morning News", row(today, 0, "PreviewText"));
			// The first row is selected, but not marked as on air.
			assertEquals(0, today.getSelectedItemPosition());
			assertNotEquals(Color.YELLOW, colour(today, 0));
		}
	}

	@Test
	public void reservationMadeInTheGuideIsOfferedAtItsMinuteAndDeletedInTheList() throws Exception {
		// This is half a minute before 18:30, the minute of channel 1's reservation checked at the
		// end.
		app = new AppHarness("seconds_prc", at(18, 29, 30));
		Activity gemini = player("1");
		ListView list = (ListView) gemini.findViewById(R.id.listView);
		ListView today = (ListView) gemini.findViewById(R.id.preview_listView0);
		// channel 1 picked in the list: the one watched
		key(gemini, KeyEvent.KEYCODE_ENTER);
		click(list, 0);
		AppHarness.idle(1000);
		key(gemini, KeyEvent.KEYCODE_ENTER);
		key(gemini, KeyEvent.KEYCODE_DPAD_RIGHT);
		ShadowToast.reset();
		// Row 1 gives reservation_text4 as a toast, not a dialog; row 2 asks with
		// reservation_text1 and OK reserves it.
		click(today, 1);
		assertEquals(gemini.getString(R.string.reservation_text4), ShadowToast.getTextOfLatestToast());
		click(today, 2);
		assertEquals(gemini.getString(R.string.reservation_text1), shadowOf(dialog()).getMessage().toString());
		ok();
		// channel 2 selected in the list: its guide; 19:00 and 22:30 reserved
		key(gemini, KeyEvent.KEYCODE_DPAD_LEFT);
		key(gemini, KeyEvent.KEYCODE_DPAD_DOWN);
		AppHarness.idle(200);
		// Running the clock lets the guide follow the newly selected channel 2.
		AppHarness.advance(2100);
		key(gemini, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("Football Live", row(today, 2, "PreviewText"));
		click(today, 2);
		ok();
		click(today, 3);
		ok();
		key(gemini, KeyEvent.KEYCODE_BACK);

		// Grid item 2 opens the reservation list.
		menu(gemini, 2);
		Activity reservations = app.follow();
		ListView rows = (ListView) reservations.findViewById(R.id.reservation_listView);
		// The three reservations made above are listed; deleting the third leaves the two checked
		// below.
		assertEquals(3, rows.getCount());
		click(rows, 2);
		ok();
		assertEquals(2, rows.getCount());

		// 18:30, channel 1's: it is on already; 19:00, channel 2's: offered
		ShadowToast.reset();
		// The clock passes from 18:29:30 to 18:30:30, the minute of channel 1's reservation, which
		// is already playing.
		AppHarness.advance(60000);
		assertTrue(ShadowToast.showedToast(gemini.getString(R.string.reservation_text5)));
		// Thirty more minutes reach 19:00:30, and channel 2's reservation is offered in a dialog.
		AppHarness.advance(30 * 60000);
		assertEquals(gemini.getString(R.string.reservation_text3), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void favouriteIsAddedOnceShownInItsCategoryAndRemoved() throws Exception {
		Activity video = player("2");
		// Grid item 0 favourites the current channel and opens CollectActivity.
		menu(video, 0);
		Activity collect = app.follow();
		assertTrue(collect instanceof CollectActivity);
		key(collect, KeyEvent.KEYCODE_ENTER);
		ListView rows = (ListView) collect.findViewById(R.id.collect_listView);
		assertEquals(1, rows.getCount());
		assertEquals("001", row(rows, 0, "channel"));
		ShadowToast.reset();
		key(collect, KeyEvent.KEYCODE_ENTER);
		// A second ENTER shows collect_text2 and still leaves one row, so the favourite is stored
		// once.
		assertEquals(collect.getString(R.string.collect_text2), ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows.getCount());

		key(video, KeyEvent.KEYCODE_ENTER);
		key(video, KeyEvent.KEYCODE_DPAD_RIGHT);
		TextView title = (TextView) video.findViewById(R.id.textView_list_title);
		// In the player the favourite appears in the category named by typeNameGet(1).
		assertEquals(ValidateActivity.tv.typeNameGet(1), title.getText().toString());
		ListView list = (ListView) video.findViewById(R.id.listView);
		assertEquals(1, list.getCount());
		assertEquals("News One", row(list, 0, "ItemTitle"));

		// Clicking the row asks with collect_text1, and OK removes it.
		click(rows, 0);
		assertEquals(collect.getString(R.string.collect_text1), shadowOf(dialog()).getMessage().toString());
		ok();
		assertEquals(0, rows.getCount());
		// Leaving and re-entering the category reloads it, now empty.
		key(video, KeyEvent.KEYCODE_DPAD_LEFT);
		key(video, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, list.getCount());
	}

	// The guide helpers' gzip text turns back, char by char as ISO-8859-1 bytes, into the text given.
	@Test
	public void guideGzipTextUnzipsToTheTextGiven() throws Exception {
		String line = "08:00#Morning News|09:30#Weather|20:00#Evening Film";
		// Tvsou and Tvmao are both checked against the same guide line.
		for (String zipped : new String[] { Tvsou.gzip(line), Tvmao.gzip(line) }) {
			try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped.getBytes(StandardCharsets.ISO_8859_1)))) {
				assertEquals(line, new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
	}
}
