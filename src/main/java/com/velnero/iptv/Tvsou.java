/*
 * Fetches a channel's programme schedule as a string of time#title entries joined by '|'.
 * getPreview first asks the EPG server through getPreviewForServer or getPreviewsForServer. Only
 * when tvsouGetRight rejects that answer does it download the weekly tvsou page with sendServerCmd
 * and scrape it with getPreviewValue1. The overload without a date also writes a good scraped
 * result back to the server on a background thread. work keeps a caller's preview when it already
 * passes tvsouGetRight, and small C-style string helpers plus a WebView client support the
 * scraping.
 */
package com.velnero.iptv;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

public class Tvsou{
	
	private String file = null;
	private WebView webView = null;
	private Handler previewHandler = null;
	private int previewmid = 0;
	private String previewid = null;
	
	public String getPreview(String tvsouID,String week,String urlid){
		// The server copy is tried first, so the page is only downloaded and scraped when the
		// cached answer is missing or 64 characters or shorter.
		String preview=getPreviewForServer(urlid);
		if(!tvsouGetRight(preview)){
			// The week string comes from week(), so a channel id "X" on week "3" gives
			// epg.tvsou.com/XW3.htm.
			String url = "http://epg.tvsou.com/"+tvsouID+"W"+week+".htm";
			String file=sendServerCmd(url,5*1000);	
			preview = getPreviewValue1(file);
			if(tvsouGetRight(preview)){
				// Copies into finals so the anonymous Runnable can capture them.
				final String urlid2=urlid;
				final String preview2=preview;
				Runnable r = new Runnable(){
					public void run(){
						setPreviewToServer(urlid2,preview2);
					}
				};
				// The upload runs on its own thread so the caller gets the preview without waiting
				// for the server write; only results that pass tvsouGetRight are sent back.
				new Thread(r).start();
			}
		}
		
		return preview;
	}
	
/**
 * Reads the cached schedule for one date, but unlike the other overload never writes a scraped
 * result back to the server.
 */
public String getPreview(String tvsouID,String week,String urlid,String date){
		
		String preview = null;	
		preview = getPreviewsForServer(date,urlid);
		if(!tvsouGetRight(preview)){
			String url = "http://epg.tvsou.com/"+tvsouID+"W"+week+".htm";	
			String file=sendServerCmd(url,5*1000);	
			preview = getPreviewValue1(file);
			
		}
		return preview;
		
	}
	
	/**
	 * Sends the page text, passed through Base64.encode, to the encode script as a form POST, then
	 * returns only the text between the <encodepreview#> and <#encodepreview> markers. It returns
	 * null when the reply is null, shorter than 16 characters, or lacks either marker.
	 */
	private String getEncode(String file,String urlid){
		String s =null;
		String preview =null;
		System.out.println("getEncode code1");
		String code = Base64.encode(file.getBytes());
		System.out.println("getEncode code="+code);
		String url = ValidateActivity.tv.gete()+"/admin/"+"tvmao_encode.php";
		preview = sendPost(url,"encode="+URLEncoder.encode(code)+"&urlid="+urlid);
		System.out.println("getEncode getPreview="+preview);
		int pos=0;int poe=0;
		if(preview!=null&&preview.length()>=4*4){
			pos = strpos(preview,"<encodepreview#>");
			poe = strpos(preview,"<#encodepreview>");
			if(pos!=-1&&poe!=-1){
				// The start index skips the opening marker, so for
				// "<encodepreview#>abc<#encodepreview>" the result is "abc".
				preview = substr(preview,pos+strlen(("<encodepreview#>")),poe);	
				s = preview;
			}
		}
		return s;
	}	
	
	public void setPreviewHandler(Handler h){
		previewHandler = h;
	}
	
	public void setMid(int mid,String id){
		previewmid = mid;
		previewid = id;
	}
	
	/**
	 * Returns true for any id containing "tvmao". Otherwise an id longer than four characters
	 * counts only if it has neither "TV_" nor "Channel_", so "CCTV1" gives true, "TV_12" gives
	 * false and "abc" gives false because of its length.
	 */
	public boolean isTvmaoID(String id){
		boolean ret = false;
		if(id!=null && id.length()>4){
			if(strstr(id, "tvmao")!=null)
				ret = true;
			else if((strstr(id, "TV_")!=null)||(strstr(id, "Channel_")!=null))
				ret=false;
			else
				ret=true;
		}
		return ret;
	}
	
