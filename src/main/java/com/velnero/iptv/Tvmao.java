/*
 * Gets a channel's program listing as a string of "time#title" entries joined by "|". Public
 * callers normally go through work or getPreview, which first ask the EPG server (via
 * ValidateActivity.tv.sendServerCmd) and accept the answer only if tvmaoGetRight passes it.
 * Otherwise they download an HTML page with this class's own sendServerCmd and parse it with
 * getPreviewValue1 or getPreviewValue2. The string helpers imitate PHP functions and pass null
 * along, which lets the parsers chain lookups without checks. rHandler and MyWebViewClient drive
 * the webView field: the first loads URLs into it, and the second sends each finished page's
 * markup to JavaScript.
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

public class Tvmao {
	private  String file = null;
	private  WebView webView = null;
	private Handler previewHandler = null;

	private int previewmid = 0;
	private String previewid = null;

	public String getPreview(final String tvmaoID, final String week, final String urlid) { 
		String preview = null;
		preview = getPreviewForServer(urlid);
		if (!tvmaoGetRight(preview)) {
			if (tvmaoID.startsWith("http://")) {
				String url = new StringBuilder(tvmaoID).append("-w").append(week).append(".html").toString();				
				String file = sendServerCmd(url, 5000);
				preview = getPreviewValue2(file);
			}else {
				String url = "http://m.tvmao.com/program/"+tvmaoID+"-w"+week+".html";
				String file = sendServerCmd(url, 5000);
				preview = getPreviewValue1(file);
			}
			if (tvmaoGetRight(preview)) {
				final String urlid2 = urlid;
				final String preview2 = preview;
				new Thread(new Runnable() {
					public void run() {
						setPreviewToServer(urlid2, preview2);
					}
				}).start();
			}
		}
		return preview;
	}
	/**
	 * Works like the three-argument getPreview, but the server lookup is keyed by date, and a
	 * scraped result is never written back.
	 */
	public String getPreview(final String tvmaoID, final String week, final String urlid, final String date) { 
		String preview = null;
		preview = getPreviewsForServer(date, urlid);
		if (!tvmaoGetRight(preview)) {
			if (tvmaoID.startsWith("http://")) {
				String url = new StringBuilder(tvmaoID).append("-w").append(week).append(".html").toString();				
				String file = sendServerCmd(url, 5000);
				preview = getPreviewValue2(file);
			}else {
				String url = "http://m.tvmao.com/program/"+tvmaoID+"-w"+week+".html";
				String file = sendServerCmd(url, 5000);
				preview = getPreviewValue1(file);
			}
		}
		return preview;
	}

	public void setPreviewHandler(Handler previewHandler) {
		this.previewHandler = previewHandler;
	}


	public void setMid(int mid, String url) {
		previewmid = mid;
		previewid = url;
	}

	/**
	 * Sends the Base64 text of file and urlid in a POST to the server. It returns the text between
	 * the two markers, for example "X" from "..<encodepreview#>X<#encodepreview>". It returns null
	 * for a null reply, a reply under 16 characters, or a missing marker.
	 */
	private String getEncode(String file, String urlid) {
		System.out.println("getEncode code1");
		String code = Base64.encode(file.getBytes());
		System.out.println("getEncode code="+code);
		String url = ValidateActivity.tv.gete()+"/admin/"+"tvmao_encode.php";				
		String preview = sendPost(url, "encode="+URLEncoder.encode(code)+"&urlid="+urlid);
		System.out.println("getEncode getPreview="+preview);
		if (preview == null)
			return null;	
		if (preview.length()<16) 
			return null;
		int pos = strpos(preview, "<encodepreview#>");
		int poe = strpos(preview, "<#encodepreview>");				
		if (pos==-1 || poe==-1)
			return null;
		preview = substr(preview, pos + strlen("<encodepreview#>"), poe);	
		return preview;
	}


	/**
	 * Null input and strings of 4 characters or fewer are rejected. "tvmao" anywhere means true,
	 * even if "TV_" also appears. Otherwise "TV_" or "Channel_" means false, so "TV_CCTV1" is
	 * false and "cctv1" is true.
	 */
	public boolean isTvmaoID(String tvmaoID) {
		boolean ret = false;
		if (tvmaoID != null) {
			if (tvmaoID.length() <= 4)
				return false;
			if (strstr(tvmaoID, "tvmao") != null)
				ret = true;
			else if (strstr(tvmaoID, "TV_") != null || strstr(tvmaoID, "Channel_") != null){
				ret = false;
			}else {
				ret = true;
			}
		}
		return ret;
	}
	/**
	 * A listing passes only if it is longer than 4 characters and has an entry whose hour, the
	 * part before ":" in the time before "#", is numeric and at least 18. "08:00#News|19:30#Drama"
	 * passes on 19. "08:00#A|12:00#B" fails.
	 */
	public boolean tvmaoGetRight(String preview) {
		boolean ret = false;
		if (preview != null) {
			if (preview.length()>4) {
				String pv[] = preview.split("\\|");
				for (int ii=0; ii<pv.length; ii++) {
					String vi[]=pv[ii].split("#");
					if (vi.length>=2) {
						String ti[] = vi[0].split(":");
						if (ti.length >= 2) {
							if (ValidateActivity.tv.isNumeric(ti[0])) {
								if (Integer.parseInt(ti[0]) >= 18) {
									return true;
								}
							}
						}
					}
				}
				ret = false; 
			}
		}
		return ret;
	}



	/**
	 * Returns null for a null or empty urlid and makes no request. Otherwise it returns the raw
	 * server reply.
	 */
	public String getPreviewForServer(String urlid) {
		String preview = null;
		if (urlid!=null) {
			if (urlid.length()>0) {
				String cmd = MGplayer.epg+"/admin/getpreview.php?urlid="+urlid;
				preview = ValidateActivity.tv.sendServerCmd(cmd); 
			}
		}
		return preview;
	}

	public String getPreviewsForServer(String date, String urlid) {
		String preview = null;
		if (urlid!=null) {
			if (urlid.length()>0) {
				String cmd = MGplayer.epg+"/admin/previews_get.php?urlid="+urlid+"&date="+date;
				preview = ValidateActivity.tv.sendServerCmd(cmd); 
			}
		}
		return preview;
	}

	/**
	 * A listing of 4 characters or fewer is not sent. The listing is URL-encoded because it
	 * contains "#" and "|".
	 */
	public void setPreviewToServer(String urlid, String preview) {
		if (urlid!=null && preview!=null) {
			if (urlid.length()>0 && preview.length()>4) {
				String cmd = MGplayer.epg+"/admin/setpreview.php?id="+urlid+"&preview="+URLEncoder.encode(preview);
				ValidateActivity.tv.sendServerCmd(cmd); 
			}
		}
	}
	public void setPreviewsToServer(String date, String urlid, String preview) {
		if (urlid!=null && preview!=null && date!=null) {
			if (urlid.length()>0 && preview.length()>4 && date.length()>0) {
				String cmd = MGplayer.epg+"/admin/previews_set.php?date="+date+"&id="+urlid+"&preview="+URLEncoder.encode(preview);
				ValidateActivity.tv.sendServerCmd(cmd); 
			}
		}
	}

	/**
	 * Maps 1 to "7" and 2..7 to "1".."6"; any other value gives "1". The result is the digit used
	 * after "-w" in page URLs.
	 */
	public String week(int id) {
		String ret = "";
		switch (id) {
		case 1: ret = "7"; break;
		case 2: ret = "1"; break;
		case 3: ret = "2"; break;
		case 4: ret = "3"; break;
		case 5: ret = "4"; break;
		case 6: ret = "5"; break;
		case 7: ret = "6"; break;
		default:
			ret = "1";
			break;
		}
		return ret;
	}
	/**
	 * Returns content from the first match of pos to the end, keeping the match itself, or null.
	 */
	private String strstr(String content, String pos) {
		if (content == null || pos == null) 
			return null;
		if (content.indexOf(pos)>=0)
			return  content.substring(content.indexOf(pos));
		return  null;
	}
	private int strpos(String content, String pos) {
		if (content == null ||  content == null ||pos == null) 
			return -1;		
		return content.indexOf(pos);
	}	
	/**
	 * Indices are not checked. An end of -1 from a failed strpos on a non-null string makes
	 * substring throw.
	 */
	private String substr(String content, int start, int end) {
		if (content == null) 
			return null;
		return  content.substring(start, end);
	}
	private String substr(String content, int start) {
		if (content == null) 
			return null;
		return  content.substring(start);
	}
	/**
	 * Null gives -1, so the check "strlen(x) > 0" rejects both null and empty.
	 */
	private int strlen(String content) {
		if (content == null) 
			return -1;
		return  content.length();
	}

	/**
	 * One msTime value limits both the connect and the read. The result is never null: a bad URL
	 * or an IOException returns what was read so far, possibly "".
	 */
	public String sendServerCmd(String httpUrl, int msTime) {
		StringBuffer resultData = new StringBuffer();
		URL url = null;
		try{
			url = new URL(httpUrl);
		}catch(MalformedURLException e){
		}
		if(url != null){
			HttpURLConnection urlConn = null;
			InputStreamReader in = null;
			try{
				urlConn = (HttpURLConnection)url.openConnection();
				urlConn.setConnectTimeout(msTime);
				urlConn.setReadTimeout(msTime);
				
				urlConn.setRequestMethod("GET");
				urlConn.setRequestProperty("User-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
				in = new InputStreamReader(urlConn.getInputStream());
				BufferedReader buffer = new BufferedReader(in);	
				String inputLine = null;
				// Lines are joined without separators, so the parsers see the page as one line.
				while(((inputLine = buffer.readLine()) != null)){  
					resultData.append(inputLine);
				}
			}catch(IOException e){
				e.printStackTrace();
			}finally{
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (urlConn != null)
					urlConn.disconnect();
			}	
		} 
		return resultData.toString();
	}
	/**
	 * Any exception is caught and logged, and the text read so far is returned, which may be "".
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
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			out = new PrintWriter(conn.getOutputStream());
			out.print(param);
			out.flush();
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result+=line;
			}
		} catch (Exception e) {
			System.out.println("发送 POST 请求出现异常！" + e);
			e.printStackTrace();
		}			
		finally{
			try{
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			}
			catch(IOException ex){
				ex.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Returns null or empty input unchanged. The string is encoded with the platform default
	 * charset before compression.
	 */
	public static String gzip(String primStr) {
		if (primStr == null || primStr.length() == 0) {
			return primStr;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip=null;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(primStr.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// Closing the stream writes the gzip trailer, so this must happen before
			// out.toByteArray().
			if(gzip!=null){
				try {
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
	 * Parses the "timetable" table one row at a time and skips the first row as the header. The
	 * first cell of each row is the time, and the next cell is the title with any link reduced to
	 * its text. "<tr><td>19:30</td><td><a href=x>News</a></td></tr>" gives "19:30#News". If the
	 * table is missing, every lookup gets null and the method returns null.
	 */
	private String getPreviewValue1(String file) {
		String preview = null;
		int pos =0;
		String s = strstr(file, "<table class=\"timetable\">"); 
		pos = strpos(s, "</table>");
		String s2 = substr(s,0,pos); 

		int i=0;
		while(true){
			// The search for "<tr" does not match "</tr>", so it finds the next row's opening tag.
			String s3 = strstr(s2, "<tr");
			pos=strpos(s3, "</tr>");

			String tr = substr(s3,0,pos); 
			i++;		

			// the first row is the table header
			if(i<=1){		
				s2 = strstr(s3, "</tr>"); 
				if(s2!=null)
					continue;
			}else{

				String Td = strstr(tr, "<td>");				
				pos = strpos(Td, "</td>");

				// The offset 4 is the length of "<td>".
				String time = substr(Td,4,pos);
				System.out.println("time = "+ time);
				// pos+4+1 skips the 5 characters of "</td>".
				s = substr(Td,pos+4+1);					

				String value = null;	

				if(strstr(s, "<a")==null){		 

					String va = strstr(s, "<td>");
					pos=strpos(va, "</td>");

					value = substr(va,4,pos); 
				}else {

					String va = strstr(s, "<td>");
					pos=strpos(va, "</td>");

					value = substr(va,4,pos); 
					// strip the link tag, keep its text
					pos=strpos(value, "<a");
					if (pos != -1) {
						int poa=strpos(value, ">");
						int poe = strpos(value, "</a>");
						String tmp2 = substr(value,0,pos); 
						String tmp3 = substr(value,poa+1,poe); 
						String tmp4 = substr(value,poe+4); 
						value = tmp2+tmp3+tmp4;					
					}
					System.out.println("value = "+ value);		
				}
				if (strlen(time) > 0 && strlen(value) > 0) {
					if (preview != null) {
						preview += time+"#"+ value;
					}else {
						preview = time+"#"+ value;
					}
				}

				// After the last row, the next pass finds nothing and breaks. This leaves a
				// trailing "|", which String.split in tvmaoGetRight drops.
				s2 = strstr(s3, "</tr>");
				if(s2!=null){
					if (strlen(time) > 0 && strlen(value) > 0) {
						preview += "|";
					}
					continue;
				}
			} break;
		} 
		return preview;
	}

	/**
	 * Parses the items of the "pgrow" list. For `<span class="am">08:00</span>`, the time starts 4
	 * characters after the quote, giving "08:00". The title is the text after the span, with any
	 * link reduced to its text. "#" and "|" are removed because they are the delimiters. It
	 * returns null if the list is missing; otherwise it may return "".
	 */
	private String getPreviewValue2(String file) {
		String preview = "";
		int pos =0;
		String s = strstr(file, "<ul  id=\"pgrow\">"); 
		if (s == null) return null;
		pos=strpos(s, "</ul>");     		

		String s2 = substr(s,0,pos); 

		while(true){
			String pul = strstr(s2, "<li>");
			pos = strpos(pul, "</li>");
			String li = substr(pul,0,pos); 	

			String span = strstr(li, "<span class=\"");
			pos = strpos(span, "</span>");
			String time = substr(span,strlen("<span class=\"")+4,pos);
			String timevalue = strstr(li, "</span>");
			String value = substr(timevalue, strlen("</span>"));				



			if(strstr(value, "<div class=\"tvgd\"")!=null){//有视频的
				int posv= strpos(value, "<div class=\"tvgd\"");
				// Everything from the video block onward is dropped before the title's link is
				// looked for.
				value = substr(value, 0, posv);					
				String a = strstr(value, "<a href=\"");
				if(a != null){// 有链接 
					posv = strpos(value, "<a href=\"");
					value = substr(value, 0, posv);					
					pos = strpos(a, ">");
					int poe = strpos(a, "</a>");
					String value1 = substr(a, pos+1, poe);
					/* 预告名称  + 链接名称 */
					value = value+value1;
				}
			}else if (strstr(value, "<a href=\"")!=null) {//没有视频的
				String a = strstr(value, "<a href=\"");
				String value1 = substr(value, 0, strpos(value, "<a href=\""));
				pos=strpos(a, ">");
				int poe=strpos(a, "</a>");
				String value2 = substr(a,pos+1,poe);
				value = value1+value2;
			}

			if (strlen(time) > 0 && strlen(value) > 0) {
				time = time.replace("#", "");//去除#
				time = time.replace("|", "");//去除|
				value = value.replace("#", "");//去除#
				value = value.replace("|", "");//去除|
				preview += time+"#"+value;
			}

			// Keeps "</li>" at the start, so the next "<li>" search moves to the next item. As in
			// getPreviewValue1, the loop ends one pass after the last item and leaves a trailing
			// "|".
			s2 = strstr(pul, "</li>");
			if(s2 == null)
				break;
			if (strlen(time) > 0 && strlen(value) > 0) {
				preview += "|";
			}
		}
		return preview;
	}



	/**
	 * A listing that already passes tvmaoGetRight is returned unchanged, and only a failing one
	 * triggers a fetch.
	 */
	public String work(String preview_tmp, String tvmaoID, String week, String urlid) {
		if (tvmaoGetRight(preview_tmp) == false) {
			System.out.println("tvmao work");
			String preview = getPreview(tvmaoID, week, urlid); 
			return preview;
		}
		return preview_tmp;
	}
	public String work(String preview_tmp, String tvmaoID, String week, String urlid, String date) {
		if (tvmaoGetRight(preview_tmp) == false) {
			System.out.println("tvmao work");
			String preview = getPreview(tvmaoID, week, urlid, date); 
			return preview;
		}
		return preview_tmp;
	}

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread. A Tvmao created on a
	 * thread without a Looper throws. Message 0 loads the "url" string from its data bundle.
	 */
	private Handler rHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String url = msg.getData().getString("url");
				Log.d("WebView ", url);
				webView.loadUrl(url);// 请求数据
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Redirects are loaded in the same view rather than passed on.
	 */
	final class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("WebView", "onPageStarted");
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			Log.d("WebView", "onPageFinished ");
			// The page's inner HTML goes to window.local_obj.showSource, which must be registered
			// as a JavaScript interface on the view.
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			super.onPageFinished(view, url);
		}
	}

}
