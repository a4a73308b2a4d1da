package com.velnero.iptv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's first screen (MAIN/LAUNCHER). It fills what every other screen reads (the statics
 * below and tv), signs the box in with the operator's portal, loads the portal's answer into tv and
 * starts the home screen:
 *
 *   isPad (the device reports a finger touch screen)   LauncherActivityPad
 *   else launcher equal, case ignored, to "CS"         LauncherActivityCS
 *                                         "Cxiptv"     LauncherActivityCxiptv
 *                                         "Genius"     LauncherActivityGenius
 *                                         "Korean"     LauncherActivityKorean
 *                                         "Korean2"    LauncherActivityKorean2
 *                                         "Korean3"    LauncherActivityKorean3
 *   any other launcher, "" included                    LauncherActivity
 *
 * Sign-in: GET {portal}/admin/login.php?mac=MAC&cpuid=CPUID, answered with a JSON object
 * {"status":"ok","settings":{...},"types":[...],"channels":[...]} or
 * {"status":"refused","reason":"..."}. A refusal or an unreachable portal shows the reason here,
 * with "try again" (button1) and "setup" (button2, SetupActivity).
 */
public class ValidateActivity extends Activity {

	public static MGplayer tv = null;
	public static CollectDataBaseAdapter collecter = null;
	public static ReservationDataBaseAdapter reservationer = null;
	public static PositionDataBaseAdapter positioner = null;
	public static MGvalueDataBaseAdapter mgvaluer = null;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static boolean isPad = false;
	// Started as the box's home screen: the players then never end the process.
	public static boolean boot_launcher = false;
	// Read by VideoControlActivity: "-1" stops it, "-2" leaves playback alone, else a source list.
	public static String control_url = "-2";
	// Default portal address (prefs "data", key "epg").
	public static String home_url = "http://www.iptv-portal.example/iptv/";
	public static String current_version = "";

	// The sign-in in progress; a test may join it.
	Thread validateThread = null;