	/**
	 * A preview counts as usable only when it is non-null and longer than 64 characters; a
	 * 64-character string is rejected, and the reason for each outcome is printed.
	 */
	public boolean tvsouGetRight(String preview){
		boolean ret = false;
		if(preview == null){
			System.out.println("tvsou preview null");
		}
		else if(preview.length() <= 64){
			System.out.println("tvsou preview length = "+preview.length());
		}else{
			System.out.println("tvsou preview true");
			ret = true;
		}			
		return ret;
	}
	
	/**
	 * An empty or null id skips the request and yields null, which tvsouGetRight then treats as a
	 * miss.
	 */
	public String getPreviewForServer(String id){
		String ret=null;
		if(id!=null && id.length()>0){		
			String url = MGplayer.epg+"/admin/"+"getpreview.php?urlid="+id;	
			ret = ValidateActivity.tv.sendServerCmd(url);		
		}		
		return ret;
	}
	
	public String getPreviewsForServer(String date,String id){
		String ret=null;
		if(id!=null && id.length()>0){		
			String url = MGplayer.epg+"/admin/"+"previews_get.php?urlid="+id+"&date="+date;	
			ret = ValidateActivity.tv.sendServerCmd(url);		
		}		
		return ret;
	}
	
	public void setPreviewToServer(String id,String preview){
		// Previews of four characters or fewer are not uploaded; the preview is URL-encoded
		// because it carries '#' and '|' separators.
		if(id!=null && preview!=null && id.length()>0 && preview.length()>4){		
			String url = MGplayer.epg+"/admin/"+"setpreview.php?id="+id+"&preview="+URLEncoder.encode(preview);	
			ValidateActivity.tv.sendServerCmd(url);	
		}
	}
	
	public void setPreviewsToServer(String date,String id,String preview){
		if(id!=null && preview!=null && date!=null && id.length()>0 && preview.length()>4&&date.length()>0){		
			String url = MGplayer.epg+"/admin/"+"previews_set.php?date="+date+"&id="+id+"&preview="+URLEncoder.encode(preview);	
			ValidateActivity.tv.sendServerCmd(url);	
		}
	}
	
	//w 1|2|3|4|5|6|7
	public String week(int w){  
		String w1="1";
		switch(w){
		case 1:
			w1="7";
			break;
		case 2:
			w1="1";
			break;
		case 3:
			w1="2";
			break;
		case 4:
			w1="3";
			break;
		case 5:
			w1="4";
			break;
		case 6:
			w1="5";
			break;
		case 7:
			w1="6";
			break;
		default:
			break;
		}
		return w1;
	}
	
