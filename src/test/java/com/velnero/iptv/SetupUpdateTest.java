/*
 * Drives the launcher's options menu and the update prompt, then checks what each one leaves
 * behind: the portal address saved for the next start, the about screen's texts, and the installer
 * intent with the downloaded file. Each test builds its own AppHarness from pairs of setting names
 * and values, and stops it afterwards. Dialog steps go through the latest AlertDialog, so each
 * click acts on the dialog the previous step opened.
 */
package com.velnero.iptv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velnero.stubs.PortalServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Setup and about from the launcher's menu, and the update prompt the portal's offer opens. */
@RunWith(RobolectricTestRunner.class)
public class SetupUpdateTest {
	/**
	 * The update offer points at the portal stub's default port, so the downloaded bytes can be
	 * compared with apk/iptv.apk under app.data.
	 */
	static final String APK = "http://127.0.0.1:" + PortalServer.DEFAULT_PORT + "/apk/iptv.apk";
	AppHarness app;

	/**
	 * app stays null if a test fails before building its harness.
	 */
	@After
	public void stop() {
		if (app != null) app.stop();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	// The launcher's menu item "setup", then the password dialog's OK with the password given.
	static void askSetup(Activity home, String password) throws Exception {
		shadowOf(home).clickMenuItem(0);
		// The setup password dialog's content view is the EditText itself.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		click(AlertDialog.BUTTON_POSITIVE);
	}

	static void click(int button) throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling after the click lets the work posted by the button run before the caller asserts.
		AppHarness.idle();
	}

	@Test
	public void setupSavesTheAddressTheNextStartUsesAndRefusesAWrongPassword() throws Exception {
		app = new AppHarness();
		Activity home = app.startApp();
		askSetup(home, "1234");
		// A wrong password shows this toast and starts no activity.
		assertEquals("\u5bc6\u7801\u9519\u8bef", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// The right password starts SetupActivity, which follow returns.
		askSetup(home, "11223300");
		Activity setup = app.follow();
		String address = "http://localhost:" + app.portal.port() + "/";
		((EditText) setup.findViewById(R.id.editText1)).setText(address);
		setup.findViewById(R.id.button1).performClick();
		assertTrue(setup.isFinishing());
		// The address is saved as typed, trailing slash included.
		assertEquals(address, context().getSharedPreferences("data", 0).getString("epg", null));

		assertTrue(app.startApp() instanceof LauncherActivity);
		// The second start signs in at the saved address, and MGplayer.epg holds it without the
		// trailing slash.
		assertEquals("http://localhost:" + app.portal.port(), MGplayer.epg);
	}

	@Test
	public void aboutShowsTheBoxAndTheVersion() throws Exception {
		// proxyName is shown in the about screen's first text.
		app = new AppHarness("proxyName", "Proxy One");
		Activity home = app.startApp();
		shadowOf(home).clickMenuItem(3);
		Activity about = app.follow();
		assertTrue(((TextView) about.findViewById(R.id.textView9)).getText().toString().contains("Proxy One"));
		// The MAC line puts two spaces after "MAC:".
		assertTrue(((TextView) about.findViewById(R.id.textView10)).getText().toString().endsWith(" V" + ValidateActivity.current_version));
		assertEquals("MAC:  " + ValidateActivity.tv.GetMac(), ((TextView) about.findViewById(R.id.textView11)).getText().toString());
	}

	@Test
	public void updatePromptDownloadsTheOfferAndHandsItToTheInstaller() throws Exception {
		// With these download settings, the activity started after sign-in is the DownloadActivity
		// prompt instead of the launcher.
		app = new AppHarness("download_url", APK, "download_tip", "New version", "download_date", "2024-05-01");
		app.startApp();
		Activity prompt = app.follow();
		assertTrue(prompt instanceof DownloadActivity);
		click(AlertDialog.BUTTON_POSITIVE);
		Intent install = null;
		// The installer intent only appears once the download has finished, so this polls for up
		// to 100 rounds of 50 ms.
		for (int i = 0; i < 100 && install == null; i++) {
			AppHarness.idle(50);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File(app.data, "apk/iptv.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void updatePromptPutOffIsNotAskedAgainOnTheNextStart() throws Exception {
		app = new AppHarness("download_url", APK, "download_tip", "New version", "download_date", "2024-05-01");
		app.startApp();
		Activity prompt = app.follow();
		// The neutral button puts the update off and closes the prompt.
		click(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(prompt.isFinishing());

		assertTrue(app.startApp() instanceof LauncherActivity);
		// Nothing is started after the launcher, so the put-off offer is not shown again.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
