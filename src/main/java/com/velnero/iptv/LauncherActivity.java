/*
 * Runs the home screen of the app: four tiles (live, VOD, apps, settings), a clock, weather,
 * rotating ad pictures and scrolling text lines. onCreate builds the view and starts several
 * self-reposting Handler loops on the main thread: the clock each minute, the focus-frame
 * animation every 50 ms, ad rotation every 5 s and, when enabled, a 5-second poll for real-time
 * scroll text. Two background threads fetch the weather and the ad-picture archive, then post
 * their results back through those main-thread handlers. The index of the selected tile is shared
 * by key handling, click listeners and selFocus. The "panel" value in the "myconfig123"
 * preferences is written by the options-menu panel dialog and read by playLiveAll to pick the live
 * player.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public  class LauncherActivity  extends  Activity{ 
	LinearLayout barLayout;
	AbsoluteLayout launcherLayout;
	ImageView focusImage;
	/**
	 * Selected tile, kept in 0..3 (0 live, 1 VOD, 2 apps, 3 settings); onKeyDown wraps it at both
	 * ends and each click listener sets it before acting.
	 */
	int focusIndex=0;	
	/**
	 * Stays null until weatherThread creates it; weatherRunnable reads it and is only posted after
	 * that assignment.
	 */
	Weather weather=null;
	
	
	private Handler timeHander =null;
	private Runnable timeRunnable=null;
	
	private Handler picHander =null;
	private Runnable picRunnable=null;
	private ImageView adpic;
	/**
	 * Advanced before each picture is shown, so with three pictures the first one displayed is
	 * entry 1, not entry 0.
	 */
	private int adpic_index;
	
	private Handler weatherHander =null;
	private Runnable weatherRunnable=null;
	
	private Handler selHander =null;
	private Runnable selRunnable=null;
	/**
	 * Current focus-frame animation frame, cycling 1..15 then 0.
	 */
	private int sel_index;
	private ArrayList<String> adPicArray=null; 
	
	/**
	 * temp1 and space are written by the weather thread; while both are null, that thread keeps
	 * retrying.
	 */
	private String temp1=null;
	private String space=null;
	
	private ScrollTextView scrollText=null;
	private ScrollTextView scrollText_realtime=null;
	private ScrollTextView scrollOneText=null;
	private ImageView live_image=null;
	private ImageView vod_image=null;
	private ImageView apps_image=null;
	private ImageView setup_image=null;
	
	/**
	 * Time stamp of the last real-time text, passed back to ScrollTimerNeedFlash on each poll;
	 * null before the first text arrives.
	 */
	private String scrolltime=null;
	/**
	 * Loop count for the real-time text; -1 until a text has been received.
	 */
	private int scrolltxttime=-1;
	private Handler scrollHander =null;
	private Runnable scrollRunnable=null;
	
	/**
	 * Kept so the radio listener in panelActivity can close the dialog after a choice is saved.
	 */
	private AlertDialog dialog = null;
	
	/**
	 * Counts consecutive Back presses; any arrow or select key resets it to 0.
	 */
	private int exit_times=0;
    @Override  
    public void onCreate(Bundle savedInstanceState)   
    {  
        super.onCreate(savedInstanceState);
        
        super.setContentView(R.layout.launcher);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        adPicArray=new ArrayList<String>();
        adpic=(ImageView)findViewById(R.id.adpic);
		
		launcherLayout=(AbsoluteLayout)findViewById(R.id.linearLayout);
	    Drawable draw=null;
	    Resources resources=getResources();
	    // A named background image is cached under files/background and fetched only when it is
	    // not there yet.
	    if(ValidateActivity.tv.Background!=null){
       	 String imgFile=getFilesDir()+"/background/"+ValidateActivity.tv.Background;
       	 System.out.println("Background:"+imgFile);
       	 boolean fileexist = ValidateActivity.tv.fileIsExists(imgFile);
    	 if(!fileexist){
    		 try {
    			 String downurl=ValidateActivity.tv.gete()+"/images/background/"+ValidateActivity.tv.Background;
				 ValidateActivity.tv.donwFile(downurl,imgFile);
			 } catch (IOException e) {		
				e.printStackTrace();
				// Removes whatever was written at imgFile, so a later launch does not see it as
				// present and skip the fetch.
				new File(imgFile).delete();
			 }
    	 } 
    	 BitmapFactory.Options opts=new BitmapFactory.Options();  	
    	 // Decodes at a quarter of the width and height (1/16 of the pixels), e.g. a 1920x1080
    	 // image becomes 480x270.
    	 opts.inSampleSize =4; 
    	 Bitmap bitmap=BitmapFactory.decodeFile(imgFile,opts);
    	 // decodeFile returns null for a missing or undecodable file; in that case the bundled
    	 // launcher_bg is used instead.
    	 if(bitmap!=null){
    		 draw=new BitmapDrawable(bitmap);
    	 }else{
    		 draw=resources.getDrawable(R.drawable.launcher_bg);
    	 }
        }else{
       		draw=resources.getDrawable(R.drawable.launcher_bg);
        } 
		launcherLayout.setBackgroundDrawable(draw); 
		
		barLayout=(LinearLayout)findViewById(R.id.barLayout);
		String custom=ValidateActivity.tv.custom();
	    // Two custom build names get an alternate bar drawable; all others use the default bar.
	    if(custom.equals("jufeng")||custom.equals("jufeng-v2")){
		    draw=resources.getDrawable(R.drawable.bar_home_jufeng);
	    }else{		
			draw=resources.getDrawable(R.drawable.bar_home);
	    }
		barLayout.setBackgroundDrawable(draw); 		
		
		focusImage=(ImageView)findViewById(R.id.sel_image);
		// Places the frame on tile 0 before the first draw, so it matches the initial focusIndex.
		selFocus(focusIndex);
	    
		scrollText=(ScrollTextView)findViewById(R.id.scrolltext);  
		scrollText.init(getWindowManager());
		// Real-time scroll text is only set up when this flag is 1; otherwise scrollHander stays
		// null, which onDestroy checks.
		if(ValidateActivity.tv.openEveryScrollText==1){
			scrollText_realtime=(ScrollTextView)findViewById(R.id.scrolltext_realtime);  
			scrollText_realtime.init(getWindowManager());
			// scrollHandler is a field initializer, so it already exists here, before onCreate
			// runs.
			ValidateActivity.tv.scrolltimer.ScrollTimer_Set_Handler(scrollHandler);
			ValidateActivity.tv.scrolltimer.ScrollTimer_Start(ValidateActivity.tv.getCpuID());
			
			// Polls the scroll timer every 5 seconds for new real-time text
			scrollHander =new Handler();
			scrollRunnable=new Runnable(){	
				public void run(){		
						  if(scrollHandler!=null){
							  // A non-empty result means new text is due; its time and loop count
							  // are stored so the next poll compares against this text.
							  String txt=ValidateActivity.tv.scrolltimer.ScrollTimerNeedFlash(scrolltime);	
							  System.out.println("get_scroll======");
							  if(txt!=null&&txt.length()>0){
								   scrolltime=ValidateActivity.tv.scrolltimer.ScrollTimerTime();	 
								   scrolltxttime=ValidateActivity.tv.scrolltimer.ScrollTxtTime();	
								   Message mesasge=new Message();  
								   // what = 0 is the only case scrollHandler acts on.
								   mesasge.what = 0;    
								   Bundle bundle = new Bundle();    
								   bundle.putString("txt", txt); 
								   bundle.putInt("txttime", scrolltxttime);  
								   mesasge.setData(bundle);     
								   scrollHandler.sendMessage(mesasge);
							  }							          
						  }
			              
						// Reposts even when no text came, so polling continues until onDestroy
						// removes the callback.
						scrollHander.postDelayed(this, 5000);
						
					}
			};	
			
			scrollHander.post(scrollRunnable);	
		}
		if(ValidateActivity.tv.scrollText!=null){
			    scrollText.setText("");
			    // The static bottom line sits at y 685 on 1280-wide screens and at y 997 on every
			    // other width, spanning the full screen width.
			    if(MGplayer.screenWidth==1280){
			      ScrollText(ValidateActivity.tv.scrollText,0,685,MGplayer.screenWidth,100, 2.5f,25,"FFFFFF");
			    }else{
			      ScrollText(ValidateActivity.tv.scrollText,0,997,MGplayer.screenWidth,100, 2.5f,25,"FFFFFF");
			    }
			    
			    
		}
		scrollOneText=(ScrollTextView)findViewById(R.id.scrolltext_one); 
		scrollOneText.setText("");
		scrollOneText.init(getWindowManager());
		// The one-shot top line passes onescroll_times as its loop count through setScrollTime.
		if(ValidateActivity.tv.onescroll_txt!=null){	
				 
				  if(MGplayer.screenWidth==1280){
				    ScrollOneText(ValidateActivity.tv.onescroll_txt,0,10,MGplayer.screenWidth,100, 2.5f,25,"FFFFFF",ValidateActivity.tv.onescroll_times);
				  }else{
					ScrollOneText(ValidateActivity.tv.onescroll_txt,0,15,MGplayer.screenWidth,100, 2.5f,25,"FFFFFF",ValidateActivity.tv.onescroll_times);
				  }
		}
		
	    
	    
	    // The Handler is created on the main thread and binds to its looper, so the weather
	    // TextViews are updated on the UI thread even though weatherThread posts the runnable.
	    weatherHander =new Handler();
	    weatherRunnable=new Runnable(){	
	    	public void run(){		    
			   weather_now();
			   weather0();
			   weather1();
			   weather2();
			}
	    };
	    weatherThread();
	    
		// Clock, refreshed every minute
		timeHander =new Handler();
		timeRunnable=new Runnable(){  
			public void run(){				
				Calendar calendar = Calendar.getInstance();
		        int year1 = calendar.get(Calendar.YEAR);
		        int month1 = calendar.get(Calendar.MONTH)+1;
		        int date1 = calendar.get(Calendar.DAY_OF_MONTH);
		        int hour = calendar.get(Calendar.HOUR_OF_DAY);
		        int minute = calendar.get(Calendar.MINUTE);
		        calendar.get(Calendar.SECOND);
		        int week=calendar.get(Calendar.DAY_OF_WEEK);
		        
		        TextView time_text=(TextView)findViewById(R.id.time_text);    
		        TextView date_text=(TextView)findViewById(R.id.date_text);  
		        TextView week_text=(TextView)findViewById(R.id.week_text); 
		        
		        // %02d pads both fields, so 9 hours 5 minutes shows as "09:05".
		        time_text.setText(String.format("%02d", hour)+":"+String.format("%02d",minute));
		        // Calendar.MONTH is zero-based, hence the +1; month and day are not zero-padded.
		        date_text.setText(year1+"/"+month1+"/"+date1);
		        week_text.setText(week(week));		      
				    // Reposting 60 s after each run means the shown minute can lag the real clock
				    // by up to about a minute.
				    timeHander.postDelayed(this, 1000*60);	
				}
		};	
		timeHander.postDelayed(timeRunnable, 1000);		
		
	   // Animates the focus frame through its 16 images
	   selHander =new Handler();
	   selRunnable=new Runnable(){	
			public void run(){
				// Incrementing before use means 16 frames at 50 ms each, one full cycle every 800
				// ms.
				sel_index+=1;		
				if(sel_index>15){
					sel_index=0;
				}		
				focusImage.setImageResource(getSelId(sel_index));
			    selHander.postDelayed(selRunnable, 50);	
				}
		};	
		selHander.postDelayed(selRunnable, 50);
		
	    // Seeds the rotation from pictures unpacked on an earlier run; listFiles returns null when
	    // the folder does not exist.
	    File  picDir = new File(getFilesDir()+"/adpic/");	
		File[]  files = picDir.listFiles();	
		if(files!=null){
			for (File f : files) {
				adPicArray.add(f.getName());
			}
		}	
		// Rotates the ad pictures every 5 seconds
		picHander =new Handler();
		picRunnable=new Runnable(){	
			public void run(){
				// With an empty list the runnable does not repost, so rotation stops until
				// adPicThread posts it again.
				if(adPicArray.size()>0){
				    adpic_index+=1;
				    if(adpic_index>=adPicArray.size()){
				    	adpic_index=0;
				    }
				    String img=adPicArray.get(adpic_index);
				    System.out.println("adPicArray:"+img);
					// Each file is checked again because adPicThread can delete the folder while
					// rotation is running.
					boolean fileexist = ValidateActivity.tv.fileIsExists(getFilesDir()+"/adpic/"+img);
				    if(fileexist){
				    	BitmapFactory.Options opts=new BitmapFactory.Options();  	
				    	opts.inSampleSize =4; 
				    	adpic.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()+"/adpic/"+img,opts));
					} 	    
					picHander.postDelayed(this, 5000);	
				}
			}
		};	
		// The first picture appears 100 ms after creation; later ones follow at 5-second
		// intervals.
		picHander.postDelayed(picRunnable, 100);
		adPicThread();
	    live_image=(ImageView)findViewById(R.id.live);  
		// Each tile click mirrors the select-key path: it sets focusIndex, moves the frame, then
		// opens that tile's target.
		live_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				focusIndex=0;
				selFocus(focusIndex);
				playLiveAll();				
			}
		});
		
		vod_image=(ImageView)findViewById(R.id.vod);  
		vod_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				focusIndex=1;
				selFocus(focusIndex);
				playVod();			
			}
		});		
		
		apps_image=(ImageView)findViewById(R.id.apps);  
		apps_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				focusIndex=2;
				selFocus(focusIndex);
				showAppsUI();
			}
		});
		
		setup_image=(ImageView)findViewById(R.id.setup);   
		setup_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				focusIndex=3;
				selFocus(focusIndex);
				showSettingUI();	
			}
		}); 
		
		ValidateActivity.tv.showDownloadActivity(this);
		
    } 
    @Override
    protected void onDestroy(){
    	// scrollHander only exists when real-time scroll text was enabled in onCreate.
    	if(scrollHander!=null){
    		scrollHander.removeCallbacks(scrollRunnable);
    	}
    	// Removing the callbacks stops these self-reposting loops from firing after the activity
    	// is gone.
    	timeHander.removeCallbacks(timeRunnable);
    	selHander.removeCallbacks(selRunnable);
    	picHander.removeCallbacks(picRunnable);
    	super.onDestroy();
    }
    /**
     * Places and starts the real-time line; only scrollHandler calls it, passing the loop count
     * from the scroll timer, and it draws on a black background.
     */
    private void ScrollText(String str,int x,int y,int w,int h,float train,int size,String color,int loop_times){
    	 System.out.println("scrollText_realtime:"+x+","+y+","+w+","+h);	
		 scrollText_realtime.setVisibility(View.VISIBLE);	
		 AbsoluteLayout.LayoutParams lps=(AbsoluteLayout.LayoutParams)scrollText_realtime.getLayoutParams();
		 lps.x=x;
		 lps.y=y;
		 lps.width=w;
		 lps.height=h;
		 scrollText_realtime.setLayoutParams(lps);		
		 scrollText_realtime.setScrollTime(loop_times);
		 
		 scrollText_realtime.setTextSize(size);
		 scrollText_realtime.speedScroll(train);
		 scrollText_realtime.setColor(color);
		 scrollText_realtime.setBackgroundColor(Color.BLACK);
		 scrollText_realtime.setText(str);
		 scrollText_realtime.init(getWindowManager());
		 scrollText_realtime.startScroll();
    }
    /**
     * weather0, weather1 and weather2 fill the three forecast columns from the matching getters;
     * all three need weather to be non-null.
     */
    private void weather0(){
    	TextView text0_0=(TextView)findViewById(R.id.weather_text0_0);  
        TextView text0_1=(TextView)findViewById(R.id.weather_text0_1); 
        TextView text0_2=(TextView)findViewById(R.id.weather_text0_2); 
        TextView text0_3=(TextView)findViewById(R.id.weather_text0_3); 
        text0_0.setText(this.getString(R.string.today1_text).toString());
        text0_1.setText(weather.getTemplate1());
    	text0_2.setText(weather.getWeather1());
    	text0_3.setText(weather.getWind1());
    }
    private void weather1(){
    	TextView text1_0=(TextView)findViewById(R.id.weather_text1_0);  
        TextView text1_1=(TextView)findViewById(R.id.weather_text1_1); 
        TextView text1_2=(TextView)findViewById(R.id.weather_text1_2); 
        TextView text1_3=(TextView)findViewById(R.id.weather_text1_3); 		 
        text1_0.setText(this.getString(R.string.today2_text).toString());
        text1_1.setText(weather.getTemplate2());	    
	    text1_2.setText(weather.getWeather2());	    
	    text1_3.setText(weather.getWind2());	    
    }
    private void weather2(){
    	TextView text2_0=(TextView)findViewById(R.id.weather_text2_0);  
        TextView text2_1=(TextView)findViewById(R.id.weather_text2_1); 
        TextView text2_2=(TextView)findViewById(R.id.weather_text2_2); 
        TextView text2_3=(TextView)findViewById(R.id.weather_text2_3);
        text2_0.setText(this.getString(R.string.today3_text).toString());
        text2_1.setText(weather.getTemplate3());	    
	    text2_2.setText(weather.getWeather3());
	    text2_3.setText(weather.getWind3());	    
    }
    
    /**
     * Shows the current temperature and city collected by weatherThread; both stay null if all ten
     * attempts found nothing.
     */
    private void weather_now(){
    	TextView temp=(TextView)findViewById(R.id.temp1_text);   
        TextView space_text=(TextView)findViewById(R.id.space_text); 
        temp.setText(temp1);	
        space_text.setText(space);	
    }
    /**
     * Maps Calendar.DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday) to localized names; any other
     * value returns null.
     */
    private String week(int week){
    	  String str=null;
          switch(week){
          case 1:
          str=this.getString(R.string.sunday).toString();
          	break;
          case 2:
          	str=this.getString(R.string.monday).toString();
          	break;
          case 3:
          	str=this.getString(R.string.tuesday).toString();
          	break;
          case 4:
          	str=this.getString(R.string.wednesday).toString();
          	break;
          case 5:
          	str=this.getString(R.string.thursday).toString();
          	break;
          case 6:
          	str=this.getString(R.string.friday).toString();
          	break;
          case 7://(Calendar.SATURDAY)
          	str=this.getString(R.string.saturday).toString();
          	break;
          }
          return str;
    }
    
    /**
     * On 1280-wide screens the frame uses fixed coordinates at y 567; on other widths x is scaled
     * by width/1280 and y is fixed at 850. For example, at 1920 wide tile 1 gets x = (int)(466 *
     * 1.5) = 699; indexes outside 0..3 leave the position unchanged.
     */
    private void selFocus(int index){
    	AbsoluteLayout.LayoutParams lp=(AbsoluteLayout.LayoutParams)focusImage.getLayoutParams();
    	if(MGplayer.screenWidth==1280){
			switch(index){
			case 0:
				lp.x=252;
				lp.y=567;
				break;
			case 1:
				lp.x=465;
				lp.y=567;
				break;
			case 2:
				lp.x=678;
				lp.y=567;
				break;		
			case 3:
				lp.x=890;
				lp.y=567;
				break;	
			default:
				break;
			}
    	}else{
    		switch(index){
			case 0:
				lp.x=(int)(253*(MGplayer.screenWidth/1280f));
				lp.y=850;
				break;
			case 1:
				lp.x=(int)(466*(MGplayer.screenWidth/1280f));
				lp.y=850;
				break;
			case 2:
				lp.x=(int)(679*(MGplayer.screenWidth/1280f));
				lp.y=850;
				break;		
			case 3:
				lp.x=(int)(892*(MGplayer.screenWidth/1280f));
				lp.y=850;
				break;	
			default:
				break;
			}
    	}
		focusImage.setLayoutParams(lp);    	
    } 
    
    /**
     * Here "panel" defaults to 0, while panelActivity treats a missing value as 1. On a pad, 0, 2
     * and 3 open the pad player and 1 opens playLive; on other devices only 2 and 3 open the pad
     * player. So a device that never saved a choice goes to the pad player on a pad and to
     * playLive elsewhere.
     */
    private void playLiveAll(){
    	SharedPreferences perferences1 = this.getSharedPreferences("myconfig123", 0);
	    int inx = perferences1.getInt("panel", 0);	
	    if(ValidateActivity.isPad){
	    	if(inx==0){
	    		playVideo_pad();
	    	}else if(inx==2||inx==3){
	    		playVideo_pad();
	    	}else{
	    		playLive();
	    	}
	    }else{
	    	if(inx==2||inx==3){
	    		playVideo_pad();
	    	}else{
	    		playLive();
	    	}
	    }
    }
    
    /**
     * live_panal values 0..5 each pick a player activity, and any other value falls back to
     * VideoNoActivity; value 3 also picks between two activities by CPU name, and value 0 by
     * custom build.
     */
    private void playLive(){   	
    	Intent intent = new Intent();		
  		if (ValidateActivity.tv.live_panal == 0) { 
  			 if (ValidateActivity.tv.custom().equals("anpaiv2")||ValidateActivity.tv.custom().equals("anpai")) {
  				 intent.setClass(this, VideoNoActivityAnpai.class);
  			 }else{
  				  intent.setClass(this, VideoNoActivity.class);
  			 }		
  		} else if (ValidateActivity.tv.live_panal == 1) {  			
  			 intent.setClass(this, VideoGeminiActivity.class);
  		}else if (ValidateActivity.tv.live_panal == 2) {  			
  			 intent.setClass(this, VideoActivity.class);
  		} else if (ValidateActivity.tv.live_panal == 3) {
  			if (ValidateActivity.tv.getCpuName().equals("S805")) {  			      
                 intent.setClass(this, VideoTypeActivity3.class);
            }else{
            	 intent.setClass(this, VideoTypeActivity2.class);
            }	
  		}else if (ValidateActivity.tv.live_panal == 4) {  			
  			 intent.setClass(this, VideoMiniActivity.class); 		
  		}else if (ValidateActivity.tv.live_panal == 5) {   	
  			 System.out.println("ValidateActivity.tv.live_panal = "+ValidateActivity.tv.live_panal);
   			 intent.setClass(this, VideoPadActivity.class);
   		} else {  					
  			 intent.setClass(this, VideoNoActivity.class);
  		}
    	startActivity(intent);
    }
    /**
     * The VOD page path is passed as the "epg_url" extra; one custom build uses a different page,
     * and all others start with every filter and the page number set to 0.
     */
    private void playVod(){
    	String url=null;
  	    if(ValidateActivity.tv.custom().equals("koreayh")){
  		   url="vod5.php";
  	    }else{
  	       url="vod4.php?type=0&id=0&mtype=0&year=0&area=0&page=0";    		    	 
  	    }
  	    Intent intent1 = new Intent();
        intent1.putExtra("epg_url",url); 
        intent1.setClass(this,VodActivity.class);
        startActivity(intent1);
    }
    
    /**
     * Lays out and starts the static bottom line; unlike the real-time overload it sets no loop
     * count and no background color.
     */
    private void ScrollText(String str,int x,int y,int w,int h,float train,int size,String color){
    	 System.out.println("ScrollText:"+x+","+y+","+w+","+h);	
		 scrollText.setVisibility(View.VISIBLE);	
		 AbsoluteLayout.LayoutParams lps=(AbsoluteLayout.LayoutParams)scrollText.getLayoutParams();
		 lps.x=x;
		 lps.y=y;
		 lps.width=w;
		 lps.height=h;
		 scrollText.setLayoutParams(lps);		
		 scrollText.setTextSize(size);
		 scrollText.speedScroll(train);
		 scrollText.setColor(color);
		 scrollText.setText(str);
		 scrollText.init(getWindowManager());
		 scrollText.startScroll();
    }   
    /**
     * Lays out the one-shot top line with the given loop count and starts it scrolling.
     */
    private void ScrollOneText(String str,int x,int y,int w,int h,float train,int size,String color,int loop_times){
   	    System.out.println("scrollText_one:"+x+","+y+","+w+","+h);	
		scrollOneText.setVisibility(View.VISIBLE);	
		AbsoluteLayout.LayoutParams lps=(AbsoluteLayout.LayoutParams)scrollOneText.getLayoutParams();
		lps.x=x;
		lps.y=y;
		lps.width=w;
		lps.height=h;
		scrollOneText.setLayoutParams(lps);		
		scrollOneText.setScrollTime(loop_times);
		scrollOneText.setTextSize(size);
		scrollOneText.speedScroll(train);
		scrollOneText.setColor(color);
		scrollOneText.setText(str);
		scrollOneText.init(getWindowManager());
		scrollOneText.startScroll();
    }
    // Fetches the weather, retrying up to 10 times every 10 seconds
    private void weatherThread(){
 	    new Thread(new Runnable() {
				@Override
				public void run() {					
				    weather=new Weather();
				    int ii=0;
					  while(true && ii<10){
						if(space==null&&temp1==null){
							 weather.getWeatherJson(null);							   
							 temp1=weather.getTemplate1();
							 space=weather.getCity();	
							 ValidateActivity.tv.sleep(10*1000);
							 ii++;
						}else{
							   break;
						}
					 }	 
					 System.out.println("weather temp1:"+temp1);
					 weatherHander.postDelayed(weatherRunnable, 500);		  
				}
			}).start();
    }
    // Downloads the ad picture archive if missing and unpacks it into adpic
    private void adPicThread(){
    	  new Thread(new Runnable() {
 				@Override
 				public void run() {	
 					// The archive is named by adPic; if a file of that name is already in the
 					// files directory, nothing is fetched or unpacked.
 					boolean fileexist = ValidateActivity.tv.fileIsExists(getFilesDir()+"/"+ValidateActivity.tv.adPic);
 					if(!fileexist){
						 try {
								File f=new File(getFilesDir().toString());
								File[] files = f.listFiles();
								// Older archives matching pic-*.zip are removed before the new one
								// is requested, so only one stays on disk.
								for(File file:files)
								{
									String name=file.getName();
									if(name.startsWith("pic-")&&name.endsWith(".zip")){
										file.delete();
									};
								}
							    ValidateActivity.tv.donwFile(MGplayer.epg+"/images/"+ValidateActivity.tv.adPic,getFilesDir()+"/"+ValidateActivity.tv.adPic);	
						 } catch (IOException e) {		
							e.printStackTrace();
						 }
 					
	 					// Unpacking only happens when the requested archive now exists.
	 					fileexist = ValidateActivity.tv.fileIsExists(getFilesDir()+"/"+ValidateActivity.tv.adPic);	
					    if(fileexist){
					    	try {
								// The old adpic folder is cleared first so pictures from a
								// previous archive do not mix with the new set.
								ValidateActivity.tv.deleteFolderFile(getFilesDir()+"/adpic", true);
							} catch (IOException e) {
								e.printStackTrace();
							}
					    	// Rotation is paused while the list is rebuilt, so the runnable does
					    	// not read a list that is being cleared.
					    	picHander.removeCallbacks(picRunnable);
					    	Unzip.unZip(getFilesDir()+"/"+ValidateActivity.tv.adPic,getFilesDir().toString());    	
							File  picDir = new File(getFilesDir()+"/adpic");	
							File[]  files = picDir.listFiles();
							adPicArray.clear();
							// The index is reset to 0 because the new list may be shorter than the
							// old one.
							adpic_index=0;
							if(files!=null){
								for (File f : files) {
									adPicArray.add(f.getName());
								}
							}
							// Posting from this background thread is allowed; the runnable still
							// runs on the main thread that owns picHander.
							picHander.postDelayed(picRunnable, 100);
						}	
 					}
 				}
 			  }).start();
    }
    /**
     * Maps frame numbers 0..15 to the sel0..sel15 drawables; any other value gets sel0.
     */
    private int getSelId(int index){
    	 int id=R.drawable.sel0;
    	 switch(index){
         case 0:
         	id=R.drawable.sel0;
    		break;
    	case 1:
    		id=R.drawable.sel1;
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
  		}   	 
    	 
    	 return id;
    }
   
    // Shows real-time scroll text delivered by the scroll timer
    private Handler scrollHandler = new Handler() {
    	
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 0:
						 String txt=msg.getData().getString("txt"); 
						 int txttime=msg.getData().getInt("txttime"); 
						 
						 if(txt!=null){
							// The latest text is also stored in
							// ValidateActivity.tv.scrollText_runtime.
							ValidateActivity.tv.scrollText_runtime=txt;	
							int screenHeight=MGplayer.screenHeight;
							int screenWidth=MGplayer.screenWidth;
							// y scales 10 px from a 674-high base: a 1080-high screen gives
							// (int)(10 * 1.602) = 16, a 720-high one gives 10; the line is 32 px
							// tall and spans the full width.
							ScrollText(txt,0,(int)(10*(screenHeight/(float)674)),screenWidth,32, 2.5f,25,"FFFFFF",txttime);
					    }
					
				   	break;  
			}
	  	}
	};
    /**
     * Opens VideoPadActivity directly, whatever live_panal is set to.
     */
    private void playVideo_pad(){
    	Intent intent1 = new Intent();
    	intent1.setClass(this,VideoPadActivity.class);
		startActivity(intent1);
    }
    private void showAppsUI(){   	    
		Intent intent = new Intent();
		intent.setClass(LauncherActivity.this,AppsActivity.class);
		startActivity(intent);    	
    }
    /**
     * Opens the system Settings screen through ACTION_SETTINGS.
     */
    private void showSettingUI(){
    	 Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
         startActivity(intent);
    }
    
	/**
	 * The first Back press shows a toast and is consumed; the second one in a row ends the process
	 * with System.exit(1). Left and right wrap focus between 0 and 3, and select or Enter opens
	 * the focused tile. Other keys, and the arrow and select cases after their handling, go on to
	 * the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {      
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	// First press shows a hint, the second one exits
        	exit_times++;
        	if(exit_times==1){
        		Toast.makeText(this, this.getString(R.string.player33_text).toString(), Toast.LENGTH_SHORT).show();
        		return true;
        	}
        	exit_times=0;
        	System.exit(1);
        	return true;
        case KeyEvent.KEYCODE_DPAD_LEFT: 
        	exit_times=0;
        	focusIndex--;
        	if(focusIndex<0){
        		focusIndex=3;
        	}
        	selFocus(focusIndex);
    	  break;
    	case KeyEvent.KEYCODE_DPAD_RIGHT: 
    		exit_times=0;
    		focusIndex++;
        	if(focusIndex>3){
        		focusIndex=0;
        	}
        	selFocus(focusIndex);
    	  break;
    	case KeyEvent.KEYCODE_DPAD_CENTER:
    	case KeyEvent.KEYCODE_ENTER:  		    		
    		exit_times=0;
    		if(focusIndex==0){
    			playLiveAll();
    		}else if(focusIndex==1){
    			playVod();	    		
    		}else if(focusIndex==2){
    			showAppsUI();
    		}else if(focusIndex==3){
    			showSettingUI();
    		}   		
    		break;
          default:
               break;
        }  
        return super.onKeyDown(keyCode, event);
    }
	/**
	 * Item ids and display order differ: the panel item has id 4 but order 3, and the about item
	 * has id 3 but order 4. onOptionsItemSelected switches on id, not position.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {	
    	menu.add(0, 0, 0, this.getString(R.string.setting).toString()).setIcon(R.drawable.setting);
    	menu.add(0, 1, 1, this.getString(R.string.net).toString()).setIcon(R.drawable.setting);
    	menu.add(0, 2, 2, this.getString(R.string.update2).toString()).setIcon(R.drawable.setting);
    	menu.add(0, 4, 3, this.getString(R.string.panel_text0).toString()).setIcon(R.drawable.about);
    	menu.add(0, 3, 4, this.getString(R.string.about).toString()).setIcon(R.drawable.about);
    	         
        return super.onCreateOptionsMenu(menu);
    }
     
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	switch(id){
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
    	}
       return true;
    }
    /**
     * The saved choice is checked before the listener is attached, so showing the dialog does not
     * write the preference. Any new selection stores 1, 2 or 3 under "panel" and closes the dialog
     * through the dialog field.
     */
    private void panelActivity(){
    	View view = LayoutInflater.from(this).inflate(R.layout.panel, null);
    	RadioGroup radiogroup = (RadioGroup) view.findViewById(R.id.RadioGroup);
    	
    	RadioButton radiobutton1 = (RadioButton) view.findViewById(R.id.RadioDecode1);
    	RadioButton radiobutton2 = (RadioButton) view.findViewById(R.id.RadioDecode2);
    	RadioButton radiobutton3 = (RadioButton) view.findViewById(R.id.RadioDecode3);	
    		
    	SharedPreferences perferences = this.getSharedPreferences("myconfig123", 0);
	    // A missing value is shown as choice 1, and any value other than 2 or 3 also checks the
	    // first button.
	    int inx = perferences.getInt("panel", 1);		
	    if(inx==3){
	    	radiobutton3.setChecked(true);
	    	radiobutton3.setFocusable(true);
	    	radiobutton3.requestFocus();
	    }else if(inx==2){
	    	radiobutton2.setChecked(true);
	    	radiobutton2.setFocusable(true);
	    	radiobutton2.requestFocus();
	    }else{
	    	radiobutton1.setChecked(true);
	    	radiobutton1.setFocusable(true);
	    	radiobutton1.requestFocus();
	    } 	
	   
	    radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				int radioButtonId = arg0.getCheckedRadioButtonId();
			    System.out.println("radioButtonId = "+radioButtonId);	
			    SharedPreferences perferences = LauncherActivity.this.getSharedPreferences("myconfig123", 0);	
				SharedPreferences.Editor editor=perferences.edit();
				
				switch(radioButtonId){
				case R.id.RadioDecode1:
					editor.putInt("panel",1 );
	    			editor.commit();							
					break;
				case R.id.RadioDecode2:
					editor.putInt("panel",2 );
	    			editor.commit();	
					break;
				case R.id.RadioDecode3:
					editor.putInt("panel",3 );
	    			editor.commit();
					break;
				default:
					break;
				}
				if(dialog!=null){
					dialog.cancel();
				}							
			}
		});
	    dialog = new AlertDialog.Builder(LauncherActivity.this).setTitle(this.getString(R.string.panel_text1)).setView(view).show();
    }
    /**
     * Opens SetupActivity only when the masked input equals a fixed string; any other input shows
     * a toast and stays on this screen.
     */
    private void setupActivity(){
    	final EditText input = new EditText(LauncherActivity.this);  
        input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(LauncherActivity.this).setTitle("\u8bf7\u8f93\u5165\u5bc6\u7801").setView(input).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 if(input.getText().toString().equals("11223300")){
				    Intent intent = new Intent();
				    intent.setClass(LauncherActivity.this,SetupActivity.class);
				    startActivity(intent);
               }else{
            	  Toast.makeText(LauncherActivity.this, "\u5bc6\u7801\u9519\u8bef", Toast.LENGTH_SHORT).show();
               }
			}
		}).setNegativeButton("\u53d6\u6d88",null).create().show();
    }
    /**
     * Opens the same system Settings screen as the settings tile.
     */
    private void networkActivity(){   	  	
    	 Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
         startActivity(intent);
    }
    private void updateActivity(){
    	Intent intent = new Intent();
		intent.setClass(LauncherActivity.this,UpdateActivity.class);
		startActivity(intent);
    }
    private void aboutActivity(){
    	Intent intent = new Intent();
		intent.setClass(LauncherActivity.this,AboutActivity.class);
		startActivity(intent);
    }
}
