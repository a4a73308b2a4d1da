/*
 * Turns a channel URL into a stream server address by asking a distribution server, fetches
 * info.dat and times.dat from that server, writes a local HLS playlist hls.m3u8 listing its
 * numbered hlsN.ts segments, and plays that playlist in a VideoView. gemini_player_init must run
 * before gemini_player_start, because it supplies the context, player, device ids and local files
 * path. The steps share state through fields: turnUrl's result becomes SERVER_URL in setVideo,
 * info.dat fills mMax and its siblings, times.dat sets slices_times, and the playlist writer reads
 * all of them.
 */
package com.velnero.iptv;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

public class MGtimerplayer2 { 
	
	private Context 	_this=null;
	private boolean uninit = false;
	
	
	private ServerSocket server;	
	private Socket socket;

	
	private String srvhead="\r\n"+
			               "Server: HTTP-Stream Proxy Server \r\n"+
			               "Accept-Ranges: bytes \r\n"+
					       "Content-Range: bytes 0-* \r\n"+
					       "Content-Type: application/octet-stream \r\n"+
					       "\r\n";
	private int LOCAL_PORT = 8893;
	private String CPUID = null;
    private String MAC = null;
    private String SERVER_URL = null;
    private long mIndex=0;
    /**
     * Pre-incremented on each playlist write, so the first playlist announces media sequence 1 and
     * each rewrite a higher one.
     */
    private long mSeq=0;
    /**
     * mMin, mMax, mSSec and mSec come from the first four fields of info.dat; in this class only
     * mMax is read, as the cap on playlist entries.
     */
    private long mMin=0;
    private long mMax=0;
    private long mSSec=0;
    private long mSec=0;
    /**
     * Segment length written into EXT-X-TARGETDURATION and every EXTINF; stays 90 if times.dat
     * cannot be fetched or parsed.
     */
    int slices_times=90;
    /**
     * Files directory of the init context plus a slash; playVideo appends hls.m3u8 to it.
     */
    private String LOCAL_URL = null;
    private VideoView VideoPlayer = null;
	
	
	
	/**
	 * Stores the context, player and device ids and derives LOCAL_URL; the context must be
	 * non-null since getFilesDir is called on it.
	 */
	public void gemini_player_init(Context context, VideoView mVideoPlayer,String cpuid,String mac) {
		_this=context;
		CPUID=cpuid;
		MAC=mac;		
		uninit=true;			
		VideoPlayer=mVideoPlayer;
		LOCAL_URL = _this.getFilesDir().toString()+"/";
	}	
	
	
	//播放url
	public boolean gemini_player_start(String url,String id) {  	
    	
		// Returns false when turnUrl rejects the URL or the server reply, or info.dat cannot be
		// read, and nothing is played then. setVideo must come first because get_slices_times and
		// httpInfo read SERVER_URL. The playlist is written before it is played.
		boolean ret=false;
		
		// A null result, from a malformed URL or a reply without usable markers, skips every later
		// step and returns false.
		String nurl = turnUrl(url, id, MAC, CPUID);
		if(nurl!=null){
			setVideo(nurl);
			if(!httpInfo())return ret;
			slices_times = get_slices_times();
			updateM3u8Playlist2();
			playVideo();
			ret = true;
		}
		
	    return ret;	   
	    
    }			
	
	
	
	

    
    private String turnUrl(String url,String id,String mac,String cpuid){
    	
    	String nurl;
    	String urls_1[]= url.split("://");
    	if(urls_1.length<2)return null;
    	System.out.println("===urls_1[1]==="+urls_1[1]);
    	
    	// Which part of the split is used is decided by gnb1(), and gnb2() below sets the least
    	// number of '='-separated query parts needed.
    	String urls2[] = urls_1[ValidateActivity.tv.gnb1()].split("\\?");
    	if(urls2.length<2)return null;
    	
    	String urls3[] = urls2[1].split("=");
    	if(urls3.length<ValidateActivity.tv.gnb2())return null;
    	
    	nurl="http://"+urls2[0]+"/admin/distribution_get.php?id="+id+"&mac="+mac+"&cpuid="+cpuid;
    	String gemini_url = ValidateActivity.tv.sendServerCmd(nurl);
    	
    	int start = gemini_url.indexOf("geminiurl#");
    	int end = gemini_url.indexOf("#geminiurl");
    	// start+10 skips the 10-character 'geminiurl#' marker; a missing marker, an end marker
    	// before the start, or fewer than 7 characters between them returns null.
    	if(start<0 || end<=0 || end-(start+10)<7)return null;
    	
    	gemini_url = gemini_url.substring(start+10, end);
      	
    	nurl="http://"+gemini_url+"/"+urls3[1];       	
    	
    	return nurl;
    }
    
    /**
     * Rewrites the scheme to http and ensures a trailing slash; the result is the base for
     * times.dat, info.dat and every segment URL.
     */
    private void setVideo(String url) {
       	String gurl=null;
    	String urls[] = url.split("://");
    	if(urls.length>1)
    		gurl="http://"+urls[1];
    	if(!gurl.endsWith("/"))gurl+="/";
    	SERVER_URL=gurl;
    	System.out.println("===SERVER_URL==="+SERVER_URL);
	}
    
