/*
 * Home screen with two selectable tiles (live TV and video on demand), a web view, a configurable
 * background and scrolling text banners. onCreate builds the whole screen and puts the focus
 * marker on tile 0. Clicks and D-pad keys keep focusIndex at 0 or 1 and move the marker through
 * selFocus, and Enter or a click starts the activity picked from values read from tv. When
 * tv.openEveryScrollText is 1, a runnable on scrollHander polls every five seconds and passes new
 * text through scrollHandler to the realtime banner on the main thread. onDestroy cancels that
 * poll.
 */
package com.velnero.iptv;

import static com.velnero.iptv.ValidateActivity.tv;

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

public class LauncherActivityKorean extends Activity {
	
	/**
	 * Root layout of the screen. It receives the background drawable, and its AbsoluteLayout type
	 * is what lets selFocus and ScrollText place children by x and y.
	 */
	AbsoluteLayout launcherLayout;
	LinearLayout barLayout;
	ImageView focusImage;
	/**
	 * Index of the focused tile: 0 is live and 1 is video on demand. selFocus and onKeyDown both
	 * read it, so the marker position and the Enter action always agree.
	 */
	int focusIndex = 0;
	
	private int           sel_index = 0;
	private Handler       selHander = null;
	private Runnable      selRunnable = null;
	
	private ScrollTextView   scrollText = null;
	private ScrollTextView   scrollText_realtime = null;

	private ImageView live_image = null;
	private ImageView vod_image = null;
	private ImageView apps_image = null;
	private ImageView setup_image = null;
	
	/**
	 * Timestamp from the last text that was accepted. It goes back into ScrollTimerNeedFlash, so
	 * the same text is not sent twice. It starts null, so the first poll has no previous time.
	 */
	private String  scrolltime = null;
	private int     scrolltxttime = -1;
	private Handler scrollHander = null;
	private Runnable      scrollRunnable = null;
	
	private WebView webView = null;
	private WebSettings mWebSettings = null;
	
	/**
	 * Back presses counted since the last reset. Any D-pad or Enter key sets it to zero, so only
	 * two consecutive Back presses exit.
	 */
	private int     exit_times = 0;
	
	/**
	 * Keeps every navigation inside webView and logs page starts and errors without changing what
	 * is shown.
	 */
	public class MyWebViewClient extends WebViewClient {
		
	    @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

	    	System.out.println("shouldOverrideUrlLoading:" + url);

	    	// Returning true after loading the URL in the same view keeps navigation out of an
	    	// external browser.
	    	view.loadUrl(url);

