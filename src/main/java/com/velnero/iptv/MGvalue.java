/*
 * Small string storage helpers: value_1 and value_2 read and write the 'data' SharedPreferences,
 * and value_3 and value_4 read and upsert through ValidateActivity.mgvaluer, opening and closing
 * it around each call.
 */
package com.velnero.iptv;

import android.content.Context;
import android.content.SharedPreferences;

public class MGvalue {
	private static Context context;	
	
	public String value_1(String msg) {		
		// A missing key returns 'error'.
		String ret = ValidateActivity.tv._this.getSharedPreferences("data", 0).getString(msg, "error"); 		
		return ret;
	}
	
	public void value_2(String msg1,String msg2) {
		SharedPreferences.Editor editor =ValidateActivity.tv._this.getSharedPreferences("data", 0).edit();
		editor.putString(msg1, msg2);
		editor.commit();
	}
	
	public String value_3(String msg) {		
		ValidateActivity.mgvaluer.open();
		String ret = ValidateActivity.mgvaluer.getData(msg);
		ValidateActivity.mgvaluer.close();
		// Null from getData becomes an empty string.
		if(ret==null)ret="";
		return ret;
	}
	
	public void value_4(String msg1,String msg2) {
		ValidateActivity.mgvaluer.open();
		ValidateActivity.mgvaluer.inserDataNoreRepeat(msg1, msg2);
		ValidateActivity.mgvaluer.close();
	}
	
	
}