	private TextView messageView = null;
	private Button retryButton = null;
	private Button setupButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		MGplayer.screenWidth = screenWidth;
		MGplayer.screenHeight = screenHeight;
		isPad = getResources().getConfiguration().touchscreen == Configuration.TOUCHSCREEN_FINGER;
		boot_launcher = getIntent().hasCategory(Intent.CATEGORY_HOME);
		try {
			current_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Context context = getApplicationContext();
		collecter = new CollectDataBaseAdapter(context);
		reservationer = new ReservationDataBaseAdapter(context);
		positioner = new PositionDataBaseAdapter(context);
		mgvaluer = new MGvalueDataBaseAdapter(context);
		tv = new MGplayer(context);

		messageView = (TextView) findViewById(R.id.message);
		retryButton = (Button) findViewById(R.id.button1);
		setupButton = (Button) findViewById(R.id.button2);
		retryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				validate();
			}
		});
		setupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ValidateActivity.this, SetupActivity.class);
				startActivity(intent);
			}
		});

		validate();
	}

	/**
	 * Reads the portal address and signs in on a thread; the answer is shown or loaded from there.
	 */
	private void validate() {
		if (validateThread != null && validateThread.isAlive()) return;

		String address = getSharedPreferences("data", 0).getString("epg", home_url);
		while (address.endsWith("/")) {
			address = address.substring(0, address.length() - 1);
		}
		MGplayer.epg = address;
		final String portal = address;
		final String url = address + "/admin/login.php?mac=" + query(tv.GetMac()) + "&cpuid=" + query(tv.getCpuID());

		messageView.setText(getString(R.string.tip1_main));
		retryButton.setVisibility(View.GONE);
		setupButton.setVisibility(View.GONE);

		validateThread = new Thread() {
			public void run() {
				JSONObject reply;
				try {
					reply = new JSONObject(new String(tv.fetch(url, 10000), "UTF-8"));
				} catch (IOException e) {
					showReason(portal + "\n" + e);
					return;
				} catch (JSONException e) {
					showReason(portal + "\n" + e);
					return;
				}
				if (!reply.optString("status").equals("ok")) {
					showReason(reply.optString("reason"));
					return;
				}
				load(reply);
				runOnUiThread(new Runnable() {
					public void run() {
						tv.scrolltimer.ScrollTimer_Start(tv.getCpuID());
						controlPoll(getApplicationContext());
						Intent intent = new Intent();
						intent.setClass(ValidateActivity.this, homeScreen());
						startActivity(intent);
						finish();
					}
				});
			}
		};
		validateThread.start();
	}

	/**
	 * Asks the portal every 15 s for this box's play command, {portal}/admin/control_get.php (the
	 * counterpart of control_set.php, which VideoControlActivity calls when the user leaves it). A
	 * new command goes to control_url, which VideoControlActivity follows; when none was playing
	 * ("-1" or "-2") a source list opens VideoControlActivity.
	 */
	private static void controlPoll(final Context context) {
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			private String last = null;

			public void run() {
				String command = tv.sendServerCmd(MGplayer.epg + "/admin/control_get.php?mac=" + query(tv.GetMac())
						+ "&cpu=" + query(tv.getCpuID())).trim();
				if (command.length() > 0 && !command.equals(last)) {
					last = command;
					boolean idle = control_url.equals("-1") || control_url.equals("-2");
					control_url = command;
					if (idle && !command.equals("-1") && !command.equals("-2")) {
						Intent intent = new Intent(context, VideoControlActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
				handler.postDelayed(this, 15000);
			}
		});
	}

	private void showReason(final String reason) {
		runOnUiThread(new Runnable() {
			public void run() {
				messageView.setText(reason);
				retryButton.setVisibility(View.VISIBLE);
				setupButton.setVisibility(View.VISIBLE);
				retryButton.requestFocus();
			}
		});
	}

	private Class<?> homeScreen() {
		if (isPad) return LauncherActivityPad.class;
		String launcher = tv.launcher;
		if (launcher.equalsIgnoreCase("CS")) return LauncherActivityCS.class;
		if (launcher.equalsIgnoreCase("Cxiptv")) return LauncherActivityCxiptv.class;
		if (launcher.equalsIgnoreCase("Genius")) return LauncherActivityGenius.class;
		if (launcher.equalsIgnoreCase("Korean")) return LauncherActivityKorean.class;
		if (launcher.equalsIgnoreCase("Korean2")) return LauncherActivityKorean2.class;
		if (launcher.equalsIgnoreCase("Korean3")) return LauncherActivityKorean3.class;
		return LauncherActivity.class;
	}

	/**
	 * Puts the portal's settings, types and channels into tv, the days left into prefs
	 * "myconfig123" (key "leftdays"), the channel icons into files/icon/, and hands the lists to
	 * PlaylistXML (files playlist.xml and typelist.xml, and the JSON lists).
	 */
	private void load(JSONObject reply) {
		JSONObject s = reply.optJSONObject("settings");
		if (s == null) s = new JSONObject();
		tv.custom = s.optString("custom", "");
		tv.launcher = s.optString("launcher", "");
		tv.live_panal = s.optInt("live_panal", 0);
		tv.Background = text(s, "Background");
		tv.adPic = text(s, "adPic");
		tv.scrollText = text(s, "scrollText");
		tv.onescroll_txt = text(s, "onescroll_txt");
		tv.onescroll_times = s.optInt("onescroll_times", 0);
		tv.openEveryScrollText = s.optInt("openEveryScrollText", 0);
		tv.Contact = text(s, "Contact");
		tv.isShowLefttime = s.optInt("isShowLefttime", 0);
		tv.trytimes = s.optInt("trytimes", -1);
		tv.type2password = text(s, "type2password");
		tv.seconds = s.optLong("seconds", 0);
		tv.seconds_prc = s.optLong("seconds_prc", 0);
		tv.download_url = text(s, "download_url");
		tv.download_tip = text(s, "download_tip");
		tv.download_date = text(s, "download_date");
		tv.proxyName = s.optString("proxyName", "");
		tv.u = s.optString("u", "");
		tv.hotlink = text(s, "hotlink");
		String leftdays = text(s, "leftdays");
		if (leftdays != null) {
			SharedPreferences.Editor editor = getSharedPreferences("myconfig123", Context.MODE_PRIVATE).edit();
			editor.putString("leftdays", leftdays);
			editor.commit();
		}

		JSONArray types = reply.optJSONArray("types");
		for (int i = 0; types != null && i < types.length(); i++) {
			JSONObject t = types.optJSONObject(i);
			if (t == null) continue;
			tv.addType(t.optString("id"), t.optString("name"), t.optString("needps"), t.optString("ps"));
		}

		JSONArray channels = reply.optJSONArray("channels");
		for (int i = 0; channels != null && i < channels.length(); i++) {
			JSONObject c = channels.optJSONObject(i);
			if (c == null) continue;
			tv.addChannel(c.optInt("id", -1), c.optString("name"), c.optString("image"), c.optString("type"),
					c.optString("introduction"), c.optString("source"), c.optString("introid"),
					c.optString("url"), c.optString("password"));
		}

		String iconDir = getFilesDir() + "/icon/";
		for (int i = 0; i < tv.urlSize(); i++) {
			String image = tv.imageGet(i);
			if (image.length() == 0 || tv.fileIsExists(iconDir + image)) continue;
			try {
				tv.donwFile(MGplayer.epg + "/images/icon/" + image, iconDir + image);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		PlaylistXML playxml = new PlaylistXML();
		playxml.init_playlist(getApplicationContext());
		for (int i = 0; i < tv.urlSize(); i++) {
			playxml.add_playlist(tv.idGet(i), tv.nameGet(i), tv.imageGet(i), tv.typeGet(i),
					tv.introductionGet(i), tv.sourceGet(i), tv.introidGet(i));
			playxml.add_json_playlist(tv.idGet(i), tv.nameGet(i), tv.imageGet(i), tv.typeGet(i),
					tv.introductionGet(i), tv.sourceGet(i), tv.introidGet(i));
		}
		playxml.end_playlist();
		playxml.end_json_playlist();
		playxml.init_typelist(getApplicationContext());
		for (int i = 0; i < tv.typeSize(); i++) {
			playxml.add_typelist(tv.typeIdGet(i), tv.typeNameGet(i));
			playxml.add_json_typelist(tv.typeIdGet(i), tv.typeNameGet(i));
		}
		playxml.end_typelist();
		playxml.end_json_typelist();
	}

	// A setting's text, null when the portal leaves it out or empty.
	private static String text(JSONObject s, String key) {
		String value = s.optString(key, "");
		return value.length() > 0 ? value : null;
	}

	// A query value: URL-encoded, but colons (MACs) are legal in a query and stay.
	private static String query(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("%3A", ":");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
