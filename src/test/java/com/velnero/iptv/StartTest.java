package com.velnero.iptv;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	AppHarness app;

	@After
	public void stop() {
		if (app != null) app.stop();
	}

	@Test
	public void signsInAndOpensTheHomeScreenThatCustomSelects() throws Exception {
		app = new AppHarness("custom", "CS");
		Activity home = app.startApp();
		assertTrue(home instanceof LauncherActivityCS);
		assertEquals(6, ValidateActivity.tv.urlSize());
	}
}
