package com.velnero.iptv;

import android.app.Activity;

/**
 * Only static entry points exist here. The constructor holds no state, and the bodies of add,
 * finish and remove do nothing.
 */
public  class ActivityStack {

	  public ActivityStack() { 	  
		}
	  
public static void add(Activity activit) {

	}

public static void finish() {

}

public static void remove(Activity activit) {
	
}
	  
}
