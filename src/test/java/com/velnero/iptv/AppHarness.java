package com.velnero.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.velnero.stubs.P2pServer;
import com.velnero.stubs.PortalServer;
import com.velnero.stubs.RelayServer;
import com.velnero.stubs.ReportListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs the stand-ins on their loopback ports with a copy of the portal's data
 * (settings overridden per test), starts the app from ValidateActivity as a user would and
 * follows the screens it opens.
 */
public class AppHarness {
	public final File data;
	public PortalServer portal;
	public P2pServer p2p;
	public RelayServer relay;
	public ReportListener reports;
	// Every screen created meanwhile: stop() closes the time-shift proxy (MGtimerplayer, port 8893)
	// that each player opens, which would otherwise outlive the test.
	private final List<Activity> created = new ArrayList<>();

	/** settings: key, value pairs that replace the portal's sign-in settings. */
	public AppHarness(String... settings) throws Exception {
		data = Files.createTempDirectory("portal").toFile();
		Path from = new File("stubs/portal").toPath();
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				Path to = data.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		for (int i = 0; i + 1 < settings.length; i += 2) setting(settings[i], settings[i + 1]);
		RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi-notouch-dpad");
		portal = PortalServer.start(PortalServer.DEFAULT_PORT, data);
		p2p = P2pServer.start(9906);
		relay = RelayServer.start();
		reports = ReportListener.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("epg", "http://127.0.0.1:" + portal.port() + "/").commit();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
	}

	/** Replaces (or adds) one of the portal's sign-in settings. */
	public void setting(String key, String value) throws Exception {
		Path login = data.toPath().resolve("admin/login.json");
		String s = new String(Files.readAllBytes(login), StandardCharsets.UTF_8);
		String pair = "\"" + key + "\":\"" + value + "\"";
		String t = s.replaceFirst("\"" + key + "\":\"[^\"]*\"", java.util.regex.Matcher.quoteReplacement(pair));
		if (t.equals(s) && !s.contains(pair)) t = s.replaceFirst("\"settings\":\\{", "\"settings\":{" + java.util.regex.Matcher.quoteReplacement(pair) + ",");
		Files.write(login, t.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the app, waits for the sign-in and returns the home screen it opens. */
	public Activity startApp() throws Exception {
		ValidateActivity start = Robolectric.buildActivity(ValidateActivity.class).setup().get();
		start.validateThread.join(20000);
		idle();
		return follow();
	}

	/** Opens the screen the app asked for last (null when none was asked for). */
	public Activity follow() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || next.getComponent() == null) return null;
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, next).setup().get();
		idle();
		return a;
	}

	/** Runs the main looper's due tasks, giving background threads the time given. */
	public static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idle() throws InterruptedException {
		idle(0);
	}

	/** Lets the main looper's clock run on by the given time. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public void stop() {
		for (Activity a : created) {
			for (Field f : a.getClass().getDeclaredFields()) {
				if (f.getType() != MGtimerplayer.class) continue;
				try {
					f.setAccessible(true);
					if (f.get(a) != null) ((MGtimerplayer) f.get(a)).gemini_player_uninit();
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		reports.stop();
		relay.stop();
		p2p.stop();
		portal.stop();
	}
}
