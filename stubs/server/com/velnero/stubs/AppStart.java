/*
 * The start command's runner (not a test of the app; surefire runs it only when named):
 *   mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dkeys="DPAD_RIGHT ENTER"
 * It starts the stand-ins (portal, P2P client, stream relay, report listener), sets the portal
 * address in prefs "data"/"epg" to the portal stand-in (a setting), opens the manifest's
 * MAIN/LAUNCHER activity on its host with Robolectric and follows each screen the app opens,
 * printing the screen's class and its visible texts. The keys named in -Dkeys (KeyEvent names
 * without KEYCODE_) go in turn to the window on top; a PNG of the last screen is written to
 * target/last-screen.png. A key of the form NAME.method(a,b) is a page script's call of the app's
 * bridge NAME in the top screen's WebView (Robolectric's WebView runs no scripts).
 * Other settings: -Dsettle=MS (quiet time that ends each wait, default 3000); -Dqualifiers=...
 * (Robolectric device qualifiers; default a 720p TV box without touch screen: 1280x720 px,
 * xhdpi, DPAD navigation); -Dhome=true starts it as the box's home screen (category HOME).
 * The Korean VOD player's source resolver (a PortalServer) runs on port 80, which needs root.
 * The players' MediaPlayer plays a source that can be opened and read, else gets a media error a
 * second later; each source opened is printed ("play: URI"; "vlc: ..." the VLC stand-in's lines).
 * Graphics: Robolectric's NATIVE mode (real drawing), which works at sdk 35 here.
 */
