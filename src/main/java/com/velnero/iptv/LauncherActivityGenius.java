/*
 * Runs a full-screen TV home screen with four tiles (live, VOD, apps, settings) and an animated
 * focus frame that the D-pad or clicks move between them. onCreate starts several main-thread
 * Handler loops. A clock repaints every minute, the focus frame animates every 50 ms, an
 * ad-picture slideshow changes every 5 s, and an optional realtime scroll-text poll runs every 5
 * s. Two background threads fetch the weather and refresh the ad-picture archive, then post their
 * results back to those handlers. The options menu stores a player choice under key "panel" in the
 * "myconfig123" preferences, and playLiveAll reads it when choosing which player to start.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LauncherActivityGenius extends Activity {

	/**
	 * Selected tile: 0 live, 1 VOD, 2 apps, 3 settings. onKeyDown wraps it within 0..3, and each
	 * click listener sets it directly before acting.
	 */
	int focusIndex = 0;
	AbsoluteLayout launcherLayout;
	LinearLayout barLayout;
	ImageView focusImage;

	/**
	 * Created on the weather thread. It is read on the main thread only by the methods that
	 * weatherRunnable calls, and that runnable is posted once the thread has finished fetching.
	 */
	Weather weather = null;
	private Handler timeHander = null;
	private Runnable timeRunnable = null;

	private Handler picHander = null;
	private Runnable picRunnable = null;
	private ImageView adpic;
	/**
	 * Index into adPicArray of the picture on screen. picRunnable increments it before reading, so
	 * starting from 0 the first picture shown is index 1, or index 0 when the list holds a single
	 * file.
	 */
	private int adpic_index;

	private Handler weatherHander = null;
	private Runnable weatherRunnable = null;

	private Handler selHander = null;
	private Runnable selRunnable = null;
	/**
	 * Frame number of the focus-frame animation, cycled through 0..15 by selRunnable.
	 */
	private int sel_index;

	/**
	 * Bare file names (not paths) found under files/adpic. The list is filled in onCreate and
	 * rebuilt by adPicThread after a new archive is unzipped.
	 */
	private ArrayList<String> adPicArray = null;
	/**
	 * temp1 and space are written by the weather thread. As soon as either is non-null, that
	 * thread's retry loop ends.
	 */
	private String temp1 = null;
	private String space = null;

	private ScrollTextView scrollText = null;
	private ScrollTextView scrollText_realtime = null;
	private ScrollTextView scrollOneText = null;

	private ImageView live_image = null;
	private ImageView vod_image = null;
	private ImageView apps_image = null;
	private ImageView setup_image = null;

	/**
	 * Time token last returned by the scroll timer, handed back to ScrollTimerNeedFlash on the
	 * next poll.
	 */
	private String scrolltime = null;
	private int scrolltxttime = -1;
	private Handler scrollHander = null;
	private Runnable scrollRunnable = null;
	private ProgressDialog pDialog;
	private AlertDialog dialog = null;
	/**
	 * Counts consecutive BACK presses. Enter, centre and left/right keys reset it, so two BACKs
	 * are needed in a row to exit.
	 */
	private int exit_times = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before any findViewById call below.
		setContentView(R.layout.launcher);

		// 设置全屏显示
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		adPicArray = new ArrayList<String>();

		adpic = (ImageView) findViewById(R.id.adpic);

		launcherLayout = (AbsoluteLayout) findViewById(R.id.linearLayout);
		Resources res = getResources();
		Drawable drawable = null;
		// When a background file name is set, the file is downloaded into files/background if
		// missing. A failed download deletes the partial file so a later launch tries again.
		if (ValidateActivity.tv.Background != null) {
			String bg = getFilesDir() + "/background/" + ValidateActivity.tv.Background;
			System.out.println("Background:" + bg);
			if (!ValidateActivity.tv.fileIsExists(bg)) {
				try {
					ValidateActivity.tv
							.donwFile(ValidateActivity.tv.gete()
									+ "/images/background/" + ValidateActivity.tv.Background, bg);
				} catch (IOException e) {
					e.printStackTrace();
					new File(bg).delete();
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes a quarter of the width and height, so a 1920x1080 image
			// becomes 480x270, which is 1/16 of the pixels.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(bg, options);
			// A null bitmap (file missing or undecodable) falls back to the built-in launcher_bg.
			if (bitmap != null)
				drawable = new BitmapDrawable(bitmap);
			else
				drawable = res.getDrawable(R.drawable.launcher_bg);
		} else {
			drawable = res.getDrawable(R.drawable.launcher_bg);
		}
		launcherLayout.setBackgroundDrawable(drawable);

		barLayout = (LinearLayout) findViewById(R.id.barLayout);
		String custom = ValidateActivity.tv.custom();
		// The custom() value picks the bar artwork; only the two listed values get the alternate
		// drawable.
		if (custom.equals("jufeng") || custom.equals("jufeng-v2"))
			drawable = res.getDrawable(R.drawable.bar_home_jufeng);
		else
			drawable = res.getDrawable(R.drawable.bar_home);
		barLayout.setBackgroundDrawable(drawable);

		focusImage = (ImageView) findViewById(R.id.sel_image);
		// selFocus reads focusImage's layout params, so focusImage must be looked up first. The
		// frame starts on tile 0.
		selFocus(focusIndex);

		scrollText = (ScrollTextView) findViewById(R.id.scrolltext);
		scrollText.init(getWindowManager());

		// The realtime scroll strip is used only when openEveryScrollText is 1. The flow is:
		// register scrollHandler with the timer, start the timer, then begin a 5 s poll.
		if (ValidateActivity.tv.openEveryScrollText == 1) {
			scrollText_realtime = (ScrollTextView) findViewById(R.id.scrolltext_realtime);
			scrollText_realtime.init(getWindowManager());
			ValidateActivity.tv.scrolltimer
					.ScrollTimer_Set_Handler(scrollHandler);
			ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());
			scrollHander = new Handler();
			scrollRunnable = new Runnable() {
				public void run() {
					// Each poll asks the timer for text, passing the last time token. Non-empty
					// text updates scrolltime and scrolltxttime and is sent to scrollHandler as
					// message 0 with "txt" and "txttime". The poll reschedules itself every 5000
					// ms either way, until onDestroy removes it.
					if (scrollHandler != null) {
						String txt = ValidateActivity.tv.scrolltimer
						        .ScrollTimerNeedFlash(scrolltime);
						System.out.println("get_scroll======");
						if (txt != null && txt.length() > 0) {
							scrolltime = ValidateActivity.tv.scrolltimer
							        .ScrollTimerTime();
							scrolltxttime = ValidateActivity.tv.scrolltimer
							        .ScrollTxtTime();
							Message mesasge = new Message();
							mesasge.what = 0;
							Bundle bundle = new Bundle();
							bundle.putString("txt", txt);
							bundle.putInt("txttime", scrolltxttime);
							mesasge.setData(bundle);
							scrollHandler.sendMessage(mesasge);
						}
					}
					scrollHander.postDelayed(this, 5000);
				}
			};
			scrollHander.post(scrollRunnable);
		}

		// The static scroll line goes near the bottom: y 685 on a 1280-wide screen, otherwise 997.
		// Both use height 100, speed 2.5, font 25 and white text. This eight-argument ScrollText
		// overload drives scrollText, not the realtime view.
		if (ValidateActivity.tv.scrollText != null) {
			scrollText.setText("");
			if (MGplayer.screenWidth == 1280)
				ScrollText(ValidateActivity.tv.scrollText, 0, 685,
						MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF");
			else
				ScrollText(ValidateActivity.tv.scrollText, 0, 997,
						MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF");
		}

		scrollOneText = (ScrollTextView) findViewById(R.id.scrolltext_one);
		scrollOneText.setText("");
		scrollOneText.init(getWindowManager());
		// The one-shot scroll line goes near the top (y 10 or 15). onescroll_times is passed on as
		// its scroll time.
		if (ValidateActivity.tv.onescroll_txt != null) {
			if (MGplayer.screenWidth == 1280)
				ScrollOneText(ValidateActivity.tv.onescroll_txt, 0, 10,
						MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF",
						ValidateActivity.tv.onescroll_times);
			else
				ScrollOneText(ValidateActivity.tv.onescroll_txt, 0, 15,
						MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF",
						ValidateActivity.tv.onescroll_times);
		}

		weatherHander = new Handler();
		// Only fills the weather views. weatherThread posts it once after the fetch loop ends; it
		// does not repeat itself.
		weatherRunnable = new Runnable() {
			public void run() {
				weather_now();
				weather0();
				weather1();
				weather2();
			}
		};
		weatherThread();

		timeHander = new Handler();
		timeRunnable = new Runnable() {
			// The first run comes 1 s after onCreate, then every 60 s. Calendar.MONTH is
			// zero-based, hence the +1. Hour and minute are zero-padded, so 9:05 shows as "09:05";
			// month and day are not padded.
			public void run() {
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int date = calendar.get(Calendar.DATE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				int second = calendar.get(Calendar.SECOND);
				int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

				TextView text1 = (TextView) findViewById(R.id.time_text);
				TextView text2 = (TextView) findViewById(R.id.date_text);
				TextView text3 = (TextView) findViewById(R.id.week_text);

				text1.setText(String.format("%02d", hour) + ":"
				        + String.format("%02d", minute));
				text2.setText(year + "/" + month + "/" + date);
				text3.setText(week(weekDay));

				timeHander.postDelayed(this, 60000);
			}
		};
		timeHander.postDelayed(timeRunnable, 1000);

		selHander = new Handler();
		selRunnable = new Runnable() {
			public void run() {
				// Cycles the frame index 0..15 every 50 ms, so a full 16-frame loop takes 800 ms.
				sel_index++;
				if (sel_index > 15)
					sel_index = 0;

				focusImage.setImageResource(getSelId(sel_index));
				selHander.postDelayed(selRunnable, 50);
			}
		};
		selHander.postDelayed(selRunnable, 50);

		// 在设备上先选入一遍
		File[] allFiles = new File(getFilesDir() + "/adpic/").listFiles();
		if (allFiles != null) {
			for (File file : allFiles) {
				adPicArray.add(file.getName());
			}
		}

		picHander = new Handler();
		picRunnable = new Runnable() {
			public void run() {
				// Reschedules itself only while the list is non-empty. With no pictures it stops
				// after its first run, and only adPicThread starts it again.
				if (adPicArray.size() > 0) {
					adpic_index++;
					if (adpic_index >= adPicArray.size())
						adpic_index = 0;

					String pic = adPicArray.get(adpic_index);
					System.out.println("adPicArray:" + pic);
					// A listed name whose file has since vanished is skipped, but the 5 s
					// rescheduling still happens.
					if (ValidateActivity.tv.fileIsExists(getFilesDir()
					        + "/adpic/" + pic)) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 4;
						Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir()
						        + "/adpic/" + pic, options);
						adpic.setImageBitmap(bitmap);
					}
					picHander.postDelayed(this, 5000);
				}
			}
		};
		picHander.postDelayed(picRunnable, 100);

		adPicThread();

		live_image = (ImageView) findViewById(R.id.live);
		live_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				{
					// Each click listener first sets focusIndex and moves the frame, so the frame
					// stays on the chosen tile after returning from the launched screen.
					focusIndex = 0;
					selFocus(focusIndex);
					playLiveAll();
				}
			}
		});

		vod_image = (ImageView) findViewById(R.id.vod);
		vod_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				{
					focusIndex = 1;
					selFocus(focusIndex);
					playVod();
				}
			}
		});

		apps_image = (ImageView) findViewById(R.id.apps);
		apps_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				focusIndex = 2;
				selFocus(focusIndex);
				showAppsUI();
			}
		});

		setup_image = (ImageView) findViewById(R.id.setup);
		setup_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				focusIndex = 3;
				selFocus(focusIndex);
				showSettingUI();
			}
		});
		
		ValidateActivity.tv.showDownloadActivity(this);
	}

	@Override
	protected void onDestroy() {
		// scrollHander exists only when realtime scrolling is enabled, hence the null check. The
		// clock, focus and slideshow handlers are always created in onCreate.
		if (scrollHander != null)
			scrollHander.removeCallbacks(scrollRunnable);
		timeHander.removeCallbacks(timeRunnable);
		selHander.removeCallbacks(selRunnable);
		picHander.removeCallbacks(picRunnable);
		super.onDestroy();
	}

	/**
	 * Nine-argument overload that drives scrollText_realtime. Its only caller is scrollHandler. It
	 * positions the view absolutely, applies the scroll time and style, sets an opaque black
	 * background, then re-inits and restarts the scroll.
	 */
	private void ScrollText(String str, int x, int y, int w, int h,
	        float speed, int fontsize, String color, int time) {
		System.out.println("scrollText_realtime:" + x + "," + y + "," + w + ","
		        + h);
		scrollText_realtime.setVisibility(android.view.View.VISIBLE);
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) scrollText_realtime
		        .getLayoutParams();
		layoutParams.x = x;
		layoutParams.y = y;
		layoutParams.width = w;
		layoutParams.height = h;
		scrollText_realtime.setLayoutParams(layoutParams);

		scrollText_realtime.setScrollTime(time);
		scrollText_realtime.setTextSize(fontsize);
		scrollText_realtime.speedScroll(speed);
		scrollText_realtime.setColor(color);
		scrollText_realtime.setBackgroundColor(0xFF000000);
		scrollText_realtime.setText(str);
		scrollText_realtime.init(getWindowManager());
		scrollText_realtime.startScroll();
	}

	/**
	 * Fills the first forecast column with the day-1 template, weather and wind values. It needs
	 * weather to be non-null, which holds because only weatherRunnable calls it, after
	 * weatherThread has created the object.
	 */
	private void weather0() {
		TextView text0_0 = (TextView) findViewById(R.id.weather_text0_0);
		TextView text0_1 = (TextView) findViewById(R.id.weather_text0_1);
		TextView text0_2 = (TextView) findViewById(R.id.weather_text0_2);
		TextView text0_3 = (TextView) findViewById(R.id.weather_text0_3);

		text0_0.setText(getString(R.string.today1_text).toString());
		text0_1.setText(weather.getTemplate1());
		text0_2.setText(weather.getWeather1());
		text0_3.setText(weather.getWind1());
	}

	/**
	 * Same as weather0, for the day-2 column using the ...2 getters.
	 */
	private void weather1() {
		TextView text1_0 = (TextView) findViewById(R.id.weather_text1_0);
		TextView text1_1 = (TextView) findViewById(R.id.weather_text1_1);
		TextView text1_2 = (TextView) findViewById(R.id.weather_text1_2);
		TextView text1_3 = (TextView) findViewById(R.id.weather_text1_3);

		text1_0.setText(getString(R.string.today2_text).toString());
		text1_1.setText(weather.getTemplate2());
		text1_2.setText(weather.getWeather2());
		text1_3.setText(weather.getWind2());
	}

	/**
	 * Same as weather0, for the day-3 column using the ...3 getters.
	 */
	private void weather2() {
		TextView text2_0 = (TextView) findViewById(R.id.weather_text2_0);
		TextView text2_1 = (TextView) findViewById(R.id.weather_text2_1);
		TextView text2_2 = (TextView) findViewById(R.id.weather_text2_2);
		TextView text2_3 = (TextView) findViewById(R.id.weather_text2_3);

		text2_0.setText(getString(R.string.today3_text).toString());
		text2_1.setText(weather.getTemplate3());
		text2_2.setText(weather.getWeather3());
		text2_3.setText(weather.getWind3());
	}

	/**
	 * Shows the values captured by the weather thread. If every attempt left them null, TextView
	 * shows empty text.
	 */
	private void weather_now() {
		TextView temp1_text = (TextView) findViewById(R.id.temp1_text);
		TextView space_text = (TextView) findViewById(R.id.space_text);

		temp1_text.setText(temp1);
		space_text.setText(space);
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK (1 Sunday through 7 Saturday) to a localized name; any other value
	 * gives null.
	 */
	private String week(int day) {
		String week = null;

		switch (day) {

		case 1:
			week = getString(R.string.sunday).toString();
			break;
		case 2:
			week = getString(R.string.monday).toString();
			break;
		case 3:
			week = getString(R.string.tuesday).toString();
			break;
		case 4:
			week = getString(R.string.wednesday).toString();
			break;
		case 5:
			week = getString(R.string.thursday).toString();
			break;
		case 6:
			week = getString(R.string.friday).toString();
			break;
		case 7:
			week = getString(R.string.saturday).toString();
			break;
		default:
			week = null;
			break;
		}

		return week;
	}

	/**
	 * On a 1280-wide screen, fixed pixel positions are used. Any other size scales a 1280x674
	 * reference layout: x by width/1280 and y by height/674. For example, tile 0 on 1920x1080 gets
	 * x = 253*1.5 = 379 and y = 567*1.602 = 908. An id outside 0..3 leaves the params unchanged.
	 */
	private void selFocus(int id) {
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) focusImage
		        .getLayoutParams();

		if (MGplayer.screenWidth == 1280) {
			switch (id) {
			case 0:
				layoutParams.x = 252;
				layoutParams.y = 567;
				break;

			case 1:
				layoutParams.x = 465;
				layoutParams.y = 567;
				break;

			case 2:
				layoutParams.x = 678;
				layoutParams.y = 567;
				break;

			case 3:
				layoutParams.x = 890;
				layoutParams.y = 567;
				break;

			default:
				break;
			}
		} else {

			switch (id) {
			case 0:
				layoutParams.x = (int) (253 * ((float) MGplayer.screenWidth / (float) 1280));
				layoutParams.y = (int) (567 * ((float) MGplayer.screenHeight / (float) 674));
				break;

			case 1:
				layoutParams.x = (int) (466 * ((float) MGplayer.screenWidth / (float) 1280));
				layoutParams.y = (int) (567 * ((float) MGplayer.screenHeight / (float) 674));
				break;

			case 2:
				layoutParams.x = (int) (679 * ((float) MGplayer.screenWidth / (float) 1280));
				layoutParams.y = (int) (567 * ((float) MGplayer.screenHeight / (float) 674));
				break;

			case 3:
				layoutParams.x = (int) (892 * ((float) MGplayer.screenWidth / (float) 1280));
				layoutParams.y = (int) (567 * ((float) MGplayer.screenHeight / (float) 674));
				break;

			default:
				break;
			}
		}

		focusImage.setLayoutParams(layoutParams);
	}
	
	private void playLiveAll() {
		// Here "panel" defaults to 0, whereas panelActivity defaults to 1. So a pad with nothing
		// stored gets the pad player, a stored 2 or 3 always gets it, and a stored 1 or any other
		// value goes through playLive.
		SharedPreferences sharedPreferences = getSharedPreferences("myconfig123", 0);
		int inx = sharedPreferences.getInt("panel", 0);
		if(ValidateActivity.isPad && inx == 0) {
			playVideo_pad();
		}
		else if(inx == 2 || inx == 3)
			playVideo_pad();
		else 
			playLive();
	}

	private void playLive() {
		Intent intent = new Intent();
		// Picks the live player from live_panal values 0..5, with VideoNoActivity for anything
		// else. Value 0 also checks custom(), and value 3 depends on the reported CPU name.
		if (ValidateActivity.tv.live_panal == 0) {
			if(ValidateActivity.tv.custom().equals("anpaiv2") || ValidateActivity.tv.custom().equals("anpai"))
				intent.setClass(LauncherActivityGenius.this, VideoNoActivityAnpai.class);
			else
				intent.setClass(LauncherActivityGenius.this, VideoNoActivity.class);
		} else if (ValidateActivity.tv.live_panal == 1)
			intent.setClass(LauncherActivityGenius.this, VideoGeminiActivity.class);
		else if (ValidateActivity.tv.live_panal == 2)
			intent.setClass(LauncherActivityGenius.this, VideoActivity.class);
		else if (ValidateActivity.tv.live_panal == 3) {
			if (ValidateActivity.tv.getCpuName().equals("S805")) {
				intent.setClass(LauncherActivityGenius.this, VideoTypeActivity3.class);
			} else {
				intent.setClass(LauncherActivityGenius.this, VideoTypeActivity2.class);
			}
		} else if (ValidateActivity.tv.live_panal == 4)
			intent.setClass(LauncherActivityGenius.this, VideoMiniActivity.class);
		else if (ValidateActivity.tv.live_panal == 5)
		{
			System.out.println("ValidateActivity.tv.live_panal = "+ ValidateActivity.tv.live_panal);
			intent.setClass(LauncherActivityGenius.this, VideoPadActivity.class);
		}
		else
			intent.setClass(LauncherActivityGenius.this, VideoNoActivity.class);

		startActivity(intent);
	}

	private void playVod() {
		// Scans launcher activities for one fixed package. If it is installed, its launch intent
		// is started and the method returns. Otherwise the user is offered a download, which
		// fetches "a.apk" through showUpdate.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> mApps = getPackageManager().queryIntentActivities(intent, 0);
		for (int i = 0; i < mApps.size(); i++) {
			ResolveInfo info = mApps.get(i);
			if (info.activityInfo.packageName
			        .equals("com.qiyi.tvplayer.drpeng")) {
	            intent = this.getPackageManager().getLaunchIntentForPackage("com.qiyi.tvplayer.drpeng");  
	            if(intent!=null) 
	                 this.startActivity(intent); 
	             return;  
			}
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(
		        LauncherActivityGenius.this);
		builder.setTitle("提示");

		builder.setMessage("是否下载应用程序？");
		builder.setPositiveButton(getString(R.string.tip_true),
		        new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog,
			                int whichButton) {
				        builder.create().cancel();
				        showUpdate("a");
			        }
		        });
		builder.setNegativeButton(getString(R.string.cancel).toString(),
		        new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog,
			                int whichButton) {
				        builder.create().cancel();
			        }
		        });
		builder.create().show();
	}

	/**
	 * Initialized as a field so it already exists when onCreate hands it to the scroll timer.
	 * Message 0 stores the text in scrollText_runtime and shows it in the top strip. That strip's
	 * y is 10 scaled by height/674, e.g. 16 on a 1080-high screen, and its height is 32.
	 */
	private Handler scrollHandler = new Handler() {
		public void handleMessage(Message msg1) {
			switch (msg1.what) {
			case 0:
				String txt = msg1.getData().getString("txt");
				int txttime = msg1.getData().getInt("txttime");
				if (txt != null) {
					ValidateActivity.tv.scrollText_runtime = txt;
					ScrollText(txt, 0, (int) (10 * ((float) MGplayer.screenHeight / (float) 674)),
							MGplayer.screenWidth, 32, 2.5f, 25, "FFFFFF",
							txttime);
				}
				break;
			}
		}
	};

	private void ScrollText(String str, int x, int y, int w, int h,
	        float speed, int fontsize, String color) {
		System.out.println("ScrollText:" + x + "," + y + "," + w + "," + h);
		scrollText.setVisibility(android.view.View.VISIBLE);
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) scrollText
		        .getLayoutParams();
		layoutParams.x = x;
		layoutParams.y = y;
		layoutParams.width = w;
		layoutParams.height = h;
		scrollText.setLayoutParams(layoutParams);

		scrollText.setTextSize(fontsize);
		scrollText.speedScroll(speed);
		scrollText.setColor(color);
		scrollText.setText(str);
		scrollText.init(getWindowManager());
		scrollText.startScroll();
	}

	/**
	 * Same positioning and styling steps as ScrollText, applied to scrollOneText with an explicit
	 * scroll time.
	 */
	private void ScrollOneText(String str, int x, int y, int w, int h,
	        float speed, int fontsize, String color, int time) {
		System.out.println("scrollText_one:" + x + "," + y + "," + w + ","
		        + h);
		scrollOneText.setVisibility(android.view.View.VISIBLE);
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) scrollOneText
		        .getLayoutParams();
		layoutParams.x = x;
		layoutParams.y = y;
		layoutParams.width = w;
		layoutParams.height = h;
		scrollOneText.setLayoutParams(layoutParams);

		scrollOneText.setScrollTime(time);

		scrollOneText.setTextSize(fontsize);
		scrollOneText.speedScroll(speed);
		scrollOneText.setColor(color);
		scrollOneText.setText(str);
		scrollOneText.init(getWindowManager());
		scrollOneText.startScroll();
	}

	private void weatherThread() {

		// Makes up to ten attempts with a 10 s sleep after each, so the worst case is about 100 s.
		// Even a successful attempt sleeps once before the loop check breaks out. weatherRunnable
		// is posted after 500 ms whether or not any attempt succeeded.
		new Thread(new Runnable() {
			public void run() {
				weather = new Weather();
				for (int ii = 0; ii < 10; ii++) {
					if (space != null || temp1 != null)
						break;
					weather.getWeatherJson(null);
					temp1 = weather.getTemplate1();
					space = weather.getCity();

					ValidateActivity.tv.sleep(10 * 1000);
				}
				System.out.println("weather temp1:" + temp1);
				weatherHander.postDelayed(weatherRunnable, 500);
			}
		}).start();
	}

	private void adPicThread() {

		new Thread(new Runnable() {
			public void run() {

				// Work happens only when the archive named by adPic is not already in the files
				// directory. The steps are: remove older "pic-" zip archives, download the new one
				// from MGplayer.epg plus "/images/", and then, if it arrived, replace the
				// slideshow contents.
				String f = getFilesDir() + "/" + ValidateActivity.tv.adPic;
				if (!ValidateActivity.tv.fileIsExists(f)) {
					try {
						File[] allFiles = new File(getFilesDir().toString())
						        .listFiles();
						for (File file : allFiles) {
							String name = file.getName();
							if (name.startsWith("pic-") && name.endsWith(".zip")) {

								file.delete();

							}
						}
						ValidateActivity.tv.donwFile(MGplayer.epg
						        + "/images/" + ValidateActivity.tv.adPic,
						        getFilesDir() + "/" + ValidateActivity.tv.adPic);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (ValidateActivity.tv.fileIsExists(getFilesDir() + "/"
					        + ValidateActivity.tv.adPic)) {
						try {
							ValidateActivity.tv.deleteFolderFile(
							        getFilesDir() + "/adpic", true);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The slideshow is unscheduled before the folder is wiped and the list is
						// refilled. After unzipping into the files directory, files/adpic is
						// listed again, the index resets to 0, and the slideshow restarts after
						// 100 ms.
						picHander.removeCallbacks(picRunnable);
						Unzip.unZip(getFilesDir() + "/"
						        + ValidateActivity.tv.adPic, getFilesDir()
						        .toString());
						File[] allFiles = new File(getFilesDir() + "/adpic")
						        .listFiles();
						adPicArray.clear();
						adpic_index = 0;
						if (allFiles != null) {
							for (File file : allFiles) {
								adPicArray.add(file.getName());
							}
						}
						picHander.postDelayed(picRunnable, 100);
					}
				}

			}
		}).start();
	}

	/**
	 * Maps animation frames 0..15 to drawables sel0..sel15; any other value gets sel0.
	 */
	private int getSelId(int id) {
		int sid = R.drawable.sel0;

		switch (id) {
		case 0:
			sid = R.drawable.sel0;
			break;

		case 1:
			sid = R.drawable.sel1;
			break;

		case 2:
			sid = R.drawable.sel2;
			break;

		case 3:
			sid = R.drawable.sel3;
			break;

		case 4:
			sid = R.drawable.sel4;
			break;

		case 5:
			sid = R.drawable.sel5;
			break;

		case 6:
			sid = R.drawable.sel6;
			break;

		case 7:
			sid = R.drawable.sel7;
			break;

		case 8:
			sid = R.drawable.sel8;
			break;

		case 9:
			sid = R.drawable.sel9;
			break;

		case 10:
			sid = R.drawable.sel10;
			break;

		case 11:
			sid = R.drawable.sel11;
			break;

		case 12:
			sid = R.drawable.sel12;
			break;

		case 13:
			sid = R.drawable.sel13;
			break;

		case 14:
			sid = R.drawable.sel14;
			break;

		case 15:
			sid = R.drawable.sel15;
			break;

		default:
			break;
		}

		return sid;
	}

	private void playVideo_pad() {
		Intent intent = new Intent();
		intent.setClass(LauncherActivityGenius.this, VideoPadActivity.class);
		startActivity(intent);
	}

	private void showAppsUI() {
		Intent intent = new Intent();
		intent.setClass(LauncherActivityGenius.this, AppsActivity.class);
		startActivity(intent);
	}

	private void showSettingUI() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		startActivity(intent);
	}


	/**
	 * The first BACK shows a hint toast and consumes the key. A second consecutive BACK ends the
	 * process through System.exit. The other handled keys break out and still reach
	 * super.onKeyDown, so they are not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit_times++;
			if (exit_times == 1) {
				Toast.makeText(LauncherActivityGenius.this,
				        getString(R.string.player33_text).toString(),
				        Toast.LENGTH_SHORT).show();
			} else {
				exit_times = 0;
				System.exit(1);
			}
			return true;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER: {
			exit_times = 0;
			if (focusIndex == 0) {
				playLiveAll();
			} else if (focusIndex == 1) {
				playVod();
			} else if (focusIndex == 2) {
				showAppsUI();
			} else if (focusIndex == 3) {
				showSettingUI();
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			exit_times = 0;
			// Left from tile 0 wraps to 3, and right from 3 wraps to 0.
			focusIndex--;
			if (focusIndex < 0)
				focusIndex = 3;

			selFocus(focusIndex);
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			exit_times = 0;
			focusIndex++;
			if (focusIndex > 3)
				focusIndex = 0;

			selFocus(focusIndex);
			break;
		}

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, 0, 0, getString(R.string.setting).toString()).setIcon(
		        R.drawable.setting);
		menu.add(0, 1, 1, getString(R.string.net).toString()).setIcon(
		        R.drawable.setting);
		menu.add(0, 2, 2, getString(R.string.update2).toString()).setIcon(
		        R.drawable.setting);
		// Item id 4 (panel choice) is ordered before id 3 (about). onOptionsItemSelected switches
		// on the id, not on the position.
		menu.add(0, 4, 3, getString(R.string.panel_text0).toString()).setIcon(
		        R.drawable.about);
		menu.add(0, 3, 4, getString(R.string.about).toString()).setIcon(
		        R.drawable.about);

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();

		switch (item_id) {
		case 0:
			setupActivity();
			break;

		case 1:
			networkActivity();
			break;

		case 2:
			updateActivity();
			break;

		case 3:
			aboutActivity();
			break;
		case 4:
			panelActivity();
			break;

		default:
			break;
		}

		return true;
	}
	
	private void panelActivity() {
		LayoutInflater inflater = LayoutInflater.from(LauncherActivityGenius.this);
		View decodeActivity = inflater.inflate(R.layout.panel, null);
		
		RadioGroup radiogroup = (RadioGroup) decodeActivity
		        .findViewById(R.id.RadioGroup);
		RadioButton radiobutton1 = (RadioButton) decodeActivity
		        .findViewById(R.id.RadioDecode1);
		RadioButton radiobutton2 = (RadioButton) decodeActivity
		        .findViewById(R.id.RadioDecode2);
		RadioButton radiobutton3 = (RadioButton) decodeActivity
		        .findViewById(R.id.RadioDecode3);
		
		SharedPreferences sharedPreferences = getSharedPreferences("myconfig123", 0);
		// Preselects the stored choice, defaulting to 1: 3 selects the third button, 2 the second,
		// anything else the first. The chosen button also takes focus for D-pad use.
		int inx = sharedPreferences.getInt("panel", 1);
		if (inx == 3) {
			radiobutton3.setChecked(true);
			radiobutton3.setFocusable(true);
			radiobutton3.requestFocus();
		}
		else if (inx == 2) {
			radiobutton2.setChecked(true);
			radiobutton2.setFocusable(true);
			radiobutton2.requestFocus();
		}
		else {
			radiobutton1.setChecked(true);
			radiobutton1.setFocusable(true);
			radiobutton1.requestFocus();
		}
		
		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				int radioButtonId = arg0.getCheckedRadioButtonId();
				System.out.println("radioButtonId = "+radioButtonId);
				SharedPreferences sharedPreferences = getSharedPreferences("myconfig123", 0);
				Editor edit = sharedPreferences.edit();
				// Stores 1, 2 or 3 under "panel" and commits straight away. playLiveAll then sends
				// 2 or 3 to the pad player. The listener closes the dialog through the dialog
				// field, which is assigned below before the user can touch a button.
				switch (radioButtonId) {
				case R.id.RadioDecode1:
					edit.putInt("panel", 1);
					edit.commit();
					break;
				case R.id.RadioDecode2:
					edit.putInt("panel", 2);
					edit.commit();
					break;
				case R.id.RadioDecode3:
					edit.putInt("panel", 3);
					edit.commit();
					break;
				default:
					break;
				}
				if(dialog!=null)
					dialog.cancel();
			}
		});
		
		 dialog =new AlertDialog.Builder(LauncherActivityGenius.this)
	     .setTitle(getString(R.string.panel_text1)).setView(decodeActivity).show();
	}

	private void setupActivity() {
		// The input is masked as a password. SetupActivity opens only when the typed text equals
		// the fixed string below; otherwise a toast is shown and nothing opens.
		final EditText input = new EditText(LauncherActivityGenius.this);
		input.setInputType(InputType.TYPE_CLASS_TEXT
		        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(LauncherActivityGenius.this).setTitle("请输入密码").setView(input)
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
				        if (input.getText().toString().equals("11223300")) {
					        Intent intent = new Intent();
					        intent.setClass(LauncherActivityGenius.this, SetupActivity.class);
                            startActivity(intent);
				        } else {
					        Toast.makeText(LauncherActivityGenius.this, "密码错误", Toast.LENGTH_SHORT).show();
				        }
			        }
		        }).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Opens the same system settings screen as the settings tile.
	 */
	private void networkActivity() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		startActivity(intent);
	}

	private void updateActivity() {
		Intent intent = new Intent();
		intent.setClass(LauncherActivityGenius.this, UpdateActivity.class);
		startActivity(intent);
	}

	private void aboutActivity() {
		Intent intent = new Intent();
		intent.setClass(LauncherActivityGenius.this, AboutActivity.class);
		startActivity(intent);
	}

	public void showUpdate(final String Updatename) {
		// Shows a horizontal progress dialog and then downloads on a new thread, fetching gete()
		// plus "/" plus the name plus ".apk". Any exception from the download is only printed.
		pDialog = new ProgressDialog(LauncherActivityGenius.this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setTitle("正在下载应用程序");
		pDialog.setProgress(100);
		pDialog.setIndeterminate(false);
		pDialog.setButton(getString(R.string.cancel).toString(),
		        new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface arg0, int arg1) {
				        pDialog.cancel();
			        }
		        });
		pDialog.show();

		new Thread() {
			public void run() {
				try {
					getDataSource(ValidateActivity.tv.gete() + "/" + Updatename + ".apk", Updatename);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void getDataSource(String strPath, String Updatename)
	        throws Exception {
		// Only network URLs are downloaded. A non-positive content length, as with an unknown
		// size, skips the download entirely.
		if (URLUtil.isNetworkUrl(strPath)) {
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			int fileSize = conn.getContentLength();
			if (fileSize > 0) {
				InputStream is = conn.getInputStream();
				if (is == null) {
					System.out.println("UpdateActivity APK NULL ");
				}
				System.out.println("UpdateActivity 1");
				String savePathString = getFilesDir() + "/" + Updatename
				        + ".apk";
				File myTempFile = new File(savePathString);
				String path = myTempFile.getAbsolutePath();
				System.out.println("UpdateActivity APK:" + path);

				// 下载文件
				String FileStream = Updatename + ".apk";
				FileOutputStream fos = openFileOutput(FileStream,
				        MODE_WORLD_READABLE);
				byte buf[] = new byte[1024];
				int numreads = 0;
				do {
					int numread = is.read(buf);
					// The first read returning zero or less ends the stream, closes the dialog and
					// starts installation. Otherwise each chunk of up to 1024 bytes advances the
					// progress: 512000 of 2048000 bytes gives 25.
					if (numread <= 0) {
						pDialog.cancel();

						installFile(myTempFile, Updatename);
						break;
					} else {
						fos.write(buf, 0, numread);
						numreads += numread;

						double pre = (double) numreads / fileSize;

						pDialog.setProgress((int) (100 * pre));
						pDialog.show();
					}
				} while (true);
				try {
					is.close();
				} catch (Exception ex) {
					Log.d("Tag", "error");
				}
				System.out.println("UpdateActivity Download Finish");
			}
		} else {
			Log.d("Tag", "error");
		}
	}


	private void installFile(File f, String Updatename) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(
		        Uri.parse("file://" + getFilesDir() + "/" + Updatename + ".apk"),
		        "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