    /**
     * Reads times.dat with 3 s connect and read timeouts and returns its number; on a network
     * error or a non-integer body it returns the current slices_times.
     */
    private int get_slices_times() {
    	
    	int ret=slices_times;
    	String str = "";
		StringBuffer sb = new StringBuffer();
		HttpURLConnection con = null;
		BufferedReader buffer = null;
		try {
			URL url = new URL(SERVER_URL+"/times.dat");
			con = (HttpURLConnection) url.openConnection();
		    con.setConnectTimeout(3000);
		    con.setReadTimeout(3000);
		    buffer = new BufferedReader(new InputStreamReader(
		    con.getInputStream()));
		    while ((str = buffer.readLine()) != null) {
		    	sb.append(str);
		    }
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
			return ret;
		} finally {
			if(buffer!=null){
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(con!=null)con.disconnect();
		}
		// Lines are joined without separators and trimmed, so a body of '10\n' yields 10.
		str = sb.toString().trim();
		System.out.println("===get_slices_times==="+str);
		try {
			ret = Integer.valueOf(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    	
    	return ret;
    }	
    
    /**
     * Up to 10 attempts at info.dat, calling sleep(1000) after each failed one, the last included;
     * true as soon as one attempt parses.
     */
    private boolean httpInfo() {
		for(int ii=0;ii<10;ii++){
			if(while_httpinfo())return true;
			ValidateActivity.tv.sleep(1000);
		}
		return false;
	}
	
	/**
	 * Fetches info.dat, passes the trimmed body through j2 and splits the result on '#@#'.
	 */
	private boolean while_httpinfo() {
		String str = "";
		StringBuffer sb = new StringBuffer();
		HttpURLConnection con = null;
		BufferedReader buffer = null;
		try {
			URL url = new URL(SERVER_URL+"/info.dat");
			con = (HttpURLConnection) url.openConnection();
		    con.setConnectTimeout(3000);
		    con.setReadTimeout(3000);
		    buffer = new BufferedReader(new InputStreamReader(
		    con.getInputStream()));
		    while ((str = buffer.readLine()) != null) {
		    	sb.append(str);
		    }
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if(buffer!=null){
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(con!=null)con.disconnect();
		}
		str = sb.toString().trim();
		if(str.isEmpty())return false;
		str = ValidateActivity.tv.j2(str);
		String vars[] = str.split("#@#");
		// Fewer than four fields fails; with four or more it returns true even if none is numeric.
		if(vars.length<4)return false;
		// A non-numeric field keeps that field's previous value, e.g. '5#@#x#@#0#@#10' sets mMin
		// 5, mSSec 0, mSec 10 and leaves mMax as it was.
		if(ValidateActivity.tv.isNumeric(vars[0]))
			mMin = Long.parseLong(vars[0]);
		if(ValidateActivity.tv.isNumeric(vars[1]))
			mMax = Long.parseLong(vars[1]);
		
		if(ValidateActivity.tv.isNumeric(vars[2]))
			mSSec = Long.parseLong(vars[2]);
		
		if(ValidateActivity.tv.isNumeric(vars[3]))
			mSec = Long.parseLong(vars[3]);
        
    	return true;
	}
	
	/**
	 * Writes hls.m3u8 with mIndex+10 segment entries, with no cap from mMax.
	 */
	private void updateM3u8Playlist() {
		try {
			FileOutputStream output = ValidateActivity.tv._this.openFileOutput("hls.m3u8", Context.MODE_WORLD_READABLE);
			try {
			
				String m3u8="#EXTM3U\n"
		                   +"#EXT-X-VERSION:3\n"
		                   +"#EXT-X-TARGETDURATION:"+slices_times+"\n"
		                   +"#EXT-X-ALLOW-CACHE:YES\n"
		                   +"#EXT-X-MEDIA-SEQUENCE:"+(++mSeq)+"\n";
				for(int ii=0;ii<mIndex+10;ii++){
					 m3u8+="#EXTINF:"+slices_times+",\n";
					 m3u8+=SERVER_URL+"/"+"hls"+(ii+1)+".ts"+"\n";
				}		
														
				try {
					output.write(m3u8.getBytes());
					output.flush();
				} finally {
					output.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}	
		
	}	
	
	/**
	 * Overwrites hls.m3u8 through openFileOutput on ValidateActivity.tv._this; errors are only
	 * printed, so playback still starts afterwards with whatever file exists.
	 */
	private void updateM3u8Playlist2() {
		try {
			FileOutputStream output = ValidateActivity.tv._this.openFileOutput("hls.m3u8", Context.MODE_WORLD_READABLE);
			try {
			
				String m3u8="#EXTM3U\n"
		                   +"#EXT-X-VERSION:3\n"
		                   +"#EXT-X-TARGETDURATION:"+slices_times+"\n"
		                   +"#EXT-X-ALLOW-CACHE:YES\n"
		                   +"#EXT-X-MEDIA-SEQUENCE:"+(++mSeq)+"\n";
				long mIndexLength;
				// Entry count is min(mIndex+10, mMax): with mIndex 0 and mMax 120 it lists hls1.ts
				// to hls10.ts, with mMax 4 only hls1.ts to hls4.ts, and with mMax still 0 none.
				if(mIndex+10>mMax)
				   mIndexLength=mMax;
				else
					mIndexLength=mIndex+10;
				for(int ii=0;ii<mIndexLength;ii++){
					 m3u8+="#EXTINF:"+slices_times+",\n";
					 m3u8+=SERVER_URL+"/"+"hls"+(ii+1)+".ts"+"\n";
				}		
														
				try {
					output.write(m3u8.getBytes());
					output.flush();
				} finally {
					output.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}	
		
	}	
	
	/**
	 * Does nothing without a player; otherwise stops any current playback and points the player at
	 * the local playlist file.
	 */
	private void playVideo() {  
    	System.out.println("===playVideo()===");
    	if(VideoPlayer==null)return;
    	
        String path = LOCAL_URL+"hls.m3u8";  
        System.out.println("===playVideo()===:"+path);
        if (VideoPlayer.isPlaying()) {
        	VideoPlayer.stopPlayback();
        	VideoPlayer.pause();
        }
        VideoPlayer.setVideoPath(path);  
        VideoPlayer.start();  
    }  

}
