/*
 * Home screen with four tappable tiles: live, vod, apps and setup. Each tile first paints its
 * label orange, then after one second opens its target and clears the label. onCreate starts a
 * background weather lookup whose text is posted back to the UI thread, a clock that redraws every
 * minute, a scrolling notice, the tile listeners and ValidateActivity.tv.showDownloadActivity.
 * D-pad left/right move a wrap-around focus index over the four tiles, and Enter or center opens
 * the focused one. The live tile picks its player from the "panel" value in the "myconfig123"
 * preferences plus ValidateActivity.tv.live_panal, and the options menu's panel dialog rewrites
 * that value.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;

public class LauncherActivityPad extends Activity{


	/**
	 * Kept as fields so onDestroy can remove the pending clock callback, which reschedules itself
	 * every minute.
	 */
	private Handler timeHander = null;
	private Runnable timeRunnable = null;


	private Weather weather = null;
	private Handler weatherHander = null;
	private Runnable weatherRunnable = null;
	/**
	 * Written by the weather worker thread and read by weather_now on the UI thread; the weather
	 * text is shown only when all three are non-null.
	 */
	private String temp1 = null;
	private String weather1 = null;
	private String city = null;


	private ScrollTextView scrollText = null;

	private ImageView live_image = null;
	private ImageView vod_image = null;

	private ImageView apps_image = null;
	private ImageView setup_image = null;



	/**
	 * Held so the radio-group listener in panelActivity can close the panel dialog after a choice
	 * is saved.
	 */
	private AlertDialog dialog = null;

	/**
	 * Starts at -1, meaning no tile is highlighted yet; the key handler keeps it within 0..3 once
	 * an arrow key is pressed.
	 */
	private int focusIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcherpad);

		// Fullscreen is set after setContentView, and the calls below need the inflated layout
		// because they look up views by id.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//天气
		weatherThread();

		//时间
		timeView();

		//跑马灯
		socketText();

		//监听
		buttonEvent();


		//弹出下载升级对话框
		showDownload();
	}

	@Override
	protected void onDestroy() {
		// Stops the minute-by-minute clock callback so it no longer runs after the activity is
		// gone.
		if(timeHander != null && timeRunnable != null)
		{
			timeHander.removeCallbacks(timeRunnable);
		}
		super.onDestroy();
	}

	private void showDownload()
	{
		ValidateActivity.tv.showDownloadActivity(this);
	}



	private void buttonEvent()
	{
		live_image = (ImageView)findViewById(R.id.live);
		live_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playLiveAllSelect();
			}
		});

		vod_image = (ImageView)findViewById(R.id.vod);
		vod_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVodSelect();
			}
		});



		apps_image = (ImageView)findViewById(R.id.apps);
		apps_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAppsUI();
			}
		});


		setup_image = (ImageView)findViewById(R.id.setup);
		setup_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSettingUI();
			}
		});

	}

	/**
	 * Highlights the live label, then one second later opens the live player and clears the
	 * highlight; the Handler is created on the UI thread, so the delayed code runs there too.
	 */
	private void playLiveAllSelect()
	{
		final TextView live_sel = (TextView) findViewById(R.id.live_text);
		live_sel.setBackgroundColor(Color.argb(255,244,142,9));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				playLiveAll();
				live_sel.setBackgroundColor(Color.argb(0,0,0,0));
			}
		},1000);
	}

	private void playLiveAll()
	{
		// The default here is 0, which only occurs before the panel dialog has ever saved a
		// choice, because that dialog writes only 1, 2 or 3.
		SharedPreferences sharedPreferences=getSharedPreferences("myconfig123", Context.MODE_PRIVATE);
		int inx=sharedPreferences.getInt("panel", 0);
		// Checks run in this order: live_panal 6 or panel 3 opens the phone player; a pad with
		// panel 0, or panel 2, opens the pad player; anything else goes to playLive. Example:
		// panel 1 with live_panal 4 skips both tests, and playLive opens VideoMiniActivity.
		if(ValidateActivity.tv.live_panal == 6 ||inx == 3)
		{
			playVideo_phone();
		}
		else if((ValidateActivity.isPad && inx == 0) ||inx == 2)
		{
			playVideo_pad();
		}
		else
		{
			playLive();
		}

	}


	private void playLive()
	{
		Intent intent=new Intent();
		// Maps live_panal values 0 to 5 to a specific player activity; any other value, including
		// 6 if it reaches here, falls back to VideoNoActivity.
		if(ValidateActivity.tv.live_panal == 0)
		{
			intent.setClass(LauncherActivityPad.this, VideoNoActivity.class);
		}
		else if(ValidateActivity.tv.live_panal == 1)
		{
			intent.setClass(LauncherActivityPad.this, VideoGeminiActivity.class);
		}
		else if(ValidateActivity.tv.live_panal == 2)
		{
			intent.setClass(LauncherActivityPad.this,VideoActivity.class);
		}
		else if(ValidateActivity.tv.live_panal == 3)
		{
			intent.setClass(LauncherActivityPad.this, VideoTypeActivity2.class);
		}
		else if(ValidateActivity.tv.live_panal == 4)
		{
			intent.setClass(LauncherActivityPad.this, VideoMiniActivity.class);
		}
		else if(ValidateActivity.tv.live_panal == 5)
		{
			System.out.println("ValidateActivity.tv.live_panal = " + ValidateActivity.tv.live_panal);
			intent.setClass(LauncherActivityPad.this, VideoPadActivity.class);
		}
		else
		{
			intent.setClass(LauncherActivityPad.this, VideoNoActivity.class);
		}
		startActivity(intent);
	}

	private void playVodSelect()
	{
		final TextView live_sel = (TextView) findViewById(R.id.vod_text);
		live_sel.setBackgroundColor(Color.argb(255,244,142,9));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				playVod();
				live_sel.setBackgroundColor(Color.argb(0,0,0,0));
			}
		},1000);
	}

	private void playVod()
	{


		// All filter parameters and the page are 0; VodActivity receives this relative query
		// string under the "epg_url" extra.
		String url = "vod6.php?type=0&id=0&mtype=0&year=0&area=0&page=0";
		Intent intent=new Intent();
		intent.putExtra("epg_url", url);
		intent.setClass(LauncherActivityPad.this, VodActivity.class);
		startActivity(intent);
	}


	private void playVideo_pad()
	{
		Intent intent=new Intent();
		intent.setClass(LauncherActivityPad.this, VideoPadActivity.class);
		startActivity(intent);
	}

	private void playVideo_phone()
	{
		Intent intent=new Intent();
		intent.setClass(LauncherActivityPad.this, VideoPhoneActivity.class);
		startActivity(intent);
	}


	/**
	 * Paints the chosen label orange and makes the other three transparent, so only one label is
	 * ever highlighted; an index outside 0..3 leaves every label unchanged.
	 */
	private void selFocus(int index)
	{
		switch(index)
		{
			case 0:
			((TextView) findViewById(R.id.live_text)).setBackgroundColor(Color.argb(255,244,142,9));
			((TextView) findViewById(R.id.vod_text)).setBackgroundColor(Color.argb(0,0,0,0));
			((TextView) findViewById(R.id.apps_text)).setBackgroundColor(Color.argb(0,0,0,0));
			((TextView) findViewById(R.id.setup_text)).setBackgroundColor(Color.argb(0,0,0,0));
			break;
			case 1:
			((TextView) findViewById(R.id.live_text)).setBackgroundColor(Color.argb(0,0,0,0));
			((TextView) findViewById(R.id.vod_text)).setBackgroundColor(Color.argb(255,244,142,9));
			((TextView) findViewById(R.id.apps_text)).setBackgroundColor(Color.argb(0,0,0,0));
			((TextView) findViewById(R.id.setup_text)).setBackgroundColor(Color.argb(0,0,0,0));
			break;
			case 2:
			((TextView) findViewById(R.id.live_text)).setBackgroundColor(Color.argb(0,0,0,0));
			((TextView) findViewById(R.id.vod_text)).setBackgroundColor(Color.argb(0,0,0,0));
			((TextView) findViewById(R.id.apps_text)).setBackgroundColor(Color.argb(255,244,142,9));
			((TextView) findViewById(R.id.setup_text)).setBackgroundColor(Color.argb(0,0,0,0));
			break;
			case 3:
			((TextView) findViewById(R.id.live_text)).setBackgroundColor(Color.argb(0,0,0,0));
			((TextView) findViewById(R.id.vod_text)).setBackgroundColor(Color.argb(0,0,0,0));
			((TextView) findViewById(R.id.apps_text)).setBackgroundColor(Color.argb(0,0,0,0));
			((TextView) findViewById(R.id.setup_text)).setBackgroundColor(Color.argb(255,244,142,9));
			break;
			default:
			break;
		}

	}

	private void showAppsUI()
	{
		final TextView live_sel = (TextView) findViewById(R.id.apps_text);
		live_sel.setBackgroundColor(Color.argb(255,244,142,9));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent intent=new Intent();
				intent.setClass(LauncherActivityPad.this, AppsActivity.class);
				startActivity(intent);
				live_sel.setBackgroundColor(Color.argb(0,0,0,0));
			}
		},1000);
	}
	private void showSettingUI()
	{
		final TextView live_sel = (TextView) findViewById(R.id.setup_text);
		live_sel.setBackgroundColor(Color.argb(255,244,142,9));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
				live_sel.setBackgroundColor(Color.argb(0,0,0,0));
			}
		},1000);
	}


	/**
	 * The notice text comes from ValidateActivity.tv.scrollText and is shown at speed 2.5, size
	 * 25, in the colour string "FFFFFF".
	 */
	private void socketText()
	{
		// 启动该公告栏
		scrollText = (ScrollTextView) findViewById(R.id.scrolltext);

		scrollText.init(getWindowManager());
		ScrollText(ValidateActivity.tv.scrollText,2.5f,25,"FFFFFF");
	}

	/**
	 * Size, speed, colour and text are set before init and startScroll, so the scroll starts with
	 * these values.
	 */
	private void ScrollText(String text,float speed, int fontsize,String color)
	{
		scrollText.setVisibility(View.VISIBLE);
		scrollText.setTextSize(fontsize);
		scrollText.speedScroll(speed);
		scrollText.setColor(color);
		scrollText.setText(text);
		scrollText.init(getWindowManager());
		scrollText.startScroll();
	}





	/**
	 * The Handler is built here on the UI thread, so posting weatherRunnable from the worker
	 * thread runs weather_now on the UI thread, where the TextView may be touched.
	 */
	private void weatherThread()
	{
		weatherHander = new Handler();
		weatherRunnable = new Runnable(){
			@Override
			public void run(){
				weather_now();
			}
		};

		new Thread(new Runnable(){
			@Override
			public void run(){
				weather = new Weather();
				// At most 10 fetch attempts, with ValidateActivity.tv.sleep(10000) after each one;
				// city, temp1 and weather1 are overwritten on every attempt.
				for(int ii=0;ii<10;ii++)
				{
					// Stops once city, temperature and weather are all known, which is what
					// weather_now needs to show text.
					if(temp1 != null && city != null && weather1 != null)
					{
						break;
					}
					weather.getWeatherJson(null);
					city = weather.getCity();
					temp1 = weather.getTemplate1();
					weather1 = weather.getWeather1();
					ValidateActivity.tv.sleep(10000);
				}
				System.out.println("weather city:"+city);
				// Posted whether or not the attempts succeeded; weather_now then leaves the label
				// untouched if any value is still null.
				weatherHander.post(weatherRunnable);
			}
		}).start();
	}





	private void weather_now()
	{
		TextView t=(TextView)findViewById(R.id.weather);
		if(city != null && temp1 != null && weather1 != null)
		{
			String w = city + " | " + temp1 + " | " + weather1;
			t.setText(w);
		}
	}

	/**
	 * The first draw happens 1000 ms after onCreate, and every later draw comes from the runnable
	 * posting itself again.
	 */
	private void timeView()
	{
		timeHander = new Handler();
		timeRunnable = new Runnable(){
			@Override
			public void run(){
 				Calendar calendar = Calendar.getInstance();
 				int year = calendar.get(Calendar.YEAR);
 				// Calendar.MONTH counts from 0, so the stored index 2 becomes 3 and prints as
 				// "03".
 				int month = calendar.get(Calendar.MONTH)+1;
 				int day = calendar.get(Calendar.DATE);
 				int hour = calendar.get(Calendar.HOUR_OF_DAY);
 				int minute = calendar.get(Calendar.MINUTE);
 				int second = calendar.get(Calendar.SECOND);
 				int week = calendar.get(Calendar.DAY_OF_WEEK);  //获取星期几


				TextView t1=(TextView)findViewById(R.id.time);

				// Result has the shape year-MM-dd | weekday | HH:mm; seconds are read but not
				// shown.
				String time = year+"-"+String.format("%02d",month)+"-"+String.format("%02d",day)+" | "+week(week)+" | "+String.format("%02d",hour)+":"+String.format("%02d",minute);
				// When the flag is 1, the remaining days from the "leftdays" preference are
				// appended. A stored "-1" shows the player30_text string in place of a count. A
				// missing key reads as "0", and a non-numeric value makes parseInt throw
				// NumberFormatException.
				if(ValidateActivity.tv.isShowLefttime == 1)
				{
					SharedPreferences sharedPreferences=getSharedPreferences("myconfig123", Context.MODE_PRIVATE);
					String leftdays = sharedPreferences.getString("leftdays", "0");
					if(Integer.parseInt(leftdays) == -1)
						time = time+"    "+getString(R.string.player7_text).toString()+":"+getString(R.string.player30_text).toString();
					else
						time = time+"    "+getString(R.string.player7_text).toString()+":"+leftdays+getString(R.string.day_text).toString();
				}
				t1.setText(time);
				// Reschedules in 60000 ms, so the minute field can lag the real clock by up to one
				// minute; onDestroy removes this callback.
				timeHander.postDelayed(this, 60000);

			}
		};
		timeHander.postDelayed(timeRunnable, 1000);
	}

	/**
	 * Converts Calendar.DAY_OF_WEEK (1 = Sunday up to 7 = Saturday) to a localized day name; any
	 * other value returns null, which prints as "null" in the time string.
	 */
	private String week(int id)
	{
		String s = null;
		switch(id){
			case 1:
			s = getString(R.string.sunday).toString();
			break;
			case 2:
			s = getString(R.string.monday).toString();
			break;
			case 3:
			s = getString(R.string.tuesday).toString();
			break;
			case 4:
			s = getString(R.string.wednesday).toString();
			break;
			case 5:
			s = getString(R.string.thursday).toString();
			break;
			case 6:
			s = getString(R.string.friday).toString();
			break;
			case 7:
			s = getString(R.string.saturday).toString();
			break;
		}
		return s;
	}


		/**
		 * Handles the back key, the arrows and select. Back terminates the process through
		 * System.exit(1), so super is not reached for it.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean ret = true;
			switch(keyCode){
				case KeyEvent.KEYCODE_BACK:
					System.exit(1);
					break;

				// Moving left from -1 or 0 wraps to 3, so the first left press highlights the
				// setup label.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					focusIndex--;
					if(focusIndex < 0)
					{
						focusIndex = 3;
					}

					selFocus(focusIndex);
				break;


				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:

					// Enter on vod calls playVod directly, so that choice opens at once without
					// the one-second highlight that the other three use.
					if(focusIndex == 0)
					{
						playLiveAllSelect();
						return true;
					}
					else if(focusIndex == 1)
					{
						playVod();
						return true;
					}
					else if(focusIndex == 2)
					{
						showAppsUI();
						return true;
					}
					else if(focusIndex == 3)
					{
						showSettingUI();
						return true;
					}

				// With no tile focused (focusIndex still -1), select is consumed here and returns
				// true without reaching super.onKeyDown.
				return ret;

				// Moving right from -1 gives 0, and from 3 wraps back to 0.
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					focusIndex++;
					if(focusIndex > 3)
					{
						focusIndex = 0;
					}

					selFocus(focusIndex);
				break;

			default:
			break;
		}
		// Left, right and unhandled keys still go through the default Activity key handling after
		// any focus change.
		ret = super.onKeyDown(keyCode, event);
		return ret;
	}









		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Item ids and display order differ: the panel entry has id 4 but order 3, and about
			// has id 3 but order 4. onOptionsItemSelected dispatches on the id.
			menu.add(Menu.NONE, 0, Menu.NONE, this.getString(R.string.setting).toString()).setIcon(R.drawable.setting);
			menu.add(Menu.NONE, 1, 1, this.getString(R.string.net).toString()).setIcon(R.drawable.setting);
			menu.add(Menu.NONE, 2, 2, this.getString(R.string.update2).toString()).setIcon(R.drawable.setting);
			menu.add(Menu.NONE, 4, 3, this.getString(R.string.panel_text0).toString()).setIcon(R.drawable.about);
			menu.add(Menu.NONE, 3, 4, this.getString(R.string.about).toString()).setIcon(R.drawable.about);
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int item_id = item.getItemId();
			switch(item_id){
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

		/**
		 * Builds a three-choice dialog that checks the button matching the saved "panel" value.
		 * Any value other than 2 or 3, including the default 1 here, checks the first button.
		 */
		private void panelActivity()
		{
			View panelView=LayoutInflater.from(this).inflate(R.layout.panel,null);
			RadioGroup radiogroup = (RadioGroup)panelView.findViewById(R.id.RadioGroup);
			RadioButton radiobutton1 = (RadioButton)panelView.findViewById(R.id.RadioDecode1);
			RadioButton radiobutton2 = (RadioButton)panelView.findViewById(R.id.RadioDecode2);
			RadioButton radiobutton3 = (RadioButton)panelView.findViewById(R.id.RadioDecode3);
			SharedPreferences sharedPreferences=getSharedPreferences("myconfig123", Context.MODE_PRIVATE);
			int inx=sharedPreferences.getInt("panel", 1);
			if(inx == 3)
			{
				radiobutton3.setChecked(true);
				radiobutton3.setFocusable(true);
				radiobutton3.requestFocus();
			}
			else if(inx == 2)
			{
				radiobutton2.setChecked(true);
				radiobutton2.setFocusable(true);
				radiobutton2.requestFocus();
			}
			else
			{
				radiobutton1.setChecked(true);
				radiobutton1.setFocusable(true);
				radiobutton1.requestFocus();
			}
			radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(RadioGroup group,int checkedId)
				{
					// Maps the checked button to 1, 2 or 3 and commits it synchronously, so the
					// next live-tile press in playLiveAll sees the new value.
					int radioButtonId = group.getCheckedRadioButtonId();
					System.out.println("radioButtonId = " + radioButtonId);
					SharedPreferences sharedPreferences=getSharedPreferences("myconfig123", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();  //获取编辑器

					switch(radioButtonId)
					{
						case R.id.RadioDecode1:
							editor.putInt("panel", 1);
							editor.commit();
							break;
						case R.id.RadioDecode2:
							editor.putInt("panel", 2);
							editor.commit();
							break;
						case R.id.RadioDecode3:
							editor.putInt("panel", 3);
							editor.commit();
							break;
						default:
							break;
					}
					// The dialog field is assigned once show() returns, and this listener only
					// runs on a later user choice, so the field is set by then.
					if(dialog != null)
						dialog.cancel();
				}
			});
			 dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.panel_text1)).setView(panelView).show();

		}

		private void setupActivity()
		{
			Intent intent=new Intent();
			intent.setClass(LauncherActivityPad.this, SetupActivity.class);
			startActivity(intent);
		}

		private void networkActivity()
		{
			// The network entry opens the general system settings screen, the same target as the
			// setup tile.
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		}

		private void updateActivity()
		{
			Intent intent=new Intent();
			intent.setClass(LauncherActivityPad.this, UpdateActivity.class);
			startActivity(intent);
		}
		private void aboutActivity()
		{
			Intent intent=new Intent();
			intent.setClass(LauncherActivityPad.this, AboutActivity.class);
			startActivity(intent);
		}



}
