/*
 * Shows a web view with JavaScript and file access on, a transparent background and GBK as default
 * text encoding, and loads a flash loader page into it. The "vod_url" extra is read and printed
 * before the string passed to loadFlash is assigned.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class FlashPlayer extends Activity{
	private WebView mWebFlash = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashlayout);
		mWebFlash = (WebView)findViewById(R.id.web_flash);		
		WebSettings mWebSet = mWebFlash.getSettings();
		mWebSet.setJavaScriptEnabled(true);
		mWebSet.setAllowFileAccess(true);
		// GBK applies only to pages that declare no charset of their own.
		mWebSet.setDefaultTextEncodingName("GBK");
		// 0 is fully transparent ARGB, so the layout behind shows through.
		mWebFlash.setBackgroundColor(0);
		String vod_url = getIntent().getStringExtra("vod_url");
		System.out.println("vod url = "+vod_url);
		vod_url="http://static.youku.com/v1.0.0416/v/swf/loader.swf?VideoIDS=XNDQ2MTg2Nzgw&touch=true&embedid=NTguNTkuMTkuNTECMTExNTQ2Njk1AgI%3D&wd=&vext=pid%3D%26emb%3DNTguNTkuMTkuNTECMTExNTQ2Njk1AgI%3D%26bc%3D%26type%3D0";
		loadFlash(vod_url);
	}
	
	public void loadFlash(String url) {
		// Loads on the web view set up in onCreate, so it must not be called before onCreate.
		mWebFlash.loadUrl(url);
	}

}
