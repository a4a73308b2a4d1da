package com.velnero.iptv;

import java.util.ArrayList;

import android.app.Activity;

/**
 * Only static entry points exist here: add and remove keep the open screens, finish finishes them.
 */
public  class ActivityStack {

	  private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	  public ActivityStack() { 	  
		}
	  
public static void add(Activity activit) {
	activities.add(activit);
	}

public static void finish() {
	for (Activity activit : new ArrayList<Activity>(activities))
		activit.finish();
}

public static void remove(Activity activit) {
	activities.remove(activit);
}
	  
}
