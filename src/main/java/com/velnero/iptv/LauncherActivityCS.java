/*
 * A TV launcher home screen with four tiles (live TV, video on demand, apps, Wi-Fi settings), a
 * clock and a weather label. onCreate binds the views, starts a background weather thread and a
 * one-minute clock loop on the UI thread's Handler, then highlights tile 0. D-pad keys move
 * focus_index around the four tiles with wraparound, selFocus repaints the highlight, and Enter
 * hands the index to entFocus, which starts the matching screen. The weather thread writes city
 * and temp1, then posts weatherRunnable so weather_now can read them on the UI thread.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.Calendar;

public class LauncherActivityCS  extends Activity {
	
	/**
	 * Index of the highlighted tile, kept in 0..3 by onKeyDown; the same numbering is used by
	 * selFocus and entFocus.
	 */
	private int focus_index = 0;
	private Weather weather = null;
	private Handler weatherHander = null;
	private Runnable weatherRunnable = null;
	/**
	 * Written by the weather thread and read on the UI thread only after weatherRunnable has been
	 * posted.
	 */
	private String temp1 = null;
	private String weather1 = null;
	private String city = null;
	private Handler timeHander = null;
	private Runnable timeRunnable = null;
	private TextView epg0_text = null;
	private TextView epg1_text = null;
	private TextView epg2_text = null;
	private TextView epg3_text = null;
	private Drawable focus_drawable = null;
	
    /** Called when the activity is first created. */	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launchercs);    
        
        AbsoluteLayout launcherLayout = (AbsoluteLayout) findViewById(R.id.linearLayout);
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.launchercs2);
        launcherLayout.setBackgroundDrawable(drawable);
                
        epg0_text = (TextView)findViewById(R.id.epg0_text);
        epg1_text = (TextView)findViewById(R.id.epg1_text);
        epg2_text = (TextView)findViewById(R.id.epg2_text);
        epg3_text = (TextView)findViewById(R.id.epg3_text);
        
        focus_drawable = res.getDrawable(R.drawable.boxcs2);
        
        // Created on the UI thread during onCreate, so runnables posted to it from the worker
        // thread run there and may touch views.
        weatherHander = new Handler();
        weatherRunnable = new Runnable() {
 
            // Posted by the weather thread to show the result on the UI thread
             public void run() {  
                  
                weather_now();

            }       
        };
        
        weatherThread();
        timeHander = new Handler();
        timeRunnable = new Runnable() {
             public void run() {  
            	                	
                // Calendar.MONTH is zero-based, hence the +1 below; DAY_OF_WEEK runs 1 to 7,
                // starting at Sunday, and is turned into text by week().
                final Calendar c = Calendar.getInstance();  
                int y = c.get(Calendar.YEAR); //年  
                int m = c.get(Calendar.MONTH) + 1;  
                int d = c.get(Calendar.DAY_OF_MONTH); //月中的某一天  
                int h = c.get(Calendar.HOUR_OF_DAY);//时  
                int minute = c.get(Calendar.MINUTE);//分  
                int week = c.get(Calendar.DAY_OF_WEEK);    
                int second = c.get(Calendar.SECOND); 
                
                TextView t = (TextView) findViewById(R.id.time_text);
                TextView t2 = (TextView) findViewById(R.id.day1_text);
                TextView t3 = (TextView) findViewById(R.id.day2_text);
                
                // Zero-padded fields: hour 9 and minute 5 give "09:05"; the date line is built the
                // same way as year-month-day.
                t.setText(new StringBuilder().append(String.format("%02d", h)).append(":").append(String.format("%02d", minute)));
                t2.setText(new StringBuilder().append(String.format("%04d", y)).append("-").append(String.format("%02d", m)).append("-").append(String.format("%02d", d)));
                t3.setText(week(week));
                
                // Re-posts itself, so the clock refreshes every 60 seconds, counted from the first
                // tick rather than from the start of a minute, so the shown minute can lag by up
                // to a minute.
                timeHander.postDelayed(this, 60000);// 间隔60秒
                 
            }       
        };
        
        // The first tick runs one second after creation; until then the time labels keep their
        // layout text.
        timeHander.postDelayed(timeRunnable, 1000);
        selFocus(focus_index);
	}	
	
    /**
     * Maps Calendar.DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday) to localized names; any other
     * value returns null.
     */
    private String week(int w)
    {
    	String week = null;
    	switch (w) {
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
    	}
    	
    	return week;
    }
    
    /**
     * Runs on the UI thread after the weather thread finishes and shows whatever city and temp1
     * hold, which may still be null.
     */
    private void weather_now()
    {
    	TextView t4 = (TextView) findViewById(R.id.space_text);
    	TextView t5 = (TextView) findViewById(R.id.temp1_text);
    	
    	t4.setText(city);
    	t5.setText(temp1);
    }
	
    /**
     * Up/Left and Down/Right step focus_index with wraparound, for example 0 minus one gives 3 and
     * 3 plus one gives 0. Back ends the whole process with System.exit, so no later step runs.
     * Every key handled here still reaches super.onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {    
        switch (keyCode) {  
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	        case KeyEvent.KEYCODE_ENTER:
	 	        entFocus(focus_index);
	 	        break;
	        case KeyEvent.KEYCODE_DPAD_UP:
	        case KeyEvent.KEYCODE_DPAD_LEFT:
	        	focus_index--;
	        	if (focus_index < 0)
	        		focus_index = 3;
	        	selFocus(focus_index);
	        	break;
	        case KeyEvent.KEYCODE_DPAD_DOWN:	        		        	
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
	        	focus_index++;
	        	if (focus_index > 3)
	        		focus_index = 0;
	        	selFocus(focus_index);
	        	break;
			case KeyEvent.KEYCODE_BACK:
				System.exit(1);
				break;
        }
        
        return super.onKeyDown(keyCode, event);
    }    
    
    /**
     * Tries the lookup up to 10 times, sleeping 10 seconds after each try, so it takes about 100
     * seconds at most. The loop stops as soon as either city or temp1 is non-null, and the result
     * is posted to the UI whether or not the lookup succeeded.
     */
    private void weatherThread()
    {
    	new Thread(new Runnable() { //开启一个新线程
            public void run() {  
               weather = new Weather();
       	    	int ii = 0;
            	while (ii < 10 && (temp1 == null && city == null)) {
            		weather.getWeatherJson(null);
            	city = weather.getCity();
               	temp1 = weather.getTemplate1();
               	ValidateActivity.tv.sleep(10000);
               	ii++;
            	}
            	System.out.println("weather city:"+city );
            	weatherHander.post(weatherRunnable);
            }
        }).start();
    }
    
    /**
     * Index order matches the tiles highlighted by selFocus: 0 live, 1 VOD, 2 apps, 3 Wi-Fi
     * settings.
     */
    private void entFocus(int index)
    {
    	switch (index) {
    	case 0:
    		playLive();
    		break;
    	case 1:
    		playVod();
    		break;
    	case 2:
    		showAppsUI();
			break;
		case 3:
			showSettingUI();
			break;
		}
    }
    
	private void selFocus(int index)
	{
		// All four backgrounds are first set to color 0, which is fully transparent, so only the
		// tile selected below shows the focus drawable.
		epg0_text.setBackgroundColor(0x00000);
        epg1_text.setBackgroundColor(0x00000);
        epg2_text.setBackgroundColor(0x00000);
        epg3_text.setBackgroundColor(0x00000);
    	switch (index) {
    	case 0:
    		epg0_text.setBackgroundDrawable(focus_drawable);
    		break;
    	case 1:
    		epg1_text.setBackgroundDrawable(focus_drawable);
    		break;
    	case 2:
    		epg2_text.setBackgroundDrawable(focus_drawable);
			break;
		case 3:
			epg3_text.setBackgroundDrawable(focus_drawable);
			break;
		}   	
    } 
    
    private void playLive()
    {     
        Intent intent = new Intent();
        // live_panal picks the live-TV player for values 0 to 4; any other value falls back to the
        // same screen as 0.
        if (ValidateActivity.tv.live_panal == 0) {
        	intent.setClass(this, VideoNoActivity.class);
       	}
        else if (ValidateActivity.tv.live_panal == 1) {
        	intent.setClass(this, VideoGeminiActivity.class);
        }  
        else if (ValidateActivity.tv.live_panal == 2) {
        	intent.setClass(this, VideoActivity.class);
        }
        else if (ValidateActivity.tv.live_panal == 3) {
        	intent.setClass(this, VideoTypeActivity.class);
        }
        else if (ValidateActivity.tv.live_panal == 4) {
        	intent.setClass(this, VideoMiniActivity.class);
        }
        else {
        	intent.setClass(this, VideoNoActivity.class);
        }
    	
        startActivity(intent);
    }
    
    private void playVod()
    {     
        // Opening VOD query with every filter and the page set to 0, passed to VodActivity as the
        // "epg_url" extra.
        String epg_url = "vod4.php?type=0&id=0&mtype=0&year=0&area=0&page=0";
        Intent intent = new Intent();
        intent.putExtra("epg_url", epg_url);
        intent.setClass(this, VodActivity.class);
        startActivity(intent);
    }    
    
    private void showAppsUI() {
        Intent intent = new Intent();
        intent.setClass(this, AppsActivity.class);
        startActivity(intent);
    }	
    
    private void showSettingUI() {
    	startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }	
	
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The item ids 0 to 3 are the values switched on in onOptionsItemSelected.
    	menu.add(0, 0, 0, getString(R.string.setting).toString()).setIcon(R.drawable.setting);
    	menu.add(0, 1, 1, getString(R.string.net).toString()).setIcon(R.drawable.setting);
    	menu.add(0, 2, 2, getString(R.string.update2).toString()).setIcon(R.drawable.setting);
    	menu.add(0, 3, 3, getString(R.string.about).toString()).setIcon(R.drawable.about);
        
    	return super.onCreateOptionsMenu(menu);
    }
    
    public boolean onOptionsItemSelected(MenuItem item)
    {                   
    	int item_id = item.getItemId();    	
    	
    	switch (item_id)
    	{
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
    	// Returns true for any item, so the selection is always treated as handled, even for an
    	// unknown id.
    	return true;
    }
    
    private void setupActivity()
    {
    	Intent intent = new Intent();
        intent.setClass(this, SetupActivity.class);
        startActivity(intent);                   
    }	
    
    private void networkActivity()
    {                
    	startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));     
    }	
    
    private void updateActivity()
    {        
    	Intent intent = new Intent();
        intent.setClass(this, UpdateActivity.class);
        startActivity(intent);
    }	
    
    @Override
    protected void onDestroy() {
        // Removes the pending clock tick; without this the self-reposting runnable would keep
        // running after the activity is destroyed.
        timeHander.removeCallbacks(timeRunnable);
        super.onDestroy();
    }
    
    private void aboutActivity()
    {        
    	Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        startActivity(intent);
    }	
}
