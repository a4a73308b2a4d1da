/*
 * Covers start-up sign-in: which home screen the launcher setting selects, how ValidateActivity
 * reports a portal it cannot reach, and how the catalogue in ValidateActivity.tv numbers channels
 * when locked types are counted or skipped.
 */
package com.velnero.iptv;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	AppHarness app;

	@After
	public void stop() {
		if (app != null) app.stop();
	}

	@Test
	public void signsInAndOpensTheHomeScreenThatLauncherSelects() throws Exception {
		app = new AppHarness("launcher", "CS");
		Activity home = app.startApp();
		assertTrue(home instanceof LauncherActivityCS);
		// The stub portal's default data gives six URLs.
		assertEquals(6, ValidateActivity.tv.urlSize());
	}

	@Test
	public void anUnreachablePortalShowsTheReasonAndStays() throws Exception {
		app = new AppHarness();
		app.portal.stop();
		ValidateActivity start = Robolectric.buildActivity(ValidateActivity.class).setup().get();
		// The sign-in runs on validateThread; waiting up to 20 s for it, then idling, lets its
		// result reach the screen.
		start.validateThread.join(20000);
		AppHarness.idle();
		assertFalse(start.isFinishing());
		assertNull(app.follow());
		// The message names the unreachable host and port.
		assertTrue(((TextView) start.findViewById(R.id.message)).getText().toString().contains("127.0.0.1:8780"));
		assertEquals(View.VISIBLE, start.findViewById(R.id.button1).getVisibility());
		// button2 opens SetupActivity.
		start.findViewById(R.id.button2).performClick();
		assertEquals(SetupActivity.class, app.follow().getClass());
	}

	@Test
	public void catalogueCountsPositionsByIdAndSkipsLockedTypes() throws Exception {
		app = new AppHarness();
		app.startApp();
		MGplayer tv = ValidateActivity.tv;
		// channel 6 is of the locked type 5: it has a position only when locked types count
		assertEquals("1", tv.type2NeedpsGet("5"));
		// Positions follow channel ids from zero, so channel 6 is position 5 when locked types are
		// counted and -1 when they are skipped; idGet maps position 5 back to id 6.
		assertEquals(5, tv.getVideoNum(6, false));
		assertEquals(-1, tv.getVideoNum(6, true));
		assertEquals(6, tv.idGet(5));
		assertEquals("Locked Movies", tv.getVideoName(6));
		assertEquals("News One", tv.getVideoNameNext(5, true));
		assertFalse(tv.existVideoId(99));
	}
}
