/*
 * Hosts a full-screen WebView that loads a portal page at epg + "/" + the epg_url intent extra and
 * lets that page drive the app. Page script calls the PluginInterface bridge, registered as
 * Authentication, to start players, save favourites, read saved positions and open other screens.
 * Remote-control keys and horizontal flings are passed back into the page as javascript: calls.
 * Resume prompts are armed through openshowrecode/openshowrecodeupdate, and one prompt is shown
 * per arming. The collection screen is started with request code 100, and onActivityResult then
 * loads a content page built from the returned id and the stored vodpage/vodfNavFatherId.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class VodActivity extends Activity implements GestureDetector.OnGestureListener {
	private WebView mWebView=null;
	private WebSettings mWebSettings=null;	
	private PluginInterface mPlugin=null;	
	/**
	 * Static, so the page-load callbacks share one spinner; onCreate replaces it each time the
	 * activity is created, and the delayed hide in onPageStarted reads whichever instance is
	 * current when it fires.
	 */
	static ProgressDialog dialog=null;	
	static ProgressDialog Controldialog=null;
	/**
	 * Portal base address taken from ValidateActivity.tv.gete(). Every page, replay and content
	 * URL here is built as epg + "/" + path, and the page can read it back through CTCgetEpg.
	 */
	static String epg=null;
	
	/**
	 * Page and parent id that CTCShowCollect records before opening the collection screen;
	 * onActivityResult copies them into the content5.php URL. When that screen is opened from the
	 * menu instead, they keep their earlier values, which start at 0.
	 */
	private int vodpage=0;
	private int vodfNavFatherId=0;
	private CollectVodDataBaseAdapter collecter = null;
	private IdDataBaseAdapter ider = null;
	/**
	 * Arming flags for the resume prompts. CTCOpenShowRecode or onActivityResult sets them;
	 * CTCShowRecode and CTCShowRecodeUpdate show a prompt only when their flag is at least 1 and
	 * then clear it to 0, so each arming yields at most one prompt.
	 */
	private int openshowrecode=0;	
	private int openshowrecodeupdate=0;	
	
	public void saveInterface(){
		
	}
	
	private ArrayList<String> interfaceList=null;
	/**
	 * Linear scan comparing each stored name with String.equals; an empty list returns false. The
	 * page reaches this through CTCIsExistsInterface.
	 */
	public boolean isExistsInterface(String name){
		for(int ii=0;ii<interfaceList.size();ii++){
			if(interfaceList.get(ii).equals(name))
				return true;
		}
		return false;
	}
	
	/**
	 * Order matters: the gesture detector, spinner, database adapters and bridge object must exist
	 * before the WebView listeners and bridge are attached, and the page load comes last so that
	 * no callback fires against a null field.
	 */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);		        	
        
    	interfaceList = new ArrayList<String>();
    	saveInterface();
    	
    	detector = new GestureDetector(this,this);
		dialog= new ProgressDialog(VodActivity.this);
		collecter = new CollectVodDataBaseAdapter(this);
		ider = new IdDataBaseAdapter(this);
		mPlugin=new PluginInterface();
        mWebView = (WebView)findViewById(R.id.webView);
        mWebSettings=mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        // Exposes the public methods of PluginInterface to page script under the name
        // Authentication.
        mWebView.addJavascriptInterface(mPlugin,"Authentication");
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        
		// Replaces the page's alert, confirm and prompt with native dialogs titled tip_text.
		// Returning true tells the WebView that the dialog is handled here, and the script waits
		// until result.confirm() or result.cancel() is called.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@SuppressWarnings("unused")
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Not cancelable, so OK is the only way to close it and the script always receives
				// a confirm.
				new AlertDialog.Builder(VodActivity.this)
						.setTitle(getString(R.string.tip_text).toString())
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();
				return true;
			}

			@SuppressWarnings("unused")
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				new AlertDialog.Builder(VodActivity.this)
						.setTitle(getString(R.string.tip_text).toString())
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										result.cancel();
									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								result.cancel();
							}
						}).create().show();
				return true;
			}

			@SuppressWarnings("unused")
			public boolean onJsPrompt(
					WebView view, String url, String message, String defaultValue,
					final JsPromptResult result) {
				// No input field is added, so OK confirms without text and defaultValue is not
				// shown or returned.
				new AlertDialog.Builder(VodActivity.this)
						.setTitle(getString(R.string.tip_text).toString())
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									result.confirm();
								}
						})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										result.cancel();
									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								result.cancel();
							}
						}).show();
				return true;
			}
		});

        // Touches feed the gesture detector so that flings can be forwarded to the page. The
        // detector callbacks below return false, so the touch is not consumed and the WebView
        // keeps its own scrolling and clicking.
        mWebView.setOnTouchListener(new View.OnTouchListener(){
        	public boolean onTouch(View v, MotionEvent event) {
        		return detector.onTouchEvent(event);
        	}
        });
        mWebView.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				System.out.println("mWebView.setOnKeyListener: "+keyCode);
				return false;
			}
        });
		SharedPreferences config = getSharedPreferences("data", MODE_PRIVATE);		
		epg=ValidateActivity.tv.gete();
		String custom = ValidateActivity.tv.custom();
		
		if(custom.equals("jufeng")||custom.equals("jufeng-v2")){			
			mWebView.setBackgroundResource(R.drawable.vod_bg_jufeng);
		}else{
			mWebView.setBackgroundResource(R.drawable.vod_bg);
		}
		mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));			
		SharedPreferences preferences = getSharedPreferences("myconfig123", 0);
		int inx = preferences.getInt("panel", 0);		
		// scale the 1280x720 page to fit the screen for these panel settings
		if((inx==3||inx==2)
			||(ValidateActivity.isPad&&inx==0)){
			// Fits the 1280x720 page by the smaller of the two ratios, so it fits both dimensions.
			// For example, 1920x1080 gives 1.5 and 1.5, so the scale is 150; 1024x768 gives 0.8
			// and about 1.07, so the scale is 80.
			double sw = (double)MGplayer.screenWidth/1280;
			double sh = (double)MGplayer.screenHeight/720;
			double r;
			if(sw>sh){
				r=sh;
			}else{
				r=sw;
			}			
			System.out.println("webview rate = "+(100*r)+"ValidateActivity.screenWidth = "+ValidateActivity.screenWidth);
			mWebView.setInitialScale((int)(100*r));
	        mWebSettings.setSupportZoom(true);
		}		
	    // A missing epg_url extra is concatenated as the text "null".
	    mWebView.loadUrl(epg+"/"+getIntent().getStringExtra("epg_url"));
        showDownload();
	}	
	
	private int error_times=0;
	
	private boolean isPortalUrl(String url){
		if(url==null) return false;
		if(url.startsWith("file:///android_asset/")) return true;
		if(epg==null) return false;
		Uri base = Uri.parse(epg);
		Uri target = Uri.parse(url);
		return base.getScheme()!=null && base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost()!=null && base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort()==target.getPort();
	}
	
	public class MyWebViewClient extends WebViewClient {	
		/**
		 * Returning true stops the WebView's default navigation in both branches. Portal URLs are
		 * loaded here explicitly, and anything else goes to whichever app handles ACTION_VIEW. If
		 * no app handles it, the exception is only printed and the click does nothing.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{			
			System.out.println("shouldOverrideUrlLoading:"+url);
			if(isPortalUrl(url)){
				view.loadUrl(url);
			}else{
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}catch(ActivityNotFoundException e){
					e.printStackTrace();
				}
			}
		    return true;
		}		
		/**
		 * Shows the loading spinner for every page start, including retries. onPageFinished hides
		 * it, and a 60-second fallback hides it if the page never finishes; each start posts its
		 * own fallback.
		 */
		@Override
		public void onPageStarted(WebView view,String url,Bitmap favicon){
			System.out.println("onPageStarted:"+url);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	
			dialog.setMessage(getString(R.string.loading_text).toString());		
			dialog.show();
			ValidateActivity.tv.setDialogFontSize(dialog,28);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(dialog.isShowing())dialog.hide();
				}
			}, 60000);
		} 		
		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("onPageFinished:"+url);
			if(dialog.isShowing())dialog.hide();
		}					
		/**
		 * Retries the failing URL after 1 second while error_times is 50 or less. Because the
		 * counter increments on each error and is reset only here, the 52nd error since the last
		 * reset loads a bundled error page chosen by custom id and locale language, instead of
		 * retrying.
		 */
		@Override						
		public void onReceivedError(final WebView view,int errorCode,String description,final String failingUrl){
			System.out.println("onReceivedError");
			String lan = Locale.getDefault().getLanguage();
			String custom = ValidateActivity.tv.custom();			
			// retry the failed page; after too many failures show a local error page
			if(error_times>50){
				error_times=0;
				if(custom.equals("koreayh")){
					view.loadUrl("file:///android_asset/korean-error.html");
				}else if(lan.equals("cn")||lan.equals("zh")){
					view.loadUrl("file:///android_asset/404.html");	
				}else{
					view.loadUrl("file:///android_asset/404-en.html");
				}				
			}else{
				error_times++;
				view.postDelayed(new Runnable(){
					public void run(){
						view.loadUrl(failingUrl);
					}
				}, 1000);
			}
		}		
	}
	
	
	/**
	 * Methods reachable from page script. Those that only start activities or query databases run
	 * directly on the calling thread; those that show dialogs post to the UI thread.
	 */
	public class PluginInterface{

		/**
		 * Opens VodPlayer with the page-supplied address in the vod_url extra.
		 */
		public void vodPlay(String url) {
			System.out.println("VodPlay: "+url);
			Intent intent = new Intent();
			intent.putExtra("vod_url", url);	
			intent.setClass(VodActivity.this, VodPlayer.class);
			startActivity(intent);			
		}
		/**
		 * Same as vodPlay but targets VodPlayerKorean, and also passes vod_next for the following
		 * item.
		 */
		public void CTCVodPlay(String url,String next){
			Intent intent = new Intent();
			intent.putExtra("vod_url", url);
			intent.putExtra("vod_next", next);
			intent.setClass(VodActivity.this, VodPlayerKorean.class);
			startActivity(intent);			
		}        		
	    /**
	     * Starts LauncherActivity and finishes this activity, so going back from the launcher does
	     * not return here; the url argument is not used.
	     */
	    public void backActivity(String url){
	    	Intent intent = new Intent();
			intent.setClass(VodActivity.this, LauncherActivity.class);
			startActivity(intent);
			VodActivity.this.finish();
	    }
	    public String CTCGetMac(){
    		return ValidateActivity.tv.GetMac();
    	}
    	public void CTCShowDialog(){
    	}
    	public void CTCCloseDialog(){
    	}
    	public void CTChttpRequest(String cmd){
    		ValidateActivity.tv.sendServerCmd(cmd);
    	}
    	public String CTCgetEpg(){
    		return epg;
    	}
    	/**
    	 * Saves page and fNavFatherId before starting the collection screen with request code 100,
    	 * so onActivityResult can rebuild the content URL for the same listing.
    	 */
    	public void CTCShowCollect(int page,int fNavFatherId){
    		System.out.println("CTCShowCollect");
    		vodfNavFatherId = fNavFatherId;
    		vodpage = page;
    		Intent intent = new Intent(VodActivity.this,CollectVodActivity.class);
    		startActivityForResult(intent,100);						
    	}
    	/**
    	 * Opens the adapter only for the insert and closes it afterwards. A return of 0 from
    	 * inserDataNoreRepeat shows collect_text2, and any other value shows collect_text3.
    	 */
    	public void CTCAddCollect(String image,String name,String channel){
    		collecter.open();
    		if(collecter.inserDataNoreRepeat(image, channel, name)==0){
    			MyToast.makeText(VodActivity.this,getString(R.string.collect_text2).toString(), 0);
    		}else{
    			MyToast.makeText(VodActivity.this,getString(R.string.collect_text3).toString(), 0);
    		}
    		collecter.close();
    	}   
		/**
		 * value1 is the film id and value2 the list id. For example, value1=12 and value2=7 lead
		 * to epg/vodplay5.php?id=7&filmId=12 when OK is pressed. The URL is sent through rHandler,
		 * which loads it in the WebView. A list id of 0 or below, or an unarmed flag, shows
		 * nothing, and the flag is cleared either way.
		 */
		public void CTCShowRecode(int value1,int value2,final String name){
			final int filmid = value1;
			final int filmListId = value2;
			if(filmListId>0&&openshowrecode>=1){
				// The bridge calls from the page's thread; the prompt is built on the UI thread.
				runOnUiThread(new Runnable() { public void run() {
				new AlertDialog.Builder(VodActivity.this)
				.setTitle(getString(R.string.position_text1).toString()+name)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(getString(R.string.position_text2).toString(),
						new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String url=epg+"/"+"vodplay5.php?id="+filmListId+"&filmId="
											+filmid;
									System.out.println("CTCShowRecode url = "+url);
									Message msg=new Message();
			                        Bundle data=new Bundle();                  
			                        data.putString("url",url);                      
			                        msg.setData(data);
			                        msg.what=0;
			                        rHandler.sendMessage(msg);									
								}
							}
					).setNegativeButton(getString(R.string.position_text3).toString(), null).show();
				}});
			}   					
            openshowrecode=0;
		}	
		/**
		 * Same flow as CTCShowRecode with its own flag and title position_text4, and no film name
		 * in the title.
		 */
		public void CTCShowRecodeUpdate(int value1,int value2){
			final int filmid = value1;
			final int filmListId = value2;
			if(filmListId>0&&openshowrecodeupdate>=1){
				// The bridge calls from the page's thread; the prompt is built on the UI thread.
				runOnUiThread(new Runnable() { public void run() {
				new AlertDialog.Builder(VodActivity.this)
				.setTitle(getString(R.string.position_text4).toString())
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(getString(R.string.position_text2).toString(),
						new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String url=epg+"/"+"vodplay5.php?id="+filmListId+"&filmId="
											+filmid;
									System.out.println("CTCShowRecodeUpdate url = "+url);
									Message msg=new Message();
			                        Bundle data=new Bundle();                  
			                        data.putString("url",url);                      
			                        msg.setData(data);
			                        msg.what=0;
			                        rHandler.sendMessage(msg);									
								}
							}
					).setNegativeButton(getString(R.string.position_text3).toString(), null).show();
				}});
			}   					
            openshowrecodeupdate=0;
		}		
		/**
		 * Arms both resume prompts with the same value; anything of 1 or more enables the next
		 * call of each.
		 */
		public void CTCOpenShowRecode(int value){
			openshowrecode=value;
			openshowrecodeupdate=value;
		}		
		/**
		 * Looks up the stored list id for a film through IdDataBaseAdapter, opening and closing
		 * the adapter around each query.
		 */
		public int CTCGetShowRecode(int value){
			int filmListId=0;
			System.out.println("CTCGetShowRecode 1 = "+value);
		    ider.open();
    		filmListId=ider.findData(value);
    		ider.close();
    		System.out.println("CTCGetShowRecode 2 = "+filmListId);
            return filmListId;
		}
		/**
		 * Same open, query, close pattern as CTCGetShowRecode, returning findDataFinished for the
		 * film.
		 */
		public int CTCGetShowRecodeFinished(int value){
			int finished=0;
			System.out.println("CTCGetShowRecodeFinished 1 = "+value);
		    ider.open();
    		finished=ider.findDataFinished(value);
    		ider.close();
    		System.out.println("CTCGetShowRecodeFinished 2 = "+finished);
            return finished;
		}	
		
		public void CTCNetWorkSetting(){
			networkActivity();			
		}
		public void CTCCollectActivity(){
			collectActivity();			
		}
		public boolean CTCIsExistsInterface(String name){
			return isExistsInterface(name);
		}
		
		/**
		 * On confirm, the activity finishes; when the app is not the boot launcher, System.exit(1)
		 * then ends the whole process.
		 */
		public void exitApp(){
			runOnUiThread(new Runnable() { public void run() {
			new AlertDialog.Builder(VodActivity.this)
			.setTitle(getString(R.string.exit).toString())
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton(getString(R.string.tip_true).toString(),
					new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								VodActivity.this.finish();
								if(!ValidateActivity.boot_launcher){
			                		System.exit(1);
								}			
							}
						}
				).setNegativeButton(getString(R.string.back_text).toString(), null).show();
			}});
		}
	}
	
	private GestureDetector detector=null;
	
	/**
	 * Touches that reach the activity itself, outside the WebView, go through the same detector.
	 */
	public boolean onTouchEvent(MotionEvent me) {
		return detector.onTouchEvent(me);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Only horizontal distance counts, with a threshold of more than 20 px. For example, a start x
	 * of 300 and an end x of 250 give 50 > 20, so on_flingright() runs; the reverse direction runs
	 * on_flingleft().
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(e1.getX() - e2.getX() > 20){
			mWebView.loadUrl("javascript:on_flingright()"); 				
		}else if(e2.getX() - e1.getX() > 20){
			mWebView.loadUrl("javascript:on_flingleft()"); 				
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Only key-down events are forwarded to the page's handler functions. super is still called
	 * for every event, so the framework's own handling of each key, back included, continues after
	 * the page is notified.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {  
		if(event.getAction() == KeyEvent.ACTION_DOWN){  
			switch(event.getKeyCode()){ 
			case KeyEvent.KEYCODE_DPAD_UP:
				System.out.println("1 KEYCODE_DPAD_UP");
				mWebView.loadUrl("javascript:on_keyup()");
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				mWebView.loadUrl("javascript:on_keydown()");
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				mWebView.loadUrl("javascript:on_keyleft()");
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				mWebView.loadUrl("javascript:on_keyright()");
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				mWebView.loadUrl("javascript:on_keyenter()");
				break;
			case KeyEvent.KEYCODE_BACK:
				mWebView.loadUrl("javascript:on_keyback()");
            	break;				
			}
		}  
	   return super.dispatchKeyEvent(event);  
	}
	
    /**
     * The download screen is offered only when the app is not running as the boot launcher.
     */
    private void showDownload(){  
    	if (!ValidateActivity.boot_launcher) {
			ValidateActivity.tv.showDownloadActivity(this);
    	}
    }   

	/**
	 * Handles the collection screen's reply (request 100, result 1) and reads the chosen id as a
	 * string. In the custom-id branch the id goes through Integer.parseInt, so a non-numeric id
	 * throws; that branch also arms openshowrecode so the next CTCShowRecode from the loaded page
	 * can prompt.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 100 && resultCode == 1){
			if(ValidateActivity.tv.custom().equals("koreayh")){
				String id=data.getExtras().getString("id");
				ider.open();
	    		int filmListId=ider.findData(Integer.parseInt(id));
	    		int finished=ider.findDataFinished(Integer.parseInt(id));
	    		ider.close();
	    		openshowrecode=1;
	    		mWebView.loadUrl(epg+"/"+"content5.php?id="+id+"&page="+vodpage+"&fNavFatherId="+
						vodfNavFatherId+"&filmListId="+filmListId+"&finished="+finished);
			}else{
				String id=data.getExtras().getString("id");				 
				// For example, id=5 gives
				// content.php?page=0&type=0&mtype=0&year=0&area=0&mindex=0&id=5&mac=<device MAC>.
				String cmd="page=0&type=0&mtype=0&year=0&area=0&mindex=0&id="+id+"&mac="+ValidateActivity.tv.GetMac();
				mWebView.loadUrl(epg+"/"+"content.php?"+cmd);
			}
		}		
	}	
	private void collectActivity(){
		Intent intent = new Intent(VodActivity.this,CollectVodActivity.class);
		startActivityForResult(intent,100);						
	}
	/**
	 * Asks for a password in a masked field. Only an exact match with the literal below opens
	 * SetupActivity; anything else shows a short toast and stays here.
	 */
	private void setupActivity(){
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this)
		.setTitle("请输入密码")
		.setView(input)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(input.getText().toString().equals("<setup-password>")){										
								Intent intent = new Intent();
								intent.setClass(VodActivity.this, SetupActivity.class);
								startActivity(intent);			
							}else{
								Toast.makeText(VodActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
							}
						}
					}
			).setNegativeButton("取消", null).show();				
	}
	private void networkActivity(){		
		// Opens the system Settings screen; the bridge method CTCNetWorkSetting uses it as well.
		Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		startActivity(intent);								
	}
	private void updateActivity(){
		Intent intent = new Intent();
        intent.setClass(VodActivity.this, UpdateActivity.class);
        startActivity(intent);		
	}	
	private void aboutActivity(){
		Intent intent = new Intent();
        intent.setClass(VodActivity.this, AboutActivity.class);
        startActivity(intent);		
	}
	/**
	 * For one custom id no items are added and false is returned, so no options menu is shown.
	 * Otherwise item ids 0 to 4 match the switch in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;
		String custom = ValidateActivity.tv.custom();
		if(!custom.equals("koreayh")){
			menu.add(Menu.NONE, 0, 0, getString(R.string.collect).toString())
			.setIcon(R.drawable.setting);
			menu.add(Menu.NONE, 1, 1, getString(R.string.setting).toString())
			.setIcon(R.drawable.setting);
			menu.add(Menu.NONE, 2, 2, getString(R.string.net).toString())
			.setIcon(R.drawable.setting);
			menu.add(Menu.NONE, 3, 3, getString(R.string.update2).toString())
			.setIcon(R.drawable.setting);
			menu.add(Menu.NONE, 4, 4, getString(R.string.about).toString())
			.setIcon(R.drawable.about);
			result = super.onCreateOptionsMenu(menu);
		}
		return result;
	}
	/**
	 * Returns true for any id, including ids with no case.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case 0:
			collectActivity();
			break;		
		case 1:
			setupActivity();
		break;
		case 2:
			networkActivity();
		break;
		case 3:
			updateActivity();
		break;
		case 4:
			aboutActivity();
			break;
		}
		return true;
	}
	
    /**
     * Created with the activity on the main thread, so handleMessage runs there. what == 0 loads
     * the url string from the message bundle into the WebView; other codes are ignored.
     */
    private Handler rHandler=new Handler()
    {   
    	public void handleMessage(Message msg) 
        {               
    		switch(msg.what)  
            {
            	case 0:
            	{
                    String url=msg.getData().getString("url");
            		mWebView.loadUrl(url);
            		break;  
            	}
            }              
        }        
    };    

}
