/*
 * Drives a fullscreen TV home screen with four selectable tiles, a clock, a weather readout, an ad
 * picture slideshow and up to two scrolling text bars. onCreate wires everything together.
 * Main-thread Handlers repost their own Runnables for the clock, the focus animation, the
 * slideshow and the real-time text poll. Two worker threads fetch weather data and the ad archive,
 * then hand results back through those Handlers. focusIndex is shared by key handling, click
 * listeners and selFocus, which moves the animated highlight. Choosing a tile either starts a
 * video activity picked from stored preferences, or launches an installed package, or offers to
 * download and install an APK behind a progress dialog.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class LauncherActivityCxiptv extends Activity {
	/**
	 * Created by showUpdate, then advanced and closed by getDataSource on the download thread.
	 */
	private ProgressDialog pDialog;
	
	LinearLayout barLayout;
	ImageView focusImage;
	/**
	 * Selected tile. 0 is live video, and 1 to 3 are the tiles that launch other packages or the
	 * update dialogs. onKeyDown wraps the value within 0..3.
	 */
	int focusIndex = 0;
	AbsoluteLayout launcherLayout;
	/**
	 * Assigned on the weather worker thread before weatherRunnable is posted, so
	 * weather0..weather2 see a non-null object.
	 */
	Weather weather = null;
	private Handler timeHander = null;
	private Runnable timeRunnable = null;
	private Handler picHander = null;
	private Runnable picRunnable = null;
	private Handler weatherHander = null;
	private Runnable weatherRunnable = null;
	private Handler selHander = null;
	private Runnable selRunnable = null;
	/**
	 * Picture file names under files/adpic. Filled in onCreate and rebuilt by adPicThread after a
	 * new archive is unpacked.
	 */
	private ArrayList<String> adPicArray = null;
	/**
	 * Written by the weather worker thread. Its retry loop stops as soon as either this or space
	 * is non-null.
	 */
	private String temp1 = null;
	private String space = null;
	private ScrollTextView scrollText = null;
	private ScrollTextView scrollText_realtime = null;
	private ImageView live_image = null;
	private ImageView vod_image = null;
	private ImageView apps_image = null;
	private ImageView setup_image = null;
	/**
	 * Value returned by the last successful poll, passed back into ScrollTimerNeedFlash on the
	 * next poll. It is null until the first text arrives.
	 */
	private String scrolltime = null;
	private int scrolltxttime = -1;
	private Handler scrollHander = null;
	private Runnable scrollRunnable = null;
	/**
	 * Counts consecutive Back presses. Enter, left and right reset it to 0.
	 */
	private int exit_times = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_cxiptv);
		// The window goes fullscreen so the absolute tile coordinates in selFocus line up with the
		// screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		adPicArray = new ArrayList<String>();
		adpic = (ImageView) findViewById(R.id.adpic);
		launcherLayout = (AbsoluteLayout) findViewById(R.id.linearLayout);
		Resources resources = getResources();
		Drawable drawable = null;
		// The custom background is cached under files/background and downloaded only when the
		// cached copy is missing.
		if(ValidateActivity.tv.Background != null) {
			String filePath = this.getFilesDir()+"/background/" + ValidateActivity.tv.Background;
			System.out.println("Background:" + filePath);
			if(!ValidateActivity.tv.fileIsExists(filePath)) {
				try {
					ValidateActivity.tv.donwFile(ValidateActivity.tv.gete()+"/images/background/" + ValidateActivity.tv.Background, filePath);
				} catch (IOException e) {
					e.printStackTrace();
					// A failed download may leave a partial file. Deleting it makes the next
					// launch retry instead of trusting a broken cache.
					new File(filePath).delete();
				}
			}
		    BitmapFactory.Options opts = new BitmapFactory.Options();
		    // inSampleSize 4 decodes at a quarter of the width and height. For example, a
		    // 1920x1080 image loads as 480x270, using about 1/16 of the memory.
		    opts.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
			// decodeFile returns null for a missing or undecodable file, and the bundled
			// background is used instead.
			if(bitmap != null)
				drawable = new BitmapDrawable(bitmap);
			else
				drawable = resources.getDrawable(R.drawable.cxiptv_bg);
		}
		else {
			drawable = resources.getDrawable(R.drawable.cxiptv_bg);
		}
		launcherLayout.setBackgroundDrawable(drawable);
		
		barLayout = (LinearLayout) findViewById(R.id.barLayout);
		ValidateActivity.tv.custom();
		drawable = resources.getDrawable(R.drawable.bar_home);
		barLayout.setBackgroundDrawable(drawable);
		
		focusImage = (ImageView) findViewById(R.id.sel_image);	
		// focusImage must be looked up before this call. It places the highlight on tile 0,
		// matching the initial focusIndex.
		selFocus(focusIndex);
		
		scrollText = (ScrollTextView) findViewById(R.id.scrolltext);
		scrollText.init(getWindowManager());
		
		// The real-time text bar is set up only when openEveryScrollText is 1. Otherwise
		// scrollHander stays null, which onDestroy checks.
		if(ValidateActivity.tv.openEveryScrollText == 1) {
			scrollText_realtime = (ScrollTextView) findViewById(R.id.scrolltext_realtime);
			scrollText_realtime.init(getWindowManager());
			
	    	// scrollHandler is a field initialized when the activity is constructed, so it already
	    	// exists when it is handed over here.
	    	ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
			ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());
			
			scrollHander = new Handler();
			scrollRunnable = new Runnable(){
				@Override
				public void run() {
					if(scrollHandler != null) {
						// A non-null result means new text should be shown. The time and duration
						// for it are read immediately after, to be kept for the next poll and for
						// the display call.
						String txt = ValidateActivity.tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
						System.out.println("get_scroll======");
						if(txt != null) {
							scrolltime = ValidateActivity.tv.scrolltimer.ScrollTimerTime();
							scrolltxttime = ValidateActivity.tv.scrolltimer.ScrollTxtTime();
							Message mesasge = new Message();
							mesasge.what = 0;
							Bundle bundle = new Bundle();
							bundle.putString("txt", txt);
							bundle.putInt("txttime", scrolltxttime);
							mesasge.setData(bundle);
							scrollHandler.sendMessage(mesasge);
						}
					}
					// The poll reschedules itself every 5 seconds whether or not text arrived.
					// Only onDestroy stops it.
					scrollHander.postDelayed(this, 5000);
				}};
			scrollHander.post(scrollRunnable);
		}
		
		// The static bar runs along the bottom at y=665 across 1280 pixels, at speed 2.5, font
		// size 25, in white. The real-time bar uses the same settings at y=10.
		if(ValidateActivity.tv.scrollText != null) {
			scrollText.setText("");
			ScrollText(ValidateActivity.tv.scrollText, 0, 665, 1280, 100, 2.5f, 25, "FFFFFF");
		}
		
		// This Handler is created on the main thread before weatherThread starts, because the
		// worker posts weatherRunnable to it. That is what lets the runnable touch views.
		weatherHander = new Handler();
		weatherRunnable = new Runnable(){         
			@Override         
			public void run() {
				weather_now();
				weather0();
				weather1();
				weather2();
			}
		};		
		weatherThread();
        //创建一个Handler         
		timeHander = new Handler();          
		//创建一个Runnable实例         
		timeRunnable = new Runnable(){        
			@Override
			public void run() {  
				Calendar calendar = Calendar.getInstance();
				int y = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so March reads as 2 and is shown as 3.
				int mon = calendar.get(Calendar.MONTH)+1;
				int d = calendar.get(Calendar.DAY_OF_MONTH);
				int h = calendar.get(Calendar.HOUR_OF_DAY);
				int m = calendar.get(Calendar.MINUTE);
				calendar.get(Calendar.SECOND);
				
				int w = calendar.get(Calendar.DAY_OF_WEEK);
				TextView text1 = (TextView) findViewById(R.id.time_text);
				TextView text2 = (TextView) findViewById(R.id.date_text);
				TextView text3 = (TextView) findViewById(R.id.week_text);
			    
				// Hours and minutes are zero-padded, so 9:05 shows as "09:05".
				text1.setText(""+String.format("%02d", h)+":"+String.format("%02d", m));
				text2.setText(""+y+"/"+mon+"/"+d);
				text3.setText(week(w));

				// After the first run, one second after creation, the clock refreshes once a
				// minute.
				timeHander.postDelayed(this, 60000);
			}      
		};      
		timeHander.postDelayed(timeRunnable, 1000);
		
		selHander = new Handler();          
		selRunnable = new Runnable(){        
			@Override
			public void run() {
				// The highlight cycles through 16 frames at 50 ms each, so one full animation loop
				// takes 800 ms.
				sel_index ++;
				if(sel_index > 15) {
					sel_index = 0;
				}
				focusImage.setImageResource(getSelId(sel_index));		
				selHander.postDelayed(this, 50);
			}      
		};   
		selHander.postDelayed(selRunnable, 50);
		
		// The slideshow starts from pictures unpacked on an earlier run. listFiles returns null
		// when the folder does not exist, leaving the list empty.
		File adpicFile = new File(this.getFilesDir()+"/adpic/");	
		File[] picfiles = adpicFile.listFiles();
		if(picfiles != null){
			for(File file:picfiles){
				adPicArray.add(file.getName());
			}
		}
		picHander = new Handler();          
		picRunnable = new Runnable(){        
			@Override
			public void run() {
				// With an empty list the runnable stops rescheduling itself. Only adPicThread
				// starts it again after unpacking new pictures.
				if(adPicArray.size() > 0) {
					// The index advances before display. With three pictures the order is 1, 2, 0,
					// 1, and so on; with one picture it stays at 0.
					adpic_index++;
					if(adpic_index >= adPicArray.size())
						adpic_index = 0;
					String picfile = adPicArray.get(adpic_index);
					
					System.out.println("adPicArray:"+picfile);
					// A listed file may have been removed since the listing, so it is checked
					// before decoding.
					if(ValidateActivity.tv.fileIsExists(getFilesDir()+"/adpic/"+ picfile)) {
				        BitmapFactory.Options opts = new BitmapFactory.Options();
				        opts.inSampleSize = 4;
						adpic.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()+"/adpic/"+ picfile, opts));
					}
					picHander.postDelayed(this, 5000);
				}
			}      
		};   
		picHander.postDelayed(picRunnable, 100);
		
		adPicThread();
		
		live_image = (ImageView) findViewById(R.id.live);
		// Touching a tile sets focusIndex the same way the D-pad would, so the highlight and a
		// later Enter press agree with the tile that was touched.
		live_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				focusIndex = 0;
				selFocus(focusIndex);
				playLiveAll();
			}
		});
		
		vod_image = (ImageView) findViewById(R.id.vod);
		vod_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				focusIndex = 1;
				selFocus(focusIndex);
				sunChip();
			}
		});
		
		apps_image = (ImageView) findViewById(R.id.apps);
		apps_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				focusIndex = 2;
				selFocus(focusIndex);
				playVod();
			}
		});
		
		setup_image = (ImageView) findViewById(R.id.setup);
		setup_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				focusIndex = 3;
				selFocus(focusIndex);
				showSettingUI();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// scrollHander exists only when the real-time bar was enabled in onCreate.
		if(scrollHander != null)
			scrollHander.removeCallbacks(scrollRunnable);
		timeHander.removeCallbacks(timeRunnable);
		selHander.removeCallbacks(selRunnable);
		picHander.removeCallbacks(picRunnable);
		super.onDestroy();
	}
	
	/**
	 * Real-time overload. It repositions scrollText_realtime, applies the display time from the
	 * poll, then styles the view, sets the text and starts scrolling. The view must have been
	 * found in onCreate, which happens only when openEveryScrollText is 1.
	 */
	private void ScrollText(String text, int x, int y, int w, int h, float speed, int fontsize, String color, int time) {
		System.out.println("scrollText_realtime:" + x +"," + y + "," + w + "," + h);
		scrollText_realtime.setVisibility(View.VISIBLE);
		AbsoluteLayout.LayoutParams framePrams=(AbsoluteLayout.LayoutParams)scrollText_realtime.getLayoutParams();
		framePrams.x = x;
		framePrams.y = y;
		framePrams.width = w;
		framePrams.height = h;
		scrollText_realtime.setLayoutParams(framePrams);
		//loop_scroll
		scrollText_realtime.setScrollTime(time);
		scrollText_realtime.setTextSize(fontsize);
		scrollText_realtime.speedScroll(speed);
		scrollText_realtime.setColor(color);
		scrollText_realtime.setText(text);
		scrollText_realtime.init(getWindowManager());
		scrollText_realtime.startScroll();
	}
	
	/**
	 * weather0, weather1 and weather2 each fill one forecast column from slots 1, 2 and 3 of
	 * weather. They are only called from weatherRunnable, after the worker thread has created
	 * weather.
	 */
	private void weather0(){	      	
		TextView text1 = (TextView) findViewById(R.id.weather_text0_0);
		TextView text2 = (TextView) findViewById(R.id.weather_text0_1);
		TextView text3 = (TextView) findViewById(R.id.weather_text0_2);
		TextView text4 = (TextView) findViewById(R.id.weather_text0_3);
		text1.setText(getString(R.string.today1_text).toString());
		text2.setText(weather.getTemplate1());
		text3.setText(weather.getWeather1());
		text4.setText(weather.getWind1());
	}
	
	private void weather1(){	      	
		TextView text1 = (TextView) findViewById(R.id.weather_text1_0);
		TextView text2 = (TextView) findViewById(R.id.weather_text1_1);
		TextView text3 = (TextView) findViewById(R.id.weather_text1_2);
		TextView text4 = (TextView) findViewById(R.id.weather_text1_3);
		text1.setText(getString(R.string.today2_text).toString());
		text2.setText(weather.getTemplate2());
		text3.setText(weather.getWeather2());
		text4.setText(weather.getWind2());
	}
	
	private void weather2(){	      	
		TextView text1 = (TextView) findViewById(R.id.weather_text2_0);
		TextView text2 = (TextView) findViewById(R.id.weather_text2_1);
		TextView text3 = (TextView) findViewById(R.id.weather_text2_2);
		TextView text4 = (TextView) findViewById(R.id.weather_text2_3);
		text1.setText(getString(R.string.today3_text).toString());
		text2.setText(weather.getTemplate3());
		text3.setText(weather.getWeather3());
		text4.setText(weather.getWind3());
	}
	
	/**
	 * Shows the current temperature and the city. Both may still be null if every fetch attempt
	 * failed.
	 */
	private void weather_now(){	      	
		TextView text4 = (TextView) findViewById(R.id.temp1_text);
		TextView text5 = (TextView) findViewById(R.id.space_text);
		text4.setText(temp1);
		text5.setText(space);
	}
    
    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a localized name. Any
     * other value returns null.
     */
    private String week(int i){ 
        String str = null; 
    	switch(i){
    	case 1:
    		str = getString(R.string.sunday).toString(); 
    		break;
    	case 2:
    		str = getString(R.string.monday).toString(); 
    		break;
    	case 3:
    		str = getString(R.string.tuesday).toString(); 
    		break;
    	case 4:
    		str = getString(R.string.wednesday).toString(); 
    		break;
    	case 5:
    		str = getString(R.string.thursday).toString(); 
    		break;
    	case 6:
    		str = getString(R.string.friday).toString(); 
    		break;
    	case 7:
    		str = getString(R.string.saturday).toString(); 
    		break;			
    	}	
    	return str; 	
    }
    
    /**
     * Moves the highlight under the tile at index. At width 1280 it uses fixed pixel positions.
     * Otherwise it scales from a 1280x674 reference; on a 1920x1080 screen, tile 0 gets
     * x=(int)(253*1.5)=379 and y=(int)(567*1080/674)=908. An index outside 0..3 leaves the
     * position unchanged.
     */
    private void selFocus(int index){
    	AbsoluteLayout.LayoutParams framePrams=(AbsoluteLayout.LayoutParams)focusImage.getLayoutParams();
    	if(MGplayer.screenWidth == 1280) {
        	switch(index){
            	case 0:
            		framePrams.x=252;
            		framePrams.y=567;
            		break;
            	case 1:
            		framePrams.x=465;
            		framePrams.y=567;            		
            		break;
            	case 2:
            		framePrams.x=678;
            		framePrams.y=567;            		
            		break;
            	case 3:
            		framePrams.x=890;
            		framePrams.y=567;            		
            		break;
        	}
    	}
    	else {
        	switch(index){
            	case 0:
            		framePrams.x=(int) (253 * (MGplayer.screenWidth/1280f));
            		framePrams.y=(int) (567 * (MGplayer.screenHeight/674f));
            		break;
            	case 1:
            		framePrams.x=(int) (466 * (MGplayer.screenWidth/1280f));
            		framePrams.y=(int) (567 * (MGplayer.screenHeight/674f));            		
            		break;
            	case 2:
            		framePrams.x=(int) (679 * (MGplayer.screenWidth/1280f));
            		framePrams.y=(int) (567 * (MGplayer.screenHeight/674f));            		
            		break;
            	case 3:
            		framePrams.x=(int) (892 * (MGplayer.screenWidth/1280f));
            		framePrams.y=(int) (567 * (MGplayer.screenHeight/674f));            		
            		break;
        	}
    	}
    	focusImage.setLayoutParams(framePrams);
    }    
       
    /**
     * Stored "panel" values come from panelActivity, which writes 1 to 3; 0 means nothing was ever
     * chosen. A pad with no choice, or any device with 2 or 3, goes to VideoPadActivity. For
     * example, a non-pad device with value 1 goes to playLive.
     */
    private void playLiveAll() {
		int inx = 0;
		SharedPreferences mSharedPref;
		mSharedPref = getSharedPreferences("myconfig123", MODE_PRIVATE);
		inx = mSharedPref.getInt("panel", 0);
		if(ValidateActivity.isPad && inx == 0)
			playVideo_pad();
		else {
			if(inx == 2 || inx == 3)
				playVideo_pad();
			else
				playLive();
		}
    }
    
    /**
     * live_panal values 0 to 5 each select a video activity. Any other value falls back to
     * VideoNoActivity, the same as 0.
     */
    private void playLive(){
    	Intent intent = new Intent();
    	if(ValidateActivity.tv.live_panal == 0) {
    		intent.setClass(LauncherActivityCxiptv.this, VideoNoActivity.class);
    	}
    	else if(ValidateActivity.tv.live_panal == 1) {
    		intent.setClass(LauncherActivityCxiptv.this, VideoGeminiActivity.class);
    	}
    	else if(ValidateActivity.tv.live_panal == 2) {
    		intent.setClass(LauncherActivityCxiptv.this, VideoActivity.class);
    	}
    	else if(ValidateActivity.tv.live_panal == 3) {
    		intent.setClass(LauncherActivityCxiptv.this, VideoTypeActivity2.class);
    	}
    	else if(ValidateActivity.tv.live_panal == 4) {
    		intent.setClass(LauncherActivityCxiptv.this, VideoMiniActivity.class);
    	}
    	else if(ValidateActivity.tv.live_panal == 5) {
    		System.out.println("ValidateActivity.tv.live_panal = "+ValidateActivity.tv.live_panal);
    		intent.setClass(LauncherActivityCxiptv.this, VideoPadActivity.class);
    	}
    	else {
    		intent.setClass(LauncherActivityCxiptv.this, VideoNoActivity.class);
    	}
    	
    	startActivity(intent); 
    }
    
    /**
     * Scans launcher activities for one fixed package. If it is found, the method launches it and
     * returns, even when no launch intent comes back. If it is not found, a dialog offers
     * installation, and the positive button passes "a" to showUpdate as the APK name.
     */
    private void playVod(){
	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);     
	    List<ResolveInfo> mApps = getPackageManager().queryIntentActivities(mainIntent, 0);
	    for(int i =0;i<mApps.size();i++){
	        ResolveInfo info = mApps.get(i);
	        if(info.activityInfo.packageName.equals("com.scl.moa")){
	        	Intent component = getPackageManager().getLaunchIntentForPackage("com.scl.moa");
	    		if (component != null) {
	    			startActivity(component);
	    	    }
	    		return;
	        }
	    }
    
	    AlertDialog.Builder builder = new AlertDialog.Builder(LauncherActivityCxiptv.this);   
	    builder.setTitle("설치 팁"); //设置对话框标题
	    builder.setMessage("힌트 소프트웨어 설치");
	    builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				builder.create().cancel();
				showUpdate("a");
			}
	    });
	    builder.setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				builder.create().cancel();
			}
	    });   
	    builder.create().show();//建立并启动成create()
	}
        
    /**
     * Static-bar overload. Same steps as the real-time version, but without a scroll time.
     */
    private void ScrollText(String text, int x, int y, int w, int h, float speed, int fontsize, String color) {
		System.out.println("ScrollText:" + x +"," + y + "," + w + "," + h);
		scrollText.setVisibility(View.VISIBLE);
		AbsoluteLayout.LayoutParams framePrams=(AbsoluteLayout.LayoutParams)scrollText.getLayoutParams();
		framePrams.x = x;
		framePrams.y = y;
		framePrams.width = w;
		framePrams.height = h;
		scrollText.setLayoutParams(framePrams);
		scrollText.setTextSize(fontsize);
		scrollText.speedScroll(speed);
		scrollText.setColor(color);
		scrollText.setText(text);
		scrollText.init(getWindowManager());
		scrollText.startScroll();
	}
    
    /**
     * Runs the weather fetch off the main thread, then hands the display work back through
     * weatherHander.
     */
    private void weatherThread(){	
		new Thread(new Runnable(){
			public void run(){
				int ii;
				weather = new Weather();				
				// retry up to 10 times, 10s apart, while no weather data has arrived
				for(ii=0;ii<10 && space == null && temp1 == null;ii++) {					
					// The sleep also follows a successful fetch, so the results are posted roughly
					// 10 seconds after the last fetch.
					weather.getWeatherJson(null);
					temp1 = weather.getTemplate1();
					space = weather.getCity();
					ValidateActivity.tv.sleep(10000);
				}
				System.out.println("weather temp1:" + temp1);
				// Posted even when every attempt failed. weather_now then shows null values.
				weatherHander.postDelayed(weatherRunnable, 500);
			}
		}).start();
    }
    
    /**
     * Works only when the archive named by adPic is missing from the files directory. An archive
     * already present means its pictures were unpacked earlier.
     */
    private void adPicThread(){	
		new Thread(new Runnable(){
			public void run(){
				if(!ValidateActivity.tv.fileIsExists(getFilesDir()+"/"+ValidateActivity.tv.adPic)) {
					try{
						File dir = new File(getFilesDir().toString());
						File[] fileList = dir.listFiles();
						// Older pic-*.zip archives are deleted first, so only the current archive
						// stays in the files directory.
						for (int i = 0; i < fileList.length; i++) {
							File fList = fileList[i];
							String filename = fList.getName();
							if (filename.startsWith("pic-") && filename.endsWith(".zip")) {
								fList.delete();
							}
						}
						// This download uses MGplayer.epg as the base address, while the
						// background image in onCreate uses gete().
						ValidateActivity.tv.donwFile(MGplayer.epg+"/images/"+ValidateActivity.tv.adPic, getFilesDir()+"/"+ValidateActivity.tv.adPic);
					}catch (IOException e){
						e.printStackTrace();
					}
					// Proceeds only when the download actually produced the file. A failed
					// download leaves the old pictures and slideshow untouched.
					if(ValidateActivity.tv.fileIsExists(getFilesDir()+"/"+ValidateActivity.tv.adPic)) {
						try {
							ValidateActivity.tv.deleteFolderFile(getFilesDir()+"/adpic", true);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The slideshow is stopped while the folder is replaced and the list
						// rebuilt, then restarted 100 ms after the rebuild.
						picHander.removeCallbacks(picRunnable);
						Unzip.unZip(getFilesDir()+"/"+ValidateActivity.tv.adPic, getFilesDir().toString());
						
						File adpicFile = new File(getFilesDir()+"/adpic");	
						File[] picfiles = adpicFile.listFiles();
						adPicArray.clear();
						// Resetting to 0 means the next tick shows index 1, or 0 when only one
						// picture exists.
						adpic_index = 0;
						if(picfiles != null){
							for(File file:picfiles){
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
     * Maps animation frames 0 to 15 to the sel0..sel15 drawables. Any other value falls back to
     * sel0.
     */
    private int getSelId(int i) {
    	int id = R.drawable.sel0;
    	switch(i) {
    	case 0:
    		id = R.drawable.sel0;
    		break;
    	case 1:
    		id = R.drawable.sel1;
    		break;
    	case 2:
    		id = R.drawable.sel2;
    		break;
    	case 3:
    		id = R.drawable.sel3;
    		break;
    	case 4:
    		id = R.drawable.sel4;
    		break;
    	case 5:
    		id = R.drawable.sel5;
    		break;
    	case 6:
    		id = R.drawable.sel6;
    		break;
    	case 7:
    		id = R.drawable.sel7;
    		break;
    	case 8:
    		id = R.drawable.sel8;
    		break;
    	case 9:
    		id = R.drawable.sel9;
    		break;
    	case 10:
    		id = R.drawable.sel10;
    		break;
    	case 11:
    		id = R.drawable.sel11;
    		break;
    	case 12:
    		id = R.drawable.sel12;
    		break;
    	case 13:
    		id = R.drawable.sel13;
    		break;
    	case 14:
    		id = R.drawable.sel14;
    		break;
    	case 15:
    		id = R.drawable.sel15;
    		break;
    	}
    	return id;
    }
    
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) { 
		switch (keyCode) {
	        // 23 and 66 are the D-pad centre and Enter key codes. Both act on the tile at
	        // focusIndex, like a touch would.
	        case 23:
	        case 66:
	        	exit_times = 0;
	        	if(focusIndex == 0)
	        		playLiveAll();
	        	else if(focusIndex == 1)
	        		sunChip();
	        	else if(focusIndex == 2)
	        		playVod();
	        	else if(focusIndex == 3)
	        		showSettingUI();
	        	break;
	    	case 21: //left
	    		exit_times = 0;
	    		// Left from tile 0 wraps to 3, and right from tile 3 wraps to 0.
	    		focusIndex--;
	    		if(focusIndex < 0)
	    			focusIndex = 3;
				selFocus(focusIndex);
				break;
	    	case 22: //right
	    		exit_times = 0;
	    		focusIndex++;
	    		if(focusIndex > 3)
	    			focusIndex = 0;
				selFocus(focusIndex);
				break;

	        case KeyEvent.KEYCODE_BACK:
	        	// The first Back press only shows a toast, and a second consecutive press ends the
	        	// process. Returning true consumes the key, so the activity is not finished by the
	        	// default Back handling.
	        	exit_times++;
	        	if(exit_times == 1)
	        		Toast.makeText(this,getString(R.string.player33_text).toString(), Toast.LENGTH_SHORT).show();	        	
        		else {
        			exit_times = 0;
        			System.exit(1);
        		}
	        	return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids and display order differ: id 4 sits at position 3, and id 3 is shown last.
		// onOptionsItemSelected dispatches by id, not by position.
		menu.add(Menu.NONE, 0, 0, getString(R.string.setting).toString()).setIcon(R.drawable.setting);
		menu.add(Menu.NONE, 1, 1, getString(R.string.net).toString()).setIcon(R.drawable.setting);
		menu.add(Menu.NONE, 2, 2, getString(R.string.update2).toString()).setIcon(R.drawable.setting);
		menu.add(Menu.NONE, 4, 3, getString(R.string.panel_text0).toString()).setIcon(R.drawable.about);
		menu.add(Menu.NONE, 5, 4, getString(R.string.apps).toString()).setIcon(R.drawable.setting);
		menu.add(Menu.NONE, 3, 5, getString(R.string.about).toString()).setIcon(R.drawable.about);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { //菜单点击事件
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
		case 4:
			panelActivity();
			break;
		case 5:
			Intent intent = new Intent();
			intent.setClass(LauncherActivityCxiptv.this, AppsActivity.class);
			startActivity(intent); 
			break;
		}
		// Returns true for every item, including ids not handled by the switch.
		return true;
	}
	
	/**
	 * Kept as a field so the radio listener can close the dialog it belongs to.
	 */
	private AlertDialog dialog = null;
	private void panelActivity() {
		View decodeActivity = LayoutInflater.from(this).inflate(R.layout.panel, null);
		RadioGroup radiogroup = (RadioGroup) decodeActivity.findViewById(R.id.RadioGroup);
		RadioButton radiobutton1 = (RadioButton) decodeActivity.findViewById(R.id.RadioDecode1);
		RadioButton radiobutton2 = (RadioButton) decodeActivity.findViewById(R.id.RadioDecode2);
		RadioButton radiobutton3 = (RadioButton) decodeActivity.findViewById(R.id.RadioDecode3);
		SharedPreferences mSharedPref;
		mSharedPref = getSharedPreferences("myconfig123", MODE_PRIVATE);
		// Reads with default 1 here, while playLiveAll uses default 0. An unset preference
		// therefore shows option 1 checked, but the pad route still treats it as unset.
		int inx = mSharedPref.getInt("panel", 1);
		// The initial check is set before the listener is attached, so opening the dialog neither
		// writes the preference nor closes itself.
		if(inx == 3) {
			radiobutton3.setChecked(true);
			radiobutton3.setFocusable(true);
			radiobutton3.requestFocus();
		}
		else if(inx == 2) {
			radiobutton2.setChecked(true);
			radiobutton2.setFocusable(true);
			radiobutton2.requestFocus();
		}
		else {
			radiobutton1.setChecked(true);
			radiobutton1.setFocusable(true);
			radiobutton1.requestFocus();
		}
		
		// Each user selection stores 1, 2 or 3 under "panel" with a synchronous commit, then
		// closes the dialog.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				System.out.println("radioButtonId = "+radioButtonId);
				SharedPreferences.Editor editor = getSharedPreferences("myconfig123", MODE_PRIVATE).edit();
				switch (radioButtonId) {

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
				// The listener is attached before dialog is assigned, but it can only fire from a
				// user change after show, by which time dialog is set.
				if(dialog != null) {
					dialog .cancel();
				}
			}
		});

		dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.panel_text1).toString())
	    .setView(decodeActivity).show();
		
	}
	
	/**
	 * Starts AppsActivity, the same target as menu id 5.
	 */
	private void showAppsUI(){
		Intent intent = new Intent(); 
    	intent.setClass(LauncherActivityCxiptv.this, AppsActivity.class);
    	startActivity(intent); 
    }
	
	/**
	 * Same lookup-then-offer pattern as playVod, for a different fixed package. The install dialog
	 * passes "c" to showUpdate.
	 */
	private void showSettingUI() {		
	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);     
	    List<ResolveInfo> mApps = getPackageManager().queryIntentActivities(mainIntent, 0);
	    for(int i =0;i<mApps.size();i++){
	        ResolveInfo info = mApps.get(i);
	        if(info.activityInfo.packageName.equals("com.elinkway.tvlive2")){
	        	Intent component = getPackageManager().getLaunchIntentForPackage("com.elinkway.tvlive2");
	    		if (component != null) {
	                startActivity(component);
	    	    }
	    		return;
	        }
	    }
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(LauncherActivityCxiptv.this);   
	    builder.setTitle("설치 팁"); //设置对话框标题
	    builder.setMessage("힌트 소프트웨어 설치");
	    builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				builder.create().cancel();
				showUpdate("c");
			}
	    });
	    builder.setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				builder.create().cancel();
			}
	    });   
	    builder.create().show();//建立并启动成create()
	}
	
	/**
	 * Created during construction on the main thread, so messages from scrollRunnable are handled
	 * there. Text is stored on ValidateActivity.tv.scrollText_runtime and shown on the real-time
	 * bar for txttime.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String txt = null;
			int txttime = -1;
			switch (msg.what) {
			case 0:
				txt = msg.getData().getString("txt");
				txttime = msg.getData().getInt("txttime");
				if(txt != null) {
					ValidateActivity.tv.scrollText_runtime = txt;
					ScrollText(txt, 0, 10, 1280, 100, 2.5f, 25, "FFFFFF", txttime);
				}
			}
		}
    };
	
	private ImageView adpic;
	/**
	 * Both start at 0: sel_index drives the highlight animation, and adpic_index the slideshow.
	 */
	private int sel_index, adpic_index;

	/**
	 * Same lookup-then-offer pattern as playVod, for another fixed package. The install dialog
	 * passes "b" to showUpdate.
	 */
	private void sunChip(){
	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);     
	    List<ResolveInfo> mApps = getPackageManager().queryIntentActivities(mainIntent, 0);
	    for(int i =0;i<mApps.size();i++){
	        ResolveInfo info = mApps.get(i);
	        if(info.activityInfo.packageName.equals("com.togic.livevideo")){
	        	Intent component = getPackageManager().getLaunchIntentForPackage("com.togic.livevideo");
	    		if (component != null) {
	                startActivity(component);
	    	    }
	    		return;
	        }
	    }
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(LauncherActivityCxiptv.this);   
	    builder.setTitle("설치 팁"); //设置对话框标题
	    builder.setMessage("힌트 소프트웨어 설치");
	    builder.setPositiveButton(getString(R.string.tip_true).toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				builder.create().cancel();
				showUpdate("b");
			}
	    });
	    builder.setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				builder.create().cancel();
			}
	    });   
	    builder.create().show();//建立并启动成create()
	}
	
	private void playVideo_pad(){
    	Intent intent = new Intent(); 
    	intent.setClass(LauncherActivityCxiptv.this, VideoPadActivity.class);
    	startActivity(intent);
	}
	
	/**
	 * Shows the progress dialog on the UI thread, then downloads on a new thread. Updatename
	 * becomes both the remote file name and the local name.apk file. Exceptions from the download
	 * are only printed.
	 */
	public void showUpdate(String Updatename) {
		pDialog = new ProgressDialog(this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setTitle("한국방송 업그레이드 하세요");
		pDialog.setProgress(100);
		pDialog.setIndeterminate(false);
		pDialog.setButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				pDialog.cancel();
			}
		});
		pDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					getDataSource("http://apk.example:18006/"+Updatename+".apk", Updatename);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Does nothing for a non-network URL. Otherwise it streams the APK into the files directory,
	 * updates the progress dialog after each chunk, closes the dialog and starts the installer.
	 */
	private void getDataSource(String strPath, String Updatename) throws Exception {
		if (!URLUtil.isNetworkUrl(strPath)) {
			Log.d("Tag", "error");
		} else {
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			int fileSize = conn.getContentLength();
			// getContentLength returns -1 when the length is unknown. In that case, or for an
			// empty body, nothing is written or installed.
			if (fileSize > 0) {
				InputStream is = conn.getInputStream();
				if (is == null) {
					System.out.println("UpdateActivity APK NULL " );
				}
				System.out.println("UpdateActivity 1");
				String savePathString = this.getFilesDir() + "/"+Updatename+".apk";
				File myTempFile = new File(savePathString);
				String path=myTempFile.getAbsolutePath();  
				System.out.println("UpdateActivity APK:"+path);  
				
				String FileStream = Updatename+".apk";
				// openFileOutput writes into the files directory under the same name, so the file
				// matches savePathString and the path installFile builds.
				FileOutputStream fos = openFileOutput(FileStream,MODE_WORLD_READABLE);
				byte buf[] = new byte[1024];
				int numread = 0, numreads = 0;
				for (;;) {
					numread = is.read(buf);
					if (numread <= 0) {
						break;
					}
					fos.write(buf, 0, numread);
					numreads += numread;
					// Progress is the fraction written so far. For example, 512000 of 2048000
					// bytes gives 0.25, shown as 25.
					double pre = (double) numreads / fileSize;
					pDialog.setProgress((int) (100 * pre));
					pDialog.show();
				}
				// The dialog is closed before the installer is started.
				pDialog.cancel();
				installFile(myTempFile, Updatename);
				try {
					is.close();
				} catch (Exception ex) {
					Log.d("Tag", "error");
				}
				System.out.println("UpdateActivity Download Finish");
			}
		}
	}	

	/**
	 * 安装下载到本地的apk文件
	 * 
	 * @param f
	 */
	private void installFile(File f,String Updatename) {
		// FLAG_ACTIVITY_NEW_TASK is added, and the data URI points at files/name.apk with the
		// package-archive MIME type, so the system installer opens the downloaded file.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.parse("file://" + this.getFilesDir()+"/"+ Updatename+".apk"), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Asks for a code in a dialog. SetupActivity opens only when the typed text equals the fixed
	 * code in the condition; otherwise a toast is shown.
	 */
	private void setupActivity() {
		final EditText input = new EditText(this);
		// The password variation masks the typed characters.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle("请输入密码")
				.setView(input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String editText =  input.getText().toString();
						if(editText.equals("11223300")) {
							Intent intent = new Intent(); 
					    	intent.setClass(LauncherActivityCxiptv.this, SetupActivity.class);
					    	startActivity(intent);
						}
						else {
							Toast.makeText(LauncherActivityCxiptv.this, "密码错误", Toast.LENGTH_SHORT).show();
						}	
					}
				})
				.setNegativeButton("取消", null).create().show();
	}
	
	private void networkActivity() {
		// Opens the system settings screen rather than a network page inside this app.
		Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);    
	    startActivity(settingIntent);
	}
	
	private void updateActivity() {
		Intent intent = new Intent(); 
    	intent.setClass(LauncherActivityCxiptv.this, UpdateActivity.class);
    	startActivity(intent);
	}
	
	private void aboutActivity() {
		Intent intent = new Intent(); 
    	intent.setClass(LauncherActivityCxiptv.this, AboutActivity.class);
    	startActivity(intent);
	}
}
