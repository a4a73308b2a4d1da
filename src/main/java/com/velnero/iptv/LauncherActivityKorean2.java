/*
 * Builds a full-screen TV home screen from six tiles, a pulsing focus frame, a web tip panel and
 * up to two scrolling text lines, and opens other screens from remote keys, taps or the options
 * menu. onCreate sets up everything: the background image, the bar, the WebView, the focus
 * animation loop and, when it is enabled, a 5-second poll whose new text reaches scrollHandler as
 * message 0 and is drawn by the nine-argument ScrollText. The field focusIndex (0 to 5) is shared
 * by the click listeners, the D-pad handling and selFocus, and Enter uses the same index to choose
 * its action. The handlers start in onCreate and are stopped in onPause and onDestroy.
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

public class LauncherActivityKorean2 extends Activity {
	
	/**
	 * Focus frame that selFocus moves between tiles and that selRunnable steps through sel0 to
	 * sel15.
	 */
	ImageView focusImage;
	
	AbsoluteLayout launcherLayout;
	LinearLayout barLayout;
	
	 /**
	  * Tile under the focus frame: 0 live, 1 vod, 2 live2, 3 vod2, 4 apps, 5 setup; onKeyDown
	  * wraps it so it stays within 0..5.
	  */
	 int focusIndex = 0;
	  /**
	   * Current frame of the focus animation, 0..15.
	   */
	  private int sel_index;
	  private Handler selHander = null;
	  private Runnable selRunnable = null;
	  
	  // Fixed scrolling text line
	  private ScrollTextView scrollText = null;	
	 
	  // Scrolling text refreshed by the scroll timer
	  private ScrollTextView scrollText_realtime = null;
	  
	  private ImageView live_image = null;
	  private ImageView vod_image = null;
	  private ImageView live2_image = null;
	  private ImageView vod2_image = null;
	  private ImageView apps_image = null;
	  private ImageView setup_image = null;
	  
	  /**
	   * Last value from ScrollTimerTime, handed back to ScrollTimerNeedFlash on the next poll; it
	   * is null until the first text arrives, so the first poll passes null.
	   */
	  private String scrolltime = null;
	  /**
	   * Display time sent along with each text; it stays -1 until the first poll returns text.
	   */
	  private int scrolltxttime = -1;
	  private Handler scrollHander = null;
	  private Runnable scrollRunnable = null;	
	  
	private WebView webView = null;
	private WebSettings mWebSettings = null;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcherkorean2);
		
		// Full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        webView = (WebView)findViewById(R.id.webView);
        // With focus disabled the page cannot take D-pad focus, so arrow and Enter keys keep
        // reaching onKeyDown.
        webView.setFocusable(false);
        mWebSettings = webView.getSettings();		
        mWebSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new MyWebViewClient()); 
 
        // LOAD_NO_CACHE makes each load go to the network, so the tip page shows the server's
        // current content.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
 
        webView.loadUrl("http://launcher.example/showtip.html");

		launcherLayout = (AbsoluteLayout)findViewById(R.id.linearLayout);
		Resources res =getResources();  
		
		// Background image: downloaded when missing, decoded at a quarter of its size
		Drawable d;
		// The path is the app files directory, then a background folder, then the name in
		// Background; if that name is null the bundled vod_bg is used directly.
		if (ValidateActivity.tv.Background != null) {
			String filePath = getFilesDir() + "/background/"+ ValidateActivity.tv.Background;
			System.out.println("Background:" + filePath);
			if (!ValidateActivity.tv.fileIsExists(filePath)) {
				// A failed download is printed and any partial file removed; decoding still runs
				// on filePath, and a null result uses vod_bg.
				try {
					ValidateActivity.tv.donwFile(ValidateActivity.tv.gete()+"/images/background/"+ ValidateActivity.tv.Background, filePath);
				} catch (IOException e) {
					e.printStackTrace();
					new File(filePath).delete();
				}
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize 4 divides each side by 4, so a 1920x1080 file decodes to 480x270, a
			// sixteenth of the pixels.
			opts.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath,opts);
			if (bitmap != null)
				d = new BitmapDrawable(bitmap);
			else
				d =res.getDrawable(R.drawable.vod_bg);
		} else 
		d =res.getDrawable(R.drawable.vod_bg);
		launcherLayout.setBackgroundDrawable(d);
		
		barLayout = (LinearLayout)findViewById(R.id.barLayout);
		
		String custom = ValidateActivity.tv.custom();
		// Two custom values select the alternate bar drawable and every other value uses bar_home;
		// custom() must return non-null here, or equals throws.
		if(custom.equals("jufeng")||custom.equals("jufeng-v2"))
			d =res.getDrawable(R.drawable.bar_home_jufeng);
		else
			 d =res.getDrawable(R.drawable.bar_home);
		
		
		barLayout.setBackgroundDrawable(d);
		
		focusImage = (ImageView)findViewById(R.id.sel_image);
		// Puts the frame on tile 0 before the first draw, since focusIndex starts at 0.
		selFocus(focusIndex);
		
		scrollText = (ScrollTextView) this.findViewById(R.id.scrolltext);
		scrollText.init(this.getWindowManager());			
		
		// The realtime line is set up only when openEveryScrollText is 1; otherwise
		// scrollText_realtime stays null and no poll is scheduled.
		if (ValidateActivity.tv.openEveryScrollText == 1) {
			scrollText_realtime = (ScrollTextView) this.findViewById(R.id.scrolltext_realtime);
			scrollText_realtime.init(this.getWindowManager());		
			// scrollHandler is created by a field initializer, which runs before onCreate even
			// though it is declared further down, so the timer receives a live handler before
			// ScrollTimer_Start.
			ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
			ValidateActivity.tv.scrolltimer
					.ScrollTimer_Start(ValidateActivity.tv.getCpuID());
			
			// Polls the scroll timer every 5 seconds for new text
			scrollHander = new Handler();
			scrollRunnable = new Runnable(){
            @Override
            public void run(){
            	if(scrollHandler!=null)
            	{
            		// This local name hides the scrollText field. A null result sends nothing this
            		// round; a non-null one refreshes scrolltime and scrolltxttime before the text
            		// and time go out as a what=0 message, the only code scrollHandler handles.
            		String scrollText = ValidateActivity.tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);
            		System.out.println("get_scroll====== "); 
             		if (scrollText != null) {
             		  scrolltime = ValidateActivity.tv.scrolltimer.ScrollTimerTime();
             		  scrolltxttime = ValidateActivity.tv.scrolltimer.ScrollTxtTime();
            		  
            		  Message mesasge = new Message();
            		  mesasge.what = 0;
           		      Bundle bundle = new Bundle();
            		  bundle.putString("txt", scrollText);
            		  bundle.putInt("txttime", scrolltxttime);
            		  mesasge.setData(bundle);
            		  scrollHandler.sendMessage(mesasge);
           		    }  
            	  }
                // The poll reschedules itself whether or not text came back, so it repeats every 5
                // seconds until onDestroy removes it.
                scrollHander.postDelayed(this, 5000);
            }
        	};
        	// post runs the first poll on the next loop pass instead of waiting 5 seconds.
        	scrollHander.post(scrollRunnable);	    	
		}
		
		 // Fixed line: a full-width, 100-pixel strip whose top is at screenHeight -
		 // 9*(screenHeight/674); at a height of 1080 that is 1080 - 14 = 1066.
		 if (ValidateActivity.tv.scrollText != null) {
		        	scrollText.setText("");
		        	ScrollText(ValidateActivity.tv.scrollText, 0,
							MGplayer.screenHeight - (int)(9 * (MGplayer.screenHeight/674f)), MGplayer.screenWidth, 100,
							2.5f, 25, "FFFFFF");
		 }
		 
		 // Animates the focus frame through its 16 images
		 selHander = new Handler();
		    selRunnable =  new Runnable(){
		        @Override
		        public void run(){
		        	// sel_index is raised before drawing, so the shown frames run 1..15, 0, 1 and
		        	// so on; 16 frames at 50 ms make one cycle every 800 ms.
		        	sel_index++;
		          if (sel_index >15)
		           sel_index = 0;
		          focusImage.setImageResource(getSelId(sel_index));
		          selHander.postDelayed(this, 50);
		        }
		      };
		      selHander.postDelayed(selRunnable, 50);
		      
		 live_image = (ImageView)findViewById(R.id.live);
			 
		 live_image.setOnClickListener(new ImageView.OnClickListener() { 
			   
				@Override 
				 public void onClick(View v) { 				
					// Each tile's click sets focusIndex and moves the frame before launching, so
					// D-pad moves after returning start from the tapped tile.
					focusIndex =0;
					selFocus( focusIndex);
					playLive();
			}});
	 
		 vod_image = (ImageView)findViewById(R.id.vod);
			 
		 vod_image.setOnClickListener(new ImageView.OnClickListener() { 
			   
				@Override 
			 public void onClick(View v) { 
				    focusIndex =1;
				    selFocus( focusIndex);
					playVod();
			}});
		 
		 live2_image = (ImageView)findViewById(R.id.live2);
		 
		 live2_image.setOnClickListener(new ImageView.OnClickListener() { 
			   
				@Override 
			 public void onClick(View v) { 
				    focusIndex =2;
				    selFocus( focusIndex);
					playLive2();
			}});
		 
		 vod2_image = (ImageView)findViewById(R.id.vod2);
			 
		 vod2_image.setOnClickListener(new ImageView.OnClickListener() { 
			   
				@Override 
			 public void onClick(View v) { 
				    focusIndex =3;
				    selFocus( focusIndex);
					playVod2();
			}});
		 
		 apps_image = (ImageView)findViewById(R.id.apps);
			 
		 apps_image.setOnClickListener(new ImageView.OnClickListener() { 
			   
				@Override 
			 public void onClick(View v) { 
				    focusIndex =4;
				    selFocus( focusIndex);
					showAppsUI();
			}});
		 
		 setup_image = (ImageView)findViewById(R.id.setup);
			 
		 setup_image.setOnClickListener(new ImageView.OnClickListener() { 
			   
				@Override 
			 public void onClick(View v) { 
				    focusIndex =5;
				    selFocus( focusIndex);
					showSettingUI();
			}});
		 
	}
	
	 
	 @Override
	 protected void onResume() {
		 super.onResume();
		 // onCreate has already posted selRunnable and the first onResume follows it; removing
		 // before posting keeps a single pending loop, while two loops would each advance
		 // sel_index and double the speed.
		 if (selHander != null && selRunnable != null) {
			 selHander.removeCallbacks(selRunnable);
			 selHander.postDelayed(selRunnable, 50);
		 }
	 }
	 
	 @Override
	 protected void onPause() {
		 // Stops the animation while the screen is hidden; onPause always comes before onDestroy,
		 // so the loop does not outlive the activity.
		 if (selHander != null && selRunnable != null)
			 selHander.removeCallbacks(selRunnable);
		 super.onPause();
	 }
	 
	 @Override
	 protected void onDestroy() {
		 if (scrollHander != null && scrollRunnable != null)
			 scrollHander.removeCallbacks(scrollRunnable);
		 // Drops messages and callbacks still queued on scrollHandler, such as timer text not yet
		 // drawn.
		 scrollHandler.removeCallbacksAndMessages(null);
		 super.onDestroy();
	 }
	 
	 // Shows text delivered by the scroll timer
	 private Handler scrollHandler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		    	switch (msg.what) {
		    	case 0:
		          String txt =  msg.getData().getString("txt");
		          int txttime = msg.getData().getInt("txttime");
		          if (txt != null) {
		        	    ValidateActivity.tv.scrollText_runtime = txt;
			            // A full-width 32-pixel strip near the top, with y =
			            // 10*(screenHeight/674); at a height of 1080 that gives 16.
			            ScrollText(txt, 0, (int)(10 * (MGplayer.screenHeight/674f)), MGplayer.screenWidth, 32,
								2.5f, 25, "FFFFFF",txttime);
		          }
		    	}
		    }
		  };
		  
		
		  /**
		   * Realtime overload: it takes the same steps as the eight-argument version but targets
		   * scrollText_realtime and also sets the display time. It needs scrollText_realtime to be
		   * assigned, which only happens when openEveryScrollText is 1. The view's parent must
		   * give AbsoluteLayout.LayoutParams, or the cast throws ClassCastException.
		   */
		  private void ScrollText(String str, int x, int y, int w, int h,
					float speed, int fontsize, String color, int time) {
		        System.out.println("scrollText_realtime:"+x+","+y+","+w+","+h);
		        
		        
				scrollText_realtime.setVisibility(View.VISIBLE);
				
				AbsoluteLayout.LayoutParams aap5 = (AbsoluteLayout.LayoutParams) scrollText_realtime
						.getLayoutParams();

				aap5.x = x;
				aap5.y = y;
				aap5.width = w;
				aap5.height = h;

				scrollText_realtime.setLayoutParams(aap5);
				scrollText_realtime.setScrollTime(time);
				scrollText_realtime.setTextSize(fontsize);
				scrollText_realtime.speedScroll(speed);
				scrollText_realtime.setColor(color);
				scrollText_realtime.setText(str);
				// init runs again after the size, style and text have been set.
				scrollText_realtime.init(this.getWindowManager());
				scrollText_realtime.startScroll();
         }
		
	
		  /**
		   * Tile positions come from a 1280x674 layout: x starts at 171 and goes up by 160 per
		   * tile, and y is always 567. At width 1920 both are scaled; for example x = 171*1.5 =
		   * 256, and at height 1080 y = 567*1080/674 = 908. Any other width uses the raw values.
		   * An index outside 0..5 leaves the position as it was, but the params are still applied
		   * again.
		   */
		  private void selFocus(int index)
		  {
			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams )focusImage.getLayoutParams();
			
			if (MGplayer.screenWidth == 1920) {
				switch(index)
				{
				case 0:
				    layoutParams.x = (int)(171 * (MGplayer.screenWidth / 1280f));
					layoutParams.y = (int)(567 * (MGplayer.screenHeight /674f) );
					break;
				case 1:
					layoutParams.x = (int) (331 * (MGplayer.screenWidth / 1280f));
					layoutParams.y = (int)(567 * (MGplayer.screenHeight /674f) );
					break;
				case 2:
					layoutParams.x = (int) (491 * (MGplayer.screenWidth / 1280f));
					layoutParams.y = (int)(567 * (MGplayer.screenHeight /674f) );
					break;
				case 3:
				    layoutParams.x = (int)(651 * (MGplayer.screenWidth /1280f));
					layoutParams.y = (int)(567 * (MGplayer.screenHeight /674f) );
					break;
				case 4:
					layoutParams.x = (int)(811 * (MGplayer.screenWidth / 1280f));
					layoutParams.y = (int)(567 * (MGplayer.screenHeight /674f) );
					break;
				case 5:
					layoutParams.x = (int)(971 * (MGplayer.screenWidth / 1280f));
					layoutParams.y = (int)(567 * (MGplayer.screenHeight /674f) );
					break;
				}				
			} else
			{
				switch(index)
				{
				case 0:
					layoutParams.x = 171;
					layoutParams.y = 567;
					break;
				case 1:
					layoutParams.x = 331;
					layoutParams.y = 567;
					break;
				case 2:
					layoutParams.x = 491;
					layoutParams.y = 567;
					break;
                case 3:
					
					layoutParams.x = 651;
					layoutParams.y = 567;
					break;
                case 4:
					
					layoutParams.x = 811;
					layoutParams.y = 567;
					break;
                case 5:
					
					layoutParams.x = 971;
					layoutParams.y = 567;
					break;
		
				}
			}
			
			focusImage.setLayoutParams(layoutParams);			
		  }
		  
		  private void playLive()
		  {
				Intent mIntent = new Intent();
    			
    			// live_panal values 0 to 4 each pick a player screen; any other value falls back
    			// to VideoNoActivity, the same as 0.
    			if (ValidateActivity.tv.live_panal ==0)
    			   mIntent.setClass(this, VideoNoActivity.class);
    			else if (ValidateActivity.tv.live_panal ==1)
     		       mIntent.setClass(this, VideoGeminiActivity.class);
    			 else if (ValidateActivity.tv.live_panal == 2)
    				 mIntent.setClass(this, VideoActivity.class);
    			 else if (ValidateActivity.tv.live_panal == 3)
     				 mIntent.setClass(this, VideoTypeActivity.class);
    			 else if (ValidateActivity.tv.live_panal == 4)
    				 mIntent.setClass(this, VideoMiniActivity.class);
    			 else 
    				 mIntent.setClass(this, VideoNoActivity.class);
    			
    			startActivity(mIntent);   
		  }
		  
		  private void playVod()
		  {
		    String epgURL;
		    // One custom value gets vod5.php with no query; every other value gets vod4.php with
		    // all filters and the page set to 0. The choice is passed as the epg_url extra.
		    if (ValidateActivity.tv.custom().equals("koreayh"))
		    	epgURL = "vod5.php";
		    else
		    	epgURL = "vod4.php?type=0&id=0&mtype=0&year=0&area=0&page=0";
			Intent i = new Intent();
			i.putExtra("epg_url", epgURL);
			i.setClass(this, VodActivity.class);
			startActivity(i);
			}
		  
		  /**
		   * Fixed-line overload: the same steps as the realtime version on scrollText, with no
		   * display time.
		   */
		  private void ScrollText(String str, int x, int y, int w, int h,
					float speed, int fontsize, String color) {
				
		        System.out.println("ScrollText:"+x+","+y+","+w+","+h);
		        
				scrollText.setVisibility(View.VISIBLE);
				AbsoluteLayout.LayoutParams aap5 = (AbsoluteLayout.LayoutParams) scrollText
						.getLayoutParams();

				aap5.x = x;
				aap5.y = y;
				aap5.width = w;
				aap5.height = h;

				scrollText.setLayoutParams(aap5);
				scrollText.setTextSize(fontsize);
				scrollText.speedScroll(speed);
				scrollText.setColor(color);
				scrollText.setText(str);
				scrollText.init(this.getWindowManager());
				scrollText.startScroll();
		}
		  
		  /**
		   * Indices 0..15 map to sel0..sel15; any other value keeps the sel0 default.
		   */
		  private int getSelId(int index)
		  {
			  int id = R.drawable.sel0;
			  switch(index)
			  {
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
		  
		    private void showAppsUI() {
				Intent intent = new Intent();
				intent.setClass(this, AppsActivity.class);
				startActivity(intent);
			}
		    
		    private void playVod2()
		    {
		    	Intent mIntent = new Intent();
				// Both entries open AppsKoreanActivity, whose index 0 is the live-TV list and any
				// other index the video list: 1 here and 0 for playLive2.
				mIntent.putExtra("index", 1);
				mIntent.setClass(this, AppsKoreanActivity.class);
				startActivity(mIntent);
		    }
		    
		    private void playLive2()
		    {
		    	Intent mIntent = new Intent();
				mIntent.putExtra("index", 0);
				mIntent.setClass(this, AppsKoreanActivity.class);
				startActivity(mIntent);
		    }
		    
		    private void showSettingUI()
		    {
		        // Opens the system settings screen; networkActivity opens the same one.
		        Intent intent = new Intent(Settings.ACTION_SETTINGS);
		        startActivity(intent);
		    }
		    
		    /**
		     * Counts consecutive back presses; only the D-pad left, right, center and Enter keys
		     * reset it.
		     */
		    private int exit_times = 0;
			@Override  
			public boolean onKeyDown(int keyCode, KeyEvent event) {  
				switch (keyCode) {  
				case KeyEvent.KEYCODE_BACK:  
					// First press warns, second press exits
					 exit_times++;
					 
					 if (exit_times ==1)
					    Toast.makeText(this,  getString(R.string.player33_text).toString(), Toast.LENGTH_SHORT).show();
					 else {
						 exit_times =0;
						 // System.exit ends the whole process, so onPause and onDestroy do not run
						 // after this.
						 System.exit(1);	
					 }
				    // Returning true consumes Back, so the default handling that would finish the
				    // activity never runs.
				    return true;
					
				case KeyEvent.KEYCODE_DPAD_LEFT:
					exit_times =0;
				   focusIndex--;
				   // Wraps around, for example 0 - 1 gives 5 and 5 + 1 gives 0, so every index
				   // stays a valid tile for selFocus and Enter.
				   if (focusIndex <0)
					  focusIndex =5;
				   selFocus(focusIndex);
				   break;
				   
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					exit_times =0;
				   focusIndex++;
				   if (focusIndex >5)
					  focusIndex =0;
				   selFocus(focusIndex);
				   break;
				   
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					exit_times =0;
					if (focusIndex ==0)
					    playLive();
					else if (focusIndex ==1)
					    playVod();
					else if (focusIndex ==2)
					    playLive2();
					else if (focusIndex ==3)
					    playVod2();
					else if (focusIndex ==4)
						showAppsUI();
					else if (focusIndex ==5)
				        showSettingUI();
						// After handling, D-pad and Enter keys still fall through to
						// super.onKeyDown below; only Back returns early.
						break;

				}  
				
				return super.onKeyDown(keyCode, event);  
			}	
			
			@Override
			public boolean onCreateOptionsMenu(Menu menu) {
				ValidateActivity.tv.custom();				
				
				// Item ids 0 to 4 must match the cases in onOptionsItemSelected; changing an id
				// here means changing it there too.
				menu.add(Menu.NONE, 0, 0, getString(R.string.setting).toString()).setIcon(R.drawable.setting);
				menu.add(Menu.NONE, 1, 1, getString(R.string.net).toString()).setIcon(R.drawable.setting);
		        menu.add(Menu.NONE, 2, 2, getString(R.string.update2).toString()).setIcon(R.drawable.setting);
		        menu.add(Menu.NONE, 3, 3, getString(R.string.apps).toString()).setIcon(R.drawable.setting);
		        menu.add(Menu.NONE, 4, 4, getString(R.string.about).toString()).setIcon(R.drawable.about);
		        
		        return super.onCreateOptionsMenu(menu);
			}
			
			@Override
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
				    Intent mIntent = new Intent();
				    mIntent.setClass(this, AppsActivity.class);
				    startActivity(mIntent);  
					break;
				case 4:
					aboutActivity();
					break;
				}

				// Returns true for every item, including ids that no case handles.
				return true;
			}
	
	
	private void setupActivity() {
		Intent i = new Intent();
		i.setClass(this, SetupActivity.class);
		startActivity(i);
	}
	private void networkActivity() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
		
	}
	
	private void updateActivity() {
		Intent i = new Intent();
		i.setClass(this, UpdateActivity.class);
		startActivity(i);
	}
	
	private void aboutActivity() {
		Intent i = new Intent();
		i.setClass(this, AboutActivity.class);
		startActivity(i);
	}
	
	// Keeps page navigation inside the WebView
	public class MyWebViewClient extends WebViewClient
	{
     @Override
     public boolean shouldOverrideUrlLoading(WebView view, String url) {

    	System.out.println("shouldOverrideUrlLoading:"+url);
     view.loadUrl(url);
     return true;
     }
     
   //页面开始加载
     @Override
     public void onPageStarted(WebView view, String url, Bitmap favicon){
    	 // Only logs the URL; loading goes on unchanged.
    	 System.out.println("onPageStarted:"+url);
     }
    
     //error
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
 			  // Only logs; the WebView keeps whatever the default error display shows.
 			  System.out.println("onReceivedError");
		}
	}		  
	 
}
