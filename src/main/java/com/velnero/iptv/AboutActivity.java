/*
 * Fills the about screen by appending text to TextViews already in the layout, with all values
 * taken from the static ValidateActivity.tv object. It adds a contact line unless the build's
 * custom value is in an exclusion list, then the proxy name, then the device ID with the app
 * version, the MAC address and the OS build number. The activity adds itself to ActivityStack on
 * create and removes itself on destroy, so ActivityStack.finish can close it while it is open.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class AboutActivity extends Activity 
{
	private TextView text;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    ActivityStack.add(this);
	    // The title and fullscreen window features must be requested before setContentView, or the
	    // request throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			    		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.about);
	    // These builds do not show the contact line
	    String custom = ValidateActivity.tv.custom();
	    // Exact, case-sensitive match on the custom value, which must not be null. Any value not
	    // listed here gets the extra line from showContact().
	    if(!(custom.equals("chuangshi") 
	       ||custom.equals("freedtv") 
	       ||custom.equals("huanqiu-v3ng") 
	       ||custom.equals("chuangshi-v2")
	       ||custom.equals("sosy")
	       ||custom.equals("jufengv3")
	       ||custom.equals("leiyang")
	       ||custom.equals("DoDoTV")
	       ||custom.equals("DoDoTVV2")
	       ||custom.equals("DoDoTVV3")
	       ||custom.equals("genius")
	       ||custom.equals("koreajing")))
	       showContact();
	    proxyName();
	    info();
	}
	
	/**
	 * Both branches append to the same textView7, so its layout text stays as a prefix: "dongyi"
	 * gets a fixed literal, and every other value gets tv.u().
	 */
	public void showContact()
	{
		String custom = ValidateActivity.tv.custom();
		if(custom.equals("dongyi"))
		{
			text = (TextView)findViewById(R.id.textView7);
			text.append("联系电话：示例公司\n");
		}
		else
		{
			text = (TextView)findViewById(R.id.textView7);
			text.append(ValidateActivity.tv.u() + "\n");
		}
	}

	public void proxyName()
	{
		TextView ptext = (TextView)findViewById(R.id.textView9);
		ptext.append(ValidateActivity.tv.proxyName + "\n");
	}
	
	public void info()
	{
		TextView cpuid = (TextView)findViewById(R.id.textView10);
		TextView mac = (TextView)findViewById(R.id.textView11);
		TextView member = (TextView)findViewById(R.id.textView12);
		// Produces "ID:  <cpu id> V<version>", joining the device ID and current_version on one
		// line.
		cpuid.append("ID:  " + ValidateActivity.tv.getCpuID() + " V" + ValidateActivity.current_version);
		mac.append("MAC:  " + ValidateActivity.tv.GetMac());
		// INCREMENTAL is the OS build's own version string, not this app's version.
		member.append("VER:" + android.os.Build.VERSION.INCREMENTAL);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.remove(this);
	}
}