	/**
	 * Like C strstr: returns the suffix of str starting at the first match of fstr, or null when
	 * either argument is null or there is no match. All scraping below advances by taking such
	 * suffixes.
	 */
	private String strstr(String str,String fstr){
		String ret = null;
		if(str==null||fstr==null)
			ret=null;
		else{
			int pos = str.indexOf(fstr);
			if(pos<0)
				ret = null;
			else 
				ret=str.substring(str.indexOf(fstr));
		}
		
		return ret;
	}
	
/**
 * Returns -1 for a null string or pattern, matching indexOf's not-found value.
 */
private int strpos(String str,String fstr){
	int ret = -1;
	if(str==null||str==null||fstr==null)
		ret=-1;
	else
		ret=str.indexOf(fstr);	
	
	return ret;
}

/**
 * A null string yields null, so chained scraping steps pass null along instead of failing at this
 * call.
 */
private String substr(String str,int pos,int end){
	String ret = null;
	if(str==null)
		ret=null;
	else
		ret=str.substring(pos,end);	
	return ret;
}

private String substr(String str,int pos){
	String ret = null;
	if(str==null)
		ret=null;
	else
		ret=str.substring(pos);	
	return ret;
}

/**
 * Returns -1 for null, which the scrapers treat like an empty field because they test strlen > 0.
 */
private int strlen(String str){
	int ret = -1;
	if(str==null)
		ret=-1;
	else
		ret=str.length();	
	return ret;
}

//send url, read the GBK response
public String sendServerCmd(String httpUrl,int timeout_ms) {	
	StringBuffer resultData = new StringBuffer();   
	URL url = null;   				
    try {   
        url = new URL(httpUrl);   
    } catch (MalformedURLException e) {   
    	url = null;  
    }   
    if(url!=null){   
        try {   
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();   
            try {
            // The same timeout bounds both connecting and each read.
            urlConn.setConnectTimeout(timeout_ms);
            urlConn.setReadTimeout(timeout_ms);
            urlConn.setRequestMethod("GET");
            urlConn.setRequestProperty("User-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            InputStreamReader in = new InputStreamReader(urlConn.getInputStream(), "GBK");
            try {
            BufferedReader buffer = new BufferedReader(in);   
            String inputLine = null;
            while (((inputLine = buffer.readLine()) != null))   {   
            	resultData.append(inputLine);
            }  
            } finally {
            // The nested finally blocks close the reader and disconnect even when reading throws.
            in.close();
            }
            } finally {
            urlConn.disconnect();
            }
        } catch (IOException e) {   
           e.printStackTrace();
        }
    }   
	return resultData.toString();   
}

	
	/**
	 * Writes param as the raw request body and returns the response lines joined without
	 * separators, read in the platform default charset; on any exception it returns what was read
	 * so far, possibly "".
	 */
	public String sendPost(String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			URLConnection conn = realUrl.openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(param);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// Strings are concatenated per line, so cost grows with the number of lines.
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送 POST 请求出现异常！" + e);
			e.printStackTrace();
		}
		// 使用finally块来关闭输出流、输入流
		finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
	
	public static String gzip(String primStr) {
		// Null and empty inputs are returned unchanged rather than compressed.
		if (primStr == null || primStr.length() == 0) {
			return primStr;
		}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip=null;
		try {
			gzip = new GZIPOutputStream(out);
			// getBytes uses the platform default charset.
			gzip.write(primStr.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(gzip!=null){
				try {
					// Closing the GZIP stream writes its trailer, so the byte array is only
					// complete after this close.
					gzip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		// Each compressed byte is one ISO-8859-1 char, so the bytes can be had back unchanged.
		return new String(out.toByteArray(), Charset.forName("ISO-8859-1"));
	}	
	
	/**
	 * Scrapes the block starting at the PMT1 marker, cut at its first "<!--", into time#title
	 * entries joined by '|', e.g. "08:00#News|09:00#Film". An empty string is returned when no
	 * block is found.
	 */
	private String getPreviewValue1(String file){
		String preview="";
		String playlisttext="<div  id='PMT1'";
		String pmt = strstr(file,playlisttext);
		int pos = strpos(pmt,"<!--");
		if(pos<0)
			return preview;
		
		String pmt1 = substr(pmt, 0, pos);
		System.out.println("tvsou getPreviewValue1 = "+pmt1);
		
		int i=0;
		while(true){
			//time
			pmt1=strstr(pmt1,"<font color=");					
			pos = strpos(pmt1,"</font>");
			// The time starts after the length of "<font color='#6699CC'>" and ends at "</font>",
			// so the fixed offset assumes that exact tag.
			String time=substr(pmt1,strlen("<font color='#6699CC'>"),pos);
			//value
			pmt1 = strstr(pmt1,"<div id='e2' >");	
			pos = strpos(pmt1,"</div>");
			String value=substr(pmt1,strlen("<div id='e2' >"),pos);
			
			// Only the first link is unwrapped: the text before "<a" is kept with the link text,
			// and its tag is dropped.
			if(strstr(value,"<a")!=null){
				int p1 = strpos(value,"<a");
				int p2 = strpos(value,">");
				int p3 = strpos(value,"</a>");
				String s1=substr(value,0,p1);
				String s2=substr(value,p2+1,p3);
				value = s1+s2;
			}
			
			// Everything from the first "(" onward is dropped, keeping just the title.
			if(strstr(value,"(")!=null){
				int p1 = strpos(value,"(");
				int p2 = strpos(value,")");
				
				value = substr(value,0,p1);
			}
			
			if(strstr(value,"<")!=null){
				int p1 = strpos(value,"<");
				value = substr(value,0,p1);	
			}
				
			// Entries with an empty time or title are skipped, and no '|' is added for them.
			if(strlen(time)>0&&strlen(value)>0){
				// '#' and '|' are the separators of the preview string
				time = time.replace("#", "");
				time = time.replace("|", "");
				value = value.replace("#", "");
				value = value.replace("|", "");
				preview=preview+time+"#"+value;
			}	
			// When no further PMT1 marker follows, the search switches once to PMT2 and continues
			// from the current position; when PMT2 is also exhausted the loop ends.
			String pmt2 = strstr(pmt1,playlisttext);;
			if(pmt2==null){
				if(playlisttext.equals("<div  id='PMT1'")){
					playlisttext = "<div  id='PMT2'";
					if(strlen(time)>0&&strlen(value)>0)
						preview=preview+"|";				
					continue;
				}else
					break;
			}else{
				pmt1 = pmt2;
				if(strlen(time)>0&&strlen(value)>0)
					preview=preview+"|";		
			}
			i++;
		}
		
		return preview;
		
	}
	
	/**
	 * Scrapes the list under <ul id="pgrow"> into the same time#title|time#title form. The time
	 * starts four characters past the span class prefix. It returns null when that list is absent,
	 * otherwise the entries built when no further "</li>" remains.
	 */
	private String getPreviewValue2(String file){
		String preview="";
		String ul = strstr(file,"<ul  id=\"pgrow\">");
		if(ul!=null){
			int pos = strpos(ul,"</ul>");
			String pmt = substr(ul, 0, pos);
			while(true){
				//time
				pmt=strstr(pmt,"<li>");	
				int pane = strpos(pmt,"</li>");
				String pmt1 = substr(pmt,0,pane);
				String s1 = strstr(pmt1,"<span class=\"");					
				int poe = strpos(s1,"</span>");
				String time=substr(s1,strlen("<span class=\"")+4,poe);
				//value
				String s2 = strstr(pmt1,"</span>");	
				String value=substr(s2,strlen("</span>"));
				// A title followed by a tvgd div is cut at that div first, then any link in the
				// remainder is replaced by its text.
				if(strstr(value,"<div class=\"tvgd\"")!=null){
					value = substr(value,0,strpos(value,"<div class=\"tvgd\""));
					String value_tmp = strstr(value,"<a href=\"");
					if(value_tmp!=null){
						value = substr(value,0,strpos(value,"<a href=\""));
						poe = strpos(value_tmp,">");
						int poe1 = strpos(value_tmp,"</a>");
						value = value+substr(value_tmp,poe+1,poe1);
					}
				}else{
					if(strstr(value,"<a href=\"")!=null){
						String value_tmp = strstr(value,"<a href=\"");
						String value_t1 = substr(value,0,strpos(value,"<a href=\""));
						poe = strpos(value_tmp,">");
						int poe1 = strpos(value_tmp,"</a>");
						value = value_t1+substr(value_tmp,poe+1,poe1);
					}
				}
					
				if(strlen(time)>0&&strlen(value)>0){
					time.replaceAll("#", "");
					time.replaceAll("|", "");
					value.replaceAll("|", "");
					value.replaceAll("|", "");
					preview=preview+time+"#"+value;
				}	
				pmt1= strstr(pmt,"</li>");
				if(pmt1==null)
					return preview;
				else{
					pmt = pmt1;
					if(strlen(time)>0&&strlen(value)>0){
						preview=preview+"|";
					}
				}	
			}
		}
		return null;
	}
	


	
	/**
	 * Keeps preview_tmp if it passes tvsouGetRight; otherwise fetches one through getPreview,
	 * which may return a shorter or empty string.
	 */
	public String work(String preview_tmp,String tvmaoID,String week,String urlid){ 
			if(!tvsouGetRight(preview_tmp)){
				System.out.println("tvsou work");
				String s = getPreview(tvmaoID,week,urlid);
				preview_tmp = s;
			}
			return preview_tmp;			
	}
	
	public String work(String preview_tmp,String tvmaoID,String week,String urlid,String date){ 
		if(!tvsouGetRight(preview_tmp)){
			System.out.println("tvsou work");
			String s = getPreview(tvmaoID,week,urlid,date);
			preview_tmp = s;
		}
		return preview_tmp;			
}
	
	
	private String traslate(String str){
		String urlEncode="";
		try {
			// The text is encoded as gb2312 bytes and those bytes are read back as UTF-8.
			urlEncode = new String(str.toString().getBytes("gb2312"),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return urlEncode;
	}
	
	
	/**
	 * Created with the no-argument Handler constructor, so this object must be built on a thread
	 * with a Looper. Message 0 loads the "url" bundle value into webView.
	 */
	private Handler rHandler = new Handler(){
			/*处理消息
			 * 
			 * 参数：msg.what消息类型
			 * */
			
			public void handleMessage(Message msg){
				switch(msg.what){
				case 0:
					String url = msg.getData().getString("url");
					Log.d("WebView ", url);
					webView.loadUrl(url);
					break;
				
				default:
					break;
				}
			}
	};	
	
	/**
	 * Keeps every navigation inside the same WebView and, when a page finishes, sends its HTML out
	 * through JavaScript.
	 */
	final class MyWebViewClient extends WebViewClient{  

		
		@Override  
		public boolean shouldOverrideUrlLoading(WebView view, String url)   
		{  
			view.loadUrl(url);  
			return true;  
		}  
		
		
		
		@Override  
		public void onPageStarted(WebView view, final String url, Bitmap favicon){  
			Log.d("WebView", "onPageStarted");
			
			super.onPageStarted(view, url, favicon);
		}  
		
		
		
		@Override  
		public void onPageFinished(WebView view, String url) {  
			Log.d("WebView", "onPageFinished ");
			// This runs only if an object named local_obj is exposed to the page; the HTML is
			// wrapped in <head> tags before it is passed to showSource.
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

			super.onPageFinished(view, url);
			
		}  
		
	}
	 
}