package com.velnero.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.velnero.iptv.RealTabHost;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class AppStart {
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private Activity first;
	private Activity shown;
	private int toasts;
	private int windows;
	private ShadowMediaPlayer opening;
	private int vlcLines;

	@Test
	public void start() throws Exception {
		File base = new File(System.getProperty("basedir", "."));
		PortalServer portal = PortalServer.start(PortalServer.DEFAULT_PORT, new File(base, PortalServer.DEFAULT_DATA));
		// the APK host of a home screen's download offers (apk.example:18006, see stubs/hosts)
		PortalServer apkHost = PortalServer.start(18006, new File(base, PortalServer.DEFAULT_DATA));
		P2pServer p2p = P2pServer.start(9906);
		RelayServer relay = RelayServer.start();
		ReportListener reports = ReportListener.start();
		// the Korean VOD player's source resolver (vod.example, see stubs/hosts)
		PortalServer resolver = PortalServer.start(80, new File(base, PortalServer.DEFAULT_DATA));
		// the box's decoder: a source plays when it can be opened and read, else its preparation
		// ends in a media error a second later, as a decoder gives up (posted by the player being
		// opened, the last one made)
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> opening = shadow);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			String uri = ReflectionHelpers.getField(ds, "dataSource");
			System.out.println("play: " + uri);
			if (readable(uri)) return new ShadowMediaPlayer.MediaInfo(60000, 10);
			opening.postEventDelayed((mp, shadow) -> shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0), 1000);
			return new ShadowMediaPlayer.MediaInfo(60000, -1);
		});
		try {
			RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "w640dp-h360dp-land-xhdpi-notouch-dpad"));
			// a set-top box has no touch screen: keys give the focus from the start
			((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
			Application app = RuntimeEnvironment.getApplication();
			app.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
					.putString("epg", "http://127.0.0.1:" + portal.port() + "/").commit();
			String main = mainActivity(new File(base, "src/main/AndroidManifest.xml"), app.getPackageName());
			System.out.println("start: portal stand-in on http://127.0.0.1:" + portal.port() + "/, opening " + main);
			open(new Intent(Intent.ACTION_MAIN).addCategory(Boolean.getBoolean("home") ? Intent.CATEGORY_HOME : Intent.CATEGORY_LAUNCHER).setClassName(app, main), -1);
			settle();
			String keys = System.getProperty("keys", "").trim();
			for (String key : keys.isEmpty() ? new String[0] : keys.split("[\\s,]+(?![^(]*\\))")) {
				if (top() == null) {
					System.out.println("key " + key + ": no screen left");
					continue;
				}
				System.out.println("key " + key + " -> " + top().getClass().getName());
				if (key.contains("(")) bridge(key);
				else send(key);
				settle();
			}
		} finally {
			writePng(new File(base, "target/last-screen.png"));
			reports.stop();
			relay.stop();
			p2p.stop();
			apkHost.stop();
			resolver.stop();
			portal.stop();
		}
	}

	// http(s) answering 200 with data, or a local file that exists
	private static boolean readable(String uri) {
		try {
			if (!uri.matches("(?i)https?:.*")) return new File(uri.replaceFirst("^file://", "")).isFile();
			URLConnection c = new URL(uri).openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(3000);
			try (InputStream in = c.getInputStream()) {
				return in.read() >= 0;
			}
		} catch (IOException e) {
			return false;
		}
	}

	// The first activity whose intent filter has action MAIN and category LAUNCHER.
	private static String mainActivity(File manifest, String pkg) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		NodeList activities = f.newDocumentBuilder().parse(manifest).getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element a = (Element) activities.item(i);
			if (has(a, "action", "android.intent.action.MAIN") && has(a, "category", "android.intent.category.LAUNCHER")) {
				String name = a.getAttributeNS(ANDROID, "name");
				return name.startsWith(".") ? pkg + name : name.contains(".") ? name : pkg + "." + name;
			}
		}
		throw new IllegalStateException("no MAIN/LAUNCHER activity in " + manifest);
	}

	private static boolean has(Element activity, String tag, String name) {
		NodeList l = activity.getElementsByTagName(tag);
		for (int i = 0; i < l.getLength(); i++) {
			if (name.equals(((Element) l.item(i)).getAttributeNS(ANDROID, "name"))) return true;
		}
		return false;
	}

	private Activity top() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
	}

	// Opens the activity an intent names, on top of the current one (which is paused, then stopped).
	private void open(Intent intent, int requestCode) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName c = intent.getComponent();
		if (c == null) {
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
			if (ri != null) c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		if (c == null || !c.getPackageName().equals(app.getPackageName())) {
			System.out.println("(started outside the app, not followed: " + intent + ")");
			return;
		}
		ActivityController<? extends Activity> below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		if (below != null) {
			if (!below.get().isFinishing()) print(below.get(), "left");
			below.pause();
		}
		Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
		System.out.println("open " + cls.getName());
		ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent);
		screens.add(ctl);
		requestCodes.add(requestCode);
		if (first == null) first = ctl.get();
		ctl.setup();
		if (below != null && !below.get().isFinishing()) below.stop();
	}

	// Lets the app run until nothing new happens for -Dsettle ms (at most 30 s), following the
	// screens it opens and closes, then prints the screen on top.
	private void settle() throws Exception {
		long quiet = Long.getLong("settle", 3000);
		long start = System.currentTimeMillis();
		long last = start;
		while (System.currentTimeMillis() - last < quiet && System.currentTimeMillis() - start < 30000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			if (step()) last = System.currentTimeMillis();
		}
		if (top() != null) {
			shown = top();
			print(shown, "screen");
		} else {
			System.out.println("(no screen left: the app closed)");
		}
	}

	// One look at what changed: started activities, finished ones, new toasts and windows.
	private boolean step() throws Exception {
		boolean changed = false;
		ShadowActivity.IntentForResult next; // the queue is global: any activity's shadow reads it
		List<ShadowActivity.IntentForResult> started = new ArrayList<>(); // newest first: opened oldest first
		while (first != null && (next = shadowOf(first).getNextStartedActivityForResult()) != null) started.add(0, next);
		for (ShadowActivity.IntentForResult n : started) {
			open(n.intent, n.requestCode);
			changed = true;
		}
		Activity before = top();
		ActivityController<? extends Activity> closedTop = null;
		int closedCode = -1;
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> ctl = screens.get(i);
			if (!ctl.get().isFinishing()) continue;
			print(ctl.get(), "closed");
			if (ctl.get() == before) {
				closedTop = ctl;
				closedCode = requestCodes.get(i);
			}
			screens.remove(i);
			requestCodes.remove(i);
			ctl.close();
			changed = true;
		}
		if (closedTop != null && top() != null) {
			if (closedCode >= 0) {
				ShadowActivity done = shadowOf(closedTop.get());
				shadowOf(top()).receiveResult(closedTop.get().getIntent(), done.getResultCode(), done.getResultIntent());
			}
			screens.get(screens.size() - 1).restart().resume();
			System.out.println("back to " + top().getClass().getName());
		}
		List<ShadowLog.LogItem> vlc = ShadowLog.getLogsForTag("LibVLC stand-in"); // decoder 3's sources
		for (; vlcLines < vlc.size(); vlcLines++) System.out.println("vlc: " + vlc.get(vlcLines).msg);
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			Toast t = ShadowToast.getLatestToast();
			String text = ShadowToast.getTextOfLatestToast();
			System.out.println("toast: " + (text != null ? text : ""));
			if (t != null && t.getView() != null) texts(t.getView(), "   ");
			changed = true;
		}
		int n = WindowManagerGlobal.getInstance().getWindowViews().size();
		if (n != windows) {
			windows = n;
			changed = true;
		}
		return changed;
	}

	// The windows shown over an activity's own (dialogs, menus, pop-ups), bottom to top: those added
	// after it and its dialogs (one shown from onCreate is added before it).
	private List<View> windowsOver(Activity a) {
		List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
		List<View> decors = new ArrayList<>();
		for (ActivityController<? extends Activity> ctl : screens) decors.add(ctl.get().getWindow().getDecorView());
		int from = all.indexOf(a.getWindow().getDecorView());
		List<View> over = new ArrayList<>();
		for (int i = 0; from >= 0 && i < all.size(); i++) {
			boolean its = ((WindowManager.LayoutParams) all.get(i).getLayoutParams()).token == a.getWindow().getAttributes().token;
			if ((i > from || its) && all.get(i).getVisibility() == View.VISIBLE && !decors.contains(all.get(i))) over.add(all.get(i));
		}
		return over;
	}

	private void print(Activity a, String what) {
		System.out.println(what + ": " + a.getClass().getName());
		texts(a.getWindow().getDecorView(), "   ");
		for (View w : windowsOver(a)) {
			System.out.println("   window " + w.getClass().getSimpleName() + ":");
			texts(w, "      ");
		}
	}

	private static void texts(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				System.out.println(indent + name(v) + t.toString().trim().replace("\n", " / "));
			}
		} else if (v instanceof WebView) {
			System.out.println(indent + name(v) + "web page " + ((WebView) v).getUrl());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
		}
	}

	private static String name(View v) {
		if (v.getId() == View.NO_ID) return "";
		try {
			return v.getResources().getResourceEntryName(v.getId()) + ": ";
		} catch (RuntimeException e) {
			return "";
		}
	}

	// A key press (down, then up) to the topmost focusable window: a dialog or menu over the
	// activity, else the activity's own window. When the down puts another window on top, the up
	// goes to that one, and the window that got the down (if still there) gets a cancelled up.
	private void send(String name) throws Exception {
		String field = name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name;
		int code = KeyEvent.class.getField(field).getInt(null);
		View target = focusTop();
		// Robolectric's sdk-35 PhoneWindow opens a closed options menu again only with its panel
		// rebuilt: MENU opens it every time
		Object[] panels = ReflectionHelpers.getField(top().getWindow(), "mPanels");
		if (code == KeyEvent.KEYCODE_MENU && panels != null && panels[0] != null) ReflectionHelpers.setField(panels[0], "refreshDecorView", true);
		// through the window's ViewRootImpl, as on a device: it drops keys for a window without
		// focus and moves the focus on DPAD keys that no view takes
		long now = SystemClock.uptimeMillis();
		target.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
		shadowOf(Looper.getMainLooper()).idle();
		View up = focusTop();
		if (up != target && target.getViewRootImpl() != null) {
			target.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0, 0, -1, 0, KeyEvent.FLAG_CANCELED));
		}
		up.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Gives the input focus to the topmost focusable window and returns it.
	private View focusTop() {
		View target = top().getWindow().getDecorView();
		for (View w : windowsOver(top())) {
			if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				target = w;
			}
		}
		// the window on top has the input focus, the others lose it (Robolectric gives none)
		for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (w.hasWindowFocus() != (w == target) && w.getViewRootImpl() != null) {
				((ShadowViewRootImpl) Shadow.extract(w.getViewRootImpl())).callWindowFocusChanged(w == target);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return target;
	}

	// A page script's call of the app's bridge, e.g. Authentication.vodPlay(URL): Robolectric's
	// WebView runs no scripts, so the call is made as the top screen's page would make it.
	private void bridge(String call) throws Exception {
		String[] p = call.split("[.(]", 3);
		String inside = p[2].substring(0, p[2].lastIndexOf(')'));
		String[] args = inside.isEmpty() ? new String[0] : inside.split(",", -1);
		WebView page = webView(top().getWindow().getDecorView());
		Object bridge = page == null ? null : shadowOf(page).getJavascriptInterface(p[0]);
		for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
			if (!m.getName().equals(p[1]) || m.getParameterCount() != args.length) continue;
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++) values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(args[i]) : args[i];
			System.out.println("bridge: " + call + " -> " + m.invoke(bridge, values));
			return;
		}
		System.out.println("bridge: no " + call);
	}

	private static WebView webView(View v) {
		if (v instanceof WebView) return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) return w;
		}
		return null;
	}

	// The top activity's window with the windows over it, each drawn where it sits on the screen.
	private void writePng(File png) throws Exception {
		Activity a = top() != null ? top() : shown;
		if (a == null) return;
		View decor = a.getWindow().getDecorView();
		if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
			System.out.println("(no PNG: the last screen has no size)");
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (View w : windowsOver(a)) {
			// placed as the window manager would: by the window's gravity and offsets
			Rect at = new Rect();
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
			Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
			canvas.save();
			canvas.translate(at.left, at.top);
			w.draw(canvas);
			canvas.restore();
		}
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG of the last screen (" + a.getClass().getName() + "): " + png.getAbsolutePath());
	}
}