	        return true;
        }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			System.out.println("onPageStarted:" + url);
        }

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// Only logs; whatever error page the WebView shows is left as it is.
			System.out.println("onReceivedError");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.launcherkorean);
    	// Fullscreen hides the status bar so the absolute coordinates used below are measured over
    	// the whole screen.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);    	
		
        webView = (WebView)findViewById(R.id.webView);
        // A non-focusable web view cannot take key focus, so D-pad and Enter keys reach onKeyDown
        // instead of the page.
        webView.setFocusable(false);
        mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new MyWebViewClient());

        // LOAD_NO_CACHE makes every start fetch the page from the network instead of showing a
        // stale copy.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl("http://portal.example/showtip.html");
        
        launcherLayout = (AbsoluteLayout)findViewById(R.id.linearLayout);
        
        Resources res = getResources();
        Drawable bg;
        if(tv.Background != null) {        //背景图片
        	String path = getFilesDir() + "/background/" + tv.Background;
        	System.out.println("Background:" + path);
        	
        	// The download happens only when the file is not already in the files directory. On
        	// IOException the trace is printed, any partial file removed and decoding still runs on
        	// the path; a null result uses launcher_bg.
        	if(tv.fileIsExists(path) == false) {
        		try {
        			String url = tv.gete() + "/images/background/" + tv.Background;
					tv.donwFile(url, path);
				} catch (IOException e) {
					e.printStackTrace();
					new File(path).delete();
				}
        	}
        	
            BitmapFactory.Options options = new BitmapFactory.Options();   
            // inSampleSize 4 decodes at a quarter of the width and height, so a 1920x1080 file
            // becomes a 480x270 bitmap with a sixteenth of the memory.
            options.inSampleSize = 4;   
        	Bitmap background = BitmapFactory.decodeFile(path, options);
        	if(background != null) {
        		bg = new BitmapDrawable(background);
        	} else {
        		bg = res.getDrawable(R.drawable.launcher_bg);
        	}
        } else {
        	bg = res.getDrawable(R.drawable.launcher_bg);
        }
		launcherLayout.setBackgroundDrawable(bg);
		
		barLayout = (LinearLayout)findViewById(R.id.barLayout);

		String cus = tv.custom();
		Drawable bar;
		
		// Only the two "jufeng" custom values get their own bar artwork; every other value,
		// including an empty string, uses bar_home.
		if((cus.equals("jufeng") == true) || (cus.equals("jufeng-v2") == true)) {
			bar = res.getDrawable(R.drawable.bar_home_jufeng);
		} else {
			bar = res.getDrawable(R.drawable.bar_home);
		}
		
		barLayout.setBackgroundDrawable(bar);
		
        focusImage = (ImageView)findViewById(R.id.sel_image);        
        // Places the marker on tile 0 before any key is pressed.
        selFocus(focusIndex);
        
        scrollText = (ScrollTextView)findViewById(R.id.scrolltext);
        scrollText.init(getWindowManager());
		
		if(tv.openEveryScrollText == 1)	{
		    scrollText_realtime = (ScrollTextView)findViewById(R.id.scrolltext_realtime);
		    scrollText_realtime.init(getWindowManager());
	        // scrollHandler is a field initializer, so it already exists when onCreate runs and
	        // can be handed over here.
	        tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
	        tv.scrolltimer.ScrollTimer_Start(tv.getCpuID());
	        scrollHander = new Handler();
	        // polls every 5 seconds for a new scroll text
	        scrollRunnable = new Runnable() {
	            public void run() {
	            	// Checked on each tick. Messages go to scrollHandler, which runs on the main
	            	// thread, because the banner views must only be changed there.
	            	if(scrollHandler != null) {
		            	String txt = tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
			            System.out.println("get_scroll====== ");
	            		if(txt != null) {
	            			// Time and duration are read only after a non-null text, so scrolltime
	            			// moves forward only when new text was delivered.
	            			scrolltime = tv.scrolltimer.ScrollTimerTime();
	            			scrolltxttime = tv.scrolltimer.ScrollTxtTime();
	            			
			        		Message mesasge = new Message();
			        		mesasge.what = 0;
			        		Bundle bundle = new Bundle();
			        		bundle.putString("txt", txt);
			        		bundle.putInt("txttime", scrolltxttime);
			                mesasge.setData(bundle);
			                scrollHandler.sendMessage(mesasge);
	            		}
            		}
	            	// Re-posting itself makes the 5000 ms poll repeat until onDestroy removes the
	            	// callback; without that removal the loop would keep running after the screen
	            	// closes.
	            	scrollHander.postDelayed(this, 5000);
	            }
	        };
	        scrollHander.post(scrollRunnable);    	
		}
        
        if((tv.scrollText != null)) {
        	scrollText.setText("");	
        	// Static banner: full screen width at y 665, 100 high, 2.5 step, size 25, white.
        	ScrollText(tv.scrollText, 0, 665, MGplayer.screenWidth, 100, 2.5f, 25, "FFFFFF");
        }
		
		
		live_image = (ImageView)findViewById(R.id.live);
		live_image.setOnClickListener(new View.OnClickListener(){
            @Override  
            public void onClick(View v) {  
            	focusIndex = 0;
            	selFocus(focusIndex);
            	
            	playLive();
            }  		
		});
        
		vod_image = (ImageView)findViewById(R.id.vod);
        vod_image.setOnClickListener(new View.OnClickListener(){
            @Override  
            public void onClick(View v) {  
            	focusIndex = 1;
            	selFocus(focusIndex);
            	playVod();
            }  		
		});		
	}	
	
    /**
     * Sets the realtime banner's position, size, duration, font, speed, colour and text, then
     * re-inits and starts it. Unlike the eight-argument overload it also applies a scroll time,
     * which is the txttime value taken from the message.
     */
    private void    ScrollText(String str, int x, int y, int width, int height, float stepHight, int fontSize, String color, int time)  {
        System.out.println("scrollText_realtime:" + x + "," + y + "," + width + "," + height);
        scrollText_realtime.setVisibility(View.VISIBLE);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)scrollText_realtime.getLayoutParams();
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
        scrollText_realtime.setLayoutParams(params);
        scrollText_realtime.setScrollTime(time);
        scrollText_realtime.setTextSize(fontSize);
        scrollText_realtime.speedScroll(stepHight);
        scrollText_realtime.setColor(color);
        scrollText_realtime.setText(str);
        scrollText_realtime.init(getWindowManager());
        scrollText_realtime.startScroll();
    }    
	
    /**
     * Moves the focus marker to the tile at index. On a 1920-wide screen, positions designed on a
     * 1280x674 grid are scaled; for example, with height 1080, tile 0 is at x 1920/1280*250 = 375
     * and y 1080/674*567 ≈ 908, and tile 1 is at x 1140. Other widths use fixed pixels. An index
     * other than 0 or 1 leaves the marker where it was.
     */
    private void  selFocus(int index) {    	
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)focusImage.getLayoutParams();
    	
		if(MGplayer.screenWidth == 1920) {
	    	switch(index) {
	    	case 0:
	    		params.x = (int)(MGplayer.screenWidth/1280.f*250);
	    		params.y = (int)((MGplayer.screenHeight/674.f)*567);
	    		break;
	    	case 1:
	    		params.x = (int)(MGplayer.screenWidth/1280.f*760);
	    		params.y = (int)((MGplayer.screenHeight/674.f)*567);
	    		break;
	    	}		
		} else {
			switch(index) {
	    	case 0:
	    		params.x = 252;
	    		params.y = 567;
	    		break;
	    	case 1:
	    		params.x = 760;
	    		params.y = 567;
	    		break;
	    	}	    	
		}
		
		focusImage.setLayoutParams(params);
    }
	
	private void   playLive() {
		Intent intent = new Intent();
		
		// tv.live_panal values 0 to 4 each pick a different live activity; any other value falls
		// back to VideoNoActivity, the same as 0.
		if(tv.live_panal == 0) {
			intent.setClass(LauncherActivityKorean.this, VideoNoActivity.class);
		} else if(tv.live_panal == 1){
			intent.setClass(LauncherActivityKorean.this, VideoGeminiActivity.class);
		} else if(tv.live_panal == 2) {
			intent.setClass(LauncherActivityKorean.this, VideoActivity.class);
		} else if(tv.live_panal == 3) {
			intent.setClass(LauncherActivityKorean.this, VideoTypeActivity.class);
		} else if(tv.live_panal == 4) {
			intent.setClass(LauncherActivityKorean.this, VideoMiniActivity.class);
		} else {
			intent.setClass(LauncherActivityKorean.this, VideoNoActivity.class);
		}		

		startActivity(intent);
    }
	
	private void   playVod() {
		String epg_url = null;
		String cus = tv.custom();

		// The "koreayh" custom value opens vod5.php with no query. Everything else opens vod4.php
		// with every filter and the page set to 0.
		if(cus.equals("koreayh") == true) {
			epg_url = "vod5.php";
		} else {
			epg_url = "vod4.php?type=0&id=0&mtype=0&year=0&area=0&page=0";
		}

		Intent intent = new Intent();		
		intent.putExtra("epg_url", epg_url);

		intent.setClass(LauncherActivityKorean.this, VodActivity.class);
		
		startActivity(intent);
	}

    /**
     * Same layout steps as the nine-argument overload, but for the static scrollText banner and
     * without a scroll time.
     */
    private void ScrollText(String str, int x, int y, int width, int height, float stepHight, int fontSize, String color)  {
    	
        System.out.println("ScrollText:" + x + "," + y + "," + width + "," + height);
        
        scrollText.setVisibility(View.VISIBLE);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)scrollText.getLayoutParams();
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
        scrollText.setLayoutParams(params);
        scrollText.setTextSize(fontSize);
        scrollText.speedScroll(stepHight);
        scrollText.setColor(color);
        scrollText.setText(str);
        scrollText.init(getWindowManager());
        scrollText.startScroll();
    }    
    
	
	/**
	 * Maps 1 to 15 to the matching sel drawable. 0, negative values and anything above 15 return
	 * sel0.
	 */
	private int    getSelId(int index) {
		int id = R.drawable.sel0;
        switch(index) {
        case 1:
               id = R.drawable.sel1;
               break;
         case 2:
               id=R.drawable.sel2;
               break;
         case 3:
               id=R.drawable.sel3;
               break;
         case 4:
               id=R.drawable.sel4;
               break;
         case 5:
               id=R.drawable.sel5;
               break;
         case 6:
               id=R.drawable.sel6;
               break;
         case 7:
               id=R.drawable.sel7;
               break;
         case 8:
               id=R.drawable.sel8;
               break;
         case 9:
               id=R.drawable.sel9;
               break;
         case 10:
               id=R.drawable.sel10;
               break;
         case 11:
               id=R.drawable.sel11;
               break;
         case 12:
               id=R.drawable.sel12;
               break;
         case 13:
               id=R.drawable.sel13;
               break;
         case 14:
               id=R.drawable.sel14;
               break;
         case 15:
               id=R.drawable.sel15;
               break;
         case 0:
         default:
               id = R.drawable.sel0;
               break;
         }
		
		return id;	
	}
	
	private void  showAppsUI() {
		Intent intent = new Intent();		
		intent.setClass(LauncherActivityKorean.this, AppsActivity.class);
   		startActivity(intent);
	}     

    /**
     * Opens AppsKoreanActivity with index 0; playLive2 opens the same activity with index 1.
     */
    private void playVod2() {
		Intent intent = new Intent();		
		intent.putExtra("index", 0);

		intent.setClass(this, AppsKoreanActivity.class);
		
		startActivity(intent);
    }
    
    private void playLive2() {
		 Intent intent = new Intent();		
		 intent.putExtra("index", 1);

		 intent.setClass(LauncherActivityKorean.this, AppsKoreanActivity.class);
		 
		 startActivity(intent);
    }

    private void  showSettingUI() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
  		startActivity(intent);    	
    }
	
	/**
	 * Back returns true at once without calling super. Every other key, handled or not, still
	 * reaches super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean value = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// first press only warns, the second one exits
			exit_times++;
			if(exit_times == 1) {
				// First Back only shows a toast. For example, Back, Left, Back shows the toast
				// twice, because Left resets the count in between.
				Toast.makeText(this, getString(R.string.player33_text).toString(), Toast.LENGTH_SHORT).show();
			} else {
				exit_times = 0;
				// Ends the whole process rather than finishing just this activity.
				System.exit(1);
			}
			return true;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			exit_times = 0;
			focusIndex--;
			// Left from tile 0 wraps to 1, and Right from 1 wraps to 0, so with two tiles either
			// key toggles between them.
			if(focusIndex < 0) {
				focusIndex = 1;
			}
			
			selFocus(focusIndex);
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			exit_times = 0;
			focusIndex++;
			if(focusIndex > 1) {
				focusIndex = 0;
			}
			
			selFocus(focusIndex);
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			exit_times = 0;
			if(focusIndex == 0)
				playLive();
			else if(focusIndex == 1) 
				playVod();
			else if(focusIndex == 2)
				playVod2();
			else if(focusIndex == 3)
				playLive2();
			else if(focusIndex == 4)
				showAppsUI();
			else if(focusIndex == 5)
				showSettingUI();
			break;
			
		default:
			break;			
		}
		
		value = super.onKeyDown(keyCode, event);
		
		return value;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		boolean value = false;
		
		String cus = tv.custom();
		// For "koreayh" no items are added and false is returned, so no menu is shown. Otherwise
		// the item ids 0 to 3 match the cases in onOptionsItemSelected.
		if(cus.equals("koreayh") == false) {
 		   menu.add(0, 0, 0, getString(R.string.setting).toString()).setIcon(R.drawable.setting);
	       menu.add(0, 1, 1, getString(R.string.net).toString()).setIcon(R.drawable.setting);
           menu.add(0, 2, 2, getString(R.string.update2).toString()).setIcon(R.drawable.setting);			
		   menu.add(0, 3, 3, getString(R.string.about).toString()).setIcon(R.drawable.about);
		   value = super.onCreateOptionsMenu(menu);		
		}
	
		return value;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		switch(item_id) {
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
		default:
			break;
		}
		
        // Returns true for any id, including ids not in the switch.
        return true;
	}	
	
	
	private void    setupActivity() {
		Intent intent = new Intent();
		intent.setClass(this, SetupActivity.class);
		startActivity(intent);
	}
	
	private void    networkActivity() {
		// Like showSettingUI, this opens the system settings screen rather than a network-specific
		// page.
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
  		startActivity(intent);
	}
	
	private void    updateActivity() {
		Intent intent = new Intent();
		intent.setClass(this, UpdateActivity.class);
		startActivity(intent);
	}
	
	private void    aboutActivity() {
		Intent intent = new Intent();
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);		
	}
	
	@Override
	protected void onDestroy() {
		// Both are set only when the realtime banner was enabled in onCreate, so the null check
		// covers the case where polling never started.
		if(scrollHander != null && scrollRunnable != null) {
			scrollHander.removeCallbacks(scrollRunnable);
		}
		super.onDestroy();
	}
	
    /**
     * Receives polled text on the main thread. Message 0 saves the text in tv.scrollText_runtime
     * and shows it in the realtime banner; messages 1 and any other value do nothing.
     */
    private Handler scrollHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			switch(msg.what) {
	        case 0:
	        	String txt = msg.getData().getString("txt");
	        	int  time = msg.getData().getInt("txttime");
	    		if(txt != null) {
	    			tv.scrollText_runtime = txt;
	    			// The banner's top is 10 units on a 674-high layout, scaled to the screen:
	    			// with height 1080 that is 10*1080/674 ≈ 16 px. Its height is a fixed 32 px.
	    			ScrollText(txt, 0, (int)(10 * (MGplayer.screenHeight / 674.f)), MGplayer.screenWidth, 32, 2.5f, 25, "FFFFFF", time);
	            }
	        	break;
	        case 1:
	        	break;
	        default:
	        	break;
	        }
        }
    };	
}
