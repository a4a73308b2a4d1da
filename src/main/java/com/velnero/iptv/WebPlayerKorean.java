package com.velnero.iptv;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web tile of LauncherActivityKorean3: the portal's web page {epg}/web.html full screen, links
 * kept inside the view.
 */
public class WebPlayerKorean extends Activity {

	private WebView webView = null;
	private WebSettings mWebSettings = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webplayerkorean);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		webView = (WebView) findViewById(R.id.webView);
		mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(ValidateActivity.tv.gete() + "/web.html");
	}

	@Override
	public void onBackPressed() {
		// BACK steps back through the pages opened here before it leaves.
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading:" + url);
			// Links open inside this WebView; returning true marks the load as handled here.
			view.loadUrl(url);
			return true;
		}
	}
}
