/*
 * Runs a fullscreen TV launcher with three tiles (live, VOD, web) and a focus frame that moves on
 * D-pad keys or clicks; each tile opens another activity. onCreate loads a tip page into a
 * non-focusable WebView, sets the background from a cached or downloaded image, and starts a
 * static scrolling banner. When openEveryScrollText is 1, a runnable polls scrolltimer every 5
 * seconds and sends new text as message 0 to scrollHandler, which reconfigures the realtime
 * banner. focusIndex is shared by selFocus, the click listeners and onKeyDown, and exit_times
 * counts consecutive Back presses.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class LauncherActivityKorean3 extends Activity {

	ImageView focusImage;

	/**
	 * The left/right key handling wraps this within 0 to 2, and click listeners set it directly;
	 * Enter dispatches on its value.
	 */
	int focusIndex = 0; // 用来控制当前界面选择在哪个视图上
	private int sel_index;

	AbsoluteLayout launcherLayout;
	LinearLayout barLayout;
	private Handler selHander = null;
	private Runnable selRunnable = null;

	private ScrollTextView scrollText = null;
	private ScrollTextView scrollText_realtime = null;

	private ImageView live_image = null;
	private ImageView vod_image = null;
	private ImageView web_image = null;
	private ImageView apps_image = null;
	private ImageView setup_image = null;

	/**
	 * Time token last returned by scrolltimer; starts null and is passed back to
	 * ScrollTimerNeedFlash so each poll only yields text newer than the previous one.
	 */
	private String scrolltime = null;
	private int scrolltxttime = -1;
	/**
	 * Used only to schedule scrollRunnable; scrollHandler, a different field, receives the text
	 * messages.
	 */
	private Handler scrollHander = null;
	private Runnable scrollRunnable = null;

	private WebView webView = null;
	private WebSettings mWebSettings = null;

	/**
	 * Count of consecutive Back presses; left, right and select keys reset it to 0.
	 */
	private int exit_times = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcherkorean3);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 瀏覽器
		webView = (WebView) findViewById(R.id.webView);
		webView.setFocusable(false); // 不获取焦点
		mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());
		// With caching off, the tip page is fetched from the network on every launch.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl("http://portal.example/showtip.html");

		// 啟動框layout
		launcherLayout = (AbsoluteLayout) findViewById(R.id.linearLayout);
		Resources res = this.getResources();
		Drawable ld;
		// A null Background name skips the file lookup and uses the bundled launcher_bg.
		if (ValidateActivity.tv.Background != null) {
			String str = getFilesDir() + "/background/" + ValidateActivity.tv.Background;
			System.out.println("Background:" + str);
			// Downloads only when no copy is cached. If the download throws, the error is printed,
			// any partial file is removed and decoding still runs; a null result uses launcher_bg.
			if (!ValidateActivity.tv.fileIsExists(str)) {

				try {
					ValidateActivity.tv.donwFile(ValidateActivity.tv.gete()
							+ "/images/background/" + ValidateActivity.tv.Background, str);
				} catch (IOException e) {
					e.printStackTrace();
					new File(str).delete();
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of each dimension, so a 1920x1080 image becomes 480x270, one
			// sixteenth of the pixels.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(str, options);
			// decodeFile returns null when the file is absent or cannot be decoded, which is how a
			// failed download falls back to launcher_bg.
			if (bitmap != null)
				ld = new BitmapDrawable(bitmap);
			else
				ld = res.getDrawable(R.drawable.launcher_bg);
		} else
			ld = res.getDrawable(R.drawable.launcher_bg);
		launcherLayout.setBackgroundDrawable(ld);

		// 提示layout
		barLayout = (LinearLayout) findViewById(R.id.barLayout);
		String custom = ValidateActivity.tv.custom();
		// Both jufeng variants share one bar image; every other custom value gets bar_home.
		if (custom.equals("jufeng") || custom.equals("jufeng-v2")) {
			ld = res.getDrawable(R.drawable.bar_home_jufeng);
		} else {
			ld = res.getDrawable(R.drawable.bar_home);
		}
		barLayout.setBackgroundDrawable(ld);

		focusImage = (ImageView) findViewById(R.id.sel_image);
		// Places the frame on the live tile, since focusIndex starts at 0.
		selFocus(focusIndex);

		// 添加顶部滚动消息
		scrollText = (ScrollTextView) findViewById(R.id.scrolltext);
		scrollText.init(getWindowManager());

		// 实时滚字幕
		if(ValidateActivity.tv.openEveryScrollText==1)
		{
			scrollText_realtime = (ScrollTextView) findViewById(R.id.scrolltext_realtime);
			scrollText_realtime.init(getWindowManager());
			// The handler is registered before the timer starts, so the timer already has a target
			// when it begins.
			ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
			ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());
	
			// 输出滚字幕
			scrollHander = new Handler();
			scrollRunnable = new Runnable() {
				public void run() {
					if (scrollHandler != null) {
						// A non-null result means fresh text; scrolltime is then advanced so the
						// same text is not reported on the next poll.
						String txt = ValidateActivity.tv.scrolltimer
								.ScrollTimerNeedFlash(scrolltime);
						System.out.println("get_scroll====== ");
						if (txt != null) {
							scrolltime = ValidateActivity.tv.scrolltimer.ScrollTimerTime();
							scrolltxttime = ValidateActivity.tv.scrolltimer.ScrollTxtTime();
							// Packs the text and its display time under "txt" and "txttime", the
							// keys handleMessage reads.
							Message mesasge = new Message();
							mesasge.what = 0;
							Bundle bundle = new Bundle();
							bundle.putString("txt", txt);
							bundle.putInt("txttime", scrolltxttime);
							mesasge.setData(bundle);
							scrollHandler.sendMessage(mesasge);
						}
					}
					// Reschedules itself every 5 seconds whether or not new text arrived, so
					// polling continues until the activity is destroyed.
					scrollHander.postDelayed(this, 5000);
				}
			};
			// The first poll runs right away; later ones follow every 5 seconds.
			scrollHander.post(scrollRunnable);
		}

		// 添加滚动字符
		if (ValidateActivity.tv.scrollText != null) {
			scrollText.setText("");
			// Static banner near the bottom: x 0, y 665, full screen width, 100 high, speed 2.5,
			// font 25, white.
			ScrollText(ValidateActivity.tv.scrollText, 0, 665,
					MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF");
		}

		live_image = (ImageView) findViewById(R.id.live);
		live_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				focusIndex = 0;
				selFocus(focusIndex);
				playLive();
			}
		});

		vod_image = (ImageView) findViewById(R.id.vod);
		vod_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				focusIndex = 1;
				selFocus(focusIndex);
				playVod();
			}
		});

		web_image = (ImageView) findViewById(R.id.web);
		web_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				focusIndex = 2;
				selFocus(focusIndex);
				playWeb();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Both are created only when realtime scrolling is enabled, so the null check keeps
		// onDestroy working when it is off.
		if (scrollHander != null && scrollRunnable != null)
			scrollHander.removeCallbacks(scrollRunnable);
		// Drops queued text messages so handleMessage does not update the banner after the
		// activity is gone.
		scrollHandler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Built during field initialization, before onCreate, on the constructing thread's looper;
	 * handles only what 0 (new realtime text).
	 */
	private Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String txt = msg.getData().getString("txt");
				int txttime = msg.getData().getInt("txttime");
				if (txt != null) {
					// Keeps the latest realtime text in the shared tv object as well as on screen.
					ValidateActivity.tv.scrollText_runtime = txt;
					// The top offset scales 10 pixels from a 674-high reference, e.g. a 1080
					// screen gives 10 * 1.602 = 16.02, cast to 16.
					ScrollText(txt, 0, (int) (10 * (MGplayer.screenHeight / 674.0f)), MGplayer.screenWidth, 32,
							2.5f, 25, "FFFFFF", txttime);
				}
				break;
			}
		}
	};

	/**
	 * Same layout steps as the static-banner overload but targets scrollText_realtime and also
	 * sets the display time before scrolling.
	 */
	private void ScrollText(String str, int x, int y, int w, int h, float spped,
			int fontSize, String color, int time) {
		System.out.println("scrollText_realtime:" + x + "," + y + "," + w + "," + h);
		scrollText_realtime.setVisibility(View.VISIBLE);
		AbsoluteLayout.LayoutParams layParams = (AbsoluteLayout.LayoutParams) scrollText_realtime
				.getLayoutParams();
		layParams.x = x;
		layParams.y = y;
		layParams.width = w;
		layParams.height = h;
		scrollText_realtime.setLayoutParams(layParams);
		scrollText_realtime.setScrollTime(time);
		scrollText_realtime.setTextSize(fontSize);
		scrollText_realtime.speedScroll(spped);
		scrollText_realtime.setColor(color);
		scrollText_realtime.setText(str);
		// init is called again after the text and size change, and only then is scrolling started.
		scrollText_realtime.init(getWindowManager());
		scrollText_realtime.startScroll();
	}

	// 选框移动方法
	private void selFocus(int focus) {
		AbsoluteLayout.LayoutParams layParams = (AbsoluteLayout.LayoutParams) focusImage
				.getLayoutParams();
		// Width 1920 uses one coordinate table and any other width uses a second; a focus value
		// outside 0 to 2 leaves the parameters unchanged.
		if (MGplayer.screenWidth == 1920) {
			switch (focus) {
			case 0:
				layParams.x = 180;
				layParams.y = 869;
				break;
			case 1:
				layParams.x = 757;
				layParams.y = 869;
				break;
			case 2:
				layParams.x = 1332;
				layParams.y = 869;
				break;
			}
		} else {
			switch (focus) {
			case 0:
				layParams.x = 120;
				layParams.y = 580;
				break;
			case 1:
				layParams.x = 505;
				layParams.y = 580;
				break;
			case 2:
				layParams.x = 888;
				layParams.y = 580;
				break;
			}
		}
		focusImage.setLayoutParams(layParams);
	}

	/*
	 * 播放頻道
	 */
	private void playLive() {
		Intent intent = new Intent();

		// live_panal values 0 to 4 pick the live player screen; any other value falls back to
		// VideoNoActivity, the same as 0.
		if (ValidateActivity.tv.live_panal == 0) {
			intent.setClass(LauncherActivityKorean3.this, VideoNoActivity.class);
		} else if (ValidateActivity.tv.live_panal == 1) {
			intent.setClass(LauncherActivityKorean3.this,
					VideoGeminiActivity.class);
		} else if (ValidateActivity.tv.live_panal == 2) {
			intent.setClass(LauncherActivityKorean3.this, VideoActivity.class);
		} else if (ValidateActivity.tv.live_panal == 3) {
			intent.setClass(LauncherActivityKorean3.this,
					VideoTypeActivity2.class);
		} else if (ValidateActivity.tv.live_panal == 4) {
			intent.setClass(LauncherActivityKorean3.this,
					VideoMiniActivity.class);
		} else {
			intent.setClass(LauncherActivityKorean3.this, VideoNoActivity.class);
		}

		startActivity(intent);
	}

	/*
	 * 播放回看
	 */
	private void playVod() {
		String epg_url = "";
		// The choice of page name is passed to VodActivity as the "epg_url" extra; koreayh gets
		// vod5.php with no query string.
		if (ValidateActivity.tv.custom().equals("koreayh")) {
			epg_url = "vod5.php";
		} else {
			epg_url = "vod4.php?type=0&id=0&mtype=0&year=0&area=0&page=0";
		}

		Intent intent = new Intent();
		intent.putExtra("epg_url", epg_url);
		intent.setClass(LauncherActivityKorean3.this, VodActivity.class);
		startActivity(intent);
	}

	/*
	 * 播放网页
	 */
	private void playWeb() {
		Intent intent = new Intent();
		intent.setClass(LauncherActivityKorean3.this, WebPlayerKorean.class);
		startActivity(intent);
	}

	/*
	 * 滾動字
	 */
	private void ScrollText(String str, int x, int y, int w, int h, float spped,
			int fontSize, String color) {
		// Used for the static top banner; the realtime overload has the extra time parameter.
		System.out.println("ScrollText:" + x + "," + y + "," + w + "," + h);
		scrollText.setVisibility(View.VISIBLE);
		AbsoluteLayout.LayoutParams layParams = (AbsoluteLayout.LayoutParams) scrollText
				.getLayoutParams();
		layParams.x = x;
		layParams.y = y;
		layParams.width = w;
		layParams.height = h;
		scrollText.setLayoutParams(layParams);
		scrollText.setTextSize(fontSize);
		scrollText.speedScroll(spped);
		scrollText.setColor(color);
		scrollText.setText(str);
		scrollText.init(getWindowManager());
		scrollText.startScroll();
	}

	/*
	 * 選框的圖片
	 */
	private int getSelId(int index) {
		int drawId = 0;

		// default sits above case 0 and falls through, so any index outside 0 to 15, e.g. -1 or
		// 16, returns sel0.
		switch (index) {
		default:
		case 0:
			drawId = R.drawable.sel0;
			break;
		case 1:
			drawId = R.drawable.sel1;
			break;
		case 2:
			drawId = R.drawable.sel2;
			break;
		case 3:
			drawId = R.drawable.sel3;
			break;
		case 4:
			drawId = R.drawable.sel4;
			break;
		case 5:
			drawId = R.drawable.sel5;
			break;
		case 6:
			drawId = R.drawable.sel6;
			break;
		case 7:
			drawId = R.drawable.sel7;
			break;
		case 8:
			drawId = R.drawable.sel8;
			break;
		case 9:
			drawId = R.drawable.sel9;
			break;
		case 10:
			drawId = R.drawable.sel10;
			break;
		case 11:
			drawId = R.drawable.sel11;
			break;
		case 12:
			drawId = R.drawable.sel12;
			break;
		case 13:
			drawId = R.drawable.sel13;
			break;
		case 14:
			drawId = R.drawable.sel14;
			break;
		case 15:
			drawId = R.drawable.sel15;
			break;
		}

		return drawId;
	}

	private void showAppsUI() {
		Intent intent = new Intent();
		intent.setClass(LauncherActivityKorean3.this, AppsActivity.class);
		startActivity(intent);
	}

	/*
	 * 韩国影音
	 */
	private void playVod2() {
		Intent intent = new Intent();
		// AppsKoreanActivity receives index 0 here and 1 from playLive2.
		intent.putExtra("index", 0);
		intent.setClass(LauncherActivityKorean3.this, AppsKoreanActivity.class);
		startActivity(intent);
	}

	/*
	 * 韩国TV
	 */
	private void playLive2() {
		Intent intent = new Intent();
		intent.putExtra("index", 1);
		intent.setClass(LauncherActivityKorean3.this, AppsKoreanActivity.class);
		startActivity(intent);
	}

	/*
	 * 設置界面
	 */
	private void showSettingUI() {
		startActivity(new Intent(Settings.ACTION_SETTINGS));
	}

	// 监听键盘按下事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 退出
			exit_times++;
			// The first Back only shows a toast and consumes the key; a second consecutive Back
			// ends the whole process through System.exit(1) instead of finishing the activity.
			if (exit_times == 1)
			{
				Toast.makeText(this,
						getString(R.string.player33_text).toString(),
						Toast.LENGTH_SHORT).show(); 
				return true;
			} 
			else
			{
				exit_times=0;
				System.exit(1);
				return true;
			}
		case KeyEvent.KEYCODE_DPAD_LEFT:
			exit_times=0;
			// Wraps around, so left from the live tile (0) moves to the web tile (2), and right
			// from 2 returns to 0.
			focusIndex--;
			if (focusIndex < 0)
				focusIndex = 2;
			selFocus(focusIndex);

			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			exit_times=0;
			focusIndex++;
			if (focusIndex > 2)
				focusIndex = 0;
			selFocus(focusIndex);
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER: {
			exit_times=0;
			// Click listeners and arrow keys only set 0 to 2, so those are the values that reach
			// this chain from the shown code.
			if (focusIndex == 0) {
				playLive();
			} else if (focusIndex == 1) {
				playVod();
			} else if (focusIndex == 2) {
				playWeb();
			} else if (focusIndex == 3) {
				playLive2();
			} else if (focusIndex == 4) {
				showAppsUI();
			} else if (focusIndex == 5) {
				showSettingUI();
			}
		}
			break;
		}
		// Back returns earlier in both branches; every other key, handled or not, is still passed
		// to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// For koreayh no items are added and false is returned, so no options menu appears.
		if (ValidateActivity.tv.custom().equals("koreayh")){

		}else {
			MenuItem item = null;
			// Item ids 0 to 3 are the values onOptionsItemSelected switches on.
			item = menu.add(0, 0, 0,
					getString(R.string.setting).toString());
			item.setIcon(R.drawable.setting);

			item = menu.add(0, 1, 1, getString(R.string.net)
					.toString());
			item.setIcon(R.drawable.setting);

			item = menu.add(0, 2, 2, getString(R.string.update2)
					.toString());
			item.setIcon(R.drawable.setting);

			item = menu.add(0, 3, 3, getString(R.string.about)
					.toString());
			item.setIcon(R.drawable.about);

			return super.onCreateOptionsMenu(menu);
		}
		return  false ;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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
		}
		// Returns true for every id, including ones with no matching case.
		return true;
	}

	private void setupActivity() {
		Intent intent = new Intent();
		intent.setClass(LauncherActivityKorean3.this, SetupActivity.class);
		startActivity(intent);
	}

	private void networkActivity() {
		// Opens the general system settings screen, the same target as showSettingUI.
		startActivity(new Intent(Settings.ACTION_SETTINGS));
	}

	private void updateActivity() {
		Intent intent = new Intent();
		intent.setClass(LauncherActivityKorean3.this, UpdateActivity.class);
		startActivity(intent);
	}

	private void aboutActivity() {
		Intent intent = new Intent();
		intent.setClass(LauncherActivityKorean3.this, AboutActivity.class);
		startActivity(intent);
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading:" + url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println("onPageStarted:" + url);

		}

		/**
		 * Load errors are only logged; nothing replaces the page or retries.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// 載入網頁發生錯誤時呼叫
			System.out.println("onReceivedError");

		}
	}
}
