/*
 * Polls a server every 30 seconds for scrolling-text data and keeps the latest reply for callers
 * to read. ScrollTimer_Start schedules a repeating Runnable on a Handler bound to the calling
 * thread. Each run fetches only once ScrollTimer_Set_Handler has supplied a handler, and
 * get_scroll splits the reply into mTime, mTxt, mTxtTime and mNow. The public readers return those
 * values, which stay null, or "-1", until a reply with at least four parts arrives.
 */
package com.velnero.iptv;

import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollTimer {


	private Timer pTimer = null;
	private TimerTask pTimerTask = null;
	private Handler timeHander = null;
	private Runnable timeRunnable = null;
	private Handler mHandler=null;
	private String  mCpuid=null;
	private String  mTime=null;
	private String  mTxt=null;
	private String  mNow=null;
	/**
	 * Starts as "-1", so ScrollTxtTime returns -1 before the first successful fetch.
	 */
	private String mTxtTime="-1";
	
	public void ScrollTimer_Set_Handler(Handler handler)
	{
		mHandler = handler;
	}
		
	public void ScrollTimer_Start(String cpuid)
	{
		mCpuid = cpuid;
		// Only the first call creates and posts the runnable. Later calls just replace mCpuid,
		// which the next poll then uses.
		if(timeHander == null || timeRunnable == null)
		{
			 timeHander = new Handler();
			 timeRunnable = new Runnable(){
			 @Override
			 public void run() {
				 
				 // mHandler is only tested here, and it acts as the switch that enables fetching.
				 if(mHandler != null )
				 {
					 get_scroll();
					 System.out.println("get_scroll======");
				 }
				
				 System.out.println("ScrollTimer_Start======"+mCpuid);
				 // Re-posting itself makes the poll repeat every 30000 ms.
				 timeHander.postDelayed(this, 30*1000);
			  }
			 };
			 timeHander.post(timeRunnable);
		}
	}
	
	public String ScrollTimerNeedFlash(String time)
	{
		if(time == null)
		{
			return mTxt;
		}
		long tnow = fromDateStringToLong(mNow);
		long tget = fromDateStringToLong(mTime);
		long tflag = fromDateStringToLong(time);
		System.out.println("ScrollTimerNeedFlash======"+tnow+"="+tget+"="+tflag);
		// Text is returned only when the server time is at or past both other times and the update
		// is newer than the caller's time. For example, a caller that passes back the value of
		// ScrollTimerTime gets null, since tget equals tflag. Unparseable values become -1, so two
		// bad times fail tget > tflag.
		if(tnow >= tget && tnow >= tflag && tget > tflag)
		{
			 return mTxt;
		}
		return null;
	}
	
	public String ScrollTimerTime()
	{
		return mTime;
	}
	
	public int ScrollTxtTime()
	{
		// Parses only when a digit is present: "30" gives 30 and an empty value gives 0.
		if(mTxtTime.length() > 0 && 
		  (mTxtTime.indexOf("0") >= 0 ||
		   mTxtTime.indexOf("1") >= 0 ||
		   mTxtTime.indexOf("2") >= 0 ||
		   mTxtTime.indexOf("3") >= 0 ||
		   mTxtTime.indexOf("4") >= 0 ||
		   mTxtTime.indexOf("5") >= 0 ||
		   mTxtTime.indexOf("6") >= 0 ||
		   mTxtTime.indexOf("7") >= 0 ||
		   mTxtTime.indexOf("8") >= 0 ||
		   mTxtTime.indexOf("9") >= 0 )       
			)
		{
		    return Integer.valueOf(mTxtTime);
		}
		return 0;
	}
	
	
	private void get_scroll()
	{
	        SimpleDateFormat df       = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        df.format(new Date());
	        String           command =ValidateActivity.tv.gete()+"/admin/scroll_every_get.php?cpuid="+mCpuid;
	        String result =ValidateActivity.tv.sendServerCmd(command);
	        System.out.println("get_scroll======"+result);
	       //获取更新时间及内容
	        String[] array = result.split("geminiscroll");
		// A reply with fewer than four parts leaves the previous values untouched.
		if(array.length >= 4)
		{
			 mTime = array[0].toString().trim();
			 mTxt = array[1].toString().trim();
			 mTxtTime = array[2].toString().trim();
			 mNow= array[3].toString().trim();
		}
	}
	
	private long fromDateStringToLong(String inVal) { // 此方法计算时间毫秒

		Date date = null; // 定义时间类型
		// -1 stands for null, empty or unparseable input. Parse errors are printed, not thrown.
		long d=-1;
		if(inVal != null && inVal.length() >= 1)
		{
		    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = inputFormat.parse(inVal); // 将字符型转换成日期型
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(date != null)
				d = date.getTime();	
		}
		return d;
	}

}
